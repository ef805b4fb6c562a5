package fr.brisarix.jobdoe.candidat.profile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.util.JobDoeApp;
import fr.brisarix.jobdoe.candidat.util.activities.JobDoeActivity;
import fr.brisarix.jobdoe.candidat.util.compoundcontrols.AreaRadiusControl;
import fr.brisarix.jobdoe.candidat.util.pojo.profile.GetProfileResult;

import java.util.Locale;

/**
 * class MyProfileEditActivity
 *  - Activité 'Mon profil - Edition'
 *  - Gère l'affichage du formulaire de profil
 *  - S'appuie sur le fragment responsable d'une grande partie de l'IHM
 *  - Implémente du listener AreaRadiusControlListener sur les évènements de la vue responsable de l'ajustement du rayon kilométrique de recherche
 *  - Implémente du listener OnMyProfileEditFragmentListener sur les évènements de la vue d'édition du profil
 */
public class MyProfileEditActivity extends JobDoeActivity implements
        MyProfileEditFragment.OnMyProfileEditFragmentListener,
        AreaRadiusControl.AreaRadiusControlListener {
    /**
     * Holds the last dialog fragment opened from here. It is set in onUpdatePasswordClick.
     */
    private Fragment mCurrFragment; // Fragment courant (déclenché depuis MyProfileEditFragment)
    private boolean mIsLargeLayout; // Identifie le type de layout associé à l'usage dans MyProfileEditActivity
    private MyProfileEditFragment mMyProfileEditFragment; // Adresse le fragment de gestion de l'IHM du profil utilisateur
    private JobDoeApp mJobDoeApp;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Associe le layout à l'activité
        setContentView(R.layout.my_profile_edit_activity);

        // Identifie le type de layout associé à l'usage
        mIsLargeLayout = getResources().getBoolean(R.bool.large_layout);

        // Adresse le fragment de gestion d'IHM du profil pour un accès ultérieur à ses méthodes
        mMyProfileEditFragment = (MyProfileEditFragment) getSupportFragmentManager().findFragmentById(R.id.ProfileEditFragment);

        // Récupère les informations du profil à partir de l'Intent de lancement (+ bind final du profil)
        GetProfileResult userProfile = getIntent().getParcelableExtra("user_profile_result");
        // The profile comes from the "user_profile_result" extra set by MyProfileActivity. A
        // missing extra is passed on as null.
        mMyProfileEditFragment.setmGetProfileResult(userProfile);

        // Traitement des binding d'IHM ButterKnife
        ButterKnife.bind(this);

        // Application JobDoe
        mJobDoeApp = (JobDoeApp) this.getApplication();
    }

    @Override
    protected void onPause () {
        // Runs on every pause, including finish, so leaving this screen always fades.
        super.onPause();

        // Animation de transition
        overridePendingTransition (android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * onProfileEditSaved
     *  Description : Implémentation du listener OnMyProfileEditFragmentListener
     *                MyProfileEditFragment.OnMyProfileEditFragmentListener
     *  Déclenché lorsque le click sur le bouton d'enregistrement du profil modifié.
     */
    @Override
    public void onProfileEditSaved () {
        Toast.makeText(MyProfileEditActivity.this, this.getString(R.string.profile_update_success), Toast.LENGTH_SHORT).show();

        // Fermeture de l'activité d'édition
        this.finish();
    }

    /**
     * onProfileEditCancel
     *  Description : Implémentation du listener OnMyProfileEditFragmentListener
     *                MyProfileEditFragment.OnMyProfileEditFragmentListener
     *  Déclenché lorsque le click sur le bouton d'annulation des modifications apportées au profil.
     */
    @Override
    public void onProfileEditCancel () {
        // Fermeture de l'activité d'édition
        this.finish();
    }

    /**
     * onProfileDeleteAccountClick
     *  Déclenché lorsque le click sur le bouton de suppression du compte utilisateur.
     *      Ouvre dans le navigateur la page d'annulation du compte (après connexion).
     */
    @Override
    public void onProfileDeleteAccountClick () {
        // UID de l'utilisateur
        int uid = mJobDoeApp.getUserSession().getCurrent_user().getUid();

        // Composition de l'URL de suppression du compte utilisateur
        String destination = String.format(Locale.FRENCH,
                "%s/user/login?destination=/user/%d/cancel",
                JobDoeApp.getBaseUrl(),
                uid);

        // Ouverture de la page via une application du navigateur
        Intent openBrowserIntent = new Intent(Intent.ACTION_VIEW);
        openBrowserIntent.setData(Uri.parse(destination));
        // If no app handles ACTION_VIEW for this URL, startActivity throws
        // ActivityNotFoundException.
        startActivity(openBrowserIntent);
    }

    /**
     * onUpdatePasswordClick
     *  Description : Déclenché lorsque le click sur le bouton de mise à jour du mot de passe.
     */
    @Override
    public void onUpdatePasswordClick () {
        // Ouverture du dialog de mise à jour du mot de passe utilisateur
        PasswordEditDialogFragment passwordFragment = new PasswordEditDialogFragment();
        // The fragment manager tracks the dialog under the tag "dialog".
        passwordFragment.show(getSupportFragmentManager(), "dialog");

        // Adresse le fragment courant affiché dans l'activité de façon à gérer le retour de la boite de dialog
        mCurrFragment = passwordFragment;
    }

    /**
     * Radius changes are ignored in this activity.
     */
    @Override
    public void geoRadiusProgressChanged (SeekBar seekBar, int progress, boolean fromUser) {
    }
}
