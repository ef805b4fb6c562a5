package fr.brisarix.jobdoe.candidat.util.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * ViewPager dont on peut régler la durée de défilement entre deux pages et bloquer le swipe
 * (les pages ne changent alors que par le code).
 */
public class ViewPagerCustom extends ViewPager {

    public static final int SWIPE_MODE_ENABLED = 0;
    public static final int SWIPE_MODE_DISABLED = 1;

    private int mSwipeMode = SWIPE_MODE_ENABLED;

    public ViewPagerCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Remplace le Scroller du ViewPager par un Scroller de durée fixe.
     * @param duration durée d'un changement de page, en ms
     */
    public void setScrollDuration(int duration) {
        try {
            // ViewPager keeps its Scroller and interpolator in private fields.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);

            Interpolator interpolator = (Interpolator) interpolatorField.get(null);
            scrollerField.set(this, new FixedDurationScroller(getContext(), interpolator, duration));
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param swipeMode 0 : swipe autorisé ; 1 : swipe bloqué
     */
    public void setSwipeMode(int swipeMode) {
        mSwipeMode = swipeMode;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return mSwipeMode != SWIPE_MODE_DISABLED && super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mSwipeMode != SWIPE_MODE_DISABLED && super.onTouchEvent(event);
    }

    /**
     * Scroller that ignores the duration ViewPager computes.
     */
    private static class FixedDurationScroller extends Scroller {

        private final int mDuration;

        FixedDurationScroller(Context context, Interpolator interpolator, int duration) {
            super(context, interpolator);
            mDuration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
    }
}
