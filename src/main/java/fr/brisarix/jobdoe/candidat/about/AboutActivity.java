package fr.brisarix.jobdoe.candidat.about;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.crash.FirebaseCrash;

import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.util.JobDoeApp;
import fr.brisarix.jobdoe.candidat.util.activities.JobDoeMainMenuActivity;
import fr.brisarix.jobdoe.candidat.util.fragments.WebBrowserFragment;
import fr.brisarix.jobdoe.candidat.util.pojo.Nomenclature;

/**
 * Activité de l'écran "A propos".
 */
public class AboutActivity extends JobDoeMainMenuActivity implements WebBrowserFragment.OnWebBrowserFragmentListener {


    // View binding
    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.drawer_layout) DrawerLayout mDrawer;
    @BindView(R.id.nav_view) NavigationView mNavigationView;
    @BindView(R.id.fragmentContainer) FrameLayout mFragmentContainer;
    @BindView(R.id.acceptAnalyticsSwitch) Switch mAcceptAnalyticsSwitch;
    @BindView(R.id.acceptCrashlyticsSwitch) Switch mAcceptCrashlyticsSwitch;
    @BindView(R.id.resetAnalyticsBtn) Button mResetAnalyticsBtn;


    // Nomenclature
    private Nomenclature mNomenclature;


    private Fragment mCurrFragment = null;


    /**
     * Création/init. de l'Activité.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate and setupMainMenu, so both run with the top-level flag already
        // in place. Keep this order.
        super.setTopLevelActivity(true); // true pour top level Activity du menu drawer.

        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        // Must follow setContentView. Binding looks views up in the inflated layout and throws on
        // any required id that is absent.
        ButterKnife.bind(this);

        super.setupMainMenu(mToolbar, mDrawer, mNavigationView);

        // This value is dereferenced only in onTextViewClick, which catches a null there.
        mNomenclature = ((JobDoeApp)getApplication()).getNomenclature();

        mJobDoeAnalytics.analyticsLogVisitEvent("écran À propos");

        // Afficher l'état des switches pour les services Google.
        _setRgpdSwitchState();

    }



    /**
     * Récupère la préférence utilisateur quant à l'autorisation de collecte des données,
     * et positionne les switches en conséquence.
     */
    private void _setRgpdSwitchState() {

        boolean isAnalyticsAllowed = ((JobDoeApp)getApplication()).getStoredAnalyticsChoice();
        boolean isCrashlyticsAllowed = ((JobDoeApp)getApplication()).getStoredCrashlyticsChoice();

        // The switches are already bound, so setChecked fires onAnalyticsToggle or
        // onCrashlyticsToggle when the stored value differs from the switch's current state. That
        // re-applies and re-stores the same choice.
        mAcceptAnalyticsSwitch.setChecked(isAnalyticsAllowed);
        mAcceptCrashlyticsSwitch.setChecked(isCrashlyticsAllowed);

    }



    /**
     * Bascule la collecte de données par Google Analytics.
     */
    @OnCheckedChanged(R.id.acceptAnalyticsSwitch)
    public void onAnalyticsToggle(CompoundButton button, boolean isChecked) {

        // Positionner la collecte des données (Analytics)
        mJobDoeAnalytics.toggleCollecting(isChecked);
        // Mémoriser de façon persistante le choix de l'utilisateur quant à l'autorisation de collecter des données.
        ((JobDoeApp)getApplication()).storeAnalyticsChoice(isChecked);

    }



    /**
     * Bascule la collecte de données par Crashlytics.
     */
    @OnCheckedChanged(R.id.acceptCrashlyticsSwitch)
    public void onCrashlyticsToggle(CompoundButton button, boolean isChecked) {

        // Positionner la collecte des données (Crashlytics)
        FirebaseCrash.setCrashCollectionEnabled(isChecked);
        // Mémoriser de façon persistante le choix de l'utilisateur quant à l'autorisation de collecter des données.
        ((JobDoeApp)getApplication()).storeCrashlyticsChoice(isChecked);

    }


    /**
     * Clic sur le bouton de remise à 0 des données collectées.
     */
    @OnClick(R.id.resetAnalyticsBtn)
    public void onResetAnalyticsClick(View v) {

        // Construire boîte de dialogue pour confirmer que l'on souhaite réellement remettre à 0 les données collectées.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // Message and buttons are set on the built dialog, not on the builder. Either button
        // dismisses the dialog when clicked.
        AlertDialog confirmDeleteAnalyticsDataDialog = alertDialogBuilder.create();
        // Ajout du message
        confirmDeleteAnalyticsDataDialog.setMessage(getString(R.string.prompt_rgpd_reset_data));
        // Ajout des 2 boutons.
        confirmDeleteAnalyticsDataDialog.setButton(AlertDialog.BUTTON_NEGATIVE, this.getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Ne rien faire.
                    }
                });
        confirmDeleteAnalyticsDataDialog.setButton(AlertDialog.BUTTON_POSITIVE, this.getString(R.string.confirm_rgpd_reset_data),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirmation : remettre à 0 les données collectées.
                        if (mJobDoeAnalytics.resetAnalyticsData()) {
                            // Feedback is shown only on success. A false result from
                            // resetAnalyticsData shows nothing.
                            Toast.makeText(AboutActivity.this, R.string.rgpd_reset_data_success, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        // Afficher la boîte de dialogue
        confirmDeleteAnalyticsDataDialog.show();

    }




    /**
     * Gestion du bouton return du device.
     */
    @Override
    public void onBackPressed() {

        // The browser fragment is never put on the back stack, so Back must remove it here.
        // Otherwise Back would leave the activity with the page still open.
        if (mCurrFragment != null) {
            closeWebBrowserFragment();
        }
        else {
            super.onBackPressed();
        }

    }



    /**
     * Clic sur un des 3 boutons texte : Mentions légales, F.A.Q et Termes d'utilisation.
     * => appel du fragment Web Browser.
     */
    @OnClick({R.id.legalInfoTv, R.id.faqTv, R.id.termOfUseTv})
    public void onTextViewClick(View tv) {

        // URL par défaut : site de la société.
        String url = JobDoeApp.getBaseUrl();
        // Pour stats Google Analytics.
        String eventLabel = null;

        // Déterminer le texte correspondant au bouton.
        try {

            switch (tv.getId()) { // Les strings ne sont pas traduits.

                case R.id.legalInfoTv: {
                    eventLabel = "Mentions légales";
                    url = JobDoeApp.getBaseUrl() + mNomenclature.getLegal().getLegal_information();
                    break;
                }

                case R.id.faqTv: {
                    eventLabel = "F.A.Q";
                    url = JobDoeApp.getBaseUrl() + mNomenclature.getLegal().getFaq();
                    break;
                }

                case R.id.termOfUseTv: {
                    eventLabel = "Conditions Générales d'Utilisation";
                    url = JobDoeApp.getBaseUrl() + mNomenclature.getLegal().getTerms_of_use();
                    break;
                }
            }

        }
        catch (NullPointerException npe) {
            // The label is assigned before the lookup, so if the nomenclature or its legal block
            // is null, the tap is still logged and the default site URL opens.
            npe.printStackTrace();
        }

        // Envoyer l'évènement : clic sur le bouton.
        if (eventLabel != null) {
            // The label stays null only when the id matched no case.
            mJobDoeAnalytics.analyticsLogTapEvent("bouton " + eventLabel);
        }

        // Afficher écran proprement dit.
        openWebBrowserFragment(url, true);

    }



    /**
     * Affiche le fragment Web Browser dans sa partie du layout.
     */
    private void openWebBrowserFragment(String messageUrl, boolean animated) {

        // Déjà ouvert => on sort...
        if (mCurrFragment != null) return;

        // Permettre l'affichage du fragment
        mFragmentContainer.setVisibility(View.VISIBLE);

        // Créer le fragment
        mCurrFragment = WebBrowserFragment.newInstance(messageUrl);

        // Afficher...
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Only the enter and exit pair of this set plays, because the transaction is not added to
        // the back stack.
        if (animated) {
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                    R.anim.slide_in_left, R.anim.slide_out_right);
        }
        // The container was made visible first so the slide-in can be seen. Because mCurrFragment
        // is set before this commit, a second click returns early instead of stacking a second
        // page.
        fragmentTransaction.add(R.id.fragmentContainer, mCurrFragment).commit();

    }



    /**
     * Ferme le fragment Web Browser.
     * => Supprimer le fragment.
     */
    private void closeWebBrowserFragment() {

        // Déjà fermé => on sort...
        if (mCurrFragment == null) return;

        // Retirer noeud corespondant au fragment.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // These mirror the opening animations, so the page slides out to the right.
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right,
                R.anim.slide_in_right, R.anim.slide_out_left);
        fragmentTransaction.remove(mCurrFragment).commit();
        // Cleared at once so the next Back reaches super.onBackPressed and a new page can open
        // while the exit animation still runs.
        mCurrFragment = null;

        // Empêcher l'affichage du fragment, après l'animation de sortie.
        long delayMillis = 500L;
        // The Handler uses the calling thread's looper, here the main thread. The 500 ms delay
        // must cover the exit animation, or the container vanishes mid-slide.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mCurrFragment == null) { // no page opened since
                    mFragmentContainer.setVisibility(View.GONE);
                }
            }
        }, delayMillis);

    }



    /**
     * Callback for web browser exit.
     * OnWebBrowserFragmentListener method implementation.
     */
    @Override
    public void onWebBrowserExit() {
        // Same path as Back. The early return in closeWebBrowserFragment makes a repeated exit
        // call harmless.
        closeWebBrowserFragment();
    }




}
