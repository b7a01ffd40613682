/*
 * Asks the user to rate the app, saves the choice in the default shared preferences and closes.
 * Each of the three buttons sends an analytics event and then finishes the activity. Rate now
 * stores a "rated" flag and opens the store listing. Later and No thanks both store the current
 * time under "savedTime" and set "firstLaunch" to "no". onCreate applies the font and an Armenian
 * text-size change, and analytics session tracking runs in onStart and onStop.
 */
package com.dalbenex.centralvision.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dalbenex.centralvision.R;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.Locale;

public class RateActivity extends Activity {
		private Typeface type;
		private SharedPreferences prefs;
		private Editor editor;
		/**
		 * Time of the deferral in milliseconds since the epoch, taken from
		 * System.currentTimeMillis.
		 */
		private Long savedDate;
		/**
		 * Becomes true once the market intent starts; while it is still false, the web page is
		 * tried instead.
		 */
		protected boolean SUCCESS_REQUEST = false;
		
		@SuppressWarnings("deprecation")
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.activity_rate);
			
			prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			editor = prefs.edit();
				
			// If the font asset fails to load, type stays null and the views keep their default
			// font.
			try{
			type = Typeface.createFromAsset(getAssets(), "ProximaNova-Light.otf");
			}catch(Exception e){
				e.printStackTrace();
			}
			TextView smileText = (TextView)findViewById(R.id.alwaysSimle);
			TextView rateQuestion =(TextView)findViewById(R.id.rateQuestion);
			Button buttonRateNow = (Button)findViewById(R.id.buttonRateNow);
			Button buttonRateLater = (Button)findViewById(R.id.buttonRateLater);
			Button buttonNoThanks = (Button)findViewById(R.id.buttonNoThanks);
			
			if(type != null){
				smileText.setTypeface(type);
				rateQuestion.setTypeface(type);
				buttonRateNow.setTypeface(type);
				buttonRateLater.setTypeface(type);
				buttonNoThanks.setTypeface(type);
			}
			
			// For the Armenian locale the three buttons are set to 15 sp; every other locale keeps
			// the layout's size.
			if(Locale.getDefault().getLanguage().equalsIgnoreCase("hy")){
				buttonRateNow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				buttonRateLater.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				buttonNoThanks.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			}
			
			
			buttonRateNow.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					EasyTracker easyTracker = EasyTracker.getInstance(RateActivity.this);
					easyTracker.send(MapBuilder
					        .createEvent("ui_action",     // Event category
					                     "button_press",  // Event action
					                     "Rate now button pressed",   // Event label
					                     null)            // Event value
					        .build()
					);
					editor = prefs.edit();
					// Saved as the string "true" rather than a boolean, so any reader of this key
					// must use getString.
					editor.putString("rated", "true");
					editor.commit();
					
					String appName = "com.dalbenex.centralvision";
					try {
						// The market scheme needs an app that handles it. Without one,
						// ActivityNotFoundException is caught and SUCCESS_REQUEST stays false.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+appName)));
						SUCCESS_REQUEST = true;
					} catch (ActivityNotFoundException anfe) {
						anfe.printStackTrace();
					}
					//fall back to the web store page when the market app could not be opened
					if (!SUCCESS_REQUEST) {
							// The fallback opens the web page, and any failure there is only
							// logged. The flag is then reset so it does not carry over, and the
							// activity finishes either way.
							try {
								startActivity(new Intent(Intent.ACTION_VIEW,
										Uri.parse("http://play.google.com/store/apps/details?id="
												+ appName)));
							} catch (Exception e) {
								e.printStackTrace();
							}
							SUCCESS_REQUEST = false;
					}
					finish();
				}
			});
			
			buttonRateLater.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					EasyTracker easyTracker = EasyTracker.getInstance(RateActivity.this);
					easyTracker.send(MapBuilder
					        .createEvent("ui_action",     // Event category
					                     "button_press",  // Event action
					                     "Rate later button pressed",   // Event label
					                     null)            // Event value
					        .build()
					);
					// Stored as epoch milliseconds, with firstLaunch set to "no"; both values are
					// written in one commit.
					savedDate = System.currentTimeMillis();
					editor.putLong("savedTime", savedDate);
					editor.putString("firstLaunch", "no");
					editor.commit();
					finish();
				}
			});
			
			buttonNoThanks.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					EasyTracker easyTracker = EasyTracker.getInstance(RateActivity.this);
					easyTracker.send(MapBuilder
					        .createEvent("ui_action",     // Event category
					                     "button_press",  // Event action
					                     "Home button pressed",   // Event label
					                     null)            // Event value
					        .build()
					);
					// Declining is stored as a deferral, like Later, so the prompt does not reopen
					// after every test. The label sent is "Home button pressed".
					editor.putLong("savedTime", System.currentTimeMillis());
					editor.putString("firstLaunch", "no");
					editor.commit();
					finish();
				}
			});
		}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.rate, menu);
		// Returning false keeps the inflated menu from being shown.
		return false;
	}

	 @Override
	  public void onStart() {
	    super.onStart();
	    // Session tracking starts here without any condition, and onStop ends it.
	    EasyTracker.getInstance(this).activityStart(this);
	  }

	  @Override
	  public void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);
	  }
}
