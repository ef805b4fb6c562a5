/*
 * Wires LoginActivity's annotated view fields and click handlers to views found under a layout
 * root, and undoes that wiring on unbind. The constructor looks up each required view, fails if
 * one is absent, casts it and assigns it to the activity's field. Both buttons get debouncing
 * click listeners that call back into the activity, and those two views are kept so unbind can
 * detach exactly those listeners.
 */
package fr.brisarix.jobdoe.candidat.login.loginscreen;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fr.brisarix.jobdoe.candidat.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View view2131296793;

  private View view2131296428;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // With only the activity given, its window's decor view becomes the search root, so the
    // content view must already be set, as onCreate does before binding.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.suscribeBtn, "field 'mSuscribeBtn'");
    target.mSuscribeBtn = Utils.castView(view, R.id.suscribeBtn, "field 'mSuscribeBtn'", AppCompatButton.class);
    view2131296793 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSuscribeClick(p0);
      }
    });
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", ScrollView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
    target.mLoadingIndicator = Utils.findRequiredViewAsType(source, R.id.login_progress, "field 'mLoadingIndicator'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.continueNoAccountBtn, "method 'onContinueWithoutAccount'");
    view2131296428 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueWithoutAccount(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind fails here because the first one nulled target; clearing fields and
    // listeners drops every reference back to the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSuscribeBtn = null;
    target.mScrollView = null;
    target.mWebView = null;
    target.mLoadingIndicator = null;

    view2131296793.setOnClickListener(null);
    view2131296793 = null;
    view2131296428.setOnClickListener(null);
    view2131296428 = null;
  }
}
