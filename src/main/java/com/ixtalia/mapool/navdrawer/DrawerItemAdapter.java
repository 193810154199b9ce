/*
 * Renders drawer items in a ListView with two row layouts. Type 0 items are cast to DrawerEntry
 * and bound with icon, label and counter; any other type gets a label-only section row. Each row's
 * type is its item's type, and ListView recycles views per type, so a reused view always carries
 * the holder its layout expects. The items also decide which rows can be clicked.
 */
package com.ixtalia.mapool.navdrawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalia.mapool.R;

public class DrawerItemAdapter extends ArrayAdapter<DrawerItem> {
    private LayoutInflater mInflater;

    public DrawerItemAdapter(Context context, int textViewResourceId, DrawerItem[] data) {
        super(context, textViewResourceId, data);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DrawerItem item = getItem(position);
        // Type 0 is a regular entry, anything else is a section header
        return (item.getType() == 0) ?
                bindEntryView(convertView, parent, (DrawerEntry) item) : bindSectionView(convertView, parent, item);
    }

    /**
     * A non-null convertView must be an entry row created here, because its tag is cast to
     * ItemViewHolder.
     */
    public View bindEntryView(View convertView, ViewGroup parent, DrawerEntry entry) {
        ItemViewHolder viewHolder;

        // Looks the child views up once and keeps them in the tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            viewHolder = new ItemViewHolder();
            convertView = mInflater.inflate(R.layout.navigation_drawer_list_item, parent, false);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.navigation_item_icon);
            viewHolder.label = (TextView) convertView.findViewById(R.id.navigation_item_label);
            viewHolder.counter = (TextView) convertView.findViewById(R.id.navigation_item_counter);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }

        viewHolder.icon.setImageResource(entry.getIcon());
        viewHolder.label.setText(entry.getLabel());

        String counter = entry.getCounter();

        // Any non-null counter is shown, even an empty one; null removes the view from the layout
        // with GONE.
        if (counter != null) {
            viewHolder.counter.setVisibility(View.VISIBLE);
            viewHolder.counter.setText(counter);
        } else {
            viewHolder.counter.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * A non-null convertView must be a section row, because its tag is cast to SectionViewHolder.
     */
    public View bindSectionView(View convertView, ViewGroup parent, DrawerItem item) {
        SectionViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new SectionViewHolder();
            convertView = mInflater.inflate(R.layout.navigation_drawer_list_section, parent, false);
            viewHolder.label = (TextView) convertView.findViewById(R.id.navigation_section_label);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SectionViewHolder) convertView.getTag();
        }

        viewHolder.label.setText(item.getLabel());

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // ListView needs each item type to lie in the range 0 to count minus 1. Item types must
        // therefore be 0 or 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The raw item type is used as the view type, so entries get 0 and sections use 1.
        return getItem(position).getType();
    }

    @Override
    public boolean isEnabled(int position) {
        // Disabled rows do not react to clicks. Entries always report enabled.
        return getItem(position).isEnabled();
    }

}
