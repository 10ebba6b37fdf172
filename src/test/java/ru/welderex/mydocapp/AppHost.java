package ru.welderex.mydocapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import ru.welderex.mydocapp.common.Regions;
import stubserver.StubServer;

/**
 * Plays the host's part for the tests and the start: the replacement server, the stored region,
 * launching the app and starting each activity it asks for, as Android would.
 */
public final class AppHost {

    private static String server;

    /** The background work of the app's tasks while a slow network holds it (holdRequests). */
    private static final List<Runnable> held = new ArrayList<>();

    private AppHost() {
    }

    /** Starts the replacement server once and points the app at it. */
    public static synchronized String server() {
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }
        System.setProperty("mydocapp.server", server);
        return server;
    }

    /** Stores the region, as the region choice of an earlier start did. */
    public static void storeRegion(Regions region) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("ru.welderex.mydoc.current_selected_state_pref", region.toString()).commit();
    }

    /** Launches the app from its launcher activity and returns the screen it ends on. */
    public static Activity launch() {
        installProviders();
        return follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    /** Creates the content providers the manifest declares, as Android does at a process start. */
    @SuppressWarnings("unchecked")
    private static void installProviders() {
        try {
            Application app = RuntimeEnvironment.getApplication();
            for (ProviderInfo provider : app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name))
                        .create(provider);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A later start: the region is stored, the app opens its main screen. */
    public static NewMainActivity startMain(Regions region) {
        server();
        storeRegion(region);
        return (NewMainActivity) launch();
    }

    /**
     * Signs in through the app's own login screen from the guest main page. The test plays the
     * browser's part only: it follows the login page to its redirect and reports that redirect
     * through the WebView client's onPageStarted.
     */
    public static void signIn(NewMainActivity activity, String login) {
        reportRedirect(activity, loginRedirect(activity, login));
        await("the signed-in main page", () -> activity.findViewById(R.id.userFIOtxt) != null
                && activity.findViewById(R.id.userFIOtxt).isShown());
    }

    /** Opens the login form from the guest page and returns the redirect the login page answers. */
    public static String loginRedirect(NewMainActivity activity, String login) {
        activity.findViewById(R.id.main_page_login_btn).performClick();
        idle();
        WebView webView = activity.findViewById(R.id.esia_login_webview);
        return browse(shadowOf(webView).getLastLoadedUrl() + "&login=" + login);
    }

    /** The browser reports the page it starts to load, as the WebView does. */
    public static void reportRedirect(NewMainActivity activity, String redirect) {
        WebView webView = activity.findViewById(R.id.esia_login_webview);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, redirect, null);
        idle();
    }

    /**
     * The pull gesture: calls the listener the app set on the layout, as the layout does once its
     * spinner has settled on a drawn frame, which Robolectric does not draw.
     */
    public static void pull(SwipeRefreshLayout layout) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /** The browser's part: opens the login page and returns where it redirects. */
    public static String browse(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(false);
            connection.getResponseCode();
            return connection.getHeaderField("Location");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts each activity the app has asked for, in order, and returns the last one. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity current) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null) {
            try {
                Class<? extends Activity> type =
                        (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                current = Robolectric.buildActivity(type, next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        return current;
    }

    /** A finger's tap at the middle of the view, dispatched to its window as the screen would. */
    public static void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        AppHost.idle();
    }

    /** A private field of the running replacement server, for a test that changes what it serves. */
    public static <T> T serverField(String name) {
        return ReflectionHelpers.getField(ReflectionHelpers.getStaticField(StubServer.class, "running"), name);
    }

    /** The system closes the activity, as when the app is swept away: pause, stop, destroy. */
    public static void close(Activity activity) {
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(activity), "controller");
        controller.pause().stop().destroy();
    }

    /** Waits until the background requests have ended and their results are handled. */
    public static void awaitRequests() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        await("the requests", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        idle();
    }

    /** A slow network: the app's background tasks wait until releaseRequests. */
    public static void holdRequests() {
        held.clear();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
    }

    /** The network answers: runs the held work and hands the results to the main looper. */
    public static void releaseRequests() {
        ShadowPausedAsyncTask.overrideExecutor(null);
        List<Runnable> work = new ArrayList<>(held);
        held.clear();
        work.forEach(Runnable::run);
        idle();
    }

    /** Whether the app has handed a task to the held network. */
    public static boolean requestHeld() {
        return !held.isEmpty();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, as background work lands. */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the shown TextViews (buttons included) under the view, in layout order. */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The entries a spinner offers, in order. */
    public static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            items.add(spinner.getItemAtPosition(i).toString());
        }
        return items;
    }

    /** The shown view under root whose text is the given one. */
    public static View viewWithText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = viewWithText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
