/*
 * Builds the body of a services query for Gson serialization. It fills fixed defaults, takes the
 * caller's grouping and department, and stamps the current client time and time-zone offset.
 */
package ru.welderex.mydocapp.RedocApi.JsonModels;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class GetServicesBody {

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
    ArrayList<String> openingGroups = new ArrayList<String>();

    @SerializedName("sortBy")
    String sortBy;

    @SerializedName("sortOrder")
    String sortOrder;

    @SerializedName("departmentId")
    String departmentId;

    /**
     * The JSON key starts with a capital O while the field does not; the annotation string is what
     * gets serialized.
     */
    @SerializedName("OnlyMfcServices")
    Boolean onlyMfcServices;

    public GetServicesBody(String groupBy, String departmentId) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        Calendar mCalendar = new GregorianCalendar();
        TimeZone mTimeZone = mCalendar.getTimeZone();
        // getRawOffset gives the standard offset in milliseconds, without daylight saving. The
        // conversion below truncates it to whole hours before multiplying by 60. So UTC+3
        // (10800000 ms) becomes 3 hours and then -180, while UTC+5:30 (19800000 ms) becomes 5
        // hours and then -300.
        int mGMTOffset = mTimeZone.getRawOffset();
        adminLevel = 1;
        clientDate = format.format(new Date());
        // offset in minutes, sign inverted
        clientTimezoneOffset = -((int) TimeUnit.HOURS.convert(mGMTOffset, TimeUnit.MILLISECONDS) * 60);
        filterBy = "all";
        this.groupBy = groupBy;
        onlyOnline = false;
        openingGroups = new ArrayList<String>();
        sortBy = "FullName";
        sortOrder = "ASC";
        this.departmentId = departmentId;
        onlyMfcServices = true;
    }

    /**
     * Joins every field into one readable line. Null fields print as null, and the list prints in
     * ArrayList form, such as [].
     */
    public String GetServicesBodyString(){
        return "adminLevel: " + adminLevel + " clientDate: " + clientDate + " clientTimezoneOffset: " + clientTimezoneOffset + " filterBy: " + filterBy + " groupBy: " + groupBy + " onlyOnline: " + onlyOnline + " openingGroups: " + openingGroups + " sortBy: " + sortBy + " sortOrder: " + sortOrder + " departmentId: " + departmentId + " onlyMfcServices: " + onlyMfcServices;
    }
}
