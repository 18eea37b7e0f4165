package me.garsavio.G7Annotation.Adapter;

import android.content.Context;

/**
 * One list row: names its layout for the data and fills its bound views from the data. Its
 * fields are bound by the holder class's processor.
 */
public abstract class G7ViewHolder {

    public abstract int getViewLayout(Object data);

    protected abstract void setData(Context context, Object data);
}
