/*
 * Binds a FormationAdapter row holder to four views found by id under the row view: the year,
 * title and level texts and the edit image. A missing view or a view of another type makes the
 * constructor throw. unbind clears the target first and then nulls the four fields, so a second
 * call throws IllegalStateException.
 */
package fr.brisarix.jobdoe.candidat.cv.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.brisarix.jobdoe.candidat.R;

public class FormationAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FormationAdapter.ViewHolder target;

  public FormationAdapter$ViewHolder_ViewBinding(FormationAdapter.ViewHolder target, View source) {
    this.target = target;

    target.yearTv = Utils.findRequiredViewAsType(source, R.id.yearTv, "field 'yearTv'", TextView.class);
    target.formationTitleTv = Utils.findRequiredViewAsType(source, R.id.formationTitleTv, "field 'formationTitleTv'", TextView.class);
    target.levelTv = Utils.findRequiredViewAsType(source, R.id.levelTv, "field 'levelTv'", TextView.class);
    target.editBtn = Utils.findRequiredViewAsType(source, R.id.editBtn, "field 'editBtn'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    FormationAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.yearTv = null;
    target.formationTitleTv = null;
    target.levelTv = null;
    target.editBtn = null;
  }
}
