/*
 * Connects the four view fields of a SearchedJobAdapter.ViewHolder to the child views of one
 * inflated row, and clears them again in unbind(), which throws if called a second time.
 */
package fr.brisarix.jobdoe.candidat.cv.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.brisarix.jobdoe.candidat.R;

public class SearchedJobAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SearchedJobAdapter.ViewHolder target;

  public SearchedJobAdapter$ViewHolder_ViewBinding(SearchedJobAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is missing from source or holds a view of
    // another type.
    target.jobTitleTv = Utils.findRequiredViewAsType(source, R.id.jobTitleTv, "field 'jobTitleTv'", TextView.class);
    target.wantedSalaryTv = Utils.findRequiredViewAsType(source, R.id.wantedSalaryTv, "field 'wantedSalaryTv'", TextView.class);
    target.editBtn = Utils.findRequiredViewAsType(source, R.id.editBtn, "field 'editBtn'", AppCompatImageView.class);
    target.seeDetailBtn = Utils.findRequiredViewAsType(source, R.id.seeDetailBtn, "field 'seeDetailBtn'", AppCompatButton.class);
  }

  @Override
  public void unbind() {
    SearchedJobAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind() hit the check above.
    this.target = null;

    target.jobTitleTv = null;
    target.wantedSalaryTv = null;
    target.editBtn = null;
    target.seeDetailBtn = null;
  }
}
