/*
 * Plain holder for one row's icon, title, type label and selection checkbox views.
 */
package com.seldevo.filemanager;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class ListViewHolder
{
    public ImageView icon;
    public TextView title;
    public TextView itemType;
    public CheckBox itemSelectorCheckBox;
}
