/*
 * Robolectric tests of the home list screen. The first test clicks the first of its four rows and
 * follows the recorded intent into a BackNavBarActivity, then checks that page's title, its web
 * fragment and its home button. The second test drives the back button against the main looper's
 * clock to check the double-press exit.
 */
package fr.solrivo.smartguide.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.activity.minor.BackNavBarActivity;
import fr.solrivo.smartguide.fragment.WebViewFragment;
import fr.solrivo.smartguide.widgetcontroller.text.SwitchTitleView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {

    @Test
    public void aRowOpensItsPageUnderABackNavBar() {
        ListActivity home = Robolectric.buildActivity(ListActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.list);
        // The four rows come from session 0's structure, loaded at setup; the map and POI list
        // tests elsewhere in this package rely on rows 2 and 3.
        assertEquals(4, list.getAdapter().getItemCount());

        // Under Robolectric a click only records the intent it would start, so the intent is read
        // back and the page is built from it by hand.
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(BackNavBarActivity.class.getName(), intent.getComponent().getClassName());

        BackNavBarActivity page = Robolectric.buildActivity(BackNavBarActivity.class, intent).setup().get();
        assertEquals("City", ((SwitchTitleView) page.findViewById(R.id.title)).getText().toString());
        assertTrue(page.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof WebViewFragment);
        page.findViewById(R.id.btn_home).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void leavingTakesTwoBackPressesWithinTwoSeconds() {
        ListActivity home = Robolectric.buildActivity(ListActivity.class).setup().get();
        home.onBackPressed();
        // Idling 2100 ms moves the clock past the two-second window, so the next press counts as a
        // new first press and only warns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        home.onBackPressed();
        assertFalse("the first press only warns", home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
