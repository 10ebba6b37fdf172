/*
 * Drives the Services tab of NewMainActivity under Robolectric against the test server that
 * AppHost runs, using the same taps, typing and pulls a user makes. Each test opens the tab
 * through openServices, which waits for the group plates, and then moves through the plates, a
 * group's service list, the search page or a service's details. The private helpers at the bottom
 * find views by their shown text and call AppHost.idle after each action, so queued work settles
 * before the next assertion. root re-reads the shown fragment's view on every call, because a tap
 * can replace the fragment.
 */
package ru.welderex.mydocapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.welderex.mydocapp.PageFragments.SearchingFragment;
import ru.welderex.mydocapp.PageFragments.ServiceDetailsFragment;
import ru.welderex.mydocapp.PageFragments.ServicesListModelFragment;
import ru.welderex.mydocapp.RedocApi.Api.ApiServiceGenerator;
import ru.welderex.mydocapp.RedocApi.JsonModels.ServiceModel;
import ru.welderex.mydocapp.RedocApi.JsonModels.ServicesListResultModel;
import ru.welderex.mydocapp.common.Regions;

/** The Services tab: groups, a group's services, search, a service's details (issue 5). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru-w400dp-h2000dp")
public class ServicesTest {

    /**
     * Name of a life-situation group (listed at the plate check below) whose service list holds
     * VETERAN.
     */
    private static final String PENSION = "Выход на пенсию";
    /**
     * Name of a service inside the PENSION group; several tests open its details page through that
     * group.
     */
    private static final String VETERAN = "Выдача удостоверения ветерана труда";

    // ---------------------------------------------------------------- jobs

    @Test
    public void groupsLoadForAllOrTheChosenMfcFoldAndReloadOnPull() {
        // Tambov is the region whose MFCs, groups and counts the assertions below expect.
        NewMainActivity activity = openServices(Regions.TAMBOV);
        View root = root(activity);
        Spinner mfc = root.findViewById(R.id.mfcDropDownList);
        // Entry 0 is the prompt meaning no MFC is chosen; the three MFCs follow, so position 2 is
        // Заречный and position 3 is Лесной, the positions the later setSelection calls use.
        assertEquals(Arrays.asList("Выберите МФЦ", "МФЦ Центральный (тест)", "МФЦ Заречный (тест)",
                "МФЦ Лесной (тест)"), AppHost.items(mfc));
        // unfold returns the plate's recycler, and rows joins each row's shown texts into one
        // string per row.
        assertEquals(Arrays.asList("Паспорта и регистрация", "Семья и дети", "Недвижимость и земля",
                "Транспорт и водители", "Социальная поддержка"), rows(unfold(root, "Категории услуг")));
        assertEquals(Arrays.asList("Рождение ребёнка", "Смена места жительства", PENSION),
                rows(unfold(root, "Жизненные ситуации")));
        // The departments plate is checked only by its size of 4 rows, not by names.
        RecyclerView departments = unfold(root, "Органы власти");
        assertEquals(4, rows(departments).size());
        // A second tap on the same fold closes the plate, which leaves its recycler GONE.
        unfold(root, "Органы власти");
        assertEquals(View.GONE, departments.getVisibility());
        // With no MFC chosen, the group holds 6 services; servicesOf leaves that list open, which
        // is why back is pressed next.
        assertEquals(6, servicesOf(activity, PENSION));

        activity.onBackPressed();
        AppHost.idle();
        // The adapter is captured before the MFC changes, so the wait can tell that the plates
        // were rebuilt: a new adapter object alone, or the holder alone, could match before the
        // reload finishes.
        RecyclerView situations = plate(root, "Жизненные ситуации");
        RecyclerView.Adapter<?> before = situations.getAdapter();
        mfc.setSelection(2);
        AppHost.await("the plates of МФЦ Заречный", () -> situations.getAdapter() != before
                && root.findViewById(R.id.service_group_fragment_enlargable_items_holder).isShown());
        // Plates reloaded for a new MFC come back folded.
        assertEquals(View.GONE, situations.getVisibility());
        unfold(root, "Жизненные ситуации");
        // At Заречный the same group holds 4 services instead of 6, so the group list follows the
        // chosen MFC.
        assertEquals(4, servicesOf(activity, PENSION));

        activity.onBackPressed();
        AppHost.idle();
        RecyclerView.Adapter<?> loaded = situations.getAdapter();
        // Pull-to-refresh rebuilds the plates again, folding them, while the spinner keeps
        // position 2 rather than resetting to the prompt.
        AppHost.pull(root.findViewById(R.id.services_swipe_refresh));
        AppHost.await("the plates loaded again", () -> situations.getAdapter() != loaded
                && root.findViewById(R.id.service_group_fragment_enlargable_items_holder).isShown());
        assertEquals(View.GONE, situations.getVisibility());
        assertEquals(2, mfc.getSelectedItemPosition());
    }

    @Test
    public void aGroupListsItsServicesFiltersByNameAndOpensAService() {
        NewMainActivity activity = openServices(Regions.TAMBOV);
        tapRow(unfold(root(activity), "Жизненные ситуации"), PENSION);
        assertTrue(MainScreenTest.shown(activity) instanceof ServicesListModelFragment);
        RecyclerView list = root(activity).findViewById(R.id.services_list_recycler);
        // The same 6 services as in the first test, since no MFC is chosen here.
        assertEquals(6, rows(list).size());

        // The query is typed in upper case while the matching names use lower or mixed case, so
        // the three matches show that the filter ignores case.
        type(root(activity), "ВЕТЕРАН");
        // Filtering may finish after the text change, so the count is polled until it reaches 3.
        AppHost.await("the filtered services", () -> list.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList(VETERAN, "Назначение ежемесячной денежной выплаты ветеранам",
                "Присвоение звания «Ветеран труда» региона"), rows(list));

        tapRow(list, VETERAN);
        assertTrue(MainScreenTest.shown(activity) instanceof ServiceDetailsFragment);
        // The passport is the details page; awaitPassport returns once its loading throbber is
        // gone and the Описание header is shown.
        awaitPassport(activity);
        assertTrue(AppHost.shownTexts(root(activity)).contains(VETERAN));
    }

    @Test
    public void searchLoadsEveryServiceFiltersAsTypedAndOpensAResult() {
        NewMainActivity activity = openServices(Regions.TAMBOV);
        ((Spinner) root(activity).findViewById(R.id.mfcDropDownList)).setSelection(3);
        AppHost.idle();
        // search opens the search page and returns its results list.
        RecyclerView found = search(activity);
        // 94 is reached only after every page of results has been appended, so the wait covers all
        // the page loads.
        AppHost.await("the 94 services of МФЦ Лесной (four pages)", () -> found.getAdapter().getItemCount() == 94);

        // The three passport services are on the first page.
        type(root(activity), "паспорт");
        // Only three of the 94 names contain the query in any case.
        AppHost.await("the matching services", () -> found.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("Выдача заграничного паспорта",
                "Выдача паспорта гражданина Российской Федерации",
                "Замена паспорта гражданина Российской Федерации"), rows(found));

        tapRow(found, "Выдача заграничного паспорта");
        assertTrue(MainScreenTest.shown(activity) instanceof ServiceDetailsFragment);
        awaitPassport(activity);
        assertTrue(AppHost.shownTexts(root(activity)).contains("Выдача заграничного паспорта"));
    }

    @Test
    public void detailsShowTheirThreeSectionsAndDocumentsOpenAtTheRegionsAddress() throws IOException {
        View root = openVeteranDetails(Regions.TAMBOV);
        // The unfolded page shows only the service name and the three section headers, in this
        // order.
        assertEquals(Arrays.asList(VETERAN, "Описание", "Документы", "Дополнительная информация"),
                AppHost.shownTexts(root));

        // Details sections use the list fold field, so unfold returns null here and the result is
        // ignored.
        unfold(root, "Описание");
        // Joining all shown texts lets each expected fragment be found even when it sits inside a
        // longer text.
        String description = String.join("\n", AppHost.shownTexts(root));
        for (String part : new String[]{"Как получить услугу", "Почтовым отправлением",
                "Уведомление о назначении выплаты", "Услуга оказывается бесплатно",
                "10 рабочих дней", "Граждане, проживающие на территории региона",
                "Наличие права на меру социальной поддержки", "Недостоверные сведения в документах",
                "Решение о назначении (об отказе в назначении) выплаты (тест)."}) {
            assertTrue(part, description.contains(part));
        }
        // Tapping the same header again folds the section, so its contents leave the shown texts.
        unfold(root, "Описание");
        assertFalse(AppHost.shownTexts(root).contains("Как получить услугу"));

        unfold(root, "Документы");
        List<String> documents = AppHost.shownTexts(root);
        assertTrue(documents.containsAll(Arrays.asList("Заявление", "Паспорт заявителя",
                "Справка о доходах семьи", "Шаблон", "Пример заполнения")));
        // The template link must appear once, not repeated once per document.
        assertEquals(1, documents.stream().filter("Шаблон"::equals).count());
        // browse returns the address the tap sent to the browser; for Tambov both document links
        // open under the region's document base with the document's id last.
        assertEquals("https://mfc.tmbreg.ru/rdc/portal/serviceDocument/tpl-b1", browse(root, "Шаблон"));
        assertEquals("https://mfc.tmbreg.ru/rdc/portal/serviceDocument/smp-b1",
                browse(root, "Пример заполнения"));

        unfold(root, "Дополнительная информация");
        // Each block inside Дополнительная информация has its own fold, found by the explicit
        // field id.
        for (String block : new String[]{"Межведомственное взаимодействие", "Нормативно-правовые акты",
                "Административные процедуры"}) {
            unfold(root, block, R.id.additional_info_enlarge_field);
        }
        String additional = String.join("\n", AppHost.shownTexts(root));
        for (String part : new String[]{"Налоговый орган (тест)", "Предоставление сведений о доходах",
                "Тестовый региональный закон о мерах поддержки", "Рассмотрение заявления",
                "Наличие права на выплату"}) {
            assertTrue(part, additional.contains(part));
        }
        // The regulation entry opens its document by the same rule, with its own id.
        assertEquals("https://mfc.tmbreg.ru/rdc/portal/serviceDocument/od-44", browse(root, "Документ"));
    }

    // ---------------------------------------------------------------- rules and branches

    /** The search of a chosen MFC sends its id, so only the services offered there come back. */
    @Test
    public void searchOfAChosenMfcHoldsOnlyItsServices() {
        NewMainActivity activity = openServices(Regions.TAMBOV);
        ((Spinner) root(activity).findViewById(R.id.mfcDropDownList)).setSelection(2);
        AppHost.idle();
        RecyclerView found = search(activity);
        // Заречный offers 29 services, compared with 94 at Лесной, so the count shows that the
        // search sends the chosen MFC.
        AppHost.await("the 29 services of МФЦ Заречный", () -> found.getAdapter().getItemCount() == 29);
        type(root(activity), "ветеран");
        AppHost.await("the matching services", () -> found.getAdapter().getItemCount() == 2);
        // The regional veteran title is one of the three matches in the group list but is not
        // offered at Заречный, so only 2 remain.
        assertFalse(rows(found).contains("Присвоение звания «Ветеран труда» региона"));
    }

    /** Belgorod's and Kostroma's documents open at their own appointment bases. */
    @Test
    public void documentAddressesFollowTheRegion() throws IOException {
        // The same service in other regions; only the document base of the address changes, while
        // the id stays the same.
        View belgorod = openVeteranDetails(Regions.BELGOROD);
        unfold(belgorod, "Документы");
        assertEquals("https://rdc.gosuslugi31.ru/portal/serviceDocument/tpl-b1", browse(belgorod, "Шаблон"));
        View costroma = openVeteranDetails(Regions.COSTROMA);
        unfold(costroma, "Документы");
        assertEquals("https://44gosuslugi.ru/rdc/portal/serviceDocument/tpl-b1", browse(costroma, "Шаблон"));
    }

    /** A paid passport without interagency work, rights text or regulation leaves those out. */
    @Test
    public void aPassportWithoutOptionalPartsLeavesThemOut() {
        NewMainActivity activity = openServices(Regions.TAMBOV);
        // This service is reached through the departments plate rather than the life-situation
        // plate.
        tapRow(unfold(root(activity), "Органы власти"), "Управление по регистрации недвижимости (тест)");
        tapRow(root(activity).findViewById(R.id.services_list_recycler), "Регистрация договора аренды");
        // The passport view is kept, because the assertions below read from it after several
        // unfolds.
        View root = awaitPassport(activity);

        unfold(root, "Описание");
        unfold(root, "Документы");
        unfold(root, "Дополнительная информация");
        // Only the interagency block is opened; the blocks that are absent show no header to open.
        unfold(root, "Межведомственное взаимодействие", R.id.additional_info_enlarge_field);
        List<String> texts = AppHost.shownTexts(root);
        String all = String.join("\n", texts);
        // A paid service shows its price, and the free-of-charge text is absent.
        assertTrue(all.contains("Стоимость: 22000 руб."));
        assertFalse(all.contains("бесплатно"));
        // A section with no data is replaced by a notice, or is left out along with its header,
        // while sections with data, such as Административные процедуры, still show.
        assertTrue(texts.contains("Услуга не предусматривает межведомственное взаимодействие"));
        assertFalse(all.contains("Участвующие организации"));
        assertFalse(texts.contains("Права и обязанности должностных лиц при осуществлении государственного контроля (надзора)"));
        assertFalse(texts.contains("Административный регламент"));
        assertTrue(texts.contains("Административные процедуры"));
        // Only the template exists for this service's document, so only its link shows.
        assertTrue(texts.contains("Шаблон"));
        assertFalse(texts.contains("Пример заполнения"));
    }

    /** The system closing the app before a service's passport arrives leaves nothing to crash. */
    @Test
    public void appClosedBeforeThePassportArrivesClosesCleanly() {
        NewMainActivity activity = openServices(Regions.TAMBOV);
        tapRow(unfold(root(activity), "Жизненные ситуации"), PENSION);
        // Holding requests keeps the throbber up, so the activity closes while the passport
        // request is still unanswered.
        AppHost.holdRequests();
        tapRow(root(activity).findViewById(R.id.services_list_recycler), VETERAN);
        assertTrue(MainScreenTest.shown(activity) instanceof ServiceDetailsFragment);
        assertEquals(View.VISIBLE, root(activity).findViewById(R.id.serviceDetailsPageThrobber).getVisibility());
        AppHost.close(activity);
        // The answer is delivered to a closed screen; the test passes if nothing throws.
        AppHost.releaseRequests();
    }

    /** A page of services kept in a Bundle, as a screen's arguments are, reads back as it was put. */
    @Test
    public void aServicesPageReadsBackFromAParcel() {
        ArrayList<ServiceModel> services = new ArrayList<>(Arrays.asList(new ServiceModel("s-1", VETERAN, 1, 0, null)));
        Bundle bundle = new Bundle();
        // The constructor's second and third values are the total count and the page number read
        // back below.
        bundle.putParcelable("result", new ServicesListResultModel(services, 94, 3, false, null));
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(bundle);
        // The parcel must be rewound after writing, or the read starts past the data.
        parcel.setDataPosition(0);
        // The class loader lets the Bundle rebuild the app's own Parcelable types.
        ServicesListResultModel read = parcel.readBundle(ServicesListResultModel.class.getClassLoader()).getParcelable("result");
        parcel.recycle();
        assertEquals(Integer.valueOf(94), read.getCount());
        assertEquals(Integer.valueOf(3), read.getPage());
        assertEquals(VETERAN, read.getServiceModels().get(0).getName());
    }

    // ---------------------------------------------------------------- the user's part

    private static NewMainActivity openServices(Regions region) {
        // Starts the main screen already set to the region and waits until the plates holder is
        // shown, so callers can unfold plates at once.
        NewMainActivity activity = AppHost.startMain(region);
        activity.findViewById(R.id.services).performClick();
        AppHost.await("the service plates", () -> root(activity)
                .findViewById(R.id.service_group_fragment_enlargable_items_holder).isShown());
        return activity;
    }

    /**
     * Opens the tab, then PENSION, then VETERAN, and returns the details view once it has loaded.
     */
    private static View openVeteranDetails(Regions region) {
        NewMainActivity activity = openServices(region);
        tapRow(unfold(root(activity), "Жизненные ситуации"), PENSION);
        tapRow(root(activity).findViewById(R.id.services_list_recycler), VETERAN);
        return awaitPassport(activity);
    }

    private static View root(NewMainActivity activity) {
        return MainScreenTest.shown(activity).getView();
    }

    private static View awaitPassport(NewMainActivity activity) {
        View root = root(activity);
        AppHost.await("the passport", () -> root.findViewById(R.id.serviceDetailsPageThrobber)
                .getVisibility() == View.GONE && AppHost.viewWithText(root, "Описание") != null);
        return root;
    }

    /** Taps the fold of the plate or section titled so (its title's sibling field). */
    private static RecyclerView unfold(View root, String title) {
        // The title text's parent is the header row holding both the title and its fold field.
        View header = (View) AppHost.viewWithText(root, title).getParent();
        View field = header.findViewById(R.id.service_enlargable_item_enlarge_field);
        (field != null ? field : header.findViewById(R.id.enlargable_list_enlarge_field)).performClick();
        AppHost.idle();
        return field != null ? plate(root, title) : null;
    }

    /**
     * For folds whose field id is neither of the two that unfold tries, such as the blocks inside
     * Дополнительная информация.
     */
    private static void unfold(View root, String title, int fieldId) {
        ((View) AppHost.viewWithText(root, title).getParent()).findViewById(fieldId).performClick();
        AppHost.idle();
    }

    private static RecyclerView plate(View root, String title) {
        View header = (View) AppHost.viewWithText(root, title).getParent();
        // The plate's recycler is a sibling of its header, so the search starts one level above
        // the header.
        return ((View) header.getParent()).findViewById(R.id.service_enlargable_item_recycler_view);
    }

    /** The number of services the group opens to; leaves its list open. */
    private static int servicesOf(NewMainActivity activity, String group) {
        // Looks in the life-situation plate whatever the group, so that plate must already be
        // unfolded.
        tapRow(plate(root(activity), "Жизненные ситуации"), group);
        return rows(root(activity).findViewById(R.id.services_list_recycler)).size();
    }

    private static List<String> rows(RecyclerView recycler) {
        AppHost.idle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            rows.add(String.join(" ", AppHost.shownTexts(recycler.findViewHolderForAdapterPosition(i).itemView)));
        }
        return rows;
    }

    private static void tapRow(RecyclerView recycler, String text) {
        AppHost.idle();
        View row = AppHost.viewWithText(recycler, text);
        // Climbs from the matched text to the row that is a direct child of the recycler, so the
        // click lands on the item view.
        while (row.getParent() != recycler) {
            row = (View) row.getParent();
        }
        row.performClick();
        AppHost.idle();
    }

    private static void type(View root, String text) {
        ((EditText) root.findViewById(R.id.searchEdit)).setText(text);
        AppHost.idle();
    }

    /** A tap on the tab's search field; returns the search page's results. */
    private static RecyclerView search(NewMainActivity activity) {
        AppHost.touch(root(activity).findViewById(R.id.searchEdit));
        assertTrue(MainScreenTest.shown(activity) instanceof SearchingFragment);
        return root(activity).findViewById(R.id.searching_recycle);
    }


    /**
     * Taps the button and plays the browser: returns the address it was sent to, after checking
     * that the replacement server answers it with that document.
     */
    private static String browse(View root, String button) throws IOException {
        // The tap starts a view intent; Robolectric records it instead of opening a browser.
        AppHost.viewWithText(root, button).performClick();
        String url = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
        // serverOverride maps the address to the test server, and that server must answer 200 with
        // a page naming the document by the last path segment, e.g. an address ending in tpl-b1
        // must contain "Документ tpl-b1".
        HttpURLConnection page = (HttpURLConnection) new URL(ApiServiceGenerator.serverOverride(url)).openConnection();
        assertEquals(url, 200, page.getResponseCode());
        try (InputStream in = page.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    .contains("Документ " + url.substring(url.lastIndexOf('/') + 1)));
        }
        // Checks that no second activity was started, so one tap opens one page.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        return url;
    }
}
