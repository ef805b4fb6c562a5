/*
 * Wires a LicenceEditFragment to the views in its layout and tears that wiring down again. The
 * constructor looks up each required view, stores it in the fragment's fields, and attaches
 * listeners that forward focus, text and click events to fragment methods. It keeps the
 * listened-to views and the text watcher in its own fields so that unbind can detach them later.
 * The fragment must call unbind only once, after which its view fields are null.
 */
package fr.brisarix.jobdoe.candidat.cv.dialogfragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import fr.brisarix.jobdoe.candidat.R;

public class LicenceEditFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null value means the bindings are already cleared.
   */
  private LicenceEditFragment target;

  private View otherLicenceTv;

  /**
   * Kept so that unbind can remove this exact watcher instance from the EditText.
   */
  private TextWatcher otherLicenceTvTextWatcher;

  private View cancelBtn;

  private View saveBtn;

  private View deleteBtn;

  public LicenceEditFragment_ViewBinding(final LicenceEditFragment target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // The description string only appears in the exception thrown when the id is missing from the
    // layout.
    view = Utils.findRequiredView(source, R.id.otherLicenceTv, "field 'mOtherLicenceTv', method 'onFocusChange', and method 'onTextChanged'");
    // Fails with an exception if the view with this id is not an EditText.
    target.mOtherLicenceTv = Utils.castView(view, R.id.otherLicenceTv, "field 'mOtherLicenceTv'", EditText.class);
    otherLicenceTv = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });
    // Only onTextChanged is forwarded to the fragment; the before and after callbacks do nothing.
    otherLicenceTvTextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(otherLicenceTvTextWatcher);
    target.mOtherTextInputLayout = Utils.findRequiredViewAsType(source, R.id.otherTextInputLayout, "field 'mOtherTextInputLayout'", TextInputLayout.class);
    target.mLicencesRadioGroup = Utils.findRequiredViewAsType(source, R.id.licencesRadioGroup, "field 'mLicencesRadioGroup'", RadioGroup.class);
    target.mDeleteLayout = Utils.findRequiredViewAsType(source, R.id.deleteLayout, "field 'mDeleteLayout'", LinearLayout.class);
    target.mLoaderIndicator = Utils.findRequiredViewAsType(source, R.id.loaderIndicator, "field 'mLoaderIndicator'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.cancelBtn, "method 'onCancelBtnClick'");
    cancelBtn = view;
    // A debouncing listener ignores a rapid second tap, so one burst of taps gives one
    // onCancelBtnClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.saveBtn, "method 'onSaveBtnClick'");
    saveBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.deleteBtn, "method 'onDeleteBtnClick'");
    deleteBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    LicenceEditFragment target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mOtherLicenceTv = null;
    target.mOtherTextInputLayout = null;
    target.mLicencesRadioGroup = null;
    target.mDeleteLayout = null;
    target.mLoaderIndicator = null;

    // The anonymous listeners capture the fragment, so they are detached here to stop the views
    // from keeping it reachable.
    otherLicenceTv.setOnFocusChangeListener(null);
    ((TextView) otherLicenceTv).removeTextChangedListener(otherLicenceTvTextWatcher);
    otherLicenceTvTextWatcher = null;
    otherLicenceTv = null;

    cancelBtn.setOnClickListener(null);
    cancelBtn = null;
    saveBtn.setOnClickListener(null);
    saveBtn = null;
    deleteBtn.setOnClickListener(null);
    deleteBtn = null;
  }
}
