/*
 * Holds one boolean for data binding: the constructor stores the initial value silently, while
 * setBoolValue stores each new value and then notifies bound observers.
 */
package fr.brisarix.jobdoe.candidat.util.components;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

public class BaseObservableBoolean extends BaseObservable {

    @Bindable
    private boolean boolValue;

    public BaseObservableBoolean(boolean initialValue) {
        boolValue = initialValue;
    }

    public boolean isBoolValue() {
        return boolValue;
    }

    public void setBoolValue(boolean value) {
        boolValue = value;
        // Generated binding id of the boolValue property
        notifyPropertyChanged(1);
    }
}
