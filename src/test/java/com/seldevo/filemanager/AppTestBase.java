package com.seldevo.filemanager;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Device storage is a fresh folder for each test; the app's static flags start as at launch.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase
{
    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();
    File storage;
    /** Background tasks run one at a time, counted until each has finished. */
    static final ExecutorService background = Executors.newSingleThreadExecutor();
    static final AtomicInteger pending = new AtomicInteger();

    @Before
    public void setUpStorage()
    {
        storage = temporaryFolder.getRoot();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        CustomListAdapter.isLongClick = false;
        FileOperations.isCut = false;
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            pending.incrementAndGet();
            background.execute(() -> {
                try
                {
                    task.run();
                }
                finally
                {
                    pending.decrementAndGet();
                }
            });
        });
    }

    /** Makes each file (with its folders) under storage, holding its own name. */
    void make(String... paths) throws IOException
    {
        for (String path : paths)
        {
            File file = new File(storage, path);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), file.getName().getBytes());
        }
    }

    /** The user says yes to the storage prompt. */
    static void grantStorage()
    {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Lets the background tasks finish and their results reach the main thread. */
    static void settle() throws InterruptedException
    {
        do
        {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        while (pending.get() > 0 || !shadowOf(Looper.getMainLooper()).isIdle());
    }

    static Main startMain() throws InterruptedException
    {
        grantStorage();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        settle();
        return main;
    }

    /** Taps a tile of the home screen and starts the FileManager that it asks for. */
    static FileManager open(Main main, int tileId) throws InterruptedException
    {
        main.findViewById(tileId).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        FileManager fileManager = Robolectric.buildActivity(FileManager.class, intent).setup().get();
        settle();
        return fileManager;
    }

    static CustomListView list(FileManager fileManager)
    {
        return (CustomListView) fileManager.findViewById(R.id.li);
    }

    static ArrayList<String> titles(FileManager fileManager)
    {
        ArrayList<String> titles = new ArrayList<>();
        CustomListAdapter adapter = list(fileManager).getListAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            titles.add(adapter.getItem(i).getTitle());
        return titles;
    }

    static void tap(FileManager fileManager, String title) throws InterruptedException
    {
        CustomListView list = list(fileManager);
        list.performItemClick(null, titles(fileManager).indexOf(title), 0);
        settle();
    }

    /** Long click, then ticks the rows with these titles. */
    static void select(FileManager fileManager, String... rowTitles)
    {
        CustomListView list = list(fileManager);
        fileManager.onItemLongClick(list, null, 0, 0);
        for (String title : rowTitles)
        {
            View row = list.getListAdapter().getView(titles(fileManager).indexOf(title), null, list);
            row.findViewById(R.id.item_selector).performClick();
        }
    }

    /** The options menu as FileManager makes it and prepares it for display. */
    static Menu menu(FileManager fileManager)
    {
        Menu menu = new PopupMenu(fileManager, list(fileManager)).getMenu();
        fileManager.onCreateOptionsMenu(menu);
        fileManager.onPrepareOptionsMenu(menu);
        return menu;
    }

    /** Fills the latest dialog's name box, when given a name, and presses OK. */
    static void answer(String name) throws InterruptedException
    {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (name != null)
            ((EditText) dialog.findViewById(R.id.dialog_input)).setText(name);
        dialog.findViewById(R.id.dialog_ok).performClick();
        settle();
    }

    static String text(android.app.Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void back(FileManager fileManager) throws InterruptedException
    {
        fileManager.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
    }
}
