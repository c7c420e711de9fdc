package com.seldevo.filemanager;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

/**
 * What FileManager does with files: listing, rows, types, opening, pasting and sharing.
 */
public class FileOperations
{
    // True while FileManager lists a category instead of a folder.
    public static boolean isFilteredSearchWindowOpen = false;
    // True when the copy/cut list was made by cut, so pasting moves its items.
    public static boolean isCut = false;

    // Each category's name, then its extensions, as FilteredSearch matches them.
    private static final String[][] FILE_TYPES = {
            {"AUDIOS", ".mp3", ".ogg", ".wav", ".wma"},
            {"VIDEOS", ".mp4", ".mpeg", ".3gp", ".flv"},
            {"PHOTOS", ".jpeg", ".jpg", ".png", ".gif"},
            {"COMPRESSED_FILES", ".rar", ".zip", ".7z", ".tar", ".iso"},
            {"DOCUMENTS", ".docx", ".doc", ".pdf", ".xlsx", ".pptx", ".accdb"},
            {"APKS", ".exe", ".apk"}};

    private FileManager fileManager;

    public FileOperations(FileManager fileManager)
    {
        this.fileManager = fileManager;
    }

    /**
     * One row a file or folder: a folder shows how many items it holds, a file shows "File".
     */
    public static ArrayList<ListModel> generateData(File[] files)
    {
        ArrayList<ListModel> models = new ArrayList<>();
        for (File file : files)
        {
            String[] items = file.list();
            models.add(new ListModel(getFileIcon(file), file.getName(),
                    file.isDirectory() ? (items == null ? 0 : items.length) + " Items" : "File"));
        }
        return models;
    }

    /**
     * Lists dir as the rows show it and appends the entries' paths, in row order, to paths.
     */
    public static File[] loadFolders(File dir, ArrayList<String> paths)
    {
        File[] files = UtilitiesFunctions.sortFilesAndFolder(dir.listFiles());
        for (File file : files)
            paths.add(file.getAbsolutePath());
        return files;
    }

    public static Drawable getFileIcon(File file)
    {
        return UtilitiesFunctions.getCurrentContext().getResources()
                .getDrawable(file.isDirectory() ? R.drawable.folder : R.drawable.file);
    }

    /**
     * The category of a file by its extension, ignoring case; null for any other file.
     */
    public static String getFileType(String path)
    {
        String name = path.toLowerCase();
        for (String[] type : FILE_TYPES)
        {
            for (int i = 1; i < type.length; i++)
            {
                if (name.endsWith(type[i]))
                    return type[0];
            }
        }
        return null;
    }

    /**
     * Opens the file in an app that views its type. The intent starts a new task, so context may
     * be the application's.
     */
    public static void openFile(File file, Context context)
    {
        String name = file.getName();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try
        {
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            Toast.makeText(context, "No app can open " + name, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The paths whose names already stand in dir.
     */
    public static ArrayList<String> checkForExistingFiles(ArrayList<String> paths, File dir)
    {
        ArrayList<String> existing = new ArrayList<>();
        for (String path : paths)
        {
            if (new File(dir, new File(path).getName()).exists())
                existing.add(path);
        }
        return existing;
    }

    /**
     * Names the clashes. Overwrite pastes every path, replacing; Skip pastes the others.
     */
    public void showOverWriteOrSkipFilesConfirmationDialog(final ArrayList<String> existing,
            final ArrayList<String> paths, final File dir)
    {
        StringBuilder names = new StringBuilder("Already in this folder:");
        for (String path : existing)
            names.append('\n').append(new File(path).getName());

        new AlertDialog.Builder(fileManager)
                .setMessage(names)
                .setPositiveButton("Overwrite", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        new StartCopy(dir, paths).execute();
                    }
                })
                .setNegativeButton("Skip", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        ArrayList<String> others = new ArrayList<>(paths);
                        others.removeAll(existing);
                        // A cut's skipped items stay where they are, so the list is done with.
                        if (isCut)
                            paths.clear();
                        new StartCopy(dir, others).execute();
                    }
                })
                .show();
    }

    /**
     * Sends the selection's files to another app through a chooser.
     */
    public void shareSelectedFiles(ArrayList<String> paths)
    {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths)
        {
            if (new File(path).isFile())
                uris.add(Uri.fromFile(new File(path)));
        }
        if (uris.isEmpty())
        {
            UtilitiesFunctions.showToast("Only files can be shared");
            return;
        }

        Intent intent;
        if (uris.size() == 1)
        {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        }
        else
        {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType("*/*");
        fileManager.startActivity(Intent.createChooser(intent, "Share"));
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static boolean delete(File file)
    {
        File[] children = file.listFiles();
        if (children != null)
        {
            for (File child : children)
                delete(child);
        }
        return file.delete();
    }
}
