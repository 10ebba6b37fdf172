/*
 * Keeps each Timer tick short by running the given Runnable on a fresh thread. A tick is skipped
 * while the previous run is still alive, so runs never overlap.
 */
package ru.welderex.mydocapp;

import java.util.TimerTask;

public class UpdateDataTimerTask extends TimerTask
{
    /**
     * Starts as an unstarted thread, whose isAlive() is false, so the first tick always runs.
     */
    Thread runningThread = new Thread();
    Runnable taskRunnable;

    public UpdateDataTimerTask(Runnable taskRunnable)
    {
        this.taskRunnable = taskRunnable;
    }

    @Override
    public void run() {

        if(taskRunnable != null && !(runningThread.isAlive()))
        {
            runningThread = new Thread(taskRunnable);
            runningThread.start();
        }
    }
}
