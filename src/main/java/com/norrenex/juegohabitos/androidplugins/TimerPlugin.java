/*
 * Gives the host activity control of a TimerService through a bound connection. The constructor
 * binds with BIND_AUTO_CREATE, and onServiceConnected stores the service, to which each public
 * method then forwards. Binding finishes asynchronously, so mService is null until that callback
 * has run.
 */
package com.norrenex.juegohabitos.androidplugins;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class TimerPlugin {

    private Activity unityActivity;
    private TimerService mService;
    private boolean mBound = false;

    public TimerPlugin(Activity activity){
        unityActivity = activity;
        Intent intent = new Intent(activity, TimerService.class);
        unityActivity.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    public void startTimer(){
        mService.startTimer();
    }

    public void pauseTimer(){
        mService.pauseTimer();
    }

    public void stopTimer(){
        mService.stopTimer();
    }

    public void resetTimer(){
        mService.resetTimer();
    }

    public long getTime(){
        // getTotalTime adds the current slice first, so the value keeps growing while the timer
        // runs.
        return mService.getTotalTime();
    }

    /** Defines callbacks for service binding, passed to bindService() */
    private final ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // We've bound to TimerService, cast the IBinder and get the TimerService instance
            TimerService.TimerServiceBinder binder = (TimerService.TimerServiceBinder) service;
            mService = binder.getService();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // mService keeps the old reference after a disconnect; only mBound changes.
            mBound = false;
        }
    };

}
