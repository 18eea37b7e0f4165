package me.garsavio.Assistant.fragment;

import me.garsavio.Assistant.data.ArchivesJsonResult;

/**
 * Runs once the archives tips have played: shows the button that creates the archive, or updates
 * an incomplete one.
 */
class AssistantHomeFragment$6 implements Runnable {
    final /* synthetic */ AssistantHomeFragment this$0;
    final /* synthetic */ boolean val$isUpdate;
    final /* synthetic */ ArchivesJsonResult val$result;

    AssistantHomeFragment$6(AssistantHomeFragment assistantHomeFragment, boolean isUpdate, ArchivesJsonResult result) {
        this.this$0 = assistantHomeFragment;
        this.val$isUpdate = isUpdate;
        this.val$result = result;
    }

    @Override
    public final void run() {
        this.this$0.showBottomButtonState(this.val$isUpdate ? AssistantHomeFragment.STATE_ARCHIVES_UPDATE
                : AssistantHomeFragment.STATE_ARCHIVES);
    }
}
