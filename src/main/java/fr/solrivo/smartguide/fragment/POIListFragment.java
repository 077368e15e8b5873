/*
 * Builds one list row for each POI of the session's content, in list order, and opens a back-nav
 * screen for the tapped POI. The view controller's design type picks the cell layout, and its tour
 * index is copied into every row. The click handler can then build the POI's view controller from
 * the row alone, without looking the POI up again.
 */
package fr.solrivo.smartguide.fragment;

import android.os.Bundle;

import fr.solrivo.commonlib.list.SMADataView;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.activity.minor.BackNavBarActivity;
import fr.solrivo.smartguide.application.InitConfig;
import fr.solrivo.smartguide.data.content.POI;
import fr.solrivo.smartguide.utils.StructureManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the guide's POIs, one row a POI in the design type of its view controller
 * (list_int_design_type) and tour (list_int_tour_idx, 0 without one); a tap opens the POI's screen.
 */
public class POIListFragment extends ListFragment {

    @Override
    public List<SMADataView> getDataView() {
        Object designType = viewController.getDescription(RString(R.string.list_int_design_type));
        Object tour = viewController.getDescription(RString(R.string.list_int_tour_idx));
        // An absent or non-whole value gives tour 0; the design type likewise falls back to 1
        // below.
        int tourIdx = (tour instanceof Integer) ? (Integer) tour : 0;
        List<SMADataView> dataViews = new ArrayList<>();
        for (POI poi : appSession.appContent.pois) {
            SMADataView dataView = new SMADataView(getCellLayout(designType instanceof Integer ? (Integer) designType : 1));
            dataView.setId(poi.idx);
            dataView.setTitle(poi.title);
            dataView.setSubtitle(poi.subtitle);
            dataView.setImage(poi.image);
            // These extras feed onItemClick, which casts tourIdx back to Integer; that cast works
            // because an int is boxed here.
            dataView.set("idx", poi.idx);
            dataView.set("tourIdx", tourIdx);
            dataView.set("player_type", poi.player_type);
            dataViews.add(dataView);
        }
        return dataViews;
    }

    @Override
    public void onItemClick(SMADataView dataView) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER, StructureManager.getPOIViewController(getActivity(), dataView.getTitle(), (String) dataView.get("player_type"), (Integer) dataView.get("tourIdx"), dataView.getId()));
        startActivitySmartGuide(BackNavBarActivity.class, bundle);
    }
}
