package fr.brisarix.jobdoe.candidat.util.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * GridView placée dans une vue qui défile : elle prend la hauteur de toutes ses lignes et ne
 * défile pas elle-même.
 */
public class InnerGridView extends GridView {

    public InnerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // GridView counts every row at the first row's height: the height is the real total of the rows.
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        int height = getListPaddingTop() + getListPaddingBottom() + Math.max(0, count - 1) * getVerticalSpacing();
        for (int i = 0; i < count; i++) {
            View row = getAdapter().getView(i, null, this);
            row.measure(MeasureSpec.makeMeasureSpec(getColumnWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height += row.getMeasuredHeight();
        }
        setMeasuredDimension(getMeasuredWidth(), height);
    }
}
