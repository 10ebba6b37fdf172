/*
 * Periodically refreshes the news, services and departments fragments while the user is on another
 * item. Each create...Updater call starts its own Timer, which first fires after updatePeriodMS
 * and then every updatePeriodMS. On each tick it hands a check to UpdateDataTimerTask, which runs
 * it on a worker thread, and the check posts the fragment's refresh to runningActivity's UI
 * thread. The shared lastClickedItem is written only by onReceive and decides whether a refresh
 * happens: it must be non-null and differ from the fragment's own menu id. This receiver must be
 * registered for the updateLastClickedItem action, otherwise no refresh ever runs. The matching
 * stop method ends each timer.
 */
package ru.welderex.mydocapp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

import ru.welderex.mydocapp.PageFragments.DepartmentsFragment;
import ru.welderex.mydocapp.PageFragments.NewsPageFragment;
import ru.welderex.mydocapp.PageFragments.ServicesFragment;

public class FragmentsDataUpdater extends BroadcastReceiver
{
    private Context mContext;
    private Activity runningActivity;
    public String updateLastClickedItemName = "update_last_clicked_item";
    /**
     * onReceive writes this field and timer worker threads read it, hence volatile. It stays null
     * until the first broadcast arrives, and while null it blocks every refresh.
     */
    private volatile Integer lastClickedItem;
    private Timer newsTimer;
    private Timer servicesTimer;
    private Timer departmentsTimer;

    public FragmentsDataUpdater(Context context, Activity runningActivity)
    {
        mContext = context;
        this.runningActivity = runningActivity;
    }
    public void createNewsUpdater(NewsPageFragment fragment)
    {
        TimerTask newsTimerTask = new UpdateDataTimerTask(new Runnable() {
            @Override
            public void run()
            {
                // Example: after a broadcast with the services id, this check passes and news
                // reloads on the next tick; a later broadcast with R.id.news_page stops it. The
                // Integer is unboxed for the comparison.
                if(lastClickedItem != null && lastClickedItem != R.id.news_page)
                {
                    // The check runs on a worker thread, but fragment views may only be touched on
                    // the UI thread, so the update is posted there.
                    runningActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            fragment.update(fragment.getView());
                            Log.d("News updated","Фрагмент с новостями обновлен");
                        }
                    });
                }
            }
        });
        // A new Timer is made on every call because a cancelled Timer cannot schedule tasks again.
        newsTimer = new Timer();
        newsTimer.scheduleAtFixedRate(newsTimerTask, Constants.updatePeriodMS, Constants.updatePeriodMS);
    }
    public void createServicesUpdater(ServicesFragment fragment)
    {
        TimerTask servicesTimerTask = new UpdateDataTimerTask(new Runnable() {
            @Override
            public void run() {
                if(lastClickedItem != null && lastClickedItem != R.id.services)
                {
                    runningActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            fragment.runLoad();
                            Log.d("Services updated","Фрагмент с услугами обновлен");
                        }
                    });
                }
            }
        });
        servicesTimer = new Timer();
        servicesTimer.scheduleAtFixedRate(servicesTimerTask, Constants.updatePeriodMS, Constants.updatePeriodMS);
    }
    public void createDepartmentsUpdater(DepartmentsFragment fragment)
    {
        TimerTask departmentsTimerTask = new UpdateDataTimerTask(new Runnable() {
            @Override
            public void run() {
                if(lastClickedItem != null && lastClickedItem != R.id.departments)
                {
                    runningActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            fragment.loadData();
                            Log.d("Departments updated","Фрагмент с отделениями обновлен");
                        }
                    });
                }
            }
        });
        departmentsTimer = new Timer();
        departmentsTimer.scheduleAtFixedRate(departmentsTimerTask, Constants.updatePeriodMS, Constants.updatePeriodMS);
    }

    public void stopNewsUpdater()
    {
        // The null check covers a stop called before the matching create. cancel lets a running
        // task finish and then ends the timer thread; purge drops the cancelled tasks from the
        // queue.
        if(newsTimer!=null) {
            newsTimer.cancel();
            newsTimer.purge();
        }
    }
    public void stopServicesUpdater()
    {
        if(servicesTimer!=null) {
            servicesTimer.cancel();
            servicesTimer.purge();
        }
    }
    public void stopDepartmentsTimer()
    {
        if(departmentsTimer != null)
        {
            departmentsTimer.cancel();
            departmentsTimer.purge();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Integer clickedItem; String action = intent.getAction();
        if(Constants.updateLastClickedItem.equals(action))
        {
            // A missing extra reads as 0, and both branches below then store that value. Since 0
            // is non-null and Android resource ids are never 0, all three fragments refresh on
            // their next tick.
            clickedItem = intent.getIntExtra(updateLastClickedItemName, 0);
            if (clickedItem != 0 )
            {
                lastClickedItem = clickedItem;
            }else
            {
                lastClickedItem = 0;
            }
        }
    }
}
