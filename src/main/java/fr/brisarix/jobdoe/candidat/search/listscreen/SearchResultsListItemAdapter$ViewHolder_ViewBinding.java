/*
 * Fills a SearchResultsListItemAdapter.ViewHolder with the seven views of one job row, each found
 * by id under the row's root view, and sets them back to null in unbind. The holder's constructor
 * calls ButterKnife.bind, which creates this binding, so every field is set once the holder
 * exists.
 */
package fr.brisarix.jobdoe.candidat.search.listscreen;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.brisarix.jobdoe.candidat.R;

public class SearchResultsListItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SearchResultsListItemAdapter.ViewHolder target;

  public SearchResultsListItemAdapter$ViewHolder_ViewBinding(
      SearchResultsListItemAdapter.ViewHolder target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type throws here, and the message names the field.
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
    SearchResultsListItemAdapter.ViewHolder target = this.target;
    // The target is cleared first, so a second unbind throws.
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
