/*
 * Runs on IntentService's worker thread, one intent at a time: it reads a receiver and a Location
 * from the extras, asks Geocoder for one address at that point, and builds "postal code locality"
 * from it. Every intent that is not null gets one reply through deliverResultToReceiver, either a
 * success with the text or a failure with a null message.
 */
package fr.brisarix.jobdoe.candidat.util.geolocation;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import fr.brisarix.jobdoe.candidat.util.Constants;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Service de géocodage inverse : reçoit une Location (Constants.LOCATION_DATA_EXTRA) et renvoie
 * au ResultReceiver (Constants.RECEIVER) l'adresse "code postal ville" sous
 * Constants.RESULT_DATA_KEY avec Constants.SUCCESS_RESULT, ou Constants.FAILURE_RESULT.
 */
public class FetchAddressIntentService extends IntentService {

    private static final String TAG = "FetchAddressIntentSrv";

    public FetchAddressIntentService() {
        super("FetchAddressIntentService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // A null intent gets no reply at all, since the receiver itself comes from the intent.
        if (intent == null) {
            return;
        }

        ResultReceiver receiver = intent.getParcelableExtra(Constants.RECEIVER);
        Location location = intent.getParcelableExtra(Constants.LOCATION_DATA_EXTRA);

        // A missing location still answers the caller, with FAILURE_RESULT and a null message.
        if (location == null) {
            deliverResultToReceiver(receiver, Constants.FAILURE_RESULT, null);
            return;
        }

        // The default locale sets the language of the returned names, such as the locality.
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        List<Address> addresses = null;
        try {
            // Just a single address.
            addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (IOException | IllegalArgumentException e) {
            // Network or other I/O problem, or invalid latitude/longitude.
            Log.e(TAG, "Geocoder failed for " + location, e);
        }

        // null covers the exceptions caught above; an empty list means Geocoder found no address
        // near the point.
        if (addresses == null || addresses.isEmpty()) {
            deliverResultToReceiver(receiver, Constants.FAILURE_RESULT, null);
            return;
        }

        // "75001 Paris", the form the location fields and the search expect.
        Address address = addresses.get(0);
        // Each part is added only if it is not empty, with a space only between two parts: postal
        // code 75001 with locality Paris gives "75001 Paris", and a missing postal code gives just
        // "Paris".
        StringBuilder addressText = new StringBuilder();
        if (!TextUtils.isEmpty(address.getPostalCode())) {
            addressText.append(address.getPostalCode());
        }
        if (!TextUtils.isEmpty(address.getLocality())) {
            if (addressText.length() > 0) {
                addressText.append(' ');
            }
            addressText.append(address.getLocality());
        }

        // An address with neither part yields an empty text, which is reported as a failure rather
        // than as a success with an empty string.
        if (addressText.length() == 0) {
            deliverResultToReceiver(receiver, Constants.FAILURE_RESULT, null);
        } else {
            deliverResultToReceiver(receiver, Constants.SUCCESS_RESULT, addressText.toString());
        }
    }

    /**
     * The same key is set on failure too, with a null message, so the receiver reads the bundle
     * the same way for both result codes.
     */
    private void deliverResultToReceiver(ResultReceiver receiver, int resultCode, String message) {
        Bundle bundle = new Bundle();
        bundle.putString(Constants.RESULT_DATA_KEY, message);
        receiver.send(resultCode, bundle);
    }
}
