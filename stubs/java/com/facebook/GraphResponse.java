// Stand-in for the Facebook SDK (no Facebook service here): a Graph API answer.
package com.facebook;

import org.json.JSONObject;

/**
 * Answer of a GraphRequest.
 */
public class GraphResponse {

    private final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }
}
