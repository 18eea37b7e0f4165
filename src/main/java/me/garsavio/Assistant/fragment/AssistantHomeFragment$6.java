package me.garsavio.Assistant.fragment;

import me.garsavio.Assistant.data.ArchivesJsonResult;

/**
 * Runs once the archives tips have played: shows the button that creates the archive, or updates
 * an incomplete one.
 */
class AssistantHomeFragment$6 implements Runnable {
    final AssistantHomeFragment fragment;
    final boolean isUpdate;
    final ArchivesJsonResult result;

    AssistantHomeFragment$6(AssistantHomeFragment fragment, boolean isUpdate, ArchivesJsonResult result) {
        this.fragment = fragment;
        this.isUpdate = isUpdate;
        this.result = result;
    }

    @Override
    public final void run() {
        this.fragment.showBottomButtonState(this.isUpdate ? AssistantHomeFragment.STATE_ARCHIVES_UPDATE
                : AssistantHomeFragment.STATE_ARCHIVES);
    }
}
