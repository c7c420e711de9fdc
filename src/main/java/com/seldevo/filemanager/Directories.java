package com.seldevo.filemanager;

import java.util.ArrayList;
import java.util.Stack;

/**
 * FileManager's state: the stack of open folders (its top is the folder shown), the paths of the
 * rows shown, in row order, the selection that an action works on and the copy/cut list.
 */
public class Directories
{
    Stack<String> openFoldersStack = new Stack<>();
    private ArrayList<String> currentOpenFolderSubDirectories = new ArrayList<>();
    private ArrayList<String> selectedData = new ArrayList<>();
    private ArrayList<String> selectedDataForCopy = new ArrayList<>();

    public Stack<String> getOpenDirectoryStack()
    {
        return openFoldersStack;
    }

    public ArrayList<String> getCurrentOpenFolderSubDirectories()
    {
        return currentOpenFolderSubDirectories;
    }

    public ArrayList<String> getSelectedData()
    {
        return selectedData;
    }

    public void setSelectedData(ArrayList<String> selectedData)
    {
        this.selectedData = selectedData;
    }

    public ArrayList<String> getSelectedDataForCopy()
    {
        return selectedDataForCopy;
    }

    public void setSelectedDataForCopy(ArrayList<String> selectedDataForCopy)
    {
        this.selectedDataForCopy = selectedDataForCopy;
    }
}
