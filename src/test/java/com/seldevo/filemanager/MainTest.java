/*
 * Checks the home screen: the storage prompt and capacity figures, the file counts per category,
 * the exit dialog, and the list of copied paths that Main keeps between FileManager visits. Most
 * tests use startMain, which grants storage and settles first; the first test builds Main itself
 * to see what happens before the grant.
 */
package com.seldevo.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class MainTest extends AppTestBase
{
    @Test
    public void asksForStorageThenShowsItsCapacity() throws Exception
    {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Without the grant, Main asks for storage with request code 1 and leaves the capacity
        // text empty.
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals("", text(main, R.id.dev_used_space));

        grantStorage();
        // The grant is recorded first, then reported through the callback with the same request
        // code 1.
        main.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});

        double gb = 1024 * 1024 * 1024;
        // Expected figures divide bytes by 2^30 and round to two decimals: 53687091200 free bytes
        // give 50.0, shown as "Free 50.0GB".
        double free = Math.round(storage.getFreeSpace() / gb * 100) / 100.0;
        double total = Math.round(storage.getTotalSpace() / gb * 100) / 100.0;
        double used = Math.round((storage.getTotalSpace() - storage.getFreeSpace()) / gb * 100) / 100.0;
        assertEquals("Free " + free + "GB", text(main, R.id.dev_used_space));
        assertEquals("Used " + used + "GB", text(main, R.id.free_dev_storage));
        assertEquals("Total " + total + "GB", text(main, R.id.total_dev_storage));
        // The percentage uses the rounded figures and drops the fraction: used 37.5 of total 50.0
        // gives "75% Used".
        assertEquals((int) (used / total * 100) + "% Used", text(main, R.id.device_storage_used_percentage));
        // No removable volume is mounted here.
        assertEquals(View.GONE, main.findViewById(R.id.sd_storage_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.usb_storage_layout).getVisibility());
    }

    @Test
    public void countsFilesByCategory() throws Exception
    {
        // Worked counts: mp3 counts a.mp3 and b.MP3, so case is ignored, and skips .hidden/e.mp3
        // with its dot-named folder; sub/.f.zip, a dot-named file inside an ordinary folder, still
        // counts as a zip; sub/d.pdf counts from a subfolder; g.txt is in none of these
        // categories.
        make("a.mp3", "b.MP3", "c.jpg", "sub/d.pdf", ".hidden/e.mp3", "sub/.f.zip", "g.txt");
        Main main = startMain();

        assertEquals("2", text(main, R.id.mp3_count));
        assertEquals("0", text(main, R.id.video_count));
        assertEquals("1", text(main, R.id.pics_count));
        assertEquals("1", text(main, R.id.docs_count));
        assertEquals("1", text(main, R.id.zip_count));
        assertEquals("0", text(main, R.id.apk_count));
    }

    @Test
    public void exitDialogRatesOrExitsAndCanStopAsking() throws Exception
    {
        Main main = startMain();
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Back on the home screen asks before leaving.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.rate_me).performClick();
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertTrue(rate.getDataString().contains("details?id="));
        // Rating opens a store page and keeps the app open.
        assertFalse(main.isFinishing());

        main.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rcheck).performClick();
        // Ticking rcheck and then cancelling exits and keeps the choice.
        dialog.findViewById(R.id.cancel).performClick();
        assertTrue(main.isFinishing());

        Main again = startMain();
        // Clears the recorded dialogs, so a null latest dialog proves that the new Main showed
        // none.
        ShadowDialog.reset();
        again.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        // The choice outlives the activity: a fresh Main exits at once.
        assertTrue(again.isFinishing());
    }

    @Test
    public void copyListComesBackAndGoesOutWithTheNextVisit() throws Exception
    {
        Main main = startMain();
        ArrayList<String> copied = new ArrayList<>(Arrays.asList(new File(storage, "a").getAbsolutePath()));
        main.findViewById(R.id.device_storage).performClick();
        // The "selectedData" list in the FileManager result becomes the list that Main holds.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selectedData", copied));

        // A result with no list keeps the one there is and says why.
        main.findViewById(R.id.device_storage).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, null);
        // Only the presence of a toast is checked, not its wording.
        assertTrue(ShadowToast.getLatestToast() != null);

        main.findViewById(R.id.pics).performClick();
        // The next visit, even from another tile, carries the kept list out under the same key.
        assertEquals(copied, shadowOf(main).getNextStartedActivity().getStringArrayListExtra("selectedData"));
    }
}
