package fr.brisarix.jobdoe.candidat.util.webservices;

import com.google.gson.Gson;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns query arguments of any type into the string map a query takes. Collections, arrays and
 * maps become their JSON text, e.g. a set of "CDI" and "CDD" gives ["CDI","CDD"].
 */
public class QueryObjectConverter {

    private final Gson gson;

    public QueryObjectConverter(Gson gson) {
        this.gson = gson;
    }

    /**
     * Converts each entry of raw. Other values give their String.valueOf text, and null values
     * are left out.
     */
    public Map<String, String> convert(Map<?, ?> raw) {
        Map<String, String> converted = new HashMap<>();
        for (Map.Entry<?, ?> entry : raw.entrySet()) {
            Object value = entry.getValue();
            if (value == null) {
                continue;
            }
            String key = String.valueOf(entry.getKey());
            if (value instanceof Collection || value instanceof Map || value.getClass().isArray()) {
                converted.put(key, gson.toJson(value));
            } else {
                converted.put(key, String.valueOf(value));
            }
        }
        return converted;
    }
}
