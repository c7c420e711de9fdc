package com.seldevo.filemanager;

import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Shared helpers. The current context is the activity on screen, set by Main and FileManager as
 * they start.
 */
public class UtilitiesFunctions
{
    private static Context currentContext;

    // False while a FilteredSearch is pending or running.
    public static boolean searchCompleted = true;

    public static void setCurrentContext(Context context)
    {
        currentContext = context;
    }

    public static Context getCurrentContext()
    {
        return currentContext;
    }

    public static ArrayList<String> convertFileToString(ArrayList<File> files)
    {
        ArrayList<String> paths = new ArrayList<>();
        for (File file : files)
            paths.add(file.getAbsolutePath());
        return paths;
    }

    /**
     * A null list throws NullPointerException.
     */
    public static ArrayList<File> convertStringToFile(ArrayList<String> paths)
    {
        ArrayList<File> files = new ArrayList<>();
        for (String path : paths)
            files.add(new File(path));
        return files;
    }

    public static void showToast(String message)
    {
        Toast.makeText(currentContext, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Every listing passes through here, so rows and paths leave out the same entries: names
     * starting with "." are dropped. Folders come first, then files, each by name ignoring case.
     */
    public static File[] sortFilesAndFolder(File[] files)
    {
        ArrayList<File> shown = new ArrayList<>();
        for (File file : files)
        {
            if (!file.getName().startsWith("."))
                shown.add(file);
        }
        Collections.sort(shown, new Comparator<File>()
        {
            @Override
            public int compare(File first, File second)
            {
                if (first.isDirectory() != second.isDirectory())
                    return first.isDirectory() ? -1 : 1;
                return first.getName().compareToIgnoreCase(second.getName());
            }
        });
        return shown.toArray(new File[0]);
    }
}
