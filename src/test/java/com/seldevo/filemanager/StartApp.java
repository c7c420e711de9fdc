package com.seldevo.filemanager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * Starts the app, not a test that the test command runs:
 * mvn -q test -Dtest=StartApp -Dstorage=FOLDER
 * It does the device's and the user's part only: FOLDER becomes device storage, and the user says
 * yes to the storage prompt. It prints what each tile of the home screen then shows.
 */
public class StartApp extends AppTestBase
{
    @Test
    public void start() throws Exception
    {
        ShadowEnvironment.setExternalStorageDirectory(new File(System.getProperty("storage")).getAbsoluteFile().toPath());
        print(startMain().findViewById(android.R.id.content));
    }

    private static void print(View view)
    {
        ViewGroup group = (ViewGroup) view;
        StringBuilder tile = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++)
        {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup)
                print(child);
            else if (child instanceof TextView && child.isShown())
                tile.append(((TextView) child).getText()).append("  ");
        }
        if (tile.length() > 0)
            System.out.println(tile.toString().trim());
    }
}
