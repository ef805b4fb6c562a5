/*
 * Connects a ProXpEditFragment to the views inside its layout. The constructor looks up each view
 * by id, stores it in the fragment's field, and attaches listeners. Those listeners forward focus
 * changes, text edits, checkbox toggles and debounced clicks to the fragment's handler methods.
 * Views that carry listeners are also kept here, along with the two text watchers, so that unbind
 * can detach exactly what was attached. The fragment must call unbind exactly once when its view
 * goes away. After that, neither the fragment nor this object references any view.
 */
package fr.brisarix.jobdoe.candidat.cv.dialogfragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.util.components.DelayAutoCompleteTextView;
import fr.brisarix.jobdoe.candidat.util.components.ItemSelectionSourceDetectableSpinner;

public class ProXpEditFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind. A null value is how unbind detects a second call.
   */
  private ProXpEditFragment target;

  private View libelleView;

  /**
   * The same watcher instance must be passed to removeTextChangedListener in unbind, so it is kept
   * rather than recreated.
   */
  private TextWatcher libelleTextWatcher;

  private View jobDescriptionView;

  private TextWatcher jobDescriptionTextWatcher;

  /**
   * Views that only need a listener removed later are kept here, because the fragment holds no
   * field for some of them (cancel, save, delete).
   */
  private View activityAreaResetBtnView;

  private View currentJobCbView;

  private View cancelBtnView;

  private View saveBtnView;

  private View deleteBtnView;

  /**
   * Each required lookup throws if the id is missing from the layout, so a layout without any of
   * these ids fails at bind time. Lookups and listener setup run in field order, and every handler
   * calls into the final target captured here.
   */
  public ProXpEditFragment_ViewBinding(final ProXpEditFragment target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // The description names the field and both handler methods, so a missing view produces an
    // error that points at all three bindings.
    view = Utils.findRequiredView(source, R.id.libelle, "field 'mLibelleAutocomplete', method 'onFocusChange', and method 'onTextChanged'");
    target.mLibelleAutocomplete = Utils.castView(view, R.id.libelle, "field 'mLibelleAutocomplete'", DelayAutoCompleteTextView.class);
    libelleView = view;
    // The label and job description fields both report to the same target.onFocusChange. The View
    // argument is the only thing that says which field changed focus.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });
    // Only onTextChanged is forwarded. The before and after callbacks are required by TextWatcher
    // but deliberately do nothing here.
    libelleTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(libelleTextWatcher);
    target.mJobLoadingIndicator = Utils.findRequiredViewAsType(source, R.id.job_loading_indicator, "field 'mJobLoadingIndicator'", ProgressBar.class);
    // The job description gets the same pair of focus and text listeners as the label, so edits in
    // either field reach the same target methods.
    view = Utils.findRequiredView(source, R.id.jobDescription, "field 'mJobDescription', method 'onFocusChange', and method 'onTextChanged'");
    target.mJobDescription = Utils.castView(view, R.id.jobDescription, "field 'mJobDescription'", EditText.class);
    jobDescriptionView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });
    jobDescriptionTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(jobDescriptionTextWatcher);
    // The spinner is only assigned to its field. Selection handling, if any, is set up by the
    // fragment itself.
    target.mActivityAreaSpinner = Utils.findRequiredViewAsType(source, R.id.activityAreaSpinner, "field 'mActivityAreaSpinner'", ItemSelectionSourceDetectableSpinner.class);
    view = Utils.findRequiredView(source, R.id.activityAreaResetBtn, "field 'mActivityAreaResetBtn' and method 'onActivityAreaResetClick'");
    target.mActivityAreaResetBtn = Utils.castView(view, R.id.activityAreaResetBtn, "field 'mActivityAreaResetBtn'", ImageButton.class);
    activityAreaResetBtnView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a fast double tap on reset
    // triggers onActivityAreaResetClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActivityAreaResetClick();
      }
    });
    target.mEndDateLayout = Utils.findRequiredViewAsType(source, R.id.endDateLayout, "field 'mEndDateLayout'", LinearLayout.class);
    target.mStartDatePicker = Utils.findRequiredViewAsType(source, R.id.startDatePicker, "field 'mStartDatePicker'", DatePicker.class);
    target.mEndDatePicker = Utils.findRequiredViewAsType(source, R.id.endDatePicker, "field 'mEndDatePicker'", DatePicker.class);
    view = Utils.findRequiredView(source, R.id.currentJobCb, "field 'mCurrentJobCb' and method 'onCheckedChanged'");
    target.mCurrentJobCb = Utils.castView(view, R.id.currentJobCb, "field 'mCurrentJobCb'", CheckBox.class);
    currentJobCbView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // The listener receives a CompoundButton, but the target method expects a CheckBox.
        // castParam performs the cast and fails with a message naming onCheckedChanged if the
        // types do not match.
        target.onCheckedChanged(Utils.castParam(p0, "onCheckedChanged", 0, "onCheckedChanged", 0, CheckBox.class), p1);
      }
    });
    target.mCompanyName = Utils.findRequiredViewAsType(source, R.id.companyName, "field 'mCompanyName'", EditText.class);
    target.mCompanyZipcode = Utils.findRequiredViewAsType(source, R.id.companyZipcode, "field 'mCompanyZipcode'", EditText.class);
    target.mCompanyCity = Utils.findRequiredViewAsType(source, R.id.companyCity, "field 'mCompanyCity'", EditText.class);
    target.mDeleteLayout = Utils.findRequiredViewAsType(source, R.id.deleteLayout, "field 'mDeleteLayout'", LinearLayout.class);
    target.mLoaderIndicator = Utils.findRequiredViewAsType(source, R.id.loaderIndicator, "field 'mLoaderIndicator'", ProgressBar.class);
    // Cancel, save and delete are bound only for their click handlers. Their View is kept solely
    // so unbind can clear the listener.
    view = Utils.findRequiredView(source, R.id.cancelBtn, "method 'onCancelBtnClick'");
    cancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.saveBtn, "method 'onSaveBtnClick'");
    saveBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.deleteBtn, "method 'onDeleteBtnClick'");
    deleteBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    ProXpEditFragment target = this.target;
    // A second unbind call throws instead of silently doing nothing, because the listener views
    // below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before any other work, so the bindings count as released even if a
    // later step fails.
    this.target = null;

    // Nulling every bound field stops the fragment from keeping views alive after its layout has
    // been torn down.
    target.mToolbar = null;
    target.mLibelleAutocomplete = null;
    target.mJobLoadingIndicator = null;
    target.mJobDescription = null;
    target.mActivityAreaSpinner = null;
    target.mActivityAreaResetBtn = null;
    target.mEndDateLayout = null;
    target.mStartDatePicker = null;
    target.mEndDatePicker = null;
    target.mCurrentJobCb = null;
    target.mCompanyName = null;
    target.mCompanyZipcode = null;
    target.mCompanyCity = null;
    target.mDeleteLayout = null;
    target.mLoaderIndicator = null;

    // Each listener is detached before its reference is dropped, so the views can no longer call
    // back into the fragment.
    libelleView.setOnFocusChangeListener(null);
    ((TextView) libelleView).removeTextChangedListener(libelleTextWatcher);
    libelleTextWatcher = null;
    libelleView = null;
    jobDescriptionView.setOnFocusChangeListener(null);
    ((TextView) jobDescriptionView).removeTextChangedListener(jobDescriptionTextWatcher);
    jobDescriptionTextWatcher = null;
    jobDescriptionView = null;
    activityAreaResetBtnView.setOnClickListener(null);
    activityAreaResetBtnView = null;
    ((CompoundButton) currentJobCbView).setOnCheckedChangeListener(null);
    currentJobCbView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    saveBtnView.setOnClickListener(null);
    saveBtnView = null;
    deleteBtnView.setOnClickListener(null);
    deleteBtnView = null;
  }
}
