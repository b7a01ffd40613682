/*
 * Runs the app's start screen inside a slide-menu activity. It styles the title, wires the menu
 * buttons for mail, sharing, rating and external pages, keeps a sound on/off preference and shows
 * a notice on first launch. The start button stores four question indices in DataHolder and opens
 * a full-screen hint dialog. The dialog's three animated steps chain through their end listeners
 * until a delayed Handler closes it and starts TestActivity. Separately, loadRSSFeedItems tasks
 * fetch feed pages into the secondary menu's endless list, and loadData asks for pages 2 to 4.
 * HINT_ANIMATION_ID, mHandler, URL_TAG and rssItemList carry the state these paths share.
 */
package com.dalbenex.centralvision.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.aretha.slidemenu.SlideMenu;
import com.dalbenex.centralvision.R;
import com.dalbenex.centralvision.adapters.CustomListViewAdapter;
import com.dalbenex.centralvision.adapters.EndlessListView;
import com.dalbenex.centralvision.fragment.BaseSlideMenuActivity;
import com.dalbenex.centralvision.rss.RSSFeed;
import com.dalbenex.centralvision.rss.RSSItem;
import com.dalbenex.centralvision.rss.RSSParser;
import com.dalbenex.centralvision.util.DataHolder;
import com.dalbenex.centralvision.util.Utilities;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.InterstitialAd;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

/**
 * Receives ad callbacks, slide-menu state changes and the endless list's request for more rows;
 * only loadData does real work, and the ad and slide callbacks log or do nothing.
 */
public class MainActivity extends BaseSlideMenuActivity implements AdListener,
        SlideMenu.OnSlideStateChangeListener, EndlessListView.EndlessListener {

    protected SlideMenu menu;
    protected ViewFlipper vf;
    protected ImageView menuIconLeft, menuIconRight, hintImage1, hintImage2,
            hintImage3, hintGrid;
    private Dialog dialog, attentionDialog;
    public Button startBtn;
    private TextView eyeCarePlusText1, eyeCarePlusText2, hintTextTop,
            hintTextNext, hintTextSkip;
    private TextView connText, attentionText1, eyeCarePlusText3;
    private TextView attentionHeader;
    private Button attentionBtn, refreshConn;
    private Typeface type, typeHelveticaBold, typeOpenSansItalic;
    private ProgressDialog pDialog;
    private String language;
    /**
     * Holds the first_run value read before it is overwritten, so it stays true for the whole
     * first launch even though the stored preference is already false.
     */
    private boolean FIRST_RUN_FLAG;
    EndlessListView listView;

    private CheckBox soundCheck;
    public static Button menuUnmute, menuMute;
    /**
     * Cached copy of the mute preference; playSound reads the preference again before each use, so
     * this copy is not relied on for later changes.
     */
    boolean IS_MUTE;

    /**
     * Non-null only while a delayed move to TestActivity is pending or has run; createHandler
     * posts nothing while it is set, so removeHandler must clear it first.
     */
    private Handler mHandler;

    /**
     * Tracks the hint step the user is on, from 0 (first hint) to 3 (grid shown); both the Next
     * button and the animation end listeners write it.
     */
    private int HINT_ANIMATION_ID = 0;
    /**
     * Start offset in milliseconds for hint animations that play on their own: each step waits 40
     * seconds before the next one animates in.
     */
    private int HINT_ANIMATION_TIMEOUT = 40000;
    /**
     * Stays -1 until a clip has been loaded into the pool, and the playback thread skips play()
     * while it is -1.
     */
    private int soundID = -1;
    private SoundPool soundPool;

    private final static String TAG_TITLE = "title";
    private final static String TAG_LINK = "link";
    private final static String TAG_DESCRIPTION = "description";
    private final static String TAG_PUB_DATE = "pubDate";
    private final static String TAG_GUID = "guid";
    private final static String TAG_COMMENTS = "comments";
    private final static String TAG_SLASHCOMMENTS = "slash:comments";
    /**
     * Static page counter for the feed; onCreate sets it to 1 and loadData increments it before
     * each request.
     */
    private static int URL_TAG;

    /**
     * Grows with every finished feed load and is the list that the single adapter instance
     * displays.
     */
    ArrayList<HashMap<String, String>> rssItemList = new ArrayList<HashMap<String, String>>();
    RSSParser rssParser = new RSSParser(this);
    List<RSSItem> rssItems = new ArrayList<RSSItem>();
    RSSFeed rssFeed;

    boolean IS_RATED;
    ImageView mainMenuInfo, mainMenuHelp, mainMenuContact;
    CustomListViewAdapter adapter;
    private LinearLayout startBtnlayout;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    Tracker mGaTracker;
    Tracker v2Tracker;
    Timer t;
    int url_counter = 2;

    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature request comes before super.onCreate because Android only accepts
        // feature requests before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Reset here because the field is static and would otherwise keep the last page number
        // across activity instances.
        URL_TAG = 1;
        menu = getSlideMenu();
        // Without a network nothing is fetched now; the refresh button further down retries the
        // first page.
        if(Utilities.isNetworkAvailable(this)){
            new loadRSSFeedItems()
            .execute("http://news.sampleapp.example/category/eye-exam/macular-degeneration/feed/?paged=%25");
        }
        try {
            type = Typeface.createFromAsset(getAssets(), "ProximaNova-Light.otf");
            typeHelveticaBold = Typeface.createFromAsset(getAssets(),
                    "helvetica-neue-bold.ttf");
            typeOpenSansItalic = Typeface.createFromAsset(getAssets(),
                    "OpenSans-Italic.ttf");
            // Used by playSound to choose the spoken help clip for "hy", "ru" or any other
            // language.
            language = Locale.getDefault().getLanguage();

            prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
            editor = prefs.edit();
            IS_MUTE = prefs.getBoolean("mute", false);
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        String lang = Locale.getDefault().getLanguage();
        eyeCarePlusText1 = (TextView) findViewById(R.id.eyeCarePlusText1);
        eyeCarePlusText2 = (TextView) findViewById(R.id.eyeCarePlusText2);

        if (typeOpenSansItalic != null) {
            eyeCarePlusText2.setTypeface(typeOpenSansItalic);
        }

        // The spans split the title into two words: for the Russian title, indices 0 to 6 cover
        // the first word and 7 to 11 the second, with the space at index 6 left unstyled.
        if (lang.equalsIgnoreCase("ru")) {
            SpannableString textRussian = new SpannableString("ЗРЕНИЕ ПЛЮС");
            textRussian.setSpan(new ForegroundColorSpan(Color.parseColor("#02baca")), 0, 6,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textRussian.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 6,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textRussian.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5251")), 7, 11,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textRussian.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 7, 11,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            eyeCarePlusText1.setText(textRussian);
        } else {
            // For "EYE CARE PLUS", 0 to 8 covers "EYE CARE" in the first colour, and 9 to 13
            // covers "PLUS" in the second colour, skipping the space at index 8.
            SpannableString textEnglish = new SpannableString("EYE CARE PLUS");
            textEnglish.setSpan(new ForegroundColorSpan(Color.parseColor("#02baca")), 0, 8,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textEnglish.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 8,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textEnglish.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5251")), 9, 13,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textEnglish.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 9, 13,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            eyeCarePlusText1.setText(textEnglish);

        }

        // Seeds the "rated" preference as the string "false" only when it has never been stored,
        // so an existing value is never overwritten.
        if (prefs.getString("rated", null) == null) 
        {
            editor.putString("rated", "false");
            editor.commit();	    
        }

        FIRST_RUN_FLAG = prefs.getBoolean("first_run", true);

        // The flag is cleared in storage right away, so the attention dialog shown later in
        // onCreate appears on the first launch only.
        if (FIRST_RUN_FLAG) {
            editor.putBoolean("first_run", false);
            editor.commit();
        }
        mainMenuInfo = (ImageView) findViewById(R.id.mainMenuInfo);
        mainMenuHelp = (ImageView) findViewById(R.id.mainMenuHelp);
        mainMenuContact = (ImageView) findViewById(R.id.mainMenuContact);
        // Builds a mail intent addressed to the support address, with the subject and body taken
        // from string resources.
        mainMenuContact.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL  , new String[]{"support@sampleapp.example"});
                i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.mail_subject));
                i.putExtra(Intent.EXTRA_TEXT   , getResources().getString(R.string.mail_body)); 
                try {
                    // The chooser lets the user pick a mail app; when no activity can take the
                    // intent, a toast reports it instead of the app crashing.
                    startActivity(Intent.createChooser(i, "Send mail..."));
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(MainActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mainMenuInfo
                .setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The analytics event and the dialog sit in separate try blocks, so a
                        // failed tracking call still lets the info dialog open.
                        try {
                            EasyTracker easyTracker = EasyTracker.getInstance(context);
                            easyTracker.send(MapBuilder
                                    .createEvent("ui_action", // Category
                                            "button_press", // Action
                                            "info_button_pressed", // Label
                                            null) // Value
                                            .build());
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                        try {
                            Utilities
                            .createInfoDialog(
                                    MainActivity.this,
                                    Typeface.createFromAsset(
                                            getAssets(),
                                            "ProximaNova-Light.otf"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        mainMenuHelp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    // The custom transition must follow startActivity to apply to this launch.
                    Intent helpActivity = new Intent(MainActivity.this,
                            HelpActivity.class);
                    startActivity(helpActivity);
                    overridePendingTransition(R.anim.slide_in_up,
                            R.anim.help_slide_in_up);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        Button slideMenuLike = (Button) findViewById(R.id.primaryMenuLike);
        // Each of these buttons opens a fixed web page through ACTION_VIEW, and none of them
        // catches the case where no browser is present.
        slideMenuLike.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("https://www.facebook.com/sampleapp")));
            }
        });
        Button slideMenuFollow = (Button) findViewById(R.id.primaryMenuFollow);
        slideMenuFollow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("https://twitter.com/sampleapp")));
            }
        });
        Button slideMenuPlus = (Button) findViewById(R.id.primaryMenuPlus);
        slideMenuPlus.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("https://plus.google.com/+SampleApp/posts")));
            }
        });
        Button slideMenuShare = (Button) findViewById(R.id.primaryMenuShareBtn);
        slideMenuShare.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shares the app's store page as plain text through a chooser.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent
                        .putExtra(Intent.EXTRA_TEXT,
                                "https://play.google.com/store/apps/details?id=com.dalbenex.centralvision");
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Share App"));
            }
        });
        Button slideMenuRate = (Button) findViewById(R.id.primaryMenuRateBtn);
        slideMenuRate.setOnClickListener(new OnClickListener() {
            private boolean SUCCESS_REQUEST = false;

            @Override
            public void onClick(View v) {
                String appName = "com.dalbenex.centralvision";
                // First tries the market: URI, which needs a store app to handle it.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=" + appName)));
                    SUCCESS_REQUEST = true;
                } catch (ActivityNotFoundException anfe) {
                    anfe.printStackTrace();
                }
                // SUCCESS_REQUEST stays false only when the market: intent threw, and in that case
                // the same details page is opened through a web URL.
                if (!SUCCESS_REQUEST) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse("http://play.google.com/store/apps/details?id="
                                        + appName)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SUCCESS_REQUEST = false;
                }

            }
        });

        // All of these typeface calls are skipped when the font asset failed to load, so the
        // buttons keep their default font.
        if (type != null) {
            slideMenuLike.setTypeface(type);
            slideMenuRate.setTypeface(type);
            slideMenuPlus.setTypeface(type);
            slideMenuFollow.setTypeface(type);
            slideMenuShare.setTypeface(type);
        }

        startBtnlayout = (LinearLayout) findViewById(R.id.starBtnLayout);

        menuIconLeft = (ImageView) findViewById(R.id.menu_icon_left);
        menuIconRight = (ImageView) findViewById(R.id.menu_icon_right);

        menuIconLeft.setClickable(true);
        menuIconLeft.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both icons open the same slide menu and differ only in the first argument to
                // open; a tap while the menu is already open does nothing.
                if (!menu.isOpen()) {
                    menu.open(false, true);
                }
            }
        });

        menuIconRight.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!menu.isOpen()) {
                    menu.open(true, true);
                }
            }
        });

        // The checkbox means "sound on", so it is the inverse of the stored "mute" flag; checking
        // it stores mute=false and unchecking it stores mute=true.
        soundCheck = (CheckBox) findViewById(R.id.chkSound);
        IS_MUTE = prefs.getBoolean("mute", false);
        if (IS_MUTE) {
            soundCheck.setChecked(false);
        } else {
            soundCheck.setChecked(true);
        }
        soundCheck
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {

                        if (isChecked) {
                            editor.putBoolean("mute", false);
                            editor.commit();
                        } else {
                            editor.putBoolean("mute", true);
                            editor.commit();
                        }
                    }
                });
        startBtn = (Button) findViewById(R.id.startImage);
        startBtn.setTypeface(type);

        startBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                Vibrator mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                mVibrator.vibrate(20);

                // Builds four question indices that alternate between the pool {0,1} and the pool
                // {2,3,4}. For example, shuffles giving [1,0] and [4,2,3] add 1 and 4, and
                // reshuffles giving [1,0] and [3,4,2] add 1 and 3, so arr is [1,4,1,3]. Because of
                // the reshuffle, values can repeat.
                ArrayList<Integer> array1 = new ArrayList<Integer>();
                array1.add(0);
                array1.add(1);
                Collections.shuffle(array1);

                ArrayList<Integer> array2 = new ArrayList<Integer>();
                array2.add(2);
                array2.add(3);
                array2.add(4);
                Collections.shuffle(array2);

                ArrayList<Integer> arr = new ArrayList<Integer>();
                arr.add(array1.get(0));
                arr.add(array2.get(0));
                Collections.shuffle(array1);
                Collections.shuffle(array2);
                arr.add(array1.get(0));
                arr.add(array2.get(0));

                // The chosen order is handed over through the DataHolder singleton, which the test
                // screen can read after createHandler starts it.
                DataHolder.getInstance().setQuestions(arr);


                // The hint dialog can't be cancelled by back or an outside touch, so it closes
                // only through the Handler that createHandler posts.
                dialog = new Dialog(MainActivity.this, R.style.Theme_CustomDialog);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // Keeps the screen on while the hints wait out their 40-second offsets.
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                dialog.setContentView(R.layout.popup_hint);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
                hintTextTop = (TextView) dialog.findViewById(R.id.hintTextTop);
                vf = (ViewFlipper) dialog.findViewById(R.id.viewFlipper);

                try {
                    // Starts the automatic hint sequence: the first step animates after
                    // HINT_ANIMATION_TIMEOUT, and each end listener chains the next step.
                    firstHintAnimation(HINT_ANIMATION_TIMEOUT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hintTextNext = (TextView) dialog.findViewById(R.id.hintTextNext);
                LinearLayout hintLayout = (LinearLayout) dialog
                        .findViewById(R.id.hintLayout);

                hintTextNext.setTypeface(type);
                hintTextNext.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Next skips the wait of the current step by replaying it with offset 0.
                        // For example, at ID 1 it runs secondHintAnimation(0) and sets ID 2. At ID
                        // 3, after the grid is shown, it schedules the move to TestActivity 300 ms
                        // later, and any other value resets to 0.
                        switch (HINT_ANIMATION_ID) {
                            case 0:
                                firstHintAnimation(0);
                                HINT_ANIMATION_ID = 1;
                                break;
                            case 1:
                                secondHintAnimation(0);
                                HINT_ANIMATION_ID = 2;
                                break;
                            case 2:
                                thirdHintAnimation(0);
                                HINT_ANIMATION_ID = 3;
                                break;
                            case 3:
                                // removeHandler clears mHandler first, because createHandler only
                                // posts when mHandler is null.
                                removeHandler();
                                createHandler(300);
                                break;
                            default:
                                HINT_ANIMATION_ID = 0;
                                break;
                        }

                    }
                });

                hintTextSkip = (TextView) dialog.findViewById(R.id.hintTextSkip);
                hintTextSkip.setTypeface(type);
                hintTextSkip.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Skip leaves at any step: it drops the stored handler reference and posts
                        // the move to TestActivity in 300 ms.
                        removeHandler();
                        createHandler(300);
                    }
                });

                hintImage1 = (ImageView) dialog.findViewById(R.id.hintImage1);
                hintImage2 = (ImageView) dialog.findViewById(R.id.hintImage2);
                hintImage3 = (ImageView) dialog.findViewById(R.id.hintImage3);
                hintGrid = (ImageView) dialog.findViewById(R.id.hintGrid);

                // setting hint dialog background;
                GradientDrawable gd = (GradientDrawable) getResources()
                        .getDrawable(R.drawable.gradient_green);

                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // Scales the radial gradient to screen density. For example, a high-density screen
                // gets a radius of 550 and an extra-high one gets 700, while densities not listed
                // here fall back to 500.
                switch (metrics.densityDpi) {
                    case DisplayMetrics.DENSITY_LOW:
                        gd.setGradientRadius(250.0f);
                        break;
                    case DisplayMetrics.DENSITY_MEDIUM:
                        gd.setGradientRadius(400.0f);
                        break;
                    case DisplayMetrics.DENSITY_HIGH:
                        gd.setGradientRadius(550.0f);
                        break;
                    case DisplayMetrics.DENSITY_XHIGH:
                        gd.setGradientRadius(700.0f);
                        break;
                    case DisplayMetrics.DENSITY_XXHIGH:
                        gd.setGradientRadius(1000.0f);
                        break;
                    default:
                        gd.setGradientRadius(500.0f);
                        break;
                }

                try {
                    // The same gradient is also stored in DataHolder, so later screens can reuse
                    // this background.
                    DataHolder.getInstance().setGD(gd);
                    hintLayout.setBackgroundDrawable(gd);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                dialog.show();

                // Set dialog full screen
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                // Copies the dialog window's current attributes and then widens width and height
                // to match the parent, so the hint dialog fills the screen.
                Window window = dialog.getWindow();
                lp.copyFrom(window.getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(lp);


                // Requests a new interstitial ad each time a test starts; the AdListener callbacks
                // below only log the result.
                try {
                    AdRequest adRequest = new AdRequest();
                    interstitialAd.loadAd(adRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });

        connText = (TextView) findViewById(R.id.noInternetConn);
        connText.setTypeface(type);
        refreshConn = (Button) findViewById(R.id.refreshConn);
        refreshConn.setTypeface(type);
        refreshConn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast appears as soon as the task is started, before any feed items arrive.
                if (Utilities.isNetworkAvailable(MainActivity.this)) {
                    new loadRSSFeedItems()
                    .execute("http://news.sampleapp.example/category/eye-exam/macular-degeneration/feed/?paged=%25");
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.internetToast), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.noInternetToast), Toast.LENGTH_SHORT).show();
                }
            }
        });

        TextView titleCommunity = (TextView) findViewById(R.id.titleCommunity);
        TextView titleSetting = (TextView) findViewById(R.id.titleSetting);
        TextView titleMenu = (TextView) findViewById(R.id.titleMenu);
        TextView menuSound = (TextView) findViewById(R.id.menuSound);
        TextView menuVersion = (TextView) findViewById(R.id.menuVersion);
        TextView menuSite = (TextView) findViewById(R.id.menuSite);
        TextView menuPowered = (TextView) findViewById(R.id.menuPowered);
        TextView secMenuHeader = (TextView) findViewById(R.id.secondaryMenuHeadertext);

        if (type != null) {
            secMenuHeader.setTypeface(type);
            titleCommunity.setTypeface(type);
            titleSetting.setTypeface(type);
            titleMenu.setTypeface(type);
            menuSound.setTypeface(type);
            menuVersion.setTypeface(type);
            menuSite.setTypeface(type);
            menuPowered.setTypeface(type);
            // The start button and the title get the bold font here instead of the one set
            // earlier, but only when the light font loaded.
            startBtn.setTypeface(typeHelveticaBold);
            eyeCarePlusText1.setTypeface(typeHelveticaBold);

        }
        LinearLayout eyeCareLink = (LinearLayout) findViewById(R.id.primaryMenuApps);
        eyeCareLink.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("https://play.google.com/store/apps/details?id=com.dalbenex.eyecareplus")));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Shows the notice only when FIRST_RUN_FLAG is true.
        try {
            showAttentionDialog();
        } catch (Exception e2) {
            e2.printStackTrace();
        }


        try {
            // The ad object is stored in a static field and uses this activity as its listener.
            interstitialAd = new InterstitialAd(this, "YOUR_AD_UNIT_ID");
            interstitialAd.setAdListener(this);
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        GoogleAnalytics.getInstance(this).getTracker("YOUR_TRACKING_ID");

        // Sends an app-view hit with a fixed screen name by setting the raw hit parameters for
        // type and screen directly.
        Tracker tracker = GoogleAnalytics.getInstance(this).getTracker("YOUR_TRACKING_ID");
        HashMap<String, String> hitParameters = new HashMap<String, String>();
        hitParameters.put("&t", "appview");
        hitParameters.put("&cd", "MainActivity (Start Screen) ");
        tracker.send(hitParameters);

    }

    private static final String LOG_TAG = "InterstitialSample";
    /**
     * The interstitial ad
     */
    public static InterstitialAd interstitialAd;

    /**
     * Sends a "play_button" analytics event; a failed tracking call is only printed and never
     * reaches the caller.
     */
    public void onClick(View v) {
        try {
            EasyTracker easyTracker = EasyTracker.getInstance(this);
            // MapBuilder.createEvent().build() returns a Map of event fields and values
            // that are set and sent with the hit.
            easyTracker.send(MapBuilder
                    .createEvent("ui_action", // Category
                            "button_press", // Action
                            "play_button", // Label
                            null) // Value
                            .build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main, menu);
        // Returning false keeps the options menu from being shown, even though it was inflated.
        return false;

    }

    public void onResume() {
        super.onResume();
    }

    private void showAttentionDialog() {
        // Set Dialog Header
        if (FIRST_RUN_FLAG) {
            // Builds and shows the notice dialog only on the first launch, so attentionDialog
            // stays null on every later launch.
            attentionDialog = new Dialog(MainActivity.this);
            attentionDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            attentionDialog.setContentView(getLayoutInflater().inflate(R.layout.attention_layout, null));
            attentionDialog.setCanceledOnTouchOutside(false);
            attentionHeader = (TextView) attentionDialog.findViewById(R.id.attention);
            attentionHeader.setTypeface(type);
            attentionText1 = (TextView) attentionDialog.findViewById(R.id.attentionText);
            attentionText1.setTypeface(type);
            attentionBtn = (Button) attentionDialog
                    .findViewById(R.id.buttonAttention);
            attentionBtn.setTypeface(type);
            attentionDialog.show();
        }

    }

    public Context getMainContext() {
        return this;
    }

    public void closeAttention(View v) {
        // The null check covers launches where the notice was never created.
        if (attentionDialog != null) {
            attentionDialog.dismiss();
        }
    }

    /**
     * Posts one delayed task that closes the hint dialog, resets HINT_ANIMATION_ID to 0 for the
     * next run and opens TestActivity. A second call while mHandler is still set posts nothing.
     */
    private void createHandler(int custom_delay) {

        try {
            if (mHandler == null) {
                mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        HINT_ANIMATION_ID = 0;
                        Intent intent = new Intent(MainActivity.this, TestActivity.class);
                        startActivity(intent);
                    }
                }, custom_delay);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears the pending message and forgets the handler, so the next createHandler call can
     * schedule again.
     */
    private void removeHandler() {
        try {
            if (mHandler != null) {
                mHandler.removeMessages(0);
                mHandler = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/* Interstitial banner implementation */

    /**
     * When an interstitial is finished displaying on the screen we will return
     * to the activity that is in charge of the screen,
     */
    public void onDismissScreen(Ad ad) {
        Log.d(LOG_TAG, "onDismissScreen");
    }

    /** If an interstitial ad fails to load then we will find out about it here */
    public void onFailedToReceiveAd(Ad ad, ErrorCode error) {
        // The error code is only logged, and no reload is attempted until the start button is
        // pressed again.
        String message = "onFailedToReceiveAd (" + error + ")";
        Log.d(LOG_TAG, message);
    }

    /**
     * If the interstitial ad takes the user to another app then we may find
     * out about it here.
     */
    public void onLeaveApplication(Ad ad) {
        Log.d(LOG_TAG, "onLeaveApplication");
    }

    /** When an interstitial is shown onscreen this method will be fired */
    public void onPresentScreen(Ad ad) {
        Log.d(LOG_TAG, "onPresentScreen");
    }

    /** We will receive the event that says the interstitial has loaded */
    public void onReceiveAd(Ad ad) {
        Log.d(LOG_TAG, "onReceiveAd");

    }
	
	/* Interstitial banner implementation end */

    /** GA START */
    @Override
    public void onStart() {
        // activityStart here pairs with activityStop in onStop, so analytics sees this screen's
        // visible lifetime.
        super.onStart();
        // Get an Analytics tracker to report app starts & uncaught exceptions etc.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the analytics tracking
        EasyTracker.getInstance(this).activityStop(this);
    }

    /** GA END */

	/* Hint animation methods */

    // show first instruction
    private void firstHintAnimation(int custom_offset) {
        // The step fades in over 400 ms after custom_offset. When it ends, the listener moves to
        // ID 1 and queues the second step with the full 40-second offset.
        Animation firstAnimation = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.hint_anim);
        firstAnimation.setDuration(400);
        firstAnimation.setStartOffset(custom_offset);
        firstAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                HINT_ANIMATION_ID = 1;
                secondHintAnimation(HINT_ANIMATION_TIMEOUT);
            }
        });
        if (vf != null) {
            vf.setAnimation(firstAnimation);
            vf.startAnimation(firstAnimation);
        }
    }

    // show second instruction
    private void secondHintAnimation(int custom_offset) {
        // Changes the text and image at once; only the entrance animation waits for custom_offset.
        hintTextTop.setText(R.string.hint_swipe);
        hintImage1.setVisibility(View.GONE);
        hintImage2.setVisibility(View.VISIBLE);

        Animation secondAnimation = AnimationUtils.loadAnimation(this,
                R.anim.hint_anim);
        secondAnimation.setDuration(400);
        secondAnimation.setStartOffset(custom_offset);
        secondAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Moves to step 2 and queues the third hint with the 40-second offset.
                HINT_ANIMATION_ID = 2;
                thirdHintAnimation(HINT_ANIMATION_TIMEOUT);
            }
        });
        if (vf != null) {
            vf.setAnimation(secondAnimation);
            vf.startAnimation(secondAnimation);
        }
    }

    // show third instruction, then the grid and the help sound
    private void thirdHintAnimation(int custom_offset) {
        // Replaces the second image with the third and starts the last animated step.
        hintTextTop.setText(R.string.hint_right);
        hintImage2.setVisibility(View.GONE);
        hintImage3.setVisibility(View.VISIBLE);

        Animation thirdAnimation = AnimationUtils.loadAnimation(this,
                R.anim.hint_anim);
        thirdAnimation.setDuration(400);
        thirdAnimation.setStartOffset(custom_offset);
        thirdAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @SuppressLint("NewApi")
            @Override
            public void onAnimationEnd(Animation arg0) {
                // Final state: the grid replaces the third image, HINT_ANIMATION_ID becomes 3, and
                // the spoken help plays, so the next tap on Next or Skip leaves for the test.
                HINT_ANIMATION_ID = 3;
                hintTextTop.setText(R.string.hint_text);
                hintImage3.setVisibility(View.GONE);
                hintGrid.setVisibility(View.VISIBLE);
                playSound();

            }
        });
        if (vf != null) {
            vf.setAnimation(thirdAnimation);
            vf.startAnimation(thirdAnimation);
        }
    }

    /* Hint animation methods end */

    private void playSound() {
        // Reads the mute preference again, so a change made in the slide menu since launch is
        // honoured.
        IS_MUTE = prefs.getBoolean("mute", false);
        if (!IS_MUTE) {
            try {
                final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // The pool of the previous run is released before a new one is made.
                if (soundPool != null) {
                    // Releases the pool from the previous run before creating a new one, so each
                    // playback holds only one pool.
                    soundPool.release();
                }
                // Allows up to 10 streams on the music stream, and picks the clip by the language
                // read in onCreate.
                soundPool = new SoundPool(10,
                        AudioManager.STREAM_MUSIC, 0);
                if (language.equalsIgnoreCase("hy")) {
                    soundID = soundPool.load(this, R.raw.help_am, 1);
                } else if (language.equalsIgnoreCase("ru")) {
                    soundID = soundPool.load(this, R.raw.help_ru, 1);
                } else {
                    soundID = soundPool.load(this, R.raw.help, 1);
                }
                // SoundPool loads asynchronously, so the thread waits one second to give the clip
                // time to load before play is called.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Uses the music stream's current volume for both channels, with priority
                        // 1, no loop and normal rate.
                        float volume = audioManager
                                .getStreamVolume(AudioManager.STREAM_MUSIC);
                        if (soundID != -1) {

                            soundPool.play(soundID, volume, volume, 1, 0, 1f);
                        }
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onContentChanged() {
        // Assigns each of the three layouts its slide role and then registers this activity for
        // slide state changes, which both callbacks below ignore.
        super.onContentChanged();
        setSlideRole(R.layout.layout_primary_menu);
        setSlideRole(R.layout.layout_secondary_menu);
        setSlideRole(R.layout.activity_main);
        getSlideMenu().setOnSlideStateChangeListener(this);
    }

    @Override
    public void onSlideOffsetChange(float offsetPercent) {

    }

    @Override
    public void onSlideStateChange(int slideState) {
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Background Async Task to load RSS feed items into the secondary menu list
     * */
    class loadRSSFeedItems extends AsyncTask<String, String, String> {
        // Associative array that we'll use to return data formatting it for a adapter
        List<HashMap<String, String>> rssItemListForAdapter = Collections.synchronizedList(new ArrayList<HashMap<String, String>>());
        /**
         * Before starting background thread show the list's loading view
         * */
        @Override
        protected void onPreExecute() {
            // Each task looks up the list again, registers this activity as its endless listener
            // and shows the loading row while the page downloads.
            try {
                super.onPreExecute();
                listView = (EndlessListView) findViewById(R.id.secondaryMenuListview);
                listView.setListener(MainActivity.this);
                listView.setLoadingView(R.layout.loading_layout);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected String doInBackground(String... args) {
            try {
                // Only the first argument is used, and it is the full page URL.
                String rss_url = args[0];

                // Replaces the shared rssItems field with this page's items; the maps built below
                // go into this task's own list.
                rssItems = rssParser.getRSSFeedItems(rss_url, MainActivity.this);

                for (RSSItem item : rssItems) {
                    HashMap<String, String> map = new HashMap<String, String>();

                    // adding each child node to HashMap key => value
                    map.put(TAG_TITLE, item.getTitle());
                    map.put(TAG_LINK, item.getLink());
                    map.put(TAG_PUB_DATE, item.getPubdate());
                    String description = item.getDescription();
                    // Descriptions longer than 100 characters are cut to their first 97 characters
                    // plus "..", so a 150-character description becomes 99 characters.
                    if (description.length() > 100) {
                        description = description.substring(0, 100 - 3) + "..";
                    }
                    map.put(TAG_DESCRIPTION, description);
                    map.put(TAG_COMMENTS, item.getComments());
                    map.put(TAG_SLASHCOMMENTS,item.getSlashComments());

                    // adding HashList to ArrayList
                    rssItemListForAdapter.add(map);
                }

            } catch (Exception e) {
                // An exception ends the loop but keeps the maps already added, so onPostExecute
                // still shows a partial page.
                e.printStackTrace();
            }
            // The result is not used; onPostExecute reads the task's own list instead.
            return null;
        }

        /**
         * After completing background task add the items to the list
         * **/
        @Override
        protected void onPostExecute(String args) {
            // onPostExecute already runs on the UI thread, so runOnUiThread runs this block right
            // away.
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Appends this page to the shared backing list, so earlier pages stay in
                        // place.
                        rssItemList.addAll(rssItemListForAdapter);
                        // The adapter is created on the first load that reaches this point and
                        // reused afterwards, so later pages only need notifyDataSetChanged.
                        if (adapter == null) {
                            adapter = new CustomListViewAdapter(MainActivity.this, rssItemList);
                            listView.setAdapter(adapter);
                        }
                        listView.removeLoadingView(R.layout.loading_layout);
                        adapter.notifyDataSetChanged();
                        listView.invalidate();
                        listView.requestLayout();
                        // The connection message and refresh button are hidden only once at least
                        // one item exists; an empty result leaves the visibility as it was.
                        if (!rssItemList.isEmpty()) {
                            listView.setVisibility(View.VISIBLE);
                            connText.setVisibility(View.GONE);
                            refreshConn.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }



    @Override
    public void loadData() {
        try {
            // Called by the endless list when it wants more rows. With URL_TAG starting at 1, the
            // calls fetch pages 2, 3 and 4. The fourth call makes it 5 and shows the footer view
            // instead of fetching.
            URL_TAG++;
            if (URL_TAG < 5) {
                new loadRSSFeedItems()
                        .execute("http://news.sampleapp.example/category/eye-exam/macular-degeneration/feed/?paged="+String.valueOf(URL_TAG));
            } else {
                listView.setLoadingView(R.layout.listview_footer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
