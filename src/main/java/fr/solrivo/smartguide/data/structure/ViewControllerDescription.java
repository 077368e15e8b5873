package fr.solrivo.smartguide.data.structure;

import android.content.Context;

import fr.solrivo.smartguide.R;

/**
 * One page of the app: its idx, the fragment class that shows it (action) and its description
 * values. Serializable, since it travels in intent and fragment bundles.
 */
public class ViewControllerDescription extends ClassStyleDescription {
    public int idx;

    public int getIdx() {
        return idx;
    }

    public String getAction() {
        return action;
    }

    public String getTabTitle(Context context) {
        return (String) getDescription(context.getString(R.string.default_title));
    }

    public String getIconFile(Context context) {
        return (String) getDescription(context.getString(R.string.tab_file_icon));
    }

    public String getSelectedIconFile(Context context) {
        return (String) getDescription(context.getString(R.string.tab_file_icon_selected));
    }

    public String toString() {
        return "idx = " + idx + "\n" + super.toString();
    }
}
