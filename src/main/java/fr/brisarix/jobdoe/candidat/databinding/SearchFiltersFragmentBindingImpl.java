/*
 * Concrete binding for the search filters layout: it finds its views by index, watches the
 * valuesHasChanged observable and shows or hides bottomActionLayout from its boolValue. Setting
 * the variable, or a change reported by the observable, sets bits in mDirtyFlags and asks for a
 * rebind; executeBindings later snapshots and clears those bits, then applies the visibility. Bit
 * 0x1 (variable replaced or whole object changed), 0x4 (boolValue changed) and 0x8 (invalidateAll)
 * all lead to the same update, tested through the mask 0xd. Reads and writes of mDirtyFlags sit in
 * blocks synchronized on this, so a flag set from one thread is not lost against the snapshot
 * taken in executeBindings.
 */
package fr.brisarix.jobdoe.candidat.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import fr.brisarix.jobdoe.candidat.R;

public class SearchFiltersFragmentBindingImpl extends SearchFiltersFragmentBinding {

    /**
     * The layout includes no other binding layouts, so mapBindings has no nested bindings to
     * create.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the bindings array; slots 0 and 1, the root FrameLayout
        // and bottomActionLayout, are absent because those two views are found through their tags
        // instead.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.distanceLayout, 2);
        sViewsWithIds.put(R.id.textView12, 3);
        sViewsWithIds.put(R.id.radiusSeekBar, 4);
        sViewsWithIds.put(R.id.contractTypeLayout, 5);
        sViewsWithIds.put(R.id.textView13, 6);
        sViewsWithIds.put(R.id.contractsGrid, 7);
        sViewsWithIds.put(R.id.contractsGridMore, 8);
        sViewsWithIds.put(R.id.moreFiltersToggle, 9);
        sViewsWithIds.put(R.id.workDurationLayout, 10);
        sViewsWithIds.put(R.id.textView14, 11);
        sViewsWithIds.put(R.id.workDurationRadioGroup, 12);
        sViewsWithIds.put(R.id.activityAreaLayout, 13);
        sViewsWithIds.put(R.id.textView15, 14);
        sViewsWithIds.put(R.id.activityAreaSpinner, 15);
        sViewsWithIds.put(R.id.activityAreaResetBtn, 16);
        sViewsWithIds.put(R.id.salaryLayout, 17);
        sViewsWithIds.put(R.id.textView16, 18);
        sViewsWithIds.put(R.id.salaryLayoutChild, 19);
        sViewsWithIds.put(R.id.minSalarySelector, 20);
        sViewsWithIds.put(R.id.publicationDateLayout, 21);
        sViewsWithIds.put(R.id.textView17, 22);
        sViewsWithIds.put(R.id.publicationDateSpinner, 23);
        sViewsWithIds.put(R.id.othersLayout, 24);
        sViewsWithIds.put(R.id.textView18, 25);
        sViewsWithIds.put(R.id.teleworkSwitch, 26);
        sViewsWithIds.put(R.id.rqthSwitch, 27);
        sViewsWithIds.put(R.id.closeBtn, 28);
        sViewsWithIds.put(R.id.applyFiltersBtn, 29);
        sViewsWithIds.put(R.id.cancelBtn, 30);
    }
    /**
     * The root FrameLayout from slot 0, kept here so its tag can be cleared.
     */
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public SearchFiltersFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 31 is the size of the bindings array: slots 0 through 30, where 30 is the highest index
        // in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
    }
    private SearchFiltersFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observable variables, with slot 0 used by valuesHasChanged; each
        // view is cast from its array index, so the argument order must follow the base
        // constructor's parameters.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.ImageButton) bindings[16]
            , (fr.brisarix.jobdoe.candidat.util.components.ItemSelectionSourceDetectableSpinner) bindings[15]
            , (androidx.appcompat.widget.AppCompatButton) bindings[29]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.Button) bindings[30]
            , (android.widget.ImageButton) bindings[28]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.GridLayout) bindings[7]
            , (android.widget.GridLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[2]
            , (fr.brisarix.jobdoe.candidat.util.compoundcontrols.SalarySelectorControl) bindings[20]
            , (android.widget.ToggleButton) bindings[9]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.LinearLayout) bindings[21]
            , (fr.brisarix.jobdoe.candidat.util.components.ItemSelectionSourceDetectableSpinner) bindings[23]
            , (fr.brisarix.jobdoe.candidat.util.compoundcontrols.AreaRadiusControl) bindings[4]
            , (android.widget.Switch) bindings[27]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.Switch) bindings[26]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[25]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.RadioGroup) bindings[12]
            );
        // Clears the tags by which these two views were located during mapping, now that the
        // references are held.
        this.bottomActionLayout.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view, so binding the same view again can return this
        // instance.
        setRootTag(root);
        // Schedules the first bind, which gives bottomActionLayout its initial visibility: GONE
        // while valuesHasChanged is still null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of OR-ing, so earlier bits are dropped, but 0x8 alone already
                // passes the 0xd test in executeBindings and a full update still runs.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a rebind is still owed; this binding has no child bindings to ask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Id 2 routes to setNomenclature and id 3 to setValuesHasChanged; any other id leaves
        // everything untouched and returns false to report that this binding has no such variable.
        boolean variableSet = true;
        if (2 == variableId) {
            setNomenclature((fr.brisarix.jobdoe.candidat.util.pojo.Nomenclature) variable);
        }
        else if (3 == variableId) {
            setValuesHasChanged((fr.brisarix.jobdoe.candidat.util.components.BaseObservableBoolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setNomenclature(@Nullable fr.brisarix.jobdoe.candidat.util.pojo.Nomenclature Nomenclature) {
        // Only the field changes: no dirty bit and no rebind request, because no binding
        // expression here reads it.
        this.mNomenclature = Nomenclature;
    }
    public void setValuesHasChanged(@Nullable fr.brisarix.jobdoe.candidat.util.components.BaseObservableBoolean ValuesHasChanged) {
        // Moves the listener in slot 0 from the old observable to the new one, so later boolValue
        // changes reach onFieldChange; a null argument only removes the old listener.
        updateRegistration(0, ValuesHasChanged);
        this.mValuesHasChanged = ValuesHasChanged;
        synchronized(this) {
            // Bit 0x1 marks the variable as replaced, which the 0xd test in executeBindings picks
            // up.
            mDirtyFlags |= 0x1L;
        }
        // 3: id of the valuesHasChanged property
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is ever registered, so any other localFieldId is ignored and returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeValuesHasChanged((fr.brisarix.jobdoe.candidat.util.components.BaseObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeValuesHasChanged(fr.brisarix.jobdoe.candidat.util.components.BaseObservableBoolean ValuesHasChanged, int fieldId) {
        // 0: whole object changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            // Returning true tells the base class that a rebind is needed.
            return true;
        }
        // 1: boolValue property changed
        else if (fieldId == 1) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // Changes to other properties set no bit and return false, so no rebind follows.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies the flags and zeroes them under the lock, so a change that arrives while the
        // views are being updated sets fresh bits and triggers another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean valuesHasChangedBoolValue = false;
        fr.brisarix.jobdoe.candidat.util.components.BaseObservableBoolean valuesHasChanged = mValuesHasChanged;
        int valuesHasChangedBoolValueViewVISIBLEViewGONE = 0;

        // For example, after setValuesHasChanged on an object whose boolValue is true, the
        // snapshot is 0x1; 0x1 & 0xd is non-zero, so boolValue is read and the result is VISIBLE.
        if ((dirtyFlags & 0xdL) != 0) {



                // A null observable leaves boolValue at false, which yields GONE.
                if (valuesHasChanged != null) {
                    // read valuesHasChanged.boolValue
                    valuesHasChangedBoolValue = valuesHasChanged.isBoolValue();
                }

                if((dirtyFlags & 0xdL) != 0) {
                    if(valuesHasChangedBoolValue) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }


                    // read valuesHasChanged.boolValue ? View.VISIBLE : View.GONE
                    valuesHasChangedBoolValueViewVISIBLEViewGONE = ((valuesHasChangedBoolValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // Runs for the same bits as the branch above, so the visibility set here is always the
            // one just computed.
            this.bottomActionLayout.setVisibility(valuesHasChangedBoolValueViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
