package com.lorririx.smpnegeri1gegesik._general_helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Height animations for the expandable child lists of the nilai screens. The callers decide the
 * direction from getVisibility(), so expand always ends VISIBLE and collapse always ends GONE.
 */
public class MyExpandCollapse {
    private static final long DURATION = 250;
    /**
     * The running animation per view, so a new toggle cancels the previous one instead of both
     * fighting over the height.
     */
    private static final Map<View, ValueAnimator> running = new WeakHashMap<>();

    public static void expand(final View view) {
        cancel(view);
        // Visible at once: the caller's next toggle reads VISIBLE even while the height grows.
        view.setVisibility(View.VISIBLE);

        int parent_width = view.getParent() instanceof View ? ((View) view.getParent()).getWidth() : 0;
        int widthSpec = parent_width > 0
                ? View.MeasureSpec.makeMeasureSpec(parent_width, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int target_height = view.getMeasuredHeight();

        // Nothing to animate when the view is not on screen or has no content height.
        if (!can_animate(view) || target_height <= 0) {
            set_height(view, ViewGroup.LayoutParams.WRAP_CONTENT);
            return;
        }

        set_height(view, 1);
        ValueAnimator animator = ValueAnimator.ofInt(1, target_height);
        animator.setDuration(DURATION);
        animator.addUpdateListener(animation -> set_height(view, (Integer) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                running.remove(view);
                // Back to wrap_content so later changes of the list's content resize it.
                set_height(view, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        running.put(view, animator);
        animator.start();
    }

    public static void collapse(final View view) {
        cancel(view);
        final int start_height = view.getHeight();

        if (!can_animate(view) || start_height <= 0) {
            view.setVisibility(View.GONE);
            set_height(view, ViewGroup.LayoutParams.WRAP_CONTENT);
            return;
        }

        ValueAnimator animator = ValueAnimator.ofInt(start_height, 0);
        animator.setDuration(DURATION);
        animator.addUpdateListener(animation -> set_height(view, (Integer) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            boolean cancelled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancelled by a following expand, which sets its own end state.
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) return;
                running.remove(view);
                view.setVisibility(View.GONE);
                // The height is restored for the next expand to measure from.
                set_height(view, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        running.put(view, animator);
        animator.start();
    }

    /**
     * An animation only makes sense on a view that is on screen, and with animations switched off
     * in the system settings the end state is set at once.
     */
    private static boolean can_animate(View view) {
        if (!view.isShown()) return false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return ValueAnimator.areAnimatorsEnabled();
        }
        return true;
    }

    private static void cancel(View view) {
        ValueAnimator animator = running.remove(view);
        if (animator != null) animator.cancel();
    }

    private static void set_height(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) return;
        params.height = height;
        view.setLayoutParams(params);
    }
}
