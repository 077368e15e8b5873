/*
 * setMap records the bitmap's pixel width, and placePin maps a pin position given in those pixels
 * onto the shown image by the ratio of the image view's width to that width, centring the pin
 * there. The pin is placed again on each move and on each layout, so it follows size changes.
 */
package fr.solrivo.smartguide.widgetcontroller.map;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A map image across the view's width, with the user's pin placed at map pixel coordinates.
 */
public class MapView extends FrameLayout {

    public ImageView    pinUser;
    protected ImageView mapImage;
    protected int       mapWidth;
    protected double    pinX;
    protected double    pinY;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mapImage = new ImageView(context);
        mapImage.setAdjustViewBounds(true);
        mapImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // The map is added first, so the pin view added later draws above it.
        addView(mapImage, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setMap(BitmapDrawable map) {
        // A width of 0, as with a null map, stops placePin from placing the pin.
        mapWidth = (map == null) ? 0 : map.getBitmap().getWidth();
        mapImage.setImageDrawable(map);
    }

    public void setPinUser(double x, double y, Drawable pin) {
        if (pinUser == null) {
            pinUser = new ImageView(getContext());
            addView(pinUser, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        pinUser.setImageDrawable(pin);
        movePinUser(x, y);
    }

    public void movePinUser(double x, double y) {
        pinX = x;
        pinY = y;
        placePin();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        placePin();
    }

    /**
     * Centres the pin on its map pixel, scaled as the map is shown.
     */
    protected void placePin() {
        if (pinUser != null && mapWidth > 0) {
            // A bitmap 2000 px wide shown 1000 px wide gives a scale of 0.5, so pixel (800, 400)
            // becomes (400, 200), less half the pin's size; y uses this width-based scale too.
            float scale = (float) mapImage.getWidth() / mapWidth;
            pinUser.setX((float) (pinX * scale) - pinUser.getWidth() / 2f);
            pinUser.setY((float) (pinY * scale) - pinUser.getHeight() / 2f);
        }
    }
}
