package fr.brisarix.jobdoe.candidat.util.webservices;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns multi-valued query arguments into the string map a query takes: each collection becomes
 * its JSON text, e.g. a set of "CDI" and "CDD" gives ["CDI","CDD"].
 */
public class QueryObjectConverter {

    private final Gson gson;

    public QueryObjectConverter(Gson gson) {
        this.gson = gson;
    }

    /**
     * Converts each entry of raw into its JSON text.
     */
    public Map<String, String> convert(Map<?, ?> raw) {
        Map<String, String> converted = new HashMap<>();
        for (Map.Entry<?, ?> entry : raw.entrySet()) {
            converted.put(String.valueOf(entry.getKey()), gson.toJson(entry.getValue()));
        }
        return converted;
    }
}
