package fr.brisarix.jobdoe.candidat.cv.dialogfragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Base of the CV details dialogs. Unlike the editors, they only show an item and are always
 * shown as a dialog, closed by their own buttons.
 */
public class DetailsDialogFragment extends DialogFragment {

    public DetailsDialogFragment() {
        // Required empty public constructor
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The details layouts carry their own title and close button.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
