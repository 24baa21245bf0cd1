package app.anim;

import android.animation.Animator;

/**
 * What a row holder tells its adapter about its slide. A slide ends with id 20000 (to
 * onAnimationUpdate and onAnimationEnd), on which the adapter redraws its rows. Each adapter
 * overrides the callbacks it uses.
 */
public interface AnimatorListener {
    /**
     * All four callbacks are empty by default. The id tells which animation the call concerns.
     */
    default void onAnimationStart(Animator animator, int id) {
    }

    default void onAnimationUpdate(Animator animator, int id) {
    }

    default void onAnimationEnd(Animator animator, int id) {
    }

    default void onAnimationReset(Animator animator, int id) {
    }
}
