/*
 * Binds a CenterOfInterestAdapter row holder to its views. The constructor finds the label
 * TextView and the edit image under the row view by id and stores them in the holder, throwing if
 * either is missing or of another type. unbind nulls both fields once, and a second call throws.
 */
package fr.brisarix.jobdoe.candidat.cv.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.brisarix.jobdoe.candidat.R;

public class CenterOfInterestAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CenterOfInterestAdapter.ViewHolder target;

  public CenterOfInterestAdapter$ViewHolder_ViewBinding(CenterOfInterestAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.interestLabelTv = Utils.findRequiredViewAsType(source, R.id.interestLabelTv, "field 'interestLabelTv'", TextView.class);
    target.editBtn = Utils.findRequiredViewAsType(source, R.id.editBtn, "field 'editBtn'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    CenterOfInterestAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.interestLabelTv = null;
    target.editBtn = null;
  }
}
