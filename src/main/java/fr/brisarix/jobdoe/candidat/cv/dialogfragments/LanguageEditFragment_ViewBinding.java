/*
 * Connects the views of the language edit dialog's layout to a LanguageEditFragment, routes their
 * events back to it, and undoes both on unbind. The constructor looks up each view by id in source
 * and stores it into a field of the target. For the interactive views it installs listeners that
 * forward to target methods: both spinners send selections to onItemSelected, all five toggles
 * send check changes to onToggleChanged, those seven views also forward touches to onTouch, and
 * the three buttons call their own click handlers. It keeps a reference to each view that got a
 * listener, so unbind can detach them after clearing the target's fields; unbind may succeed only
 * once per instance.
 */
package fr.brisarix.jobdoe.candidat.cv.dialogfragments;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.util.components.ItemSelectionSourceDetectableSpinner;

public class LanguageEditFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses its being null to detect a second call.
   */
  private LanguageEditFragment target;

  /**
   * These view references are kept, apart from the target's fields, only so unbind can remove the
   * listeners set on them; the three buttons have no target field at all.
   */
  private View languageSpinnerView;

  private View levelSpinnerView;

  private View germanToggleView;

  private View englishToggleView;

  private View spanishToggleView;

  private View italianToggleView;

  private View otherToggleView;

  private View cancelBtnView;

  private View saveBtnView;

  private View deleteBtnView;

  /**
   * Every lookup uses ButterKnife's required-view helpers, so a layout missing any of these ids
   * fails here with an exception carrying the description string, instead of leaving a null field.
   */
  public LanguageEditFragment_ViewBinding(final LanguageEditFragment target, View source) {
    this.target = target;

    // Plain field bindings with no listeners, so unbind only has to null them.
    target.mDeleteLayout = Utils.findRequiredViewAsType(source, R.id.deleteLayout, "field 'mDeleteLayout'", LinearLayout.class);
    target.mLoaderIndicator = Utils.findRequiredViewAsType(source, R.id.loaderIndicator, "field 'mLoaderIndicator'", ProgressBar.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    View view;
    // One lookup serves both the field cast and the listener setup; the description string names
    // everything that depends on this id, so a missing view reports all of them.
    view = Utils.findRequiredView(source, R.id.languageSpinner, "field 'mLanguageSpin', method 'onItemSelected', and method 'onTouch'");
    target.mLanguageSpin = Utils.castView(view, R.id.languageSpinner, "field 'mLanguageSpin'", ItemSelectionSourceDetectableSpinner.class);
    languageSpinnerView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        // Both spinners call this same target method, so the fragment must tell them apart by the
        // AdapterView argument.
        target.onItemSelected(p0, p1, p2, p3);
      }

      // Losing the selection is ignored; no target method receives it.
      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // The target's result is returned as is, so when onTouch returns true the spinner's own
        // touch handling does not receive the event.
        return target.onTouch(p0, p1);
      }
    });
    // Same wiring as the language spinner, reusing the local view variable.
    view = Utils.findRequiredView(source, R.id.levelSpinner, "field 'mLevelSpin', method 'onItemSelected', and method 'onTouch'");
    target.mLevelSpin = Utils.castView(view, R.id.levelSpinner, "field 'mLevelSpin'", ItemSelectionSourceDetectableSpinner.class);
    levelSpinnerView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemSelected(p0, p1, p2, p3);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.germanToggle, "field 'mGermanToggle', method 'onToggleChanged', and method 'onTouch'");
    target.mGermanToggle = Utils.castView(view, R.id.germanToggle, "field 'mGermanToggle'", ToggleButton.class);
    germanToggleView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // castParam checks that the button is a ToggleButton before passing it on; all five
        // toggles call this one method with p1 as the new checked state, so the fragment tells
        // them apart by the button argument.
        target.onToggleChanged(Utils.castParam(p0, "onCheckedChanged", 0, "onToggleChanged", 0, ToggleButton.class), p1);
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.englishToggle, "field 'mEnglishToggle', method 'onToggleChanged', and method 'onTouch'");
    target.mEnglishToggle = Utils.castView(view, R.id.englishToggle, "field 'mEnglishToggle'", ToggleButton.class);
    englishToggleView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onToggleChanged(Utils.castParam(p0, "onCheckedChanged", 0, "onToggleChanged", 0, ToggleButton.class), p1);
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.spanishToggle, "field 'mSpanishToggle', method 'onToggleChanged', and method 'onTouch'");
    target.mSpanishToggle = Utils.castView(view, R.id.spanishToggle, "field 'mSpanishToggle'", ToggleButton.class);
    spanishToggleView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onToggleChanged(Utils.castParam(p0, "onCheckedChanged", 0, "onToggleChanged", 0, ToggleButton.class), p1);
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.italianToggle, "field 'mItalianToggle', method 'onToggleChanged', and method 'onTouch'");
    target.mItalianToggle = Utils.castView(view, R.id.italianToggle, "field 'mItalianToggle'", ToggleButton.class);
    italianToggleView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onToggleChanged(Utils.castParam(p0, "onCheckedChanged", 0, "onToggleChanged", 0, ToggleButton.class), p1);
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.otherToggle, "field 'mOtherToggle', method 'onToggleChanged', and method 'onTouch'");
    target.mOtherToggle = Utils.castView(view, R.id.otherToggle, "field 'mOtherToggle'", ToggleButton.class);
    otherToggleView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onToggleChanged(Utils.castParam(p0, "onCheckedChanged", 0, "onToggleChanged", 0, ToggleButton.class), p1);
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    // Buttons get only a click listener and no target field, so only this binding's own reference
    // is stored.
    view = Utils.findRequiredView(source, R.id.cancelBtn, "method 'onCancelBtnClick'");
    cancelBtnView = view;
    // The debouncing listener ignores a click that arrives while the previous one is still within
    // its debounce window, so a rapid double tap runs the handler once.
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

  /**
   * Clears the fragment's view fields, then detaches every listener this binding installed, then
   * drops its own view references; a second call throws IllegalStateException.
   */
  @Override
  public void unbind() {
    LanguageEditFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before anything else is what makes a repeated call fail at the check above.
    this.target = null;

    // Fields set in the constructor go back to null, so fragment code reading them after unbind
    // gets null.
    target.mDeleteLayout = null;
    target.mLoaderIndicator = null;
    target.mToolbar = null;
    target.mLanguageSpin = null;
    target.mLevelSpin = null;
    target.mGermanToggle = null;
    target.mEnglishToggle = null;
    target.mSpanishToggle = null;
    target.mItalianToggle = null;
    target.mOtherToggle = null;

    ((AdapterView<?>) languageSpinnerView).setOnItemSelectedListener(null);
    // Removing the touch listener as well as the selection listener leaves no callback on this
    // view pointing at the fragment.
    languageSpinnerView.setOnTouchListener(null);
    languageSpinnerView = null;
    ((AdapterView<?>) levelSpinnerView).setOnItemSelectedListener(null);
    levelSpinnerView.setOnTouchListener(null);
    levelSpinnerView = null;
    ((CompoundButton) germanToggleView).setOnCheckedChangeListener(null);
    germanToggleView.setOnTouchListener(null);
    germanToggleView = null;
    ((CompoundButton) englishToggleView).setOnCheckedChangeListener(null);
    englishToggleView.setOnTouchListener(null);
    englishToggleView = null;
    ((CompoundButton) spanishToggleView).setOnCheckedChangeListener(null);
    spanishToggleView.setOnTouchListener(null);
    spanishToggleView = null;
    ((CompoundButton) italianToggleView).setOnCheckedChangeListener(null);
    italianToggleView.setOnTouchListener(null);
    italianToggleView = null;
    ((CompoundButton) otherToggleView).setOnCheckedChangeListener(null);
    otherToggleView.setOnTouchListener(null);
    otherToggleView = null;
    // Buttons had only a click listener to remove.
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    saveBtnView.setOnClickListener(null);
    saveBtnView = null;
    deleteBtnView.setOnClickListener(null);
    deleteBtnView = null;
  }
}
