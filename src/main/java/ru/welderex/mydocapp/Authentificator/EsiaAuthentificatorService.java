/*
 * A bound service that exposes the ESIA authenticator to the Android account system. Each bind
 * returns the binder of a newly created EsiaAuthentificator, not the one built in onCreate.
 */
package ru.welderex.mydocapp.Authentificator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class EsiaAuthentificatorService extends Service {
    EsiaAuthentificator esiaAuthentificator;

    @Override
    public void onCreate() {
        super.onCreate();
        esiaAuthentificator = new EsiaAuthentificator(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new EsiaAuthentificator(getApplicationContext()).getIBinder();
    }
}
