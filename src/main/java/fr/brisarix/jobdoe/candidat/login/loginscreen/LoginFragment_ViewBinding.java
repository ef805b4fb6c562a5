/*
 * Connects LoginFragment's view fields and its password, sign-in, forgot-password and social-login
 * handlers to views found under a given root, and releases them on unbind. The constructor
 * resolves each required id under source, failing if one is absent, and assigns the four fields.
 * It stores every view that receives a listener so unbind can clear exactly those listeners. Click
 * handlers use ButterKnife's debouncing listener, which ignores rapid repeat clicks.
 */
package fr.brisarix.jobdoe.candidat.login.loginscreen;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;

import fr.brisarix.jobdoe.candidat.R;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  private View view2131296538;

  private View view2131296550;

  private View view2131296808;

  private View view2131296791;

  private View view2131296764;

  private View view2131296994;

  /**
   * There is only this two-argument constructor, so the caller must pass the fragment's inflated
   * view as source.
   */
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    target.mProgressView = Utils.findRequiredViewAsType(source, R.id.login_progress, "field 'mProgressView'", ProgressBar.class);
    target.mEmailView = Utils.findRequiredViewAsType(source, R.id.email, "field 'mEmailView'", TextInputEditText.class);
    view = Utils.findRequiredView(source, R.id.password, "field 'mPasswordView' and method 'onPasswordEditorAction'");
    target.mPasswordView = Utils.castView(view, R.id.password, "field 'mPasswordView'", TextInputEditText.class);
    view2131296538 = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.onPasswordEditorAction(p1);
      }
    });
    // The sign-in button is both a field and a click source, so one lookup feeds the cast and the
    // listener.
    view = Utils.findRequiredView(source, R.id.email_sign_in_button, "field 'mEmailSignInButton' and method 'onSignInClick'");
    target.mEmailSignInButton = Utils.castView(view, R.id.email_sign_in_button, "field 'mEmailSignInButton'", AppCompatButton.class);
    view2131296550 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignInClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.forgotPwdBtn, "method 'onForgotPasswordBtnClick'");
    view2131296808 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForgotPasswordBtnClick(p0);
      }
    });
    // The three social-login buttons are not assigned to fragment fields; they are looked up only
    // to attach their listeners.
    view = Utils.findRequiredView(source, R.id.facebook_button, "method 'onFacebookButtonClick'");
    view2131296791 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFacebookButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linkedin_button, "method 'onLinkedInButtonClick'");
    view2131296764 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLinkedInButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.twitter_button, "method 'onTwitterButtonClick'");
    view2131296994 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTwitterButtonClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginFragment target = this.target;
    // A second unbind fails here because the first one nulled target; nulling fields and listeners
    // drops the references back to the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressView = null;
    target.mEmailView = null;
    target.mPasswordView = null;
    target.mEmailSignInButton = null;

    ((TextView) view2131296538).setOnEditorActionListener(null);
    view2131296538 = null;
    view2131296550.setOnClickListener(null);
    view2131296550 = null;
    view2131296808.setOnClickListener(null);
    view2131296808 = null;
    view2131296791.setOnClickListener(null);
    view2131296791 = null;
    view2131296764.setOnClickListener(null);
    view2131296764 = null;
    view2131296994.setOnClickListener(null);
    view2131296994 = null;
  }
}
