/*
 * Fills the view fields of one ViewHolder of LastSearchesListItemAdapter from an inflated row, and
 * clears them again. The constructor looks up each view by its id in the source row and casts it
 * to the field's declared type. unbind gives every field back as null and drops the target, so a
 * second unbind call fails.
 */
package fr.brisarix.jobdoe.candidat.lastsearches;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.brisarix.jobdoe.candidat.R;

public class LastSearchesListItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields this binding fills; null after unbind, and that null is the marker
   * that the bindings are cleared.
   */
  private LastSearchesListItemAdapter.ViewHolder target;

  public LastSearchesListItemAdapter$ViewHolder_ViewBinding(
      LastSearchesListItemAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup is required: if the row has no view with this id, or it has the wrong type,
    // binding fails and the quoted field description names the field in the error.
    target.lastSearchTitleTv = Utils.findRequiredViewAsType(source, R.id.lastSearchTitleTv, "field 'lastSearchTitleTv'", TextView.class);
    target.reDoSearchBtn = Utils.findRequiredViewAsType(source, R.id.reDoSearchBtn, "field 'reDoSearchBtn'", AppCompatButton.class);
    target.seeCriteriasBtn = Utils.findRequiredViewAsType(source, R.id.seeCriteriasBtn, "field 'seeCriteriasBtn'", Button.class);
    target.criteriasLayout = Utils.findRequiredViewAsType(source, R.id.criteriasLayout, "field 'criteriasLayout'", LinearLayout.class);
    target.wantedSalaryTv = Utils.findRequiredViewAsType(source, R.id.wantedSalaryTv, "field 'wantedSalaryTv'", TextView.class);
    target.contractTypeTv = Utils.findRequiredViewAsType(source, R.id.contractTypeTv, "field 'contractTypeTv'", TextView.class);
    target.activityAreasTv = Utils.findRequiredViewAsType(source, R.id.activityAreasTv, "field 'activityAreasTv'", TextView.class);
    target.workDurationTv = Utils.findRequiredViewAsType(source, R.id.workDurationTv, "field 'workDurationTv'", TextView.class);
    target.telecommutingTv = Utils.findRequiredViewAsType(source, R.id.telecommutingTv, "field 'telecommutingTv'", TextView.class);
    target.rqthTv = Utils.findRequiredViewAsType(source, R.id.rqthTv, "field 'rqthTv'", TextView.class);
    target.freshnessTv = Utils.findRequiredViewAsType(source, R.id.freshnessTv, "field 'freshnessTv'", TextView.class);
    target.wanted_salaray_tablerow = Utils.findRequiredViewAsType(source, R.id.wanted_salaray_tablerow, "field 'wanted_salaray_tablerow'", TableRow.class);
    target.contract_type_tablerow = Utils.findRequiredViewAsType(source, R.id.contract_type_tablerow, "field 'contract_type_tablerow'", TableRow.class);
    target.work_duration_tablerow = Utils.findRequiredViewAsType(source, R.id.work_duration_tablerow, "field 'work_duration_tablerow'", TableRow.class);
    target.activity_area_tablerow = Utils.findRequiredViewAsType(source, R.id.activity_area_tablerow, "field 'activity_area_tablerow'", TableRow.class);
    target.telecommuting_tablerow = Utils.findRequiredViewAsType(source, R.id.telecommuting_tablerow, "field 'telecommuting_tablerow'", TableRow.class);
    target.rqth_tablerow = Utils.findRequiredViewAsType(source, R.id.rqth_tablerow, "field 'rqth_tablerow'", TableRow.class);
    target.freshness_tablerow = Utils.findRequiredViewAsType(source, R.id.freshness_tablerow, "field 'freshness_tablerow'", TableRow.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local and the field is cleared before the views are released, so a
    // repeated call sees null and throws instead of clearing twice.
    LastSearchesListItemAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is given back as null here, so the holder keeps no
    // reference to the row's views.
    target.lastSearchTitleTv = null;
    target.reDoSearchBtn = null;
    target.seeCriteriasBtn = null;
    target.criteriasLayout = null;
    target.wantedSalaryTv = null;
    target.contractTypeTv = null;
    target.activityAreasTv = null;
    target.workDurationTv = null;
    target.telecommutingTv = null;
    target.rqthTv = null;
    target.freshnessTv = null;
    target.wanted_salaray_tablerow = null;
    target.contract_type_tablerow = null;
    target.work_duration_tablerow = null;
    target.activity_area_tablerow = null;
    target.telecommuting_tablerow = null;
    target.rqth_tablerow = null;
    target.freshness_tablerow = null;
  }
}
