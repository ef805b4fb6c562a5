package fr.brisarix.jobdoe.candidat.login.loginscreen;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.login.registerscreen.RegisterActivity;
import fr.brisarix.jobdoe.candidat.search.searchscreen.MainSearchActivity;
import fr.brisarix.jobdoe.candidat.util.IcomCommons;
import fr.brisarix.jobdoe.candidat.util.JobDoeApp;
import fr.brisarix.jobdoe.candidat.util.activities.JobDoeActivity;
import fr.brisarix.jobdoe.candidat.util.linkedin.LinkedInOAuth2;

import java.util.ArrayList;

/**
 * Keep track of all login-related interactions: the login fragment and the user register action.
 */
/**
 * Suivi de toutes les interactions liées à la connexion : le fragment de connexion et l'action de
 * register de l'utilisateur.
 */

public class LoginActivity extends JobDoeActivity implements LoginFragment.LoginFragmentListener, LinkedInOAuth2.LinkedInOAuth2Listener {

    @BindView(R.id.suscribeBtn)
    AppCompatButton mSuscribeBtn;
    @BindView(R.id.scrollView)
    ScrollView mScrollView;
    @BindView(R.id.webView)
    WebView mWebView;
    @BindView(R.id.login_progress)
    ProgressBar mLoadingIndicator;

    // ATTRIBUTES -------------------------------------------------------------
    // ATTRIBUTS -------------------------------------------------------------

    /**
     * Indicates whether this activity has been launched by another with startActivityForResult.
     */
    /**
     * Indique si cette activité a été lancée par une autre avec startActivityForResult.
     */
    private boolean calledForResult = false;

    // METHODS ----------------------------------------------------------------
    // MÉTHODES ----------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // getCallingActivity() is non-null only when this screen was started with
        // startActivityForResult. That decides whether it later returns a result or opens the
        // search screen. Both flags are set before super.onCreate runs.
        if (getCallingActivity() != null) {
            calledForResult = true;
        } else {
            super.setTopLevelActivity(true);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_activity);

        // Must follow setContentView because the bound views are looked up in the inflated layout.
        // A required view that is missing makes binding throw.
        ButterKnife.bind(this);

        // Hide ActionBar for small screens
        // Masquer ActionBar pour les petits écrans
        if (IcomCommons.getDeviceSmallestScreenWidth(getWindowManager()) < 480.0F) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }

        // Set the button drawable white
        // Définir la couleur du bouton blanc
        setViewDrawableTint(mSuscribeBtn, R.color.jdWhite);

        // Set the focus on the bottom of the screen
        mScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScrollView.fullScroll(View.FOCUS_DOWN);
            }
        }, 1000);

        // The consent prompt appears only when this is an entry screen, never when a caller is
        // waiting for a result.
        if (!calledForResult) _checkRgpdUserConsent();

        // Log a visit event
        mJobDoeAnalytics.analyticsLogVisitEvent("écran de connexion");
    }

    /**
     * Calls super first, then hands the same result to the login fragment if it is attached.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Forwards the result to the interested fragment only if it is on the screen.
        // Transfert le résultat au fragment d'intérêt seulement s'il est sur l'écran.
        Fragment loginFragment = getSupportFragmentManager().findFragmentById(R.id.login_fragment);
        if (loginFragment != null) loginFragment.onActivityResult(requestCode, resultCode, data);
    }

    // LISTENERS --------------------------------------------------------------

    /**
     * Handles click on the register button.
     *
     * @param view Clicked view
     */
    /**
     * Gère le clic sur le bouton register.
     *
     * @param view La vue cliquée
     */
    @OnClick(R.id.suscribeBtn)
    @Optional
    public void onSuscribeClick(View view) {

        // Log a tap event
        mJobDoeAnalytics.analyticsLogTapEvent("bouton Créer un compte");

        // Registration opens as a plain activity, so no result comes back here.
        startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
    }

    /**
     * Handles click on the Continue without account button.
     * Redirect to the MainSearchActivity
     */
    /**
     * Gère le clic sur le bouton Continuer sans compte.
     * Redirection vers le MainSearchActivity
     */
    @OnClick(R.id.continueNoAccountBtn)
    public void onContinueWithoutAccount(final View view) {

        // When opened for a result, continuing without an account only cancels back to the caller
        // and logs no tap event.
        if (calledForResult) {
            returnResult(RESULT_CANCELED);
        } else {
            // Log a tap event
            mJobDoeAnalytics.analyticsLogTapEvent("bouton Continuer sans compte");

            // Check the availability of the internet connection
            if (((JobDoeApp) getApplication()).isInternetAvailable()) {

                // With CLEAR_TOP, an existing MainSearchActivity in the task drops everything
                // above it, this screen included. Otherwise this screen stays in the back stack,
                // since it is never finished here.
                Intent intent = new Intent(this, MainSearchActivity.class);
                // Clear top activities and bring this one as top activity
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            } else {

                // If no internet connection -> popup
                IcomCommons.showNoInternetDialog(this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog button reruns this whole handler. Connectivity is checked
                        // again and another tap event is logged, for as long as the device stays
                        // offline.
                        onContinueWithoutAccount(view);
                    }
                });
            }
        }
    }

    /**
     * Called when the back button is pressed.
     */
    /**
     * Appelé lorsque le bouton retour est pressé.
     */
    @Override
    public void onBackPressed() {

        // Back is handled in this order: an open web view closes first, then a caller gets
        // RESULT_CANCELED, and only then the default behaviour runs.
        if (mWebView.getVisibility() == View.VISIBLE) {
            // If the web view is displayed -> hide it
            mWebView.setVisibility(View.GONE);
        } else if (calledForResult) {
            // If this activity was called for a result -> return the result
            // Si cette activité a été appelée pour un résultat -> retourner le résultat
            returnResult(RESULT_CANCELED);
        } else // Call the parent behavior
            // Appeler le comportement parent
            super.onBackPressed();
    }

    // OTHER METHODS ----------------------------------------------------------
    // AUTRES MÉTHODES ----------------------------------------------------------

    private void _checkRgpdUserConsent() {

        // No dialog is shown when a consent choice is already stored.
        if (((JobDoeApp) getApplication()).isRGPDConsentStored()) return;

        // Holds the boxed indices of the checked items in the consent array.
        final ArrayList<Integer> selectedItems = new ArrayList<>();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.prompt_rgpd_consent_popup_title));
        // Passing null for the checked states means every item starts unchecked.
        builder.setMultiChoiceItems(R.array.rgpd_consent_choices_array, null,
                new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // The uncheck branch removes with Integer.valueOf so the index is removed
                        // by value. A plain int would call remove(int) and treat it as a list
                        // position.
                        if (isChecked) {
                            // If the user checked the item, add it to the selected items
                            selectedItems.add(which);
                        } else if (selectedItems.contains(which)) {
                            // Else, if the item is already in the array, remove it
                            selectedItems.remove(Integer.valueOf(which));
                        }
                    }
                });
        builder.setPositiveButton(getString(R.string.save_my_pref), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 maps to the analytics choice and 1 to the crash-report choice. Both are
                // stored, checked or not, so the dialog is not shown again.
                ((JobDoeApp) getApplication()).storeAnalyticsChoice(selectedItems.contains(0));
                ((JobDoeApp) getApplication()).storeCrashlyticsChoice(selectedItems.contains(1));
                // Display a toast to inform the user that the preferences were saved
                Toast.makeText(LoginActivity.this, R.string.rgpd_save_data_success, Toast.LENGTH_LONG).show();
            }
        });
        // Back and outside touches cannot dismiss the dialog, so the user leaves it only through
        // the save button.
        builder.setCancelable(false);
        AlertDialog rgpdDialog = builder.create();
        rgpdDialog.show();
    }

    // LOGIN FRAGMENT LISTENER

    @Override
    public void onSignInBtnClick() {

        hideKeyboard();
    }

    /**
     * Mirrors the calledForResult split: RESULT_OK goes to the caller, otherwise the search screen
     * opens.
     */
    @Override
    public void onUserLoggedIn() {

        if (calledForResult) {
            returnResult(RESULT_OK);
        } else {

            Intent intent = new Intent(this, MainSearchActivity.class);
            // Bring the activity to the front if it is already running
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

    // LINKEDIN

    @Override
    public void onLinkedInBtnClicked() {
        // A new LinkedInOAuth2 is created on each click. It drives the shared web view and
        // progress bar and reports back through the listener methods below.
        new LinkedInOAuth2(this, mWebView, mLoadingIndicator).retrieveOAuth2Token();
    }

    // ========================================================================

    /**
     * Returns the result of the activity.
     *
     * @param resultCode Result code to return
     */
    private void returnResult(int resultCode) {

        // Sends the launching intent back as the result data, so the caller receives its own
        // extras. finish() then closes the screen.
        setResult(resultCode, getIntent());
        finish();
    }

    /**
     * A LinkedIn failure reaches the fragment as RESULT_CANCELED.
     */
    @Override
    public void onRequestError() {
        _forwardRequest(RESULT_CANCELED);
    }

    @Override
    public void onRequestSuccess() {
        // A LinkedIn success reaches the fragment as RESULT_OK.
        _forwardRequest(RESULT_OK);
    }

    @Override
    public void onUserCancel() {
        // Cancelling only hides the web view; the fragment is not told.
        mWebView.setVisibility(View.GONE);
    }

    private void _forwardRequest(int resultCodeRequest) {

        Fragment loginFragment = getSupportFragmentManager().findFragmentById(R.id.login_fragment);
        // The fragment gets request code 88 with an empty Intent, so it has to recognise 88
        // itself. Nothing happens if the fragment is absent.
        if (loginFragment != null) loginFragment.onActivityResult(88, resultCodeRequest, new Intent());
    }
}
