/*
 * Hosts a drawer menu beside a non-swipeable pager of fragments, both built from the app structure
 * held by the base class. onCreate sets the layout, then initContentViews fills the pager, the
 * title switcher and the menu, then initDesign reads optional list styles from the style
 * description matching the runtime class name. bindMenu styles each menu row from those fields and
 * wires its click to move the pager to the row's id, show the row's title and close the drawer.
 * Subclasses can override getDataViews to supply other menu entries.
 */
package fr.solrivo.smartguide.activity;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import fr.solrivo.commonlib.list.SMADataView;
import fr.solrivo.commonlib.list.SMAListListener;
import fr.solrivo.commonlib.list.SMAListView;
import fr.solrivo.commonlib.pager.SMAViewPager;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.activity.base.BaseActivity;
import fr.solrivo.smartguide.data.structure.ClassStyleDescription;
import fr.solrivo.smartguide.utils.StructureManager;
import fr.solrivo.smartguide.utils.Utils;
import fr.solrivo.smartguide.widgetcontroller.text.SwitchTitleView;
import fr.solrivo.smartguide.widgetcontroller.text.dataview.DataTitle;

import java.util.List;

public class BurgerActivity extends BaseActivity  {

    private String TAG = "BurgerActivity";
    protected DrawerLayout drawerLayout;
    protected SMAListView burgerMenu;
    protected EventBus bus = EventBus.getDefault();

    protected SMAViewPager pager;
    protected List<SMADataView> dataViews;
    /**
     * Style entries for this class; when the structure has none it stays null and initDesign
     * leaves every style field at its default.
     */
    protected ClassStyleDescription classStyleDescription;

    /**
     * List style values filled by initDesign; a null string means the entry was not configured,
     * and bindMenu then skips that styling or falls back to another value.
     */
    protected String LIST_BACKGROUND_CELLS;
    /**
     * Defaults to 1, which bindMenu maps to FIT_CENTER when the style does not override it.
     */
    protected int IMAGE_SCALE_TYPE = 1;
    protected String LIST_BACKGROUND_CELLS_SELECTED;
    protected String LIST_COLOR_CARD;
    protected String LIST_COLOR_CARD_SELECTED;
    protected String LIST_COLOR_TITLE;
    protected String LIST_COLOR_SUBTITLE;
    protected String LIST_FONT_TITLE;
    protected String LIST_FONT_SUBTITLE;
    protected String LIST_HEADER_BACKGROUND;
    protected String LIST_HEADER_TEXT_COLOR;
    protected String LIST_HEADER_TEXT_FONT;
    protected String LIST_FILE_ICON;
    protected String LIST_COLOR_ICON;
    protected int LIST_DIVIDER_HEIGHT;
    protected String LIST_DIVIDER_COLOR;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_burger);
        // initContentViews must run before initDesign because initDesign sets a background on
        // burgerMenu, which is only assigned there; passing getClass().getName() lets a subclass
        // look up its own style entry.
        initContentViews();
        initDesign(getClass().getName());
    }

    protected void initContentViews() {
        initBurgerNavBar();

        this.pager = (SMAViewPager) findViewById(R.id.pager);
        drawerLayout = (DrawerLayout) findViewById(R.id.burger_drawer);
        burgerMenu = (SMAListView) findViewById(R.id.burger_menu_list);
        
        switchTitleView = (SwitchTitleView) findViewById(R.id.title);

        // The pager shows these fragments in list order, and a menu click selects the pager
        // position equal to the row's id, so menu ids and fragment order must agree.
        List<Fragment> fragmentList = StructureManager.getFragmentList(appStructure, appSessionIdx);
        List<DataTitle> titleList = StructureManager.getDataTitleList(this, appStructure);

        switchTitleView.initData(titleList, assetManager);

        // Each row the list binds goes to bindMenu, which reads the style fields set by
        // initDesign.
        burgerMenu.initData(1, getDataViews(), new SMAListListener() {
            @Override
            public void onBindViewHolder(View holderView, SMADataView dataView) {
                bindMenu(holderView, dataView);
            }
        });
        pager.fragmentManager(getFragmentManager()).setFragments(fragmentList).create();
        // Keeps every page other than the current one alive offscreen, e.g. four fragments give a
        // limit of 3, so switching pages through the menu does not tear fragments down.
        pager.setOffscreenPageLimit(fragmentList.size() - 1);
        // With swiping off, pages change through setCurrentItem calls from menu clicks.
        pager.swipeable(false);
    }

    protected void initDesign(String classPath) {
        initDesignNavBar();

        // A null result skips all styling below and leaves every field at its default.
        classStyleDescription = appStructure.getClassStyleDescription(classPath);
        if(classStyleDescription != null) {
            // Each entry overrides its field only when present, so absent keys keep
            // IMAGE_SCALE_TYPE at 1 and the string fields at null.
            if (classStyleDescription.getDescription(RString(R.string.list_int_image_scale_type)) != null)
                IMAGE_SCALE_TYPE = (int) classStyleDescription.getDescription(RString(R.string.list_int_image_scale_type));
            if (classStyleDescription.getDescription(RString(R.string.list_bkg_cell)) != null)
                LIST_BACKGROUND_CELLS = (String) classStyleDescription.getDescription(RString(R.string.list_bkg_cell));
            if (classStyleDescription.getDescription(RString(R.string.list_bkg_cell_selected)) != null)
                LIST_BACKGROUND_CELLS_SELECTED = (String) classStyleDescription.getDescription(RString(R.string.list_bkg_cell_selected));
            if (classStyleDescription.getDescription(RString(R.string.list_color_card_bkg)) != null)
                LIST_COLOR_CARD = (String) classStyleDescription.getDescription(RString(R.string.list_color_card_bkg));
            if (classStyleDescription.getDescription(RString(R.string.list_color_card_selected_bkg)) != null)
                LIST_COLOR_CARD_SELECTED = (String) classStyleDescription.getDescription(RString(R.string.list_color_card_selected_bkg));
            if (classStyleDescription.getDescription(RString(R.string.list_color_cell_title)) != null)
                LIST_COLOR_TITLE = (String) classStyleDescription.getDescription(RString(R.string.list_color_cell_title));
            if (classStyleDescription.getDescription(RString(R.string.list_color_cell_subtitle)) != null)
                LIST_COLOR_SUBTITLE = (String) classStyleDescription.getDescription(RString(R.string.list_color_cell_subtitle));
            if (classStyleDescription.getDescription(RString(R.string.list_font_cell_title)) != null)
                LIST_FONT_TITLE = (String) classStyleDescription.getDescription(RString(R.string.list_font_cell_title));
            if (classStyleDescription.getDescription(RString(R.string.list_font_cell_subtitle)) != null)
                LIST_FONT_SUBTITLE = (String) classStyleDescription.getDescription(RString(R.string.list_font_cell_subtitle));
            if (classStyleDescription.getDescription(RString(R.string.list_bkg_header)) != null)
                LIST_HEADER_BACKGROUND = (String) classStyleDescription.getDescription(RString(R.string.list_bkg_header));
            if (classStyleDescription.getDescription(RString(R.string.list_color_header_text)) != null)
                LIST_HEADER_TEXT_COLOR = (String) classStyleDescription.getDescription(RString(R.string.list_color_header_text));
            if (classStyleDescription.getDescription(RString(R.string.list_font_header_text)) != null)
                LIST_HEADER_TEXT_FONT = (String) classStyleDescription.getDescription(RString(R.string.list_font_header_text));
            if (classStyleDescription.getDescription(RString(R.string.list_file_cell_icon)) != null)
                LIST_FILE_ICON = (String) classStyleDescription.getDescription(RString(R.string.list_file_cell_icon));
            if (classStyleDescription.getDescription(RString(R.string.list_color_icon)) != null)
                LIST_COLOR_ICON = (String) classStyleDescription.getDescription(RString(R.string.list_color_icon));
            if (classStyleDescription.getDescription(RString(R.string.list_int_divider_height)) != null)
                LIST_DIVIDER_HEIGHT = (int) classStyleDescription.getDescription(RString(R.string.list_int_divider_height));
            if (classStyleDescription.getDescription(RString(R.string.list_color_divider)) != null)
                LIST_DIVIDER_COLOR = (String) classStyleDescription.getDescription(RString(R.string.list_color_divider));

            // A value starting with '#' is turned into a color drawable and any other value is
            // loaded as a drawable asset; the else binds to the inner if, so nothing is set when
            // the entry is absent.
            String background = (String) classStyleDescription.getDescription(RString(R.string.list_background));
            if (background != null)
                if (background.startsWith("#"))
                    burgerMenu.setBackground(assetManager.getColorDrawable(background));
                else
                    burgerMenu.setBackground(assetManager.getDrawable(background));
        }
    }

    @Override
    protected void openBurgerMenu() {
        // The base implementation runs first, then the drawer slides in from the start edge.
        super.openBurgerMenu();
        drawerLayout.openDrawer(Gravity.START);
    }

    /**
     * Menu entries from the app structure; an override must keep each row's id a valid pager
     * position, because bindMenu passes it to setCurrentItem.
     */
    protected List<SMADataView> getDataViews() {
        return StructureManager.getMenuDataList(this, appStructure);
    }

    private void bindMenu(View holderView, final SMADataView dataView) {
        LinearLayout vContainer = (LinearLayout) holderView.findViewById(R.id.row_container);
        if(null != vContainer) {
            // Without a configured selected background, the pressed state reuses the normal cell
            // background at alpha 100; either way LIST_BACKGROUND_CELLS is the drawable passed to
            // inverse.
            if (null == LIST_BACKGROUND_CELLS_SELECTED) {
                vContainer.setBackground(assetManager.getStateListDrawable().pressed(assetManager.getDrawable(LIST_BACKGROUND_CELLS).alpha(100)).inverse(LIST_BACKGROUND_CELLS));
            } else {
                vContainer.setBackground(assetManager.getStateListDrawable().pressed(LIST_BACKGROUND_CELLS_SELECTED).inverse(LIST_BACKGROUND_CELLS));
            }
        }
        ImageView vImage = (ImageView) holderView.findViewById(R.id.row_image);
        // A null or empty image name hides the image view with GONE, so it takes no space in the
        // row.
        if (null == dataView.getImage() || dataView.getImage().equals("")) {
            vImage.setVisibility(View.GONE);
        } else {
            vImage.setVisibility(View.VISIBLE);
            // Values 0 and 3 both give CENTER_CROP, 1 gives FIT_CENTER and 2 gives FIT_START; any
            // other value leaves the view's current scale type as it is.
            switch (IMAGE_SCALE_TYPE) {
                case 0:
                    vImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    break;
                case 1:
                    vImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    break;
                case 2:
                    vImage.setScaleType(ImageView.ScaleType.FIT_START);
                    break;
                case 3:
                    vImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    break;
                default:
            }
            vImage.setImageDrawable(assetManager.getDrawable(Utils.getImageNameToLoad(dataView.getImage(), 0, assetManager)));
        }
        TextView vTitle = (TextView) holderView.findViewById(R.id.row_title);
        // Text, font and color are each applied only when set; Color.parseColor throws
        // IllegalArgumentException if LIST_COLOR_TITLE is not a parsable color string.
        if(vTitle != null) {
            if (dataView.getTitle() != null)
                vTitle.setText(dataView.getTitle());
            if(null != LIST_FONT_TITLE)
                vTitle.setTypeface(assetManager.getTypeFace(LIST_FONT_TITLE));
            if (null != LIST_COLOR_TITLE)
                vTitle.setTextColor(Color.parseColor(LIST_COLOR_TITLE));
        }

        // A row with id 2, for example, moves the pager to the third fragment, then its title
        // replaces the one shown and the drawer closes.
        vContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(dataView.getId());
                switchTitleView.setTitle(new DataTitle(dataView.getTitle()));
                drawerLayout.closeDrawer(Gravity.START);
            }
        });
    }

    protected int getLayout() {
        return R.layout.fragment_list;
    }
}
