/*
 * Fills a LocationAutoCompleteAdapter.ViewHolder's locationLabelTv from its row view and clears it
 * on unbind; the holder's constructor reaches this through ButterKnife.bind.
 */
package fr.brisarix.jobdoe.candidat.search.searchscreen;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.brisarix.jobdoe.candidat.R;

public class LocationAutoCompleteAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LocationAutoCompleteAdapter.ViewHolder target;

  public LocationAutoCompleteAdapter$ViewHolder_ViewBinding(
      LocationAutoCompleteAdapter.ViewHolder target, View source) {
    this.target = target;

    // Throws if the row layout has no R.id.locationLabelTv; the quoted text names the field in
    // that error.
    target.locationLabelTv = Utils.findRequiredViewAsType(source, R.id.locationLabelTv, "field 'locationLabelTv'", TextView.class);
  }

  @Override
  public void unbind() {
    LocationAutoCompleteAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.locationLabelTv = null;
  }
}
