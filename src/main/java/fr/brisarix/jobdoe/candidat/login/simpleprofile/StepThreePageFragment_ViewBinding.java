/*
 * Connects StepThreePageFragment's form views to its fields. The constructor finds the job title
 * field, loading indicator, region grid, level spinner and experience radio group in the inflated
 * root and assigns them to the fragment. Clicks on the finish button are routed to
 * onFinishBtnClick. unbind nulls those fields and removes the finish listener, and works only
 * once.
 */
package fr.brisarix.jobdoe.candidat.login.simpleprofile;

import android.view.View;
import android.widget.GridLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.util.components.DelayAutoCompleteTextView;
import fr.brisarix.jobdoe.candidat.util.components.ItemSelectionSourceDetectableSpinner;

public class StepThreePageFragment_ViewBinding implements Unbinder {
    private StepThreePageFragment target;

    private View view7f0900f7;

    public StepThreePageFragment_ViewBinding(final StepThreePageFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup checks both presence and type, so the layout must hold views of these
        // classes or subclasses, or binding throws with the quoted description.
        target.mJobTitleAutocomplete = Utils.findRequiredViewAsType(source, R.id.jobTitle, "field 'mJobTitleAutocomplete'", DelayAutoCompleteTextView.class);
        target.mJobLoadingIndicator = Utils.findRequiredViewAsType(source, R.id.job_loading_indicator, "field 'mJobLoadingIndicator'", ProgressBar.class);
        target.mRegionsGrid = Utils.findRequiredViewAsType(source, R.id.regionGrid, "field 'mRegionsGrid'", GridLayout.class);
        target.mLevelSpin = Utils.findRequiredViewAsType(source, R.id.levelSpinner, "field 'mLevelSpin'", ItemSelectionSourceDetectableSpinner.class);
        target.mYearXpRadioGroup = Utils.findRequiredViewAsType(source, R.id.yearXpGroup, "field 'mYearXpRadioGroup'", RadioGroup.class);
        view = Utils.findRequiredView(source, R.id.finishBtn, "method 'onFinishBtnClick'");
        // Only the finish button is kept, since it is the one view given a listener that unbind
        // must later remove.
        view7f0900f7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFinishBtnClick();
            }
        });
    }

    @Override
    public void unbind() {
        StepThreePageFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes a repeated unbind fail the check above.
        this.target = null;

        target.mJobTitleAutocomplete = null;
        target.mJobLoadingIndicator = null;
        target.mRegionsGrid = null;
        target.mLevelSpin = null;
        target.mYearXpRadioGroup = null;

        // Removing the listener stops a late tap from reaching the fragment after its fields are
        // cleared.
        view7f0900f7.setOnClickListener(null);
        view7f0900f7 = null;
    }
}
