package fr.brisarix.jobdoe.candidat.profile;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;

import fr.brisarix.jobdoe.candidat.R;

/**
 * Binds PasswordEditDialogFragment's three password fields, its loader and its two buttons. The
 * buttons are kept so unbind can detach their listeners.
 */
public class PasswordEditDialogFragment_ViewBinding implements Unbinder {
  private PasswordEditDialogFragment target;

  private View cancelBtnView;

  private View saveBtnView;

  public PasswordEditDialogFragment_ViewBinding(final PasswordEditDialogFragment target, View source) {
    this.target = target;

    View view;
    target.mCurrentPasswordEdit = Utils.findRequiredViewAsType(source, R.id.currentPassword, "field 'mCurrentPasswordEdit'", TextInputEditText.class);
    target.mNewPasswordEdit = Utils.findRequiredViewAsType(source, R.id.newPassword, "field 'mNewPasswordEdit'", TextInputEditText.class);
    target.mConfirmPasswordEdit = Utils.findRequiredViewAsType(source, R.id.confirmPassword, "field 'mConfirmPasswordEdit'", TextInputEditText.class);
    target.mLoaderIndicator = Utils.findRequiredViewAsType(source, R.id.loaderIndicator, "field 'mLoaderIndicator'", ProgressBar.class);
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
    // Debounced, so a double tap sends a single password change.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    PasswordEditDialogFragment target = this.target;
    // unbind may run only once. A second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCurrentPasswordEdit = null;
    target.mNewPasswordEdit = null;
    target.mConfirmPasswordEdit = null;
    target.mLoaderIndicator = null;

    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    saveBtnView.setOnClickListener(null);
    saveBtnView = null;
  }
}
