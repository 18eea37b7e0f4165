/*
 * Turns a list of display-only rows, each an icon, a title and a content text, into
 * cell_center_data views. getView reuses a recycled row when given one and keeps its three child
 * views in a ViewHolder stored as the view's tag. As a result, lookups by id happen only when a
 * row is first inflated.
 */
package me.garsavio.Pedometer.interfaces;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import me.garsavio.jzn.R;

public class DataListAdapter extends ArrayAdapter<DataListAdapter.DataItem> {

    private DataListAdapter(Context context, ArrayList<DataItem> items) {
        super(context, R.layout.cell_center_data, items);
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false for every position makes no row selectable or clickable.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        DataItem item = this.getItem(position);

        ViewHolder holder;

        // A new row is inflated against parent but not attached to it, as an adapter row must be.
        // The holder saved in the tag is read back when this view is recycled.
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.cell_center_data, parent, false);

            holder = new ViewHolder();
            holder.iconView = (ImageView) view.findViewById(R.id.center_iv_data_sort);
            holder.titleView = (TextView) view.findViewById(R.id.center_tv_data_desc);
            holder.contentView = (TextView) view.findViewById(R.id.center_tv_data_content);

            view.setTag(holder);

        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // All three fields are set on every call, so a recycled row never keeps the data of its
        // earlier position.
        holder.iconView.setImageResource(item.getIconResId());
        holder.titleView.setText(item.getTitle());
        holder.contentView.setText(item.getContent());

        return view;
    }

    private static class ViewHolder {
        ImageView iconView;
        TextView contentView;
        TextView titleView;
    }

    /**
     * Row data read by getView; all three values are final and set only in the constructor.
     */
    public static class DataItem {

        private final int iconResId;
        private final String title;
        private final String content;

        private DataItem(int iconResId, String title, String content) {
            this.iconResId = iconResId;
            this.title = title;
            this.content = content;
        }

        public final int getIconResId() {
            return iconResId;
        }

        public final String getTitle() {
            return title;
        }

        public final String getContent() {
            return content;
        }
    }
}
