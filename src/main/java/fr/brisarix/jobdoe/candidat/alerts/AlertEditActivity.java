/*
 * Hosts the alert edit fragment declared in its layout and hands it the key and Alert read from
 * the launching Intent. It then closes itself when the fragment reports a save, cancel or deletion
 * through OnAlertEditFragmentListener, showing a short toast first for save and delete.
 */
package fr.brisarix.jobdoe.candidat.alerts;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import butterknife.ButterKnife;

import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.util.activities.JobDoeActivity;
import fr.brisarix.jobdoe.candidat.util.pojo.alerts.Alert;
import fr.brisarix.jobdoe.candidat.util.pojo.profile.GetProfileResult;

public class AlertEditActivity extends JobDoeActivity implements AlertEditFragment.OnAlertEditFragmentListener {

    /**
     * Extra names a caller uses to pass the alert's int key and its parcelable Alert; a missing
     * key is read as 0.
     */
    public static final String INTENT_EXTRA_KEY = "key";
    public static final String INTENT_EXTRA_OBJECT = "object";

    // Vue principale de saisie des paramètres généraux d'une alerte
    private AlertEditFragment mAlertEditFragment;

    // Key et POJO "Alert" de l'alerte à éditer
    private int mKey;
    private Alert mAlert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alert_edit_activity);

        // The fragment comes from the layout just inflated, so this lookup must follow
        // setContentView; setAlert below relies on the fragment and its views being in place.
        mAlertEditFragment = (AlertEditFragment)getSupportFragmentManager().findFragmentById(R.id.AlertEditFragment);

        Intent i = getIntent();
        mKey = i.getIntExtra(INTENT_EXTRA_KEY, 0);
        mAlert = i.getParcelableExtra(INTENT_EXTRA_OBJECT);

        GetProfileResult profileResult = i.getParcelableExtra("user_profile_result");

        // On affecte les données à afficher à la vue
        mAlertEditFragment.setAlert(mKey, mAlert);

        ButterKnife.bind(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Applies the platform slide-in-left / slide-out-right animations to the transition that
        // accompanies leaving this screen, such as after finish().
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    public void onAlertEditSaved() {
        // Message à afficher
        Toast.makeText(this, getString(R.string.alert_update_success), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onAlertEditCancel() {
        finish();
    }

    @Override
    public void onAlertDelete() {
        // Message à afficher
        Toast.makeText(this, getString(R.string.alert_delete_success), Toast.LENGTH_SHORT).show();
        finish();
    }
}
