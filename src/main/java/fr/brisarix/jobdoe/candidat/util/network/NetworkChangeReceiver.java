/*
 * Keeps the application's internet flag in step with connectivity broadcasts. onReceive asks
 * isInternetAvailable, which reads the active network from the ConnectivityManager, and stores the
 * boolean result on JobDoeApp, so other code can read the flag instead of querying the system.
 */
package fr.brisarix.jobdoe.candidat.util.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import fr.brisarix.jobdoe.candidat.util.JobDoeApp;

public class NetworkChangeReceiver extends BroadcastReceiver {

    public void onReceive(final Context context, final Intent intent) {
        // The cast requires the application object to be a JobDoeApp; any other Application class
        // makes it throw ClassCastException, which the catch below does not handle.
        JobDoeApp jobDoeApp = (JobDoeApp) context.getApplicationContext();

        try {
            if (isInternetAvailable(context)) {
                jobDoeApp.setInternetAvailable(true);
            } else {
                jobDoeApp.setInternetAvailable(false);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Détermine si l'application a accès à internet.
     *
     * @return true si l'application a accès à internet
     */
    private boolean isInternetAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }
        // A network that is still connecting already counts as available; a missing
        // ConnectivityManager or no active network gives false.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }
}
