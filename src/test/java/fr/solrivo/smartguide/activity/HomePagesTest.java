/*
 * Each test goes through openHome, which writes the home class name into session 0's structure
 * action, starts the splash, taps its image and builds whatever activity that tap started. The
 * tests then drive the home's own widgets and check the pager position, title, drawer state, tab
 * orientation and right action against the structure's four pages. Idling the looper after each
 * select or click lets posted page changes run before the checks.
 */
package fr.solrivo.smartguide.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import fr.solrivo.commonlib.pager.SMAViewPager;
import fr.solrivo.commonlib.tab.SMATabLayout;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.activity.minor.BackNavBarActivity;
import fr.solrivo.smartguide.application.InitConfig;
import fr.solrivo.smartguide.application.MainApp;
import fr.solrivo.smartguide.data.structure.ViewControllerDescription;
import fr.solrivo.smartguide.widgetcontroller.text.SwitchTitleView;

/**
 * The burger, tab and pager tab homes, each opened from the splash with the structure's action
 * naming it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomePagesTest {

    private static <T extends Activity> T openHome(Class<T> home) {
        // The splash picks its home from this action, so the action must be set before the splash
        // is built.
        MainApp.getSession(0).appStructure.action = home.getName();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.splash_image).performClick();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(home, intent).setup().get();
    }

    /**
     * Draws a second of frames, as the device's screen does: the drawer slides as it is drawn.
     */
    private static void renderFrames(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms each give about one second.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(canvas);
        }
    }

    private static boolean swipeLeft(View view) {
        long t = SystemClock.uptimeMillis();
        // A 250 px drag from x 300 to x 50 at y 200 over 100 ms; the result is true if any of the
        // three events was handled.
        boolean handled = view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        handled |= view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 200, 0));
        handled |= view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 200, 0));
        // Runs anything the pager posted in reply before the caller reads its position.
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    @Test
    public void burgerMenuRowsShowEachPage() {
        BurgerActivity burger = openHome(BurgerActivity.class);
        DrawerLayout drawer = burger.findViewById(R.id.burger_drawer);
        // The home button opens the drawer, which is fully open only after its frames are drawn.
        burger.findViewById(R.id.btn_home).performClick();
        renderFrames(burger);
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        RecyclerView menu = burger.findViewById(R.id.burger_menu_list);
        assertEquals(4, menu.getAdapter().getItemCount());
        // Child 2 is the third row, and its tap must move the pager to 2 because a menu row's id
        // is its page position.
        LinearLayout row = (LinearLayout) menu.getChildAt(2);
        assertEquals("Map", ((TextView) row.findViewById(R.id.row_title)).getText().toString());
        row.performClick();
        SMAViewPager pager = burger.findViewById(R.id.pager);
        assertEquals(2, pager.getCurrentItem());
        renderFrames(burger);
        assertFalse("the tap closes the drawer", drawer.isDrawerOpen(Gravity.START));
        assertEquals("Map", ((SwitchTitleView) burger.findViewById(R.id.title)).getText().toString());

        // The burger home's pager is expected to ignore swipes, so only the menu changes pages.
        swipeLeft(pager);
        assertEquals("swiping does not change the page", 2, pager.getCurrentItem());
    }

    @Test
    public void tabsShowTheirPagesAndTwoBackPressesLeave() {
        TabActivity tabs = openHome(TabActivity.class);
        SMATabLayout tab = tabs.findViewById(R.id.tab);
        SMAViewPager pager = tabs.findViewById(R.id.pager);
        assertEquals(4, tab.getTabCount());
        LinearLayout first = (LinearLayout) tab.getTabAt(0).getCustomView();
        // Portrait tabs stack their children vertically, with the title text as child 1.
        assertEquals(LinearLayout.VERTICAL, first.getOrientation());
        assertEquals("City", ((TextView) first.getChildAt(1)).getText().toString());

        tab.getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        // Selecting tab 3 moves the pager to the same index, since tabs and pages share one order.
        assertEquals(3, pager.getCurrentItem());

        tabs.onBackPressed();
        assertFalse(tabs.isFinishing());
        tabs.onBackPressed();
        assertTrue(tabs.isFinishing());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeTabsPutTheIconBesideTheTitle() {
        TabActivity tabs = openHome(TabActivity.class);
        SMATabLayout tab = tabs.findViewById(R.id.tab);
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) tab.getTabAt(0).getCustomView()).getOrientation());
    }

    @Test
    public void pagerTabsSwitchTheTitleAndShowTheActionOnlyWhereThePageHasOneThatOpensIt() {
        PagerTabActivity pagerTabs = openHome(PagerTabActivity.class);
        SMATabLayout tab = pagerTabs.findViewById(R.id.tab);
        SwitchTitleView title = pagerTabs.findViewById(R.id.title);
        ImageButton action = pagerTabs.findViewById(R.id.btn_action);
        assertEquals("City", title.getText().toString());
        // Page 0 has no right action, so the button is hidden but keeps its space in the layout.
        assertEquals(View.INVISIBLE, action.getVisibility());

        tab.getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Places", title.getText().toString());
        // Page 3's description names a right action, so the button shows and opens it.
        assertEquals(View.VISIBLE, action.getVisibility());
        assertEquals(3, ((SMAViewPager) pagerTabs.findViewById(R.id.pager)).getCurrentItem());

        assertNotNull(action.getDrawable());
        action.performClick();
        Intent opened = shadowOf(pagerTabs).getNextStartedActivity();
        assertEquals(BackNavBarActivity.class.getName(), opened.getComponent().getClassName());
        ViewControllerDescription map = (ViewControllerDescription) opened.getSerializableExtra(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER);
        // The extra is the description that the right action names, here index 3.
        assertEquals(3, map.getIdx());
    }
}
