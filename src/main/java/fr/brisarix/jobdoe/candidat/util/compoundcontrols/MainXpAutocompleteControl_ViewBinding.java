/*
 * Binds a MainXpAutocompleteControl: assigns the mainXp text field and routes deleteBtn clicks to
 * onDeleteBtnClick through a debouncing listener; unbind undoes both and may run only once.
 */
package fr.brisarix.jobdoe.candidat.util.compoundcontrols;

import android.view.View;
import android.widget.AutoCompleteTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fr.brisarix.jobdoe.candidat.R;

public class MainXpAutocompleteControl_ViewBinding implements Unbinder {
  private MainXpAutocompleteControl target;

  /**
   * Kept so unbind can detach the click listener, which holds the target.
   */
  private View deleteBtnView;

  public MainXpAutocompleteControl_ViewBinding(MainXpAutocompleteControl target) {
    this(target, target);
  }

  public MainXpAutocompleteControl_ViewBinding(final MainXpAutocompleteControl target, View source) {
    this.target = target;

    target.mainXp = Utils.findRequiredViewAsType(source, R.id.mainXp, "field 'mainXp'", AutoCompleteTextView.class);
    View view;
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
    MainXpAutocompleteControl target = this.target;
    // A second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainXp = null;

    // Removing the listener first cuts the button's link to the target before the stored view is
    // released.
    deleteBtnView.setOnClickListener(null);
    deleteBtnView = null;
  }
}
