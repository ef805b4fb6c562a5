package fr.brisarix.jobdoe.candidat.util.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import fr.brisarix.jobdoe.candidat.util.pojo.joboffers.JobOffer;

/**
 * Classe qui gère les enregistrements sur Firebase
 */

public class JobDoeAnalytics {

    private static final String TAG = "JobDoeAnalytics";
    private Context mContext;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * With a null context, both fields stay null and every method below returns without logging.
     */
    public JobDoeAnalytics(Context context) {
        if(context != null) {
            mContext = context;
            // Obtain the FirebaseAnalytics instance.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        }
    }

    /**
     * Active ou désactive la collecte FIREBASE
     * @param toggle boolean
     */
    public void toggleCollecting(boolean toggle) {
        // prérequis
        // Si mFirebaseAnalytics = null quitter
        if(mFirebaseAnalytics == null) {
            Log.i(TAG, "The given mFirebaseAnalytics was null. Can't proceed in collection toggle.");
            return ;
        }
        // Only the Firebase instance is checked here, not the context.
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(toggle);
    }

    public boolean resetAnalyticsData() {
        // prérequis
        // Si mFirebaseAnalytics = null quitter
        if(mFirebaseAnalytics == null) {
            Log.i(TAG, "The given mFirebaseAnalytics was null. Can't proceed in reseting analytics data.");
            // false tells the caller that nothing was reset.
            return false;
        }

        mFirebaseAnalytics.resetAnalyticsData();
        return true;
    }

    /**
     * Enregistre un évènement de type view item pour les analytics
     * @param view_name String
     */
    public void analyticsLogVisitEvent(String view_name) {
        // prérequis
        if(! _checkPrerequisites())
            return ;

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, view_name);
        // Visits carry content type "ecran_page", while offer events carry "offre".
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ecran_page");

        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }

    /**
     * Enregistre un évènement de type tap pour les analytics
     * @param view_name String
     */
    public void analyticsLogTapEvent(String view_name) {
        // prérequis
        if(! _checkPrerequisites())
            return ;

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, view_name);

        // Uses this class's custom event name, not one predefined by Firebase.
        mFirebaseAnalytics.logEvent(Event.BUTTON_TAP, bundle);
    }

    /**
     * Enregistre un évènement de type sign up pour les analytics
     * @param method String
     */
    public void analyticsLogSignUpEvent(String method) {
        // prérequis
        if(! _checkPrerequisites())
            return ;

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, method);

        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);
    }

    /**
     * Enregistre un évènement de type login pour les analytics
     * @param method String
     */
    public void analyticsLogLoginEvent(String method) {
        // prérequis
        if(! _checkPrerequisites())
            return ;

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, method);

        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
    }

    /**
     * Enregistre un évènement personnalisé
     * @param event String
     * @param offer JobOffer
     */
    public void analyticsLogOfferEvent(String event, JobOffer offer) {
        // prérequis
        if(! _checkPrerequisites())
            return ;

        // A null offer or job, or a failing logEvent, is caught and printed, so the event is
        // dropped instead of crashing the caller.
        try {
            String offerName = offer.getJob().getTitle();
            String offerId = offer.get_id();

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, offerName);
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, offerId);

            // type de contenu : offre
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "offre");

            // event is used as-is for the event name, typically one of the Event constants.
            mFirebaseAnalytics.logEvent(event, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Vérifie les prérequis pour valider l'insertion dans les analytics
     * @return bool
     */
    private boolean _checkPrerequisites() {
        // Si context = null quitter
        if(mContext == null) {
            Log.i(TAG, "The given context was null. Can't proceed in logging the event.");
            return false;
        }
        // Si mFirebaseAnalytics = null quitter
        if(mFirebaseAnalytics == null) {
            Log.i(TAG, "The given mFirebaseAnalytics was null. Can't proceed in logging the event.");
            return false;
        }

        return true;
    }

    /**
     * mes évènements personnalisés
     */
    public static class Event extends FirebaseAnalytics.Event {
        /**
         * Extending FirebaseAnalytics.Event exposes the predefined names and these custom ones
         * through one class. It holds only constants.
         */
        protected Event() {}

        public static final String BUTTON_TAP = "button_tap";
        public static final String BOOKMARK = "bookmark";
        public static final String POSTULATE = "postulate";
    }
}
