package com.seldevo.filemanager;

import android.app.Dialog;
import android.os.AsyncTask;
import android.view.Window;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Pastes the copy/cut list into a folder behind a progress dialog: files and whole folders are
 * copied, replacing what stands under the same name. After a cut the sources are removed and the
 * list is emptied. The listing is rebuilt at the end.
 */
public class StartCopy extends AsyncTask<Void, Void, Boolean>
{
    File destination;
    ArrayList<String> paths;
    FileManager fileManager;
    Dialog dialog;

    public StartCopy(File destination, ArrayList<String> paths)
    {
        this.destination = destination;
        this.paths = paths;
        this.fileManager = (FileManager) UtilitiesFunctions.getCurrentContext();
    }

    @Override
    protected void onPreExecute()
    {
        dialog = new Dialog(fileManager);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.processing_folder_dialog);
        dialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... params)
    {
        boolean copiedAll = true;
        for (String path : paths)
        {
            File source = new File(path);
            File target = new File(destination, source.getName());
            // Pasting an item into its own folder leaves it as it is.
            if (target.equals(source))
                continue;
            try
            {
                copy(source, target);
                if (FileOperations.isCut)
                    FileOperations.delete(source);
            }
            catch (IOException e)
            {
                copiedAll = false;
            }
        }
        return copiedAll;
    }

    private void copy(File source, File target) throws IOException
    {
        if (source.isDirectory())
        {
            target.mkdirs();
            for (File child : source.listFiles())
                copy(child, new File(target, child.getName()));
            return;
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target))
        {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0)
                out.write(buffer, 0, read);
        }
    }

    @Override
    protected void onPostExecute(Boolean copiedAll)
    {
        dialog.dismiss();
        if (FileOperations.isCut)
        {
            paths.clear();
            FileOperations.isCut = false;
        }
        if (!copiedAll)
            UtilitiesFunctions.showToast("Some items could not be pasted");
        fileManager.updateListView();
    }
}
