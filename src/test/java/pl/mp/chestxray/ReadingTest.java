package pl.mp.chestxray;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadingTest extends AppTest {
    @Test
    public void chapterShowsItsArticles() throws Exception {
        ShadowLog.stream = System.out;
        MainActivity main = startMain();
        tap(screen(main), "Basics");
        tap(screen(main), "Reading a chest X-ray");
        System.out.println("TEXTS " + visibleTexts(screen(main)));
        System.out.println("TITLE " + main.getTitle());
        new java.io.File("target/screens").mkdirs();
        StartApp.picture(main.getWindow().getDecorView(), new java.io.File("target/screens/dbg-chapter.png"));
    }
}
