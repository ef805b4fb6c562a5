package fr.brisarix.jobdoe.candidat.util.components;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.google.android.material.snackbar.Snackbar;

import fr.brisarix.jobdoe.candidat.R;

/**
 * Construit les Snackbar de l'application : message sur 5 lignes au plus, précédé de la tête
 * JobDoe. La Snackbar est rendue sans être affichée (l'appelant ajoute une action puis show()).
 */
public class SnackbarMaker {

    private SnackbarMaker() {
    }

    public static Snackbar make(@NonNull View view, @NonNull CharSequence text, int duration) {
        Snackbar snackbar = Snackbar.make(view, text, duration);

        TextView snackbarMessage = snackbar.getView().findViewById(R.id.snackbar_text);
        snackbarMessage.setMaxLines(5);
        snackbarMessage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_job_doe_snackbar_head_happy, 0, 0, 0);
        snackbarMessage.setCompoundDrawablePadding(view.getResources().getDimensionPixelOffset(R.dimen.global_padding_small));

        return snackbar;
    }

    public static Snackbar make(@NonNull View view, @StringRes int resId, int duration) {
        return make(view, view.getResources().getText(resId), duration);
    }
}
