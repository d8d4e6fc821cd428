/*
 * Slides views off screen and back with 300 ms ObjectAnimator translations, and toggles one
 * further view's visibility without animation. The public methods pick hide or show from a flag
 * and call private helpers per edge; null views are ignored. Each slide starts from a fixed value,
 * not from the view's current translation, so a repeated call restarts from that value.
 */
package com.valdelix.gpspro.helper;

import android.animation.ObjectAnimator;
import android.view.View;

public class ControlAnimHelper {


    /**
     * Animation length in milliseconds for every slide.
     */
    private final static int duration = 300;

    private static void startOutTop(View view) {
        if (view == null) return;
        // Moves the view up by its top plus height, e.g. top 40 and height 60 give -100, placing
        // its bottom edge at the parent's top.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0, -(view.getTop() + view.getHeight()));

        animator.setDuration(duration);
        animator.start();
    }

    private static void startInTop(View view) {
        if (view == null) return;
        // Reverse of startOutTop, from the same off-screen offset back to zero translation.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", -(view.getTop() + view.getHeight()), 0);
        animator.setDuration(duration);
        animator.start();
    }

    private static void startOutLeft(View view) {
        if (view == null) return;
        // Shifts left by left plus width, so the view's right edge reaches the parent's left edge.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0, -(view.getLeft() + view.getWidth()));
        animator.setDuration(duration);
        animator.start();
    }

    private static void startInLeft(View view) {
        if (view == null) return;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", -(view.getLeft() + view.getWidth()), 0);
        animator.setDuration(duration);
        animator.start();
    }

    private static void startOutRight(View view) {
        if (view == null) return;
        // Shifts right by right plus width, e.g. right 1080 and width 200 give +1280.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0, +(view.getRight() + view.getWidth()));
        animator.setDuration(duration);
        animator.start();
    }

    private static void startInRight(View view) {
        if (view == null) return;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", +(view.getRight() + view.getWidth()), 0);
        animator.setDuration(duration);
        animator.start();
    }

    private static void startOutBottomRight(View view) {
        if (view == null) return;
        // Hides at once with GONE, with no animation, which also frees the space it took in the
        // layout.
        view.setVisibility(View.GONE);

    }

    private static void startInBottomRight(View view) {
        if (view == null) return;
        view.setVisibility(View.VISIBLE);
    }


    /**
     * All three animations start together and run in parallel.
     */
    public static void startFullScreen(View topView, View leftView, View rightView) {
        startOutTop(topView);
        startOutLeft(leftView);
        startOutRight(rightView);
    }

    public static void exitFullScreen(View topView, View leftView, View rightView) {
        startInTop(topView);
        startInLeft(leftView);
        startInRight(rightView);
    }


    public static void fullScreen(View topView, View leftView, View rightView, boolean hide) {

        if (hide) {
            startFullScreen(topView, leftView, rightView);
        } else {
            exitFullScreen(topView, leftView, rightView);
        }
    }

    public static void fullTop(View topView, boolean hide) {
        if (hide) {
            startOutTop(topView);
        } else {
            startInTop(topView);
        }
    }

    public static void fullBottomRight(View bottomRight, boolean hide) {

        if (hide) {
            startOutBottomRight(bottomRight);
        } else {
            startInBottomRight(bottomRight);
        }
    }


    public static void fullLeftRight(View leftView, View rightView, boolean hide) {
        if (hide) {
            startOutLeft(leftView);
            startOutRight(rightView);
        } else {
            startInLeft(leftView);
            startInRight(rightView);
        }
    }


}
