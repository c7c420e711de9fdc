/*
 * Drives the file browser through the helpers of AppTestBase: each test makes files under a fresh
 * storage folder, starts the home screen with storage granted, taps a tile to get a FileManager,
 * then taps or ticks rows, reads the list titles and presses back. Every tap and back settles, so
 * assertions see the list after its background load. The expected lists show what the browser
 * keeps: dot-named entries are left out, folders come before files, and names sort without regard
 * to case. Back at the root of a browse ends the activity with RESULT_OK.
 */
package com.seldevo.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class BrowseTest extends AppTestBase
{
    @Test
    public void entersFoldersOpensFilesAndGoesBack() throws Exception
    {
        make("docs/a.pdf", "docs/.h", "music/x.mp3", "pic.jpg", "Z.txt", ".hidden/h.mp3");
        FileManager fileManager = open(startMain(), R.id.device_storage);
        // "pic.jpg" before "Z.txt" shows that case is ignored, since by character code 'Z' sorts
        // before 'p'; ".hidden" and its file are left out.
        assertEquals(Arrays.asList("docs", "music", "pic.jpg", "Z.txt"), titles(fileManager));

        tap(fileManager, "docs");
        // The dot-named ".h" is hidden inside folders too, leaving only the PDF.
        assertEquals(Arrays.asList("a.pdf"), titles(fileManager));
        tap(fileManager, "a.pdf");
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        Intent view = application.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Opening a file asks the system for a viewer by file URI and MIME type; the test reads
        // the started intent instead of running a viewer.
        assertEquals("application/pdf", view.getType());
        assertEquals(Uri.fromFile(new File(storage, "docs/a.pdf")), view.getData());

        back(fileManager);
        assertEquals(Arrays.asList("docs", "music", "pic.jpg", "Z.txt"), titles(fileManager));
        // From here on, an activity that nothing resolves cannot start; nothing handles the text
        // file, so the tap must end in the toast below.
        application.checkActivities(true);
        tap(fileManager, "Z.txt");
        assertEquals("No app can open Z.txt", ShadowToast.getTextOfLatestToast());

        // Back from storage's root, the root of this browse, leaves the browser rather than going
        // higher.
        back(fileManager);
        assertTrue(fileManager.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(fileManager).getResultCode());
    }

    @Test
    public void backReturnsToWhereTheParentWasScrolled() throws Exception
    {
        // Zero padding keeps f00 to f49 in numeric order, so row 45 is "f45" and position 40 is a
        // real place to scroll to.
        for (int i = 0; i < 50; i++)
            make(String.format("f%02d/x.txt", i));
        FileManager fileManager = open(startMain(), R.id.device_storage);
        list(fileManager).setSelection(40);
        // Settles so the scroll is laid out before leaving; after back, the list must come back at
        // first visible position 40, not at the top.
        settle();
        tap(fileManager, "f45");
        back(fileManager);
        assertEquals(40, list(fileManager).getFirstVisiblePosition());
    }

    @Test
    public void usbDriveTileBrowsesTheDrive() throws Exception
    {
        File drive = temporaryFolder.newFolder("drive");
        new File(drive, "f.txt").createNewFile();
        Main main = startMain();
        // Set after startMain so the tile's click reads this path; with no drive mounted the tile
        // is GONE but still takes a performClick.
        main.usbStorage = drive.getAbsolutePath();
        FileManager fileManager = open(main, R.id.usb_storage_layout);
        assertEquals(Arrays.asList("f.txt"), titles(fileManager));

        back(fileManager);
        // The drive lies inside storage, yet back from the drive's root ends the browse at once.
        assertTrue(fileManager.isFinishing());
    }

    @Test
    public void selectionModeSelectsRowsAllAndNone() throws Exception
    {
        make("a.txt", "b.txt", "c/d.txt");
        FileManager fileManager = open(startMain(), R.id.device_storage);
        // Rename is offered only in selection mode.
        assertFalse(menu(fileManager).findItem(R.id.rname).isVisible());

        select(fileManager, "b.txt");
        assertEquals(View.VISIBLE, fileManager.findViewById(R.id.select_layout).getVisibility());
        // Folder c comes first, giving c, a.txt, b.txt, so b.txt is position 2; the adapter
        // reports positions, not names.
        assertEquals(Arrays.asList(2), list(fileManager).getListAdapter().getSelectedFiles());
        Menu menu = menu(fileManager);
        for (int id : new int[] {R.id.rname, R.id.cpy, R.id.del, R.id.cut, R.id.detail, R.id.share})
            assertTrue(menu.findItem(id).isVisible());
        // Paste stays hidden, since nothing has been copied or cut.
        assertFalse(menu.findItem(R.id.pst).isVisible());

        // The header checkbox toggles: the first click ticks all three rows, the second clears
        // every tick.
        fileManager.findViewById(R.id.selection_checkbox).performClick();
        assertEquals("3 Items", text(fileManager, R.id.selected_items_count));
        fileManager.findViewById(R.id.selection_checkbox).performClick();
        assertTrue(list(fileManager).getListAdapter().getSelectedFiles().isEmpty());

        back(fileManager);
        assertEquals(View.GONE, fileManager.findViewById(R.id.select_layout).getVisibility());
        assertFalse(CustomListAdapter.isLongClick);
        // Back here leaves selection mode and resets the static flag but keeps the activity open.
        assertFalse(fileManager.isFinishing());
    }

    @Test
    public void selectsRowsOfTheChosenTypes() throws Exception
    {
        make("a.jpg", "b.PNG", "c.txt", "d.mp3");
        FileManager fileManager = open(startMain(), R.id.device_storage);
        // No titles: this enters selection mode with nothing ticked.
        select(fileManager);
        fileManager.findViewById(R.id.advance_select_options).performClick();
        Intent ask = shadowOf(fileManager).getNextStartedActivity();

        // The chooser is its own activity, built from the intent FileManager started; its result
        // is then delivered back by hand, as the system would.
        AdvanceSelectionDialog dialog = Robolectric.buildActivity(AdvanceSelectionDialog.class, ask).setup().get();
        dialog.findViewById(R.id.file_types).findViewWithTag("PHOTOS").performClick();
        dialog.findViewById(R.id.select_ok).performClick();
        shadowOf(fileManager).receiveResult(ask, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());

        // PHOTOS ticks a.jpg and b.PNG, so the extension match ignores case; c.txt and d.mp3 stay
        // unticked.
        assertEquals(Arrays.asList(0, 1), list(fileManager).getListAdapter().getSelectedFiles());
        assertEquals("2 Items", text(fileManager, R.id.selected_items_count));
    }

    @Test
    public void categoryTileListsThatCategory() throws Exception
    {
        make("m/a.jpg", "b.PNG", ".h/c.jpg", "d.txt");
        FileManager fileManager = open(startMain(), R.id.pics);
        // Compared as sets since the order of a category list is not checked; a.jpg comes from a
        // subfolder, while c.jpg in the dot-named ".h" is skipped.
        assertEquals(new HashSet<>(Arrays.asList("a.jpg", "b.PNG")), new HashSet<>(titles(fileManager)));
        assertEquals("2 Items Found", text(fileManager, R.id.item_count));
        assertEquals(View.INVISIBLE, fileManager.findViewById(R.id.searched_file_progress).getVisibility());
        // Search is not offered in a category list.
        assertFalse(menu(fileManager).findItem(R.id.search).isVisible());

        tap(fileManager, "a.jpg");
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The row opens the file at its real path inside m, not under the list's root.
        assertEquals(Uri.fromFile(new File(storage, "m/a.jpg")), view.getData());
        assertEquals("image/jpeg", view.getType());

        back(fileManager);
        // A category list has a single level, so one back ends it.
        assertTrue(fileManager.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(fileManager).getResultCode());
    }
}
