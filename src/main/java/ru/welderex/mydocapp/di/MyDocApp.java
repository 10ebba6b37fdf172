package ru.welderex.mydocapp.di;

import android.app.Application;

/**
 * Holds the one DependencyContainer of the process. It is made on first use, by the first screen
 * after the splash, so it reads the region stored at that time.
 */
public class MyDocApp extends Application {

    private DependencyContainer dependencyContainer;

    public synchronized DependencyContainer getDependencyContainer() {

        if (dependencyContainer == null) {
            dependencyContainer = new DependencyContainer(this);
        }
        return dependencyContainer;
    }
}
