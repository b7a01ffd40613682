/*
 * Shows the four answer choices after each eye test screen, records the chosen one in the shared
 * DataHolder singleton and routes to the next screen. onCreate reads the mute preference and
 * locale, plays a spoken prompt only on the first question, and wires the buttons through
 * drawAnswerViews. A tap runs selectAnswer, which updates the left or right eye tallies according
 * to DataHolder's hint flag, and then callResultIntent. That method advances the question number
 * and opens TestActivity, a hint dialog that shows once per run, or ResultActivity. The menu key
 * opens a pause dialog for home, mute, help and sharing, and the mute choice is saved under the
 * "mute" preference.
 */
package com.dalbenex.centralvision.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbenex.centralvision.R;
import com.dalbenex.centralvision.util.DataHolder;
import com.dalbenex.centralvision.util.OnSwipeTouchListener;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.Locale;

public class AnswersActivity extends Activity { 
	private Button answer1,answer2,answer3,answer4;
	private Typeface type;
	private Dialog dialog;
	
	private TextView pauseText;
	private Button menuShare,menuSoundMute,menuSoundUnmute;
	Button menuHome,menuHelp;
	
	LinearLayout answersLayout;
	
	String SELECTED_ANSWER = "";
	boolean IS_ANSWER_SELECTED = false;
	/**
	 * Local copy of DataHolder's question number; callResultIntent reads it again from DataHolder
	 * before deciding, so DataHolder holds the value that counts.
	 */
	private int currentQuestionNumber = 0;
	boolean SHOW_HINT = true;
	
	TextView hintTextSkip;
	
	/**
	 * Mirrors the "mute" preference: onCreate loads it, and the pause menu flips it and writes it
	 * back through editor.
	 */
	private boolean IS_MUTE;
private String language;
private SharedPreferences prefs;
private Editor editor;

private Dialog menusDialog;
Button menuSound;
Drawable selectImg;
/**
 * Posts the hint dialog's auto-dismiss. While it is non-null a dismissal is pending, and
 * createHandler will not schedule another until removeHandler clears it.
 */
private Handler mHandler;

/**
 * -1 means no sample id was obtained; playSound's worker thread checks it before playing.
 */
private int soundID = -1;
private SoundPool soundPool;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_answers);
		// If any step throws, the later steps in this block are skipped. type then stays null and
		// views keep their default font, which is why later code tests type for null.
		try {
			language = Locale.getDefault().getLanguage();
			prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			editor = prefs.edit();
			IS_MUTE = prefs.getBoolean("mute", false);
			type = Typeface.createFromAsset(getAssets(), "ProximaNova-Light.otf");
			// Marks the screen active in DataHolder; onDestroy clears the flag again.
			DataHolder.getInstance().setActive(true);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		
		// The spoken question prompt plays only on the first answer screen of a run, where the
		// question number is 0.
		if(DataHolder.getInstance().getQuestionNumber() == 0){
		playSound();
		}
		currentQuestionNumber =  DataHolder.getInstance().getQuestionNumber();
		
		TextView txt = (TextView)findViewById(R.id.questionText);
		if(type != null){
			txt.setTypeface(type);
		}
		
		selectImg = getResources().getDrawable(R.drawable.select);
		answersLayout =(LinearLayout)findViewById(R.id.answersLayout);
		
		// A right swipe returns to TestActivity with the reverse animation pair. Like the back
		// key, it records no answer and leaves the question number unchanged.
		answersLayout.setOnTouchListener(new OnSwipeTouchListener(){
			@Override
			public void onSwipeRight() {
				Intent i = new Intent(AnswersActivity.this, TestActivity.class);
				AnswersActivity.this.startActivity(i);
				AnswersActivity.this.overridePendingTransition(R.anim.left_to_right2, R.anim.right_to_left2);
				finish();
		}
		});
		try{
			drawAnswerViews();
			}catch(Exception e){
			e.printStackTrace();
			}
		
	}
	
private void playSound(){
		
        final AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // A new pool is made on each call, and only this one sample is loaded into it. onDestroy
        // releases it.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        try {
        	
        	// Picks the prompt recording by the device language code: one for "hy", one for "ru",
        	// and the default recording for every other language.
        	if(language.equalsIgnoreCase("hy")){
        		soundID = soundPool.load(this, R.raw.question_am, 1);
        	}else if(language.equalsIgnoreCase("ru")){
        		soundID = soundPool.load(this, R.raw.question_ru, 1);
        	}else{
        		soundID = soundPool.load(this, R.raw.question, 1);
        	}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
        
        // SoundPool.load returns an id at once while decoding goes on in the background, so the
        // 500 ms pause on the worker thread gives the sample time to be ready. soundID stays -1
        // only if load threw.
        if(!IS_MUTE){
        	new Thread(new Runnable() 
    		{
    		    public void run() 
    		    {
    		        try 
    		        {
    		        	Thread.sleep(500);
    					// The stream's current volume index is passed as both the left and the
    					// right volume.
    					final float volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    					if(soundID != -1){
    						soundPool.play(soundID, volume, volume, 1, 0, 1.0f);
    					}
    		        } catch (Exception e) 
    		        {
    		        	e.printStackTrace();
    		        }
    		    }

    		    
    		}).start();
    		
        }
        
	}

    //draw answers views and add onclickListeners
	public void drawAnswerViews(){
		// Buttons take their labels from string resources. selectAnswer later compares button text
		// against these same resources, so the labels and those comparisons must stay in step.
		try{
			answer1 = (Button)findViewById(R.id.answerBtn1);
			answer2 = (Button)findViewById(R.id.answerBtn2);
			answer3 = (Button)findViewById(R.id.answerBtn3);
			answer4 = (Button)findViewById(R.id.answerBtn4);
			
			answer1.setText(R.string.answer1);
			answer2.setText(R.string.answer2);
			answer3.setText(R.string.answer3);
			answer4.setText(R.string.non_of_above);
			
			}catch(Exception e){
			e.printStackTrace();
			}
		
		if(type != null){
			answer1.setTypeface(type);
			answer2.setTypeface(type);
			answer3.setTypeface(type);
			answer4.setTypeface(type);
		}
		
		//set onClick events for each answer button
		answer1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// selectAnswer must run first: it reads DataHolder's hint flag to pick the
					// eye, and callResultIntent may clear that flag.
					selectAnswer(answer1);
					callResultIntent();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		answer2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					selectAnswer(answer2);
					callResultIntent();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		answer3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					selectAnswer(answer3);
					callResultIntent();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		answer4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					selectAnswer(answer4);
					callResultIntent();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}

    //moves on to the next eye test, the hint or the result activity depending on the question number
	public void callResultIntent() {
		
		try {
			// Disables all four buttons, so a second tap during the 100 or 200 ms delay cannot
			// record another answer or advance the question number twice.
			answer1.setClickable(false);
			answer2.setClickable(false);
			answer3.setClickable(false);
			answer4.setClickable(false);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		// Example: the first answer arrives with number 0 and sets it to 1, then returns to
		// TestActivity. The next two arrive with 1 and 2 and set it to 2 and 3. The answer
		// arriving with 3 opens ResultActivity without incrementing, so a run takes four answers.
		currentQuestionNumber = DataHolder.getInstance().getQuestionNumber();
		//current question number == 0, will start second eye test
		if(currentQuestionNumber < 1){
			DataHolder.getInstance().setQuestionNumber(currentQuestionNumber+1);
			
				Handler handler = new Handler();
				handler.postDelayed(new Runnable(){
				    public void run() {
				    	try {
							Intent i = new Intent(AnswersActivity.this, TestActivity.class);
							AnswersActivity.this.startActivity(i);
							AnswersActivity.this.overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
				    }
				}, 100);
			
		//current question number is 1 or 2, will show the hint if hint mode is on, otherwise the next test
		}else if(currentQuestionNumber < 3){
			DataHolder.getInstance().setQuestionNumber(currentQuestionNumber+1);
			// With the hint flag on, the hint dialog is shown, and its dismiss listener starts
			// TestActivity. Otherwise TestActivity starts directly after 100 ms.
			if(DataHolder.getInstance().isSHOW_HINT()){
					Handler handler = new Handler();
					handler.postDelayed(new Runnable(){
					    public void run() {
					    	
					    	try {
								showHint();
							} catch (Exception e) {
								e.printStackTrace();
							}
					    }
					}, 100);
					// Cleared synchronously, before the posted hint runs. Only one hint therefore
					// appears per run, and selectAnswer on later screens sees false and counts
					// toward the right eye.
					DataHolder.getInstance().setSHOW_HINT(false);
			}else{

					Handler handler = new Handler();
					handler.postDelayed(new Runnable(){
					    public void run() {
					    	try {
					    		Intent i = new Intent(AnswersActivity.this, TestActivity.class);
								AnswersActivity.this.startActivity(i);
								AnswersActivity.this.overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
								finish();
							} catch (Exception e) {
								e.printStackTrace();
							}
					    }
					}, 100);
			}
		//result activity will start
		}else{
			
				// A question number of 3 or higher ends the run: the number is left unchanged and
				// ResultActivity opens after 200 ms.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable(){
				    public void run() {
				    	try {
				    		Intent i = new Intent(AnswersActivity.this, ResultActivity.class);
							AnswersActivity.this.startActivity(i);
							AnswersActivity.this.overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
				    }
				}, 200);
			
		}
	}
	
	//marks the selected button and records the answer for the current eye
	public void selectAnswer(Button btn){

		if(btn != null){
			try {
				Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(20);
				
				SELECTED_ANSWER = btn.getText().toString();
				btn.setBackgroundResource(R.drawable.answer_selected);
				IS_ANSWER_SELECTED = true;
				// Matching uses the label text, so it depends on drawAnswerViews having set these
				// exact resources; a label matching none of them changes no tally.
				String answer = (String) btn.getText();
				
				//if the answer is "None of the above", increase the answer counter
				if(answer.equals(getResources().getString(R.string.non_of_above))){
					// The eye is chosen by the hint flag: true means left, false means right.
					// Example: with the flag still true, tapping answer4 raises the left eye
					// counter from 0 to 1.
					if(DataHolder.getInstance().isSHOW_HINT()){
						DataHolder.getInstance().setLeftEyeAnswerCounter(DataHolder.getInstance().getLeftEyeAnswerCounter()+1);
					}else{
						DataHolder.getInstance().setRightEyeAnswerCounter(DataHolder.getInstance().getRightEyeAnswerCounter()+1);
					}
				}else if(answer.equals(getResources().getString(R.string.answer1))||answer.equals(getResources().getString(R.string.answer2))
						||answer.equals(getResources().getString(R.string.answer3))){
					// Any of the first three answers sets that eye's long flag instead of
					// counting; repeated picks leave it true.
					if(DataHolder.getInstance().isSHOW_HINT()){
						DataHolder.getInstance().set_LEFT_EYE_LONG(true);
					}else{
						DataHolder.getInstance().set_RIGHT_EYE_LONG(true);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

private void showHint(){
	// Neither back nor an outside touch can cancel the hint dialog, so it closes only through
	// dismiss, called by the handler from createHandler. Each dismissal starts TestActivity and
	// finishes this screen.
	dialog = new Dialog(this, R.style.Theme_CustomDialog);
	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
	dialog.setContentView(R.layout.hint_for_next_eye);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setCancelable(false);
    dialog.setOnDismissListener(new OnDismissListener() {
		
		@Override
		public void onDismiss(DialogInterface dialog) {
			Intent i = new Intent(AnswersActivity.this, TestActivity.class);
			AnswersActivity.this.startActivity(i);
			AnswersActivity.this.overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
			finish();
		}
	});
    final LinearLayout hintLayout = (LinearLayout) dialog.findViewById(R.id.hintLayout);
   
    // Shared background from DataHolder; when it is null the layout keeps its own background.
    GradientDrawable gd = DataHolder.getInstance().getGD();
    
    
    hintTextSkip = (TextView) dialog.findViewById(R.id.hintTextSkip);
	hintTextSkip.setTypeface(type);
	 // Skip replaces the pending 3500 ms dismissal with a 300 ms one. removeHandler clears
	 // mHandler so that createHandler's null guard lets the new posting through.
	 hintTextSkip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				removeHandler();
				createHandler(300);
			}
		});
    
    if(gd != null){
    	
    	try {
    		hintLayout.setBackgroundDrawable(gd);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
    }
 
    // The full-screen size is applied to the dialog's window after show. It copies the window's
    // current attributes first, so only width and height change.
    dialog.show();
    LayoutParams lp = new WindowManager.LayoutParams();   
    Window window = dialog.getWindow();
    lp.copyFrom(window.getAttributes());
    lp.width = WindowManager.LayoutParams.FILL_PARENT;
    lp.height = WindowManager.LayoutParams.FILL_PARENT;   
    window.setAttributes(lp);
	
    // Auto-dismisses after 3.5 s unless Skip shortens the wait.
    createHandler(3500);
	}

@Override
public boolean onKeyDown(int keycode, KeyEvent event) {
	// Only the menu key opens the pause dialog, and a new dialog is built on each press. Every
	// key, the menu key included, still reaches the superclass afterwards.
	if (keycode == KeyEvent.KEYCODE_MENU) {
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder
		        .createEvent("ui_action",     // Event category
		                     "button_press",  // Event action
		                     "menu_button_pressed_from_answer_activity",   // Event label
		                     null)            // Event value
		        .build()
		);
		try {
			menusDialog = new Dialog(this);
			menusDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			menusDialog.setCanceledOnTouchOutside(true);
			menusDialog.setContentView(this.getLayoutInflater().inflate(R.layout.menu_layout,null));
			
			//Enables user to press the menu to close the dialog
			menusDialog.setOnKeyListener(new android.content.DialogInterface.OnKeyListener() {
				
				public boolean onKey(DialogInterface dialogInterface, int keyCode,KeyEvent event) {
					boolean result = false;
					// Consumes only the menu key's down event. Other keys return false, so default
					// dialog handling such as back still applies.
					if (keyCode == KeyEvent.KEYCODE_MENU
							&& event.getAction() == KeyEvent.ACTION_DOWN) {
						if (menusDialog.isShowing()) {
							menusDialog.dismiss();
						}
						result = true;
					}
					return result;
				}
			});
			
			menusDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			pauseText = (TextView)menusDialog.findViewById(R.id.pauseTitle);
			menuHome = (Button)menusDialog.findViewById(R.id.menuHome);
			menuHome.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Home calls clearData and turns the hint flag back on, then finishes without
					// starting another activity.
					DataHolder.getInstance().clearData();
					DataHolder.getInstance().setSHOW_HINT(true);
					menusDialog.dismiss();
					finish();
				}
			});
			
			menuSoundMute = (Button)menusDialog.findViewById(R.id.menuSoundMute);
			menuSoundUnmute = (Button)menusDialog.findViewById(R.id.menuSoundUnmute);
			
			// Only one of the two sound buttons is visible, chosen by IS_MUTE. Both handlers below
			// run the same toggle, so tapping whichever one is shown flips the state and swaps
			// their visibility.
			if(!IS_MUTE){
				menuSoundMute.setVisibility(View.VISIBLE);
				menuSoundUnmute.setVisibility(View.INVISIBLE);
			}else{
				menuSoundMute.setVisibility(View.INVISIBLE);
				menuSoundUnmute.setVisibility(View.VISIBLE);
			}
			
			menuSoundMute.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!IS_MUTE){
						menuSoundMute.setVisibility(View.INVISIBLE);
						menuSoundUnmute.setVisibility(View.VISIBLE);
						IS_MUTE = true;
						// Written at once with commit, so the next screen's onCreate reads the new
						// value; a prompt that is already playing is not stopped.
						editor.putBoolean("mute", true);
						editor.commit();
					}else{
						menuSoundMute.setVisibility(View.VISIBLE);
						menuSoundUnmute.setVisibility(View.INVISIBLE);
						IS_MUTE = false;
						editor.putBoolean("mute", false);
						editor.commit();
					}	
				}
			});
			
			menuSoundUnmute.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!IS_MUTE){
						menuSoundMute.setVisibility(View.INVISIBLE);
						menuSoundUnmute.setVisibility(View.VISIBLE);
						IS_MUTE = true;
						editor.putBoolean("mute", true);
						editor.commit();
					}else{
						menuSoundMute.setVisibility(View.VISIBLE);
						menuSoundUnmute.setVisibility(View.INVISIBLE);
						IS_MUTE = false;
						editor.putBoolean("mute", false);
						editor.commit();
					}		
				}
			});
			
			menuHelp = (Button)menusDialog.findViewById(R.id.menuHelp);
			menuHelp.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses DataHolder's SHOW_HINTS setter, which is separate from the SHOW_HINT
					// flag used to switch eyes; this screen stays open beneath HelpActivity.
					DataHolder.getInstance().setSHOW_HINTS(true);
					menusDialog.dismiss();
					Intent helpActivity = new Intent(AnswersActivity.this, HelpActivity.class);
					AnswersActivity.this.startActivity(helpActivity );
					AnswersActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.help_slide_in_up);
					
				}
			});
			
			menuShare = (Button)menusDialog.findViewById(R.id.menuShare);
			menuShare.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Shares a plain-text store address through the system chooser.
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.dalbenex.centralvision");
					sendIntent.setType("text/plain");
					AnswersActivity.this.startActivity(Intent.createChooser(sendIntent, "Share App"));
				}
			});
			
			//setting typeface
			pauseText.setTypeface(type);
			menuHome.setTypeface(type);
			menuShare.setTypeface(type);
			menuSoundMute.setTypeface(type);
			menuSoundUnmute.setTypeface(type);
			menuHelp.setTypeface(type);
			
			menusDialog.show();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
	}
    return super.onKeyDown(keycode, event);
}

/**
 * Back goes to TestActivity just as a right swipe does, with no answer recorded and the question
 * number unchanged.
 */
public void onBackPressed(){
	try {
		Intent i = new Intent(this, TestActivity.class);
		this.startActivity(i);
		this.overridePendingTransition(R.anim.left_to_right2, R.anim.right_to_left2);
		finish();
	} catch (Exception e) {
		e.printStackTrace();
	}

}

/**
 * Posts one dismissal of the hint dialog after startTime ms. If one is already pending (mHandler
 * non-null), the call does nothing.
 */
private void createHandler(int startTime){
	try {
		if(mHandler == null){
			mHandler = new Handler();
			mHandler.postDelayed(new Runnable(){
				
			    public void run() {
			    	if(dialog != null){
			    		dialog.dismiss();
			    	}
			    }
			}, startTime);
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
}

/**
 * Removes messages with what 0 from mHandler and drops the handler, which opens createHandler's
 * guard again.
 */
private void removeHandler(){
	try {
		if(mHandler != null){
			mHandler.removeMessages(0);
			mHandler = null;
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
}

@Override
protected void onStart() {
  super.onStart();

  // Analytics session tracking runs only when the analytics_enabled resource is true. onStop
  // checks the same flag, so start and stop stay paired.
  if(getResources().getBoolean(R.bool.analytics_enabled)){
	  EasyTracker.getInstance(this).activityStart(this);
  }
}

@Override
protected void onStop() {
  super.onStop();

  if(getResources().getBoolean(R.bool.analytics_enabled)){
	  EasyTracker.getInstance(this).activityStop(this);
  }
}

@Override
protected void onDestroy() {
	super.onDestroy();
	// Pairs with setActive(true) in onCreate. The pool is released only if playSound created one,
	// which happens when this screen opened on question 0.
	DataHolder.getInstance().setActive(false);
	if(soundPool != null){
		soundPool.release();
	}
}
}
