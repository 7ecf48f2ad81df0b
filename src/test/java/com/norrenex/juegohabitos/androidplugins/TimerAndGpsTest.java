/*
 * Checks TimerPlugin through a bound TimerService, and GPSPlugin through fixes fed to
 * Robolectric's LocationManager shadow. Robolectric's paused clock makes SystemClock.sleep move
 * time forward without waiting, so timer readings come out in exact milliseconds. Positions are
 * placed a given number of metres north of the equator, so the expected distances are simple
 * differences.
 */
package com.norrenex.juegohabitos.androidplugins;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimerAndGpsTest {
    /** Metres per degree of latitude at the equator. */
    private static final double METRES_PER_DEGREE = 110574;

    private Activity activity;
    private LocationManager locationManager;
    /**
     * The shared plugin object. setUp seeds a fresh last-known fix at 0 m and then gives it each
     * test's activity.
     */
    private final GPSPlugin gps = GPSPlugin.instance();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // The fix is seeded before setContext, so the plugin can start from latitude 0 before any
        // new fix arrives.
        shadowOf(locationManager).setLastKnownLocation(GPS_PROVIDER, fixAt(0));
        gps.setContext(activity);
    }

    private static Location fixAt(double metresNorth) {
        Location location = new Location(GPS_PROVIDER);
        // For example, 50 m gives 50 / 110574 ≈ 0.000452 degrees. The 0.05 m tolerances absorb the
        // gap to Location's ellipsoid distance.
        location.setLatitude(metresNorth / METRES_PER_DEGREE);
        location.setLongitude(0);
        // The fix is stamped with the current elapsed time, so each one is newer than the one
        // before.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    private void move(double metresNorth) {
        // Sleeping first puts each fix one second after the previous one.
        SystemClock.sleep(1000);
        shadowOf(locationManager).simulateLocation(fixAt(metresNorth));
        // Delivers the queued location update to the plugin's listener before the test reads from
        // it.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void timerCountsOnlyRunningTime() {
        Intent intent = new Intent(activity, TimerService.class);
        // Routes bindService for this intent to a TimerService created here, so TimerPlugin can
        // bind in its constructor.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(activity, TimerService.class),
                Robolectric.setupService(TimerService.class).onBind(intent));
        TimerPlugin timer = new TimerPlugin(activity);
        // Runs the service connection callback, so the timer is bound before startTimer.
        shadowOf(getMainLooper()).idle();

        timer.startTimer();
        SystemClock.sleep(2000);
        // A separately created service reads 0. Elapsed time lives in the instance that was bound.
        assertEquals(0, Robolectric.setupService(TimerService.class).getTotalTime());
        timer.pauseTimer();
        SystemClock.sleep(1000);
        timer.startTimer();
        SystemClock.sleep(1000);
        // 2000 ms running, plus 1000 ms paused (not counted), plus 1000 ms running, gives 3000.
        assertEquals(3000, timer.getTime());
        timer.stopTimer();
        SystemClock.sleep(1000);
        // After stopTimer, further sleeping adds nothing.
        assertEquals(3000, timer.getTime());
        timer.resetTimer();
        assertEquals(0, timer.getTime());
    }

    @Test
    public void positionSeedsFromLastFixAndFollowsNewOnes() {
        assertEquals(0, gps.getLocation().getLatitude(), 0);
        move(50);
        assertEquals(50 / METRES_PER_DEGREE, gps.getLocation().getLatitude(), 1e-12);
    }

    @Test
    public void distanceAddsOnlyWhileRunning() {
        gps.restartPath();
        // The first move measures from the seeded fix at 0 m. The next adds 32.5 − 12.5 = 20, for
        // a total of 32.5.
        move(12.5);
        assertEquals(12.5, gps.getCurrentDistance(), 0.05);
        move(32.5);
        assertEquals(32.5, gps.getCurrentDistance(), 0.05);

        gps.stopActivity();
        move(100);
        // While stopped, the jump from 32.5 to 100 adds nothing.
        assertEquals(32.5, gps.getCurrentDistance(), 0.05);
        gps.startActivity();
        move(110);
        // After startActivity, only 110 − 100 = 10 is added: 32.5 + 10 = 42.5.
        assertEquals(42.5, gps.getCurrentDistance(), 0.05);

        gps.setCurrentDistance(5);
        assertEquals(5, gps.getCurrentDistance(), 0);

        // An old cached fix, far from the last one that came in.
        shadowOf(locationManager).setLastKnownLocation(GPS_PROVIDER, fixAt(-1000));
        gps.restartPath();
        move(120);
        // 120 − 110 = 10, so the new path measures from the last fix received, not from the cached
        // fix 1,120 m away.
        assertEquals(10, gps.getCurrentDistance(), 0.05);
    }

    @Test
    public void stoppedServiceTakesNoFurtherFix() {
        gps.stopLocationService();
        move(50);
        // The 50 m fix is not delivered after stopLocationService, so the position stays at the
        // seeded 0.
        assertEquals(0, gps.getLocation().getLatitude(), 0);
    }
}
