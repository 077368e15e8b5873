package fr.solrivo.smartguide.data.structure;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Style values of one class (activity, fragment or session), keyed by the style key names of the
 * string resources.
 */
public class ClassStyleDescription implements Serializable {
    public String              action;
    public Map<String, Object> description = new HashMap<>();

    /**
     * Returns the raw value, or null when the key is absent. JSON numbers come back as Integer when
     * they are whole, so callers can cast them to int; booleans come back as Boolean.
     */
    public Object getDescription(String key) {
        Object value = (description != null) ? description.get(key) : null;
        if (value instanceof Double && ((Double) value) == Math.rint((Double) value)) {
            return ((Double) value).intValue();
        }
        return value;
    }

    public String toString() {
        return "action = " + action + "\ndescription = " + description + "\n";
    }
}
