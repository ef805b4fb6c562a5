/*
 * Finds each of the seven views of one search result row by id in the inflated source view and
 * stores them in the holder's fields, throwing if an id is missing or has the wrong type. unbind
 * later sets those fields to null and drops the stored holder.
 */
package fr.brisarix.jobdoe.candidat.search.listscreen;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.brisarix.jobdoe.candidat.R;

public class SearchResultsRecyclerViewItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields were assigned; unbind sets it to null, which marks the bindings as
   * cleared.
   */
  private SearchResultsRecyclerViewItemAdapter.ViewHolder target;

  public SearchResultsRecyclerViewItemAdapter$ViewHolder_ViewBinding(
      SearchResultsRecyclerViewItemAdapter.ViewHolder target, View source) {
    this.target = target;

    target.jobTitleTv = Utils.findRequiredViewAsType(source, R.id.jobTitleTv, "field 'jobTitleTv'", TextView.class);
    target.recruiterTv = Utils.findRequiredViewAsType(source, R.id.recruiterTv, "field 'recruiterTv'", TextView.class);
    target.cityTv = Utils.findRequiredViewAsType(source, R.id.cityTv, "field 'cityTv'", TextView.class);
    target.salaryTv = Utils.findRequiredViewAsType(source, R.id.salaryTv, "field 'salaryTv'", TextView.class);
    target.contractTv = Utils.findRequiredViewAsType(source, R.id.contractTv, "field 'contractTv'", TextView.class);
    target.jobImageView = Utils.findRequiredViewAsType(source, R.id.jobImageView, "field 'jobImageView'", AppCompatImageView.class);
    target.bookmarkBtn = Utils.findRequiredViewAsType(source, R.id.bookmarkBtn, "field 'bookmarkBtn'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    SearchResultsRecyclerViewItemAdapter.ViewHolder target = this.target;
    // Calling unbind a second time throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.jobTitleTv = null;
    target.recruiterTv = null;
    target.cityTv = null;
    target.salaryTv = null;
    target.contractTv = null;
    target.jobImageView = null;
    target.bookmarkBtn = null;
  }
}
