/*
 * Base activity over G7SupportActivity that lazily creates a custom action bar wrapper and a
 * WebOperationScheduler bound to this activity, and looks up a loading fragment by id.
 */
package me.garsavio.Pedometer.Base;

import me.garsavio.Assistant.widget.GarsavioLoadingFragment;
import me.garsavio.Pedometer.Base.view.GarsavioActionBar;
import me.garsavio.Pedometer.WebOperations.WebOperationScheduler;
import me.garsavio.jzn.R;

public class PSupportActivity extends G7SupportActivity {

    protected WebOperationScheduler webOperationScheduler;

    protected GarsavioActionBar garsavioActionBar = null;

    private GarsavioActionBar getGarsavioActionBar() {
        // Assumes getSupportActionBar() is non-null; a wrapper whose content is not ready is
        // discarded and null is returned, so the next call retries.
        if (garsavioActionBar == null) {
            getSupportActionBar().setCustomView(R.layout.view_action_bar_for_garsavio);
            garsavioActionBar = new GarsavioActionBar(this);
        }
        if (!garsavioActionBar.isContentReady()) {
            garsavioActionBar = null;
        }
        return garsavioActionBar;
    }

    private WebOperationScheduler getWebOperationScheduler() {
        if (this.webOperationScheduler == null) {
            this.webOperationScheduler = new WebOperationScheduler(this);
        }
        return this.webOperationScheduler;
    }

    private GarsavioLoadingFragment getLoadingFragment() {
        // Returns null when the current layout holds no fragment with the fragment_loading id.
        return (GarsavioLoadingFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_loading);
    }

}
