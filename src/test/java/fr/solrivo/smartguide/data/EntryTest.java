/*
 * Checks how Entry reads the feed's date strings parsed through Utils.parseJsonString. Full
 * timestamps keep their time, the date getters cut it to local midnight, and unreadable or absent
 * values give null.
 */
package fr.solrivo.smartguide.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import fr.solrivo.smartguide.data.xmlfeed.Entry;
import fr.solrivo.smartguide.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class EntryTest {

    private static String local(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    @Test
    public void theFeedsDatesAreReadAndCutToTheDay() {
        Entry entry = (Entry) Utils.parseJsonString("{\"ev:startdate\": \"2016-05-12T20:30:00+02:00\","
                + " \"ev:enddate\": \"2016-05-13T23:00:00\", \"updated\": \"2016-05-01\", \"link\": {\"href\": \"https://example.org\"}}", Entry.class);

        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The offset is honoured: 20:30 at +02:00 is 18:30 in UTC, checked in UTC so the result
        // does not depend on the machine's zone.
        assertEquals("2016-05-12 18:30", utc.format(entry.getStartDateTime()));
        // The expected day is taken from the local start time, since 18:30 UTC falls on another
        // day in some zones.
        assertEquals(local(entry.getStartDateTime(), "yyyy-MM-dd") + " 00:00", local(entry.getStartDate(), "yyyy-MM-dd HH:mm"));
        assertEquals("2016-05-13 23:00", local(entry.getEndDateTime(), "yyyy-MM-dd HH:mm"));
        assertEquals("2016-05-13 00:00", local(entry.getEndDate(), "yyyy-MM-dd HH:mm"));
        // A date-only value reads as local midnight for both getters.
        assertEquals("2016-05-01 00:00", local(entry.getUpdatedDate(), "yyyy-MM-dd HH:mm"));
        assertEquals("2016-05-01 00:00", local(entry.getUpdatedDateTime(), "yyyy-MM-dd HH:mm"));
        assertEquals(true, entry.toString().contains("link : https://example.org"));
    }

    @Test
    public void aMissingOrUnreadableDateGivesNull() {
        Entry entry = new Entry();
        // An unrecognised format gives null rather than throwing, and an end date never set also
        // gives null.
        entry.startDate = "12/05/2016";
        assertNull(entry.getStartDateTime());
        assertNull(entry.getStartDate());
        assertNull(entry.getEndDate());
    }
}
