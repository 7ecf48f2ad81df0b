/*
 * Checks the GooglePlayServicesPlugin singleton against the in-memory GoogleApiClient and Games
 * classes, under Robolectric. Each test gets a newly created activity and is signed in through an
 * ordinary connect. Every Games call the plugin makes is then read back from the public maps and
 * sets on Games. Screens are checked by their request codes, through Robolectric's record of
 * activities started for result. The static failure hook is cleared after every test, so a failing
 * sign-in cannot spill into the next test.
 */
package com.norrenex.juegohabitos.androidplugins;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.quest.Milestone;
import com.google.android.gms.games.quest.Quest;
import com.google.android.gms.games.request.GameRequest;

import org.junit.After;
import org.junit.Before;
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
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayServicesPluginTest {
    /**
     * The request code that the achievements and leaderboards screens are expected to be started
     * with.
     */
    private static final int RC_UNUSED = 5001;
    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000. The L suffix makes the product a
     * long.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private Activity activity;
    private final GooglePlayServicesPlugin plugin = GooglePlayServicesPlugin.instance();

    /**
     * With failure null, connect() succeeds at once, so every test begins signed in.
     * signedOutCallsDoNothing checks this before signing out.
     */
    @Before
    public void signIn() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.setContext(activity);
        plugin.signIn();
    }

    @After
    public void clearFailure() {
        // failure is static. Without this reset, every later sign-in in the process would fail.
        GoogleApiClient.failure = null;
    }

    /**
     * Consumes one started-for-result record per call, and gives null when none is left.
     */
    private ShadowActivity.IntentForResult nextScreen() {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void failedSignInStartsResolutionOrShowsDialog() {
        // A result that has a resolution, so sign-in should start its intent sender with
        // RC_SIGN_IN instead of showing a dialog.
        GoogleApiClient.failure = new ConnectionResult(
                PendingIntent.getActivity(activity, 0, new Intent("resolve"), PendingIntent.FLAG_IMMUTABLE));
        plugin.setContext(activity);
        plugin.signIn();
        assertFalse(plugin.isSignedIn());
        assertEquals(GooglePlayServicesPlugin.RC_SIGN_IN, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        assertEquals("Connection failed", ShadowToast.getTextOfLatestToast());

        // A result without a resolution takes the dialog path of resolveConnectionFailure. The
        // dialog message comes from the plugin.
        GoogleApiClient.failure = new ConnectionResult(null);
        plugin.signIn();
        assertEquals("You are in big trouble", dialogMessage());
        assertEquals("Connected Response for real", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signedOutCallsDoNothing() {
        assertTrue(plugin.isSignedIn());
        plugin.signOut();
        assertFalse(plugin.isSignedIn());

        // While signed out, the unlock must not reach Games.Achievements, and both show calls must
        // toast instead of opening a screen.
        plugin.unlockAchievement("signed-out");
        assertFalse(Games.Achievements.unlocked.contains("signed-out"));
        plugin.showAchievementsUI();
        assertEquals("Debes estar logueado para acceder a los logros", ShadowToast.getTextOfLatestToast());
        plugin.showLeadersBoardUI();
        assertEquals("Debes estar logueado para acceder a la tabla de puntuaciones", ShadowToast.getTextOfLatestToast());
        // Null proves that neither show call started an activity while signed out.
        assertNull(nextScreen());

        // Signing in again must restore the connected state after signOut.
        plugin.signIn();
        assertTrue(plugin.isSignedIn());
    }

    @Test
    public void achievementsScoresAndEventsReachTheServer() {
        plugin.unlockAchievement("first-walk");
        // Increments of 5 and then 3 must add up to 8. The plugin has to forward each call, not
        // keep only the last one.
        plugin.incrementAchievement("hundred-steps", 5);
        plugin.incrementAchievement("hundred-steps", 3);
        plugin.submitScore("longest-walk", 1200);
        plugin.submitEvent("walk-done", 2);

        assertTrue(Games.Achievements.unlocked.contains("first-walk"));
        assertEquals(8, (int) Games.Achievements.steps.get("hundred-steps"));
        assertEquals(1200L, (long) Games.Leaderboards.scores.get("longest-walk"));
        assertEquals(2, (int) Games.Events.counts.get("walk-done"));

        plugin.showAchievementsUI();
        // Both game screens use the same request code, RC_UNUSED.
        assertEquals(RC_UNUSED, nextScreen().requestCode);
        plugin.showLeadersBoardUI();
        assertEquals(RC_UNUSED, nextScreen().requestCode);
    }

    @Test
    public void completedQuestIsClaimedForItsMilestone() {
        plugin.showQuests();
        // The quests screen is expected to be started with request code 0.
        assertEquals(0, nextScreen().requestCode);

        // Fires the listener that the plugin registered. The plugin must then claim the quest's
        // current milestone, day-7 for walk-week.
        Games.Quests.listener.onQuestCompleted(new Quest("walk-week", new Milestone("day-7", new byte[0])));
        assertEquals("day-7", Games.Quests.claimed.get("walk-week"));
    }

    @Test
    public void giftAndRequestOpenTheSendScreen() {
        plugin.showGiftsUI();
        ShadowActivity.IntentForResult gift = nextScreen();
        assertEquals(GooglePlayServicesPlugin.SEND_GIFT_CODE, gift.requestCode);
        // The type extra follows GameRequest: 1 is a gift, and 2 (checked below) is a wish. The
        // icon must be a 48-pixel-wide bitmap.
        assertEquals(1, gift.intent.getIntExtra("type", 0));
        Bitmap icon = gift.intent.getParcelableExtra("icon");
        assertEquals(48, icon.getWidth());

        plugin.showRequestsUI();
        ShadowActivity.IntentForResult request = nextScreen();
        assertEquals(GooglePlayServicesPlugin.SEND_REQUEST_CODE, request.requestCode);
        assertEquals(2, request.intent.getIntExtra("type", 0));
    }

    @Test
    public void acceptedRequestsLeaveTheInboxAndRecount() {
        plugin.showInbox();
        assertEquals(GooglePlayServicesPlugin.SHOW_INBOX, nextScreen().requestCode);

        // An expiry of now plus DAY is still valid, and now minus DAY has already expired. This
        // lets the counts below tell the two apart.
        long now = System.currentTimeMillis();
        GameRequest gift = new GameRequest("gift", new Player("Ana"), 1, now + DAY);
        GameRequest wish = new GameRequest("wish", new Player("Luis"), 2, now + DAY);
        GameRequest laterGift = new GameRequest("later", new Player("Eva"), 1, now + DAY);
        GameRequest expiredGift = new GameRequest("expired", new Player("Eva"), 1, now - DAY);
        Games.Requests.inbox.clear();
        Games.Requests.inbox.addAll(Arrays.asList(gift, wish, laterGift, expiredGift));

        // Only gift and wish are handled. The dialog lists each one with its sender, worded by
        // type.
        plugin.handleRequests(new ArrayList<>(Arrays.asList(gift, wish)));
        assertEquals("Do you want to accept the following requests?\n\n  A gift from Ana\n  A game request from Luis\n",
                dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work that the accept click posted, before the toast and the counts are read.
        shadowOf(getMainLooper()).idle();
        assertEquals("Incoming: 1", ShadowToast.getTextOfLatestToast());
        // Only the handled requests leave the inbox. Of the two gifts left, only laterGift counts:
        // the gift count is 1, so expiredGift is not counted, and with no wish left the requests
        // count is 0.
        assertEquals(Arrays.asList(laterGift, expiredGift), Games.Requests.inbox);
        assertEquals(1, (int) plugin.getGiftCount());
        assertEquals(0, (int) plugin.getRequestsCount());

        // An empty list shows a plain message instead of a confirmation.
        plugin.handleRequests(new ArrayList<>());
        assertEquals("You have no requests to accept.", dialogMessage());
    }

    @Test
    public void savedGameLoadsBackAndFailuresToast() {
        // Runs AsyncTask work inline on this thread. Idling the looper then delivers the posted
        // results before each load.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        plugin.savedGamesUpdate("progress", "slot", true);
        shadowOf(getMainLooper()).idle();
        plugin.loadSavedGame("slot");
        assertEquals("progress", plugin.getSavedGamesData());
        plugin.savedGamesUpdate("more", "slot", true);
        shadowOf(getMainLooper()).idle();
        plugin.loadSavedGame("slot");
        assertEquals("more", plugin.getSavedGamesData());

        // A load from an id that was never saved must toast and leave the last loaded data,
        // "more", in place.
        plugin.loadSavedGame("never-saved");
        assertEquals("Snapshot result not successfully opened", ShadowToast.getTextOfLatestToast());
        assertEquals("more", plugin.getSavedGamesData());
        // With false as the last argument, a save to an id that was never written is expected to
        // fail with a toast.
        plugin.savedGamesUpdate("other", "never-saved", false);
        shadowOf(getMainLooper()).idle();
        assertEquals("Snapshot result not successfully updated", ShadowToast.getTextOfLatestToast());

        plugin.showSelectUi();
        assertEquals(GooglePlayServicesPlugin.RC_SELECT_SNAPSHOT, nextScreen().requestCode);
    }
}
