package com.seldevo.filemanager;

import android.os.AsyncTask;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Counts the files of each category on device storage and the SD card in the background, then
 * shows each count in the TextView that the map holds under that category's name (the names that
 * FileOperations.getFileType gives). Folders whose names start with "." are not entered.
 */
public class FilesCounter extends AsyncTask<Void, Void, HashMap<String, Integer>>
{
    File sdCard;
    File internalStorage;
    HashMap<String, TextView> countersTextView;

    public FilesCounter(File sdCard, File internalStorage, HashMap<String, TextView> countersTextView)
    {
        this.sdCard = sdCard;
        this.internalStorage = internalStorage;
        this.countersTextView = countersTextView;
    }

    @Override
    protected HashMap<String, Integer> doInBackground(Void... params)
    {
        HashMap<String, Integer> counts = new HashMap<>();
        if (internalStorage != null)
            count(internalStorage, counts);
        if (sdCard != null)
            count(sdCard, counts);
        return counts;
    }

    private void count(File folder, HashMap<String, Integer> counts)
    {
        File[] files = folder.listFiles();
        if (files == null)
            return;

        for (File file : files)
        {
            if (file.isDirectory())
            {
                if (!file.getName().startsWith("."))
                    count(file, counts);
            }
            else
            {
                String type = FileOperations.getFileType(file.getAbsolutePath());
                if (type != null)
                    counts.put(type, counts.containsKey(type) ? counts.get(type) + 1 : 1);
            }
        }
    }

    @Override
    protected void onPostExecute(HashMap<String, Integer> counts)
    {
        for (Map.Entry<String, TextView> counter : countersTextView.entrySet())
        {
            Integer count = counts.get(counter.getKey());
            counter.getValue().setText(String.valueOf(count == null ? 0 : count));
        }
    }
}
