/*
 * Launches MainActivity through the package's launch intent, as the launcher would, and checks the
 * first start: the two-coloured title, the attention dialog, and the preferences written. A second
 * launch in the same test, with those preferences in place, shows no new dialog.
 */
package com.dalbenex.centralvision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.dalbenex.centralvision.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start as the launcher makes it; also the README's command that starts the app. */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

	@Test
	public void firstStartShowsTitleAttentionDialogAndSeedsPreferences() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launch intent resolves to MainActivity.
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		TextView title = activity.findViewById(R.id.eyeCarePlusText1);
		assertEquals("EYE CARE PLUS", title.getText().toString());
		Spanned text = (Spanned) title.getText();
		// Each getSpans range picks up the ForegroundColorSpan covering it, so the first and last
		// words are checked for their separate colours.
		assertEquals(Color.parseColor("#02baca"), text.getSpans(0, 8, ForegroundColorSpan.class)[0].getForegroundColor());
		assertEquals(Color.parseColor("#ff5251"), text.getSpans(9, 13, ForegroundColorSpan.class)[0].getForegroundColor());

		Dialog attention = ShadowDialog.getLatestDialog();
		assertTrue(attention.isShowing());
		attention.findViewById(R.id.buttonAttention).performClick();
		assertFalse(attention.isShowing());

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// The first start stores rated as the string "false" and sets first_run to false.
		assertEquals("false", prefs.getString("rated", null));
		assertFalse(prefs.getBoolean("first_run", true));

		Robolectric.buildActivity(MainActivity.class, launch).setup();
		// The latest dialog is still the first one, so the second start showed none.
		assertSame(attention, ShadowDialog.getLatestDialog());
	}
}
