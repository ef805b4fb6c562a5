/*
 * Connects a list row holder's two TextView fields to views looked up by id inside the row, and
 * clears them again in unbind. unbind works once: a second call finds target null and throws
 * IllegalStateException.
 */
package fr.brisarix.jobdoe.candidat.candidatures;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.brisarix.jobdoe.candidat.R;

public class MyCandidaturesListItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MyCandidaturesListItemAdapter.ViewHolder target;

  public MyCandidaturesListItemAdapter$ViewHolder_ViewBinding(MyCandidaturesListItemAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // A missing id or a view of the wrong type raises an error whose text names the field given
    // here.
    target.jobTitleTv = Utils.findRequiredViewAsType(source, R.id.jobTitleTv, "field 'jobTitleTv'", TextView.class);
    target.appliedStatusTv = Utils.findRequiredViewAsType(source, R.id.appliedStatusTv, "field 'appliedStatusTv'", TextView.class);
  }

  @Override
  public void unbind() {
    MyCandidaturesListItemAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.jobTitleTv = null;
    target.appliedStatusTv = null;
  }
}
