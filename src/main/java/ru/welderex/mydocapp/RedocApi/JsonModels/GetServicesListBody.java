/*
 * Builds the JSON request body for a paged services query: the constructor takes the grouping,
 * department, group and page from the caller and fills every other field with fixed filter, sort
 * and flag values plus the device's current time and zone offset. Gson writes each field under its
 * @SerializedName key.
 */
package ru.welderex.mydocapp.RedocApi.JsonModels;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

public class GetServicesListBody {
    @SerializedName("adminLevel")
    Integer adminLevel;
    @SerializedName("clientDate")
    String clientDate;
    @SerializedName("clientTimezoneOffset")
    Integer clientTimezoneOffset;
    @SerializedName("filterBy")
    String filterBy;
    @SerializedName("groupBy")
    String groupBy;
    @SerializedName("onlyOnline")
    Boolean onlyOnline;
    @SerializedName("openingGroups")
    ArrayList<String> openingGroups = new ArrayList<>();
    @SerializedName("sortBy")
    String sortBy;
    @SerializedName("sortOrder")
    String sortOrder;
    @SerializedName("departmentId")
    String departmentId;
    @SerializedName("groupId")
    String groupId;
    @SerializedName("page")
    String page;
    /**
     * The JSON key starts with a capital O, unlike the other keys.
     */
    @SerializedName("OnlyMfcServices")
    Boolean onlyMfcServices;

    public GetServicesListBody(String groupBy, String departmentId, String page, String groupId) {
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        GregorianCalendar c = new GregorianCalendar();
        // getRawOffset gives the zone's standard offset in milliseconds; for UTC+3 it is 10800000,
        // which converts to 3 hours, then 180 minutes, and clientTimezoneOffset ends up -180.
        int rawOffset = c.getTimeZone().getRawOffset();
        // offset in minutes, sign inverted
        long timezoneOffset = TimeUnit.HOURS.convert(rawOffset, TimeUnit.MILLISECONDS) * 60;

        adminLevel = 1;
        // The quoted T and Z in the pattern are copied literally around the formatted current
        // time.
        clientDate = s.format(new Date());
        clientTimezoneOffset = (int) -timezoneOffset;
        filterBy = "all";
        this.groupBy = groupBy;
        onlyOnline = false;
        openingGroups = new ArrayList<>();
        sortBy = "FullName";
        sortOrder = "ASC";
        this.departmentId = departmentId;
        this.groupId = groupId;
        this.page = page;
        onlyMfcServices = true;
    }
}
