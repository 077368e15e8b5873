/*
 * Shows a list or grid of items in a fragment whose colours, fonts, icons and backgrounds come
 * from a serializable view-controller description passed in the fragment arguments. Subclasses
 * supply the items through getDataView and react to taps through onItemClick. onCreateView
 * inflates the layout, initContentViews hands the items to the list view together with a binder,
 * and initDesign copies any configured style values over the defaults held in fields. When a row
 * is bound, onBindView picks a bind method from the item's layout resource id, and each bind
 * method reads the shared style fields at that moment. Cell backgrounds come either from a colour
 * or from image files chosen by tour and item index.
 */
package fr.solrivo.smartguide.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import fr.solrivo.commonlib.list.SMADataView;
import fr.solrivo.commonlib.list.SMAListListener;
import fr.solrivo.commonlib.list.SMAListView;
import fr.solrivo.lib.glide.SMAFile;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.application.InitConfig;
import fr.solrivo.smartguide.data.structure.ViewControllerDescription;
import fr.solrivo.smartguide.fragment.base.BaseFragment;
import fr.solrivo.smartguide.utils.Utils;

import java.util.List;

/**
 * Subclasses must implement getDataView and onItemClick, and they may override getLayout. Whatever
 * layout is used must contain a view with id list, because initContentViews calls initData on it
 * without a null check whenever a description is present.
 */
public abstract class ListFragment extends BaseFragment {

    /**
     * Log tag for the two error messages written when no view controller description is found.
     */
    private String TAG = "ListFragment";

    /**
     * Read from the arguments under InitConfig.INTENT_EXTRA_VIEW_CONTROLLER. It stays null when
     * the arguments are missing or hold no such entry, and in that case neither the list nor the
     * design is set up.
     */
    protected ViewControllerDescription viewController;
    /**
     * Root view inflated in onCreateView; initContentViews and initDesign look up their child
     * views in it, so it must be set before either of them runs.
     */
    protected View view;

    /**
     * Assigned in initContentViews only when a description exists; otherwise it stays null.
     */
    protected SMAListView listView;

    protected LinearLayout backgroundView;

    /**
     * Screen background: a value starting with # is treated as a colour, and any other value as a
     * drawable name passed to assetManager.
     */
    protected String BACKGROUND ="#ffffff";

    /**
     * Either a #colour or a base image file name, with or without .png; setBackground explains how
     * the actual file is picked.
     */
    protected String LIST_BACKGROUND_CELLS = "list_cell_bkg_stretchable";
    /**
     * Each default below is replaced in initDesign when the description holds a non-null value
     * under the matching key. A null font leaves the TextView's typeface as it is, and a null
     * colour leaves its text colour as it is.
     */
    protected String LIST_COLOR_CARD = "#ffffff";
    protected String LIST_COLOR_CARD_SELECTED = "#cccccc";
    protected String LIST_COLOR_TITLE = "#000000";
    protected String LIST_COLOR_SUBTITLE = "#555555";
    protected String LIST_FONT_TITLE = null;
    protected String LIST_FONT_SUBTITLE = null;
    protected String LIST_HEADER_BACKGROUND = "#000000";
    protected String LIST_HEADER_TEXT_COLOR = "#ffffff";
    protected String LIST_HEADER_TEXT_FONT = null;
    /**
     * Base icon name. The pressed icon LIST_FILE_ICON_SELECTED is used only when assetManager
     * returns a drawable for it, and initDesign never changes that name.
     */
    protected String LIST_FILE_ICON = "icon_cellule.png";
    protected String LIST_FILE_ICON_SELECTED = "icon_cellule_selected.png";
    protected String LIST_COLOR_ICON = null;
    protected int LIST_DIVIDER_HEIGHT = 0;
    protected String LIST_DIVIDER_COLOR = "#000000";

    /**
     * Read by every bind method that shows an image; a value outside 0 to 3 leaves the ImageView's
     * scale type unchanged.
     */
    protected int IMAGE_SCALE_TYPE = 1; // holding 0 = center crop, 1 = fit center, 2 = fit start, 3 = center crop

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it to container itself.
        view = inflater.inflate(getLayout(), container, false);
        // Order matters: initContentViews reads viewController from the arguments first, so
        // initDesign finds it already set and does not read it again. Both methods need view to be
        // assigned.
        initContentViews();
        initDesign(this.getClass().getName());
        return view;
    }

    @Override
    protected void initContentViews()  {
        // getSerializable returns null when the key is absent, and that sends control to the error
        // log below.
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.viewController = (ViewControllerDescription) bundle.getSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER);
        }
        if (viewController != null){
            // Array of elements
            listView = (SMAListView)view.findViewById(R.id.list);
            // The column count comes from the grid-column key, and an absent key gives one column;
            // a stored value of 2, for example, gives two items per row. The value must be an
            // Integer, because the cast to int unboxes it and throws for any other type.
            int columnCount = (viewController.getDescription(RString(R.string.list_int_grid_column)) != null) ? (int) viewController.getDescription(RString(R.string.list_int_grid_column)) : 1;
            // getDataView is read once here. For each row, the listener binds the row through
            // onBindView and then attaches a click handler to it.
            listView.initData(columnCount,getDataView(), new SMAListListener() {
                @Override
                public void onBindViewHolder(View itemView, final SMADataView dataView) {
                    onBindView(itemView, dataView);
                    // Attached after onBindView, so every bound row gets a handler. Each bind sets
                    // a new handler that replaces the previous one, and the final dataView makes
                    // the handler report the item that row was bound with.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onItemClick(dataView);
                        }
                    });
                }
            });
        } else {
            // Nothing is bound in this case, and listView stays null.
            Log.e(TAG,"Error initContentViews : No view controller in structure");
        }
    }

    @Override
    protected void initDesign(String classPath) {

        Bundle bundle = getArguments();
        // The description is read only if initContentViews has not already read it, so initDesign
        // also works when it is called on its own once view is set.
        if (bundle != null && viewController == null) {
            this.viewController = (ViewControllerDescription) bundle.getSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER);
        }
        ///////// UPDATE LES ELEMENTS GRAPHIQUES
        if (viewController != null) {
            // Each block below replaces a field only when its key holds a non-null value;
            // otherwise the field keeps its current value. Entries whose keys contain int must be
            // Integer and all others must be String, or the cast throws ClassCastException.
            if (viewController.getDescription(RString(R.string.list_int_image_scale_type)) != null) {
                IMAGE_SCALE_TYPE = (int) viewController.getDescription(RString(R.string.list_int_image_scale_type));
            }
            if (viewController.getDescription(RString(R.string.list_bkg_cell)) != null) {
                LIST_BACKGROUND_CELLS = (String) viewController.getDescription(RString(R.string.list_bkg_cell));
            }
            if (viewController.getDescription(RString(R.string.list_color_card_bkg)) != null) {
                LIST_COLOR_CARD = (String) viewController.getDescription(RString(R.string.list_color_card_bkg));
            }
            if (viewController.getDescription(RString(R.string.list_color_card_selected_bkg)) != null) {
                LIST_COLOR_CARD_SELECTED = (String) viewController.getDescription(RString(R.string.list_color_card_selected_bkg));
            }
            if (viewController.getDescription(RString(R.string.list_color_cell_title)) != null) {
                LIST_COLOR_TITLE = (String) viewController.getDescription(RString(R.string.list_color_cell_title));
            }
            if (viewController.getDescription(RString(R.string.list_color_cell_subtitle)) != null) {
                LIST_COLOR_SUBTITLE = (String) viewController.getDescription(RString(R.string.list_color_cell_subtitle));
            }
            if (viewController.getDescription(RString(R.string.list_font_cell_title)) != null) {
                LIST_FONT_TITLE = (String) viewController.getDescription(RString(R.string.list_font_cell_title));
            }
            if (viewController.getDescription(RString(R.string.list_font_cell_subtitle)) != null) {
                LIST_FONT_SUBTITLE = (String) viewController.getDescription(RString(R.string.list_font_cell_subtitle));
            }
            if (viewController.getDescription(RString(R.string.list_bkg_header)) != null) {
                LIST_HEADER_BACKGROUND = (String) viewController.getDescription(RString(R.string.list_bkg_header));
            }
            if (viewController.getDescription(RString(R.string.list_color_header_text)) != null) {
                LIST_HEADER_TEXT_COLOR = (String) viewController.getDescription(RString(R.string.list_color_header_text));
            }
            if (viewController.getDescription(RString(R.string.list_font_header_text)) != null) {
                LIST_HEADER_TEXT_FONT = (String) viewController.getDescription(RString(R.string.list_font_header_text));
            }
            if (viewController.getDescription(RString(R.string.list_file_cell_icon)) != null) {
                LIST_FILE_ICON = (String) viewController.getDescription(RString(R.string.list_file_cell_icon));
            }
            if (viewController.getDescription(RString(R.string.list_color_icon)) != null) {
                LIST_COLOR_ICON = (String) viewController.getDescription(RString(R.string.list_color_icon));
            }
            if (viewController.getDescription(RString(R.string.list_int_divider_height)) != null) {
                LIST_DIVIDER_HEIGHT = (int) viewController.getDescription(RString(R.string.list_int_divider_height));
            }
            if (viewController.getDescription(RString(R.string.list_color_divider)) != null) {
                LIST_DIVIDER_COLOR = (String) viewController.getDescription(RString(R.string.list_color_divider));
            }
            // backgroundView is null if the layout has no view with id background, and the check
            // below then skips the screen background.
            backgroundView = (LinearLayout)view.findViewById(R.id.background);
            if(viewController.getDescription(RString(R.string.list_background))!=null){
                BACKGROUND = (String)viewController.getDescription(RString(R.string.list_background));
            }
            if(BACKGROUND!=null && backgroundView!=null) {
                // A value like #ffffff becomes a colour drawable; any value without a leading # is
                // passed to assetManager as a drawable name.
                if (BACKGROUND.startsWith("#")) {
                    backgroundView.setBackground(assetManager.getColorDrawable(BACKGROUND));
                } else {
                    backgroundView.setBackground(assetManager.getDrawable(BACKGROUND));
                }
            }

            ////////////// END UPDATE SCREEN

        } else {
            Log.e(TAG,"Error initDesign : No view controller in structure");
        }
    }

    /**
     * Subclasses can override this to use another screen layout, but that layout must keep the id
     * list and, if a screen background is wanted, the id background.
     */
    protected int getLayout() {
        return R.layout.fragment_list;
    }

    /**
     * Maps a design type number to a row layout id. For example, 2 gives list_row_card, 101 gives
     * list_grid_default, and any number not listed, such as 7, gives list_row_default. onBindView
     * dispatches on these same ids; list_main_default_no_margin_image, from type 6, has no branch
     * of its own there and is bound by bindDefault.
     */
    protected int getCellLayout(int designType) {

        int layoutResId=R.layout.list_row_default;

        switch (designType) {
            case 0:
                layoutResId = R.layout.list_row_header;
            break;
            case 2:
                layoutResId = R.layout.list_row_card;
            break;
            case 3:
                layoutResId = R.layout.list_row_menu;
            break;
            case 4:
                layoutResId = R.layout.list_row_card_lexique;
            break;
            case 101:
                layoutResId = R.layout.list_grid_default;
            break;
            case 1:
                layoutResId = R.layout.list_row_default;
            break;
            case 5:
                layoutResId = R.layout.list_row_no_image;
                break;
            case 6:
                layoutResId = R.layout.list_main_default_no_margin_image;
                break;
        }
        return layoutResId;
    }

    /**
     * Items to show, read once in initContentViews; the resourceViewIdx of each item decides which
     * bind method onBindView calls.
     */
    public abstract List<SMADataView> getDataView();

    /**
     * Called with the tapped item by the click handler attached to each bound row.
     */
    public abstract void onItemClick(SMADataView dataView);

    ///////////////////////////// DEFAULTS  CELLULES ////////////////////////////////////////////

    private void setBackground(Object tourIdx, Object idx, LinearLayout vContainer) {
        String background = LIST_BACKGROUND_CELLS;
        String background_selected = LIST_BACKGROUND_CELLS;

        if (background.startsWith("#")) {
            // Example: #ffffff becomes #ccffffff, which in Android's #AARRGGBB notation is the
            // same colour with an alpha of cc.
            background_selected = "#cc"+background.split("#")[1];
            vContainer.setBackground(assetManager.getStateListDrawable().pressed(background_selected).inverse(background));
        } else {

            if (background.endsWith(".png")) {
                // Keeps the text before the first dot, so list_cell_bkg.png becomes list_cell_bkg;
                // every branch below adds .png back.
                background = background.split("\\.")[0];
                background_selected = background;
            }
            // Both indices come from the item's tourIdx and idx entries and must be Integer when
            // present. If either one is missing, the plain base name is used.
            if (tourIdx != null && idx != null) {
                int tour_idx = (int) tourIdx;
                int poi_idx = (int) idx;

                String tour = "_tour" + tour_idx;
                String poi = "_poi" + poi_idx;

                // CHECK POI + TOUR
                if (assetManager.exists(background + tour + poi + ".png")) {
                    background = background + tour + poi + ".png";
                    background_selected = background_selected + tour + poi  + "_active.png";
                } else {
                    // CHECK POI
                    if (assetManager.exists(background + poi + ".png")) {
                        background = background + poi + ".png";
                        background_selected = background_selected + poi  + "_active.png";
                    } else {
                        // CHECK TOUR
                        if (assetManager.exists(background + tour + ".png")) {
                            background = background + tour + ".png";
                            background_selected = background_selected + tour  + "_active.png";
                        } else {
                            background = background + ".png";
                            background_selected = background_selected + "_active.png";
                        }
                    }
                }
                vContainer.setBackground(assetManager.getStateListDrawable().pressed(background_selected).inverse(background));
            } else {
                background = background + ".png";
                background_selected = background_selected + "_active.png";
                vContainer.setBackground(assetManager.getStateListDrawable().pressed(background_selected).inverse(background));
            }
        }
    }

    /**
     * Binds a header row: its background comes from LIST_HEADER_BACKGROUND, and its title is set
     * as plain text rather than parsed as HTML as in the other rows. The layout must contain
     * row_container, because it is used without a null check.
     */
    private void bindHeader(View itemView, SMADataView dataView) {
        LinearLayout vContainer = (LinearLayout) itemView.findViewById(R.id.row_container);
        if (LIST_HEADER_BACKGROUND != null) {
            if (LIST_HEADER_BACKGROUND.startsWith("#")) {
                vContainer.setBackground(assetManager.getColorDrawable(LIST_HEADER_BACKGROUND));
            } else {
                vContainer.setBackground(assetManager.getDrawable(LIST_HEADER_BACKGROUND));
            }
        }

        TextView vTitle = (TextView) itemView.findViewById(R.id.row_title);
        if (vTitle != null) {
            if (dataView.getTitle() != null) {
                vTitle.setText(dataView.getTitle());
            }
            if (LIST_HEADER_TEXT_FONT != null) {
                vTitle.setTypeface(assetManager.getTypeFace(LIST_HEADER_TEXT_FONT));
            }
            if (LIST_HEADER_TEXT_COLOR != null) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // and onBindView does not catch that exception; this applies to every colour field
                // used in the bind methods.
                vTitle.setTextColor(Color.parseColor(LIST_HEADER_TEXT_COLOR));
            }
        }

        // The click listener attached after this call makes the view clickable again, so it is the
        // disabled state that keeps header taps from reaching onItemClick.
        itemView.setClickable(false);
        itemView.setEnabled(false);
    }

    /**
     * Binds a standard row: cell background, optional image, HTML title and subtitle, and icon.
     * row_image and row_icon are used without null checks, so any layout bound here must contain
     * both; the title and subtitle views are optional.
     */
    private void bindDefault(View itemView, SMADataView dataView) {
        LinearLayout vContainer = (LinearLayout) itemView.findViewById(R.id.row_container);
        if (vContainer != null) {
            setBackground(dataView.get("tourIdx"), dataView.get("idx"), vContainer);
        }

        // IMAGE
        ImageView vImage = (ImageView) itemView.findViewById(R.id.row_image);
        // A null or empty image name hides the view with GONE so the text takes its space.
        // Otherwise the view is made visible again, which matters if an earlier bind of the same
        // view had hidden it.
        if (dataView.getImage() != null && !dataView.getImage().equals("")) {
            vImage.setVisibility(View.VISIBLE);
            switch (IMAGE_SCALE_TYPE) {
                // TODO ajouter d'autres mode de resize ici !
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
                    break;
            }
            // Names starting with http are loaded by Glide as URLs. Any other name is resolved
            // through Utils.getImageNameToLoad with the argument 0 and loaded as an SMAFile.
            if (dataView.getImage().startsWith("http")==true){
                Glide.with(getActivity()).load(dataView.getImage()).into(vImage);
            }
            else{
                Glide.with(getActivity()).load(new SMAFile(Utils.getImageNameToLoad(dataView.getImage(), 0, assetManager), assetManager)).into(vImage);
            }
        } else {
            vImage.setVisibility(View.GONE);
        }

        TextView vTitle = (TextView) itemView.findViewById(R.id.row_title);
        if (vTitle != null) {
            if (dataView.getTitle() != null) {
                // The title is parsed as HTML, so tags such as <b> render and a literal < in the
                // data has to be escaped.
                vTitle.setText(Html.fromHtml(dataView.getTitle()));
            }
            if (LIST_FONT_TITLE != null) {
                vTitle.setTypeface(assetManager.getTypeFace(LIST_FONT_TITLE));
            }
            if (LIST_COLOR_TITLE != null) {
                vTitle.setTextColor(Color.parseColor(LIST_COLOR_TITLE));
            }
        }

        TextView vSubtitle = (TextView) itemView.findViewById(R.id.row_subtitle);
        if (vSubtitle != null) {
            if (dataView.getSubtitle() != null) {
                String text = dataView.getSubtitle();
                String separator = "<br>";
                // Data carries line breaks as the two characters backslash and n. They are turned
                // into HTML line breaks, since HTML parsing folds a newline into a space.
                vSubtitle.setText(Html.fromHtml(text.replace("\\n", separator)));
            }
            if (LIST_FONT_SUBTITLE != null) {
                vSubtitle.setTypeface(assetManager.getTypeFace(LIST_FONT_SUBTITLE));
            }
            if (LIST_COLOR_SUBTITLE != null) {
                vSubtitle.setTextColor(Color.parseColor(LIST_COLOR_SUBTITLE));
            }
        }

        ImageView vIcon = (ImageView) itemView.findViewById(R.id.row_icon);
        // If the pressed icon loads, the icon gets both states; otherwise it gets only the normal
        // drawable. A null LIST_FILE_ICON leaves whatever image the layout already set.
        if (LIST_FILE_ICON != null) {
            if (assetManager.getDrawable(LIST_FILE_ICON_SELECTED) != null) {
                vIcon.setImageDrawable(assetManager.getStateListDrawable().pressed(LIST_FILE_ICON_SELECTED).inverse(LIST_FILE_ICON));
            } else {
                vIcon.setImageDrawable(assetManager.getDrawable(LIST_FILE_ICON));
            }
        }
    }

    /**
     * Works like bindDefault, except that the image is always hidden with INVISIBLE, which keeps
     * its space in the layout, and no image is loaded.
     */
    private void bindNoImage(View itemView, SMADataView dataView) {
        LinearLayout vContainer = (LinearLayout) itemView.findViewById(R.id.row_container);
        if (vContainer != null) {
            setBackground(dataView.get("tourIdx"), dataView.get("idx"), vContainer);
        }

        // IMAGE
        ImageView vImage = (ImageView) itemView.findViewById(R.id.row_image);
        vImage.setVisibility(View.INVISIBLE);

        TextView vTitle = (TextView) itemView.findViewById(R.id.row_title);
        if (vTitle != null) {
            if (dataView.getTitle() != null) {
                vTitle.setText(Html.fromHtml(dataView.getTitle()));
            }
            if (LIST_FONT_TITLE != null) {
                vTitle.setTypeface(assetManager.getTypeFace(LIST_FONT_TITLE));
            }
            if (LIST_COLOR_TITLE != null) {
                vTitle.setTextColor(Color.parseColor(LIST_COLOR_TITLE));
            }
        }

        TextView vSubtitle = (TextView) itemView.findViewById(R.id.row_subtitle);
        if (vSubtitle != null) {
            if (dataView.getSubtitle() != null) {
                String text = dataView.getSubtitle();
                String separator = "<br>";
                vSubtitle.setText(Html.fromHtml(text.replace("\\n", separator)));
            }
            if (LIST_FONT_SUBTITLE != null) {
                vSubtitle.setTypeface(assetManager.getTypeFace(LIST_FONT_SUBTITLE));
            }
            if (LIST_COLOR_SUBTITLE != null) {
                vSubtitle.setTextColor(Color.parseColor(LIST_COLOR_SUBTITLE));
            }
        }

        ImageView vIcon = (ImageView) itemView.findViewById(R.id.row_icon);
        if (LIST_FILE_ICON != null) {
            if (assetManager.getDrawable(LIST_FILE_ICON_SELECTED) != null) {
                vIcon.setImageDrawable(assetManager.getStateListDrawable().pressed(LIST_FILE_ICON_SELECTED).inverse(LIST_FILE_ICON));
            } else {
                vIcon.setImageDrawable(assetManager.getDrawable(LIST_FILE_ICON));
            }
        }
    }

    /**
     * Works like bindDefault, except that local image names are resolved with the argument 2
     * instead of 0.
     */
    private void bindCard(View itemView, SMADataView dataView) {
        LinearLayout vContainer = (LinearLayout) itemView.findViewById(R.id.row_container);
        if (vContainer != null) {
            setBackground(dataView.get("tourIdx"), dataView.get("idx"), vContainer);
        }

        // IMAGE
        ImageView vImage = (ImageView) itemView.findViewById(R.id.row_image);
        if (dataView.getImage() != null && !dataView.getImage().equals("")) {
            vImage.setVisibility(View.VISIBLE);
            switch (IMAGE_SCALE_TYPE) {
                // TODO ajouter d'autres mode de resize ici !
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
                    break;
            }
            if (dataView.getImage().startsWith("http")==true){
                Glide.with(getActivity()).load(dataView.getImage()).into(vImage);
            }
            else{
                Glide.with(getActivity()).load(new SMAFile(Utils.getImageNameToLoad(dataView.getImage(), 2, assetManager), assetManager)).into(vImage);
            }
        } else {
            vImage.setVisibility(View.GONE);
        }

        TextView vTitle = (TextView) itemView.findViewById(R.id.row_title);
        if (vTitle != null) {
            if (dataView.getTitle() != null) {
                vTitle.setText(Html.fromHtml(dataView.getTitle()));
            }
            if (LIST_FONT_TITLE != null) {
                vTitle.setTypeface(assetManager.getTypeFace(LIST_FONT_TITLE));
            }
            if (LIST_COLOR_TITLE != null) {
                vTitle.setTextColor(Color.parseColor(LIST_COLOR_TITLE));
            }
        }

        TextView vSubtitle = (TextView) itemView.findViewById(R.id.row_subtitle);
        if (vSubtitle != null) {
            if (dataView.getSubtitle() != null) {
                String text = dataView.getSubtitle();
                String separator = "<br>";
                vSubtitle.setText(Html.fromHtml(text.replace("\\n", separator)));
            }
            if (LIST_FONT_SUBTITLE != null) {
                vSubtitle.setTypeface(assetManager.getTypeFace(LIST_FONT_SUBTITLE));
            }
            if (LIST_COLOR_SUBTITLE != null) {
                vSubtitle.setTextColor(Color.parseColor(LIST_COLOR_SUBTITLE));
            }
        }

        ImageView vIcon = (ImageView) itemView.findViewById(R.id.row_icon);
        if (LIST_FILE_ICON != null) {
            if (assetManager.getDrawable(LIST_FILE_ICON_SELECTED) != null) {
                vIcon.setImageDrawable(assetManager.getStateListDrawable().pressed(LIST_FILE_ICON_SELECTED).inverse(LIST_FILE_ICON));
            } else {
                vIcon.setImageDrawable(assetManager.getDrawable(LIST_FILE_ICON));
            }
        }
    }

    /**
     * Menu rows set only the background, image and title, with no subtitle or icon. The image is
     * taken from assetManager by name, and a name starting with http gets no special handling.
     */
    private void bindMenu(View itemView, SMADataView dataView) {
        LinearLayout vContainer = (LinearLayout) itemView.findViewById(R.id.row_container);
        if (vContainer != null) {
            setBackground(dataView.get("tourIdx"), dataView.get("idx"), vContainer);
        }

        // IMAGE
        ImageView vImage = (ImageView) itemView.findViewById(R.id.row_image);
        if (dataView.getImage() != null && !dataView.getImage().equals("")) {
            vImage.setVisibility(View.VISIBLE);
            switch (IMAGE_SCALE_TYPE) {
                // TODO ajouter d'autres mode de resize ici !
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
                    break;
            }
            vImage.setImageDrawable(assetManager.getDrawable(dataView.getImage()));

        } else {
            vImage.setVisibility(View.GONE);
        }

        TextView vTitle = (TextView) itemView.findViewById(R.id.row_title);
        if (vTitle != null) {
            if (dataView.getTitle() != null) {
                vTitle.setText(Html.fromHtml(dataView.getTitle()));
            }
            if (LIST_FONT_TITLE != null) {
                vTitle.setTypeface(assetManager.getTypeFace(LIST_FONT_TITLE));
            }
            if (LIST_COLOR_TITLE != null) {
                vTitle.setTextColor(Color.parseColor(LIST_COLOR_TITLE));
            }
        }
    }

    /**
     * These rows use a plain LIST_COLOR_CARD background instead of setBackground, so tour and item
     * indices have no effect here, and they have no icon.
     */
    private void bindLexique(View itemView, SMADataView dataView) {
        LinearLayout vContainer = (LinearLayout) itemView.findViewById(R.id.row_container);
        if (vContainer != null) {
            vContainer.setBackground(assetManager.getColorDrawable(LIST_COLOR_CARD));
        }

        // IMAGE
        ImageView vImage = (ImageView) itemView.findViewById(R.id.row_image);
        if (dataView.getImage() != null && !dataView.getImage().equals("")) {
            vImage.setVisibility(View.VISIBLE);
            switch (IMAGE_SCALE_TYPE) {
                // TODO ajouter d'autres mode de resize ici !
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
                    break;
            }
            if (dataView.getImage().startsWith("http")==true){
                Glide.with(getActivity()).load(dataView.getImage()).into(vImage);
            }
            else{
                Glide.with(getActivity()).load(new SMAFile(Utils.getImageNameToLoad(dataView.getImage(), 0, assetManager), assetManager)).into(vImage);
            }

        } else {
            vImage.setVisibility(View.GONE);
        }


        TextView vTitle = (TextView) itemView.findViewById(R.id.row_title);
        if (vTitle != null) {
            if (dataView.getTitle() != null) {
                vTitle.setText(Html.fromHtml(dataView.getTitle()));
            }
            if (LIST_FONT_TITLE != null) {
                vTitle.setTypeface(assetManager.getTypeFace(LIST_FONT_TITLE));
            }
            if (LIST_COLOR_TITLE != null) {
                vTitle.setTextColor(Color.parseColor(LIST_COLOR_TITLE));
            }
        }

        TextView vSubtitle = (TextView) itemView.findViewById(R.id.row_subtitle);
        if (vSubtitle != null) {
            if (dataView.getSubtitle() != null) {
                String text = dataView.getSubtitle();
                String separator = "<br>";
                vSubtitle.setText(Html.fromHtml(text.replace("\\n", separator)));
            }
            if (LIST_FONT_SUBTITLE != null) {
                vSubtitle.setTypeface(assetManager.getTypeFace(LIST_FONT_SUBTITLE));
            }
            if (LIST_COLOR_SUBTITLE != null) {
                vSubtitle.setTextColor(Color.parseColor(LIST_COLOR_SUBTITLE));
            }
        }
    }

    /**
     * Grid cells set only the image, resolved with the argument 2 as card rows are; there is no
     * background, text or icon.
     */
    private void bindDefaultGrid(View itemView, SMADataView dataView) {

        ImageView vImage = (ImageView) itemView.findViewById(R.id.row_image);
        if (dataView.getImage() != null && !dataView.getImage().equals("")) {
            vImage.setVisibility(View.VISIBLE);
            switch (IMAGE_SCALE_TYPE) {
                // TODO ajouter d'autres mode de resize ici !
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
                    break;
            }
            if (dataView.getImage().startsWith("http")==true){
                Glide.with(getActivity()).load(dataView.getImage()).into(vImage);
            }
            else{
                Glide.with(getActivity()).load(new SMAFile(Utils.getImageNameToLoad(dataView.getImage(), 2, assetManager), assetManager)).into(vImage);
            }
        } else {
            vImage.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches on the layout id carried by the item, and any id not matched falls back to
     * bindDefault. An OutOfMemoryError is caught and printed, so the row keeps whatever had been
     * bound before the error; all other exceptions propagate to the caller.
     */
    public void onBindView(View itemView, SMADataView dataView) {
        try {

            if (dataView.resourceViewIdx == R.layout.list_row_header) {
                bindHeader(itemView,dataView);
            }

            else if (dataView.resourceViewIdx == R.layout.list_row_default) {
                bindDefault(itemView,dataView);
            }
            else if (dataView.resourceViewIdx == R.layout.list_row_card){
                bindCard(itemView,dataView);
            }
            else if (dataView.resourceViewIdx == R.layout.list_row_menu){
                bindMenu(itemView,dataView);
            }
            else if (dataView.resourceViewIdx == R.layout.list_row_card_lexique){
                bindLexique(itemView,dataView);
            }
            else if (dataView.resourceViewIdx == R.layout.list_grid_default){
                bindDefaultGrid(itemView,dataView);
            }
            else if (dataView.resourceViewIdx == R.layout.list_row_no_image){
                bindNoImage(itemView,dataView);
            }
            else{
                bindDefault(itemView,dataView);
            }

        } catch (OutOfMemoryError error)
        {
            error.printStackTrace();
            // System.gc only requests a collection; it does not guarantee that any memory is
            // freed.
            System.gc();
        }
    }
}
