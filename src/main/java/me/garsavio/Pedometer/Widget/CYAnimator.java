package me.garsavio.Pedometer.Widget;

/**
 * A view that can animate itself towards the state it was last given, driven by CYAnimatorGod.
 */
public interface CYAnimator {
    void resetAnimation();

    void showFinalState();

    void setAnimationDuration(long duration);

    void playAnimation();
}
