/*
 * An Android activity that browses one storage root, opens files and runs file actions on rows the
 * user marks. It keeps two lists in the shared Directories object: a stack of open folder paths,
 * whose top is the folder on screen, and the absolute paths of the current rows in row order. Row
 * positions from clicks and selections are turned into paths through that second list, so it must
 * be refilled whenever the adapter changes. A long click sets the static
 * CustomListAdapter.isLongClick flag, which the options menu and the back key read. Leaving the
 * activity returns the copy list under "selectedData".
 */
package com.seldevo.filemanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class FileManager extends Activity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, View.OnClickListener {

    /**
     * Holds the open-folder stack, the row path list, the marked items for single-use actions and
     * the copy/cut list.
     */
    private Directories directories;
    private CustomListView listview;
    /**
     * Value of the "SEARCH_TYPE" extra; it picks either a plain folder listing or a filtered
     * search in loadSelectedStorage.
     */
    private String initialFolder = null;
    /**
     * Set by searchForFiles so that the next back press closes the search layout and reloads the
     * folder instead of leaving it.
     */
    private boolean ManualSearch = false;

    FileOperations fileOperations;

    /**
     * Order matters: initFileManager assigns listview and initialFolder, which initListeners and
     * loadSelectedStorage then use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initFileManager();
        initListeners();
        loadSelectedStorage();
    }

    private void initListeners() {
        listview.setOnItemClickListener(this);
        listview.setOnItemLongClickListener(this);
        findViewById(R.id.selection_checkbox)
                .setOnClickListener(this);

        findViewById(R.id.advance_select_options).setOnClickListener(this);
    }

    private void initFileManager() {
        directories = new Directories();
        fileOperations = new FileOperations(this);
        // Static helpers such as showToast and the delete dialog's context read this activity
        // through UtilitiesFunctions.
        UtilitiesFunctions.setCurrentContext(this);
        // The copy list comes in under "selectedData" and goes back out under the same key when
        // the activity finishes, so a copy or cut carries across launches.
        ArrayList<String> fillData = getIntent().getStringArrayListExtra(
                "selectedData");
        directories.setSelectedDataForCopy(fillData);

        listview = findViewById(R.id.li);

        initialFolder = getIntent().getStringExtra("SEARCH_TYPE");

    }

    private void loadSelectedStorage() {
        // DEVICE_STORAGE, SD_CARD and USB_DRIVE show a plain folder listing rooted at the path passed under
        // the same key. The stack is cleared so the root is its only entry, and back at that depth
        // finishes the activity.
        switch (initialFolder) {
            case "DEVICE_STORAGE": {
                directories.getOpenDirectoryStack().clear();
                String StorpathFolder = new File(getIntent().getExtras()
                        .getString("DEVICE_STORAGE")).getAbsolutePath();
                directories.getOpenDirectoryStack().add(StorpathFolder);
                File[] folders = loadFolders(StorpathFolder);
                listview.setAdapter(new CustomListAdapter(this, FileOperations
                        .generateData(folders)));
                break;
            }

            case "SD_CARD":
            case "USB_DRIVE": {
                directories.getOpenDirectoryStack().clear();
                String StorPath = new File(getIntent().getExtras().getString(
                        initialFolder)).getAbsolutePath();
                directories.getOpenDirectoryStack().add(StorPath);
                File[] folders = loadFolders(StorPath);
                listview.setAdapter(new CustomListAdapter(this, FileOperations
                        .generateData(folders)));
                break;
            }

            default: {
                listview.saveCursorPosition();
                // Any other search type opens a filtered search, which fills the rows from both
                // storage roots.
                OpenFilterSearchWindow();
            }

        }

    }

    private void OpenFilterSearchWindow() {
        // Emptied because the search refills it with the matches, in row order.
        directories.getCurrentOpenFolderSubDirectories().clear();
        // sdPath is null when no SD_CARD extra was passed; sdcard then stays null and is handed to
        // FilteredSearch as is.
        String sdPath = getIntent().getExtras().getString("SD_CARD");
        String devPath = getIntent().getExtras().getString("DEVICE_STORAGE");
        File deviceStorage = new File(devPath);

        File sdcard = null;

        if (sdPath != null) {
            sdcard = new File(sdPath);
        }

        // From Honeycomb on, execute() runs tasks one at a time on a shared serial executor, so
        // the thread pool lets this search run alongside other tasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new FilteredSearch(sdcard, deviceStorage, directories, listview,
                    this.initialFolder).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new FilteredSearch(sdcard, deviceStorage, directories, listview,
                    this.initialFolder).execute();
        }
    }

    /**
     * Lists StorPath, sorts it and refills the row path list in that sorted order, so positions in
     * the adapter built from the returned array match indexes in the list.
     */
    private File[] loadFolders(String StorPath) {
        File FolderPath = new File(StorPath);
        File[] folders = FolderPath.listFiles();
        directories.getCurrentOpenFolderSubDirectories().clear();
        folders = UtilitiesFunctions.sortFilesAndFolder(folders);
        for (File f : folders) {
            directories.getCurrentOpenFolderSubDirectories().add(
                    f.getAbsolutePath());
        }
        return folders;
    }

    /**
     * Pushes the clicked folder, refills the row path list and starts AdapterSetter to build the
     * new rows in the background. The returned adapter is the one still on the list; the new one
     * replaces it when AdapterSetter's onPostExecute runs.
     */
    private CustomListAdapter getClickedFolderDirectories(int position) {

        // Saved here so loadPreviousFolder can restore the scroll position when back returns to
        // this folder.
        listview.saveCursorPosition();
        File ClickedDirectory = new File(
                directories.getCurrentOpenFolderSubDirectories().get(
                        position));

        directories.getOpenDirectoryStack().add(
                ClickedDirectory.getAbsolutePath());
        File[] folders = ClickedDirectory.listFiles();
        directories.getCurrentOpenFolderSubDirectories().clear();

        folders = UtilitiesFunctions.sortFilesAndFolder(folders);

        // sortFilesAndFolder has left out names starting with ".", so the path list and the rows
        // hold the same entries.
        for (File f : folders) {
            directories.getCurrentOpenFolderSubDirectories().add(
                    f.getAbsolutePath());
        }
        AdapterSetter adapterSetter = new AdapterSetter(listview);
        adapterSetter.execute(folders);

        return listview.getListAdapter();
    }

    /**
     * Precondition: the stack holds at least two paths; onKeyDown calls this only when its size is
     * not 1. Pops the current folder and shows the new top, the parent.
     */
    private void loadPreviousFolder() {
        directories.getOpenDirectoryStack().pop();
        File ParentDirectory = new File(directories
                .getOpenDirectoryStack().peek());
        File[] parentFolders = ParentDirectory.listFiles();
        parentFolders = UtilitiesFunctions.sortFilesAndFolder(parentFolders);
        listview.setAdapter(new CustomListAdapter(this, FileOperations
                .generateData(parentFolders)));
        directories.getCurrentOpenFolderSubDirectories().clear();
        // Refills the path list from the same folder so row indexes line up again with the adapter
        // just set.
        FileOperations.loadFolders(ParentDirectory,
                directories.getCurrentOpenFolderSubDirectories());
        // Restores the position saved when the child folder was opened.
        listview.loadLastCursorPosition();
    }

    /**
     * Leaves selection mode: clears the static flag, redraws the rows and puts back the item click
     * listener that onItemLongClick removed.
     */
    public void refreshListView() {

        CustomListAdapter.isLongClick = false;
        listview.getListAdapter().notifyDataSetChanged();
        listview.setOnItemClickListener(this);
        findViewById(R.id.select_layout).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.selected_items_count)).setText("");
    }

    /**
     * Reloads what is on screen after a change: the top folder in normal browsing, or a fresh
     * filtered search when that window is open.
     */
    public void updateListView() {

        if (!FileOperations.isFilteredSearchWindowOpen) {
            CustomListAdapter.isLongClick = false;
            listview.setOnItemClickListener(this);
            File ParentDirectory = new File(this.directories
                    .getOpenDirectoryStack().peek());
            directories.getCurrentOpenFolderSubDirectories().clear();

            File[] files = FileOperations.loadFolders(ParentDirectory,
                    directories.getCurrentOpenFolderSubDirectories());
            // Saved before the new adapter is set and restored after, so the reload keeps the
            // scroll place.
            listview.saveCursorPosition();
            listview.setAdapter(new CustomListAdapter(this, FileOperations
                    .generateData(files)));
            listview.getListAdapter().notifyDataSetChanged();
            listview.loadLastCursorPosition();

        } else {
            listview.saveCursorPosition();
            OpenFilterSearchWindow();
        }

        findViewById(R.id.select_layout).setVisibility(View.GONE);

    }

    /**
     * Back is handled in a fixed order: selection mode, filtered search, manual search, nested
     * folder, then root. Returning false without calling super keeps the activity open for the
     * first, third and fourth cases.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A running search is only flagged to stop; the rest of the back handling still goes
            // on.
            if (Search.isRunning()) {
                Search.canceled = true;
            }

            if (CustomListAdapter.isLongClick) {
                refreshListView();
                return false;
            }

            else if (FileOperations.isFilteredSearchWindowOpen) {
                // In a filtered search there is no folder stack to unwind, so back finishes at
                // once and returns the copy list.
                setResult(RESULT_OK,
                        new Intent().putStringArrayListExtra("selectedData",
                                directories.getSelectedDataForCopy()));
                finish();
            }

            else if (ManualSearch) {

                findViewById(R.id.searchLayout).setVisibility(View.GONE);
                ManualSearch = false;
                updateListView();
                return false;
            }
            else if (directories.getOpenDirectoryStack().size() != 1) {
                loadPreviousFolder();
                return false;
            }

            else {

                setResult(RESULT_OK,
                        new Intent().putStringArrayListExtra("selectedData",
                                directories.getSelectedDataForCopy()));

                finish();
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        // position indexes the row path list, which holds the rows in adapter order.
        if (parent.equals(listview)) {
            File f_selected = new File(
                    directories.getCurrentOpenFolderSubDirectories()
                            .get(position));
            // A path that is neither a folder nor a file, such as one removed since listing, is
            // ignored.
            if (f_selected.isDirectory()) {
                listview.setAdapter(getClickedFolderDirectories(position));
            }

            else if (f_selected.isFile()) {
               FileOperations.openFile(f_selected,getApplicationContext());
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.items, menu);


        // Search and new folder need a current folder on the stack, which a filtered search window
        // does not have.
        if (FileOperations.isFilteredSearchWindowOpen) {
            menu.findItem(R.id.search).setVisible(false);
            menu.findItem(R.id.newfolder).setVisible(false);
        }
        return true;
    }

    /**
     * Items are found by position, so this depends on the order of items in R.menu.items. In
     * selection mode items 0, 1, 2, 4 and 5 are shown and 3 is hidden; outside it only item 3 can
     * show, and only when the copy list has entries and no filtered search is open.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        if (CustomListAdapter.isLongClick) {
            menu.getItem(5).setVisible(true);
            menu.getItem(4).setVisible(true);
            menu.getItem(3).setVisible(false);
            menu.getItem(2).setVisible(true);
            menu.getItem(1).setVisible(true);
            menu.getItem(0).setVisible(true);

        } else {
            menu.getItem(5).setVisible(false);
            menu.getItem(4).setVisible(false);
            if (directories.getSelectedDataForCopy().isEmpty()
                    || FileOperations.isFilteredSearchWindowOpen) {
                menu.getItem(3).setVisible(false);
            } else {
                menu.getItem(3).setVisible(true);
            }
            menu.getItem(2).setVisible(false);
            menu.getItem(1).setVisible(false);
            menu.getItem(0).setVisible(false);

        }

        return true;
    }

    /**
     * Each action below reads the marked rows through getMarkedFileAndFolders, stores them in
     * directories and shows a toast when nothing is marked.
     */
    private void rename() {
        ArrayList<String> Items = getMarkedFileAndFolders();
        directories.setSelectedData(Items);

        if (!directories.getSelectedData().isEmpty()) {
            Dialog renameDialog = new FileOptionDialogs.RenameDialog(this,
                    directories.getSelectedData());
            renameDialog.show();
        } else {
            Toast.makeText(getApplicationContext(), "Nothing Selected",
                    Toast.LENGTH_LONG).show();
        }
    }

    private void deleteFiles() {
        ArrayList<String> Items = getMarkedFileAndFolders();

        directories.setSelectedData(Items);
        if (directories.getSelectedData().isEmpty()) {
            UtilitiesFunctions.showToast("Nothing Selected");
        } else {

            Dialog dialog = new FileOptionDialogs.DeleteConfirmationDialog(
                    UtilitiesFunctions.getCurrentContext(),
                    directories.getSelectedData());
            dialog.show();
        }
    }

    private void copyFiles() {
        // The list replaces any earlier cut, so it is no longer one.
        FileOperations.isCut = false;
        ArrayList<String> Items = getMarkedFileAndFolders();
        directories.setSelectedDataForCopy(Items);

        if (directories.getSelectedDataForCopy().isEmpty()) {
            Toast.makeText(getApplicationContext(),
                    "Select  Files/Folders To Copy", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies or moves the copy list into the folder on top of the stack. When some names already
     * exist there, the overwrite-or-skip dialog takes over; otherwise StartCopy runs straight
     * away.
     */
    private void pasteSelectedFiles() {
        File currentDir = new File(directories
                .getOpenDirectoryStack().peek());
        ArrayList<String> selectedDataForCopy = directories
                .getSelectedDataForCopy();
        ArrayList<String> existingFiles = FileOperations
                .checkForExistingFiles(selectedDataForCopy, currentDir);
        if (existingFiles.isEmpty()) {
            new StartCopy(currentDir, selectedDataForCopy).execute();
        }
        else {
            fileOperations.showOverWriteOrSkipFilesConfirmationDialog(
                    existingFiles, selectedDataForCopy, currentDir);
        }
    }

    /**
     * Sets isCut before the list is stored, marking it as a move for the later paste.
     */
    private void cutSelectedFiles() {
        FileOperations.isCut = true;
        ArrayList<String> Items = getMarkedFileAndFolders();
        directories.setSelectedDataForCopy(Items);

        if (directories.getSelectedDataForCopy().isEmpty()) {
            Toast.makeText(getApplicationContext(),
                    "Select  Files/Folders To Cut", Toast.LENGTH_SHORT).show();
        }
    }

    private void showDetailsOfSelectedFiles() {
        ArrayList<String> Items = getMarkedFileAndFolders();
        directories.setSelectedData(Items);

        if (directories.getSelectedData().isEmpty()) {
            Toast.makeText(getApplicationContext(), "Please Select Something",
                    Toast.LENGTH_LONG).show();
        } else {

            showDetails();
        }
    }

    private void shareSelectedFiles() {
        ArrayList<String> Items = getMarkedFileAndFolders();
        directories.setSelectedData(Items);

        if (!directories.getSelectedData().isEmpty()) {
            fileOperations.shareSelectedFiles(directories.getSelectedData());
        } else {
            UtilitiesFunctions.showToast("Select Something to share");
        }
    }

    private void createNewFolder() {
        File ParentDirectory = new File(this.directories.openFoldersStack
                .peek());

        Dialog dialog = new FileOptionDialogs.CreateFolderDialog(this,
                ParentDirectory);
        dialog.show();
    }

    private void searchForFiles() {

        // The path list is emptied for the search dialog to fill with its results.
        ManualSearch = true;
        directories.getCurrentOpenFolderSubDirectories().clear();

        Dialog dialog = new FileOptionDialogs.SearchDialog(this,
                new File(this.directories.getOpenDirectoryStack()
                        .peek()), directories, listview);

        dialog.show();

    }

    /**
     * Copy and cut also end selection mode, since their lists are kept for a later paste.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.rname:
                rename();
                break;
            case R.id.cpy:
                copyFiles();
                refreshListView();
                break;
            case R.id.del:
                deleteFiles();
                break;

            case R.id.pst:
                pasteSelectedFiles();

                break;
            case R.id.cut:
                cutSelectedFiles();
                refreshListView();
                break;

            case R.id.detail:
                showDetailsOfSelectedFiles();
                break;

            case R.id.share:
                shareSelectedFiles();
                break;
            case R.id.search:
                searchForFiles();
                break;
            case R.id.newfolder:
                createNewFolder();
                break;

        }
        // Returns false for every item, handled or not.
        return false;
    }

    /**
     * Clears the marked positions and hides the counter; the rows redraw without marks.
     */
    private void unSelectAllFilesAndFolders() {

        listview.getListAdapter().getSelectedFiles().clear();
        listview.getListAdapter().notifyDataSetChanged();
        TextView selectedItemsCount = findViewById(R.id.selected_items_count);
        selectedItemsCount.setVisibility(View.GONE);
        selectedItemsCount.setText("");
    }

    /**
     * The counter shows the number of marked positions after selectAllItems, e.g. "12 Items" for
     * twelve rows.
     */
    private void selectAllFilesAndFolders() {
        listview.getListAdapter().selectAllItems();
        TextView selectedItemsCount = findViewById(R.id.selected_items_count);
        selectedItemsCount.setVisibility(View.VISIBLE);

        selectedItemsCount.setText(String.valueOf(listview.getListAdapter()
                .getSelectedFiles().size()) + " Items");

    }

    /**
     * Marks row i when the file type of path i is in fileTypes. Any earlier marks are dropped
     * first.
     */
    private void selectFilesByType(ArrayList<String> fileTypes) {
        listview.getListAdapter().getSelectedFiles().clear();

        for (int i = 0; i < directories
                .getCurrentOpenFolderSubDirectories().size(); i++) {
            try {
                if (fileTypes.contains(FileOperations
                        .getFileType(directories
                                .getCurrentOpenFolderSubDirectories().get(i)))) {
                    listview.getListAdapter().getSelectedFiles().add(i);
                }
            } catch (NullPointerException e) {
            }

        }
        listview.getListAdapter().notifyDataSetChanged();
        TextView selectedItemsCount = findViewById(R.id.selected_items_count);
        // With no matches, the counter's text and visibility are left unchanged.
        if (listview.getListAdapter().getSelectedFiles().size() > 0) {
            selectedItemsCount.setVisibility(View.VISIBLE);
            selectedItemsCount.setText(String.valueOf(listview.getListAdapter()
                    .getSelectedFiles().size()) + " Items");
        }
    }

    private void showDetails() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new DataProperties(this.directories.getSelectedData())
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new DataProperties(this.directories.getSelectedData())
                    .execute();
        }
    }

    /**
     * Builds a CustomListAdapter off the main thread and shows a processing dialog while it runs.
     * The dialog is shown in onPreExecute and dismissed in onPostExecute, both on the main thread,
     * and the result is set on the list there.
     */
    public class AdapterSetter extends
            AsyncTask<File[], Void, CustomListAdapter> {
        CustomListView listView;
        Dialog dialog;

        public AdapterSetter(CustomListView listView) {
            this.listView = listView;
        }

        @Override
        protected void onPreExecute() {

            dialog = new Dialog(FileManager.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.processing_folder_dialog);
            dialog.show();
            Log.e("Dialog TAG", " showing dialog");
        }

        @Override
        protected CustomListAdapter doInBackground(File[]... params) {

            return new CustomListAdapter(FileManager.this,
                    FileOperations.generateData(params[0]));
        }

        @Override
        protected void onPostExecute(CustomListAdapter result) {
            dialog.dismiss();
            listView.setAdapter(result);
        }

    }

    /**
     * Turns marked row positions into paths, in the order the positions were marked. For example,
     * marks [2, 0] over paths [a, b, c] give [c, a]; a position past the end of the path list adds
     * nothing.
     */
    private ArrayList<String> getMarkedFileAndFolders() {
        ArrayList<String> selectedFileLocations = new ArrayList<String>();
        ArrayList<Integer> folderPositions = listview.getListAdapter()
                .getSelectedFiles();
        for (int j = 0; j < folderPositions.size(); j++) {
            for (int i = 0; i < directories
                    .getCurrentOpenFolderSubDirectories().size(); i++) {
                if (folderPositions.get(j) == i) {
                    selectedFileLocations.add(directories
                            .getCurrentOpenFolderSubDirectories().get(i));
                }
            }
        }
        return selectedFileLocations;
    }

    /**
     * Enters selection mode. The click listener is removed so that taps mark rows instead of
     * opening them until refreshListView puts it back.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position,
            long id) {

        listview.setOnItemClickListener(null);
        CustomListAdapter.isLongClick = true;
        listview.getListAdapter().notifyDataSetChanged();
        findViewById(R.id.select_layout).setVisibility(View.VISIBLE);

        return false;
    }

    @Override
    public void onClick(View v) {

        if (v.equals(findViewById(R.id.selection_checkbox))) {
            CheckBox cb = findViewById(R.id.selection_checkbox);
            if (cb.isChecked()) {
                selectAllFilesAndFolders();
            } else {
                unSelectAllFilesAndFolders();
            }
        } else if (findViewById(R.id.advance_select_options).equals(v)) {
            // Request code 100 is checked in onActivityResult to apply the chosen file types.
            Intent i = new Intent(this, AdvanceSelectionDialog.class);
            startActivityForResult(i, 100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // SELECT_ITEMS holds the file types to mark in the current rows.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            selectFilesByType(data.getStringArrayListExtra("SELECT_ITEMS"));
        }
    }
}
