/*
 * Copies the given text to the system clipboard when the view is long-pressed, then shows a short
 * toast whose message comes from the stored context's resources.
 */
package me.garsavio.Assistant.adapter;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import me.garsavio.jzn.R;

/**
 * Long-press handler that copies the captured text to the clipboard and confirms it with a short
 * toast.
 */
class AssistantListAdapter$1 implements View.OnLongClickListener {
    final AssistantListAdapter adapter;
    final Context context;
    final String text;

    AssistantListAdapter$1(AssistantListAdapter adapter, String text, Context context) {
        this.adapter = adapter;
        this.text = text;
        this.context = context;
    }

    @Override
    public boolean onLongClick(View view) {
        ClipboardManager clipboard = (ClipboardManager)view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(this.text);
        Toast.makeText(view.getContext(), this.context.getResources().getString(R.string.assistant_paste_content), Toast.LENGTH_SHORT).show();
        // Returning true marks the long press as consumed, so the view does not also treat it as a
        // click.
        return true;
    }
}
