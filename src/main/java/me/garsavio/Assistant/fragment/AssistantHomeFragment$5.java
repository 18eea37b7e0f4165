package me.garsavio.Assistant.fragment;

/**
 * Runs once the first-visit introduction has played: goes on to the login tip or the archives.
 */
class AssistantHomeFragment$5 implements Runnable {
    final /* synthetic */ AssistantHomeFragment this$0;

    AssistantHomeFragment$5(AssistantHomeFragment assistantHomeFragment) {
        this.this$0 = assistantHomeFragment;
    }

    @Override
    public final void run() {
        this.this$0.loadContentState();
    }
}
