/*
 * Exercises the News tab end to end against the replacement server reached through AppHost.
 * Opening the tab waits for a full load; then each test filters, pulls to refresh, picks a branch
 * in the spinner, opens an item or advances the background updater. Tests that edit the server's
 * news list or default branch name first record the originals in fields, and publishAgain restores
 * them after each test so later tests see the full data. Helpers find views through the fragment
 * manager by tag or through MainScreenTest.shown, and every step idles the looper or polls with
 * AppHost.await before asserting.
 */
package ru.welderex.mydocapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import ru.welderex.mydocapp.PageFragments.NewsDetailsFragment;
import ru.welderex.mydocapp.PageFragments.NewsPageFragment;
import ru.welderex.mydocapp.common.Regions;

/** The News tab: list, branch choice, a news item, the new-news badge, the background refresh (issue 6). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru-w400dp-h2000dp")
public class NewsTest {

    /**
     * Titles of the two newest items: they lead the default list, and the badge test removes and
     * restores them.
     */
    private static final String NEWS_14 = "Тестовая новость 14: МФЦ работает в праздничные дни";
    private static final String NEWS_13 = "Тестовая новость 13: новые услуги ЗАГС & МФЦ";
    /**
     * Shared-preferences key the chosen branch id is read back from; the branch test expects 7
     * there, and the placeholder test expects -1.
     */
    private static final String STORED_BRANCH = "ru.welderex.mydoc.stored_news_mfc_id";

    /**
     * Snapshot of the server's news that unpublish takes; while it is empty, publishAgain leaves
     * the server list alone.
     */
    private final List<JsonObject> published = new ArrayList<>();
    /**
     * Original name of the default branch, set only by the test that renames it; null means the
     * name was never touched.
     */
    private String defaultBranchName;

    @After
    public void publishAgain() {
        // The badge test also calls this mid-test; repeating it gives the same result, since it
        // clears and refills from the same snapshot.
        if (!published.isEmpty()) {
            serverNews().clear();
            serverNews().addAll(published);
        }
        if (defaultBranchName != null) {
            defaultBranch().addProperty("name", defaultBranchName);
        }
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void theListLoadsPageByPageShowsPictureTitleDateFiltersAndReloadsOnPull() {
        // Twelve is the full default-branch list for Tambov, so awaitLoaded returns only after
        // every page has arrived.
        NewMainActivity activity = openNews(Regions.TAMBOV, 12);
        RecyclerView list = list(activity);
        assertEquals(Arrays.asList(NEWS_14, "20 мая 2024"), texts(list, 0));
        assertEquals(Arrays.asList(NEWS_13, "17 мая 2024"), texts(list, 1));
        ImageView picture = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.news_image_view);
        // Pictures arrive through a timed loader, so this waits with the clock running rather than
        // with a plain idle.
        awaitPicture(picture);

        // The uppercase query is expected to match titles written in lower case, leaving exactly
        // two rows.
        type(activity, "ОТКРЫТ");
        AppHost.await("the matching news", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("Тестовая новость 10: день открытых дверей", texts(list, 0).get(0));
        assertEquals("Тестовая новость 1: открытие сайта", texts(list, 1).get(0));

        // Keeping the filtered adapter lets the test prove that the pull installed a fresh one;
        // the search field is expected to be empty afterwards.
        RecyclerView.Adapter<?> filtered = list.getAdapter();
        AppHost.pull(root(activity).findViewById(R.id.news_swipe_refresh));
        awaitLoaded(activity, 12);
        assertTrue(list.getAdapter() != filtered);
        assertEquals("", ((EditText) root(activity).findViewById(R.id.searchEdit)).getText().toString());
    }

    @Test
    public void choosingABranchStoresItAndLoadsItsNewsFirst() {
        NewMainActivity activity = openNews(Regions.TAMBOV, 12);
        Spinner branches = root(activity).findViewById(R.id.mfcDropDownList);
        assertEquals(Arrays.asList("Выберите МФЦ", "ТОГКУ “МФЦ”", "Филиал «Заречный» (тест)",
                "Филиал «Лесной» (тест)"), AppHost.items(branches));

        RecyclerView.Adapter<?> before = list(activity).getAdapter();
        // Position 2 is the second real branch, after the placeholder at 0; its id 7 must already
        // be stored after one idle, before the reload is awaited.
        branches.setSelection(2);
        AppHost.idle();
        assertEquals(7, PreferenceManager.getDefaultSharedPreferences(activity).getInt(STORED_BRANCH, -1));
        AppHost.await("a new load", () -> list(activity).getAdapter() != before);
        // That branch's list holds 14 items, with two other items ahead of NEWS_14, which moves to
        // row 2.
        awaitLoaded(activity, 14);
        assertEquals("Тестовая новость 12: открытие ТОСП Полевой", texts(list(activity), 0).get(0));
        assertEquals("Тестовая новость 7: выездное обслуживание", texts(list(activity), 1).get(0));
        assertEquals(NEWS_14, texts(list(activity), 2).get(0));
        assertEquals(2, branches.getSelectedItemPosition());
    }

    @Test
    public void aNewsItemShowsItsContentWithImagesAndLinksAndBackReturns() {
        NewMainActivity activity = openNews(Regions.TAMBOV, 12);
        // Row 0 is NEWS_14, so the details screen is checked against that title and its body text.
        tapRow(list(activity), 0);
        assertTrue(MainScreenTest.shown(activity) instanceof NewsDetailsFragment);
        View root = root(activity);
        TextView body = root.findViewById(R.id.news_details_info);
        AppHost.await("the news item", () -> body.getText().length() > 0);
        assertEquals(NEWS_14, ((TextView) root.findViewById(R.id.news_details_title)).getText().toString());
        assertEquals("20 мая 2024", ((TextView) root.findViewById(R.id.news_details_date)).getText().toString());
        assertTrue(body.getText().toString().startsWith("Тестовый текст: офисы работают по обычному графику."));
        awaitPicture(root.findViewById(R.id.news_details_image));

        Spanned text = (Spanned) body.getText();
        Drawable inline = text.getSpans(0, text.length(), ImageSpan.class)[0].getDrawable();
        // Polls with the clock running until the span's drawable reports level 1 and a non-zero
        // width.
        awaitWithClock("the inline image", () -> inline.getLevel() == 1 && inline.getBounds().width() > 0);
        assertTrue(body.getMovementMethod() instanceof LinkMovementMethod);
        // Clicking the first link span must start an activity whose data is the link target; it is
        // read from the application's started-activity queue.
        text.getSpans(0, text.length(), URLSpan.class)[0].onClick(body);
        assertEquals("http://mfc.test.example", shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getDataString());

        root.findViewById(R.id.backButton).performClick();
        AppHost.idle();
        assertTrue(MainScreenTest.shown(activity) instanceof NewsPageFragment);
    }

    @Test
    public void newTitlesSinceTheLastLoadShowOnTheBadgeUntilALoadFindsNone() {
        // With the two newest items removed, the first load sees ten, so their return counts as
        // two new titles.
        unpublish(n -> n.get("id").getAsString().equals("1014") || n.get("id").getAsString().equals("1013"));
        NewMainActivity activity = openNews(Regions.TAMBOV, 10);
        // When a load finds nothing new, no badge view exists at all; a hidden badge would not
        // pass this check.
        assertNull(activity.findViewById(R.id.notifications_badge));

        // Puts the two items back on the server from the snapshot that unpublish took.
        publishAgain();
        AppHost.pull(root(activity).findViewById(R.id.news_swipe_refresh));
        awaitLoaded(activity, 12);
        TextView badge = activity.findViewById(R.id.notifications_badge);
        assertTrue(badge.isShown());
        assertEquals("2", badge.getText().toString());
        // The badge is expected inside the News tab's menu item view.
        assertSame(badge, activity.findViewById(R.id.news_page).findViewById(R.id.notifications_badge));

        // A second load with no new titles removes the badge view again.
        AppHost.pull(root(activity).findViewById(R.id.news_swipe_refresh));
        awaitLoaded(activity, 12);
        assertNull(activity.findViewById(R.id.notifications_badge));
    }

    @Test
    public void theBackgroundRefreshReloadsTheTabsOutOfViewEveryPeriod() {
        NewMainActivity activity = openNews(Regions.TAMBOV, 12);
        // The other tabs are found by their fragment tags, since neither is the screen that shown
        // returns.
        Spinner services = tab(activity, "services").findViewById(R.id.mfcDropDownList);
        Spinner departments = tab(activity, "department").findViewById(R.id.departments_fragment_mfc_spinner);
        AppHost.await("the other tabs loaded", () -> services.getAdapter() != null && departments.getAdapter() != null);
        // Adapter identities stand for loads: each reload installs a new adapter, so comparing
        // references tells which tabs were refreshed.
        Object news = list(activity).getAdapter(), servicesBefore = services.getAdapter();
        Object departmentsBefore = departments.getAdapter();

        // The first period reloads services and departments but must leave news, the tab in view,
        // untouched.
        elapsePeriod(activity.updater);
        AppHost.await("the services and departments reloaded", () -> services.getAdapter() != servicesBefore
                && departments.getAdapter() != departmentsBefore);
        assertSame(news, list(activity).getAdapter());

        // After switching to Services, the next period must reload news and leave the services
        // list, now in view, alone.
        activity.findViewById(R.id.services).performClick();
        AppHost.idle();
        Object servicesInView = services.getAdapter();
        elapsePeriod(activity.updater);
        AppHost.await("the news reloaded", () -> list(activity).getAdapter() != news);
        awaitLoaded(activity, 12);
        assertSame(servicesInView, services.getAdapter());
    }

    // ---------------------------------------------------------------- rules and branches

    /** Outside Tambov there is no branch choice: every news item, all branches, page by page. */
    @Test
    public void otherRegionsListEveryBranchesNewsWithoutAChoice() {
        // Belgorod lists 14 items across all branches, and its branch spinner is GONE.
        NewMainActivity activity = openNews(Regions.BELGOROD, 14);
        assertEquals(View.GONE, root(activity).findViewById(R.id.mfcDropDownList).getVisibility());
        assertEquals("Тестовая новость 12: открытие ТОСП Полевой", texts(list(activity), 2).get(0));
    }

    /** Fewer news than one page are listed too (the short-list branch). */
    @Test
    public void fewerNewsThanAPageAreListed() {
        // Removing every id up to 1009 leaves five items on the server.
        unpublish(n -> Integer.parseInt(n.get("id").getAsString()) <= 1009);
        NewMainActivity activity = openNews(Regions.BELGOROD, 5);
        assertEquals(NEWS_14, texts(list(activity), 0).get(0));
        assertEquals("Тестовая новость 10: день открытых дверей", texts(list(activity), 4).get(0));
    }

    /** Tapping the News tab while a news item still loads: the list shows, nothing fails. */
    @Test
    public void leavingANewsItemWhileItLoads() {
        NewMainActivity activity = openNews(Regions.TAMBOV, 12);
        // Held requests keep the item's content from arriving until after the tab switch, so the
        // late response lands on a screen already left.
        AppHost.holdRequests();
        tapRow(list(activity), 0);
        assertTrue(MainScreenTest.shown(activity) instanceof NewsDetailsFragment);
        activity.findViewById(R.id.news_page).performClick();
        AppHost.idle();
        AppHost.releaseRequests();
        assertTrue(MainScreenTest.shown(activity) instanceof NewsPageFragment);
    }

    /** A branch list without the default branch's name: a reload lists the default branch's news still. */
    @Test
    public void aBranchListWithoutTheDefaultNameStillReloads() {
        // AppHost.server is called before the server data is read or edited, as unpublish also
        // does.
        AppHost.server();
        // The original name is kept so publishAgain can restore it after the test.
        defaultBranchName = defaultBranch().get("name").getAsString();
        defaultBranch().addProperty("name", "МФЦ (переименован)");
        NewMainActivity activity = openNews(Regions.TAMBOV, 12);
        Spinner branches = root(activity).findViewById(R.id.mfcDropDownList);
        // Four entries: the placeholder plus three branches, none of them with the default
        // branch's original name.
        AppHost.await("the branch list", () -> branches.getCount() == 4);
        AppHost.pull(root(activity).findViewById(R.id.news_swipe_refresh));
        awaitLoaded(activity, 12);
        assertEquals(NEWS_14, texts(list(activity), 0).get(0));
    }

    /** Choosing the placeholder again forgets the branch and lists the default branch alone. */
    @Test
    public void choosingThePlaceholderForgetsTheBranch() {
        NewMainActivity activity = openNews(Regions.TAMBOV, 12);
        Spinner branches = root(activity).findViewById(R.id.mfcDropDownList);
        branches.setSelection(2);
        AppHost.idle();
        awaitLoaded(activity, 14);
        RecyclerView.Adapter<?> before = list(activity).getAdapter();
        branches.setSelection(0);
        AppHost.idle();
        // Reading with 7 as the fallback proves that -1 was actually written; a missing key would
        // return 7.
        assertEquals(-1, PreferenceManager.getDefaultSharedPreferences(activity).getInt(STORED_BRANCH, 7));
        AppHost.await("a new load", () -> list(activity).getAdapter() != before);
        awaitLoaded(activity, 12);
        assertEquals(NEWS_14, texts(list(activity), 0).get(0));
    }

    // ---------------------------------------------------------------- the user's and the host's part

    private static NewMainActivity openNews(Regions region, int count) {
        // Every test enters News the same way: the main screen for the region, a tap on the tab,
        // then a wait for the given count.
        NewMainActivity activity = AppHost.startMain(region);
        activity.findViewById(R.id.news_page).performClick();
        AppHost.idle();
        awaitLoaded(activity, count);
        return activity;
    }

    /** Waits for a whole load: its last page listed and its throbbers gone. */
    private static void awaitLoaded(NewMainActivity activity, int count) {
        // The count alone could match while a throbber still shows; waiting for both throbbers too
        // keeps later assertions from running mid-load.
        View root = tab(activity, "news");
        AppHost.await(count + " news", () -> list(activity).getAdapter().getItemCount() == count
                && root.findViewById(R.id.newsPageThrobber).getVisibility() == View.GONE
                && root.findViewById(R.id.news_sub_load_throbber).getVisibility() == View.GONE);
    }

    private static View root(NewMainActivity activity) {
        // Takes whichever fragment is on top, so after a row tap this is the details screen, and
        // otherwise the news tab.
        return MainScreenTest.shown(activity).getView();
    }

    private static View tab(NewMainActivity activity, String tag) {
        // With no fragment under that tag, this fails with a NullPointerException.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment.getView();
    }

    private static RecyclerView list(NewMainActivity activity) {
        // Always the news tab's list, even when another screen is on top.
        return tab(activity, "news").findViewById(R.id.news_recycler_view);
    }

    private static List<String> texts(RecyclerView list, int row) {
        // Idles first so the rows bound after the last change exist; the tall screen set in Config
        // lets the tested rows be laid out, since findViewHolderForAdapterPosition returns null
        // for rows that are not.
        AppHost.idle();
        return AppHost.shownTexts(list.findViewHolderForAdapterPosition(row).itemView);
    }

    private static void tapRow(RecyclerView list, int row) {
        AppHost.idle();
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        AppHost.idle();
    }

    private static void type(NewMainActivity activity, String text) {
        ((EditText) root(activity).findViewById(R.id.searchEdit)).setText(text);
        AppHost.idle();
    }

    private static void awaitPicture(ImageView view) {
        awaitWithClock("the picture", () -> view.getDrawable() != null);
    }

    /** As AppHost.await, letting the clock run too: the picture loader hands results on in timed batches. */
    private static void awaitWithClock(String what, BooleanSupplier condition) {
        AppHost.await(what, () -> {
            // Each poll moves the main looper 100 ms ahead, so timed deliveries come due between
            // checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** Takes news off the replacement server, as not yet published; they come back after the test. */
    private void unpublish(Predicate<JsonObject> which) {
        AppHost.server();
        // The snapshot is taken before the removal so that publishAgain can restore the full list.
        published.addAll(serverNews());
        serverNews().removeIf(which);
    }

    /** The replacement server's first news branch, the default one. */
    private static JsonObject defaultBranch() {
        JsonObject data = AppHost.serverField("data");
        // Index 0 of newsFilials is the default branch that the rename test edits.
        return data.getAsJsonArray("newsFilials").get(0).getAsJsonObject();
    }

    private static List<JsonObject> serverNews() {
        return AppHost.serverField("news");
    }

    /**
     * Lets Constants.updatePeriodMS pass for the updater's three timers: runs the task each one has
     * scheduled at that period, as its timer thread would. java.util.Timer keeps its queue private
     * and the module closed to reflection, so the fields are read through sun.misc.Unsafe.
     */
    private static void elapsePeriod(FragmentsDataUpdater updater) {
        try {
            Class<?> type = Class.forName("sun.misc.Unsafe");
            Field theUnsafe = type.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            Object unsafe = theUnsafe.get(null);
            Method offset = type.getMethod("objectFieldOffset", Field.class);
            Method object = type.getMethod("getObject", Object.class, long.class);
            Method integer = type.getMethod("getInt", Object.class, long.class);
            Method number = type.getMethod("getLong", Object.class, long.class);
            // Each of the three timers is expected to hold exactly one task, repeating at the
            // update period.
            for (String name : new String[]{"newsTimer", "servicesTimer", "departmentsTimer"}) {
                Field field = FragmentsDataUpdater.class.getDeclaredField(name);
                field.setAccessible(true);
                Timer timer = (Timer) field.get(updater);
                // Reads Timer's private queue field by its offset, then that queue's own task
                // array and size the same way.
                Object queue = object.invoke(unsafe, timer, offset.invoke(unsafe, Timer.class.getDeclaredField("queue")));
                TimerTask[] tasks = (TimerTask[]) object.invoke(unsafe, queue,
                        offset.invoke(unsafe, queue.getClass().getDeclaredField("queue")));
                int size = (int) integer.invoke(unsafe, queue, offset.invoke(unsafe, queue.getClass().getDeclaredField("size")));
                // The task array is filled from index 1, so when size is 1 the one scheduled task
                // is tasks[1].
                assertEquals(name, 1, size);
                assertEquals(name, (long) Constants.updatePeriodMS, number.invoke(unsafe, tasks[1],
                        offset.invoke(unsafe, TimerTask.class.getDeclaredField("period"))));
                // Runs the task on the test thread, not the timer thread; callers then poll with
                // AppHost.await for the reloads it starts.
                tasks[1].run();
            }
        } catch (ReflectiveOperationException e) {
            // Any failed reflective lookup becomes a test failure.
            throw new AssertionError(e);
        }
    }
}
