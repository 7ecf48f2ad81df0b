/*
 * Plays the Unity player's part end to end and prints one line per job, with no assertions. The
 * steps follow one another: timer, GPS, sign-in through a resolution screen, achievements,
 * leaderboards, events, quests, gifts and requests, the inbox, then saved games. Later steps
 * depend on earlier ones. Sign-in must succeed before the Games calls, the inbox must be filled
 * before showInbox, and AsyncTask must run inline before the saves. Results of screens are played
 * back by calling onActivityResult on the activity directly.
 */
package com.norrenex.juegohabitos.androidplugins;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.quest.Milestone;
import com.google.android.gms.games.quest.Quest;
import com.google.android.gms.games.request.GameRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The start: does the Unity player's part under Robolectric and prints what each job gives. */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    /** The Unity player's Activity, which hands the screens' results back to the plug-in. */
    public static class UnityPlayerActivity extends Activity {
        /**
         * Only two request codes are acted on, and only with RESULT_OK. Any other code or result
         * is dropped.
         */
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            GooglePlayServicesPlugin games = GooglePlayServicesPlugin.instance();
            if (requestCode == GooglePlayServicesPlugin.RC_SIGN_IN && resultCode == RESULT_OK) {
                // Reconnects once the resolution screen has reported success.
                games.signIn();
            } else if (requestCode == GooglePlayServicesPlugin.SHOW_INBOX && resultCode == RESULT_OK) {
                // The inbox screen hands back the requests that the player picked: here, all of them.
                games.handleRequests(new ArrayList<>(Games.Requests.inbox));
            }
        }
    }

    private UnityPlayerActivity activity;

    private static void print(String job, Object what) {
        System.out.println(job + ": " + what);
    }

    private static String toast() {
        return "toast \"" + ShadowToast.getTextOfLatestToast() + "\"";
    }

    /**
     * Consumes the next started-for-result record. It fails with a NullPointerException when none
     * was started, so each call must follow a show call.
     */
    private String screen() {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        return started.intent.getAction() + " for result " + started.requestCode;
    }

    /**
     * Longitude stays at Location's default of 0, so only the latitude changes between fixes.
     */
    private void fix(LocationManager locations, double latitude) {
        Location location = new Location(GPS_PROVIDER);
        // The sleep comes before the time stamp, so each fix is one second newer than the last.
        SystemClock.sleep(1000);
        location.setLatitude(latitude);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(location);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void run() {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        Intent timerIntent = new Intent(activity, TimerService.class);
        // Routes the bind to a TimerService created here, as TimerAndGpsTest does.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(timerIntent,
                new ComponentName(activity, TimerService.class),
                Robolectric.setupService(TimerService.class).onBind(timerIntent));
        TimerPlugin timer = new TimerPlugin(activity);
        shadowOf(getMainLooper()).idle();
        timer.startTimer();
        SystemClock.sleep(3000);
        // Expected to print 3000 ms, because the paused clock moves exactly by the sleep.
        print("Timer", timer.getTime() + " ms");

        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // This fix arrives before GPSPlugin is given a context.
        fix(locations, 40.4168);
        GPSPlugin gps = GPSPlugin.instance();
        gps.setContext(activity);
        fix(locations, 40.4170);
        print("Position", gps.getLocation());
        // A new path, measured from the last fix at 40.4170.
        gps.restartPath();
        fix(locations, 40.4172);
        fix(locations, 40.4174);
        // Two steps of 0.0002 degrees of latitude each, about 44 m in all at this latitude.
        print("Distance", gps.getCurrentDistance() + " m");
        gps.stopLocationService();
        fix(locations, 40.4180);
        // The 40.4180 fix is not taken after stopLocationService, so 40.4174 is printed.
        print("Stop, latitude kept", gps.getLocation().getLatitude());

        GooglePlayServicesPlugin games = GooglePlayServicesPlugin.instance();
        // With a resolution, signIn starts this intent sender for RC_SIGN_IN instead of
        // connecting.
        GoogleApiClient.failure = new ConnectionResult(
                PendingIntent.getActivity(activity, 0, new Intent("sign-in"), PendingIntent.FLAG_IMMUTABLE));
        games.setContext(activity);
        games.signIn();
        print("Sign-in failed", toast() + ", resolution for result "
                + shadowOf(activity).getLastIntentSenderRequest().requestCode);
        // Cleared first, so the reconnect inside onActivityResult succeeds.
        GoogleApiClient.failure = null;
        // Plays the resolution screen returning OK.
        activity.onActivityResult(GooglePlayServicesPlugin.RC_SIGN_IN, Activity.RESULT_OK, null);
        print("Signed in", games.isSignedIn() + ", " + toast());

        games.unlockAchievement("first-walk");
        games.incrementAchievement("hundred-walks", 3);
        games.showAchievementsUI();
        print("Achievements", Games.Achievements.unlocked + " " + Games.Achievements.steps + ", " + screen());
        games.submitScore("longest-walk", 1200);
        games.showLeadersBoardUI();
        print("Leaderboards", Games.Leaderboards.scores + ", " + screen());
        games.submitEvent("walk-done", 1);
        print("Events", Games.Events.counts);
        games.showQuests();
        // Plays a quest completion through the listener the plugin registered. The plugin claims
        // day-7.
        Games.Quests.listener.onQuestCompleted(new Quest("walk-week", new Milestone("day-7", new byte[0])));
        print("Quests", screen() + ", claimed " + Games.Quests.claimed);
        games.showGiftsUI();
        String gifts = screen();
        games.showRequestsUI();
        print("Sending", gifts + ", " + screen());

        // 86,400,000 ms is one day, so this gift is still valid when it is accepted.
        Games.Requests.inbox.add(new GameRequest("gift-1", new Player("Ana"), 1, System.currentTimeMillis() + 86400000));
        games.showInbox();
        print("Inbox", screen());
        // Plays the inbox screen returning OK. Every inbox request goes to handleRequests, which
        // opens the confirmation dialog.
        activity.onActivityResult(GooglePlayServicesPlugin.SHOW_INBOX, Activity.RESULT_OK, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        print("Dialog", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the accept click before the toast and the counts are printed.
        shadowOf(getMainLooper()).idle();
        print("Accepted", toast() + ", gifts " + games.getGiftCount() + ", requests " + games.getRequestsCount());

        // Runs AsyncTask work inline on this thread, so the save has finished once the looper is
        // idle.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        games.showSelectUi();
        print("Saved games", screen());
        games.savedGamesUpdate("level=3", "walker", true);
        shadowOf(getMainLooper()).idle();
        games.loadSavedGame("walker");
        print("Loaded", games.getSavedGamesData());
        // An id that was never saved gives a failure toast and leaves the loaded data as it was.
        games.loadSavedGame("never-saved");
        print("Missing", toast());
    }
}
