/*
 * Tests of the licence. A chapter outside the free ones shows the unlock screen instead of
 * opening, and there the store refuses the purchase and the licence server rejects a code.
 * LicenseManager.needsLicense decides per item and component. A code licence stored in the
 * "license" preferences is revoked when the server no longer accepts it, and hasLicence reads the
 * hasLicense flag from those preferences.
 */
package pl.mp.chestxray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pl.mp.chestxray.data.ComponentData;
import pl.mp.chestxray.data.ItemData;
import pl.mp.chestxray.data.TypeData;
import pl.mp.chestxray.data_views.item_views.RootComponent;
import pl.mp.chestxray.license.LicenseManager;
import pl.mp.chestxray.storage.DatabaseManager;

/** The licence. */
public class LicenceTest extends AppTest {

    @Test
    public void licensedChapterShowsTheUnlockScreenWhereBuyingAndCodesAreRefused() {
        MainActivity main = startMain();
        tap(screen(main), "Lungs and pleura");
        tap(screen(main), "Pneumothorax");
        View unlock = main.findViewById(R.id.license_unlock_screen_first);
        assertEquals(View.VISIBLE, unlock.getVisibility());
        // The current component stays the root, so the locked chapter did not open.
        assertTrue("the chapter stays closed", main.getCurrentComponent() instanceof RootComponent);

        main.findViewById(R.id.buy_for).performClick();
        // The store answers with a toast; the test waits for any toast and then checks its text.
        waitFor("the store's answer", () -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("can't be bought"));
        assertFalse(hasLicence());

        main.findViewById(R.id.have_code).performClick();
        // The code button swaps the first unlock screen for the code entry screen.
        assertEquals(View.GONE, unlock.getVisibility());
        View codeScreen = main.findViewById(R.id.license_unlock_screen);
        assertEquals(View.VISIBLE, codeScreen.getVisibility());
        ((EditText) main.findViewById(R.id.code)).setText("CXR-2026-0001");
        main.findViewById(R.id.register).performClick();
        waitFor("the licence server's answer", () -> "Invalid code".equals(ShadowToast.getTextOfLatestToast()));
        // The code is posted to /lic/activate, and "Invalid code" leaves the hasLicense flag
        // false.
        assertTrue(servers.requests().contains("POST /lic/activate"));
        assertFalse(hasLicence());

        // Back closes the code screen; tapping the chapter again brings back the first unlock
        // screen.
        main.onBackPressed();
        assertEquals(View.GONE, codeScreen.getVisibility());
        tap(screen(main), "Pneumothorax");
        assertEquals(View.VISIBLE, unlock.getVisibility());
        assertTrue(main.getCurrentComponent() instanceof RootComponent);
    }

    @Test
    public void chaptersNumberedOneOrLowerAndAllTheyHoldAreFreeTheRestNeedsTheLicence() throws Exception {
        MainActivity main = startMain();
        LicenseManager licence = new LicenseManager(main);
        // Items 10, 12, 21 and 34 and component 1004 are chapter one or inside it, so they are
        // free; a TypeData list needs no licence.
        assertFalse(licence.needsLicense(item(10)));
        assertFalse(licence.needsLicense(item(12)));
        assertFalse("article of chapter 1", licence.needsLicense(item(21)));
        assertFalse("pathology inside chapter 1", licence.needsLicense(item(34)));
        assertFalse("text of an article of chapter 1",
                licence.needsLicense(DatabaseManager.dao(ComponentData.class).queryForId(1004)));
        assertFalse("lists", licence.needsLicense(new TypeData("pathology")));
        // Items 14 and 36 and component 1031 lie outside the free chapters and need the licence.
        assertTrue(licence.needsLicense(item(14)));
        assertTrue(licence.needsLicense(item(36)));
        assertTrue(licence.needsLicense(DatabaseManager.dao(ComponentData.class).queryForId(1031)));
    }

    @Test
    public void codeLicenceThatTheServerNoLongerKnowsIsRevokedWithItsMessage() {
        firstStart();
        // commit writes both flags synchronously, so the activity built next reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("license", Context.MODE_PRIVATE).edit()
                .putBoolean("hasLicense", true).putBoolean("codeLicense", true).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The check runs when the activity starts; the toast reports the expiry and hasLicense is
        // cleared.
        waitFor("the licence check", () -> ShadowToast.getLatestToast() != null);
        assertEquals("The licence has expired", ShadowToast.getTextOfLatestToast());
        assertFalse(hasLicence());
    }

    private static ItemData item(int id) throws Exception {
        return DatabaseManager.dao(ItemData.class).queryForId(id);
    }

    private static boolean hasLicence() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("license", Context.MODE_PRIVATE)
                .getBoolean("hasLicense", false);
    }
}
