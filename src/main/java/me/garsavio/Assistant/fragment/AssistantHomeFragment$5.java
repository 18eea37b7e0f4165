package me.garsavio.Assistant.fragment;

/**
 * Runs once the first-visit introduction has played: goes on to the login tip or the archives.
 */
class AssistantHomeFragment$5 implements Runnable {
    final AssistantHomeFragment fragment;

    AssistantHomeFragment$5(AssistantHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.loadContentState();
    }
}
