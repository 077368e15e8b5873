/*
 * Holds one list row's data: the layout it is inflated from, an id, a title, a subtitle and an
 * image text, plus a map of extra values by key.
 */
package fr.solrivo.commonlib.list;

import java.util.HashMap;
import java.util.Map;

/**
 * One row of an SMAListView: the layout it is inflated from, its id, texts, image and any other
 * values under a key.
 */
public class SMADataView {
    /**
     * SMAListView uses this as the row's view type and inflates it as a layout, so it must be a
     * layout resource id; rows with the same value share recycled views.
     */
    public int resourceViewIdx;

    protected int                 id;
    protected String              title;
    protected String              subtitle;
    protected String              image;
    /**
     * Calling set with a key already present replaces its value; get returns null for a key never
     * set.
     */
    protected Map<String, Object> values = new HashMap<>();

    public SMADataView(int resourceViewIdx) {
        this.resourceViewIdx = resourceViewIdx;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }
}
