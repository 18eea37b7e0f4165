package me.garsavio.Pedometer.Widget.rulerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * One RulerView segment per ruler value from min to max. A coarse ruler (not fine) counts ten real
 * units per segment, so segment 6 of the weight ruler is 60 kg.
 */
public class RulerViewAdapter extends RecyclerView.Adapter<RulerViewAdapter.RulerHolder> {
    private final int orientation;
    private int minValue;
    private int maxValue;
    private boolean isFine;

    public RulerViewAdapter(int orientation) {
        this.orientation = orientation;
    }

    public final void setRange(int minValue, int maxValue, boolean isFine) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.isFine = isFine;
        notifyDataSetChanged();
    }

    @Override
    public RulerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RulerHolder(new RulerView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(RulerHolder holder, int position) {
        int value = (minValue + position) * (isFine ? 1 : 10);
        holder.value = value;
        ((RulerView) holder.itemView).setData(value, String.valueOf(value), orientation);
    }

    @Override
    public int getItemCount() {
        return maxValue - minValue + 1;
    }

    public static class RulerHolder extends RecyclerView.ViewHolder {
        private int value;

        RulerHolder(RulerView view) {
            super(view);
        }

        /** The value at the segment's long tick, in real units. */
        public final float getValue() {
            return value;
        }
    }
}
