/*
 * Backs a horizontal age picker. Item p shows age minAge + p, so the list covers 7 through 103,
 * and each item is a seventh of the screen width so seven fit across. One position at a time is
 * selected: onBindViewHolder draws it at 30 sp in black and every other item at 15 sp in gray.
 * selectPosition stores the new choice and asks the list to rebind the old item and the seven
 * items around the new one, so the highlight is redrawn through onBindViewHolder.
 */
package me.garsavio.Pedometer.person;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.jzn.R;

public class PersonAgeAdapter
        extends RecyclerView.Adapter {
    /**
     * Items per screen width; getItemWidth divides the display width by this count.
     */
    public static final int VISIBLE_COUNT = 7;
    private int minAge = 7;
    private int maxAge = 103;
    /**
     * -1 means nothing is selected yet, so selectPosition has no old item to refresh.
     */
    private int selectedPosition = -1;

    public class AgeItemViewHolder
            extends RecyclerView.ViewHolder {
        private TextView valueView;

        public AgeItemViewHolder(View itemView) {
            super(itemView);
            // The tag lets code that holds only the TextView get back to its holder.
            valueView = (TextView) itemView.findViewById(R.id.item_age_value);
            valueView.setTag(this);
        }

        public final TextView getValueView() {
            return valueView;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_age_item, parent, false);
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        // Replaces the layout's width so that exactly VISIBLE_COUNT items span the screen.
        params.width = getItemWidth();
        AgeItemViewHolder holder = new AgeItemViewHolder(itemView);
        return holder;
    }

    private AgeItemViewHolder createViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_age_item, parent, false);
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.width = getItemWidth();
        AgeItemViewHolder holder = new AgeItemViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        AgeItemViewHolder viewHolder = (AgeItemViewHolder) holder;
        // Worked example: position 18 shows 7 + 18 = 25.
        viewHolder.getValueView().setText(String.valueOf(minAge + position));
        boolean selected = isSelected(position);
        if (selected) {
            viewHolder.getValueView().setTextSize(30);
            viewHolder.getValueView().setTextColor(GarsavioApp.getInstance().getResources().getColor(R.color.black));
        } else {
            viewHolder.getValueView().setTextSize(15);
            viewHolder.getValueView().setTextColor(GarsavioApp.getInstance().getResources().getColor(R.color.gray_line));
        }
    }

    private void bindItem(AgeItemViewHolder viewHolder, int position) {
        viewHolder.getValueView().setText(String.valueOf(minAge + position));
        boolean selected = isSelected(position);
        if (selected) {
            viewHolder.getValueView().setTextSize(30);
            viewHolder.getValueView().setTextColor(GarsavioApp.getInstance().getResources().getColor(R.color.black));
        } else {
            viewHolder.getValueView().setTextSize(15);
            viewHolder.getValueView().setTextColor(GarsavioApp.getInstance().getResources().getColor(R.color.gray_line));
        }
    }

    // Refreshes the items around the new selection so the highlight moves with it
    public final void selectPosition(int position) {
        int oldPosition = selectedPosition;
        selectedPosition = position;
        // The old item must be rebound, or it keeps its large black style.
        if (oldPosition != -1) {
            notifyItemChanged(oldPosition);
        }
        // Covers position - 3 through position + 3, which is seven items, the same count that fits
        // on screen.
        for (int i = position - 3; i <= position + 3; i++) {
            notifyItemChanged(i);
        }
    }

    private boolean isSelected(int position) {
        return selectedPosition == position;
    }

    @Override
    public int getItemCount() {
        // Both ends are included, so there are 103 - 7 + 1 = 97 items.
        return maxAge - minAge + 1;
    }

    public static int getItemWidth() {
        // Integer division, so leftover pixels are dropped: a display 1080 pixels wide gives items
        // 154 pixels wide.
        return GarsavioApp.getInstance().getResources().getDisplayMetrics().widthPixels / VISIBLE_COUNT;
    }
}
