/*
 * Runs one test screen. A full-screen custom view draws a centred dot and a square grid; the
 * current question code from DataHolder sets the colours, and screen density sets the grid
 * spacing. A left swipe, or a timer after five seconds, moves to AnswersActivity unless DataHolder
 * reports isActive; a second timer at four seconds swaps in a listener that ignores swipes. The
 * menu dialog and the back-key confirmation both remove the timers first, and their exit actions
 * clear DataHolder. The mute choice is kept in default preferences under mute.
 */
package com.dalbenex.centralvision.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dalbenex.centralvision.R;
import com.dalbenex.centralvision.util.DataHolder;
import com.dalbenex.centralvision.util.OnSwipeTouchListener;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.ArrayList;

public class TestActivity extends Activity {


    /**
     * Created before onCreate reads the questions fields; its constructor assigns questions and
     * questionNumber itself.
     */
    private DrawView drawView;
    /**
     * Shared with DrawView, which reads questions.get(questionNumber) to pick its paint colour.
     */
    private ArrayList<Integer> questions;
    private int questionNumber;
    Context context = this;
    /**
     * handler runs the four-second swipe cutoff and mHandler the five-second move to the answers;
     * removeHandler sets both to null.
     */
    private Handler handler;
    private Typeface type;

    Dialog menusDialog;

    private Button menuHome;
    private Button menuShare;
    private Button menuSoundMute;
    private Button menuSoundUnmute;
    private Button menuHelp;
    private TextView pauseText;
    private Handler mHandler;
    /**
     * Mirrors the mute preference; read in onCreate and flipped by either sound button.
     */
    private boolean IS_MUTE;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    /**
     * Grid spacing and dot size in pixels; onCreate replaces it with a density-based value before
     * the view is first drawn.
     */
    private int gridSize = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        drawView = new DrawView(this);
        questions = DataHolder.getInstance().getQuestions();
        questionNumber = DataHolder.getInstance().getQuestionNumber();

        // Background per question code: 1 gets white so its black paint shows, and every other
        // code, unknown ones included, gets black. A null list skips this step.
        if (questions != null) {
            switch (questions.get(questionNumber)) {
                case 0:
                    drawView.setBackgroundColor(android.graphics.Color.BLACK);
                    break;
                case 1:
                    drawView.setBackgroundColor(android.graphics.Color.WHITE);
                    break;
                case 2:
                    drawView.setBackgroundColor(android.graphics.Color.BLACK);
                    break;
                case 3:
                    drawView.setBackgroundColor(android.graphics.Color.BLACK);
                    break;
                case 4:
                    drawView.setBackgroundColor(android.graphics.Color.BLACK);
                    break;
                default:
                    drawView.setBackgroundColor(android.graphics.Color.BLACK);
            }
        }

        setContentView(drawView);
        // Keeps the screen on while the grid is shown.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Font and preferences share one try; if the font load throws, prefs and editor stay null
        // and IS_MUTE keeps false.
        try{
            type = Typeface.createFromAsset(getAssets(), "ProximaNova-Light.otf");
            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            editor = prefs.edit();
            IS_MUTE = prefs.getBoolean("mute", false);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Until the four-second timer replaces this listener, a left swipe anywhere on the grid
        // goes to the answers.
        drawView.setOnTouchListener(new OnSwipeTouchListener() {
            @Override
            public void onSwipeLeft() {
                showAnswers();
            }
        });

        DisplayMetrics metrics= new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Spacing per density bucket: low 10, medium 15, high 23, xhigh and tv 30, xxhigh 35, and
        // 30 for any other bucket.
        switch(metrics.densityDpi)
        {
            case DisplayMetrics.DENSITY_LOW:
                gridSize = 10;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                gridSize = 15;
                break;
            case DisplayMetrics.DENSITY_TV:
                gridSize = 30;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                gridSize = 23;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                gridSize = 30;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                gridSize = 35;
                break;
            default:
                gridSize = 30;
        }

        // Both timers start only after the view and swipe listener are in place.
        createHandler();


    }

    /**
     * Leaves only when DataHolder.isActive() is false; otherwise a swipe or the timer has no
     * effect. On leaving it starts AnswersActivity with the slide animations and finishes, so this
     * screen is not kept on the back stack.
     */
    private void showAnswers(){

        try {
            if (!DataHolder.getInstance().isActive()) {
                Intent i = new Intent(TestActivity.this, AnswersActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                finish();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        // Only the menu key opens the dialog; every key, the menu key included, still reaches
        // super.onKeyDown at the end.
        if(keycode == KeyEvent.KEYCODE_MENU) {
            // Timers are removed first so the five-second move to the answers does not fire behind
            // the open menu.
            removeHandler();

            // Records a menu-press event through EasyTracker.
            EasyTracker easyTracker = EasyTracker.getInstance(context);
            easyTracker.send(MapBuilder.createEvent("ui_action", "button_press", "menu_button_pressed", null).build());
            try {
                menusDialog = new Dialog(this);
                menusDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                menusDialog.setCanceledOnTouchOutside(true);
                menusDialog.setContentView(getLayoutInflater().inflate(R.layout.menu_layout, null));
                // Pressing the menu key again while the dialog is up closes it and consumes the
                // event; other keys are passed on.
                menusDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_MENU
                                && event.getAction() == KeyEvent.ACTION_DOWN) {
                            if(menusDialog.isShowing())
                                menusDialog.dismiss();
                            return true;
                        } else
                            return false;
                    }
                });
                menusDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


                pauseText = (TextView) menusDialog.findViewById(R.id.pauseTitle);

                menuHome = (Button) menusDialog.findViewById(R.id.menuHome);
                // Home clears DataHolder and sets SHOW_HINT before finishing, the same reset as
                // the back-key dialog's confirm button.
                menuHome.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DataHolder.getInstance().clearData();
                        DataHolder.getInstance().setSHOW_HINT(true);
                        menusDialog.dismiss();
                        finish();

                    }
                });


                menuSoundMute = (Button) menusDialog.findViewById(R.id.menuSoundMute);
                menuSoundUnmute = (Button) menusDialog.findViewById(R.id.menuSoundUnmute);
                // Exactly one sound button is visible: mute while sound is on, unmute while muted.
                if(!IS_MUTE){
                    menuSoundMute.setVisibility(View.VISIBLE);
                    menuSoundUnmute.setVisibility(View.INVISIBLE);
                } else {
                    menuSoundMute.setVisibility(View.INVISIBLE);
                    menuSoundUnmute.setVisibility(View.VISIBLE);
                }
                // Both sound buttons run the same toggle, so whichever one is visible flips
                // IS_MUTE, swaps the visibility and commits the new value under mute.
                menuSoundMute.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!IS_MUTE){
                            menuSoundMute.setVisibility(View.INVISIBLE);
                            menuSoundUnmute.setVisibility(View.VISIBLE);
                            IS_MUTE = true;
                            editor.putBoolean("mute", true);
                            editor.commit();
                        } else {
                            menuSoundMute.setVisibility(View.VISIBLE);
                            menuSoundUnmute.setVisibility(View.INVISIBLE);
                            IS_MUTE = false;
                            editor.putBoolean("mute", false);
                            editor.commit();
                        }
                    }
                });

                // Same toggle as menuSoundMute; change both together so they stay in step.
                menuSoundUnmute.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!IS_MUTE){
                            menuSoundMute.setVisibility(View.INVISIBLE);
                            menuSoundUnmute.setVisibility(View.VISIBLE);
                            IS_MUTE = true;
                            editor.putBoolean("mute", true);
                            editor.commit();
                        } else {
                            menuSoundMute.setVisibility(View.VISIBLE);
                            menuSoundUnmute.setVisibility(View.INVISIBLE);
                            IS_MUTE = false;
                            editor.putBoolean("mute", false);
                            editor.commit();
                        }
                    }
                });

                menuHelp = (Button) menusDialog.findViewById(R.id.menuHelp);
                // Sets SHOW_HINTS and opens HelpActivity over this screen without finishing it;
                // the timers stay removed.
                menuHelp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DataHolder.getInstance().setSHOW_HINTS(true);
                        menusDialog.dismiss();
                        Intent helpActivity = new Intent(TestActivity.this, HelpActivity.class);
                        startActivity(helpActivity);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.help_slide_in_up);
                    }
                });

                menuShare = (Button) menusDialog.findViewById(R.id.menuShare);
                // Shares the app's store link as plain text through the system chooser; the menu
                // dialog stays open.
                menuShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.dalbenex.centralvision");
                        sendIntent.setType("text/plain");
                        startActivity(Intent.createChooser(sendIntent, "Share App"));
                    }
                });

                // type is null if the font failed to load, in which case these views keep their
                // default face.
                pauseText.setTypeface(type);
                menuHome.setTypeface(type);
                menuShare.setTypeface(type);
                menuSoundMute.setTypeface(type);
                menuSoundUnmute.setTypeface(type);
                menuHelp.setTypeface(type);

                // Any exception while building the dialog is logged and no dialog appears, but the
                // timers stay removed.
                menusDialog.show();

            } catch (Exception e){
                e.printStackTrace();
            }


        }
        return super.onKeyDown(keycode, event);
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly: timers are removed and a confirmation dialog is
        // shown instead.
        removeHandler();
        try {

            final Dialog dialog = new Dialog(context);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog);
            dialog.show();
            TextView dialogText = (TextView) dialog.findViewById(R.id.popupInfoTextView);
            dialogText.setTypeface(type);

            Button dialogPositive = (Button) dialog.findViewById(R.id.popup_yes);
            dialogPositive.setTypeface(type);
            dialogPositive.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {

                    // Confirming clears DataHolder and sets SHOW_HINT before finishing, matching
                    // the menu's home button.
                    DataHolder.getInstance().clearData();
                    DataHolder.getInstance().setSHOW_HINT(true);
                    dialog.dismiss();
                    finish();
                }
            });


            // if decline button is clicked, close the custom dialog
            Button dialogNegative = (Button) dialog.findViewById(R.id.popup_no);
            dialogNegative.setTypeface(type);
            dialogNegative.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    // Close dialog
                    dialog.dismiss();
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Removes pending timer messages before the activity is torn down.
        removeHandler();
        super.onDestroy();
    }

    /**
     * The 4000 ms callback swaps in a listener with an empty onSwipeLeft, so swipes after four
     * seconds do nothing; the 5000 ms callback then calls showAnswers. mHandler is scheduled only
     * when it is null.
     */
    private void createHandler() {

        try {
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    drawView.setOnTouchListener(new OnSwipeTouchListener() {
                        public void onSwipeLeft() {

                        }

                    });

                }
            }, 4000);
            if(mHandler == null){
                mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    public void run() {

                        showAnswers();

                    }
                }, 5000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Calls removeMessages(0) on each existing handler and then nulls it, so a second call finds
     * nothing to remove.
     */
    private void removeHandler(){
        try {
            if(mHandler != null){
                mHandler.removeMessages(0);
                mHandler = null;
            }
            if(handler != null){
                handler.removeMessages(0);
                handler = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the activity's gridSize and questions fields, so it must be an inner class of
     * TestActivity.
     */
    class DrawView extends View {

        Paint paint = new Paint();

        public DrawView(Context context) {
            super(context);
            // Sets the outer activity's questions and questionNumber, which onCreate then reads
            // again.
            questions = DataHolder.getInstance().getQuestions();
            questionNumber = DataHolder.getInstance().getQuestionNumber();


            // Paint colour per question code: 0 white, 1 black, 2 red, 3 blue, 4 yellow. Any other
            // code keeps Paint's default black and sets a black background, as onCreate's default
            // branch also does.
            if (questions != null) {
                switch (questions.get(questionNumber)) {
                    case 0:
                        paint.setColor(Color.WHITE);
                        break;
                    case 1:
                        paint.setColor(Color.BLACK);
                        break;
                    case 2:
                        paint.setColor(Color.RED);
                        break;
                    case 3:
                        paint.setColor(Color.BLUE);
                        break;
                    case 4:
                        paint.setColor(Color.YELLOW);
                        break;
                    default:
                        setBackgroundColor(android.graphics.Color.BLACK);
                }
            }
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Dot radius is gridSize/3 with integer division: 30 gives 10, 23 gives 7 and 35 gives
            // 11.
            canvas.drawCircle(canvas.getWidth()/2, canvas.getHeight()/2, gridSize/3, paint);

            // Grid lines from the centre towards the top and left edges
            for(int x = canvas.getWidth()/2; x > 0; x -= gridSize){
                // With width 1080 and spacing 30, x runs 540, 510, ..., 30; x = 0 is never drawn
                // because the loop needs x > 0.
                canvas.drawLine(x, 0, x, canvas.getHeight(), paint);
            }
            // Rows step the same way: with height 1920 and spacing 30, y runs 960, 930, ..., 30.
            for(int y = canvas.getHeight()/2; y > 0; y -= gridSize){
                canvas.drawLine(0, y, canvas.getWidth(), y, paint);
            }

            // Grid lines from the centre towards the bottom and right edges
            for(int x = canvas.getWidth()/2; x < canvas.getWidth(); x += gridSize){
                // Starts again at the centre, so the centre column is drawn by both loops; with
                // width 1080 this adds 540, 570, ..., 1050.
                canvas.drawLine(x, 0, x, canvas.getHeight(), paint);
            }
            for(int y = canvas.getHeight()/2; y < canvas.getHeight(); y += gridSize){
                // With height 1920 this adds 960, 990, ..., 1890, drawing the centre row a second
                // time.
                canvas.drawLine(0, y, canvas.getWidth(), y, paint);
            }

        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Tracking starts, and stops in onStop, only when analytics_enabled is true.
        if(getResources().getBoolean(R.bool.analytics_enabled))  {
            EasyTracker.getInstance(this).activityStart(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(getResources().getBoolean(R.bool.analytics_enabled))  {
            EasyTracker.getInstance(this).activityStop(this);
        }
    }
}
