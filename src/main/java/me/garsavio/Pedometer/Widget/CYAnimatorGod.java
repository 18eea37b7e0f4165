package me.garsavio.Pedometer.Widget;

import java.util.ArrayList;

/**
 * Drives several CYAnimators together: start plays them all from their reset state with one
 * duration, stop resets them, finish shows their final state.
 */
public class CYAnimatorGod {
    private final ArrayList<CYAnimator> targets = new ArrayList<>();
    private long duration = 400;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void addTarget(CYAnimator target) {
        targets.add(target);
    }

    public void start() {
        for (CYAnimator target : targets) {
            target.setAnimationDuration(duration);
            target.resetAnimation();
            target.playAnimation();
        }
    }

    public void stop() {
        for (CYAnimator target : targets) {
            target.resetAnimation();
        }
    }

    public void finish() {
        for (CYAnimator target : targets) {
            target.showFinalState();
        }
    }
}
