/*
 * Robolectric tests of the POI list reached through the fourth home row, with native graphics so
 * that bitmaps have real pixels. openTheList first writes key and value pairs into view controller
 * 4's description in session 0, so each test can switch the list's design before opening it. The
 * tests check rows and taps, cell backgrounds in normal and pressed states, header rows and grid
 * layout.
 */
package fr.solrivo.smartguide.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.activity.ListActivity;
import fr.solrivo.smartguide.activity.minor.BackNavBarActivity;
import fr.solrivo.smartguide.application.InitConfig;
import fr.solrivo.smartguide.application.MainApp;
import fr.solrivo.smartguide.data.structure.ViewControllerDescription;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class POIListFragmentTest {

    private BackNavBarActivity page;

    /**
     * Opens the home's POI list, its description changed first by the given keys and values.
     */
    private RecyclerView openTheList(Object... description) {
        Map<String, Object> values = MainApp.getSession(0).appStructure.getViewControllerDescription(4).description;
        // Arguments alternate key and value, so an odd count throws on the last key; with none,
        // the description stays as loaded.
        for (int i = 0; i < description.length; i += 2) {
            values.put((String) description[i], description[i + 1]);
        }
        ListActivity home = Robolectric.buildActivity(ListActivity.class).setup().get();
        ((RecyclerView) home.findViewById(R.id.list)).getChildAt(3).performClick();
        page = Robolectric.buildActivity(BackNavBarActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        return page.findViewById(R.id.list);
    }

    /**
     * Sets the given state, with none meaning the normal state, and reads the current drawable's
     * colour, either directly or from a bitmap's top-left pixel.
     */
    private static int colour(View row, int... state) {
        StateListDrawable background = (StateListDrawable) row.findViewById(R.id.row_container).getBackground();
        background.setState(state);
        Drawable current = background.getCurrent();
        return current instanceof ColorDrawable ? ((ColorDrawable) current).getColor() : ((BitmapDrawable) current).getBitmap().getPixel(0, 0);
    }

    @Test
    public void theListShowsEveryPOIAndATapOpensIt() throws Exception {
        RecyclerView list = openTheList();
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Town hall", ((TextView) row.findViewById(R.id.row_title)).getText().toString());
        assertEquals("Place de l'Hôtel de Ville", ((TextView) row.findViewById(R.id.row_subtitle)).getText().toString());
        ImageView image = row.findViewById(R.id.row_image);
        // The image loads off the main thread, so the loop sleeps and drains the looper up to 100
        // times.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the POI's image loads through Glide", image.getDrawable());

        row.performClick();
        // The tap passes the POI's own view controller description as an extra, whose action and
        // URL open a web page.
        ViewControllerDescription poi = (ViewControllerDescription) shadowOf(page).getNextStartedActivity().getSerializableExtra(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER);
        assertEquals(WebViewFragment.class.getName(), poi.getAction());
        assertEquals("poi_1.html", poi.getDescription("webview_url"));
        assertEquals("Town hall", poi.getTabTitle(page));
    }

    @Test
    public void aCellBackgroundUsesThePOIsVariantWhenItsFileExists() {
        RecyclerView list = openTheList();
        // The first POI has a variant background file and gets its colours; the second keeps the
        // default cell colours.
        assertEquals(0xfffff3e0, colour(list.getChildAt(0)));
        assertEquals(0xffffe0b2, colour(list.getChildAt(0), android.R.attr.state_pressed));
        assertEquals(0xfffafafa, colour(list.getChildAt(1)));
        assertEquals(0xffe0e0e0, colour(list.getChildAt(1), android.R.attr.state_pressed));
    }

    @Test
    public void aColourBackgroundGetsItsPressedShade() {
        RecyclerView list = openTheList("list_bkg_cell", "#336699");
        assertEquals(0xff336699, colour(list.getChildAt(0)));
        // The pressed shade keeps the colour's red, green and blue and lowers only the alpha, from
        // ff to cc.
        assertEquals(0xcc336699, colour(list.getChildAt(0), android.R.attr.state_pressed));
    }

    @Test
    public void headerRowsAreNotClickable() {
        // Design type 0 makes header rows: a title, no image, and disabled so taps do nothing.
        RecyclerView list = openTheList("list_int_design_type", 0);
        View row = list.getChildAt(0);
        assertNotNull(row.findViewById(R.id.row_title));
        assertNull(row.findViewById(R.id.row_image));
        assertFalse(row.isEnabled());
    }

    @Test
    public void aGridColumnCountMakesAGrid() {
        // Two grid columns with design type 101 give a GridLayoutManager of span 2, whose cells
        // have no title view.
        RecyclerView list = openTheList("list_int_grid_column", 2, "list_int_design_type", 101);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertNull(list.getChildAt(0).findViewById(R.id.row_title));
    }
}
