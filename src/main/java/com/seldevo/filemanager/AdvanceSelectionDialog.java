/*
 * An activity inflates the checkbox layout and listens only to its OK button. On OK, onClick
 * gathers the tags of the checked boxes, returns them as the result and closes the screen.
 */
package com.seldevo.filemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import java.util.ArrayList;

/**
 * Asks which file types to select. OK returns the checked categories under "SELECT_ITEMS"; back
 * returns nothing.
 */
public class AdvanceSelectionDialog extends Activity implements View.OnClickListener
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advance_selection);
        // Only the OK button gets this listener, so onClick does not check which view was clicked.
        findViewById(R.id.select_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        // Each checkbox's tag is its category's name.
        ViewGroup fileTypes = (ViewGroup) findViewById(R.id.file_types);
        ArrayList<String> selected = new ArrayList<>();
        for (int i = 0; i < fileTypes.getChildCount(); i++)
        {
            View child = fileTypes.getChildAt(i);
            // Children that are not checkboxes, such as labels, are skipped, and only direct
            // children of file_types are scanned.
            if (child instanceof CheckBox && ((CheckBox) child).isChecked())
                selected.add((String) child.getTag());
        }
        // With nothing checked the result is still RESULT_OK, carrying an empty list.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("SELECT_ITEMS", selected));
        finish();
    }
}
