/*
 * Binds a DrivingLicenceAdapter row holder to its label TextView and edit image, found by id under
 * the row view; a missing or mistyped view makes the constructor throw. unbind clears the target
 * first, so a second call throws, and then nulls both fields.
 */
package fr.brisarix.jobdoe.candidat.cv.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.brisarix.jobdoe.candidat.R;

public class DrivingLicenceAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DrivingLicenceAdapter.ViewHolder target;

  public DrivingLicenceAdapter$ViewHolder_ViewBinding(DrivingLicenceAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.licenceLabelTv = Utils.findRequiredViewAsType(source, R.id.licenceLabelTv, "field 'licenceLabelTv'", TextView.class);
    target.editBtn = Utils.findRequiredViewAsType(source, R.id.editBtn, "field 'editBtn'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    DrivingLicenceAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.licenceLabelTv = null;
    target.editBtn = null;
  }
}
