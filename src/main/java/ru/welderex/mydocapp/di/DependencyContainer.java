/*
 * Holds the objects shared across the app: the application context, default SharedPreferences, the
 * current region and its holder, a single-threaded executor and the configured app lock manager.
 * The constructor restores the region from preferences and sets up locking once. setRegion later
 * replaces the region and its holder together. Activities reach the instance through
 * getDependencyContainer, which requires the application to be MyDocApp.
 */
package ru.welderex.mydocapp.di;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.HandlerThread;
import android.preference.PreferenceManager;

import androidx.fragment.app.FragmentActivity;

import com.github.omadahealth.lollipin.lib.managers.LockManager;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import ru.welderex.mydocapp.common.CustomPinActivity;
import ru.welderex.mydocapp.common.RegionHolder;
import ru.welderex.mydocapp.common.RegionType;
import ru.welderex.mydocapp.common.Regions;

public class DependencyContainer {

    private HandlerThread handlerThread; //TODO необходим ли?
    private final Application context;
    private final SharedPreferences preferences;
    /**
     * Volatile so that a thread reading the holder sees the latest one assigned by setRegion
     * without extra locking.
     */
    private volatile RegionHolder regionHolder;

    private Regions currentRegion = null;

    private final Executor serialExecutor;
    private final LockManager<CustomPinActivity> lockManager;

    /**
     * A null activity raises IllegalStateException; an application that is not a MyDocApp fails
     * with ClassCastException at the cast.
     */
    public static DependencyContainer getDependencyContainer(FragmentActivity activity) {

        if (activity == null) {
            throw new IllegalStateException();
        }

        return ((MyDocApp)activity.getApplication()).getDependencyContainer();
    }

    public DependencyContainer(Application context) {

        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // "null_region" is the fallback passed to Regions.fromString when the key has never been
        // written.
        String region = preferences.getString("ru.welderex.mydoc.current_selected_state_pref", "null_region");
        currentRegion = Regions.fromString(region);

        this.regionHolder = RegionHolder.make(RegionType.make(currentRegion));

        // One worker thread, so tasks given out through getSerialExecutor run one at a time in the
        // order they are submitted.
        serialExecutor = Executors.newSingleThreadExecutor();

        lockManager = LockManager.getInstance();
        // Lock setup happens only here: CustomPinActivity is registered as the lock screen, the
        // background-only timeout flag is set, and the timeout is 3000.
        lockManager.enableAppLock(context, CustomPinActivity.class);
        lockManager.getAppLock().setOnlyBackgroundTimeout(true);
        lockManager.getAppLock().setTimeout(3000L);
    }

    public void setRegion(Regions region) {

        // The holder and currentRegion are replaced. The stored preference keeps its earlier value.
        currentRegion = region;
        regionHolder = RegionHolder.make(RegionType.make(region));
    }

    /**
     * Returns the region read from preferences at construction, or the one set since by setRegion.
     */
    public Regions getRegion() {

        return currentRegion;
    }

    public RegionHolder getRegionHolder() {

        return regionHolder;
    }

    public SharedPreferences getPreferences() {

        return preferences;
    }

    public Executor getSerialExecutor() {

        return serialExecutor;
    }

    public Context getContext() {

        return context;
    }

    public LockManager<CustomPinActivity> getLockManager() {

        return lockManager;
    }
}
