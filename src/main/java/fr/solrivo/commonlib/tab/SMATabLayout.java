/*
 * Builds one tab per page of a ViewPager and gives each tab a custom view holding its icon and its
 * title. The setters only store values. create must come last, after viewPager, because
 * setupWithViewPager makes the tabs from the pager before the loop fills them. Icons and titles
 * are matched to tabs by index.
 */
package fr.solrivo.commonlib.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Tabs bound to a ViewPager, each with its icon and title, built by create(mode).
 */
public class SMATabLayout extends TabLayout {

    protected List<String>   titles;
    protected List<Drawable> icons;
    protected ColorStateList titleColors;
    /**
     * Title size in sp, applied with COMPLEX_UNIT_SP in create; it stays 12 unless textSize is
     * called.
     */
    protected int            textSize = 12;
    protected Typeface       typeface;
    protected ViewPager      viewPager;

    public SMATabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SMATabLayout titles(List<String> titles) {
        this.titles = titles;
        return this;
    }

    public SMATabLayout icons(List<Drawable> icons) {
        this.icons = icons;
        return this;
    }

    public SMATabLayout stateListColorTitle(ColorStateList titleColors) {
        this.titleColors = titleColors;
        return this;
    }

    public SMATabLayout textSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public SMATabLayout typeFace(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public SMATabLayout viewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        return this;
    }

    public SMATabLayout create(SMATabMode mode) {
        setupWithViewPager(viewPager);
        for (int i = 0; i < getTabCount(); i++) {
            LinearLayout view = new LinearLayout(getContext());
            // VERTICAL stacks the icon above the title, and any other mode puts the icon to the
            // title's left, because the icon is added first.
            view.setOrientation(mode == SMATabMode.VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
            view.setGravity(Gravity.CENTER);
            // A list shorter than the tab count leaves the later tabs without that part. With 3
            // tabs and 2 titles, the third tab shows only its icon, or nothing if there are no
            // icons either.
            if (icons != null && i < icons.size()) {
                ImageView icon = new ImageView(getContext());
                icon.setImageDrawable(icons.get(i));
                view.addView(icon);
            }
            if (titles != null && i < titles.size()) {
                TextView title = new TextView(getContext());
                title.setText(titles.get(i));
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                title.setGravity(Gravity.CENTER);
                // Without a colour list or a typeface, the TextView keeps its defaults.
                if (titleColors != null) title.setTextColor(titleColors);
                if (typeface != null) title.setTypeface(typeface);
                view.addView(title);
            }
            // getTabAt cannot return null here, since i is below getTabCount.
            getTabAt(i).setCustomView(view);
        }
        return this;
    }
}
