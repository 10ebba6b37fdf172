/*
 * Holds the app's shared constants in one class that cannot be instantiated: the refresh period,
 * storage and message key strings, base addresses for each region's portal, fragment tags, account
 * and token type names, and the requested identity scopes. Other classes read these fields
 * directly. For example, FragmentsDataUpdater uses updatePeriodMS as both its first delay and its
 * repeat period, and it matches updateLastClickedItem against incoming broadcast actions. Each
 * String and int field here is a static final with a literal initializer, so Java copies its value
 * into every class that uses it at compile time. A changed value therefore only takes effect once
 * those classes are recompiled too.
 */
package ru.welderex.mydocapp;

public class Constants
{
    /**
     * 600000 ms is 10 minutes. FragmentsDataUpdater waits this long before a timer's first run and
     * then repeats at this interval, so the earliest refresh comes 10 minutes after an updater is
     * created.
     */
    public static final int updatePeriodMS = 600000;

    //region SharedPreferences keys
    public static final String selectedNotificateTime = "ru.welderex.mydoc.selected_notificate_time";
    public static final String scheduleArgs = "ru.welderex.mydoc.select_reception_schedule_args";
    public static final String selectPlaceArgs = "ru.welderex.mydoc.select_reception_place_args";
    public static final String selectSpecialistArgs = "ru.welderex.mydoc.select_reception_specialist_args";
    public static final String selectMultiplierArgs = "ru.welderex.mydoc.select_multiplier_args";
    public static final String  storedMainMfcId = "ru.welderex.mydoc.stored_main_mfc_name";
    public static final String  storedNewsMfcId = "ru.welderex.mydoc.stored_news_mfc_id";
    /**
     * There is one selection key per supported region, matching the three region groups of
     * addresses further down.
     */
    public static final String currentSelectedTambovState = "ru.welderex.mydoc.current_selected_tambov_state";
    public static final String currentSelectedCostromaState = "ru.welderex.mydoc.current_selected_costroma_state";
    public static final String currentSelectedBelgorodState = "ru.welderex.mydoc.current_selected_belgorod_state";
    public static final String selectPlaceService= "ru.welderex.mydoc.select_place_service";
    public static final String selectNestedService = "ru.welderex.mydoc.select_nested_service";
    public static final String currentSelectedStatePref = "ru.welderex.mydoc.current_selected_state_pref";
    public static final String mainMfcId = "ru.welderex.mydoc.main_mfc_name";
    /**
     * This key and updateLastClickedItem lack the prefix the other keys share.
     * updateLastClickedItem is also the action FragmentsDataUpdater.onReceive accepts, and its
     * value equals the extra name that receiver reads.
     */
    public static final String newNewsCount = "new_news_count";
    public static final String updateLastClickedItem = "update_last_clicked_item";
    public static final String getNotificationTime = "ru.welderex.mydoc.get_notification_time";
    public static final String getReceptionNotifications = "ru.welderex.mydoc.get_reception_notifications";
    /**
     * Five reminder offsets, from one day down to fifteen minutes, each stored under its own key.
     */
    public static final String remindForOneDay = "ru.welderex.mydoc.remind_for_one_day";
    public static final String remindForThreeHours = "ru.welderex.mydoc.remind_for_three_hours";
    public static final String remindForOneHour = "ru.welderex.mydoc.remind_for_one_hour";
    public static final String remindForThirtyMinutes = "ru.welderex.mydoc.remind_for_thirty_minutes";
    public static final String remindForFiveteenMinutes = "ru.welderex.mydoc.remind_for_fiveteen_minutes";
    public static final String receptionTicketJsonInfo = "ru.welderex.mydoc.reception_ticket_json_info";
    public static final String typeTicketModel = "ru.welderex.mydoc.reception_ticket_type_model";
    public static final String setPwdUsageContext = "ru.welderex.mydoc.pin.set_pwd_usage_context";
    public static final String setPwdCheckPwd = "ru.welderex.mydoc.pin.checkPwd";
    public static final String setPwdChangePwd = "ru.welderex.mydoc.pin.set_pwd_usage_context";
    public static final String setPwdCreateNewPwd = "ru.welderex.mydoc.pin.set_pwd_create_new_pwd_context";
    public static final String settingsPinInPrefs = "ru.welderex.mydoc.pin.pininprefs";
    public static final String enterWithPin = "ru.welderex.mydoc.pin.enter_by_pin_code";
    public static final String storedReceptionTickets = "ru.welderex.mydoc.stored_reception_tickets";
    //endregion

    //region RPGU constants
    public static final String tambovRpguRedoc = "https://mfc.tmbreg.ru/rdc/";
    public static final String tambovRpguRedocNew = "https://mfc.tmbreg.ru/";
    public static final String tambovRedocProxy = "http://localhost:29929/";
    public static final String tambovEsiaAuthService = "https://mfc.tmbreg.ru/rdevauth/";
    public static final String tambovPortalUrl = "https://mfc.tmbreg.ru/";

    public static final String costromaRpguRedoc = "https://44gosuslugi.ru/rdc/";
    public static final String costromaRpguRedocNew = "https://44gosuslugi.ru/";
    public static final String costromaRedocProxy = "http://localhost:29929/";
    public static final String costromaEsiaAuthService = "https://mfc44.ru/rdevauth/";
    public static final String costromaPortalUrl = "https://mfc44.ru/";

    public static final String belgorodRpguRedoc = "https://rdc.gosuslugi31.ru/";
    public static final String belgorodRpguRedocNew = "https://gosuslugi31.ru/";
    public static final String belgorodRedocProxy = "http://localhost:29929/";
    public static final String belgorodEsiaAuthService = "https://www.mfc31.ru/rdev/";
    public static final String belgorodPortalUrl = "https://www.mfc31.ru/";
    //endregion

    //region RPGU fragment's TAGS
    public static final String mainFragmentTAG = "main";
    public static final String departmentFragmentTAG = "department";
    public static final String newsFragmentTAG = "news";
    public static final String servicesFragmentTAG = "services";
    public static final String servicesListInServicesFragmentTAG = "services_list_in_services";
    public static final String contactsFragmentTAG = "contacts";
    public static final String searchInServicesFragmentTAG = "search_in_services";
    public static final String detailsInServicesListFragmentTAG = "details_in_services_list";
    public static final String detailsInSearchFragmentTAG = "details_in_search";
    //endregion

    public static final String argNameForUserInfoFragment = "ru.welderex.mydoc.argument.user_info";

    public static final String applicationAccountType = "ru.welderex.mydoc.account.esiaaccount";
    public static final String esiaAuthTokenType = "ru.welderex.mydoc.account.auth_token";
    public static final String esiaRefreshTokenType = "ru.welderex.mydoc.account.refresh_token";
    public static final String esiaIdentityTokenType = "ru.welderex.mydoc.account.id_token";
    public static final String esiaAuthCodeType = "ru.welderex.mydoc.account.auth_code";
    public static final String esiaAuthServiceUrl = "http://auth-test.example";
    public static final String esiaAuthPortalUrl = "https://esia.gosuslugi.ru";

    public static final String esiaSPTokenCreateTimestamp = "ru.welderex.mydoc.account.token_create_timstamp";
    public static final String esiaSPTokenLifetime = "ru.welderex.mydoc.account.token_lifetime";

    public static final String esiaJsonifyUserInfo = "esia_jsonify_user_info";
    public static final String esiaUserIsLogged = "user_is_logged";

    public static final String TAG = "nvx";
    public static final String privateSharedPrefsPath = "privateSP";

    public static final String broadcastViewNotificationAction = "ru.welderex.mydoc.broadcast_view_notification_action";

    /**
     * Scope names for the identity login. openid is the scope OpenID Connect requires for an ID
     * token, and the rest name individual user attributes.
     */
    public static final String[] esiaScopes = new String[]{
            "openid",
            "id_doc",
            "fullname",
            "snils",
            "email",
            "mobile",
            "gender",
            "birthdate"
    };

    private Constants(){
        //Предотвращение создания экземпляра класса-конструктора
    }
}
