/*
 * Displays a remote page, a local asset or an HTML template in an SMAWebView, shows load progress
 * on a donut indicator, and routes links the page calls. onCreateView runs initContentViews before
 * initDesign because the styling writes to the web view and progress view that initContentViews
 * looks up. A ViewControllerDescription from the fragment arguments supplies the URL, an optional
 * template and the load-in-fragment flag. Called links open the video player, the dialer, a mail
 * chooser, an external viewer or a new web view screen in BackNavBarActivity.
 */
package fr.solrivo.smartguide.fragment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.github.lzyzsd.circleprogress.DonutProgress;

import fr.solrivo.lib.webview.SMAWebView;
import fr.solrivo.lib.webview.SMAWebViewListener;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.activity.minor.BackNavBarActivity;
import fr.solrivo.smartguide.application.InitConfig;
import fr.solrivo.smartguide.data.structure.ClassStyleDescription;
import fr.solrivo.smartguide.data.structure.ViewControllerDescription;
import fr.solrivo.smartguide.fragment.base.BaseFragment;
import fr.solrivo.smartguide.utils.StructureManager;

public class WebViewFragment extends BaseFragment implements SMAWebViewListener {

    // fragment
    private String TAG = "WebViewFragment";
    protected View view;
    protected Bundle bundle;
    /**
     * Read from the description; when true and no template is given, followed links reload in this
     * same web view instead of opening new screens.
     */
    public boolean shouldLoadInFragment = false;

    // view
    protected SMAWebView webView;
    /**
     * Looked up only when a URL exists, so it stays null otherwise, and initDesign then skips all
     * styling.
     */
    protected DonutProgress progressView;

    // data
    protected ViewControllerDescription viewController;

    protected String url;
    /**
     * HTML template from the description; when set it takes priority over both loadPath modes.
     */
    protected String templateHTML;

    // design
    protected ClassStyleDescription classStyleDescription;

    /**
     * Returns a fragment without arguments, so unless the caller sets them before it is shown,
     * initContentViews finds no URL and loads nothing.
     */
    public static WebViewFragment newInstance () {
        return new WebViewFragment ();
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate (R.layout.fragment_web_view, container, false);

        initContentViews ();
        initDesign (getClass ().getName ());
        return view;
    }

    @Override
    protected void initContentViews () {

        // arguments
        bundle = getArguments ();

        if (bundle != null) {
            viewController = (ViewControllerDescription) bundle.getSerializable (InitConfig.INTENT_EXTRA_VIEW_CONTROLLER);
        }

        // init web view
        if (viewController != null) {

            if (viewController.getDescription (RString (R.string.webview_url)) != null) {
                url = (String) viewController.getDescription (RString (R.string.webview_url));
            }

            if (viewController.getDescription (InitConfig.INTENT_EXTRA_TEMPLATE_HTML) != null) {
                templateHTML = (String) viewController.getDescription (InitConfig.INTENT_EXTRA_TEMPLATE_HTML);
            }
        }

        webView = (SMAWebView) view.findViewById (R.id.web_view);

        // viewController is non-null inside this block because url can only come from it.
        if (url != null) {

            if(viewController.getDescription (RString (R.string.webiew_load_in_fragment)) != null) {
                shouldLoadInFragment = (boolean) viewController.getDescription (RString (R.string.webiew_load_in_fragment));
            }

            // Removes the asset scheme so url is relative to the assets root; the in-fragment
            // branch below instead passes the value exactly as stored in the description.
            if(url.startsWith("file:///android_asset/")){
                url = url.replace("file:///android_asset/","");
            }

            if (templateHTML != null) {
                webView.loadTemplate (url, templateHTML, assetManager, this);
            } else if(shouldLoadInFragment) {
                // links stay inside this web view
                webView.loadPath ((String) viewController.getDescription (RString (R.string.webview_url)), assetManager, new SMAWebViewListener (){

                    @Override
                    public void onUrlLoadProgress(int percentLoaded, int maxProgress) {
                    }

                    @Override
                    public void onUrlCall(String url) {
                        // Every link the page calls reloads here and progress callbacks are
                        // ignored, so the donut never appears in this mode.
                        webView.loadUrl (url);
                    }
                });
            } else {
                webView.loadPath (url, assetManager, this);
            }

            // progress
            progressView = (DonutProgress) view.findViewById (R.id.donut_progress);
            progressView.setProgress (0);
            progressView.setVisibility (View.GONE);
        }
    }

    @Override
    protected void initDesign (String classPath) {
        classStyleDescription = appStructure.getClassStyleDescription (classPath);

        // Guarding on progressView means that with no URL the web view background is not styled
        // either.
        if (classStyleDescription != null && progressView != null) {
            if (classStyleDescription.getDescription (RString (R.string.webview_color_progress_finish)) != null) {
                progressView.setFinishedStrokeColor (Color.parseColor ((String) classStyleDescription.getDescription (RString (R.string.webview_color_progress_finish))));
            }

            if (classStyleDescription.getDescription (RString (R.string.webview_color_progress_unfinish)) != null) {
                progressView.setUnfinishedStrokeColor (Color.parseColor ((String) classStyleDescription.getDescription (RString (R.string.webview_color_progress_unfinish))));
            }

            if (classStyleDescription.getDescription (RString (R.string.webview_color_progress_text)) != null) {
                progressView.setTextColor (Color.parseColor ((String) classStyleDescription.getDescription (RString (R.string.webview_color_progress_text))));
            }

            if (classStyleDescription.getDescription (RString (R.string.webview_bkg)) != null) {

                // Values starting with # go through Color.parseColor, which throws
                // IllegalArgumentException on a malformed colour; any other value is treated as a
                // drawable name resolved through assetManager.
                if(classStyleDescription.getDescription (RString (R.string.webview_bkg)).toString().startsWith("#")) {
                    webView.setBackgroundColor (Color.parseColor ((String) classStyleDescription.getDescription (RString (R.string.webview_bkg))));
                } else {
                    // drawable resource
                    webView.setBackground (assetManager.getDrawable ((String) classStyleDescription.getDescription (RString (R.string.webview_bkg))));
                    webView.setBackgroundColor (Color.TRANSPARENT);
                }
            }
        }
    }

    @Override
    public void onUrlLoadProgress (int percentLoaded, int maxProgress) {
        // The donut hides once the load reaches maxProgress.
        if (progressView != null) {
            // E.g. 40 of 100 shows the donut and 100 of 100 hides it; reaching maxProgress exactly
            // counts as finished.
            progressView.setVisibility (percentLoaded >= maxProgress ? View.GONE : View.VISIBLE);
        }

        // Visibility changes even when detached; the animation needs an attached activity for
        // getResources.
        if (!this.isDetached () && getActivity () != null) {

            // The animator moves the donut's progress property from its current value to
            // percentLoaded over half the base animation time, through the view's setProgress
            // setter.
            ObjectAnimator animation = ObjectAnimator.ofInt (progressView, "progress", percentLoaded);
            animation.setDuration (getResources ().getInteger (R.integer.animation_base_time) / 2);
            animation.setInterpolator (new LinearInterpolator ());
            animation.start ();
        }
    }

    @Override
    public void onUrlCall (String url) {

        // mp4 links open in the video player
        if (url.endsWith (".mp4")) {

            Bundle bundle = new Bundle ();

            String title = "";
            if (viewController != null && viewController.getDescription (RString (R.string.default_title)) != null) {
                title = (String) viewController.getDescription (RString (R.string.default_title));
            }

            // Removes each known storage, asset, obb and extension-directory prefix plus the file
            // scheme so the video controller receives a bare path.
            String videoPath = url.replace (assetManager.getExternalPrivateStorageSuffix (), "")
                    .replace (assetManager.getExternalPublicStorageSuffix (), "")
                    .replace (assetManager.getAssetsSuffix (), "")
                    .replace (assetManager.getObbSuffix (), "")
                    .replace (assetManager.getExtensionDirectory(), "")
                    .replace ("file://", "");

            bundle.putSerializable (InitConfig.INTENT_EXTRA_VIEW_CONTROLLER, StructureManager.getVideoViewController (getActivity (), title, videoPath));

            startActivitySmartGuide (BackNavBarActivity.class, bundle);
        } else if (url.startsWith ("tel:")) {

            // ACTION_DIAL opens the dialer prefilled with the number without placing the call.
            Intent intent = new Intent (Intent.ACTION_DIAL);
            intent.setData (Uri.parse (url));
            startActivity (intent);
        } else if (url.startsWith ("mailto")) {

            // The mailto test has no colon, so any URL beginning with that word ends up here.
            startActivity (
                    Intent.createChooser (
                            new Intent (Intent.ACTION_SENDTO, Uri.parse (url)),
                            "Send Email"));
        } else if (url.contains ("youtube") || url.contains ("embed") || url.contains ("dailymotion") || url.contains ("vimeo")) {

            // Matching is by substring anywhere in the URL, so any link containing embed also
            // leaves the app through ACTION_VIEW.
            Intent intent = new Intent (Intent.ACTION_VIEW, Uri.parse (url));
            startActivity (intent);
        } else {

            // Local variable shadowing the field, so this choice travels only in the new
            // controller and leaves the fragment's own flag unchanged.
            boolean shouldLoadInFragment = false;
            String title = "";

            // open in a new webview
            if (url.startsWith ("https://")) {
                title = url.replace ("https://", "");
                shouldLoadInFragment = true;
            } else if (url.startsWith ("http://")) {
                title = url.replace ("http://", "");
                shouldLoadInFragment = true;
            }

            if (title.endsWith ("/")) {
                title = title.substring (0, title.length () - 1);
            }

            // A non-empty default title from this screen's description overrides the URL-derived
            // one.
            if (viewController != null && viewController.getDescription (RString (R.string.default_title)) != null && !viewController.getDescription (RString (R.string.default_title)).equals ("")) {
                title = (String) viewController.getDescription (RString (R.string.default_title));
            }

            // start new intent
            Bundle bundle = new Bundle ();

            // http(s) links load inside the new web view
            bundle.putSerializable (InitConfig.INTENT_EXTRA_VIEW_CONTROLLER, StructureManager.getWebViewController (getActivity (), url, title, shouldLoadInFragment));

            // Opens the new web view screen; when the flag is true, its own followed links stay in
            // that web view.
            startActivitySmartGuide (BackNavBarActivity.class, bundle);
        }
    }
}
