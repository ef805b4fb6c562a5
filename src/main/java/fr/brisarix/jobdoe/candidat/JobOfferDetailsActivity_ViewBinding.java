/*
 * Sets the two view fields of a JobOfferDetailsActivity from a root view and clears them on
 * unbind; the one-argument constructor takes the window's decor view as root.
 */
package fr.brisarix.jobdoe.candidat;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds JobOfferDetailsActivity's loader and error layout; a required view missing from the
 * layout makes construction fail.
 */
public class JobOfferDetailsActivity_ViewBinding implements Unbinder {
  private JobOfferDetailsActivity target;

  public JobOfferDetailsActivity_ViewBinding(JobOfferDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public JobOfferDetailsActivity_ViewBinding(JobOfferDetailsActivity target, View source) {
    this.target = target;

    // Throws IllegalStateException naming the quoted field when the id is missing or the view has
    // another class.
    target.mLoaderIndicator = Utils.findRequiredViewAsType(source, R.id.loaderIndicator, "field 'mLoaderIndicator'", ProgressBar.class);
    target.mGenericErrorLayout = Utils.findRequiredViewAsType(source, R.id.generic_error_occured, "field 'mGenericErrorLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    JobOfferDetailsActivity target = this.target;
    // target is nulled before the fields are cleared, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoaderIndicator = null;
    target.mGenericErrorLayout = null;
  }
}
