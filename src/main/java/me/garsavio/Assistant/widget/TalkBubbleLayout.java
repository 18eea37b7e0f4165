/*
 * A LinearLayout whose measured width can be capped. setMaxWidth stores a limit no larger than a
 * dimension resource. onMeasure then shrinks the parent's width size to that limit while keeping
 * the parent's measure mode.
 */
package me.garsavio.Assistant.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import me.garsavio.jzn.R;

/**
 * 聊天内容的对话气泡
 */
public class TalkBubbleLayout extends LinearLayout {

    /**
     * Stays 0 until setMaxWidth is called, and any value of 0 or less turns the cap off.
     */
    private int maxWidth;

    public TalkBubbleLayout(Context context) {
        super(context);
    }

    public TalkBubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TalkBubbleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void setMaxWidth(int width){
        // For example, with a 300 px resource, a width of 500 stores 300 and a width of 200 stores
        // 200.
        if(width > getResources().getDimensionPixelSize(R.dimen.assistant_tag_width_new)){
            maxWidth = getResources().getDimensionPixelSize(R.dimen.assistant_tag_width_new);
        } else {
            maxWidth = width;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(maxWidth <= 0){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int w;
        // Takes the smaller of the parent's size and maxWidth, keeping the parent's mode.
        if(maxWidth > widthSize){
            w = MeasureSpec.makeMeasureSpec(widthSize,widthMode);
        } else {
            w = MeasureSpec.makeMeasureSpec(maxWidth,widthMode);
        }
        super.onMeasure(w,heightMeasureSpec);
    }
}
