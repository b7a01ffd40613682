/*
 * Tests RateActivity's three buttons and the check ResultActivity's Finish button makes before
 * starting RateActivity. Both use the default SharedPreferences keys rated, firstLaunch and
 * savedTime, which persist across steps within a test. Order therefore matters in
 * finishPromptsByTheRatingRule: each answer sets the state the next Finish press is checked
 * against.
 */
package com.dalbenex.centralvision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.dalbenex.centralvision.activities.MainActivity;
import com.dalbenex.centralvision.activities.RateActivity;
import com.dalbenex.centralvision.activities.ResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rating prompt after the results, and the rate screen's three answers. */
@RunWith(RobolectricTestRunner.class)
public class RatingTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	private RateActivity rateScreen() {
		return Robolectric.buildActivity(RateActivity.class).setup().get();
	}

	/** Presses Finish on a new results screen; returns what it started, or null. */
	private Intent finishResults() {
		ResultActivity results = Robolectric.buildActivity(ResultActivity.class).setup().get();
		results.findViewById(R.id.finish).performClick();
		assertTrue(results.isFinishing());
		// Null means Finish started nothing, so no rating prompt was shown.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void rateScreenStoresEachAnswer() {
		RateActivity later = rateScreen();
		later.findViewById(R.id.buttonRateLater).performClick();
		// savedTime holds the current time in milliseconds; the check allows a minute of slack.
		assertTrue(System.currentTimeMillis() - prefs.getLong("savedTime", 0) < 60000);
		assertEquals("no", prefs.getString("firstLaunch", null));
		assertTrue(later.isFinishing());

		RateActivity noThanks = rateScreen();
		// Clearing after the Rate later step shows that No thanks writes savedTime and firstLaunch
		// itself.
		prefs.edit().clear().commit();
		noThanks.findViewById(R.id.buttonNoThanks).performClick();
		assertTrue(System.currentTimeMillis() - prefs.getLong("savedTime", 0) < 60000);
		assertEquals("no", prefs.getString("firstLaunch", null));
		assertTrue(noThanks.isFinishing());

		RateActivity rateNow = rateScreen();
		// Rate now stores rated as "true" and starts a market intent for this package.
		rateNow.findViewById(R.id.buttonRateNow).performClick();
		assertEquals("true", prefs.getString("rated", null));
		assertEquals(Uri.parse("market://details?id=com.dalbenex.centralvision"),
				shadowOf(app).getNextStartedActivity().getData());
		assertTrue(rateNow.isFinishing());
	}

	@Test
	public void finishPromptsByTheRatingRule() {
		Robolectric.buildActivity(MainActivity.class).setup();
		// MainActivity is built first so its static interstitialAd exists, and is shown not ready,
		// before Finish is pressed.
		assertFalse(MainActivity.interstitialAd.isReady());
		// With fresh preferences, the first Finish starts RateActivity.
		assertEquals(RateActivity.class.getName(), finishResults().getComponent().getClassName());
		rateScreen().findViewById(R.id.buttonNoThanks).performClick();
		assertNull(finishResults());

		// Right after Rate later, Finish does not prompt.
		rateScreen().findViewById(R.id.buttonRateLater).performClick();
		assertNull(finishResults());
		// Moving savedTime back 49 hours (49 × 3,600,000 = 176,400,000 ms) makes the prompt
		// return.
		prefs.edit().putLong("savedTime", System.currentTimeMillis() - 49L * 60 * 60 * 1000).commit();
		assertEquals(RateActivity.class.getName(), finishResults().getComponent().getClassName());

		rateScreen().findViewById(R.id.buttonRateNow).performClick();
		// Rate now leaves its market intent queued, and clearing it keeps that intent from being
		// read as Finish's result.
		shadowOf(app).clearNextStartedActivities();
		assertNull(finishResults());

		// Even with rated back to "false", having no active network means no prompt.
		prefs.edit().putString("rated", "false").commit();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertNull(finishResults());
	}
}
