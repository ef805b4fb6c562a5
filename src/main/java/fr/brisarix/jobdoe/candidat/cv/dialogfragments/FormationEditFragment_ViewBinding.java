/*
 * Links the views of the fragment's layout to its fields and sends view events to its annotated
 * handler methods. The constructor looks up each view by id in the inflated root, stores it in the
 * matching FormationEditFragment field, and installs focus, text, selection, touch and click
 * listeners that call the fragment. The views that carry listeners are kept here so unbind can
 * detach those listeners and null the fragment's fields later. unbind can run once; a second call
 * throws IllegalStateException.
 */
package fr.brisarix.jobdoe.candidat.cv.dialogfragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.util.components.ItemSelectionSourceDetectableSpinner;

/**
 * Holds the fragment and the listened-to views from construction until unbind.
 */
public class FormationEditFragment_ViewBinding implements Unbinder {
  private FormationEditFragment target;

  private View libelleView;
  /**
   * Kept so the same watcher instance can be removed in unbind, since text watchers are removed by
   * identity.
   */
  private TextWatcher libelleTextWatcher;
  private View levelSpinnerView;
  private View cancelBtnView;
  private View saveBtnView;
  private View deleteBtnView;

  /**
   * findRequired* calls fail with an exception if the layout lacks an id or the view has the wrong
   * type; the description string names the field or method in that error.
   */
  public FormationEditFragment_ViewBinding(final FormationEditFragment target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // One view lookup serves both the field and its two listener bindings.
    view = Utils.findRequiredView(source, R.id.libelleTv, "field 'mLibelle', method 'onFocusChange', and method 'onTextChanged'");
    target.mLibelle = Utils.castView(view, R.id.libelleTv, "field 'mLibelle'", EditText.class);
    libelleView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });
    libelleTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged(p0, p1, p2, p3);
      }

      // Only onTextChanged reaches the fragment; the other two TextWatcher callbacks are required
      // by the interface and left empty.
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(libelleTextWatcher);
    view = Utils.findRequiredView(source, R.id.levelSpinner, "field 'mLevelSpin', method 'onItemSelected', and method 'onTouch'");
    target.mLevelSpin = Utils.castView(view, R.id.levelSpinner, "field 'mLevelSpin'", ItemSelectionSourceDetectableSpinner.class);
    levelSpinnerView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemSelected(p0, p1, p2, p3);
      }

      // Clearing the selection is not forwarded; the fragment only reacts to a chosen item.
      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // The fragment's return value decides whether the touch is consumed, so the spinner's own
        // handling depends on it.
        return target.onTouch(p0, p1);
      }
    });
    target.mDatePicker = Utils.findRequiredViewAsType(source, R.id.datePicker, "field 'mDatePicker'", DatePicker.class);
    target.mDeleteLayout = Utils.findRequiredViewAsType(source, R.id.deleteLayout, "field 'mDeleteLayout'", LinearLayout.class);
    target.mLoaderIndicator = Utils.findRequiredViewAsType(source, R.id.loaderIndicator, "field 'mLoaderIndicator'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.cancelBtn, "method 'onCancelBtnClick'");
    cancelBtnView = view;
    // DebouncingOnClickListener drops a rapid repeat click, so a double tap does not send the save
    // or delete request twice.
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
    FormationEditFragment target = this.target;
    // Clearing target first makes any later call fail fast instead of touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mLibelle = null;
    target.mLevelSpin = null;
    target.mDatePicker = null;
    target.mDeleteLayout = null;
    target.mLoaderIndicator = null;

    // Detaching listeners stops views that outlive the binding from calling back into the
    // fragment.
    libelleView.setOnFocusChangeListener(null);
    ((TextView) libelleView).removeTextChangedListener(libelleTextWatcher);
    libelleTextWatcher = null;
    libelleView = null;
    ((AdapterView<?>) levelSpinnerView).setOnItemSelectedListener(null);
    levelSpinnerView.setOnTouchListener(null);
    levelSpinnerView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    saveBtnView.setOnClickListener(null);
    saveBtnView = null;
    deleteBtnView.setOnClickListener(null);
    deleteBtnView = null;
  }
}
