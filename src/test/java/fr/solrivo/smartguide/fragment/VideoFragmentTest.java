/*
 * Drives the home list's second row through Robolectric into the video screen, then checks the
 * player it creates and the controls drawn around it. The shadow media player's info provider and
 * create listener are registered before any activity is built, so the screen's MediaPlayer is
 * captured into the field and reports the stubbed 2000 ms duration. The main looper is idled
 * before the assertions so the queued playback start has run.
 */
package fr.solrivo.smartguide.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import fr.solrivo.commonlib.video.SMAVideoView;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.activity.ListActivity;
import fr.solrivo.smartguide.activity.minor.BackNavBarActivity;

@RunWith(RobolectricTestRunner.class)
public class VideoFragmentTest {

    /**
     * Set by the create listener when the screen builds its player; it stays null if no
     * MediaPlayer is created, and the first assertion then throws.
     */
    private MediaPlayer player;

    @Test
    public void theVideoRowPlaysTheAssetVideoAndPlayPauseTogglesIt() {
        // The device's decoder would know the clip: 2 s, ready at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // Must be registered before the activity is built, or the player instance is never seen.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);

        ListActivity home = Robolectric.buildActivity(ListActivity.class).setup().get();
        ((RecyclerView) home.findViewById(R.id.list)).getChildAt(1).performClick();
        // The click only records an intent on the home activity, so the video screen is built from
        // that recorded intent.
        BackNavBarActivity page = Robolectric.buildActivity(BackNavBarActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();

        assertTrue("autoplay", player.isPlaying());
        assertEquals(2000, player.getDuration());

        SMAVideoView video = page.findViewById(R.id.videoView);
        // The walk expects the surface as the first child of the video view's first child, and the
        // control bar as the video view's second child.
        SurfaceView surface = (SurfaceView) ((ViewGroup) video.getChildAt(0)).getChildAt(0);
        assertEquals(320, surface.getLayoutParams().width);
        assertEquals(180, surface.getLayoutParams().height);
        LinearLayout bar = (LinearLayout) video.getChildAt(1);
        // Opaque dark grey in ARGB form: alpha ff, then 21 for each colour channel.
        assertEquals(0xff212121, ((ColorDrawable) bar.getBackground()).getColor());

        Button playPause = (Button) bar.getChildAt(0);
        assertEquals("Pause", playPause.getText().toString());
        // Each click toggles the player, and the label names the next action: while playing it
        // reads Pause, and after pausing it reads Play.
        playPause.performClick();
        assertFalse(player.isPlaying());
        assertEquals("Play", playPause.getText().toString());
        playPause.performClick();
        assertTrue(player.isPlaying());
    }
}
