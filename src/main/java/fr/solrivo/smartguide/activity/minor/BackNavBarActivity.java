/*
 * Opens one page from a serialized view-controller description under a back nav bar. The
 * description sets the title and picks the fragment, which is added only on first creation.
 */
package fr.solrivo.smartguide.activity.minor;

import android.app.Fragment;
import android.os.Bundle;

import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.activity.base.BaseActivity;
import fr.solrivo.smartguide.application.InitConfig;
import fr.solrivo.smartguide.data.structure.ViewControllerDescription;
import fr.solrivo.smartguide.utils.StructureManager;

/**
 * Shows the one page of the description in INTENT_EXTRA_VIEW_CONTROLLER under a nav bar with a
 * back button and the page's title.
 */
public class BackNavBarActivity extends BaseActivity {
    private String TAG = "BackNavBarActivity";

    protected ViewControllerDescription viewController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_nav_bar);
        initDesignNavBar();
        initBackNavBar();

        viewController = (ViewControllerDescription) getIntent().getSerializableExtra(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER);
        switchTitleView.initData(viewController.getTabTitle(this), assetManager);
        // On recreation the fragment manager restores the existing fragment, so adding one again
        // here would stack a second copy over it.
        if (savedInstanceState == null) {
            Fragment fragment = StructureManager.getFragment(viewController, appSessionIdx);
            getFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        }
    }
}
