/*
 * Drives the app's screens through one test run under Robolectric. The start image opens a hint
 * dialog, the test screen shows a grid and hands on to the answers screen by timer or swipe,
 * answers are tallied per eye, and the results screen reads that tally and then clears it. The
 * screens share state only through the DataHolder singleton, so each test seeds it with
 * questions() and resetRun() wipes it afterwards. Time moves only when idleFor() advances the
 * paused main looper, while sounds play on other threads and are polled in real time. Started
 * screens are checked by popping the application's queue of started intents in order.
 */
package com.dalbenex.centralvision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbenex.centralvision.activities.AnswersActivity;
import com.dalbenex.centralvision.activities.HelpActivity;
import com.dalbenex.centralvision.activities.MainActivity;
import com.dalbenex.centralvision.activities.ResultActivity;
import com.dalbenex.centralvision.activities.TestActivity;
import com.dalbenex.centralvision.util.DataHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The test run as the screens hand it on: hint dialog, test screen, answers, results. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestRunTest.RecordingSoundPool.class)
public class TestRunTest {
	/**
	 * The shadow of this application keeps the queue of intents that the screens start, which
	 * nextStarted() reads.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** Keeps every sound pool that played, since the screens' pools are private to them. */
	@Implements(SoundPool.class)
	public static class RecordingSoundPool extends ShadowSoundPool {
		/**
		 * Static so that every shadowed pool adds to one list. It is copy-on-write because pools
		 * add to it from the screens' own threads while soundPlayed() iterates it on the test
		 * thread. A pool that plays twice is listed twice, which does no harm since the search
		 * stops at the first match.
		 */
		static final List<ShadowSoundPool> played = new CopyOnWriteArrayList<ShadowSoundPool>();

		@Override
		@Implementation
		protected int _play(int soundID, float leftVolume, float rightVolume, int priority, int loop, float rate,
				int playerIId) {
			// The pool is recorded before the call is passed on, so its wasResourcePlayed() can
			// later be asked about any sample it played.
			played.add(this);
			return super._play(soundID, leftVolume, rightVolume, priority, loop, rate, playerIId);
		}
	}

	@After
	public void resetRun() {
		// DataHolder is a process-wide singleton that outlives each test, so run state left by one
		// test would leak into the next.
		RecordingSoundPool.played.clear();
		DataHolder.getInstance().clearData();
		// The results test sets this to false before building its screen, so it is put back to
		// true here even when that test fails.
		DataHolder.getInstance().setSHOW_HINT(true);
	}

	/**
	 * Checks every recorded pool up to 30 times, 100 ms apart, giving the sound about 3 s of real
	 * time. It returns true at the first pool that played resId and false once the tries run out.
	 */
	private static boolean soundPlayed(int resId) throws InterruptedException {
		// The screens play from a thread of their own after a short wait for the sample to load.
		for (int i = 0; i < 30; i++) {
			for (ShadowSoundPool pool : RecordingSoundPool.played) {
				if (pool.wasResourcePlayed(resId)) {
					return true;
				}
			}
			// A real sleep rather than idleFor(), because the playing thread is not driven by the
			// main looper.
			Thread.sleep(100);
		}
		return false;
	}

	private static void idleFor(long millis) {
		// With the paused looper, delayed posts from the screens run only when this advances the
		// clock past their due time, and then in time order.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private String nextStarted() {
		// Each call removes one intent from the queue, so successive asserts match screens in the
		// order they were started. When nothing was started the call returns null and this throws;
		// intents with no component, such as the share chooser, are read directly instead.
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}

	/** A horizontal swipe along the top edge, clear of the answer buttons. */
	private static void swipe(View view, float fromX, float toX) {
		// Both events share one down time, and the up comes 100 ms later. The horizontal travel is
		// toX minus fromX: swipe(v, 300, 50) moves 250 px to the left, and swipe(v, 20, 300) moves
		// 280 px to the right.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 10, 0));
	}

	private static void questions(int number, Integer... order) {
		// The order is copied into an ArrayList because List.of gives a list that can't be
		// changed. For example, questions(0, 1, 2, 0, 3) selects question 0 of the order [1, 2, 0,
		// 3].
		DataHolder.getInstance().setQuestions(new ArrayList<Integer>(List.of(order)));
		DataHolder.getInstance().setQuestionNumber(number);
	}

	private static Dialog pressMenu(Activity activity) {
		// Calls the handler directly instead of dispatching the key. The dialog it opens is taken
		// to be the latest one shown.
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void startShowsTheHintStepsThenTheTest() throws Exception {
		// setup() takes the screen through create, start, resume and visible, so its views and
		// timers exist at once.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.startImage).performClick();
		List<Integer> order = DataHolder.getInstance().getQuestions();
		// The start draws four entries. Positions 0 and 2 lie in 0..1, and positions 1 and 3 lie
		// in 2..4.
		assertEquals(4, order.size());
		assertTrue(order.get(0) <= 1 && order.get(2) <= 1);
		assertTrue(order.get(1) >= 2 && order.get(3) >= 2 && order.get(1) <= 4 && order.get(3) <= 4);

		Dialog hint = ShadowDialog.getLatestDialog();
		assertTrue(hint.isShowing());
		// assertSame checks identity: the dialog's background must be the very drawable that
		// DataHolder holds.
		assertSame(DataHolder.getInstance().getGD(), hint.findViewById(R.id.hintLayout).getBackground());
		TextView top = hint.findViewById(R.id.hintTextTop);
		View next = hint.findViewById(R.id.hintTextNext);
		next.performClick();
		// Each step changes the text only after a delay, and 1 s of idling is enough for it to
		// run.
		idleFor(1000);
		assertEquals(activity.getString(R.string.hint_swipe), top.getText().toString());
		next.performClick();
		idleFor(1000);
		assertEquals(activity.getString(R.string.hint_right), top.getText().toString());
		next.performClick();
		idleFor(1000);
		assertEquals(activity.getString(R.string.hint_text), top.getText().toString());
		// The third step also shows the grid and plays the help sample.
		assertEquals(View.VISIBLE, hint.findViewById(R.id.hintGrid).getVisibility());
		assertTrue(soundPlayed(R.raw.help));
		next.performClick();
		// The dialog closes and the test screen starts within 400 ms.
		idleFor(400);
		assertFalse(hint.isShowing());
		assertEquals(TestActivity.class.getName(), nextStarted());
		// The stub interstitial reports NO_FILL during loadAd, so the app's listener has logged
		// that failure by this point.
		assertEquals("onFailedToReceiveAd (NO_FILL)", ShadowLog.getLogsForTag("InterstitialSample").get(0).msg);

		activity.findViewById(R.id.startImage).performClick();
		// Skip goes straight to the test screen from the first step.
		ShadowDialog.getLatestDialog().findViewById(R.id.hintTextSkip).performClick();
		idleFor(400);
		assertEquals(TestActivity.class.getName(), nextStarted());

		// Left alone, each hint step moves on by itself after its 40 s wait.
		MainActivity fresh = Robolectric.buildActivity(MainActivity.class).setup().get();
		fresh.findViewById(R.id.startImage).performClick();
		TextView waiting = ShadowDialog.getLatestDialog().findViewById(R.id.hintTextTop);
		// 40.5 s passes the 40 s wait, so the first step moves on with no click.
		idleFor(40500);
		assertEquals(activity.getString(R.string.hint_swipe), waiting.getText().toString());
	}

	@Test
	public void testScreenShowsTheGridAndOpensTheAnswersInTime() {
		// With number 0 the entry read is 1, and the grid is expected white.
		questions(0, 1, 2, 0, 3);
		TestActivity white = Robolectric.buildActivity(TestActivity.class).setup().get();
		View grid = ((ViewGroup) white.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(Color.WHITE, ((ColorDrawable) grid.getBackground()).getColor());
		// After 5 s the screen starts the answers on its own and finishes itself.
		idleFor(5000);
		assertEquals(AnswersActivity.class.getName(), nextStarted());
		assertTrue(white.isFinishing());

		// Number 1 reads entry 2, which gives a black grid.
		questions(1, 1, 2, 0, 3);
		TestActivity black = Robolectric.buildActivity(TestActivity.class).setup().get();
		View blackGrid = ((ViewGroup) black.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(Color.BLACK, ((ColorDrawable) blackGrid.getBackground()).getColor());
		// A leftward swipe of 250 px opens the answers before the timer does.
		swipe(blackGrid, 300, 50);
		assertEquals(AnswersActivity.class.getName(), nextStarted());

		TestActivity late = Robolectric.buildActivity(TestActivity.class).setup().get();
		// 4.1 s in, neither the swipe nor anything due in that time starts a screen.
		idleFor(4100);
		swipe(((ViewGroup) late.findViewById(android.R.id.content)).getChildAt(0), 300, 50);
		assertNull(shadowOf(app).getNextStartedActivity());

		// An entry of 5 also gives black.
		questions(0, 5);
		TestActivity other = Robolectric.buildActivity(TestActivity.class).setup().get();
		View otherGrid = ((ViewGroup) other.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(Color.BLACK, ((ColorDrawable) otherGrid.getBackground()).getColor());
	}

	@Test
	public void testScreenPauseMenuAndBackDialog() {
		// Question 0 reads entry 0, with the left-eye flag already set.
		questions(0, 0, 2, 1, 3);
		DataHolder.getInstance().set_LEFT_EYE_LONG(true);
		TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
		Dialog menu = pressMenu(activity);
		assertTrue(menu.isShowing());
		Button mute = menu.findViewById(R.id.menuSoundMute);
		Button unmute = menu.findViewById(R.id.menuSoundUnmute);
		mute.performClick();
		assertEquals(View.VISIBLE, unmute.getVisibility());
		// The mute choice is stored under the "mute" key of the default shared preferences.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("mute", false));
		unmute.performClick();
		assertEquals(View.VISIBLE, mute.getVisibility());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("mute", true));
		menu.findViewById(R.id.menuHelp).performClick();
		assertEquals(HelpActivity.class.getName(), nextStarted());
		pressMenu(activity).findViewById(R.id.menuShare).performClick();
		assertEquals("android.intent.action.CHOOSER", shadowOf(app).getNextStartedActivity().getAction());
		// 6 s after the share, no further screen has been started.
		idleFor(6000);
		assertNull(shadowOf(app).getNextStartedActivity());

		activity.onBackPressed();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// No closes the dialog and leaves the screen running.
		confirm.findViewById(R.id.popup_no).performClick();
		assertFalse(confirm.isShowing());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		// Yes finishes the screen and clears the left-eye flag.
		ShadowDialog.getLatestDialog().findViewById(R.id.popup_yes).performClick();
		assertTrue(activity.isFinishing());
		assertFalse(DataHolder.getInstance().is_LEFT_EYE_LONG());

		TestActivity home = Robolectric.buildActivity(TestActivity.class).setup().get();
		// Set after creation, so the Home action is seen to reset the question number to 0.
		DataHolder.getInstance().setQuestionNumber(2);
		pressMenu(home).findViewById(R.id.menuHome).performClick();
		assertTrue(home.isFinishing());
		assertEquals(0, DataHolder.getInstance().getQuestionNumber());
	}

	@Test
	public void fourAnswersAreRecordedForTheEyeUnderTest() {
		questions(0, 0, 2, 1, 3);
		// One answer for each of the four questions, in the order [0, 2, 1, 3].
		int[] answers = {R.id.answerBtn4, R.id.answerBtn1, R.id.answerBtn4, R.id.answerBtn4};
		// Entry 1 is null because the second answer first raises a hint dialog; the expected
		// screen is filled in once Skip has closed it.
		String[] next = {TestActivity.class.getName(), null, TestActivity.class.getName(),
				ResultActivity.class.getName()};
		for (int q = 0; q < 4; q++) {
			ActivityController<AnswersActivity> controller = Robolectric.buildActivity(AnswersActivity.class).setup();
			controller.get().findViewById(answers[q]).performClick();
			idleFor(300);
			if (q == 1) {
				Dialog hint = ShadowDialog.getLatestDialog();
				assertTrue(hint.isShowing());
				hint.findViewById(R.id.hintTextSkip).performClick();
				idleFor(400);
				assertFalse(hint.isShowing());
				next[q] = TestActivity.class.getName();
			}
			assertEquals(next[q], nextStarted());
			// Destroyed so that each question runs on a fresh screen.
			controller.destroy();
		}
		DataHolder run = DataHolder.getInstance();
		// The answers Btn4, Btn1, Btn4 and Btn4 are expected to leave the left eye at 1 with its
		// flag set, and the right eye at 2 with its flag clear.
		assertEquals(1, run.getLeftEyeAnswerCounter());
		assertTrue(run.is_LEFT_EYE_LONG());
		assertEquals(2, run.getRightEyeAnswerCounter());
		assertFalse(run.is_RIGHT_EYE_LONG());
	}

	@Test
	public void answersScreenPlaysThePromptSwipesBackAndHasThePauseMenu() throws Exception {
		questions(0, 0, 2, 1, 3);
		AnswersActivity activity = Robolectric.buildActivity(AnswersActivity.class).setup().get();
		assertEquals(activity.getString(R.string.non_of_above),
				((Button) activity.findViewById(R.id.answerBtn4)).getText().toString());
		assertTrue(soundPlayed(R.raw.question));

		// A rightward swipe of 280 px returns to the test screen and leaves the question number
		// and the left-eye flag as they were.
		swipe(activity.findViewById(R.id.answersLayout), 20, 300);
		assertEquals(TestActivity.class.getName(), nextStarted());
		assertEquals(0, DataHolder.getInstance().getQuestionNumber());
		assertFalse(DataHolder.getInstance().is_LEFT_EYE_LONG());

		AnswersActivity paused = Robolectric.buildActivity(AnswersActivity.class).setup().get();
		pressMenu(paused).findViewById(R.id.menuHelp).performClick();
		assertEquals(HelpActivity.class.getName(), nextStarted());
		// Back from the answers screen reopens the test screen and finishes this one.
		paused.onBackPressed();
		assertEquals(TestActivity.class.getName(), nextStarted());
		assertTrue(paused.isFinishing());
	}

	@Test
	public void resultsShowEachEyeAndClearTheRun() {
		// The left eye is flagged and the right eye is not, to check both branches of the result
		// screen.
		DataHolder.getInstance().set_LEFT_EYE_LONG(true);
		DataHolder.getInstance().setSHOW_HINT(false);
		ResultActivity activity = Robolectric.buildActivity(ResultActivity.class).setup().get();
		assertEquals(activity.getString(R.string.eyetextnegative_long),
				((TextView) activity.findViewById(R.id.leftEyeText)).getText().toString());
		// A flagged eye gets a grey column and the smile_1x image, while the other eye gets
		// smile_2x and the positive text.
		assertEquals(Color.parseColor("#828282"),
				((ColorDrawable) activity.findViewById(R.id.leftcolumn).getBackground()).getColor());
		assertEquals(R.drawable.smile_1x,
				shadowOf(((ImageView) activity.findViewById(R.id.leftEyeImage)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.smile_2x,
				shadowOf(((ImageView) activity.findViewById(R.id.rightEyeImage)).getDrawable()).getCreatedFromResId());
		assertEquals(activity.getString(R.string.eyetextpositive),
				((TextView) activity.findViewById(R.id.rightEyeText)).getText().toString());
		// Building the results clears the left-eye flag and turns hints back on.
		assertFalse(DataHolder.getInstance().is_LEFT_EYE_LONG());
		assertTrue(DataHolder.getInstance().isSHOW_HINT());
		activity.onBackPressed();
		// Back is swallowed here: the results screen does not finish.
		assertFalse(activity.isFinishing());
	}
}
