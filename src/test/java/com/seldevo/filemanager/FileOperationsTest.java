/*
 * Checks the options-menu actions on files: rename, delete, copy, cut and paste, details, share,
 * search and new folder. Each test ticks rows, clicks a menu item, answers its dialog, then reads
 * both the list and the files on disk. Files made by make hold their own name, so read returns
 * that name and each size is the name's length. Ticks outlive selection mode, a copied list can be
 * pasted again and again while a cut is used up by one paste, so steps in one test build on the
 * ones before.
 */
package com.seldevo.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

public class FileOperationsTest extends AppTestBase
{
    static String read(File file) throws Exception
    {
        // Decodes with the platform charset; the ASCII names that make writes read back unchanged.
        return new String(Files.readAllBytes(file.toPath()));
    }

    static String shownDetails() throws Exception
    {
        // Settles first so the details alert, shown once the work has finished, is the latest one.
        settle();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void renamesAndRefusesATakenName() throws Exception
    {
        make("a.txt", "b.txt");
        FileManager fileManager = open(startMain(), R.id.device_storage);
        select(fileManager, "a.txt");
        shadowOf(fileManager).clickMenuItem(R.id.rname);
        // The rename box starts filled with the current name.
        assertEquals("a.txt", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_input)).getText().toString());
        answer("c.txt");
        // With no folders, the files sort by name, so b.txt now comes before c.txt.
        assertEquals(Arrays.asList("b.txt", "c.txt"), titles(fileManager));

        select(fileManager, "c.txt");
        shadowOf(fileManager).clickMenuItem(R.id.rname);
        answer("b.txt");
        // A name already taken is refused with a toast; the next lines check that neither file was
        // touched and that b.txt still holds its own name.
        assertEquals("Could not rename to b.txt", ShadowToast.getTextOfLatestToast());
        assertEquals("b.txt", read(new File(storage, "b.txt")));
        assertTrue(new File(storage, "c.txt").exists());
    }

    @Test
    public void deletesFilesAndFoldersWithAllTheyHold() throws Exception
    {
        make("dir/x.txt", "dir/sub/y.txt", "a.txt", "keep.txt");
        FileManager fileManager = open(startMain(), R.id.device_storage);
        select(fileManager, "dir", "a.txt");
        shadowOf(fileManager).clickMenuItem(R.id.del);
        // null leaves the box alone and only confirms the delete.
        answer(null);
        assertEquals(Arrays.asList("keep.txt"), titles(fileManager));
        // The folder goes together with its nested folder and files.
        assertFalse(new File(storage, "dir").exists());
    }

    @Test
    public void copiesThenSkipsOrOverwritesClashes() throws Exception
    {
        make("a.txt", "b.txt");
        new File(storage, "dest").mkdir();
        FileManager fileManager = open(startMain(), R.id.device_storage);
        // A cut that the copy replaces leaves nothing to move.
        select(fileManager, "a.txt");
        shadowOf(fileManager).clickMenuItem(R.id.cut);
        select(fileManager, "b.txt");
        // b.txt is ticked on top of a.txt, whose tick stayed, so the copy list holds both names
        // and takes the cut's place.
        shadowOf(fileManager).clickMenuItem(R.id.cpy);
        // Paste targets the folder open at the time, so the tap into dest chooses where the files
        // go.
        tap(fileManager, "dest");
        assertTrue(menu(fileManager).findItem(R.id.pst).isVisible());
        shadowOf(fileManager).clickMenuItem(R.id.pst);
        settle();
        assertEquals(Arrays.asList("a.txt", "b.txt"), titles(fileManager));
        // A copy leaves the originals in place.
        assertTrue(new File(storage, "a.txt").exists() && new File(storage, "b.txt").exists());

        File copy = new File(storage, "dest/a.txt");
        Files.write(copy.toPath(), "changed".getBytes());
        shadowOf(fileManager).clickMenuItem(R.id.pst);
        AlertDialog clash = ShadowAlertDialog.getLatestAlertDialog();
        // Each clashing name gets its own line below the heading; both clash, because both were
        // pasted just before.
        assertEquals("Already in this folder:\na.txt\nb.txt", shadowOf(clash).getMessage().toString());
        // The negative button skips clashing files, so the changed content survives.
        clash.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals("changed", read(copy));

        // The copy list survived the earlier pastes, so the same files can be pasted once more.
        shadowOf(fileManager).clickMenuItem(R.id.pst);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // The positive button overwrites, restoring the original's content; a.txt is still in
        // storage because the cut was replaced.
        assertEquals("a.txt", read(copy));
        assertTrue(new File(storage, "a.txt").exists());
    }

    @Test
    public void cutFolderMovesWhole() throws Exception
    {
        // The nested "in" folder checks that a move carries the whole tree, not just top-level
        // files.
        make("src/in/x.txt", "src/y.txt");
        new File(storage, "dest").mkdir();
        FileManager fileManager = open(startMain(), R.id.device_storage);
        select(fileManager, "src");
        shadowOf(fileManager).clickMenuItem(R.id.cut);
        tap(fileManager, "dest");
        shadowOf(fileManager).clickMenuItem(R.id.pst);
        settle();

        assertFalse(new File(storage, "src").exists());
        assertEquals("x.txt", read(new File(storage, "dest/src/in/x.txt")));
        assertTrue(new File(storage, "dest/src/y.txt").exists());
        assertEquals(Arrays.asList("src"), titles(fileManager));
        // The cut was used up by this paste, so paste is hidden again.
        assertFalse(menu(fileManager).findItem(R.id.pst).isVisible());
    }

    @Test
    public void detailsAddUpFoldersAndFiles() throws Exception
    {
        make("d/a.txt", "d/s/bb.txt", "f.txt");
        FileManager fileManager = open(startMain(), R.id.device_storage);
        select(fileManager, "d");
        shadowOf(fileManager).clickMenuItem(R.id.detail);
        String details = shownDetails();
        // Worked sum: a.txt holds 5 bytes and bb.txt 6, giving 11; the files are those two, and
        // the folders are d itself and s; a single item also shows its path.
        assertTrue(details, details.contains("(11 bytes)\nFiles: 2\nFolders: 2\nPath: " + new File(storage, "d")));

        back(fileManager);
        // Leaving selection mode keeps the ticks, so "d" is still selected.
        select(fileManager, "f.txt");
        shadowOf(fileManager).clickMenuItem(R.id.detail);
        details = shownDetails();
        // Adding f.txt's 5 bytes gives 16 bytes and 3 files; folders stay at 2, and with two items
        // the text ends without a path.
        assertTrue(details, details.endsWith("(16 bytes)\nFiles: 3\nFolders: 2"));
    }

    @Test
    public void sharesSeveralFilesAtOnce() throws Exception
    {
        make("a.txt", "b.txt");
        FileManager fileManager = open(startMain(), R.id.device_storage);
        select(fileManager, "a.txt", "b.txt");
        shadowOf(fileManager).clickMenuItem(R.id.share);

        // The started intent carries the send intent in EXTRA_INTENT, as a chooser does.
        Intent send = shadowOf(fileManager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // The stream URIs follow the order of the ticked rows.
        assertEquals(Arrays.asList(Uri.fromFile(new File(storage, "a.txt")), Uri.fromFile(new File(storage, "b.txt"))),
                send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void searchListsNamesHoldingTheTextAndBackClosesIt() throws Exception
    {
        make("RED.txt", "x/more.txt", "x/tree/none.txt", ".h/re.txt", "b.txt");
        FileManager fileManager = open(startMain(), R.id.device_storage);
        shadowOf(fileManager).clickMenuItem(R.id.search);
        answer("re");
        // Matching ignores case (RED.txt) and includes folder names at any depth (tree); none.txt
        // lacks "re", and .h/re.txt sits in a dot-named folder, so neither is listed.
        assertEquals(new HashSet<>(Arrays.asList("RED.txt", "more.txt", "tree")), new HashSet<>(titles(fileManager)));
        assertEquals("3 Items Found", text(fileManager, R.id.item_count));
        tap(fileManager, "more.txt");
        // A search result opens the file at its real path, not under the folder on show.
        assertEquals(Uri.fromFile(new File(storage, "x/more.txt")), shadowOf(fileManager.getApplication()).getNextStartedActivity().getData());

        back(fileManager);
        assertEquals(View.GONE, fileManager.findViewById(R.id.searchLayout).getVisibility());
        // Back closes search and brings back the folder list: folder x first, then files by name
        // ignoring case.
        assertEquals(Arrays.asList("x", "b.txt", "RED.txt"), titles(fileManager));
        // Back with search open closes the search and keeps the activity running.
        assertFalse(fileManager.isFinishing());
    }

    @Test
    public void createsFolderAndRefusesOneThatExists() throws Exception
    {
        // Storage starts empty in this test.
        FileManager fileManager = open(startMain(), R.id.device_storage);
        shadowOf(fileManager).clickMenuItem(R.id.newfolder);
        answer("new");
        assertEquals(Arrays.asList("new"), titles(fileManager));
        assertTrue(new File(storage, "new").isDirectory());

        shadowOf(fileManager).clickMenuItem(R.id.newfolder);
        answer("new");
        // The second attempt is refused with a toast and leaves the existing folder as it was.
        assertEquals("new already exists", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteInCategoryListRebuildsIt() throws Exception
    {
        make("a.jpg", "d/b.jpg", "c.png");
        FileManager fileManager = open(startMain(), R.id.pics);
        // b.jpg lies in subfolder d, yet it is a row because the category list covers all of
        // storage.
        select(fileManager, "b.jpg");
        shadowOf(fileManager).clickMenuItem(R.id.del);
        answer(null);
        assertEquals(new HashSet<>(Arrays.asList("a.jpg", "c.png")), new HashSet<>(titles(fileManager)));

        back(fileManager);
        // Back only leaves selection mode; the tap then checks that rows still map to the right
        // paths after the rebuild.
        tap(fileManager, "c.png");
        assertEquals(Uri.fromFile(new File(storage, "c.png")), shadowOf(fileManager.getApplication()).getNextStartedActivity().getData());
    }

    @Test
    public void actionsWithNothingSelectedSaySo() throws Exception
    {
        FileManager fileManager = open(startMain(), R.id.device_storage);
        int[] actions = {R.id.rname, R.id.del, R.id.cpy, R.id.cut, R.id.detail, R.id.share};
        // Messages pair by index with the actions above; with nothing ticked and selection mode
        // off, each action only shows its toast.
        String[] messages = {"Nothing Selected", "Nothing Selected", "Select  Files/Folders To Copy",
                "Select  Files/Folders To Cut", "Please Select Something", "Select Something to share"};
        for (int i = 0; i < actions.length; i++)
        {
            shadowOf(fileManager).clickMenuItem(actions[i]);
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
        }
    }
}
