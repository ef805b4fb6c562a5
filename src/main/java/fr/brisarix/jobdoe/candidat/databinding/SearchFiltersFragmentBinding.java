/*
 * Holds typed references to the views of the search filters layout, plus two bindable variables,
 * and offers static factories that inflate or bind R.layout.search_filters_fragment. The view
 * fields are final and set once by the constructor from a subclass, so they stay fixed for the
 * life of the binding. The variable setters are abstract, leaving change tracking to the concrete
 * subclass, while the getters return the protected fields as stored. Each inflate or bind overload
 * without a component argument forwards to its counterpart with
 * DataBindingUtil.getDefaultComponent().
 */
package fr.brisarix.jobdoe.candidat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.util.components.BaseObservableBoolean;
import fr.brisarix.jobdoe.candidat.util.components.ItemSelectionSourceDetectableSpinner;
import fr.brisarix.jobdoe.candidat.util.compoundcontrols.AreaRadiusControl;
import fr.brisarix.jobdoe.candidat.util.compoundcontrols.SalarySelectorControl;
import fr.brisarix.jobdoe.candidat.util.pojo.Nomenclature;

public abstract class SearchFiltersFragmentBinding extends ViewDataBinding {
  /**
   * Each view field is marked non-null and is filled by the subclass with a cast from its bindings
   * array, so if a view's type changes in the layout, the matching field type here must change
   * with it.
   */
  @NonNull
  public final LinearLayout activityAreaLayout;

  @NonNull
  public final ImageButton activityAreaResetBtn;

  @NonNull
  public final ItemSelectionSourceDetectableSpinner activityAreaSpinner;

  @NonNull
  public final AppCompatButton applyFiltersBtn;

  /**
   * The subclass's executeBindings sets this layout's visibility from valuesHasChanged's
   * boolValue, so a visibility set directly from other code can be overwritten on the next rebind.
   */
  @NonNull
  public final LinearLayout bottomActionLayout;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final ImageButton closeBtn;

  @NonNull
  public final LinearLayout contractTypeLayout;

  @NonNull
  public final GridLayout contractsGrid;

  @NonNull
  public final GridLayout contractsGridMore;

  @NonNull
  public final LinearLayout distanceLayout;

  @NonNull
  public final SalarySelectorControl minSalarySelector;

  @NonNull
  public final ToggleButton moreFiltersToggle;

  @NonNull
  public final LinearLayout othersLayout;

  @NonNull
  public final LinearLayout publicationDateLayout;

  @NonNull
  public final ItemSelectionSourceDetectableSpinner publicationDateSpinner;

  @NonNull
  public final AreaRadiusControl radiusSeekBar;

  @NonNull
  public final Switch rqthSwitch;

  @NonNull
  public final LinearLayout salaryLayout;

  @NonNull
  public final LinearLayout salaryLayoutChild;

  @NonNull
  public final Switch teleworkSwitch;

  @NonNull
  public final TextView textView12;

  @NonNull
  public final TextView textView13;

  @NonNull
  public final TextView textView14;

  @NonNull
  public final TextView textView15;

  @NonNull
  public final TextView textView16;

  @NonNull
  public final TextView textView17;

  @NonNull
  public final TextView textView18;

  @NonNull
  public final LinearLayout workDurationLayout;

  @NonNull
  public final RadioGroup workDurationRadioGroup;

  /**
   * Read by the subclass on each rebind; while it is null, the bottom action layout is set to
   * GONE.
   */
  @Bindable
  protected BaseObservableBoolean mValuesHasChanged;

  /**
   * Only stored and returned; the subclass's executeBindings does not read it, so changing it
   * updates no view.
   */
  @Bindable
  protected Nomenclature mNomenclature;

  /**
   * _localFieldCount tells the base class how many observable variables can have change listeners
   * registered; the subclass passes 1, the slot it uses for valuesHasChanged.
   */
  protected SearchFiltersFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout activityAreaLayout, ImageButton activityAreaResetBtn,
      ItemSelectionSourceDetectableSpinner activityAreaSpinner, AppCompatButton applyFiltersBtn,
      LinearLayout bottomActionLayout, Button cancelBtn, ImageButton closeBtn,
      LinearLayout contractTypeLayout, GridLayout contractsGrid, GridLayout contractsGridMore,
      LinearLayout distanceLayout, SalarySelectorControl minSalarySelector,
      ToggleButton moreFiltersToggle, LinearLayout othersLayout, LinearLayout publicationDateLayout,
      ItemSelectionSourceDetectableSpinner publicationDateSpinner, AreaRadiusControl radiusSeekBar,
      Switch rqthSwitch, LinearLayout salaryLayout, LinearLayout salaryLayoutChild,
      Switch teleworkSwitch, TextView textView12, TextView textView13, TextView textView14,
      TextView textView15, TextView textView16, TextView textView17, TextView textView18,
      LinearLayout workDurationLayout, RadioGroup workDurationRadioGroup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activityAreaLayout = activityAreaLayout;
    this.activityAreaResetBtn = activityAreaResetBtn;
    this.activityAreaSpinner = activityAreaSpinner;
    this.applyFiltersBtn = applyFiltersBtn;
    this.bottomActionLayout = bottomActionLayout;
    this.cancelBtn = cancelBtn;
    this.closeBtn = closeBtn;
    this.contractTypeLayout = contractTypeLayout;
    this.contractsGrid = contractsGrid;
    this.contractsGridMore = contractsGridMore;
    this.distanceLayout = distanceLayout;
    this.minSalarySelector = minSalarySelector;
    this.moreFiltersToggle = moreFiltersToggle;
    this.othersLayout = othersLayout;
    this.publicationDateLayout = publicationDateLayout;
    this.publicationDateSpinner = publicationDateSpinner;
    this.radiusSeekBar = radiusSeekBar;
    this.rqthSwitch = rqthSwitch;
    this.salaryLayout = salaryLayout;
    this.salaryLayoutChild = salaryLayoutChild;
    this.teleworkSwitch = teleworkSwitch;
    this.textView12 = textView12;
    this.textView13 = textView13;
    this.textView14 = textView14;
    this.textView15 = textView15;
    this.textView16 = textView16;
    this.textView17 = textView17;
    this.textView18 = textView18;
    this.workDurationLayout = workDurationLayout;
    this.workDurationRadioGroup = workDurationRadioGroup;
  }

  /**
   * Abstract so the implementing class can register the observable and schedule a rebind in
   * addition to storing the value.
   */
  public abstract void setValuesHasChanged(@Nullable BaseObservableBoolean valuesHasChanged);

  @Nullable
  public BaseObservableBoolean getValuesHasChanged() {
    return mValuesHasChanged;
  }

  /**
   * Abstract like setValuesHasChanged, although the implementing class only stores the reference.
   */
  public abstract void setNomenclature(@Nullable Nomenclature nomenclature);

  @Nullable
  public Nomenclature getNomenclature() {
    return mNomenclature;
  }

  /**
   * With attachToRoot true the inflated layout is added to root; otherwise root only supplies
   * layout parameters, which is standard LayoutInflater behaviour.
   */
  @NonNull
  public static SearchFiltersFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates through ViewDataBinding.inflateInternal with an explicit binding component, which may
   * be null.
   */
  @Deprecated
  @NonNull
  public static SearchFiltersFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SearchFiltersFragmentBinding>inflateInternal(inflater, R.layout.search_filters_fragment, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root view gets no layout parameters from a container until it
   * is added to one.
   */
  @NonNull
  public static SearchFiltersFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same as the four-argument overload with a null root and attachToRoot false.
   */
  @Deprecated
  @NonNull
  public static SearchFiltersFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SearchFiltersFragmentBinding>inflateInternal(inflater, R.layout.search_filters_fragment, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout instead of inflating a new one.
   */
  public static SearchFiltersFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SearchFiltersFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view comes from search_filters_fragment; the layout id is passed along
    // so the matching binding class is chosen for it.
    return (SearchFiltersFragmentBinding)bind(component, view, R.layout.search_filters_fragment);
  }
}
