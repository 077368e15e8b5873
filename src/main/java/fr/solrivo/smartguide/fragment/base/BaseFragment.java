package fr.solrivo.smartguide.fragment.base;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import fr.solrivo.lib.SMAAssetManager;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.application.AppSession;
import fr.solrivo.smartguide.application.InitConfig;
import fr.solrivo.smartguide.application.MainApp;
import fr.solrivo.smartguide.data.structure.AppStructure;

/**
 * Base of the pages: it reads the session whose index its arguments carry (0 without one).
 */
public abstract class BaseFragment extends Fragment {

    protected int             appSessionIdx = 0;
    protected AppSession      appSession;
    protected SMAAssetManager assetManager;
    protected AppStructure    appStructure;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            appSessionIdx = getArguments().getInt(InitConfig.INTENT_EXTRA_APP_SESSION_IDX, 0);
        }
        appSession   = MainApp.getSession(appSessionIdx);
        assetManager = appSession.assetManager;
        appStructure = appSession.appStructure;
    }

    protected abstract void initContentViews();

    protected abstract void initDesign(String classPath);

    /**
     * As BaseActivity's: null when id is not a string resource.
     */
    protected String RString(int id) {
        if (getResources().getResourceTypeName(id).equals("string")) {
            return getResources().getString(id);
        }
        return null;
    }

    /**
     * As BaseActivity's: the session index goes into b, and the new screen slides in from the right.
     */
    protected void startActivitySmartGuide(Class activity, Bundle b) {
        b.putInt(InitConfig.INTENT_EXTRA_APP_SESSION_IDX, appSessionIdx);
        Intent i = new Intent(getActivity(), activity);
        i.putExtras(b);
        startActivity(i);
        getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
    }
}
