/*
 * Assigns RegisterActivity's five text inputs and its loader from a root view, and routes clicks
 * on the register button to onRegisterBtnClick through a debounced listener. unbind clears the
 * fields and removes that listener, which drops the listener's reference to the activity.
 */
package fr.brisarix.jobdoe.candidat.login.registerscreen;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;

import fr.brisarix.jobdoe.candidat.R;

/**
 * Binds RegisterActivity's form fields and its register button. The button is kept so unbind can
 * detach its listener.
 */
public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  private View registerBtnView;

  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because the click listener below captures it.
   */
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    target.mLastNameEdit = Utils.findRequiredViewAsType(source, R.id.lastname, "field 'mLastNameEdit'", TextInputEditText.class);
    target.mFirstNameEdit = Utils.findRequiredViewAsType(source, R.id.firstname, "field 'mFirstNameEdit'", TextInputEditText.class);
    target.mMobilePhoneEdit = Utils.findRequiredViewAsType(source, R.id.mobilephone, "field 'mMobilePhoneEdit'", TextInputEditText.class);
    target.mEmailEdit = Utils.findRequiredViewAsType(source, R.id.email, "field 'mEmailEdit'", TextInputEditText.class);
    target.mPasswordEdit = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPasswordEdit'", TextInputEditText.class);
    target.mLoaderIndicator = Utils.findRequiredViewAsType(source, R.id.loaderIndicator, "field 'mLoaderIndicator'", ProgressBar.class);
    // Plain findRequiredView is enough, since only a View is needed to attach a listener; the
    // quoted text names the method in the error when the id is absent.
    view = Utils.findRequiredView(source, R.id.registerBtn, "method 'onRegisterBtnClick'");
    registerBtnView = view;
    // Debounced, so a double tap sends a single account creation.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view on, which is the register button itself.
        target.onRegisterBtnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // A second unbind throws here, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLastNameEdit = null;
    target.mFirstNameEdit = null;
    target.mMobilePhoneEdit = null;
    target.mEmailEdit = null;
    target.mPasswordEdit = null;
    target.mLoaderIndicator = null;

    // Without this, the button's listener would keep calling into the activity after its fields
    // were cleared.
    registerBtnView.setOnClickListener(null);
    registerBtnView = null;
  }
}
