/*
 * Shows a splash image loaded with Glide from appStructure.backgroundSplash, then opens
 * appStructure.action either after DURATION or on a tap, whichever comes first, and finishes
 * itself. The cancelRunnable flag makes sure only the first of those two triggers opens the next
 * screen.
 */
package fr.solrivo.smartguide.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import fr.solrivo.lib.glide.SMAFile;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.activity.base.BaseActivity;
import fr.solrivo.smartguide.data.config.AppDescription;
import fr.solrivo.smartguide.utils.LanguageUtils;

public class SplashActivity extends BaseActivity {
    private String TAG = "SplashActivity";

    /**
     * Delay in milliseconds before the next screen opens automatically.
     */
    private final int DURATION = 5000;
    ImageView splashImage;
    private boolean cancelRunnable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView so the layout inflates in the forced language. The value
        // "n/a" leaves the device language unchanged.
        forceLanguage();

        setContentView(R.layout.activity_splash);
        initContentViews();
    }


    protected void forceLanguage(){
        AppDescription  appDescription = appSession.appDescription;
        if(appDescription != null && appDescription.getLanguage() != null && !appDescription.getLanguage().equals("n/a")){
            LanguageUtils.changeAppLanguage(getApplicationContext(), appDescription.getLanguage());
        }
    }

    protected void initContentViews(){

        splashImage = (ImageView) findViewById(R.id.splash_image);

        // With the memory cache skipped and disk caching set to NONE, the image is loaded again
        // from its source every time.
        Glide.with(this)
                .load(new SMAFile(appStructure.backgroundSplash, assetManager))
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(splashImage);


        splashImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!cancelRunnable){
                    startActivitySmartGuide(appStructure.action);
                }
                // Setting the flag after the first start stops the delayed runnable, or a second
                // tap, from opening the next screen again.
                cancelRunnable = true;
            }
        });


        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                if(!cancelRunnable){
                    startActivitySmartGuide(appStructure.action);
                }
                cancelRunnable = true;
            }
        };

        mHandler.postDelayed(mRunnable, DURATION);


    }



    @Override
    protected void onDestroy() {
        // A splash left or rotated before the delay ends opens nothing: its recreation posts anew.
        mHandler.removeCallbacks(mRunnable);
        super.onDestroy();
    }

    /**
     * Opens the target with an empty bundle and a fade transition, then finishes so back does not
     * return to the splash.
     */
    protected void startActivitySmartGuide(String action){

        Bundle b = new Bundle();
        startActivitySmartGuide(action, b, appSessionIdx);

        overridePendingTransition(R.anim.enter_fade_in, R.anim.exit_fade_out);
        finish();
    }




    private Handler mHandler;
    private Runnable mRunnable;
}
