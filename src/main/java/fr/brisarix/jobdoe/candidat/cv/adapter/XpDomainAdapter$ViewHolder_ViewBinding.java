/*
 * Connects the label and edit button fields of an XpDomainAdapter.ViewHolder to one inflated row's
 * views, and nulls them in unbind(), which may run only once.
 */
package fr.brisarix.jobdoe.candidat.cv.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.brisarix.jobdoe.candidat.R;

public class XpDomainAdapter$ViewHolder_ViewBinding implements Unbinder {
  private XpDomainAdapter.ViewHolder target;

  public XpDomainAdapter$ViewHolder_ViewBinding(XpDomainAdapter.ViewHolder target, View source) {
    this.target = target;

    // Throws with the field name if either id is missing from source or has the wrong view type.
    target.xpDomainLabelTv = Utils.findRequiredViewAsType(source, R.id.xpDomainLabelTv, "field 'xpDomainLabelTv'", TextView.class);
    target.editBtn = Utils.findRequiredViewAsType(source, R.id.editBtn, "field 'editBtn'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    XpDomainAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.xpDomainLabelTv = null;
    target.editBtn = null;
  }
}
