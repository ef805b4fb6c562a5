// Stand-in for the Facebook SDK (no Facebook service here): the "/me" request, answered on the
// device with the stand-in account (e-mail candidat.facebook@example.com).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Graph API request; only "/me" is offered.
 */
public class GraphRequest {

    private static final String FIELDS_PARAM = "fields";

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Calls back on the main thread with "id" and the asked fields among email, name, first_name,
     * last_name (id and name when none is asked).
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject object = buildMe();
                callback.onCompleted(object, new GraphResponse(object));
            }
        });
    }

    private JSONObject buildMe() {
        Profile profile = Profile.forToken(accessToken);
        String fields = parameters.getString(FIELDS_PARAM, "name");
        JSONObject object = new JSONObject();
        try {
            object.put("id", profile.getId());
            for (String field : fields.split(",")) {
                switch (field.trim()) {
                    case "email":
                        object.put("email", "candidat.facebook@example.com");
                        break;
                    case "name":
                        object.put("name", profile.getName());
                        break;
                    case "first_name":
                        object.put("first_name", profile.getFirstName());
                        break;
                    case "last_name":
                        object.put("last_name", profile.getLastName());
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        return object;
    }
}
