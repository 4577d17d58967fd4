/*
 * Drives one shared AudioView player for audio attached to components. init releases any previous
 * instance before building a new one, and get returns the current instance. initPlayerOnView sets
 * up a row's label, enabled state and click handler. prepareData streams the item's audio through
 * a caching HTTP proxy and shows the player and the row's progress bar. Floating buttons are
 * raised by the player's height when it appears and lowered when playback stops. stop resets
 * playback state, close also hides the player, and release also shuts down the proxy.
 */
package pl.mp.chestxray.audio;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.danikula.videocache.HttpProxyCacheServer;
import com.keenfin.audioview.AudioView;

import java.io.IOException;

import pl.mp.chestxray.R;
import pl.mp.chestxray.config.Values;
import pl.mp.chestxray.data.ComponentData;
import pl.mp.chestxray.helpers.CustomLinkMovementMethod;
import pl.mp.chestxray.helpers.ViewUtility;

public class AudioManager {
    private static AudioManager instance;
    private AudioView player;
    /**
     * Id of the component whose audio is loaded. While it is null, isNewAudio is true for any
     * item.
     */
    private Integer currentDataId = null;
    private Context ctx;
    private HttpProxyCacheServer proxy;
    /**
     * Tracks whether the buttons are currently raised, so repeated calls never add the shift
     * twice.
     */
    private boolean fabsUp = false;
    private View[] fabs;
    private ProgressBar currentProgress;
    private boolean dontCloseOnFinish;

    public AudioManager(Context appCtx, AudioView audioView, View[] fabs) {
        audioView.setVisibility(View.GONE);
        this.player = audioView;
        this.ctx = appCtx;
        this.fabs = fabs;

        audioView.findViewById(R.id.close).setOnClickListener(v -> close());

        audioView.setAdditionalOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (currentProgress != null) {
                    currentProgress.setMax(seekBar.getMax());
                    currentProgress.setProgress(progress);
                    // With a max of 100, progress 100 counts as finished and either stops or
                    // closes the player.
                    if (progress == seekBar.getMax()) {
                        if (dontCloseOnFinish) {
                            stop();
                        } else {
                            close();
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    public void dontCloseOnFinish(boolean dontClose) {
        this.dontCloseOnFinish = dontClose;
    }

    public static AudioManager init(Context context, AudioView audioView, View[] fabs) {
        if (instance != null) {
            instance.release();
        }

        instance = new AudioManager(context, audioView, fabs);
        return instance;
    }

    private String initProxy(String path) {
        if (proxy == null) {
            proxy = new HttpProxyCacheServer(ctx);
        }
        return proxy.getProxyUrl(path);
    }

    public void initPlayerOnView(View linearLayout, ComponentData item, boolean grey, boolean clickOnSelect) {
        ProgressBar progressBar = linearLayout.findViewById(R.id.progressBar);
        // The progress bar is hidden only for rows whose item is not the one loaded. The loaded
        // row keeps its bar.
        if (isNewAudio(item)) {
            progressBar.setVisibility(View.GONE);
        }

        setText(linearLayout, item, grey);
        linearLayout.setOnClickListener(v -> {
            // A row without audio is disabled and ignores clicks. A click on the item that is
            // already loaded does nothing.
            if (linearLayout.isEnabled()) {
                if (isNewAudio(item)) {
                    prepareData(item, progressBar, true);
                }
            }
        });
        // When clickOnSelect is false and nothing is playing, the audio is loaded without playing,
        // so the player is ready.
        if (!clickOnSelect && !player.isPlaying()) {
            if (item.getAudio() != null) {
                prepareData(item, progressBar, clickOnSelect);
            }
        }
    }

    private boolean isNewAudio(ComponentData item) {
        return currentDataId == null || !currentDataId.equals(item.getId());
    }

    public void prepareData(ComponentData item, ProgressBar progressBar, boolean play) {
        // stop first clears the previous row's bar and lowers the buttons before this item raises
        // them again.
        stop();
        currentProgress = progressBar;
        player.setVisibility(View.VISIBLE);
        currentProgress.setVisibility(View.VISIBLE);
        currentDataId = item.getId();
        // ctx is cast to ClickableCallback, so the context given to init must implement it, or a
        // ClassCastException is thrown.
        ViewUtility.setText(player.findViewById(R.id.player_title), item.getText(), false,
                (CustomLinkMovementMethod.ClickableCallback) ctx);


        changeFabsPosition(true);
        String proxy = initProxy(Values.audioUrl(ctx) + item.getAudio());
        Uri sourceUri = Uri.parse(proxy);
        try {
            player.setDataSource(sourceUri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (play) {
            player.start();
        }
    }

    private void changeFabsPosition(boolean playerActive) {
        if (playerActive == fabsUp) {
            return;
        }
        fabsUp = playerActive;
        // A height of 0 means the player, just made visible, is not yet laid out. The shift waits
        // for the first layout and runs once, because the listener removes itself.
        if (player.getHeight() == 0){
            player.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    player.removeOnLayoutChangeListener(this);
                    changeFabsPositionInner(playerActive);
                }
            });
        } else {
            changeFabsPositionInner(playerActive);
        }
    }

    private void changeFabsPositionInner(boolean active) {
        int height = player.getHeight();
        if (!active) {
            // For a height of 150, the margins rise by 150 on show and fall by 150 on hide, which
            // undoes the earlier shift.
            height *= -1;
        }
        for (View fab : fabs) {
            ViewGroup.MarginLayoutParams fabParams = (ViewGroup.MarginLayoutParams) fab.getLayoutParams();
            fabParams.bottomMargin += height;
            fab.setLayoutParams(fabParams);
        }
    }

    /**
     * The player stays visible, and only close hides it.
     */
    private void stop() {
        currentDataId = null;
        if (currentProgress != null) {
            currentProgress.setProgress(0);
            currentProgress.setVisibility(View.GONE);
        }
        if (player != null) {
            changeFabsPosition(false);
            player.stop();
        }
    }

    public void setText(View linearLayout, ComponentData item, boolean grey) {
        boolean audioAvailable = item.getAudio() != null;
        TextView textView = linearLayout.findViewById(R.id.title);
        View imageView = linearLayout.findViewById(R.id.image);
        linearLayout.setEnabled(audioAvailable);
        imageView.setEnabled(audioAvailable);
        textView.setEnabled(audioAvailable);
        // The row is hidden only when it has no audio and grey is false.
        ViewUtility.show(linearLayout, grey || audioAvailable);
        textView.setText(linearLayout.getContext().getString(audioAvailable ? R.string.audio_available : R.string.audio_not_available));
    }

    public void close() {
        stop();
        if (player != null) {
            player.setVisibility(View.GONE);
        }
    }

    public void pause() {
        player.pause();
    }

    /**
     * Once shut down, the proxy is not recreated here, because initProxy only builds a new one
     * when the field is null.
     */
    public void release() {
        stop();
        if (proxy != null) {
            proxy.shutdown();
        }
    }

    public static AudioManager get() {
        return instance;
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }
}
