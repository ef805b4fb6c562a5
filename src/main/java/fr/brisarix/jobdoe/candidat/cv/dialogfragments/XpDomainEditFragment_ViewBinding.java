/*
 * Binds XpDomainEditFragment to its layout: each required view is looked up in source and stored
 * in the fragment, and focus, text and click events are forwarded to the fragment's handlers.
 * Focus on the xpDomain field reaches onFocusChange, which sets fromUser, and later text changes
 * reach onTextChanged, which then sets dataHasChanged, the flag cancelEdit checks before asking
 * for confirmation. unbind clears the fields and listeners and may run only once.
 */
package fr.brisarix.jobdoe.candidat.cv.dialogfragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fr.brisarix.jobdoe.candidat.R;

public class XpDomainEditFragment_ViewBinding implements Unbinder {
  private XpDomainEditFragment target;

  private View view2131296935;

  private TextWatcher view2131296935TextWatcher;

  private View view2131296376;

  private View view2131296716;

  private View view2131296453;

  public XpDomainEditFragment_ViewBinding(final XpDomainEditFragment target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // The same view backs mXpDomainTv and both listeners; castView throws if it is not an
    // EditText.
    view = Utils.findRequiredView(source, R.id.xpDomain, "field 'mXpDomainTv', method 'onFocusChange', and method 'onTextChanged'");
    target.mXpDomainTv = Utils.castView(view, R.id.xpDomain, "field 'mXpDomainTv'", EditText.class);
    view2131296935 = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });
    // Stored so that unbind can remove this same instance. The watcher also fires on programmatic
    // text changes, so the setText in onCreateView reaches onTextChanged but is not counted as a
    // change while fromUser is still false.
    view2131296935TextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(view2131296935TextWatcher);
    target.mDeleteLayout = Utils.findRequiredViewAsType(source, R.id.deleteLayout, "field 'mDeleteLayout'", LinearLayout.class);
    target.mLoaderIndicator = Utils.findRequiredViewAsType(source, R.id.loaderIndicator, "field 'mLoaderIndicator'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.cancelBtn, "method 'onCancelBtnClick'");
    view2131296376 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.saveBtn, "method 'onSaveBtnClick'");
    view2131296716 = view;
    // Save runs saveChangesAndDismiss, which sends a create or an update request depending on the
    // edit mode.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.deleteBtn, "method 'onDeleteBtnClick'");
    view2131296453 = view;
    // Delete first shows a yes/no confirmation; the delete request is sent only on yes.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    XpDomainEditFragment target = this.target;
    // A second unbind throws here, since the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mXpDomainTv = null;
    target.mDeleteLayout = null;
    target.mLoaderIndicator = null;

    // Detach before dropping the references so the discarded views stop calling into the fragment.
    view2131296935.setOnFocusChangeListener(null);
    ((TextView) view2131296935).removeTextChangedListener(view2131296935TextWatcher);
    view2131296935TextWatcher = null;
    view2131296935 = null;
    view2131296376.setOnClickListener(null);
    view2131296376 = null;
    view2131296716.setOnClickListener(null);
    view2131296716 = null;
    view2131296453.setOnClickListener(null);
    view2131296453 = null;
  }
}
