/*
 * Recursively scans device storage and then the SD card in the background for files of one
 * category, streaming each match into a new list adapter as it is found. The constructor shows the
 * search panel and spinner, installs the empty adapter and clears
 * UtilitiesFunctions.searchCompleted. doInBackground picks a category walker through
 * searchStorage, and each walker calls publishProgress once per match, which onProgressUpdate
 * turns into a list row and a live count. Matching paths also go into the shared Directories list,
 * in the same order as the rows. onPostExecute marks the search complete and hides the spinner.
 */
package com.seldevo.filemanager;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class FilteredSearch extends AsyncTask<Void, ListModel , ArrayList<ListModel>>
{
    /**
     * Roots to scan; either may be null, in which case doInBackground skips it.
     */
    File sdCard;
    File deviceStorage;
    /**
     * Shared with the caller; the absolute path of every match is appended to its
     * current-open-folder list from the background thread.
     */
    Directories directories;
    /**
     * Must equal one of the six keys searchStorage switches on, or nothing is found.
     */
    String filterType;
    CustomListAdapter adapter;
    CustomListView listView;

    /**
     * Touches views and sets the adapter, so it must run on the UI thread, as creating an
     * AsyncTask requires anyway. Results start from an empty adapter, so a new search replaces
     * whatever the list showed.
     */
    public FilteredSearch(File sdCard,File deviceStorage,Directories directories,CustomListView listView,String filterType)
    {
        this.sdCard = sdCard;
        this.deviceStorage = deviceStorage;
        this.directories = directories ;
        this.filterType = filterType;
        this.listView = listView;
        adapter = new CustomListAdapter(UtilitiesFunctions.getCurrentContext(), new ArrayList<>());
        ((FileManager)listView.getContext()).findViewById(R.id.searchLayout).setVisibility(View.VISIBLE);
        ((FileManager)listView.getContext()).findViewById(R.id.searched_file_progress).setVisibility(View.VISIBLE);
        listView.setAdapter(adapter);

        // Reset here and set true only in onPostExecute, so it reads false for the whole scan.
        UtilitiesFunctions.searchCompleted = false;
    }

    /**
     * Runs on the UI thread once per publishProgress call; every call here passes a single model,
     * so only values[0] is read. After the third match the counter reads "3 Items Found".
     */
    @Override
    protected void onProgressUpdate(ListModel... values)
    {
        adapter.add(values[0]);
        ((TextView)((FileManager)listView.getContext()).findViewById(R.id.item_count)).setText(adapter.getCount()+" Items Found");
        adapter.notifyDataSetChanged();
    }

    /**
     * Scans device storage fully before the SD card, so device matches are listed first. The
     * returned list is empty; results reach the UI only through progress updates.
     */
    @Override
    protected ArrayList<ListModel> doInBackground(Void... value)
    {
        if (deviceStorage != null)
            searchStorage(deviceStorage);


        if (sdCard != null)
           searchStorage(sdCard);

        return new ArrayList<>();
    }

    /**
     * Runs on the UI thread after both scans; hides the spinner but leaves the search layout and
     * found items on screen.
     */
    @Override
    protected void onPostExecute(ArrayList<ListModel> listModels)
    {
        UtilitiesFunctions.searchCompleted = true;
        ((FileManager)listView.getContext()).findViewById(R.id.searched_file_progress).setVisibility(View.INVISIBLE);
    }


    /**
     * Depth-first walk that publishes each file whose lowercased name ends in a video suffix, so
     * "Clip.MP4" matches. listFiles returns null for a path that is not a readable directory; the
     * caught exception ends that branch, and an empty folder returns early. Subfolders whose names
     * start with a dot, such as ".thumbnails", are not entered.
     */
    private void searchVideos(File file)
    {
        int length;

        try {
            length = file.listFiles().length;
        } catch (NullPointerException ex) {
            return;
        }
        if (length <= 0)
            return;

        for (File file1: file.listFiles())
        {
            if (file1.isFile())
            {
                // Load all VideoFiles in the Local Store
                if (file1.getName().toLowerCase().endsWith(".mp4") || file1.getName().toLowerCase().endsWith(".mpeg") ||
                        file1.getName().toLowerCase().endsWith(".3gp") || file1.getName().toLowerCase().endsWith(".flv"))
                {
                    // The row is posted to the UI thread while the path is appended at once; both
                    // follow match order, so the nth published row pairs with the nth path this
                    // search appends.
                    publishProgress(new ListModel(FileOperations.getFileIcon(file1), file1.getName(), "File"));
                    directories.getCurrentOpenFolderSubDirectories().add(file1.getAbsolutePath());
                }
            }
            else if (file1.isDirectory())
            {
                if (!file1.getName().startsWith("."))
                searchVideos(file1);
            }
        }
    }

    /**
     * Same walk as searchVideos with audio suffixes; hidden subfolders are skipped and unreadable
     * folders end the branch.
     */
    private void searchAudios(File file)
    {
        int length;

        try {
            length = file.listFiles().length;
        } catch (NullPointerException ex) {
            return;
        }
        if (length <= 0)
            return;

        for (File file1: file.listFiles())
        {
            if (file1.isFile())
            {
                if (file1.getName().toLowerCase().endsWith(".mp3") || file1.getName().toLowerCase().endsWith(".ogg") ||
                        file1.getName().toLowerCase().endsWith(".wav") || file1.getName().toLowerCase().endsWith(".wma"))
                {
                    publishProgress(new ListModel(FileOperations.getFileIcon(file1), file1.getName(), "File"));
                    directories.getCurrentOpenFolderSubDirectories().add(file1.getAbsolutePath());
                }
            }
            else if (file1.isDirectory())
            {
                if (!file1.getName().startsWith("."))
                    searchAudios(file1);
            }
        }
    }

    /**
     * Same walk for image suffixes.
     */
    private void searchPhotos(File file)
    {
        int length;

        try {
            length = file.listFiles().length;
        } catch (NullPointerException ex) {
            return;
        }
        if (length <= 0)
            return;

        for (File file1: file.listFiles())
        {
            if (file1.isFile())
            {
                if (file1.getName().toLowerCase().endsWith(".jpeg") || file1.getName().toLowerCase().endsWith(".jpg") ||
                        file1.getName().toLowerCase().endsWith(".png") || file1.getName().toLowerCase().endsWith(".gif"))
                {
                    // Unlike the other categories, photo rows also carry the file's absolute path
                    // as the model's iconPath.
                    publishProgress(new ListModel(FileOperations.getFileIcon(file1), file1.getAbsolutePath(), file1.getName(), "File"));
                    directories.getCurrentOpenFolderSubDirectories().add(file1.getAbsolutePath());
                }
            }
            else if (file1.isDirectory())
            {
                if (!file1.getName().startsWith("."))
                    searchPhotos(file1);
            }
        }
    }

    /**
     * Same walk for archive and disc-image names; five suffixes are checked here.
     */
    private void searchCompressedFiles(File file)
    {
        int length;

        try {
            length = file.listFiles().length;
        } catch (NullPointerException ex) {
            return;
        }
        if (length <= 0)
            return;

        for (File file1: file.listFiles())
        {
            if (file1.isFile())
            {
                if (file1.getName().toLowerCase().endsWith(".rar") || file1.getName().toLowerCase().endsWith(".zip") ||
                        file1.getName().toLowerCase().endsWith(".7z") || file1.getName().toLowerCase().endsWith(".tar"  ) || file1.getName().toLowerCase().endsWith(".iso"))
                {
                    publishProgress(new ListModel(FileOperations.getFileIcon(file1), file1.getName(), "File"));
                    directories.getCurrentOpenFolderSubDirectories().add(file1.getAbsolutePath());
                }
            }
            else if (file1.isDirectory())
            {
                if (!file1.getName().startsWith("."))
                    searchCompressedFiles(file1);
            }
        }
    }

    /**
     * Same walk for office and PDF suffixes; ".docx" and ".doc" are both listed because
     * "report.docx" does not end with ".doc".
     */
    private void searchDocuments(File file)
    {
        int length;
        try {
            length = file.listFiles().length;
        } catch (NullPointerException ex) {
            return;
        }

        if (length <= 0) return;

        for (File file1: file.listFiles())
        {
            if (file1.isFile())
            {
                if (file1.getName().toLowerCase().endsWith(".docx") || file1.getName().toLowerCase().endsWith(".doc") ||
                        file1.getName().toLowerCase().endsWith(".pdf") || file1.getName().toLowerCase().endsWith(".xlsx") ||
                        file1.getName().toLowerCase().endsWith(".pptx") || file1.getName().toLowerCase().endsWith(".accdb"))
                {
                    publishProgress(new ListModel(FileOperations.getFileIcon(file1), file1.getName(), "File"));
                    directories.getCurrentOpenFolderSubDirectories().add(file1.getAbsolutePath());
                }
            }
            else if (file1.isDirectory())
            {
                if (!file1.getName().startsWith("."))
                    searchDocuments(file1);
            }
        }
    }

    /**
     * Same walk, matching names ending in ".apk" or ".exe".
     */
    private void searchAPKS(File file)
    {
        int length;

        try {
            length = file.listFiles().length;
        } catch (NullPointerException ex) {
            return;
        }
        if (length <= 0)
            return;

        for (File file1: file.listFiles())
        {
            if (file1.isFile())
            {
                if (file1.getName().toLowerCase().endsWith(".exe") || file1.getName().toLowerCase().endsWith(".apk"))
                {
                    publishProgress(new ListModel(FileOperations.getFileIcon(file1), file1.getName(), "File"));
                    directories.getCurrentOpenFolderSubDirectories().add(file1.getAbsolutePath());
                }
            }
            else if (file1.isDirectory())
            {
                if (!file1.getName().startsWith("."))
                    searchAPKS(file1);
            }
        }
    }

    /**
     * Sends one root to the walker for filterType; a value outside the six cases does nothing, and
     * a null filterType makes the String switch throw NullPointerException.
     */
    private void searchStorage(File file) {
        switch (filterType) {
            case "VIDEOS":
                searchVideos(file);
                break;
            case "AUDIOS":
                searchAudios(file);
                break;
            case "PHOTOS":
                searchPhotos(file);
                break;
            case "COMPRESSED_FILES":
                searchCompressedFiles(file);
                break;
            case "DOCUMENTS":
                searchDocuments(file);
                break;
            case "APKS":
                searchAPKS(file);
                break;

        }
    }
}
