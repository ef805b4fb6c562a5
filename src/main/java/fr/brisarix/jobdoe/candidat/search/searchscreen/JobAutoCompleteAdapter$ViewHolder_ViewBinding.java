/*
 * Fills a JobAutoCompleteAdapter.ViewHolder's jobTitleTv from its row view and clears it again on
 * unbind; the holder's constructor reaches this through ButterKnife.bind.
 */
package fr.brisarix.jobdoe.candidat.search.searchscreen;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.brisarix.jobdoe.candidat.R;

public class JobAutoCompleteAdapter$ViewHolder_ViewBinding implements Unbinder {
  private JobAutoCompleteAdapter.ViewHolder target;

  public JobAutoCompleteAdapter$ViewHolder_ViewBinding(JobAutoCompleteAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.jobTitleTv = Utils.findRequiredViewAsType(source, R.id.jobTitleTv, "field 'jobTitleTv'", TextView.class);
  }

  @Override
  public void unbind() {
    JobAutoCompleteAdapter.ViewHolder target = this.target;
    // A second unbind call fails here, because the first one already dropped target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.jobTitleTv = null;
  }
}
