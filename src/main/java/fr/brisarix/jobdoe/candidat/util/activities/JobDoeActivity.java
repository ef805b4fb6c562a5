package fr.brisarix.jobdoe.candidat.util.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.login.loginscreen.LoginActivity;
import fr.brisarix.jobdoe.candidat.login.loginscreen.LoginFragment;
import fr.brisarix.jobdoe.candidat.util.analytics.JobDoeAnalytics;
import fr.brisarix.jobdoe.candidat.util.network.NetworkChangeReceiver;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Classe parente de toutes les activités de l'application.
 * Rôle : Propose une interface globale pour faire des actions sur
 *        l'interface utilisateur de chaque activity
 */

public class JobDoeActivity extends AppCompatActivity {

    /**
     * When true, the back key asks for confirmation instead of leaving at once. It is set through
     * setTopLevelActivity and read on each back press.
     */
    private boolean                           isTopLevelActivity = false; // utilisé pour confirmer la sortie de l'application
    /**
     * Created and registered in onCreate, unregistered in onDestroy. Each activity instance holds
     * its own receiver.
     */
    private BroadcastReceiver                 mNetworkReceiver;           // Broadcast pour vérifier la connexion internet
    protected JobDoeAnalytics mJobDoeAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // vérifier si l'orientation portrait doit être forcée
        if (getResources().getBoolean(R.bool.portrait_only)) {
            // The flag is a resource, so it can hold a different value per configuration
            // qualifier. When false, the orientation is left as it was.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // activation du Broadcast pour vérifier la connexion internet
        mNetworkReceiver = new NetworkChangeReceiver();
        // Registration happens before a subclass onCreate body runs, so the receiver is already
        // active while the subclass builds its views.
        registerNetworkBroadcast();

        // Instanciation des analytics via Firebase
        mJobDoeAnalytics = new JobDoeAnalytics(this);
    }

    @Override
    public void onBackPressed() {
        // JobDoeMainMenuActivity reaches this through super.onBackPressed, so an open drawer is
        // closed before this prompt can appear.
        if (isTopLevelActivity) {   // test si activité de tête
            // demander confirmation de sortie de l'application
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setMessage(getString(R.string.prompt_confirm_exit));
            // The negative button is the one that leaves, and the positive one stays.
            dialog.setButton(Dialog.BUTTON_NEGATIVE, getString(R.string.confirm_leave),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Calls the framework handler directly. Calling onBackPressed here
                            // would reopen this dialog.
                            JobDoeActivity.super.onBackPressed();
                        }
                    });
            dialog.setButton(Dialog.BUTTON_POSITIVE, getString(R.string.confirm_stay), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            // faire le comportement back par défaut
            super.onBackPressed();
        }
    }

    /**
     * Cache automatiquement le Clavier Virtuel de l'appareil
     */
    protected void hideKeyboard() {
        View view = this.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            try {
                // requireNonNull turns a missing service into the caught exception, which is only
                // printed.
                Objects.requireNonNull(imm).hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Remplace une couleur spécifié sur tous les drawables d'un TextView donné
     * @param textView TextView à traiter
     * @param color couleur en R.color.
     */
    protected void setViewDrawableTint(TextView textView, int color){
        // color is a resource id, not a color value. It is resolved here before being applied.
        int tintColor = getResources().getColor(color);
        // The array always has four slots (start, top, end, bottom), and empty slots are null.
        for (Drawable drawable : textView.getCompoundDrawablesRelative()) {
            if (drawable != null) {
                // SRC_ATOP keeps each drawable's own alpha, so only its visible pixels take the
                // color.
                drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Demande a l'utilisateur de se connecter à l'application, amène a l'écran de connexion
     * @param extra_action
     *              L'action en cours de réalisation
     * @param view
     *              La vue désirée pour redirection (peut etre null si non nécessaire)
     * @param intent_extras
     *              Les données de l'intent (peut etre null si non nécessaire)
     */
    protected void askForUserLogIn (int extra_action, View view, HashMap<String, Parcelable> intent_extras) {
        // With no fragment, the result comes back to this activity's onActivityResult with request
        // code LOG_USER_IN_REQUEST.
        this.askForUserLogIn(extra_action, view, intent_extras, null);
    }

    /**
     * Demande a l'utilisateur de se connecter à l'application, amène a l'écran de connexion
     * @param extra_action
     *              L'action en cours de réalisation
     * @param fragment
     *              Le fragment en cours (à null quand on utilise JobDoeActivity ou une classe enfant)
     * @param view
     *              La vue désirée pour redirection (peut etre null si non nécessaire)
     * @param intent_extras
     *              Les données de l'intent (peut etre null si non nécessaire)
     */
    public void askForUserLogIn(int extra_action, View view, HashMap<String, Parcelable> intent_extras, Fragment fragment) {
        // lancement de l'écran de connexion pour activité de résultat
        Intent loginIntent;
        // With a fragment, its activity is the context and the fragment itself launches the login.
        // The result then reaches the fragment's onActivityResult.
        if(fragment != null) // si appelé depuis un fragment
            loginIntent = new Intent(fragment.getActivity(), LoginActivity.class);
        else
            loginIntent = new Intent(this, LoginActivity.class);

        // données à envoyer en extra
        loginIntent.putExtra("extra_action", extra_action); // l'action de l'utilisateur en courrs
        // A view without an id sends View.NO_ID.
        if (view != null) {
            loginIntent.putExtra("extra_vid", view.getId());    // vue pour redirection si connexion réussie
        }

        // These entries are added after extra_action and extra_vid, so a map key with either name
        // overwrites that value.
        if(intent_extras != null) {
            for(Map.Entry<String, Parcelable> extra : intent_extras.entrySet()){
                loginIntent.putExtra(extra.getKey(), extra.getValue());
            }
        }

        // lancement du login en mode activité de résultat
        // Le retour des données est géré par la méthode onActivityResult(int, int, Intent)
        if(fragment != null) // si appelé depuis un fragment
            fragment.startActivityForResult(loginIntent, LoginFragment.LOG_USER_IN_REQUEST);
        else
            startActivityForResult(loginIntent, LoginFragment.LOG_USER_IN_REQUEST);
    }

    /**
     * Méthode à surcharger pour définir chaque activité à l'écoute des Intent de résultat lancés (activité de résultat)
     * @param requestCode le code de requête donné à l'Intent lancé
     * @param resultCode le code de réponse de l'activité
     * @param data les données de réponse renvoyées par l'activité
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // askForUserLogIn always uses LoginFragment.LOG_USER_IN_REQUEST, so overrides tell its result
        // apart by that code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Enregistre le broadcast réseau pour être au courant des changements réseau
     */
    private void registerNetworkBroadcast() {
        registerReceiver(mNetworkReceiver,  new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Désenregistre le broadcast
     */
    private void unregisterNetworkChanges() {
        try {
            // Throws IllegalArgumentException when the receiver is not registered. That case is
            // only printed.
            unregisterReceiver(mNetworkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // sortie et arrêt du Broadcast réseau
        unregisterNetworkChanges();
    }

    /**
     * Défini l'activité courant comme "de tête", cette-dernière demande confirmation avant de quitter
     * @param topLevelActivity boolean
     */
    public void setTopLevelActivity(boolean topLevelActivity) {
        isTopLevelActivity = topLevelActivity;
    }
}
