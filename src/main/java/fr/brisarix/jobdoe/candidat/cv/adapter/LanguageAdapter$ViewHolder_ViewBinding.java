/*
 * Fills the three view fields of a LanguageAdapter row holder from the row's own view rather than
 * a window, and clears them on unbind.
 */
package fr.brisarix.jobdoe.candidat.cv.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.brisarix.jobdoe.candidat.R;

/**
 * Binds the language label, level label and edit button of one language row. unbind() clears them
 * and may run only once.
 */
public class LanguageAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LanguageAdapter.ViewHolder target;

  public LanguageAdapter$ViewHolder_ViewBinding(LanguageAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field if the row layout lacks the id or
    // the view's type differs.
    target.languageLabelTv = Utils.findRequiredViewAsType(source, R.id.languageLabelTv, "field 'languageLabelTv'", TextView.class);
    target.levelLabelTv = Utils.findRequiredViewAsType(source, R.id.levelLabelTv, "field 'levelLabelTv'", TextView.class);
    target.editBtn = Utils.findRequiredViewAsType(source, R.id.editBtn, "field 'editBtn'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    LanguageAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clears target before the fields; the null check above relies on it.
    this.target = null;

    target.languageLabelTv = null;
    target.levelLabelTv = null;
    target.editBtn = null;
  }
}
