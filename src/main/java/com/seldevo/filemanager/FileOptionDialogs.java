/*
 * An abstract dialog base builds the shared input_dialog layout and turns a button click into
 * onOk, with the box's text, or into onCancel. Four subclasses each supply one action. Rename,
 * delete and new folder end by asking FileManager to rebuild its list so the change shows, whether
 * or not the action succeeded. Search instead hands its text to a Search task that fills the list
 * as hits arrive, and its cancel rebuilds the folder listing.
 */
package com.seldevo.filemanager;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

/**
 * FileManager's dialogs for rename, delete, new folder and search. Each keeps the FileManager it
 * was made with, since a Dialog's own context is a wrapper around it.
 */
public class FileOptionDialogs
{
    /**
     * The shared look: a message, a name box (left out when there is no text for it), Cancel and
     * OK.
     */
    private abstract static class InputDialog extends Dialog implements View.OnClickListener
    {
        final FileManager fileManager;
        final EditText input;

        InputDialog(Context context, String message, String text)
        {
            super(context);
            // The cast fails with ClassCastException for any other context, so every subclass must
            // be built with a FileManager.
            fileManager = (FileManager) context;
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.input_dialog);
            ((TextView) findViewById(R.id.dialog_message)).setText(message);
            input = findViewById(R.id.dialog_input);
            // Only null hides the box. An empty string shows an empty box, as new folder and
            // search use, while delete passes null.
            if (text == null)
                input.setVisibility(View.GONE);
            else
                input.setText(text);
            findViewById(R.id.dialog_ok).setOnClickListener(this);
            findViewById(R.id.dialog_cancel).setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            // The dialog is dismissed before the action runs, so a toast or a rebuilt list appears
            // with the dialog already gone.
            dismiss();
            if (view.getId() == R.id.dialog_ok)
                onOk(input.getText().toString());
            else
                onCancel();
        }

        /**
         * Only onOk must be implemented. onCancel defaults to doing nothing and is overridden only
         * by search.
         */
        abstract void onOk(String text);

        void onCancel()
        {
        }
    }

    public static class RenameDialog extends InputDialog
    {
        final File item;

        public RenameDialog(FileManager fileManager, ArrayList<String> selectedData)
        {
            // Only the first selected path is renamed. The box starts with its current name,
            // extension included.
            super(fileManager, "Rename", new File(selectedData.get(0)).getName());
            item = new File(selectedData.get(0));
        }

        @Override
        void onOk(String name)
        {
            // renameTo would replace a file that stands under the new name, so a taken name is
            // refused first.
            File renamed = new File(item.getParentFile(), name);
            // A taken name and a false result from renameTo both end in the same toast.
            if (renamed.exists() || !item.renameTo(renamed))
                UtilitiesFunctions.showToast("Could not rename to " + name);
            // The list is rebuilt even when the rename failed.
            fileManager.updateListView();
        }
    }

    public static class DeleteConfirmationDialog extends InputDialog
    {
        /**
         * This is the caller's list itself, read when OK is clicked. The count in the message was
         * taken when the dialog was built.
         */
        final ArrayList<String> selectedData;

        public DeleteConfirmationDialog(Context context, ArrayList<String> selectedData)
        {
            super(context, "Delete " + selectedData.size() + " item(s)?", null);
            this.selectedData = selectedData;
        }

        @Override
        void onOk(String text)
        {
            // Each delete's result is ignored, so a partial failure shows only in the rebuilt
            // list.
            for (String path : selectedData)
                FileOperations.delete(new File(path));
            fileManager.updateListView();
        }
    }

    public static class CreateFolderDialog extends InputDialog
    {
        final File parent;

        public CreateFolderDialog(FileManager fileManager, File parent)
        {
            super(fileManager, "New folder", "");
            this.parent = parent;
        }

        @Override
        void onOk(String name)
        {
            try
            {
                // A name already in use throws, and its message is toasted. A failed mkdir toasts
                // without throwing, so both cases still reach updateListView.
                createFolder(name);
            }
            catch (FolderAlreadyExistsException e)
            {
                UtilitiesFunctions.showToast(e.getMessage());
            }
            fileManager.updateListView();
        }

        private void createFolder(String name) throws FolderAlreadyExistsException
        {
            // mkdir makes one level only, so a name with a slash whose middle folder is missing
            // fails with the "Could not create" toast.
            File folder = new File(parent, name);
            if (folder.exists())
                throw new FolderAlreadyExistsException(name + " already exists");
            if (!folder.mkdir())
                UtilitiesFunctions.showToast("Could not create " + name);
        }
    }

    public static class SearchDialog extends InputDialog
    {
        final File folder;
        final Directories directories;
        final CustomListView listView;

        public SearchDialog(FileManager fileManager, File folder, Directories directories, CustomListView listView)
        {
            super(fileManager, "Search in " + folder.getName(), "");
            this.folder = folder;
            this.directories = directories;
            this.listView = listView;
        }

        @Override
        void onOk(String name)
        {
            // The Search constructor swaps the list's adapter for an empty one and shows the
            // search bar before the task starts, so hits appear as they are found.
            new Search(fileManager, folder, name, directories, listView).execute();
        }

        @Override
        void onCancel()
        {
            // The path list was emptied for the results, so the folder is listed again.
            fileManager.updateListView();
        }
    }
}
