package fr.brisarix.jobdoe.candidat.util.fragments;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import fr.brisarix.jobdoe.candidat.util.analytics.JobDoeAnalytics;

/**
 * Classe parente des fragments de l'application (pendant de JobDoeActivity).
 * Rôle : analytics Firebase et outils d'interface communs.
 */
public class JobDoeFragment extends Fragment {

    /**
     * Set in onCreate, so it is ready in onCreateView and in every later callback.
     */
    protected JobDoeAnalytics mJobDoeAnalytics;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Instanciation des analytics via Firebase
        mJobDoeAnalytics = new JobDoeAnalytics(getContext());
    }

    /**
     * Remplace une couleur spécifié sur tous les drawables d'un TextView donné
     * @param textView TextView à traiter
     * @param color couleur en R.color.
     */
    protected void setViewDrawableTint(TextView textView, int color) {
        // color is a resource id, resolved here before being applied.
        int tintColor = getResources().getColor(color);
        for (Drawable drawable : textView.getCompoundDrawablesRelative()) {
            if (drawable != null) {
                drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }
}
