/*
 * Every list builder walks getOrderedViewControllers, so entry n of the fragment, title, menu and
 * right-action lists all belong to the same page, and a menu row's id can serve as a pager
 * position. getFragment turns a description into a fragment by reflection on its action class
 * name. getVideoViewController and getWebViewController make descriptions whose action names the
 * video or web view fragment class, so those descriptions can also go through getFragment.
 */
package fr.solrivo.smartguide.utils;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import fr.solrivo.commonlib.list.SMADataView;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.application.InitConfig;
import fr.solrivo.smartguide.data.structure.AppStructure;
import fr.solrivo.smartguide.data.structure.ViewControllerDescription;
import fr.solrivo.smartguide.fragment.VideoFragment;
import fr.solrivo.smartguide.fragment.WebViewFragment;
import fr.solrivo.smartguide.widgetcontroller.text.dataview.DataTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the pages of a structure: their descriptions in order, their fragments, titles and menu
 * rows, and the descriptions of the screens opened from a page.
 */
public class StructureManager {
    private static String TAG = "StructureManager";

    /**
     * The descriptions in appStructure.viewControllers order; an idx without description is left out.
     */
    public static List<ViewControllerDescription> getOrderedViewControllers(AppStructure appStructure) {
        List<ViewControllerDescription> list = new ArrayList<>();
        for (int idx : appStructure.viewControllers) {
            ViewControllerDescription viewController = appStructure.getViewControllerDescription(idx);
            if (viewController != null) {
                list.add(viewController);
            }
        }
        return list;
    }

    /**
     * The fragment of the description's action, with the description and the session index as
     * arguments. Null when the action names no fragment class.
     */
    public static Fragment getFragment(ViewControllerDescription viewController, int sessionIdx) {
        try {
            // newInstance needs a public no-argument constructor; an unknown class name, a
            // constructor it can't use, or a class that isn't a Fragment all end in the catch
            // below.
            Fragment fragment = (Fragment) Class.forName(viewController.getAction()).newInstance();
            Bundle bundle = new Bundle();
            // Both values go in the arguments bundle under the InitConfig keys, where the fragment
            // can read them through getArguments().
            bundle.putSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER, viewController);
            bundle.putInt(InitConfig.INTENT_EXTRA_APP_SESSION_IDX, sessionIdx);
            fragment.setArguments(bundle);
            return fragment;
        } catch (ReflectiveOperationException | ClassCastException e) {
            Log.e(TAG, "getFragment " + viewController.getAction() + " : " + e);
            return null;
        }
    }

    public static List<Fragment> getFragmentList(AppStructure appStructure, int sessionIdx) {
        List<Fragment> list = new ArrayList<>();
        for (ViewControllerDescription viewController : getOrderedViewControllers(appStructure)) {
            // A description whose fragment can't be built adds a null here, which keeps positions
            // in step with the other lists.
            list.add(getFragment(viewController, sessionIdx));
        }
        return list;
    }

    public static List<DataTitle> getDataTitleList(Context context, AppStructure appStructure) {
        List<DataTitle> list = new ArrayList<>();
        for (ViewControllerDescription viewController : getOrderedViewControllers(appStructure)) {
            list.add(new DataTitle(viewController.getTabTitle(context)));
        }
        return list;
    }

    /**
     * One menu row a page; its id is the page's position in the pager.
     */
    public static List<SMADataView> getMenuDataList(Context context, AppStructure appStructure) {
        List<SMADataView> list = new ArrayList<>();
        for (ViewControllerDescription viewController : getOrderedViewControllers(appStructure)) {
            SMADataView dataView = new SMADataView(R.layout.list_row_menu);
            // The list size before the add is the row's position: 0, 1, 2 and so on.
            dataView.setId(list.size());
            dataView.setTitle(viewController.getTabTitle(context));
            // The image value is cast to String, so a description holding another type under that
            // key throws ClassCastException.
            dataView.setImage((String) viewController.getDescription(context.getString(R.string.default_image)));
            list.add(dataView);
        }
        return list;
    }

    /**
     * One entry a page: the description that the page's right action opens, or null when it has none.
     */
    public static List<ViewControllerDescription> getRightActionViewControllers(Context context, AppStructure appStructure) {
        List<ViewControllerDescription> list = new ArrayList<>();
        for (ViewControllerDescription viewController : getOrderedViewControllers(appStructure)) {
            Object actionIdx = viewController.getDescription(context.getString(R.string.right_action_view_controller));
            // Anything other than an Integer, including a missing value, gives null, so the list
            // still has exactly one entry for each page; an Integer is looked up as a description
            // index.
            list.add(actionIdx instanceof Integer ? appStructure.getViewControllerDescription((Integer) actionIdx) : null);
        }
        return list;
    }

    /**
     * The POI's screen: its video "poi_<idx>.mp4" when its player type is "video", else its page
     * "poi_<idx>.html".
     */
    public static ViewControllerDescription getPOIViewController(Context context, String title, String playerType, int tourIdx, int poiIdx) {
        // "video".equals is null-safe and case-sensitive, so a null or "Video" player type falls
        // through to the web page.
        if ("video".equals(playerType)) {
            // poiIdx 7 gives "poi_7.mp4" here and "poi_7.html" below.
            return getVideoViewController(context, title, "poi_" + poiIdx + ".mp4");
        }
        return getWebViewController(context, "poi_" + poiIdx + ".html", title, false);
    }

    public static ViewControllerDescription getVideoViewController(Context context, String title, String videoPath) {
        ViewControllerDescription viewController = new ViewControllerDescription();
        viewController.action = VideoFragment.class.getName();
        viewController.description.put(context.getString(R.string.default_title), title);
        // The video path goes under the same webview_url key that getWebViewController uses for
        // its url.
        viewController.description.put(context.getString(R.string.webview_url), videoPath);
        return viewController;
    }

    public static ViewControllerDescription getWebViewController(Context context, String url, String title, boolean loadInFragment) {
        ViewControllerDescription viewController = new ViewControllerDescription();
        viewController.action = WebViewFragment.class.getName();
        viewController.description.put(context.getString(R.string.default_title), title);
        viewController.description.put(context.getString(R.string.webview_url), url);
        // The flag is stored as a Boolean, not as a string.
        viewController.description.put(context.getString(R.string.webiew_load_in_fragment), loadInFragment);
        return viewController;
    }
}
