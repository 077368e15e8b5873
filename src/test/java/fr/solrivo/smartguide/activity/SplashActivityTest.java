/*
 * Tests the splash screen's timing on Robolectric's paused main looper. The image loads, and
 * ListActivity starts only once five seconds from setup have passed. A tap starts it at once, and
 * after back, destroy or recreate it starts at most once.
 */
package fr.solrivo.smartguide.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import fr.solrivo.smartguide.R;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void showsTheSplashImageThenOpensTheStructuresActionAfterFiveSeconds() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The delay runs from setup, so later waits are measured against this uptime rather than
        // against the moment of waiting.
        long shown = SystemClock.uptimeMillis();
        ImageView image = splash.findViewById(R.id.splash_image);
        // The image loads off the main thread, so the loop sleeps in real time and drains the
        // looper, giving up after 100 tries of 50 ms.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the splash image loads from the assets", image.getDrawable());

        // Idling to 4.9 s after setup, minus the time already spent loading, stays just short of
        // the delay; the next 200 ms crosses it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(shown + 4900 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aTapOpensTheActionOnceAndTheTimerThenDoesNothing() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        splash.findViewById(R.id.splash_image).performClick();
        assertNotNull(shadowOf(splash).getNextStartedActivity());

        // Six seconds passes the five-second delay, so any intent found here would mean the tap
        // left the timer running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void leavingOrRotatingBeforeTheDelayOpensTheActionAtMostOnce() {
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        // Back is pressed before the delay and the activity is then torn down; no intent after six
        // seconds means the pending start was dropped.
        left.get().onBackPressed();
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(left.get()).getNextStartedActivity());

        ActivityController<SplashActivity> rotated = Robolectric.buildActivity(SplashActivity.class).setup();
        // After recreate, one intent is found and then no second one, so the rebuilt splash still
        // opens the action, but only once.
        rotated.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNotNull(shadowOf(rotated.get()).getNextStartedActivity());
        assertNull(shadowOf(rotated.get()).getNextStartedActivity());
    }
}
