/*
 * Shows the end-of-test screen. Each eye starts with the smile_2x image; when DataHolder reports
 * is_LEFT_EYE_LONG or is_RIGHT_EYE_LONG, that column gets a grey background, the
 * eyetextnegative_long text and smile_1x. The shared DataHolder state is then cleared and
 * SHOW_HINT set, so both flags must be read before that point. A two-colour banner picked by
 * locale opens a store page. The finish button vibrates, may open RateActivity depending on stored
 * preferences and network state, may show MainActivity's interstitial, and closes the screen;
 * onBackPressed is empty.
 */
package com.dalbenex.centralvision.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbenex.centralvision.R;
import com.dalbenex.centralvision.util.DataHolder;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Locale;

public class ResultActivity extends Activity {

    TextView headTxt, leftEye, rightEye, leftEyeText, rightEyeText;
    Button finish;
    private Typeface typeHelvetica;
    private Typeface typeOSLight;
    int score;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    /**
     * Reloaded from savedTime on each finish click; 0 means no time has been stored.
     */
    private long savedDate;
    private Typeface typeOpenSansItalic;
    private Typeface typeOSsemibold;
    TextView resultDynamicText1;
    TextView linkText;
    Button backBtn;
    private TextView eyeCarePlusText1;
    private TextView eyeCarePlusText2;
    private TextView eyeCarePlusText3;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_result_central_vision);


        // Fonts load in order; if one throws, it and the ones after it stay null, and the
        // setTypeface calls at the end of onCreate receive null.
        try {
            typeHelvetica = Typeface.createFromAsset(getAssets(), "helvetica-neue-bold.ttf");
            typeOSLight = Typeface.createFromAsset(getAssets(), "opensans-light.ttf");
            typeOSsemibold = Typeface.createFromAsset(getAssets(), "opensans-semibold.ttf");
            typeOpenSansItalic = Typeface.createFromAsset(getAssets(), "OpenSans-Italic.ttf");
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // prefs and editor are shared with the finish handler, which reads rated, firstLaunch and
        // savedTime and writes firstLaunch.
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = prefs.edit();

        headTxt = (TextView) findViewById(R.id.headTextFinish);
        leftEye = (TextView)findViewById(R.id.leftEye);
        rightEye = (TextView)findViewById(R.id.rightEye);
        leftEyeText = (TextView)findViewById(R.id.leftEyeText);
        rightEyeText = (TextView)findViewById(R.id.rightEyeText);
        linkText = (TextView)findViewById(R.id.linkTextHeader);
        RelativeLayout column1 = (RelativeLayout) findViewById(R.id.leftcolumn);
        RelativeLayout column2 = (RelativeLayout) findViewById(R.id.rightcolumn);
        ImageView smileLeft = (ImageView) findViewById(R.id.leftEyeImage);
        ImageView smileRight = (ImageView) findViewById(R.id.rightEyeImage);
        // Both eyes start with smile_2x; the branches below replace it only for an eye whose flag
        // is set.
        smileLeft.setImageDrawable(getResources().getDrawable(R.drawable.smile_2x));
        smileRight.setImageDrawable(getResources().getDrawable(R.drawable.smile_2x));

        // Only the text view is null-checked; column1 and smileLeft are used as found.
        if(DataHolder.getInstance().is_LEFT_EYE_LONG())
        {
            if(leftEyeText != null) {
                leftEyeText.setText(R.string.eyetextnegative_long);

                column1.setBackgroundColor(Color.parseColor("#828282"));
                smileLeft.setImageDrawable(null);
                smileLeft.setImageDrawable(getResources().getDrawable(R.drawable.smile_1x));

            }
        }
        // Same treatment for the right column when its flag is set.
        if(DataHolder.getInstance().is_RIGHT_EYE_LONG())
        {
            if(rightEyeText != null) {
                rightEyeText.setText(R.string.eyetextnegative_long);

                column2.setBackgroundColor(Color.parseColor("#828282"));
                smileRight.setImageDrawable(null);
                smileRight.setImageDrawable(getResources().getDrawable(R.drawable.smile_1x));
            }
        }

        // Runs after both eye flags have been read, so whatever clearData resets cannot change
        // what this screen shows; SHOW_HINT is set for the next run.
        DataHolder.getInstance().clearData();
        DataHolder.getInstance().setSHOW_HINT(true);

        // Only a language code of ru, in any case, gets the Russian banner; every other language
        // gets the English one.
        String lang = Locale.getDefault().getLanguage();
        eyeCarePlusText1 = (TextView) findViewById(R.id.eyeCarePlusTextResult1);
        eyeCarePlusText2 = (TextView) findViewById(R.id.eyeCarePlusTextResult2);
        eyeCarePlusText3 = (TextView) findViewById(R.id.eyeCarePlusTextResult3);
        if(lang.equalsIgnoreCase("ru")) {
            SpannableString textRussian = new SpannableString("Зрение Плюс");
            // Span ends are exclusive: 0 to 6 covers the six letters of the first word and 7 to 11
            // the four letters of the second, so the space at index 6 keeps the default style.
            textRussian.setSpan(new ForegroundColorSpan(Color.parseColor("#02baca")), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textRussian.setSpan(new StyleSpan(Typeface.BOLD), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textRussian.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5251")), 7, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textRussian.setSpan(new StyleSpan(Typeface.BOLD), 7, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            eyeCarePlusText1.setText(textRussian);
            // Size 29 is set only for the Russian banner; the English one keeps the layout's size.
            eyeCarePlusText1.setTextSize(29);
        } else {
            SpannableString textEnglish = new SpannableString("EYE CARE PLUS");
            // The text has 13 characters: 0 to 8 styles EYE CARE, including its inner space, in
            // the first colour, 9 to 13 styles PLUS in the second, and the space at index 8 stays
            // plain.
            textEnglish.setSpan(new ForegroundColorSpan(Color.parseColor("#02baca")), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textEnglish.setSpan(new StyleSpan(Typeface.BOLD), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textEnglish.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5251")), 9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textEnglish.setSpan(new StyleSpan(Typeface.BOLD), 9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            eyeCarePlusText1.setText(textEnglish);
        }

        LinearLayout eyeCarePlusLinkResult = (LinearLayout) findViewById(R.id.eyeCarePlusLinkResult);
        eyeCarePlusLinkResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If starting the viewer throws, for example because no app handles the link, the
                // error is only logged.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.dalbenex.eyecareplus")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        finish =(Button) findViewById(R.id.finish);
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(20);
                // A stored savedTime of 0 means none was saved; firstLaunch is then committed as
                // yes, which makes the check below choose RateActivity whenever that check runs.
                savedDate = prefs.getLong("savedTime", 0);
                if (savedDate == 0) {
                    savedDate = System.currentTimeMillis();
                    editor.putString("firstLaunch", "yes");
                    editor.commit();
                }
                // The rating path runs only when rated holds exactly the string false and a
                // network is connected; a missing key reads as empty and skips it.
                if (prefs.getString("rated", "").equals("false") && isNetworkAvailable()) {
                    long currentDate = System.currentTimeMillis();
                    // Elapsed milliseconds are divided by 3,600,000 into whole hours, truncating:
                    // 30 or 48.9 hours both count as within 48, so the screen just finishes; 49
                    // hours, or a firstLaunch of yes, starts RateActivity instead.
                    if (!prefs.getString("firstLaunch", "no").equals("yes")
                            && (currentDate - prefs.getLong("savedTime", 0)) / (1000 * 60 * 60) <= 48) {
                        finish();
                    } else {
                        Intent intent = new Intent(ResultActivity.this, RateActivity.class);
                        startActivity(intent);
                    }
                }
                try{
                    // The static interstitial is shown only when ready; any exception, including
                    // one from a null ad, is logged and ignored.
                    if(MainActivity.interstitialAd.isReady()) {
                        MainActivity.interstitialAd.show();
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }

                // Reached on every path, after any RateActivity start or ad display above.
                finish();
            }
        });

        finish.setTypeface(typeHelvetica);

        leftEyeText.setTypeface(typeOSLight);
        rightEyeText.setTypeface(typeOSLight);

        leftEye.setTypeface(typeHelvetica);

        rightEye.setTypeface(typeHelvetica);

        eyeCarePlusText1.setTypeface(typeHelvetica);
        eyeCarePlusText2.setTypeface(typeOpenSansItalic);
        eyeCarePlusText3.setTypeface(typeOSsemibold);

    }

    /**
     * Returns false without calling super, so this activity reports every key as unhandled and
     * skips Activity's own key handling; with onBackPressed empty, the finish button is the way
     * out.
     */
    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {

        return false;
    }


    @Override
    public void onBackPressed() {

    }

    /**
     * Tracking starts only when the analytics_enabled resource is true; onStop checks the same
     * flag, so start and stop stay paired.
     */
    @Override
    protected void onStart() {
        if(getResources().getBoolean(R.bool.analytics_enabled))  {
            EasyTracker.getInstance(this).activityStart(this);
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(getResources().getBoolean(R.bool.analytics_enabled))  {
            EasyTracker.getInstance(this).activityStop(this);
        }
    }

    /**
     * True only when an active network exists and reports itself connected; no active network
     * gives null and so false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
