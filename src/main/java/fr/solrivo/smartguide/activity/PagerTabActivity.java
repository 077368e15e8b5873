/*
 * Builds a screen whose fragments, tab titles and tab icons all come from the app structure, in
 * the same order. A header holds a title switcher and an action button. onCreate calls initDesign
 * before initContentViews, so the style values it reads are already set when the tabs, icons and
 * switcher are built. Selecting a tab moves the pager to that page, and onPageSelected then
 * updates the switcher title, resets the action button through setSwitcherPosition and hides the
 * soft keyboard. Back must be pressed twice within two seconds to leave.
 */
package fr.solrivo.smartguide.activity;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import fr.solrivo.commonlib.pager.SMAViewPager;
import fr.solrivo.commonlib.tab.SMATabLayout;
import fr.solrivo.commonlib.tab.SMATabMode;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.activity.base.BaseActivity;
import fr.solrivo.smartguide.activity.minor.BackNavBarActivity;
import fr.solrivo.smartguide.application.InitConfig;
import fr.solrivo.smartguide.data.structure.AppStructure;
import fr.solrivo.smartguide.data.structure.ClassStyleDescription;
import fr.solrivo.smartguide.data.structure.ViewControllerDescription;
import fr.solrivo.smartguide.utils.StructureManager;
import fr.solrivo.smartguide.widgetcontroller.text.SwitchTitleView;
import fr.solrivo.smartguide.widgetcontroller.text.dataview.DataTitle;

import java.util.ArrayList;
import java.util.List;

public class PagerTabActivity extends BaseActivity {

    private String TAG = "PagerTabActivity";

    /**
     * Looked up in initDesign by this class's fully qualified name; when it is null, the colour
     * and font defaults below stay in force and the tab bar gets no background or font.
     */
    protected ClassStyleDescription classStyleDescription;

    protected SMATabLayout tab;
    protected SMAViewPager pager;

    /**
     * Read with get(position) in setSwitcherPosition, so it must hold an entry, possibly null, for
     * every page index that method receives; otherwise get throws.
     */
    List<ViewControllerDescription> actionViewControllerList;
    /**
     * Starts with one zero for each entry of actionViewControllerList.
     */
    List<Integer> currentSwitcherPositions;

    protected EventBus bus = EventBus.getDefault();
    /**
     * Set by the first back press and cleared by a runnable posted two seconds later.
     */
    protected boolean doubleBackToExitPressedOnce = false;


    /**
     * Defaults that initDesign may replace. The two tab colours are colour strings used for title
     * colours and icon tints; TAB_BACKGROUND is either a "#..." colour or the name of a drawable
     * asset.
     */
    protected String COLOR_TAB_SELECTED         = "#000000";
    protected String COLOR_TAB_UNSELECTED       = "#DDDDDD";
    protected String TAB_BACKGROUND             = "#FFFFFF";
    protected String FONT_TAB_TITLE             = "";

    /**
     * setContentView must come first so the findViewById calls in initDesign find views.
     * initDesign must come before initContentViews because icon tints and title colours read the
     * COLOR_ fields when they are built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pager_tab);

        initDesign(this.getClass().getName());
        initContentViews();
        initGeofence();
    }

    protected void initContentViews(){

        tab = (SMATabLayout)         findViewById(R.id.tab);
        pager = (SMAViewPager)       findViewById(R.id.pager);
        switchTitleView = (SwitchTitleView) findViewById(R.id.title);
        btnAction = (ImageButton)  findViewById(R.id.btn_action);


        // la listes des fragment à coller aux tabs
        final List<Fragment> fragmentList = StructureManager.getFragmentList(appStructure, appSessionIdx);

        // Récupération de la liste des titres à afficher dans le "swithcer"
        final List<DataTitle> titleList =          StructureManager.getDataTitleList(this, appStructure);

        // Action view controllers are indexed by page position, matching how setSwitcherPosition
        // reads them.
        actionViewControllerList = StructureManager.getRightActionViewControllers(PagerTabActivity.this, appStructure);

        // initialisation des valeurs pour le "switcher"
        switchTitleView.initData(titleList, assetManager);
        // Collection de la position dans le switcher courant
        currentSwitcherPositions = new ArrayList<>();
        // Example: with three action entries, the list becomes [0, 0, 0].
        for(int i = 0; i < actionViewControllerList.size(); i++){
            currentSwitcherPositions.add(0);
        }


        // The button shows the session tint when pressed, focused or selected, and a fully
        // transparent colour ("#00000000") otherwise.
        btnAction.setBackground(assetManager.getStateListDrawable().pressed(appSession.COLOR_TINT_SELECTED).focused(appSession.COLOR_TINT_SELECTED).selected(appSession.COLOR_TINT_SELECTED).inverse("#00000000"));
        btnAction.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Sets the button for the first page up front, because the page-change listener is
        // attached later and only reacts to later selections.
        setSwitcherPosition(0);

        // Configuration du pager
        pager.fragmentManager(getFragmentManager()).setFragments(fragmentList).create();
        // A limit of size - 1 keeps every page alive once created. For example, 4 fragments give a
        // limit of 3, so switching tabs does not recreate fragments.
        pager.setOffscreenPageLimit(fragmentList.size() - 1);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    // titleList is indexed by page number, so it must have a title for every page.
                    public void onPageSelected(int page) {
                        switchTitleView.setTitle(titleList.get(page));
                        setSwitcherPosition(page);
                        // getCurrentFocus() may be null when no view has focus; the catch swallows
                        // the resulting exception so the page change still completes.
                        try {
                            InputMethodManager inputManager = (InputMethodManager)
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        }catch (Exception e){

                        }
                    }

                    public void onPageScrollStateChanged(int state) {
                    }
                }
        );

        pager.swipeable(false);


        // Titles and icons are built in the same order as the fragments, from
        // appStructure.viewControllers. Selected titles use COLOR_TAB_SELECTED and the rest use
        // COLOR_TAB_UNSELECTED.
        tab.titles(this.getTabTitles(appStructure))
                .icons(this.getIconList(appStructure))
                .stateListColorTitle(
                        assetManager.getStateListColor()
                                .selected(COLOR_TAB_SELECTED)
                                .inverse(COLOR_TAB_UNSELECTED))
                .viewPager(pager)
                .textSize(10)
                .create(SMATabMode.VERTICAL);

        tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tabSelected) {
                // Jumps straight to the page with no smooth scroll. When the page actually
                // changes, onPageSelected above runs and updates the title and action button.
                pager.setCurrentItem(tabSelected.getPosition(), false);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {


            }
        });
    }


    /**
     * Initialisation du style
     */
    protected void initDesign(String classPath){

        initDesignNavBar();

        classStyleDescription = appStructure.getClassStyleDescription(classPath);

        if (classStyleDescription != null) {

            if (classStyleDescription.getDescription(RString(R.string.tab_color_tab_icon_selected)) != null) {
                COLOR_TAB_SELECTED = (String) classStyleDescription.getDescription(RString(R.string.tab_color_tab_icon_selected));
            }

            if (classStyleDescription.getDescription(RString(R.string.tab_color_tab_icon_unselected)) != null) {
                COLOR_TAB_UNSELECTED = (String) classStyleDescription.getDescription(RString(R.string.tab_color_tab_icon_unselected));
            }

            if (classStyleDescription.getDescription(RString(R.string.tab_bkg_tab_bar)) != null) {
                TAB_BACKGROUND = (String) classStyleDescription.getDescription(RString(R.string.tab_bkg_tab_bar));
            }

            if (classStyleDescription.getDescription(RString(R.string.tab_font_tab_title)) != null) {
                FONT_TAB_TITLE = (String) classStyleDescription.getDescription(RString(R.string.tab_font_tab_title));
            }


            // Initialisation du style des onglets et du titre
            tab = (SMATabLayout) findViewById(R.id.tab);
            // Example: "#FFFFFF" is parsed as a colour, while a value such as "tab_bg.png" is
            // loaded as a drawable asset.
            if(TAB_BACKGROUND.startsWith("#")) {
                tab.setBackgroundColor(Color.parseColor(TAB_BACKGROUND));
            }else{
                tab.setBackground(assetManager.getDrawable(TAB_BACKGROUND));
            }
            tab.typeFace(assetManager.getTypeFace(FONT_TAB_TITLE));

            // A height of zero hides the selected-tab indicator line, so only title and icon
            // colours show the selection.
            tab.setSelectedTabIndicatorHeight(0);

            switchTitleView = (SwitchTitleView) findViewById(R.id.title);
            // The layout may have no title view, so the session colours and fonts are copied only
            // when it exists.
            if (switchTitleView != null) {
                switchTitleView.TITLE_SWITCH_TEXT_COLOR         = appSession.COLOR_TITLE;
                switchTitleView.TITLE_SWITCH_TEXT_FONT          = appSession.FONT_TITLE;
                switchTitleView.DROP_DOWN_TITLE_COLOR           = appSession.COLOR_DROP_DOWN_TITLE;
                switchTitleView.BACKGROUND_DROPDOWN_COLOR       = appSession.COLOR_BACKGROUND_DROP_DOWN_TITLE;
                switchTitleView.DROP_DOWN_COLOR_DIVIDER         = appSession.COLOR_DIVIDER_DROP_DOWN;
                switchTitleView.DROP_DOWN_COLOR_VALIDATE        = appSession.COLOR_DROP_DOWN_VALIDATE;
                switchTitleView.COLOR_SPINNER_ON_OFF = appSession.COLOR_SPINNER_ON_OFF;
            }

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        bus.unregister(this);
    }






    /**
     * The first press shows a toast and arms the flag, and a press within 2000 ms calls super.
     * Example: presses at 0 s and 1.5 s leave the screen; presses at 0 s and 2.5 s only show the
     * toast twice.
     */
    @Override
    public void onBackPressed() {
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
    protected List<String> getTabTitles(AppStructure appStructure) {
        // For each idx in appStructure.viewControllers, in order, every description with that idx
        // is added. A duplicate idx therefore gives two titles and an unmatched idx gives none.
        // Example: viewControllers [2, 1] gives the title of idx 2, then idx 1.
        List<String> result = new ArrayList<>();

        //Sélection des view controller à afficher dans les onglets
        List<ViewControllerDescription> viewControllerDescriptions = new ArrayList<>();
        for(int idx : appStructure.viewControllers){
            for(ViewControllerDescription viewControllerDescription : appStructure.viewControllerDescriptions){
                if(viewControllerDescription.getIdx() == idx){
                    viewControllerDescriptions.add(viewControllerDescription);
                }
            }
        }

        for(ViewControllerDescription viewControllerDescription : viewControllerDescriptions) {
            result.add(viewControllerDescription.getTabTitle(this));
        }
        return result;
    }

    /**
     * Collection des icônes des onglets à partir de la structure de l'application
     * @param appStructure - L'objet de structure de l'application
     * @return la liste des icônes, dans l'ordre des idx de appStructure.viewControllers
     */
    protected List<Drawable> getIconList(AppStructure appStructure) {
        // Uses the same idx selection as getTabTitles, so icon i and title i belong to the same
        // tab.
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

        for(ViewControllerDescription viewControllerDescription : viewControllerDescriptions) {
            StateListDrawable stateListDrawable = new StateListDrawable();

            // A dedicated selected icon is used only if its asset exists. Otherwise the
            // normal icon is tinted with COLOR_TAB_SELECTED.
            if(assetManager.exists(viewControllerDescription.getSelectedIconFile(PagerTabActivity.this))) {
                stateListDrawable.addState(new int[]{android.R.attr.state_selected}, assetManager.getDrawable(viewControllerDescription.getSelectedIconFile(PagerTabActivity.this)));
            }else{
                stateListDrawable.addState(new int[]{android.R.attr.state_selected}, assetManager.getDrawable(viewControllerDescription.getIconFile(PagerTabActivity.this)).filter(COLOR_TAB_SELECTED));
            }
            // The empty state set matches every state, and StateListDrawable uses the first state
            // that matches. This catch-all must therefore be added after the selected state, or it
            // would always win.
            stateListDrawable.addState(new int[] {} , assetManager.getDrawable(viewControllerDescription.getIconFile(PagerTabActivity.this)).filter(COLOR_TAB_UNSELECTED));

            result.add(stateListDrawable);
        }
        return result;
    }


    /**
     * Page position p is paired with the view controller description whose idx is p + 1, so page 0
     * goes with idx 1. When a FlipFragment page is shown, only visibility is changed; the icon and
     * click listener stay as they were.
     */
    protected void setSwitcherPosition(int position) {
        // Le bouton "action" est affiché si la page est un FlipFragment
        // ou si elle possède un view controller d'action à droite

        ViewControllerDescription viewControllerDescription = appStructure.getViewControllerDescription(position + 1);
        final ViewControllerDescription actionViewControllerDescription = actionViewControllerList.get(position);

        if (viewControllerDescription != null
                && viewControllerDescription.getAction().equals("fr.solrivo.smartguide.fragment.FlipFragment")) {
            btnAction.setVisibility(View.VISIBLE);
        } else if (actionViewControllerDescription != null) {
            // The button opens the action's view controller, as a home row opens its page.
            initActionButton(actionViewControllerDescription.getIconFile(this), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action's description travels as a Serializable extra under
                    // INTENT_EXTRA_VIEW_CONTROLLER to BackNavBarActivity.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER, actionViewControllerDescription);
                    startActivitySmartGuide(BackNavBarActivity.class, bundle);
                }
            });
        } else {
            // INVISIBLE hides the button but keeps its space, so the header layout does not shift
            // between pages.
            btnAction.setVisibility(View.INVISIBLE);
        }
    }
}
