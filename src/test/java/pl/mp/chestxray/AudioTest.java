/*
 * Robolectric test that drives MainActivity through an audio commentary row. It records the media
 * source handed to the shadow media player and checks that the source points at a local proxy
 * rather than the content server. It then compares the bytes that proxy serves with the stored
 * file. The fake player reports a 2000 ms clip, so the test can wait past its end, close a second
 * play by hand, and check that a new activity's player shuts the old proxy's port.
 */
package pl.mp.chestxray;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.keenfin.audioview.AudioView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.StandInServers;

/** Audio commentary. */
public class AudioTest extends AppTest {

    @Test
    public void tapPlaysThroughTheCachingProxyUntilTheEndAndCloseStops() throws Exception {
        List<String> played = new ArrayList<>();
        // The provider runs for each source the shadow player prepares, so played collects the
        // sources in order; MediaInfo(2000, 0) gives a two-second clip with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(sourceText(source));
            return new ShadowMediaPlayer.MediaInfo(2000, 0);
        });
        MainActivity main = startMain();
        openChapterOne(main);
        ((ListView) main.findViewById(R.id.adapterView)).setSelection(4);
        settle(200);
        AudioView player = main.findViewById(R.id.player);
        assertEquals(View.GONE, player.getVisibility());

        tap(screen(main), "Audio commentary available");
        assertEquals(View.VISIBLE, player.getVisibility());
        assertTrue(player.isPlaying());
        assertEquals("PA view of a normal chest.", ((TextView) main.findViewById(R.id.player_title)).getText().toString());
        String source = played.get(0);
        // The source may carry text before the address, so the URL is cut from the first local
        // address onward.
        String proxied = source.substring(source.indexOf("http://127.0.0.1:"));
        // The proxy listens on its own port; a URL on the content port would mean the player went
        // straight to the server.
        assertFalse("not the server itself", proxied.startsWith("http://127.0.0.1:" + StandInServers.CONTENT_PORT));
        try (InputStream in = new URL(proxied).openStream()) {
            byte[] audio = Files.readAllBytes(StandInServers.dataFolder().toPath().resolve("audios/1"));
            assertArrayEquals(audio, readAll(in));
        }

        // 2500 ms is past the 2000 ms duration given by the provider, so playback has reached its
        // end.
        settle(2500);
        assertEquals("closed at the end", View.GONE, player.getVisibility());

        tap(screen(main), "Audio commentary available");
        assertTrue(player.isPlaying());
        main.findViewById(R.id.close).performClick();
        assertFalse(player.isPlaying());
        assertEquals(View.GONE, player.getVisibility());

        Robolectric.buildActivity(MainActivity.class).setup();
        // After the new activity is set up, a connection to the old proxy's port must be refused.
        assertThrows("a new screen's player shuts the old proxy down", ConnectException.class,
                () -> new Socket("127.0.0.1", new URL(proxied).getPort()).close());
    }

    /** What the device's player was given to play. */
    private static String sourceText(DataSource source) {
        try {
            // DataSource holds its source in a private field named dataSource, read here by
            // reflection; a missing field surfaces as IllegalStateException.
            java.lang.reflect.Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            return (String) field.get(source);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies 4096-byte chunks until read returns -1 at the end of the stream; a 10000-byte
        // file arrives as 4096, 4096 and 1808.
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
