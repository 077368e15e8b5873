/*
 * Either initData stores the asset manager and shows a title through setTitle. setTitle sets the
 * text, then applies TITLE_SWITCH_TEXT_COLOR and TITLE_SWITCH_TEXT_FONT. Those fields are read on
 * each setTitle call, so a change to them shows from the next title on.
 */
package fr.solrivo.smartguide.widgetcontroller.text;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import fr.solrivo.lib.SMAAssetManager;
import fr.solrivo.smartguide.widgetcontroller.text.dataview.DataTitle;

import java.util.List;

/**
 * The nav bar's title: shows the current page's title in the session's title colour and font.
 */
public class SwitchTitleView extends TextView {

    public String TITLE_SWITCH_TEXT_COLOR   = "#ffffff";
    public String TITLE_SWITCH_TEXT_FONT    = null;
    public String DROP_DOWN_TITLE_COLOR     = "#000000";
    public String BACKGROUND_DROPDOWN_COLOR = "#ffffff";
    public String DROP_DOWN_COLOR_DIVIDER   = "#cccccc";
    public String DROP_DOWN_COLOR_VALIDATE  = "#333333";
    public String COLOR_SPINNER_ON_OFF      = "#333333";

    protected SMAAssetManager assetManager;

    public SwitchTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
    }

    /**
     * Shows the first page's title.
     */
    public void initData(List<DataTitle> titles, SMAAssetManager assetManager) {
        this.assetManager = assetManager;
        // An empty list leaves the text as it was, though the asset manager is still kept.
        if (!titles.isEmpty()) {
            setTitle(titles.get(0));
        }
    }

    public void initData(String title, SMAAssetManager assetManager) {
        this.assetManager = assetManager;
        setTitle(new DataTitle(title));
    }

    public void setTitle(DataTitle title) {
        setText(title.title);
        // A null colour keeps the current text colour; the font is applied only once an asset
        // manager is set.
        if (TITLE_SWITCH_TEXT_COLOR != null) {
            setTextColor(Color.parseColor(TITLE_SWITCH_TEXT_COLOR));
        }
        if (TITLE_SWITCH_TEXT_FONT != null && assetManager != null) {
            setTypeface(assetManager.getTypeFace(TITLE_SWITCH_TEXT_FONT));
        }
    }
}
