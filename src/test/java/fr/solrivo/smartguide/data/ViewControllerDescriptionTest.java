/*
 * Checks the types of the values that ViewControllerDescription.getDescription returns from parsed
 * JSON.
 */
package fr.solrivo.smartguide.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import fr.solrivo.smartguide.data.structure.ViewControllerDescription;
import fr.solrivo.smartguide.utils.Utils;

public class ViewControllerDescriptionTest {

    @Test
    public void wholeNumbersComeBackAsIntegersAndBooleansAsBooleans() {
        ViewControllerDescription viewController = (ViewControllerDescription) Utils.parseJsonString(
                "{\"idx\": 2, \"description\": {\"video_width\": 320, \"ratio\": 1.5, \"webiew_load_in_fragment\": true}}",
                ViewControllerDescription.class);
        // The int cast only succeeds if 320 comes back as an Integer; 1.5 must stay a Double, true
        // a Boolean, and a key not present gives null.
        assertEquals(320, (int) viewController.getDescription("video_width"));
        assertEquals(1.5, viewController.getDescription("ratio"));
        assertEquals(true, (boolean) viewController.getDescription("webiew_load_in_fragment"));
        assertEquals(null, viewController.getDescription("video_height"));
    }
}
