/*
 * Connects MiniJobOfferFragment's annotated fields and click method to the views of an inflated
 * layout. The constructor looks up each view by id, checks its type and assigns it to the
 * fragment, then routes clicks on the click layout to onItemClick. unbind undoes all of this and
 * may run only once.
 */
package fr.brisarix.jobdoe.candidat.search.searchscreen;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fr.brisarix.jobdoe.candidat.R;

public class MiniJobOfferFragment_ViewBinding implements Unbinder {
    private MiniJobOfferFragment target;

    /**
     * Kept so that unbind can remove the click listener from this view.
     */
    private View dummyClickLayout;

    public MiniJobOfferFragment_ViewBinding(final MiniJobOfferFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing from source or the view has another type, and
        // the message names the field.
        target.mJobTitleTv = Utils.findRequiredViewAsType(source, R.id.jobTitleTv, "field 'mJobTitleTv'", TextView.class);
        target.mRecruiterTv = Utils.findRequiredViewAsType(source, R.id.recruiterTv, "field 'mRecruiterTv'", TextView.class);
        target.mCityTv = Utils.findRequiredViewAsType(source, R.id.cityTv, "field 'mCityTv'", TextView.class);
        target.mSalaryTv = Utils.findRequiredViewAsType(source, R.id.salaryTv, "field 'mSalaryTv'", TextView.class);
        target.mContractTv = Utils.findRequiredViewAsType(source, R.id.contractTv, "field 'mContractTv'", TextView.class);
        target.mJobImageView = Utils.findRequiredViewAsType(source, R.id.jobImageView, "field 'mJobImageView'", AppCompatImageView.class);
        view = Utils.findRequiredView(source, R.id.dummyClickLayout, "method 'onItemClick'");
        dummyClickLayout = view;
        // DebouncingOnClickListener ignores a click that follows another one before the main
        // thread has gone back to its queue, so a fast double tap reaches onItemClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MiniJobOfferFragment target = this.target;
        // A second call throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mJobTitleTv = null;
        target.mRecruiterTv = null;
        target.mCityTv = null;
        target.mSalaryTv = null;
        target.mContractTv = null;
        target.mJobImageView = null;

        dummyClickLayout.setOnClickListener(null);
        dummyClickLayout = null;
    }
}
