/*
 * Plays a video from a file descriptor above a control bar with a play/pause button, a seek bar
 * and the elapsed and total time. The constructor builds the views, the colour setters and
 * autoPlay configure them, and create makes a MediaPlayer, ties it to the surface and prepares it
 * in the background. When preparation ends, the seek bar's range becomes the duration and playback
 * may start. Play/pause, preparation and completion all go through updatePlayState, which restarts
 * the refresh loop. Detaching from the window stops the loop and releases the player.
 */
package fr.solrivo.commonlib.video;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.Locale;

/**
 * A video player: the video, and under it a bar with a play/pause button, a progress bar that
 * seeks, and the time played.
 */
public class SMAVideoView extends LinearLayout {
    private static String TAG = "SMAVideoView";

    /**
     * Progress bar and time refresh, in ms.
     */
    protected static final int REFRESH = 500;

    /**
     * Null until create and again after detaching; the click, seek, surface and refresh code check
     * it first.
     */
    protected MediaPlayer player;
    protected boolean     autoPlay = false;

    protected FrameLayout videoContainer;
    protected SurfaceView surfaceView;
    protected LinearLayout playerBar;
    protected Button      playPauseButton;
    protected SeekBar     progressBar;
    protected TextView    timeView;

    /**
     * Copies the player position into the seek bar and the time text, then reposts itself every
     * REFRESH ms only while playing, so after a pause or the end it runs once and stops.
     */
    protected final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                progressBar.setProgress(player.getCurrentPosition());
                timeView.setText(formatTime(player.getCurrentPosition()) + " / " + formatTime(player.getDuration()));
                if (player.isPlaying()) {
                    postDelayed(this, REFRESH);
                }
            }
        }
    };

    public SMAVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        videoContainer = new FrameLayout(context);
        surfaceView = new SurfaceView(context);
        videoContainer.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // Height 0 with weight 1 lets the video take all the height the bar leaves.
        addView(videoContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        playerBar = new LinearLayout(context);
        playerBar.setGravity(Gravity.CENTER_VERTICAL);
        playPauseButton = new Button(context);
        playPauseButton.setText("Play");
        playPauseButton.setBackgroundColor(Color.TRANSPARENT);
        progressBar = new SeekBar(context);
        timeView = new TextView(context);
        playerBar.addView(playPauseButton);
        // Width 0 with weight 1 stretches the seek bar over the space between the button and the
        // time.
        playerBar.addView(progressBar, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        playerBar.addView(timeView);
        addView(playerBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Clicks before create do nothing; after it, a click toggles playback and then updates the
        // label and the loop.
        playPauseButton.setOnClickListener(v -> {
            if (player == null) return;
            if (player.isPlaying()) player.pause();
            else player.start();
            updatePlayState();
        });
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; the refresh loop's own setProgress calls arrive with
                // fromUser false and must not seek the player.
                if (fromUser && player != null) player.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Each colour setter takes a string for Color.parseColor, such as #RRGGBB, which throws
     * IllegalArgumentException when it cannot parse it.
     */
    public SMAVideoView setVideoBackgroundColor(String color) {
        videoContainer.setBackgroundColor(Color.parseColor(color));
        return this;
    }

    public SMAVideoView setPlayerBackgroundColor(String color) {
        playerBar.setBackgroundColor(Color.parseColor(color));
        return this;
    }

    public SMAVideoView setThumbColor(String color) {
        progressBar.setThumbTintList(ColorStateList.valueOf(Color.parseColor(color)));
        return this;
    }

    public SMAVideoView setProgressFinishedColor(String color) {
        progressBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor(color)));
        return this;
    }

    public SMAVideoView setProgressUnfinishedColor(String color) {
        progressBar.setProgressBackgroundTintList(ColorStateList.valueOf(Color.parseColor(color)));
        progressBar.setProgressBackgroundTintMode(PorterDuff.Mode.SRC_IN);
        return this;
    }

    public SMAVideoView setTimeColor(String color) {
        timeView.setTextColor(Color.parseColor(color));
        return this;
    }

    public SMAVideoView setPlayPauseBtnColor(String color) {
        playPauseButton.setTextColor(Color.parseColor(color));
        return this;
    }

    /**
     * Read only when preparation ends, so it takes effect as long as it is set before the player
     * is prepared.
     */
    public SMAVideoView autoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public void create(AssetFileDescriptor file) {
        create(file, 0, 0);
    }

    /**
     * Plays the file in a video of that size in px when both are positive, else across the view.
     */
    public void create(AssetFileDescriptor file, int width, int height) {
        // Both sizes must be positive; 640 by 0, for example, leaves the surface filling its
        // container.
        if (width > 0 && height > 0) {
            surfaceView.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
        }
        player = new MediaPlayer();
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Gives the player the surface to draw on once it exists; surfaceDestroyed takes
                // it away again.
                if (player != null) player.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (player != null) player.setDisplay(null);
            }
        });
        player.setOnPreparedListener(mp -> {
            // The duration in ms becomes the seek bar's maximum, so progress and seek positions
            // are in ms as well.
            progressBar.setMax(mp.getDuration());
            if (autoPlay) mp.start();
            updatePlayState();
        });
        // At the end, the button returns to Play and the loop refreshes once without reposting.
        player.setOnCompletionListener(mp -> updatePlayState());
        // The player keeps its own copy of the descriptor, so the file is closed once handed on.
        try (file) {
            player.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "create : " + e);
        }
    }

    /**
     * Removing pending refreshes before running one keeps a single loop; without it, each toggle
     * would start another chain posting every 500 ms. It needs a non-null player, which each of
     * its callers has.
     */
    protected void updatePlayState() {
        playPauseButton.setText(player.isPlaying() ? "Pause" : "Play");
        removeCallbacks(refresh);
        refresh.run();
    }

    protected static String formatTime(int ms) {
        // Example: 125000 ms gives 2 minutes and 125 % 60 = 5 seconds, so 2:05. Minutes do not
        // wrap, so 3725000 ms shows 62:05.
        return String.format(Locale.US, "%d:%02d", ms / 60000, ms / 1000 % 60);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The loop stops before the release, so no refresh touches a released player. The player
        // is then set to null, so the guarded listeners ignore later events.
        removeCallbacks(refresh);
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
