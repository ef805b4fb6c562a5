/*
 * Connects a CenterOfInterestEditFragment to its inflated layout. The constructor assigns the
 * fragment's view fields and attaches focus, text and click listeners that forward to the
 * fragment's handlers. unbind later reverses all of it, so the fragment holds no view references
 * and the views hold no listeners.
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

public class CenterOfInterestEditFragment_ViewBinding implements Unbinder {
  private CenterOfInterestEditFragment target;

  private View libelleTvView;
  /**
   * Kept so that unbind can detach exactly the listeners attached in the constructor.
   */
  private TextWatcher libelleTvTextWatcher;
  private View cancelBtnView;
  private View saveBtnView;
  private View deleteBtnView;

  public CenterOfInterestEditFragment_ViewBinding(final CenterOfInterestEditFragment target,
      View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // One lookup serves the field and both listeners; a missing view makes the lookup throw with
    // this description.
    view = Utils.findRequiredView(source, R.id.libelleTv, "field 'mLibelleTv', method 'onFocusChange', and method 'onTextChanged'");
    target.mLibelleTv = Utils.castView(view, R.id.libelleTv, "field 'mLibelleTv'", EditText.class);
    libelleTvView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });
    // Only onTextChanged is forwarded; the before and after hooks are left empty.
    libelleTvTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(libelleTvTextWatcher);
    target.mDeleteLayout = Utils.findRequiredViewAsType(source, R.id.deleteLayout, "field 'mDeleteLayout'", LinearLayout.class);
    target.mLoaderIndicator = Utils.findRequiredViewAsType(source, R.id.loaderIndicator, "field 'mLoaderIndicator'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.cancelBtn, "method 'onCancelBtnClick'");
    cancelBtnView = view;
    // A debouncing listener ignores a second click that arrives right after the first, which
    // avoids a double save or a double delete dialog.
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
    CenterOfInterestEditFragment target = this.target;
    // Clearing target first makes a second unbind fail with this exception instead of touching
    // views that are already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mLibelleTv = null;
    target.mDeleteLayout = null;
    target.mLoaderIndicator = null;

    // Removing the listeners stops the views from calling back into a fragment that no longer has
    // bound fields.
    libelleTvView.setOnFocusChangeListener(null);
    ((TextView) libelleTvView).removeTextChangedListener(libelleTvTextWatcher);
    libelleTvTextWatcher = null;
    libelleTvView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    saveBtnView.setOnClickListener(null);
    saveBtnView = null;
    deleteBtnView.setOnClickListener(null);
    deleteBtnView = null;
  }
}
