package fr.solrivo.smartguide.widgetcontroller.text.dataview;

/**
 * The title of one page.
 */
public class DataTitle {
    public String title;

    public DataTitle(String title) {
        this.title = title;
    }
}
