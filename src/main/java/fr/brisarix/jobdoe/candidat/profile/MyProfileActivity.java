package fr.brisarix.jobdoe.candidat.profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.login.loginscreen.LoginFragment;
import fr.brisarix.jobdoe.candidat.util.IcomCommons;
import fr.brisarix.jobdoe.candidat.util.JobDoeApp;
import fr.brisarix.jobdoe.candidat.util.activities.JobDoeMainMenuActivity;
import fr.brisarix.jobdoe.candidat.util.components.SnackbarMaker;
import fr.brisarix.jobdoe.candidat.util.pojo.LoginResponse;
import fr.brisarix.jobdoe.candidat.util.pojo.profile.GetProfileResult;
import fr.brisarix.jobdoe.candidat.util.pojo.profile.UserProfile;
import fr.brisarix.jobdoe.candidat.util.webservices.RESTServices;

import java.io.IOException;
import java.util.Locale;
import java.util.Objects;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * class MyProfileActivity
 *  - Activité 'Mon profil'
 *  - Gère l'affichage du profil
 *  - Associe le click sur le bouton de l'action bar à l'ouverture de la vue d'édition du profil
 *  - Lance la WS de récupération des informations de profil pour l'utilisateur
 */

public class MyProfileActivity extends JobDoeMainMenuActivity implements Toolbar.OnMenuItemClickListener {
    /* Liens vers les Widgets de l'IHM interne de l'activité */
    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.drawer_layout) DrawerLayout mDrawer;
    @BindView(R.id.nav_view) NavigationView mNavigationView;
    @BindView(R.id.scrollView) ScrollView mScrollView;
    @BindView(R.id.logged_in_user_needed) RelativeLayout mLoggedInUserNeededLayout;
    @BindView(R.id.generic_error_occured) RelativeLayout mGenericErrorLayout;
    @BindView(R.id.loaderIndicator) ProgressBar mLoaderIndicator;

    /* Informations relatives à l'identité et aux paramètres du compte de l'utilisateur */
    @BindView(R.id.fullName) TextView mFullNameTv;
    @BindView(R.id.civility) TextView mCivilityTv;
    @BindView(R.id.phoneNumber) TextView mPhoneNumberTv;
    @BindView(R.id.email) TextView mEmailTv;
    @BindView(R.id.skypeId) TextView mSkypeTv;
    @BindView(R.id.address1) TextView mAddress1Tv;
    @BindView(R.id.address2) TextView mAddress2Tv;
    @BindView(R.id.addressZip) TextView mZipCodeTv;
    @BindView(R.id.addressCity) TextView mAddressCityTv;
    @BindView(R.id.searchRadius) TextView mSearchRadiusTv;
    @BindView(R.id.contactByPhoneCb) CheckBox mDisplayPhoneCb;
    @BindView(R.id.pushMailCb) CheckBox mPushMailCb;
    @BindView(R.id.anonyousProfileCb) CheckBox mAnonyousCb;
    @BindView(R.id.secretProfileCb) CheckBox mSecretCb;
    @BindView(R.id.userPicture) CircleImageView mUserPictureView;
    @BindView(R.id.drivingLicenceCb) CheckBox mDrivingLicenceCb;
    @BindView(R.id.gotVehiculeCb) CheckBox mGotVehicleCb;

    private GetProfileResult mGetProfileResult; // Stocke le résultat de la WS getProfile
    private JobDoeApp mJobDoeApp; // Application JobDoe
    /**
     * True from the start of checkPrerequisites until the profile query is launched. It stays true
     * while the login screen or the no-internet dialog is pending.
     */
    private boolean prerequisesChecking = false; // Identifie si la vérification des pré-requis de l'activité est en cours

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        // Indique que l'activité est lancée depuis le menu principal
        super.setTopLevelActivity(true);
        // Kept before super.onCreate so the top-level flag is already set while the base class
        // runs its own onCreate.
        super.onCreate(savedInstanceState);

        // Associe le layout à l'activité
        setContentView(R.layout.my_profile_activity);

        // Traitement des binding d'IHM ButterKnife
        ButterKnife.bind(this);

        // Associe l'IHM au caractéristiques du menu principal (barre d'outils + menu latéral)
        super.setupMainMenu(mToolbar, mDrawer, mNavigationView);

        // Associe le listener à la barre d'outils
        mToolbar.setOnMenuItemClickListener(this);

        // Application JobDoe
        mJobDoeApp = (JobDoeApp) this.getApplication();

        // Log de statistiques à finalité d'interprétation métier
        mJobDoeAnalytics.analyticsLogVisitEvent("écran Mon profil");
    }

    /**
     * Returning from login or closing the no-internet dialog also triggers onResume. The flag
     * stops that resume from starting a second check on top of the pending one.
     */
    @Override
    protected void onResume () {
        // onResume peut être exécuté après un onActivityResult (retour d'activité ou de dialog modal)
        // et il est nécessaire de différencier l'exécution de la vérification des pré-requis dans ce cas-là.
        if (!prerequisesChecking) {
            checkPrerequisites();
        }

        super.onResume();
    }

    /**
     * checkPrerequisites
     *  - Vérifie que les pré-requis sont respectés
     *  - Internet et identification de l'utilisateur
     */
    private void checkPrerequisites() {
        // Set first, so any resume that happens while a dialog or the login screen is up skips the
        // check.
        this.prerequisesChecking = true;

        // #1 INTERNET AVAILABILITY
        if (mJobDoeApp.isInternetAvailable()) {
            // #2 AUTHENTICATED USER
            if (!mJobDoeApp.isLoggedIn()) {
                // 1006 : action de récupération du profil à reprendre après connexion
                askForUserLogIn(1006, null, null);
            } else {
                // Arrêt de la vérification des pré-requis
                this.prerequisesChecking = false;

                // Exécution de la WS de récupération du profil utilisateur
                _performWsQuery();
            }
        } else {
            // Each dialog click runs the whole check again. The flag stays true meanwhile, so
            // onResume never stacks another dialog.
            IcomCommons.showNoInternetDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick (DialogInterface dialog, int which) {
                    checkPrerequisites();
                }
            });
        }
    }

    /**
     * Only requestCode 1 with RESULT_OK is treated as a successful return from login. Every other
     * result shows the "login needed" panel and leaves prerequisesChecking true, so later resumes
     * do not check again.
     */
    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        // Revenant de l'activité de log in ?
        if (requestCode == LoginFragment.LOG_USER_IN_REQUEST && resultCode == RESULT_OK) {
            // 0 is the fallback when the extra is absent, and it never matches 1006.
            int wsAction = data.getIntExtra("extra_action", 0);

            // 1006 must match the action code passed to askForUserLogIn in checkPrerequisites.
            // Otherwise a successful login never fetches the profile.
            if (wsAction == 1006) {
                // Arrêt de la vérification des pré-requis
                this.prerequisesChecking = false;

                // Exécution de la WS de récupération du profil utilisateur
                _performWsQuery();
            }
        }
        // Appel de la super classe sinon...
        else {
            // Affichage du conteneur "Connexion utilisateur requise" en cas d'échec de la connexion de l'utilisateur
            mLoggedInUserNeededLayout.setVisibility(View.VISIBLE);

            // Appel de la super classe
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * _performWsQuery
     *  Description : Exécute la WS de récupération du profil utilisateur
     */
    private void _performWsQuery() {
        // Affichage de l'indicateur d'attente
        mLoaderIndicator.setVisibility(View.VISIBLE);

        // Informations utilisateur
        LoginResponse userSession = ((JobDoeApp) getApplication()).getUserSession();

        // Cookie de session
        ClearableCookieJar sessionCookieJar = ((JobDoeApp) getApplication()).getSessionCookieJar();

        // Construit un Client OkHttp portant le cookie de session
        OkHttpClient okClient = new OkHttpClient.Builder()
                .cookieJar(sessionCookieJar)
                .build();

        // Client Retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(JobDoeApp.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okClient)
                .build();
        // A fresh OkHttp and Retrofit client is built on every call. The shared cookie jar is what
        // carries the session.
        RESTServices serviceClient = retrofit.create(RESTServices.class);
        // The CSRF token comes from the stored login session and is sent with the profile request.
        Call<GetProfileResult> getProfileCall = serviceClient.getUserProfile(userSession.getCsrf_token());

        // Retrofit on Android delivers these callbacks on the main thread, which is why views are
        // changed directly inside them.
        getProfileCall.enqueue(new retrofit2.Callback<GetProfileResult>() {
            @Override
            public void onResponse (Call<GetProfileResult> call, Response<GetProfileResult> response) {
                // Masquage de l'indicateur d'attente
                mLoaderIndicator.setVisibility(View.GONE);

                // Exploitation de la réponse
                if (response.isSuccessful() && response.body() != null) {
                    // Récupération des informations de profil de l'utilisateur
                    mGetProfileResult = response.body();

                    // Affichage des informations
                    _displayUserInfo();
                }
                else {
                    // Bloc try+catch pour récupérer l'erreur du service
                    try {
                        // Affichage du coteneur "Erreur survenue"
                        mGenericErrorLayout.setVisibility(View.VISIBLE);

                        // Récupération du code d'erreur
                        int serverErrorCode = response.code();

                        // Idéalement, il faudrait implémenter le traitement d'erreur suivant le code renvoyé par le serveur
                        // en affichant un message d'erreur précis à l'utilisateur...
                        String serviceErrorMessage = "";
                        try {
                            // The error body can be read only once. A missing body or non-JSON
                            // content leaves the message empty, and an IOException from string()
                            // falls to the outer catch.
                            serviceErrorMessage = new JSONObject(Objects.requireNonNull(response.errorBody()).string()).getString("message");
                        } catch (JSONException | NullPointerException ignore) {
                        }

                        Toast.makeText(MyProfileActivity.this, String.format(Locale.getDefault(), "%s (code %d : %s)",
                                MyProfileActivity.this.getString(R.string.generic_error),
                                serverErrorCode,
                                serviceErrorMessage), Toast.LENGTH_LONG).show();
                    } catch (IOException ioException) {
                        ioException.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<GetProfileResult> call, Throwable t) {
                // Affichage du coteneur "Erreur survenue"
                mGenericErrorLayout.setVisibility(View.VISIBLE);

                // Covers network errors and response parsing errors. The error panel is shown and
                // no profile is stored.
                t.printStackTrace();
            }
        });
    }

    /**
     * _displayUserInfo
     *  Description : Affiche les informations utilisateur récupérées par la WS Rest GetProfile
     */
    private void _displayUserInfo() {
        // With no profile in the result, every view keeps its layout state.
        UserProfile userProfileInfo = mGetProfileResult.getProfile();

        if (userProfileInfo == null) {
            return;
        }

        // Caractéristiques textuelles d'un champ non renseigné
        String notSpecified = this.getString(R.string.not_specified);

        // Photo de l'utilisateur
        try {
            // L'API renvoie un chemin relatif vers l'image stockée sur le serveur
            String userPictureUrl = JobDoeApp.getBaseUrl().concat(userProfileInfo.getUser_picture());
            Picasso.with(MyProfileActivity.this).load(userPictureUrl).into(mUserPictureView);
        }
        catch (NullPointerException exception) {
            exception.printStackTrace();
        }

        // Prénom + Nom de l'utilisateur
        String fullName = String.format("%s %s", userProfileInfo.getFirst_name(), userProfileInfo.getLast_name());
        // A null part prints as "null".
        mFullNameTv.setText(fullName);

        // Civilité (intitulé)
        try {
            String civility = userProfileInfo.getCivility();
            // An unknown civility key gives a null label, and setText(null) shows empty text. A
            // missing nomenclature or civility map throws, and "not specified" is shown instead.
            String civilityLabel = mJobDoeApp.getNomenclature().getCivility().get(civility);
            mCivilityTv.setText(civilityLabel);
        }
        catch (NullPointerException exception) {
            mCivilityTv.setText(notSpecified);
            exception.printStackTrace();
        }

        // N° de téléphone
        try {
            String phoneNumber = (userProfileInfo.getPhone().isEmpty()) ? notSpecified : userProfileInfo.getPhone();
            mPhoneNumberTv.setText(phoneNumber);
        }
        catch (NullPointerException exception) {
            mPhoneNumberTv.setText(notSpecified);
            exception.printStackTrace();
        }

        // Email
        try {
            String email = (userProfileInfo.getMail().isEmpty()) ? notSpecified : userProfileInfo.getMail();
            mEmailTv.setText(email);
        }
        catch (NullPointerException exception) {
            mEmailTv.setText(notSpecified);
            exception.printStackTrace();
        }

        // Skype ID
        try {
            String skypeId = (userProfileInfo.getSkype().isEmpty()) ? notSpecified : userProfileInfo.getSkype();
            mSkypeTv.setText(skypeId);
        }
        catch (NullPointerException exception) {
            mSkypeTv.setText(notSpecified);
            exception.printStackTrace();
        }

        // Adresse : Adresse ligne 1
        try {
            String address = (userProfileInfo.getAddress_line_1().isEmpty()) ? notSpecified : userProfileInfo.getAddress_line_1();
            mAddress1Tv.setText(address);
        }
        catch (NullPointerException exception) {
            mAddress1Tv.setText(notSpecified);
            exception.printStackTrace();
        }

        // Adresse : Adresse ligne 2
        try {
            if (!userProfileInfo.getAddress_line_2().isEmpty()) {
                mAddress2Tv.setText(userProfileInfo.getAddress_line_2());
                mAddress2Tv.setVisibility(View.VISIBLE);
            }
        }
        catch (NullPointerException exception) {
            // Ne rien faire, TextView GONE par défaut
            exception.printStackTrace();
        }

        // Adresse : Code postal
        try {
            mZipCodeTv.setText(userProfileInfo.getPostal_code());
        }
        catch (NullPointerException exception) {
            exception.printStackTrace();
        }

        // Adresse : Ville (adresse)
        try {
            mAddressCityTv.setText(userProfileInfo.getLocality());
        }
        catch (NullPointerException exception) {
            exception.printStackTrace();
        }

        // Paramétrage liés aux recherches : Rayon kilométrique de recherche
        try {
            // A missing radius object shows "not specified".
            mSearchRadiusTv.setText(userProfileInfo.getRadius().getLabel());
        }
        catch (NullPointerException exception) {
            mSearchRadiusTv.setText(notSpecified);
            exception.printStackTrace();
        }

        // Possède le permis de conduire ?
        try {
            // For every checkbox below, a NullPointerException leaves the box in its current
            // state.
            mDrivingLicenceCb.setChecked(userProfileInfo.isDriver_licence());
        }
        catch (NullPointerException exception) {
            exception.printStackTrace();
        }

        // Possède un véhicule ?
        try {
            mGotVehicleCb.setChecked(userProfileInfo.isConvey());
        }
        catch (NullPointerException exception) {
            exception.printStackTrace();
        }

        // Paramétrage liés aux notifications : Autorisation pour les contacts téléphoniques
        try {
            // Inverted on purpose as written: the box is checked when display_phone is false.
            mDisplayPhoneCb.setChecked(!userProfileInfo.isDisplay_phone());
        }
        catch (NullPointerException exception) {
            exception.printStackTrace();
        }

        // Paramétrage liés aux notifications : Autorisation pour recevoir par mail les résultats de recherche
        try {
            mPushMailCb.setChecked(userProfileInfo.isPush_mail());
        }
        catch (NullPointerException exception) {
            exception.printStackTrace();
        }

        // Paramétrage liés au profil : Profil anonyme ?
        try {
            mAnonyousCb.setChecked(userProfileInfo.isAnonymous());
        }
        catch (NullPointerException exception) {
            exception.printStackTrace();
        }

        // Paramétrage liés au profil : Profil secret ?
        try {
            mSecretCb.setChecked(userProfileInfo.isSecret());
        }
        catch (NullPointerException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * onProfileInfoBtnClick
     *  Description : Action associée au click sur un bouton d'information de la vue
     * @param btnWidget Bouton d'information
     */
    @OnClick ({R.id.anonymousProfileInfo, R.id.secretProfileInfo})
    public void onProfileInfoBtnClick (View btnWidget) {
        String snackMessage;
        String analyticsMessage;

        // An id outside the two info buttons returns before logging or showing anything.
        switch (btnWidget.getId()) {
            case R.id.anonymousProfileInfo: { // Profil anonyme
                snackMessage = this.getString(R.string.anonymous_profile_info);
                analyticsMessage = " informations sur Profil anonyme";

                break;
            } case R.id.secretProfileInfo: { // Profil secret
                snackMessage = this.getString(R.string.secret_profile_info);
                analyticsMessage = " informations sur Profil secret";

                break;
            }

            default: {
                return;
            }
        }

        // Log de statistiques
        mJobDoeAnalytics.analyticsLogTapEvent("bouton ".concat(analyticsMessage));

        // Affichage d'un SnackBar d'information
        SnackbarMaker
                .make(mScrollView, snackMessage, Snackbar.LENGTH_INDEFINITE)
                .setAction("Ok", new View.OnClickListener() {
                    // With LENGTH_INDEFINITE the snackbar stays until dismissed. A snackbar action
                    // dismisses it once tapped, so an empty handler is enough.
                    @Override
                    public void onClick(View view) {
                        // Masquage du SnackBar
                    }
                })
                .show();
    }

    /* Barre d'outils */
    /**
     * onCreateOptionsMenu
     *  Description : Gère la création du menu d'action, appelée une fois la première fois où il est nécessaire d'afficher le menu
     * @param menu Menu qui contient les widgets d'options
     * @return true Afin que le menu soit affiché
     */
    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit, menu);

        // Personnalisation de l'icône de l'action
        MenuItem editActionIcon = menu.findItem(R.id.action_edit);

        // findItem returns null when the inflated menu has no edit item. In that case the tint is
        // skipped.
        if (editActionIcon != null) {
            IcomCommons.tintMenuIcon (this, editActionIcon, R.color.jdWhite);
        }

        return true;
    }

    /**
     * onMenuItemClick
     *  Description : Gère le clic sur un élément de la barre d'outils
     * @param item Item cliqué
     * @return true Pour consommer l'événement ici
     */
    @Override
    public boolean onMenuItemClick (MenuItem item) {
        // Returns true for every item, known or not, so no other handler receives toolbar clicks.
        switch(item.getItemId()){
            case R.id.action_edit: {
                _showEditView();
                break;
            }

            default: {
                break;
            }
        }

        return true; // Indication que la méthode a consommé l'événement
    }

    /* Item d'IHM propres à l'activité 'Mon Profil' */
    /**
     * onEditBtnClick
     *  Description : Référence le Listener associé au bouton 'Modifier mon profil'
     */
    @OnClick (R.id.editBtn)
    public void onEditBtnClick () {
        // Logging de l'événement lié à ce clic
        mJobDoeAnalytics.analyticsLogTapEvent("bouton Modifier mon profil");

        // Délègue l'ouverture de la vue d'édition du profil
        _showEditView();
    }

    /**
     * _showEditView
     *  Description : Affiche la vue d'édition du profil utilisateur
     */
    private void _showEditView () {
        // Sans effet si la WS rest getUserProfile n'a pas encore abouti...
        if (mGetProfileResult != null) {
            // Instancie un Intent explicite dédié au lancement de la vue d'édition du profil
            Intent editIntent = new Intent(MyProfileActivity.this, MyProfileEditActivity.class);
            // The key must match the one MyProfileEditActivity reads, and GetProfileResult travels
            // as a Parcelable.
            editIntent.putExtra("user_profile_result", mGetProfileResult);
            startActivity(editIntent);

            // Animation de transition
            overridePendingTransition (android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
