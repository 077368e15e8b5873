/*
 * Base screen class that every screen builds on: it loads a shared session, styles the toolbar and
 * dialogs from that session, and starts other screens. onCreate first reads the session index from
 * the launching intent and copies the session's structure, content and asset manager into fields.
 * It then colors the status bar from the session. Subclasses then call the nav bar, action button
 * and dialog helpers, which all read appSession and assetManager, so super.onCreate must run
 * before any of them. Navigation goes through startActivitySmartGuide, which passes the session
 * index on to the next screen and uses newActivityLaunched to ignore repeated launches until
 * onResume clears it. initGeofence registers proximity zones for points of interest and, on
 * entering one, shows a dialog on the main thread that reuses the shared dialog field.
 */
package fr.solrivo.smartguide.activity.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ParseException;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import fr.solrivo.commonlib.dialog.SMADialog;
import fr.solrivo.commonlib.dialog.SMADialogListener;
import fr.solrivo.lib.SMAAssetManager;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.activity.minor.BackNavBarActivity;
import fr.solrivo.smartguide.application.AppSession;
import fr.solrivo.smartguide.application.InitConfig;
import fr.solrivo.smartguide.application.MainApp;
import fr.solrivo.smartguide.data.content.AppContent;
import fr.solrivo.smartguide.data.content.MapPoint;
import fr.solrivo.smartguide.data.content.POI;
import fr.solrivo.smartguide.data.structure.AppStructure;
import fr.solrivo.smartguide.geofence.GeofenceListener;
import fr.solrivo.smartguide.geofence.GeofenceManager;
import fr.solrivo.smartguide.utils.StructureManager;
import fr.solrivo.smartguide.widgetcontroller.text.SwitchTitleView;

/**
 * Abstract parent activity; it holds the session-derived state and the helpers that subclasses
 * call after super.onCreate.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private final String TAG ="BaseActivity";

    protected LinearLayout navBar;
    protected SwitchTitleView switchTitleView;

    protected ImageButton btnHome;
    protected ImageButton btnAction;
    /**
     * Session index used when the launching intent carries no index extra; initSession overwrites
     * it when the extra is present.
     */
    protected int appSessionIdx=0; // default
    protected AppSession appSession;
    protected SMAAssetManager assetManager;
    protected AppStructure appStructure;
    protected AppContent appContent;
    /**
     * Set by startActivitySmartGuide when it launches a screen and cleared in onResume, so a
     * second launch request made before this activity returns to the foreground, such as a double
     * tap, is dropped.
     */
    protected boolean newActivityLaunched =false;
    /**
     * Becomes true in initGeofence only if at least one map point has a positive geofencing
     * radius; it then decides whether the listener is attached and the manager is started.
     */
    protected boolean geofenceEnabled = false;
    protected GeofenceManager geofenceManager;

    /**
     * Holds the dialog most recently built by a launchDialog helper; each call replaces it, and
     * the button listeners and the geofence callback close it through this field.
     */
    protected Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the status bar code below, which reads appSession.
        initSession();
        // Window.setStatusBarColor exists only from Lollipop on, so older devices keep the default
        // bar; Color.parseColor throws IllegalArgumentException if the session color string cannot
        // be parsed.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(appSession.COLOR_STATUS_BAR));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-enables navigation once the user comes back to this screen.
        if (newActivityLaunched) newActivityLaunched=false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // geofenceManager is only created by initGeofence, so screens that never call it skip the
        // release.
        if(geofenceManager!=null) geofenceManager.onDestroy();
    }

    protected long getCurrentNanoTime(){
         return System.nanoTime();
    }

    protected void initDesignNavBar(){
        navBar = (LinearLayout) findViewById(R.id.toolbar);
        if (navBar!=null) {
            // A value starting with "#" is used as a plain color; any other value is treated as an
            // image file name whose part before the first dot gets an orientation suffix, e.g.
            // "navbar.png" in landscape becomes "navbar_landscape.png". A name without a dot keeps
            // its whole text as the base.
            if (appSession.BACKGROUND_NAVBAR.startsWith("#"))
                navBar.setBackground(assetManager.getColorDrawable(appSession.BACKGROUND_NAVBAR));
            else {
                // split takes a regular expression, so the dot is escaped; an unescaped dot would
                // match every character.
                String background = appSession.BACKGROUND_NAVBAR.split("\\.")[0];
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    background+="_landscape.png";
                else
                    background+="_portrait.png";
                navBar.setBackground(assetManager.getDrawable(background));
            }
        }
        // Copies the session's title and drop-down styling onto the title view.
        switchTitleView = (SwitchTitleView) findViewById(R.id.title);
        if (switchTitleView!=null){
            switchTitleView.TITLE_SWITCH_TEXT_COLOR        = appSession.COLOR_TITLE;
            switchTitleView.TITLE_SWITCH_TEXT_FONT         = appSession.FONT_TITLE;
            switchTitleView.DROP_DOWN_TITLE_COLOR          = appSession.COLOR_DROP_DOWN_TITLE;
            switchTitleView.BACKGROUND_DROPDOWN_COLOR      = appSession.COLOR_BACKGROUND_DROP_DOWN_TITLE;
            switchTitleView.DROP_DOWN_COLOR_DIVIDER        = appSession.COLOR_DIVIDER_DROP_DOWN;
            switchTitleView.DROP_DOWN_COLOR_VALIDATE       = appSession.COLOR_DROP_DOWN_VALIDATE;
            switchTitleView.COLOR_SPINNER_ON_OFF           = appSession.COLOR_SPINNER_ON_OFF;
        }
    }
    /**
     * Back-arrow variant: the background is transparent when idle and takes the session tint when
     * pressed, focused or selected; a tap runs onBackPressed, which plays the reverse slide
     * animation.
     */
    protected void initBackNavBar(){
        btnHome = (ImageButton) findViewById(R.id.btn_home);
        if (btnHome!=null) {
            btnHome.setVisibility(View.VISIBLE);
            btnHome.setBackground(assetManager.getStateListDrawable()
                    .pressed(appSession.COLOR_TINT_SELECTED)
                    .focused(appSession.COLOR_TINT_SELECTED)
                    .selected(appSession.COLOR_TINT_SELECTED)
                    .inverse("#00000000")
            );
            btnHome.setImageDrawable(assetManager.getDrawable("ic_back.png")
                            .density(5)
            );
            btnHome.setScaleType(ImageView.ScaleType.FIT_CENTER);
            btnHome.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Same setup as initBackNavBar but with a close icon; a tap also goes back.
     */
    protected void initCrossNavBar(){
        btnHome = (ImageButton) findViewById(R.id.btn_home);
        if (btnHome!=null) {
            btnHome.setVisibility(View.VISIBLE);
            btnHome.setBackground(assetManager.getStateListDrawable()
                            .pressed(appSession.COLOR_TINT_SELECTED)
                            .focused(appSession.COLOR_TINT_SELECTED)
                            .selected(appSession.COLOR_TINT_SELECTED)
                            .inverse("#00000000")
            );
            btnHome.setImageDrawable(assetManager.getDrawable("ic_close.png")
                            .density(5));
            btnHome.setScaleType(ImageView.ScaleType.FIT_CENTER);
            btnHome.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Burger variant: the idle background uses the nav bar background value instead of
     * transparent, the icon is tinted with COLOR_TINT_ICON, and a tap calls openBurgerMenu.
     */
    protected void initBurgerNavBar(){
        btnHome = (ImageButton) findViewById(R.id.btn_home);
        if (btnHome!=null) {
            btnHome.setVisibility(View.VISIBLE);
            btnHome.setBackground(assetManager.getStateListDrawable()
                            .pressed(appSession.COLOR_TINT_SELECTED)
                            .focused(appSession.COLOR_TINT_SELECTED)
                            .selected(appSession.COLOR_TINT_SELECTED)
                            .inverse(appSession.BACKGROUND_NAVBAR)
            );
            btnHome.setImageDrawable(assetManager.getDrawable("ic_burger.png")
                            .filter(appSession.COLOR_TINT_ICON)
                            .density(5)
            );
            btnHome.setScaleType(ImageView.ScaleType.FIT_CENTER);
            btnHome.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                  openBurgerMenu();
                }
            });
        }
    }

    /**
     * Empty hook; the burger button does nothing unless a subclass overrides this.
     */
    protected void openBurgerMenu(){}

    /**
     * The action button is shown and wired only when both the icon name and the listener are
     * non-null. Otherwise its image is cleared and it stops taking clicks, but its visibility is
     * left as it was.
     */
    protected void initActionButton(String actionIconName, View.OnClickListener onActionClickListener){
        btnAction = (ImageButton) findViewById(R.id.btn_action);
        if (btnAction!=null) {
            if(actionIconName!=null && onActionClickListener!=null) {
                btnAction.setClickable(true);
                btnAction.setVisibility(View.VISIBLE);
                btnAction.setBackground(assetManager.getStateListDrawable()
                        .pressed(appSession.COLOR_TINT_SELECTED)
                        .focused(appSession.COLOR_TINT_SELECTED)
                        .selected(appSession.COLOR_TINT_SELECTED)
                        .inverse(appSession.BACKGROUND_NAVBAR)
                );
                btnAction.setImageDrawable(assetManager.getDrawable(actionIconName)
                                .filter(appSession.COLOR_TINT_ICON)
                                .density(5)
                );
                btnAction.setScaleType(ImageView.ScaleType.FIT_CENTER);
                btnAction.setOnClickListener(onActionClickListener);
            }
            else{
                btnAction.setImageDrawable(null);
                btnAction.setClickable(false);
            }
        }
    }

    /**
     * Builds a titleless single-button dialog that touches outside cannot cancel, stores it in
     * dialog and shows it. The button listener does not close the dialog by itself, so callers
     * close it through the dialog field.
     */
    protected void launchDialog1Button(String message, String buttonTitle, View.OnClickListener onOkListener){
        dialog = new Dialog(BaseActivity.this);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_1_button);
        dialog.setCanceledOnTouchOutside(false);

        // background
        LinearLayout vg = (LinearLayout)dialog.findViewById(R.id.dialog_background);
        vg.setBackground(assetManager.getColorDrawable(appSession.BACKGROUND_DIALOG_BACKGROUND));

        TextView tv = (TextView) dialog.findViewById(R.id.dialog_message);
        tv.setText(message);
        tv.setTypeface(assetManager.getTypeFace(appSession.FONT_DIALOG_TEXT));
        tv.setTextColor(Color.parseColor(appSession.COLOR_DIALOG_TEXT));

        Button buttonCtr = (Button) dialog.findViewById(R.id.dialog_button);
        buttonCtr.setOnClickListener(onOkListener);
        buttonCtr.setText(buttonTitle);
        buttonCtr.setTextColor(assetManager.getStateListColor()
                            .selected(appSession.COLOR_DIALOG_BUTTON_TEXT_SELECTED)
                            .inverse(appSession.COLOR_DIALOG_BUTTON_TEXT)
        );

        dialog.show();
    }

    /**
     * Two-button form of the same dialog: the first title and listener go to the left button, the
     * second to the right one.
     */
    protected void launchDialog2Buttons(String message, String button1Title, String button2Title, View.OnClickListener onButton1Listener, View.OnClickListener onButton2Listener){
        dialog = new Dialog(BaseActivity.this);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_2_buttons);
        dialog.setCanceledOnTouchOutside(false);

        // background
        LinearLayout vg = (LinearLayout)dialog.findViewById(R.id.dialog_background);
        vg.setBackground(assetManager.getColorDrawable(appSession.BACKGROUND_DIALOG_BACKGROUND));

        TextView tv = (TextView) dialog.findViewById(R.id.dialog_message);
        tv.setText(message);
        tv.setTypeface(assetManager.getTypeFace(appSession.FONT_DIALOG_TEXT));
        tv.setTextColor(Color.parseColor(appSession.COLOR_DIALOG_TEXT));

        Button buttonCtr = (Button) dialog.findViewById(R.id.dialog_button_left);
        buttonCtr.setOnClickListener(onButton1Listener);
        buttonCtr.setText(button1Title);
        buttonCtr.setTextColor(assetManager.getStateListColor()
                            .selected(appSession.COLOR_DIALOG_BUTTON_TEXT_SELECTED)
                            .inverse(appSession.COLOR_DIALOG_BUTTON_TEXT)
        );

        Button buttonOK = (Button) dialog.findViewById(R.id.dialog_button_right);
        buttonOK.setOnClickListener(onButton2Listener);
        buttonOK.setText(button2Title);
        buttonOK.setTextColor(assetManager.getStateListColor()
                        .selected(appSession.COLOR_DIALOG_BUTTON_TEXT_SELECTED)
                        .inverse(appSession.COLOR_DIALOG_BUTTON_TEXT)
        );

        dialog.show();
    }

    /**
     * Three-button form: titles and listeners map in order to the left, center and right buttons.
     */
    protected void launchDialog3Buttons(String message, String button1Title, String button2Title, String button3Title, View.OnClickListener onButton1Listener, View.OnClickListener onButton2Listener, View.OnClickListener onButton3Listener) {
        dialog = new Dialog(BaseActivity.this);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_3_buttons);
        dialog.setCanceledOnTouchOutside(false);

        // background
        LinearLayout vg = (LinearLayout) dialog.findViewById(R.id.dialog_background);
        vg.setBackground(assetManager.getColorDrawable(appSession.BACKGROUND_DIALOG_BACKGROUND));

        TextView tv = (TextView) dialog.findViewById(R.id.dialog_message);
        tv.setText(message);
        tv.setTypeface(assetManager.getTypeFace(appSession.FONT_DIALOG_TEXT));
        tv.setTextColor(Color.parseColor(appSession.COLOR_DIALOG_TEXT));

        Button buttonCtr1 = (Button) dialog.findViewById(R.id.dialog_button_left);
        buttonCtr1.setOnClickListener(onButton1Listener);
        buttonCtr1.setText(button1Title);
        buttonCtr1.setTextColor(assetManager.getStateListColor()
                        .selected(appSession.COLOR_DIALOG_BUTTON_TEXT_SELECTED)
                        .inverse(appSession.COLOR_DIALOG_BUTTON_TEXT)
        );

        Button buttonCtr2 = (Button) dialog.findViewById(R.id.dialog_button_center);
        buttonCtr2.setOnClickListener(onButton2Listener);
        buttonCtr2.setText(button2Title);
        buttonCtr2.setTextColor(assetManager.getStateListColor()
                        .selected(appSession.COLOR_DIALOG_BUTTON_TEXT_SELECTED)
                        .inverse(appSession.COLOR_DIALOG_BUTTON_TEXT)
        );

        Button buttonOK = (Button) dialog.findViewById(R.id.dialog_button_right);
        buttonOK.setOnClickListener(onButton3Listener);
        buttonOK.setText(button3Title);
        buttonOK.setTextColor(assetManager.getStateListColor()
                        .selected(appSession.COLOR_DIALOG_BUTTON_TEXT_SELECTED)
                        .inverse(appSession.COLOR_DIALOG_BUTTON_TEXT)
        );

        dialog.show();
    }

    /**
     * Reads the index with getSerializable; a value stored by putInt comes back as a boxed
     * Integer. A missing bundle or extra keeps the default index 0. The log line runs on every
     * screen creation.
     */
    protected void initSession(){
        Bundle b = getIntent().getExtras();
        if (b !=null && b.getSerializable(InitConfig.INTENT_EXTRA_APP_SESSION_IDX)!=null){
            appSessionIdx = (Integer) b.getSerializable(InitConfig.INTENT_EXTRA_APP_SESSION_IDX);
        }
        Log.e(TAG, "appSessionIdx "+appSessionIdx);
        // Copies the session's parts into fields so subclasses and the helpers here can use them
        // directly.
        appSession     = MainApp.getSession(appSessionIdx);
        appStructure   = appSession.appStructure;
        appContent     = appSession.appContent;
        assetManager   = appSession.assetManager;
    }

    /**
     * Returns the string only when the id names a string resource, and null for other resource
     * types; getResourceTypeName throws Resources.NotFoundException for an unknown id.
     */
    protected String RString(int id){
        if (getResources().getResourceTypeName(id).equals("string")) {
            return getResources().getString(id);
        }
        return null;
    }

    /**
     * Keeps the current screen's session index for the next screen.
     */
    protected void startActivitySmartGuide(Class activity, Bundle b){
        startActivitySmartGuide(activity, b, appSessionIdx);
    }
    /**
     * The bundle must be non-null because the index is written into it, and the caller's bundle is
     * changed in place. The call does nothing while newActivityLaunched is true.
     */
    protected void startActivitySmartGuide(Class activity, Bundle b, int appSessionIdx){
        if (!newActivityLaunched) {
            newActivityLaunched=true;
            Intent i = new Intent(BaseActivity.this, activity);
            b.putInt(InitConfig.INTENT_EXTRA_APP_SESSION_IDX, appSessionIdx);
            i.putExtras(b);
            startActivity(i);
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        }
    }

    /**
     * Resolves the screen class from its fully qualified name. An unknown name is only logged, and
     * no launch happens; the launch guard is not set in that case.
     */
    protected void startActivitySmartGuide(String activityName, Bundle b, int appSessionIdx){
        Class activity = null;
        try {
            Log.e(TAG, "startActivitySmartGuide : "+activityName);
            activity = Class.forName(activityName);
            startActivitySmartGuide(activity, b, appSessionIdx);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the system chooser for sharing plain text, with the chooser title taken from the share
     * string resource.
     */
    protected void openSharePanel(String text){
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.share)));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide in the opposite direction to the one used by startActivitySmartGuide.
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
    }

    /**
     * Adds one entry geofence per map point with a positive radius, keyed "poi:" plus the POI
     * index, so several points of the same POI share a key; POI 7 gives "poi:7". Nothing else
     * happens when no point qualifies.
     */
    public void initGeofence(){

        geofenceManager = new GeofenceManager(BaseActivity.this);

        for(POI poi: appContent.pois){
            for(MapPoint mapPoint: poi.map_points){
                if(mapPoint.geofencing_radius>0)
                {
                    geofenceManager.addGeofenceEnter("poi:"+poi.idx, mapPoint.map_lat, mapPoint.map_lng, mapPoint.geofencing_radius);
                    geofenceEnabled = true;
                }
            }
        }

        if(geofenceEnabled){

            // Prompts for GPS only when geofences were actually registered.
            enableGPSLocation();

            geofenceManager.addGeofenceListener(new GeofenceListener(){

                public void onLocationEnter(String geofenceDetail){
                    POI poi = null;
                    // Only keys carrying the "poi:" prefix are looked up; "poi:7".split(":") gives
                    // ["poi","7"], so index 7 is fetched. Any other key leaves poi null and no
                    // dialog is shown.
                    if(geofenceDetail.startsWith("poi:")){
                        try {
                            poi = appContent.getPOI(Integer.parseInt(geofenceDetail.split(":")[1]));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    final POI passedPOI = poi;
                    if(passedPOI!=null){

                        final String dialogDescription = passedPOI.title;

                        // Posts the dialog work to the main looper so the dialog is built on the
                        // UI thread whatever thread delivers the callback.
                        Handler mainHandler = new Handler(getMainLooper());

                        Runnable myRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // Closes any dialog already on screen so that a new proximity prompt
                            // replaces it rather than stacking on top.
                            if(dialog!=null) dialog.cancel();

                            launchDialog2Buttons(getString(R.string.you_are_near)+'\n'+dialogDescription,
                                    getString(R.string.cancel),
                                    getString(R.string.discover),
                                    new View.OnClickListener() {
                                        public void onClick(View v) {
                                            dialog.cancel();
                                        }
                                    },
                                    new View.OnClickListener() {
                                        public void onClick(View v) {
                                            Bundle b = new Bundle();
                                            // Builds the POI's view controller and opens it in a
                                            // back-arrow screen under this activity's session
                                            // index, then closes the prompt.
                                            b.putSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER, StructureManager.getPOIViewController(BaseActivity.this, passedPOI.title, passedPOI.player_type, 0, passedPOI.idx));
                                            startActivitySmartGuide(BackNavBarActivity.class, b);
                                            dialog.cancel();
                                        }
                                    });

                            }
                        };
                        mainHandler.post(myRunnable);
                    }
                }

                // Leaving a zone triggers nothing.
                public void onLocationExit(String geofenceDetail){
                }

            });


            // The start result is ignored; no failure path is handled here.
            geofenceManager.start(new ResultCallback<Status>() {
                @Override
                public void onResult(@NonNull Status status) {
                }
            });
        }

    }


    /**
     * Shows a prompt only when the GPS provider is off. Its OK button opens the system location
     * settings and then closes the prompt; unlike the launchDialog helpers, this dialog can be
     * dismissed by touching outside it.
     */
    protected void enableGPSLocation(){
        LocationManager locationManager = (LocationManager) getSystemService( Context.LOCATION_SERVICE );
        if(!locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER )) {
            new SMADialog(this).cancelableOnTouchOutside(true).setCustomlayout(R.layout.dialog_enable_gps, new SMADialogListener() {
                @Override
                public void onCreate(final Dialog dialog) {

                    TextView tvPrompt          = (TextView) dialog.findViewById (R.id.dialog_title);
                    TextView tvMsg             = (TextView) dialog.findViewById (R.id.dialog_message);
                    Button buttonOK            = (Button) dialog.findViewById (R.id.button_ok);
                    Button buttonCancel        = (Button) dialog.findViewById (R.id.button_cancel);

                    tvPrompt.setText(getString(R.string.enable_gps_title));
                    tvMsg.setText(getString(R.string.enable_gps_message));
                    buttonOK.setText(getString(R.string.enable_gps_button));
                    buttonOK.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Intent callGPSSettingIntent = new Intent(
                                    android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(callGPSSettingIntent);
                            dialog.cancel();
                        }
                    });
                    buttonCancel.setText(getString(R.string.cancel));
                    buttonCancel.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            dialog.cancel();
                        }
                    });
                }
            }).show();
        }
    }


}
