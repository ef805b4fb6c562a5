/*
 * Assigns the version label, root constraint layout and progress bar of a SplashScreenActivity
 * from a root view, and clears them on unbind.
 */
package fr.brisarix.jobdoe.candidat;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * class SplashScreenActivity_ViewBinding
 *  - Contient les binding ButterKnife
 */

public class SplashScreenActivity_ViewBinding implements Unbinder {
    private SplashScreenActivity target; // Activité SplashScreenActivity

    public SplashScreenActivity_ViewBinding (SplashScreenActivity target) {
        // Uses the window's decor view, so the activity's content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public SplashScreenActivity_ViewBinding (SplashScreenActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type.
        target.mVersionNumberTv = Utils.findRequiredViewAsType(source, R.id.versionNumberTv, "field 'mVersionNumberTv'", TextView.class);
        target.layout = Utils.findRequiredViewAsType(source, R.id.constraintLayout, "field 'layout'", ConstraintLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        SplashScreenActivity target = this.target;
        // A second unbind finds target null and throws, because the first one nulled it before
        // clearing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing lets the views be collected; the activity must not use these fields afterwards.
        target.mVersionNumberTv = null;
        target.layout = null;
        target.progressBar = null;
    }
}
