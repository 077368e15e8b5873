package fr.solrivo.lib;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;

/**
 * An image of the guide, with chainable settings.
 */
public class SMADrawable extends BitmapDrawable {

    protected Resources resources;

    public SMADrawable(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
        this.resources = resources;
    }

    /**
     * The image was drawn at this multiple of the medium density (5 for a 5x image), so it shows
     * at its size in dp on every screen.
     */
    public SMADrawable density(int factor) {
        getBitmap().setDensity(DisplayMetrics.DENSITY_MEDIUM * factor);
        setTargetDensity(resources.getDisplayMetrics());
        return this;
    }

    /**
     * Paints the image's opaque parts in that colour "#..".
     */
    public SMADrawable filter(String color) {
        setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
        return this;
    }

    public SMADrawable alpha(int alpha) {
        setAlpha(alpha);
        return this;
    }
}
