package com.seldevo.filemanager;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

/**
 * Finds every file and folder under a folder whose name holds the text, ignoring case. Each hit
 * is added to a fresh list and its path to the path list as it is found. Folders whose names
 * start with "." are not entered. Setting canceled stops the walk.
 */
public class Search extends AsyncTask<Void, File, Void>
{
    public static boolean canceled = false;
    private static boolean running = false;

    FileManager fileManager;
    File folder;
    String text;
    Directories directories;
    CustomListAdapter adapter;

    public Search(FileManager fileManager, File folder, String text, Directories directories, CustomListView listView)
    {
        this.fileManager = fileManager;
        this.folder = folder;
        this.text = text.toLowerCase();
        this.directories = directories;
        canceled = false;
        running = true;

        adapter = new CustomListAdapter(fileManager, new ArrayList<ListModel>());
        fileManager.findViewById(R.id.searchLayout).setVisibility(View.VISIBLE);
        fileManager.findViewById(R.id.searched_file_progress).setVisibility(View.VISIBLE);
        ((TextView) fileManager.findViewById(R.id.item_count)).setText("0 Items Found");
        listView.setAdapter(adapter);
    }

    public static boolean isRunning()
    {
        return running;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        search(folder);
        return null;
    }

    private void search(File folder)
    {
        File[] files = folder.listFiles();
        if (files == null)
            return;

        for (File file : files)
        {
            if (canceled)
                return;
            if (file.getName().toLowerCase().contains(text))
                publishProgress(file);
            if (file.isDirectory() && !file.getName().startsWith("."))
                search(file);
        }
    }

    @Override
    protected void onProgressUpdate(File... found)
    {
        // A hit that arrives after back closed the search belongs to no list any more.
        if (canceled)
            return;
        adapter.add(FileOperations.generateData(found).get(0));
        directories.getCurrentOpenFolderSubDirectories().add(found[0].getAbsolutePath());
        ((TextView) fileManager.findViewById(R.id.item_count)).setText(adapter.getCount() + " Items Found");
    }

    @Override
    protected void onPostExecute(Void result)
    {
        running = false;
        fileManager.findViewById(R.id.searched_file_progress).setVisibility(View.INVISIBLE);
    }
}
