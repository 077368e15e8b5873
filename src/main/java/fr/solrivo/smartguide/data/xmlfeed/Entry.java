/*
 * Models one agenda entry of a feed, with namespaced keys such as ev:startdate and smartcal:poi
 * bound to plain fields through Gson's SerializedName. Dates stay as raw strings and become Date
 * objects only on demand through CalendarUtils, either with full time or cut down to the day.
 */
package fr.solrivo.smartguide.data.xmlfeed;

import com.google.gson.annotations.SerializedName;

import fr.solrivo.smartguide.utils.CalendarUtils;

import java.io.Serializable;
import java.util.Date;

public class Entry implements Serializable {
    public String         title;
    public String         id;
    public String         updated;
    public Category       category;
    public String         content;
    public Summary        summary;
    public Link           link;
    /**
     * The "ev:" and "smartcal:" prefixes are part of the key names in the parsed data, so each
     * annotation value must keep them exactly.
     */
    @SerializedName(value = "ev:enddate")
    public String endDate;
    @SerializedName(value = "ev:startdate")
    public String startDate;
    @SerializedName(value = "ev:location")
    public String location;

    @SerializedName(value = "smartcal:artist")
    public String         artist;
    /**
     * Kept as a String despite the idx in its name; no conversion to a number happens in this
     * class.
     */
    @SerializedName(value = "smartcal:poi")
    public String         poiIdx;
    @SerializedName(value = "smartcal:artisturl")
    public String         artistUrl;
    @SerializedName(value = "smartcal:priceinfo")
    public String         priceInfo;
    @SerializedName(value = "smartcal:priceurl")
    public String         priceUrl;
    @SerializedName(value = "smartcal:rating")
    public String         rating;
    @SerializedName(value = "smartcal:thumbnail")
    public String         thumbnail;
    @SerializedName(value = "smartcal:image")
    public String         imageUrl;

    /**
     * Category and summary are null-guarded and print only their term and description; link is
     * printed through its own toString.
     */
    public String toString() {
        String contentStr = "";

        contentStr += "entry : {" + "\n";
        contentStr += "title : " + title + "\n";
        contentStr += "id : " + id + "\n";
        contentStr += "updated : " + updated + "\n";
        contentStr += "category : term : " + ((category == null) ? null : category.term) + "\n";
        contentStr += "content : " + content + "\n";
        contentStr += "summary : " + ((summary != null) ? summary.description : null) + "\n";
        contentStr += "link : " + link + "\n";
        contentStr += "startDate : " + startDate + "\n";
        contentStr += "endDate : " + endDate + "\n";
        contentStr += "location : " + location + "\n";
        contentStr += "artist : " + artist + "\n";
        contentStr += "artistUrl : " + artistUrl + "\n";
        contentStr += "poi : " + poiIdx + "\n";
        contentStr += "priceInfo : " + priceInfo + "\n";
        contentStr += "priceUrl : " + priceUrl + "\n";
        contentStr += "rating : " + rating + "\n";
        contentStr += "thumbnail : " + thumbnail + "\n";
        contentStr += "imageUrl : " + imageUrl + "\n";
        contentStr += "}" + "\n";

        return contentStr;
    }

    /**
     * Parses startDate with date and time kept, returning parseDate's result unchanged.
     */
    public Date getStartDateTime() {
        return CalendarUtils.parseDate(startDate);
    }

    /**
     * Parses startDate, formats it as "yyyy-MM-dd" and parses that string again, so the returned
     * Date carries only the day and the time of day is dropped; getEndDate and getUpdatedDate
     * repeat this for endDate and updated.
     */
    public Date getStartDate() {
        String stringDate = CalendarUtils.getFormattedDateString(CalendarUtils.parseDate(startDate), "yyyy-MM-dd");
        return CalendarUtils.parseDate(stringDate);
    }

    /**
     * End counterpart of getStartDateTime, reading endDate.
     */
    public Date getEndDateTime() {
        return CalendarUtils.parseDate(endDate);
    }

    public Date getEndDate() {
        String stringDate = CalendarUtils.getFormattedDateString(CalendarUtils.parseDate(endDate), "yyyy-MM-dd");
        return CalendarUtils.parseDate(stringDate);
    }

    public Date getUpdatedDateTime() {
        return CalendarUtils.parseDate(updated);
    }

    /**
     * Day-only form of updated, built the same way as getStartDate.
     */
    public Date getUpdatedDate() {
        String stringDate = CalendarUtils.getFormattedDateString(CalendarUtils.parseDate(updated), "yyyy-MM-dd");
        return CalendarUtils.parseDate(stringDate);
    }
}
