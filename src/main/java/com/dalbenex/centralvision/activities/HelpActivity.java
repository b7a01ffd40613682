/*
 * Shows the help layout full screen with no title bar and sets its help text in a typeface loaded
 * from the app's assets. If the font or the view can't be found, the exception is printed and the
 * layout's own typeface stays.
 */
package com.dalbenex.centralvision.activities;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalbenex.centralvision.R;

/**
 * Explains how the test is taken. Back closes it and returns to the screen that opened it.
 */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_help);
		try {
			((TextView) findViewById(R.id.helpText)).setTypeface(Typeface.createFromAsset(getAssets(), "ProximaNova-Light.otf"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
