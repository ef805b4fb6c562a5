// Stand-in for the StepperIndicator library (not served here): a small working row of step
// circles joined by a line, the steps done and the current one filled, following a ViewPager.
package com.badoualy.stepperindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Step indicator of a ViewPager.
 */
public class StepperIndicator extends View {

    private static final int CIRCLE_RADIUS_DP = 8;
    private static final int HEIGHT_DP = 32;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint donePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    private int stepCount;
    private int currentStep;

    /**
     * This stub passes attrs only to View and ignores the library's own XML attributes for
     * colours, sizes and step count. It always draws grey outlines and blue fills at fixed sizes.
     */
    public StepperIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(2 * density);
        circlePaint.setColor(Color.GRAY);
        donePaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(Color.GRAY);
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
        invalidate();
    }

    /**
     * Follows the pager's page changes; its current page is the current step.
     */
    public void setViewPager(ViewPager pager) {
        currentStep = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentStep = position;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (HEIGHT_DP * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (stepCount <= 0) {
            return;
        }
        float radius = CIRCLE_RADIUS_DP * density;
        float left = getPaddingLeft() + radius;
        float right = getWidth() - getPaddingRight() - radius;
        float step = (stepCount > 1) ? (right - left) / (stepCount - 1) : 0;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        if (stepCount == 1) {
            left = getWidth() / 2f;
        }
        for (int i = 0; i < stepCount; i++) {
            float x = left + i * step;
            if (i < stepCount - 1) {
                canvas.drawLine(x + radius, y, x + step - radius, y, linePaint);
            }
            canvas.drawCircle(x, y, radius, i <= currentStep ? donePaint : circlePaint);
        }
    }
}
