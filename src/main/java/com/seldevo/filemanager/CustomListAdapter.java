/*
 * An ArrayAdapter binds ListModel rows to recycled list_item views, caching each view's children
 * in a ListViewHolder kept as the view's tag. The selection is a list of row positions, filled by
 * checkbox clicks or by selectAllItems and read through getSelectedFiles. Each time getView binds
 * a row it rebuilds that row's checkbox visibility and state from the static mode flag and this
 * list.
 */
package com.seldevo.filemanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import java.util.ArrayList;

/**
 * Rows of the file list. In selection mode every row shows a checkbox, and the positions of the
 * checked rows are the selection.
 */
public class CustomListAdapter extends ArrayAdapter<ListModel>
{
    // Static, so selection mode is on or off for every list at once.
    public static boolean isLongClick = false;

    /**
     * Holds row positions, not models, so an entry means the item at that index of the adapter.
     */
    private final ArrayList<Integer> selectedFiles = new ArrayList<>();

    public CustomListAdapter(Context context, ArrayList<ListModel> models)
    {
        super(context, R.layout.list_item, models);
    }

    public ArrayList<Integer> getSelectedFiles()
    {
        // Returns the live list, not a copy, so a caller that changes it changes the selection.
        return selectedFiles;
    }

    public void selectAllItems()
    {
        // Clearing first keeps positions from appearing twice when select-all is used twice.
        selectedFiles.clear();
        for (int i = 0; i < getCount(); i++)
            selectedFiles.add(i);
        // The redraw makes getView tick every visible box from the new list.
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ListViewHolder holder;
        // A reused view already carries its holder in the tag, so the findViewById lookups run
        // once per inflated row.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item, parent, false);
            holder = new ListViewHolder();
            holder.icon = convertView.findViewById(R.id.icon);
            holder.title = convertView.findViewById(R.id.title);
            holder.itemType = convertView.findViewById(R.id.item_type);
            holder.itemSelectorCheckBox = convertView.findViewById(R.id.item_selector);
            convertView.setTag(holder);
        }
        else
            holder = (ListViewHolder) convertView.getTag();

        ListModel model = getItem(position);
        // A row with an icon path tries a decoded thumbnail; if decoding gives null, the model's
        // own drawable is shown instead.
        Bitmap thumbnail = model.getIconPath() == null ? null : decodeThumbnail(model.getIconPath());
        if (thumbnail != null)
            holder.icon.setImageBitmap(thumbnail);
        else
            holder.icon.setImageDrawable(model.getIcon());
        holder.title.setText(model.getTitle());
        holder.itemType.setText(model.getCounter());

        // Both visibility and checked state are set on every bind, because a recycled view keeps
        // whatever the previous row left on it.
        holder.itemSelectorCheckBox.setVisibility(isLongClick ? View.VISIBLE : View.GONE);
        holder.itemSelectorCheckBox.setChecked(selectedFiles.contains(position));
        // A fresh listener is attached on each bind so it captures this row's position rather than
        // that of the row the view showed before.
        holder.itemSelectorCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // By the time the click arrives the box has already toggled, so isChecked gives
                // the new state. Integer.valueOf makes remove drop the value rather than the
                // element at that index.
                if (((CheckBox) view).isChecked())
                    selectedFiles.add(position);
                else
                    selectedFiles.remove(Integer.valueOf(position));
            }
        });
        return convertView;
    }

    /**
     * The image at path, decoded at about the icon's size; null when it can't be decoded.
     */
    private static Bitmap decodeThumbnail(String path)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image's dimensions into options and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The sample size shrinks the longer side to about 64 px, for example 1024x768 gives 1024
        // / 64 = 16 and a 64x48 bitmap. An image under 128 px on its longer side gives 1, meaning
        // full size.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 64);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
