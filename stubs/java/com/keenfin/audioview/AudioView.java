// Stand-in for the AudioView library, which no registry serves: a player bar whose children the
// app's layout declares. It plays through android.media.MediaPlayer and adds a seek bar that
// follows the playback, reaching its maximum when the audio ends.
package com.keenfin.audioview;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.io.IOException;

public class AudioView extends LinearLayout {
    private static final int TICK_MS = 200;

    private final SeekBar seekBar;
    private MediaPlayer player;
    private SeekBar.OnSeekBarChangeListener additionalListener;
    private final Runnable follow = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.isPlaying()) {
                seekBar.setProgress(player.getCurrentPosition());
                postDelayed(this, TICK_MS);
            }
        }
    };

    public AudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        seekBar = new SeekBar(context);
        seekBar.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && player != null) player.seekTo(progress);
                if (additionalListener != null) additionalListener.onProgressChanged(bar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (additionalListener != null) additionalListener.onStartTrackingTouch(bar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (additionalListener != null) additionalListener.onStopTrackingTouch(bar);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(seekBar, 1);
    }

    public void setAdditionalOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        additionalListener = listener;
    }

    public void setDataSource(Uri uri) throws IOException {
        release();
        player = new MediaPlayer();
        player.setDataSource(getContext(), uri);
        player.setOnCompletionListener(mp -> seekBar.setProgress(seekBar.getMax()));
        player.prepare();
        seekBar.setMax(player.getDuration());
        seekBar.setProgress(0);
    }

    public void start() {
        if (player != null) {
            player.start();
            post(follow);
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) player.pause();
    }

    public void stop() {
        removeCallbacks(follow);
        release();
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
