package fr.brisarix.jobdoe.candidat;

/**
 * Data-binding compiler output, written by hand: ids of the bindable properties, as the binding
 * classes hard-code them.
 */
public class BR {
    public static final int _all = 0;

    public static final int boolValue = 1;

    public static final int nomenclature = 2;

    public static final int valuesHasChanged = 3;
}
