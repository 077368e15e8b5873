/*
 * Shows the app's view controllers as an image list and opens one in BackNavBarActivity when its
 * row is tapped. onCreate loads the style description by runtime class name, builds the title and
 * the list, then calls initGeofence. getDataViews turns each ordered view controller into a row
 * that carries the controller under a fixed key, and the bind callback reads it back to put in the
 * launch bundle. Back must be pressed twice within two seconds to leave.
 */
package fr.solrivo.smartguide.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import fr.solrivo.commonlib.list.SMADataView;
import fr.solrivo.commonlib.list.SMAListListener;
import fr.solrivo.commonlib.list.SMAListView;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.activity.base.BaseActivity;
import fr.solrivo.smartguide.activity.minor.BackNavBarActivity;
import fr.solrivo.smartguide.application.InitConfig;
import fr.solrivo.smartguide.data.structure.ClassStyleDescription;
import fr.solrivo.smartguide.data.structure.ViewControllerDescription;
import fr.solrivo.smartguide.utils.StructureManager;
import fr.solrivo.smartguide.widgetcontroller.text.SwitchTitleView;

import java.util.ArrayList;
import java.util.List;

public class ListActivity extends BaseActivity {

    private String TAG = "ListActivity";
    /**
     * Set by the first back press and cleared two seconds later by a posted runnable.
     */
    protected boolean doubleBackToExitPressedOnce = false;
    protected SMAListView listView;
    protected ClassStyleDescription classStyleDescription;

    /**
     * Key under which getDataViews stores each row's ViewControllerDescription and the click
     * handler reads it back.
     */
    protected final String DATA_VIEW_CONTROLLER = "view controller";

    protected ListActivity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // initDesign here only fetches the style description, so it can run before the views are
        // built.
        initDesign(getClass().getName());
        initContentViews();
        initGeofence();
    }

    @Override
    public void onBackPressed() {
        // A press at 0 s shows the toast, and a second press at 1.5 s reaches super.onBackPressed,
        // while one at 2.5 s finds the flag cleared and shows the toast again.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        } else {
            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, getString(R.string.double_tap_to_leave), Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    protected void initContentViews() {

        switchTitleView = (SwitchTitleView) findViewById(R.id.title);
        switchTitleView.initData(appStructure.title, assetManager);

        listView = (SMAListView) findViewById(R.id.list);
        listView.initData(1, getDataViews(), new SMAListListener() {
            @Override
            public void onBindViewHolder(View holderView, final SMADataView dataView) {
                // Only rows built with the default list layout are bound; rows with any other
                // layout get no image and no click handling.
                if (dataView.resourceViewIdx == R.layout.list_main_default) {
                    ImageView vImage = (ImageView) holderView.findViewById(R.id.row_image);
                    try {
                        // Focused and pressed states show the same image at alpha 100 and the
                        // inverse state shows it at full opacity; the image is fetched once per
                        // state.
                        vImage.setImageDrawable(assetManager.getStateListDrawable()
                                .focused(assetManager.getDrawable(dataView.getImage()).alpha(100))
                                .pressed(assetManager.getDrawable(dataView.getImage()).alpha(100))
                                .inverse(assetManager.getDrawable(dataView.getImage())));
                    } catch (OutOfMemoryError e) {
                        // On OutOfMemoryError the image is left unset and a collection is
                        // requested, but the row still gets its click listener below.
                        System.gc();
                    }
                    holderView.setClickable(true);
                    holderView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            // The controller stored by getDataViews goes to BackNavBarActivity
                            // together with the current session index.
                            bundle.putSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER, (ViewControllerDescription) dataView.get(DATA_VIEW_CONTROLLER));
                            startActivitySmartGuide(BackNavBarActivity.class, bundle, appSessionIdx);
                        }
                    });
                }
            }
        });
    }

    protected void initDesign(String classPath) {
        initDesignNavBar();
        classStyleDescription = appStructure.getClassStyleDescription(classPath);
    }

    protected List<SMADataView> getDataViews() {
        // One row per view controller, in the order StructureManager returns them; an empty list
        // gives an empty list view.
        List<ViewControllerDescription> list = StructureManager.getOrderedViewControllers(appStructure);
        List<SMADataView> dataViews = new ArrayList<>();
        for (ViewControllerDescription viewController : list) {
            SMADataView smaDataView = new SMADataView(R.layout.list_main_default);
            // The image name is read from the controller's description under the key held in the
            // default_image string resource.
            smaDataView.setImage((String) viewController.getDescription(getString(R.string.default_image)));
            smaDataView.set(DATA_VIEW_CONTROLLER, viewController);
            dataViews.add(smaDataView);
        }
        return dataViews;
    }
}
