package fr.brisarix.jobdoe.candidat.util.components;

import android.content.Context;
import android.util.AttributeSet;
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
        // The largest AT_MOST size lets the grid measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
