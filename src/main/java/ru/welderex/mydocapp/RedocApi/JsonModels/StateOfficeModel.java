/*
 * Holds one state office as Gson decodes it: contact data, schedules, an address object, its
 * territories and two lists whose entries are kept as untyped objects. Coordinates stay strings,
 * as received. The three lists start empty, so a response without those keys leaves empty lists
 * rather than null.
 */
package ru.welderex.mydocapp.RedocApi.JsonModels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class StateOfficeModel {

        @SerializedName("address")
        AddressModel address;

        @SerializedName("email")
        String email;

        @SerializedName("expeditionSchedule")
        String expeditionSchedule;

        @SerializedName("f_id")
        String f_id;

        @SerializedName("fax")
        String fax;

        @SerializedName("id")
        String id;

        @SerializedName("isHeadOffice")
        Boolean isHeadOffice;

        @SerializedName("latitude")
        String latitude;

        @SerializedName("longitude")
        String longitude;

        @SerializedName("phone")
        String phone;

        @SerializedName("schedule")
        String schedule;

        @SerializedName("title")
        String title;

        @SerializedName("url")
        String url;

        @SerializedName("territories")
        List<TerritoriesModel> territories = new ArrayList<>();

        /**
         * Entries are decoded without a target type, so their shape is whatever Gson builds from
         * the JSON.
         */
        @SerializedName("serviceRules")
        List<Object> serviceRules = new ArrayList<>();

        @SerializedName("financialDetails")
        List<Object> financialDetails = new ArrayList<>();
 }
