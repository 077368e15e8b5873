/*
 * Shows a pager of fragments from the app structure with a tab bar whose titles and icons come
 * from the same structure, in the same order. onCreate calls initDesign first, so the colour
 * fields are set before the tabs and icons are built in initContentViews. The tab bar is created
 * in SMATabMode.VERTICAL in portrait and SMATabMode.HORIZONTAL otherwise. Selecting a page hides
 * the soft keyboard, and back must be pressed twice within two seconds to leave.
 */
package fr.solrivo.smartguide.activity;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import fr.solrivo.commonlib.pager.SMAViewPager;
import fr.solrivo.commonlib.tab.SMATabLayout;
import fr.solrivo.commonlib.tab.SMATabMode;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.activity.base.BaseActivity;
import fr.solrivo.smartguide.data.structure.AppStructure;
import fr.solrivo.smartguide.data.structure.ClassStyleDescription;
import fr.solrivo.smartguide.data.structure.ViewControllerDescription;
import fr.solrivo.smartguide.utils.StructureManager;

import java.util.ArrayList;
import java.util.List;

public class TabActivity extends BaseActivity {
    private String TAG = "TabActivity";

    protected ClassStyleDescription classStyleDescription;

    protected SMATabLayout tab;
    protected SMAViewPager pager;
    /**
     * Set by the first back press and cleared by a runnable posted two seconds later.
     */
    protected boolean doubleBackToExitPressedOnce = false;

    /**
     * Defaults that initDesign may replace. All three go through Color.parseColor or act as tints,
     * so each must be a colour string such as "#DDDDDD"; a string that cannot be parsed makes
     * Color.parseColor throw IllegalArgumentException.
     */
    protected String COLOR_TAB_SELECTED         = "#000000";
    protected String COLOR_TAB_UNSELECTED       = "#DDDDDD";
    protected String COLOR_TAB_BACKGROUND = "#FFFFFF";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initDesign, which looks up the tab view.
        setContentView(R.layout.activity_tab);

        initDesign(this.getClass().getName());
        initContentViews();
    }

    protected void initContentViews(){

        tab = (SMATabLayout) findViewById(R.id.tab);
        pager = (SMAViewPager) findViewById(R.id.pager);


        // la listes des fragment à coller aux tabs
        final List<Fragment> fragmentList = StructureManager.getFragmentList(appStructure, appSessionIdx);

        pager.fragmentManager(getFragmentManager()).setFragments(fragmentList).create();
        // size - 1 keeps every page alive once created. For example, 5 fragments give a limit of
        // 4.
        pager.setOffscreenPageLimit(fragmentList.size() - 1);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    public void onPageSelected(int page) {
                        try {
                            InputMethodManager inputManager = (InputMethodManager)
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            // getCurrentFocus() may be null when no view has focus; the swallowed
                            // exception lets the page change finish normally.
                            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        }catch (Exception e){

                        }
                    }

                    public void onPageScrollStateChanged(int state) {
                    }
                }
        );



        // The builder is configured here without calling create, which is called below with a mode
        // chosen by orientation.
        tab.titles(this.getTabTitles(appStructure))
                .icons(this.getIconList(appStructure))
                .stateListColorTitle(
                        assetManager.getStateListColor()
                                .selected(COLOR_TAB_SELECTED)
                                .inverse(COLOR_TAB_UNSELECTED))
                .textSize(10)
                .viewPager(pager);

        if(getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
            tab.create(SMATabMode.VERTICAL);
        }else{
            tab.create(SMATabMode.HORIZONTAL);
        }

    }


    /**
     * Initialisation du style
     */
    protected void initDesign(String classPath){


        // Each key replaces its default only when it is non-null. The indicator colour and tab
        // background are applied even when the class has no style description, using the defaults
        // in that case.
        classStyleDescription = appStructure.getClassStyleDescription(classPath);

        if (classStyleDescription != null) {

            if (classStyleDescription.getDescription(RString(R.string.tab_color_tab_icon_selected)) != null) {
                COLOR_TAB_SELECTED = (String) classStyleDescription.getDescription(RString(R.string.tab_color_tab_icon_selected));
            }

            if (classStyleDescription.getDescription(RString(R.string.tab_color_tab_icon_unselected)) != null) {
                COLOR_TAB_UNSELECTED = (String) classStyleDescription.getDescription(RString(R.string.tab_color_tab_icon_unselected));
            }

            if (classStyleDescription.getDescription(RString(R.string.tab_bkg_tab_bar)) != null) {
                COLOR_TAB_BACKGROUND = (String) classStyleDescription.getDescription(RString(R.string.tab_bkg_tab_bar));
            }

        }

        // The tab view is looked up here because initDesign runs before initContentViews assigns
        // it.
        tab = (SMATabLayout) findViewById(R.id.tab);

        // The selected-tab indicator uses the same colour as selected titles and icons.
        tab.setSelectedTabIndicatorColor(Color.parseColor(COLOR_TAB_SELECTED));

        tab.setBackgroundColor(Color.parseColor(COLOR_TAB_BACKGROUND));

    }


    @Override
    public void onBackPressed() {
        // The first press shows a toast and arms the flag, and a press within 2000 ms calls super.
        // Example: presses at 0 s and 1 s leave the screen; presses at 0 s and 3 s only show the
        // toast twice.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, getString(R.string.double_tap_to_leave), Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);
    }


    /**
     * Collection des titres des onglets à partir de la structure de l'application
     * @param appStructure - L'objet de structure de l'application
     * @return la liste des titres, dans l'ordre des idx de appStructure.viewControllers
     */
    public List<String> getTabTitles(AppStructure appStructure) {
        // Titles follow the order of appStructure.viewControllers, and every description with a
        // matching idx adds one title. Example: viewControllers [3, 1] gives the title of idx 3,
        // then idx 1; an idx with no description adds nothing.
        List<String> result = new ArrayList<>();
        for(int idx : appStructure.viewControllers){
            for(ViewControllerDescription viewControllerDescription : appStructure.viewControllerDescriptions){
                if(viewControllerDescription.getIdx() == idx){
                    result.add(viewControllerDescription.getTabTitle(this));
                }
            }
        }
        return result;
    }


    /**
     * Collection des icônes des onglets à partir de la structure de l'application
     * @param appStructure - L'objet de structure de l'application
     * @return la liste des icônes, dans l'ordre des idx de appStructure.viewControllers
     */
    protected List<Drawable> getIconList(AppStructure appStructure) {
        // Uses the same idx selection as getTabTitles, so icon i belongs to the same tab as title
        // i.
        List<Drawable> result = new ArrayList<>();

        //Sélection des view controller à afficher dans les onglets
        List<ViewControllerDescription> viewControllerDescriptions = new ArrayList<>();
        for(int idx : appStructure.viewControllers){
            for(ViewControllerDescription viewControllerDescription : appStructure.viewControllerDescriptions){
                if(viewControllerDescription.getIdx() == idx){
                    viewControllerDescriptions.add(viewControllerDescription);
                }
            }
        }

        // Uses the dedicated selected icon if its asset exists, or else the normal icon tinted
        // with COLOR_TAB_SELECTED.
        for(ViewControllerDescription viewControllerDescription : viewControllerDescriptions) {
            StateListDrawable stateListDrawable = new StateListDrawable();
            if(assetManager.exists(viewControllerDescription.getSelectedIconFile(this))) {
                stateListDrawable.addState(new int[]{android.R.attr.state_selected}, assetManager.getDrawable(viewControllerDescription.getSelectedIconFile(this)));
            }else{
                stateListDrawable.addState(new int[]{android.R.attr.state_selected}, assetManager.getDrawable(viewControllerDescription.getIconFile(this)).filter(COLOR_TAB_SELECTED));
            }
            // The empty state set matches any state and StateListDrawable uses the first match, so
            // this catch-all is added after the selected state.
            stateListDrawable.addState(new int[] {} , assetManager.getDrawable(viewControllerDescription.getIconFile(this)).filter(COLOR_TAB_UNSELECTED));

            result.add(stateListDrawable);
        }
        return result;
    }


}
