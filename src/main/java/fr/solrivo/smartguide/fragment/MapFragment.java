/*
 * Shows one map image from the session's content. The view controller in the fragment's arguments
 * gives the map index, which is looked up among the session's maps, and that map's image is handed
 * to the MapView.
 */
package fr.solrivo.smartguide.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.application.InitConfig;
import fr.solrivo.smartguide.data.content.MapData;
import fr.solrivo.smartguide.data.structure.ViewControllerDescription;
import fr.solrivo.smartguide.fragment.base.BaseFragment;
import fr.solrivo.smartguide.widgetcontroller.map.MapView;

/**
 * Shows the map that its view controller names (map_int_idx) across the screen.
 */
public class MapFragment extends BaseFragment {
    private String TAG = "MapFragment";

    protected View    view;
    protected MapData map;
    protected MapView mapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_map, container, false);
        // initContentViews needs the view already inflated, since it finds the MapView inside it.
        initContentViews();
        initDesign(getClass().getName());
        return view;
    }

    @Override
    protected void initContentViews() {
        ViewControllerDescription viewController = (ViewControllerDescription) getArguments().getSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER);
        Object mapIdx = viewController.getDescription(RString(R.string.map_int_idx));
        // A key that is absent or not a whole number falls back to idx 0; for example, 2.5 stays a
        // Double and gives map 0. getMap returns null when no map has that idx.
        map = appSession.appContent.getMap(mapIdx instanceof Integer ? (Integer) mapIdx : 0);
        mapView = (MapView) view.findViewById(R.id.map_view);
        mapView.setMap(assetManager.getDrawable(map.image));
    }

    /**
     * The map screen has no style keys: the map image is its whole look.
     */
    @Override
    protected void initDesign(String classPath) {
    }
}
