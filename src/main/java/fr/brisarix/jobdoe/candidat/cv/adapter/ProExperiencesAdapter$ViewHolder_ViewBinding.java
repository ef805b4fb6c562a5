/*
 * Connects the fields of a ProExperiencesAdapter.ViewHolder to the child views of one inflated
 * row, then detaches them again. The constructor looks up eight views by id and assigns them to
 * the holder. unbind() clears the same fields and may run only once per binding.
 */
package fr.brisarix.jobdoe.candidat.cv.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.brisarix.jobdoe.candidat.R;

public class ProExperiencesAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields are filled. unbind() sets it to null, which marks the binding as
   * spent.
   */
  private ProExperiencesAdapter.ViewHolder target;

  public ProExperiencesAdapter$ViewHolder_ViewBinding(ProExperiencesAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from source or the
    // view has another type, so the row layout must hold all eight ids.
    target.startDateTv = Utils.findRequiredViewAsType(source, R.id.startDateTv, "field 'startDateTv'", TextView.class);
    target.endDateTv = Utils.findRequiredViewAsType(source, R.id.endDateTv, "field 'endDateTv'", TextView.class);
    target.jobTitleTv = Utils.findRequiredViewAsType(source, R.id.jobTitleTv, "field 'jobTitleTv'", TextView.class);
    target.businessSectorTv = Utils.findRequiredViewAsType(source, R.id.businessSectorTv, "field 'businessSectorTv'", TextView.class);
    target.companyTv = Utils.findRequiredViewAsType(source, R.id.companyTv, "field 'companyTv'", TextView.class);
    target.zipcodeAndCityTv = Utils.findRequiredViewAsType(source, R.id.zipcodeAndCityTv, "field 'zipcodeAndCityTv'", TextView.class);
    target.jobDescriptionTv = Utils.findRequiredViewAsType(source, R.id.jobDescriptionTv, "field 'jobDescriptionTv'", TextView.class);
    target.editBtn = Utils.findRequiredViewAsType(source, R.id.editBtn, "field 'editBtn'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    ProExperiencesAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.startDateTv = null;
    target.endDateTv = null;
    target.jobTitleTv = null;
    target.businessSectorTv = null;
    target.companyTv = null;
    target.zipcodeAndCityTv = null;
    target.jobDescriptionTv = null;
    target.editBtn = null;
  }
}
