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
    final /* synthetic */ AssistantListAdapter this$0;
    final /* synthetic */ Context val$context;
    final /* synthetic */ String val$text;

    AssistantListAdapter$1(AssistantListAdapter assistantListAdapter, String str, Context context) {
        this.this$0 = assistantListAdapter;
        this.val$text = str;
        this.val$context = context;
    }

    @Override
    public boolean onLongClick(View view) {
        ClipboardManager clipboard = (ClipboardManager)view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(this.val$text);
        Toast.makeText(view.getContext(), this.val$context.getResources().getString(R.string.assistant_paste_content), Toast.LENGTH_SHORT).show();
        // Returning true consumes the long press, so no click or context menu follows it.
        return true;
    }
}
