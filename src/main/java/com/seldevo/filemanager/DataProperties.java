package com.seldevo.filemanager;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.format.Formatter;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * Adds up the selection in the background: its total size and how many files and folders it
 * holds, folders counted through. Shows them in a dialog, with the path and date modified when
 * one item is selected.
 */
public class DataProperties extends AsyncTask<Void, Void, String>
{
    ArrayList<String> paths;
    Context context;
    long size;
    int files;
    int folders;

    public DataProperties(ArrayList<String> paths)
    {
        this.paths = paths;
        this.context = UtilitiesFunctions.getCurrentContext();
    }

    @Override
    protected String doInBackground(Void... params)
    {
        for (String path : paths)
            addUp(new File(path));

        String details = "Size: " + Formatter.formatFileSize(context, size) + " (" + size + " bytes)"
                + "\nFiles: " + files + "\nFolders: " + folders;
        if (paths.size() == 1)
        {
            File item = new File(paths.get(0));
            details += "\nPath: " + item.getAbsolutePath() + "\nModified: " + new Date(item.lastModified());
        }
        return details;
    }

    private void addUp(File item)
    {
        File[] children = item.listFiles();
        if (children == null)
        {
            files++;
            size += item.length();
            return;
        }
        folders++;
        for (File child : children)
            addUp(child);
    }

    @Override
    protected void onPostExecute(String details)
    {
        new AlertDialog.Builder(context).setTitle("Details").setMessage(details)
                .setPositiveButton("OK", null).show();
    }
}
