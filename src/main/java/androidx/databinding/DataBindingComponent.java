package androidx.databinding;

/**
 * Data-binding compiler output, written by hand: the app declares no instance binding adapters,
 * so the component offers nothing.
 */
public interface DataBindingComponent {
}
