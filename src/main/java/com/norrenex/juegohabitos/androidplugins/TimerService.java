package com.norrenex.juegohabitos.androidplugins;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.format.Time;

/**
 * Accumulates running time in totalTime. time marks the instant from which the current running
 * slice is measured.
 */
public class TimerService extends Service {

    private final IBinder timerServiceBinder = new TimerServiceBinder();
    private final Time time = new Time();
    private long totalTime = 0;
    static final private String RUN = "Run";
    static final private String PAUSE = "Pause";
    static final private String STOP = "Stop";

    /**
     * Per instance, like totalTime and time, so a new instance starts stopped at zero.
     */
    private String state = STOP;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public void startTimer(){
        // Adds the slice so far if already running, then moves the mark to now, so time spent
        // paused or stopped is not counted.
        updateTotalTime();
        time.setToNow();
        state = RUN;
    }

    public void pauseTimer(){
        // Must run before state leaves RUN; afterwards the update would add nothing.
        updateTotalTime();
        state = PAUSE;
    }

    public void stopTimer(){
        updateTotalTime();
        state = STOP;
    }

    public void resetTimer(){
        // Also drops the unread running slice; the next start begins from zero.
        totalTime = 0;
        state = STOP;
    }

    public long getTotalTime(){
        updateTotalTime();
        return totalTime;
    }

    /**
     * Adds the slice since the last mark and moves the mark to now, so repeated reads never count
     * a span twice. For example, started at 10 000 ms and read at 13 500 ms, it adds 3 500, and
     * the next slice starts at 13 500.
     */
    private void updateTotalTime(){
        if(state == RUN) {
            long oldTime = time.toMillis(false);
            time.setToNow();
            long currentTime = time.toMillis(false);
            totalTime += currentTime - oldTime;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public class TimerServiceBinder extends Binder {
        TimerService getService() {
            // Return this instance of TimerService so clients can call public methods
            return TimerService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return timerServiceBinder;
    }
}
