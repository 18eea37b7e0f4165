/*
 * Groups are flattened into one list in which each GroupTitle marker comes before its items.
 * Positions index that list directly. getView finds a holder class by walking up the data's class
 * hierarchy, creates the holder through reflection and inflates its layout. It then binds the
 * holder's fields with the annotation processor and stores the holder in the row's tag, so
 * recycled rows skip all of that. Titles are items too, so GroupTitle needs its own mapping
 * through setHolderForObject before rows are shown; otherwise holderFor throws.
 */
package me.garsavio.G7Annotation.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.garsavio.g7anno.G7Anno;
import me.garsavio.g7anno.processor.GeneralProcessor;
import me.garsavio.jzn.R;

/**
 * A list of groups, each a title row followed by its items. Each item is shown by the holder
 * class mapped to its data class; the row's holder is kept in the tag R.id.p_tag_holder.
 */
public class G7BaseAdapter extends BaseAdapter {

    public static class GroupTitle {
        private final String title;

        public GroupTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }

    private final Context context;
    private final List<Object> items = new ArrayList<>();
    /**
     * This is keyed by exact data class; registering the same class again replaces the earlier
     * holder.
     */
    private final Map<Class<?>, Class<? extends G7ViewHolder>> holders = new HashMap<>();

    public G7BaseAdapter(Context context) {
        this.context = context;
    }

    public void setHolderForObject(Class<?> dataClass, Class<? extends G7ViewHolder> holderClass) {
        holders.put(dataClass, holderClass);
    }

    /**
     * This only appends, and an empty collection still adds a title row. Nothing here notifies the
     * list, so the caller has to refresh it.
     */
    public void addGroup(Collection<?> groupItems, String title) {
        items.add(new GroupTitle(title));
        items.addAll(groupItems);
    }

    public void clearItems() {
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever items are inserted or cleared.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object data = items.get(position);
        G7ViewHolder holder;
        // A recycled row is reused only when it was made by the same holder class.
        if (convertView != null && convertView.getTag(R.id.p_tag_holder) != null
                && convertView.getTag(R.id.p_tag_holder).getClass() == holderFor(data)) {
            holder = (G7ViewHolder) convertView.getTag(R.id.p_tag_holder);
        } else {
            try {
                // The holder needs an accessible no-arg constructor. A non-static inner holder
                // class throws InstantiationException here.
                holder = holderFor(data).newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException("cannot create holder for " + data.getClass().getName(), e);
            }
            // The layout comes from the first data bound to this row. A reused row keeps that
            // layout even if getViewLayout would pick another one for later data.
            convertView = LayoutInflater.from(context).inflate(holder.getViewLayout(data), parent, false);
            GeneralProcessor processor = (GeneralProcessor) G7Anno.adaptProcessor(holder.getClass());
            // If the holder class has no processor, its fields are left unbound.
            if (processor != null) {
                processor.bindViews(holder, convertView);
            }
            convertView.setTag(R.id.p_tag_holder, holder);
        }
        // This runs for both new and recycled rows, so setData has to overwrite everything it
        // shows.
        holder.setData(context, data);
        return convertView;
    }

    /**
     * The holder mapped to the data's class or, failing that, to its nearest mapped superclass.
     */
    private Class<? extends G7ViewHolder> holderFor(Object data) {
        // For example, if only A is mapped and the data is a B that extends A, B is checked first
        // and then A's holder is returned. Interfaces are never consulted.
        for (Class<?> c = data.getClass(); c != null; c = c.getSuperclass()) {
            Class<? extends G7ViewHolder> holderClass = holders.get(c);
            if (holderClass != null) {
                return holderClass;
            }
        }
        throw new IllegalStateException("no holder for " + data.getClass().getName());
    }
}
