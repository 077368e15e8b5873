/*
 * Shows one video from the app's packaged assets, configured by a ViewControllerDescription passed
 * in the fragment arguments. onCreateView inflates the layout and then calls initDesign, which
 * copies any colour overrides from the class style into the colour fields. Only afterwards does
 * initContentViews read the URL, push those colours into the SMAVideoView and create the player
 * from an asset file descriptor. That order matters: swapping the two calls would apply the
 * defaults before the overrides land. No player is created when the arguments carry no URL.
 */
package fr.solrivo.smartguide.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.solrivo.commonlib.video.SMAVideoView;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.application.InitConfig;
import fr.solrivo.smartguide.data.structure.ClassStyleDescription;
import fr.solrivo.smartguide.data.structure.ViewControllerDescription;
import fr.solrivo.smartguide.fragment.base.BaseFragment;

public class VideoFragment extends BaseFragment {

    // fragment
    private String TAG = "VideoFragment";
    /**
     * Root of the inflated layout; initContentViews looks the video view up inside it, so it must
     * be set before that call.
     */
    protected View view;
    protected Bundle bundle;

    // view
    protected SMAVideoView videoView;

    // data
    protected ViewControllerDescription viewController;

    /**
     * Asset-relative path of the video once the android_asset prefix is removed; it stays null,
     * and no player is created, when the description has no URL.
     */
    protected String url;
    /**
     * Zero means no forced size; the player is given explicit dimensions only when both of these
     * end up positive.
     */
    protected int forcedWidth = 0;
    protected int forcedHeight = 0;

    // design
    protected ClassStyleDescription classStyleDescription;

    /**
     * Default colour strings, replaced by initDesign when the class style defines the matching
     * key; initDesign reads no key for BACKGROUND_VIDEO, so that one always keeps this value.
     */
    protected String BACKGROUND_VIDEO = "#000000";
    protected String BACKGROUND_PLAYER = "#555555";
    protected String COLOR_PROGRESS_BAR_FINISHED = "#ffffff";
    protected String COLOR_PROGRESS_BAR_UNFINISHED = "#cccccc";
    protected String COLOR_PROGRESS_THUMB = "#ffffff";
    protected String COLOR_PROGRESS_TIME = "#ffffff";
    protected String COLOR_BUTTON_PLAY = "#ffffff";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_video, container, false);

        // setup app design
        initDesign(getClass().getName());

        // setup view
        initContentViews();

        return view;
    }

    @Override
    protected void initContentViews() {

        // arguments
        bundle = getArguments();

        if (bundle != null) {
            viewController = (ViewControllerDescription) bundle.getSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER);
        }

        if (viewController != null && viewController.getDescription(getString(R.string.webview_url)) != null) {
            url = (String) viewController.getDescription(getString(R.string.webview_url));
        }

        // video view
        videoView = (SMAVideoView) view.findViewById(R.id.videoView);

        if (url != null) {

            if(url.startsWith("file:///android_asset/")){
                url = url.replace("file:///android_asset/","");
            }

            // player colors and autoplay
            videoView.setVideoBackgroundColor(BACKGROUND_VIDEO)
                    .setPlayerBackgroundColor(BACKGROUND_PLAYER)
                    .setThumbColor(COLOR_PROGRESS_THUMB)
                    .setProgressFinishedColor(COLOR_PROGRESS_BAR_FINISHED)
                    .setProgressUnfinishedColor(COLOR_PROGRESS_BAR_UNFINISHED)
                    .setTimeColor(COLOR_PROGRESS_TIME)
                    .setPlayPauseBtnColor(COLOR_BUTTON_PLAY)
                    .autoPlay(true);

            Log.e(TAG, "url : " + url);

            // viewController is non-null here because url is only ever assigned from it; the (int)
            // cast unboxes, so the stored value must be an Integer.
            if(viewController.getDescription(getString(R.string.video_width)) != null){
                forcedWidth = (int) viewController.getDescription(getString(R.string.video_width));

            }

            if(viewController.getDescription(getString(R.string.video_height)) != null){
                forcedHeight = (int) viewController.getDescription(getString(R.string.video_height));
            }

            // Both sides are required: a width of 640 with a height of 0 falls back to the unsized
            // create call.
            if(forcedWidth > 0 && forcedHeight > 0){
                videoView.create(assetManager.getAssetFileDescriptor(url), forcedWidth, forcedHeight);
            } else {
                videoView.create(assetManager.getAssetFileDescriptor(url));
            }
        }
    }

    @Override
    protected void initDesign(String classPath) {
        // The style block is looked up by the concrete class name passed from onCreateView, so a
        // subclass reads its own style; each key below overrides its default only when present.
        classStyleDescription = appStructure.getClassStyleDescription(classPath);

        if (classStyleDescription != null) {

            if (classStyleDescription.getDescription(RString(R.string.video_color_background_player)) != null) {
                BACKGROUND_PLAYER = (String) classStyleDescription.getDescription(RString(R.string.video_color_background_player));
            }

            if (classStyleDescription.getDescription(RString(R.string.video_color_progress_bar_finished)) != null) {
                COLOR_PROGRESS_BAR_FINISHED = (String) classStyleDescription.getDescription(RString(R.string.video_color_progress_bar_finished));
            }

            if (classStyleDescription.getDescription(RString(R.string.video_color_progress_bar_unfinished)) != null) {
                COLOR_PROGRESS_BAR_UNFINISHED = (String) classStyleDescription.getDescription(RString(R.string.video_color_progress_bar_unfinished));
            }

            if (classStyleDescription.getDescription(RString(R.string.video_color_progress_thumb)) != null) {
                COLOR_PROGRESS_THUMB = (String) classStyleDescription.getDescription(RString(R.string.video_color_progress_thumb));
            }

            if (classStyleDescription.getDescription(RString(R.string.video_color_progress_time)) != null) {
                COLOR_PROGRESS_TIME = (String) classStyleDescription.getDescription(RString(R.string.video_color_progress_time));
            }

            if (classStyleDescription.getDescription(RString(R.string.video_color_button_player)) != null) {
                COLOR_BUTTON_PLAY = (String) classStyleDescription.getDescription(RString(R.string.video_color_button_player));
            }
        }
    }
}
