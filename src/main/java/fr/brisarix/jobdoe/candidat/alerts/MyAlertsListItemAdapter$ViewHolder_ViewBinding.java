/*
 * Binds the view fields of one alert list row holder to the child views of an inflated row, and
 * later clears them. The constructor looks up each of the twenty views by resource id inside the
 * source view and stores it, cast to its type, on the holder. unbind reverses this by setting each
 * of those fields to null. unbind may run only once per binding, because it clears the stored
 * target and a second call throws.
 */
package fr.brisarix.jobdoe.candidat.alerts;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.brisarix.jobdoe.candidat.R;

public class MyAlertsListItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled in. It is null after unbind, which is how a repeated unbind is
   * detected.
   */
  private MyAlertsListItemAdapter.ViewHolder target;

  /**
   * source must be the row view that contains every listed id. A missing id, or a view of another
   * class, makes the lookup throw an exception.
   */
  public MyAlertsListItemAdapter$ViewHolder_ViewBinding(MyAlertsListItemAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each call searches source for the id and casts the view to the given class. The quoted text
    // names the field in the error message if the view is absent or of the wrong type.
    target.alertLabelTv = Utils.findRequiredViewAsType(source, R.id.alertLabelTv, "field 'alertLabelTv'", TextView.class);
    target.frequencyTv = Utils.findRequiredViewAsType(source, R.id.frequencyTv, "field 'frequencyTv'", TextView.class);
    target.reDoSearchBtn = Utils.findRequiredViewAsType(source, R.id.reDoSearchBtn, "field 'reDoSearchBtn'", AppCompatButton.class);
    target.alertEditBtn = Utils.findRequiredViewAsType(source, R.id.alertEditBtn, "field 'alertEditBtn'", ImageButton.class);
    target.seeCriteriasBtn = Utils.findRequiredViewAsType(source, R.id.seeCriteriasBtn, "field 'seeCriteriasBtn'", Button.class);
    target.criteriasLayout = Utils.findRequiredViewAsType(source, R.id.criteriasLayout, "field 'criteriasLayout'", LinearLayout.class);
    target.wantedSalaryTv = Utils.findRequiredViewAsType(source, R.id.wantedSalaryTv, "field 'wantedSalaryTv'", TextView.class);
    target.contractTypeTv = Utils.findRequiredViewAsType(source, R.id.contractTypeTv, "field 'contractTypeTv'", TextView.class);
    target.activityAreasTv = Utils.findRequiredViewAsType(source, R.id.activityAreasTv, "field 'activityAreasTv'", TextView.class);
    target.workDurationTv = Utils.findRequiredViewAsType(source, R.id.workDurationTv, "field 'workDurationTv'", TextView.class);
    target.telecommutingTv = Utils.findRequiredViewAsType(source, R.id.telecommutingTv, "field 'telecommutingTv'", TextView.class);
    target.rqthTv = Utils.findRequiredViewAsType(source, R.id.rqthTv, "field 'rqthTv'", TextView.class);
    target.freshnessTv = Utils.findRequiredViewAsType(source, R.id.freshnessTv, "field 'freshnessTv'", TextView.class);
    // The id and the field keep the spelling wanted_salaray, so both the layout id and the holder
    // field must match it.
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
    // Copied to a local so the holder's fields can still be cleared after this.target is reset.
    MyAlertsListItemAdapter.ViewHolder target = this.target;
    // Guards against a second unbind on the same binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the view references means the holder no longer keeps the row's views reachable.
    target.alertLabelTv = null;
    target.frequencyTv = null;
    target.reDoSearchBtn = null;
    target.alertEditBtn = null;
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
