package fr.brisarix.jobdoe.candidat.cv.dialogfragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import fr.brisarix.jobdoe.candidat.R;

/**
 * Base of the CV editors. The host shows an editor either as a dialog (large layouts) or full
 * screen over android.R.id.content with a back-stack entry; closing works the same in both cases
 * through animatedDismiss.
 */
public abstract class EditDialogFragment extends DialogFragment {

    public EditDialogFragment() {
        // Required empty public constructor
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The editor layouts carry their own toolbar.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Turns the editor's own toolbar into a close bar: its navigation icon cancels the edit. The
     * activity's action bar is left as it is.
     *
     * @param toolbar the toolbar of the editor layout
     */
    protected void setupActionBar(Toolbar toolbar) {
        toolbar.setNavigationIcon(android.R.drawable.ic_menu_close_clear_cancel);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelEdit();
            }
        });
    }

    /**
     * Closes the editor. A dialog is dismissed; an editor shown full screen pops the back-stack
     * entry that added it, which plays the host's slide-out animation. Does nothing once the
     * editor is no longer added.
     */
    protected void animatedDismiss() {
        if (!isAdded()) {
            return;
        }

        hideKeyboard();

        if (getShowsDialog()) {
            dismiss();
        } else {
            FragmentManager fm = getFragmentManager();
            if (fm != null) {
                fm.popBackStack();
            }
        }
    }

    /**
     * Called by the close icon and by the host's back key. Asks whether to discard the changes,
     * and closes the editor on yes. Editors override it to close at once when nothing changed.
     */
    public void cancelEdit() {
        if (getContext() == null) {
            return;
        }

        AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.setMessage(getString(R.string.edit_dialog_confirm_discard));
        // A no-op listener is enough, because an AlertDialog button dismisses the dialog.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                animatedDismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sends the edited values to the server; the editor closes itself once they are saved.
     */
    public abstract void saveChangesAndDismiss();

    /**
     * Hides the soft keyboard opened from the editor's window (the dialog's or the activity's).
     */
    protected void hideKeyboard() {
        View view = getView();
        if (view == null || getActivity() == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
