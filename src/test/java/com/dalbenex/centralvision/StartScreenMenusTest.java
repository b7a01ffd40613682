/*
 * Robolectric tests of MainActivity's slide menus and start-screen icons. A subclass records the
 * slide states the activity receives, so the order of opens and closes can be checked. Other tests
 * click the primary menu entries and read the intents the shadow application records. They also
 * check that the sound checkbox goes through the mute preference, and that the info dialog, help
 * screen and mail chooser behave.
 */
package com.dalbenex.centralvision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.aretha.slidemenu.SlideMenu;
import com.dalbenex.centralvision.activities.HelpActivity;
import com.dalbenex.centralvision.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartScreenMenusTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Records the slide states that MainActivity, as the menu's listener, hears. */
	public static class ListeningMainActivity extends MainActivity {
		final List<Integer> states = new ArrayList<Integer>();

		/**
		 * Overriding without calling super replaces MainActivity's own reaction to slide states
		 * with recording them.
		 */
		@Override
		public void onSlideStateChange(int slideState) {
			states.add(slideState);
		}
	}

	/**
	 * Each call removes and returns the oldest recorded intent, so each click below is followed by
	 * exactly one read, in order.
	 */
	private Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Sends a down and an up at the same point 50 ms apart straight to dispatchTouchEvent: a tap
	 * with no move between.
	 */
	private static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void menuIconsOpenTheirMenusAndATapOnTheContentClosesThem() {
		ListeningMainActivity activity = Robolectric.buildActivity(ListeningMainActivity.class).setup().get();
		SlideMenu menu = activity.getSlideMenu();
		View primary = activity.findViewById(R.id.primaryMenuLike);
		// This view sits in the right menu, so whether it is shown tells whether that menu is
		// open.
		View news = activity.findViewById(R.id.noInternetConn);
		assertFalse(menu.isOpen());

		activity.findViewById(R.id.menu_icon_left).performClick();
		// Opening runs through the main looper, and idling brings the menu to its open state.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(menu.isOpen());
		assertTrue(primary.isShown());
		assertFalse(news.isShown());

		// Tapping near the right edge while the left menu is open closes it; near the left edge
		// does the same for the right menu.
		tap(menu, menu.getWidth() - 5, 100);
		assertFalse(menu.isOpen());
		assertFalse(primary.isShown());

		activity.findViewById(R.id.menu_icon_right).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(menu.isOpen());
		assertTrue(news.isShown());
		tap(menu, 5, 100);
		assertFalse(menu.isOpen());

		// Four changes in order: open left, close, open right, close. Each tap-close reports
		// STATE_CLOSE.
		assertEquals(List.of(SlideMenu.STATE_OPEN_LEFT, SlideMenu.STATE_CLOSE, SlideMenu.STATE_OPEN_RIGHT,
				SlideMenu.STATE_CLOSE), activity.states);
	}

	@Test
	public void primaryMenuOpensItsLinksAndStoresTheSoundBox() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.primaryMenuLike).performClick();
		assertEquals(Uri.parse("https://www.facebook.com/sampleapp"), nextStarted().getData());
		activity.findViewById(R.id.primaryMenuFollow).performClick();
		assertEquals(Uri.parse("https://twitter.com/sampleapp"), nextStarted().getData());
		activity.findViewById(R.id.primaryMenuPlus).performClick();
		assertEquals(Uri.parse("https://plus.google.com/+SampleApp/posts"), nextStarted().getData());
		activity.findViewById(R.id.primaryMenuShareBtn).performClick();
		// Share and mail are sent as chooser intents, so the real intent is the EXTRA_INTENT
		// extra.
		Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("https://play.google.com/store/apps/details?id=com.dalbenex.centralvision",
				share.getStringExtra(Intent.EXTRA_TEXT));
		activity.findViewById(R.id.primaryMenuRateBtn).performClick();
		assertEquals(Uri.parse("market://details?id=com.dalbenex.centralvision"), nextStarted().getData());
		activity.findViewById(R.id.primaryMenuApps).performClick();
		assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.dalbenex.eyecareplus"),
				nextStarted().getData());

		// The box starts checked with no mute preference. Unchecking it stores mute true, and a
		// MainActivity built afterwards shows it unchecked, so the state is read from preferences
		// at creation.
		CheckBox sound = activity.findViewById(R.id.chkSound);
		assertTrue(sound.isChecked());
		sound.performClick();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("mute", false));
		CheckBox shownAgain = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.chkSound);
		assertFalse(shownAgain.isChecked());
		sound.performClick();
		// Each read uses the opposite default, so it passes only if the value was actually
		// written.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("mute", true));
	}

	@Test
	public void startScreenIconsShowInfoHelpAndMail() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.mainMenuInfo).performClick();
		Dialog info = ShadowDialog.getLatestDialog();
		assertTrue(info.isShowing());
		TextView infoText = info.findViewById(R.id.infoText);
		assertEquals(activity.getString(R.string.info_text), infoText.getText().toString());
		// The shadow typeface reports the asset it was made from, which shows the dialog text uses
		// the asset font.
		assertEquals("ProximaNova-Light.otf", shadowOf(infoText.getTypeface()).getFontDescription().getFamilyName());
		info.findViewById(R.id.infoButton).performClick();
		assertFalse(info.isShowing());

		activity.findViewById(R.id.mainMenuHelp).performClick();
		assertEquals(HelpActivity.class.getName(), nextStarted().getComponent().getClassName());

		activity.findViewById(R.id.mainMenuContact).performClick();
		Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(activity.getString(R.string.mail_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(activity.getString(R.string.mail_body), mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void helpScreenShowsItsTextAndBackCloses() {
		// setup drives the lifecycle through resume, so onCreate's layout and typeface steps have
		// run.
		ActivityController<HelpActivity> controller = Robolectric.buildActivity(HelpActivity.class).setup();
		HelpActivity help = controller.get();
		TextView text = help.findViewById(R.id.helpText);
		assertEquals(help.getString(R.string.help_text), text.getText().toString());
		// HelpActivity has no back handling of its own, so back finishes it.
		help.onBackPressed();
		assertTrue(help.isFinishing());
	}
}
