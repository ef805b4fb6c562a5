/*
 * Connects a ProfileDescriptionEditFragment to its toolbar, loader and description field. It
 * forwards focus and text changes on the description, plus debounced cancel and save clicks, to
 * the fragment. unbind may run only once; it clears the fragment's fields and removes every
 * listener it attached.
 */
package fr.brisarix.jobdoe.candidat.cv.dialogfragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fr.brisarix.jobdoe.candidat.R;

public class ProfileDescriptionEditFragment_ViewBinding implements Unbinder {
  private ProfileDescriptionEditFragment target;

  private View descriptionView;

  /**
   * Kept so that unbind can remove this exact instance. removeTextChangedListener needs the same
   * object that was added.
   */
  private TextWatcher descriptionTextWatcher;

  private View cancelBtnView;

  private View saveBtnView;

  public ProfileDescriptionEditFragment_ViewBinding(final ProfileDescriptionEditFragment target,
      View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // The description field feeds both onFocusChange and onTextChanged. The fragment relies on
    // that pairing to tell user edits apart from the initial setText.
    view = Utils.findRequiredView(source, R.id.description, "field 'mDescription', method 'onFocusChange', and method 'onTextChanged'");
    target.mDescription = Utils.castView(view, R.id.description, "field 'mDescription'", EditText.class);
    descriptionView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });
    // Only onTextChanged reaches the fragment. The other two callbacks are empty.
    descriptionTextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(descriptionTextWatcher);
    target.mLoaderIndicator = Utils.findRequiredViewAsType(source, R.id.loaderIndicator, "field 'mLoaderIndicator'", ProgressBar.class);
    // Cancel and save have no fragment field. Their views are kept only so unbind can clear the
    // click listeners.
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
  }

  @Override
  public void unbind() {
    ProfileDescriptionEditFragment target = this.target;
    // A second call throws, because the stored views have already been nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mDescription = null;
    target.mLoaderIndicator = null;

    // The listeners are removed before the references are dropped, so the old view cannot call the
    // fragment.
    descriptionView.setOnFocusChangeListener(null);
    ((TextView) descriptionView).removeTextChangedListener(descriptionTextWatcher);
    descriptionTextWatcher = null;
    descriptionView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    saveBtnView.setOnClickListener(null);
    saveBtnView = null;
  }
}
