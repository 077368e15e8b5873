package fr.solrivo.smartguide.application;

/**
 * These strings are the keys shared by whoever writes and reads the intent extras and preferences.
 * Renaming a value breaks reading data stored under the old key. The fields are not final, so any
 * code can reassign them.
 */
public class InitConfig {
    public static String         INTENT_EXTRA_VIEW_CONTROLLER          = "extra_view_controller";                      // Extra view controller
    public static String         INTENT_EXTRA_RESTRICTED_TOUR_POI      = "extra_restricted_tour_poi";                  // Extra restricted tour poi
    public static String         INTENT_EXTRA_FEED_AGENDA_ENTRY        = "extra_feed_agenda_poi";                      // Extra feed agenda entry
    public static String         INTENT_EXTRA_TEMPLATE_HTML            = "extra_template_html";                        // Extra HTML template
    public static String         INTENT_EXTRA_TITLE                    = "extra_title";                                // Extra title
    public static String         INTENT_EXTRA_APP_SESSION_IDX          = "extra_app_session_idx";                      // Extra app session index
    public static String         INTENT_EXTRA_TOUR_IDX                 = "extra_tour_idx";                             // Extra tour index
    /**
     * Changing this name leaves previously saved preferences unreachable.
     */
    public static String SHARED_PREFERENCE_BUNDLE                      = "my_preferences";                             // Shared preference bundle name
    public static String         SHARED_PREFERENCE_LIST_DATA_AGENDA    = "list_data_agenda";                           // Shared preference feed agenda list name
}
// init parameters
