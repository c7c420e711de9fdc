package com.seldevo.filemanager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import java.util.Stack;

/**
 * The file list. It keeps a stack of scroll positions, so going back restores where the parent
 * folder's list was.
 */
public class CustomListView extends ListView
{
    private final Stack<Integer> cursorPositions = new Stack<>();

    public CustomListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CustomListAdapter getListAdapter()
    {
        return (CustomListAdapter) getAdapter();
    }

    public void saveCursorPosition()
    {
        cursorPositions.push(getFirstVisiblePosition());
    }

    public void loadLastCursorPosition()
    {
        setSelection(cursorPositions.pop());
    }
}
