/*
 * Wraps one Google API client for Games, Plus, AppState and Drive and puts achievements, events,
 * leaderboards, quests, gift requests and saved games behind a singleton. setContext must run
 * first, because it loads the gift icon and builds the client, and signIn then connects it. Nearly
 * every public call first checks isSignedIn and does nothing when signed out, and the UI calls
 * cast context to Activity to start screens for a result. Accepting requests runs from the
 * handleRequests dialog through acceptRequests to updateRequestCounts, whose callback sets
 * giftCount and requestsCount. Saved games are written by savedGamesUpdate on a background task
 * and read by loadSavedGame into savedGamesData, whose getter returns whatever the last successful
 * load stored.
 */
package com.norrenex.juegohabitos.androidplugins;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.norrenex.juegohabitos.androidplugins.basegameutils.BaseGameUtils;
import com.google.android.gms.appstate.AppStateManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.quest.Quest;
import com.google.android.gms.games.quest.QuestUpdateListener;
import com.google.android.gms.games.quest.Quests;
import com.google.android.gms.games.request.GameRequest;
import com.google.android.gms.games.request.GameRequestBuffer;
import com.google.android.gms.games.request.Requests;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.google.android.gms.plus.Plus;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class GooglePlayServicesPlugin {
	private Context context;
	private GoogleApiClient googleApiClient;
	private static GooglePlayServicesPlugin instance;

	/**
	 * Request code for the leaderboard and achievements screens.
	 */
	private static final int RC_UNUSED = 5001;
	/**
	 * Public request codes passed to startActivityForResult; SHOW_INBOX also serves as the gift
	 * request type in showSendIntent.
	 */
	public static final int SHOW_INBOX = 1;
	public static final int SEND_GIFT_CODE = 2;
	public static final int SEND_REQUEST_CODE = 3;
	public static final int RC_SIGN_IN = 4;
	public static final int RC_SELECT_SNAPSHOT = 5;
	private ProgressDialog mProgressDialog;
	/**
	 * Lifetime, in days, given to every gift or wish request sent through getSendIntent.
	 */
	private static final int DEFAULT_LIFETIME = 7;
	/**
	 * Null until a loadSavedGame callback reads a snapshot successfully, and set asynchronously,
	 * after loadSavedGame has returned.
	 */
	private String savedGamesData;

	public String getSavedGamesData() {
		return savedGamesData;
	}

	public void setSavedGamesData(String savedGamesData) {
		this.savedGamesData = savedGamesData;
	}

	private GooglePlayServicesPlugin(){
		instance = this;
	}

	public static GooglePlayServicesPlugin instance(){
		//Singleton
		if(instance == null) {
			instance = new GooglePlayServicesPlugin();
		}

		return instance;
	}

	public void signIn(){
		// Before setContext there is no client, so signIn, signOut and isSignedIn quietly do
		// nothing or report false.
		if(googleApiClient != null && !googleApiClient.isConnected()) {
			googleApiClient.connect();
		}
	}

	public void signOut() {
		if(googleApiClient != null && googleApiClient.isConnected()) {
			googleApiClient.disconnect();
		}
	}

	public boolean isSignedIn() {
		return googleApiClient != null && googleApiClient.isConnected();
	}

	public void unlockAchievement(String achievementId) {
		if(isSignedIn()) {
			// Nothing is queued while signed out, so an unlock asked for then is lost, and the
			// same goes for increments, events and scores.
			Games.Achievements.unlock(googleApiClient, achievementId);
		}
	}

	/**
	 * amount is unboxed when passed to the API, so a null amount throws NullPointerException.
	 */
	public void incrementAchievement(String achievementId, Integer amount){
		if(isSignedIn()){
			Games.Achievements.increment(googleApiClient, achievementId, amount);
		}
	}

	public void submitEvent(String eventId, Integer amount){
		if(isSignedIn()){
			Games.Events.increment(googleApiClient, eventId, amount);
		}

	}

	public void showQuests(){
		if (isSignedIn()) {
			final int[] QUEST_SELECT_OPTIONS = {2, 101, 3};
			Intent intent = Games.Quests.getQuestsIntent(googleApiClient,
					Quests.SELECT_ALL_QUESTS);

			((Activity) context).startActivityForResult(intent,0);
		}
	}

	public void submitScore(String leaderBoardId, Integer score){
		if(isSignedIn()){
			Games.Leaderboards.submitScore(googleApiClient, leaderBoardId, score);
		}

	}

	private void showSendIntent(int requestType) {
		if(isSignedIn()){
			String title = "";
			int sendCode = 0;
			// requestType is passed to getSendIntent: 1 sends a gift, 2 a wish. The matching request
			// codes are 2 and 3; any other type opens nothing.
			switch (requestType) {
				case SHOW_INBOX:
					title = "Enviar regalos";
					sendCode = SEND_GIFT_CODE;
					break;
				case 2:
					title = "Solicitar regalos";
					sendCode = SEND_REQUEST_CODE;
					break;
				default:
					return;
			}

			// Requests carry no data; the dialog only shows the title and the gift icon.
			byte[] payload = {};
			Intent intent = Games.Requests.getSendIntent(googleApiClient, requestType, payload, DEFAULT_LIFETIME, giftIcon, title);

			((Activity) context).startActivityForResult(intent, sendCode);
		}
	}

	public void showRequestsUI() {
		// Type 2 asks for a wish and is sent with SEND_REQUEST_CODE.
		if(isSignedIn()){ showSendIntent(2);}
	}


	public void showGiftsUI()
	{
		// SHOW_INBOX has the value 1, so this sends a gift with SEND_GIFT_CODE.
		if(isSignedIn()){ showSendIntent(SHOW_INBOX);}
	}


	public void showInbox() // call this in response to a button, etc (Activity)
	{
		if(isSignedIn()){
			Intent i = Games.Requests.getInboxIntent(googleApiClient);
			((Activity) context).startActivityForResult(i, SHOW_INBOX);
		}
	}

	public void showLeadersBoardUI(){

		if(isSignedIn()){
			((Activity) context).startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(googleApiClient),RC_UNUSED);
		}
		else {
			Toast.makeText(context, "Debes estar logueado para acceder a la tabla de puntuaciones", Toast.LENGTH_LONG).show();
		}
	}

	public void showAchievementsUI(){

		if(isSignedIn()){
			((Activity) context).startActivityForResult(Games.Achievements.getAchievementsIntent(googleApiClient), RC_UNUSED);
		}
		else {
			Toast.makeText(context, "Debes estar logueado para acceder a los logros", Toast.LENGTH_LONG).show();
		}
	}

	public void handleRequests(ArrayList<GameRequest> requests) {
		// A null list is ignored, but an empty one still opens the dialog with the "no requests"
		// message.
		if (requests == null) {
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(getRequestsString(requests))
				.setPositiveButton("Absolutely!",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								acceptRequests(requests);
							}
						}
				)
				.setNegativeButton("No thanks",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// User cancelled the dialog
							}
						}
				);

		// Create the AlertDialog
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private String getRequestsString(ArrayList<GameRequest> requests) {
		// The message depends on the count: none, a single sender by name, or one line per request
		// in which type 1 reads "gift" and any other type "game request".
		if (requests.size() == 0) {
			return "You have no requests to accept.";
		} else if(requests.size() == 1) {
			return "Do you want to accept this request from " +
					requests.get(0).getSender().getDisplayName() + "?";
		} else {
			StringBuffer retVal = new StringBuffer("Do you want to accept the following requests?\n\n");
			for(GameRequest gr : requests) {
				retVal.append("  A " + (gr.getType() == 1 ? "gift" : "game request") + " from " +
						gr.getSender().getDisplayName() + "\n");
			}
			return retVal.toString();
		}
	}

	private void acceptRequests(ArrayList<GameRequest> requests) {
		if (!isSignedIn()) {
			return;
		}

		// The ids go to the API, and the map finds the request type again for each id in the
		// result.
		ArrayList<String> requestIds = new ArrayList<String>();
		//Create a Map to easily retrieve a request based on its id
		final HashMap<String, GameRequest> gameRequestMap = new HashMap<String, GameRequest>();

		for (GameRequest gr : requests) {
			final String requestId = gr.getRequestId();
			requestIds.add(requestId);
			gameRequestMap.put(requestId, gr);
		}
		PendingResult<Requests.UpdateRequestsResult> acceptRequestsResult = Games.Requests.acceptRequests(googleApiClient,
				requestIds);
		acceptRequestsResult.setResultCallback(new ResultCallback<Requests.UpdateRequestsResult>() {
			@Override
			public void onResult(final Requests.UpdateRequestsResult requestsResult) {
				int numGifts = 0;
				int numRequests = 0;

				// update notifications for each request
				Set<String> requestIds = requestsResult.getRequestIds();
				for (String requestId : requestIds) {
					// Use the request only if we didn't get an error
					if (gameRequestMap.containsKey(requestId) && requestsResult.getRequestOutcome(requestId) == 0) {
						GameRequest request = gameRequestMap.get(requestId);
						switch (request.getType()) {
							case 1:
								numGifts++;
								break;
							case 2:
								numRequests++;
								break;
							default:
								break;
						}
					}
				}
				// Released only after the loop, because the outcomes are read from this result;
				// the counted requests come from the map instead.
				requestsResult.release();

				if (numGifts != 0) {
					// Only accepted gifts are announced; accepted wishes just trigger the count
					// refresh.
					Toast.makeText(
							context,
							String.format("Incoming: %d", numGifts),
							Toast.LENGTH_LONG
					).show();
				}

				// Counts are reloaded only when at least one request was accepted.
				if (numGifts != 0 || numRequests != 0) {
					updateRequestCounts();
				}
			}
		});
	}

	private int countNotExpired(GameRequestBuffer buf) {
		if (buf == null) {
			return 0;
		}

		// Count how many requests are NOT expired.
		int giftCount = 0;
		for (GameRequest gr : buf) {
			// Expiry is compared in milliseconds, so a request expiring exactly now counts as
			// expired.
			if (gr.getExpirationTimestamp() > System.currentTimeMillis()) {
				giftCount++;
			}
		}

		return giftCount;
	}

	private final ResultCallback<Requests.LoadRequestsResult> mLoadRequestsCallback = new ResultCallback<Requests.LoadRequestsResult>() {
		@Override
		public void onResult(Requests.LoadRequestsResult result) {
			// Types 1 and 2 are counted separately; until this first runs both counts are null, so
			// the Integer getters return null.
			giftCount = countNotExpired(result.getRequests(1));
			requestsCount = countNotExpired(result.getRequests(2));
			// Released after both counts are taken, because the buffers come from this result.
			result.release();
		}
	};

	private void updateRequestCounts() {
		PendingResult<Requests.LoadRequestsResult> loadRequestsResult = Games.Requests.loadRequests(googleApiClient, 0,
				65535,
				0);
		// Returns at once; the counts change only when mLoadRequestsCallback runs.
		loadRequestsResult.setResultCallback(mLoadRequestsCallback);
	}

	private Bitmap giftIcon;
	private Integer giftCount;
	private Integer requestsCount;

	public void setContext(final Context context){
		this.context = context;
		// Looked up by name at run time, so the drawable has to exist in the host app's resources.
		int giftDrawableId = context.getResources().getIdentifier("ic_send_gift", "drawable", context.getPackageName());
		giftIcon = BitmapFactory.decodeResource(context.getResources(),
				giftDrawableId);

		// Building does not connect; signIn does.
		googleApiClient = new GoogleApiClient.Builder(context)
				.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
					@Override
					public void onConnected(Bundle bundle) {
						Toast.makeText(context, "Connected to google play services", Toast.LENGTH_LONG).show();
						// Registered again on each connect, and every completed quest has its
						// current milestone claimed at once.
						Games.Quests.registerQuestUpdateListener(googleApiClient, new QuestUpdateListener() {
							@Override
							public void onQuestCompleted(Quest quest) {
								Games.Quests.claim(googleApiClient, quest.getQuestId(),
										quest.getCurrentMilestone().getMilestoneId());
								String rewardData = new String(quest.getCurrentMilestone().getCompletionRewardData(),
										Charset.forName("UTF-8"));

							}
						});
					}

					@Override
					public void onConnectionSuspended(int i) {
						Toast.makeText(context, "Connection suspended", Toast.LENGTH_LONG).show();
						// Reconnects on its own; onConnected then registers the quest listener
						// again.
						googleApiClient.connect();
					}
				})
				.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
					@Override
					public void onConnectionFailed(ConnectionResult connectionResult) {
						Toast.makeText(context, "Connection failed", Toast.LENGTH_LONG).show();
						// Passes RC_SIGN_IN as the request code; a false result shows the second
						// toast.
						if(!BaseGameUtils.resolveConnectionFailure((Activity) context, googleApiClient, connectionResult,
								RC_SIGN_IN, "You are in big trouble")) {
							Toast.makeText(context, "Connected Response for real", Toast.LENGTH_LONG).show();
						}
					}
				})
				.addApi(Plus.API)
				.addScope(Plus.SCOPE_PLUS_LOGIN)
				.addApi(Games.API)
				.addScope(Games.SCOPE_GAMES)
				.addApi(AppStateManager.API)
				.addScope(AppStateManager.SCOPE_APP_STATE)
				.addApi(Drive.API).addScope(Drive.SCOPE_APPFOLDER)
				.build();
	}

	public Integer getGiftCount() {
		return giftCount;
	}

	public void setGiftCount(Integer giftCount) {
		this.giftCount = giftCount;
	}

	public Integer getRequestsCount() {
		return requestsCount;
	}

	public void setRequestsCount(Integer requestsCount) {
		this.requestsCount = requestsCount;
	}

	public void savedGamesUpdate(final String data, final String snapshotName, final boolean createIfMissing) {
		if (!isSignedIn()) {
			return;
		}

		// Encoded with the platform default charset, which loadSavedGame also uses when it
		// decodes, so text round-trips on the same device.
		final byte[] b = data.getBytes();

		// The snapshot calls use await, which blocks, so they run in doInBackground rather than on
		// the main thread.
		final AsyncTask<Void, Void, Boolean> updateTask = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				// Checked again because the client can disconnect between scheduling and running
				// the task.
				if (!isSignedIn()) {
					return false;
				}

				// With createIfMissing false, a missing name fails to open and the task returns
				// false.
				Snapshots.OpenSnapshotResult open = Games.Snapshots.open(googleApiClient, snapshotName, createIfMissing).await();

				if (!open.getStatus().isSuccess()) {
					return false;
				}

				Snapshot snapshot = open.getSnapshot();

				snapshot.getSnapshotContents().writeBytes(b);

				// EMPTY_CHANGE leaves the metadata as it is, and commitAndClose also closes the
				// snapshot.
				Snapshots.CommitSnapshotResult commit = Games.Snapshots.commitAndClose(googleApiClient, snapshot, SnapshotMetadataChange.EMPTY_CHANGE).await();
				if (!commit.getStatus().isSuccess()) {
					return false;
				}
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// Only failure is reported; success is silent.
				if (!result) {
					Toast.makeText(
							context,
							"Snapshot result not successfully updated",
							Toast.LENGTH_LONG
					).show();
				}
			}
		};

		updateTask.execute();
	}

	public void showSelectUi() {
		if (!isSignedIn()) {
			return;
		}

		// Both buttons are shown, and at most 100 snapshots are listed.
		final boolean allowAddButton = true;
		final boolean allowDelete = true;
		Intent selectIntent = Games.Snapshots.getSelectSnapshotIntent(googleApiClient,
				"Saved Games", allowAddButton, allowDelete, 100);

		((Activity) context).startActivityForResult(selectIntent, RC_SELECT_SNAPSHOT);
	}

	public void loadSavedGame(String snapshotName) {
		if (!isSignedIn()) {
			return;
		}

		// Loading never creates a snapshot, so an unknown name ends in the failure toast.
		final boolean createIfNotFound = false;
		PendingResult<Snapshots.OpenSnapshotResult> pendingResult = Games.Snapshots.open(
				googleApiClient, snapshotName, createIfNotFound);
		ResultCallback<Snapshots.OpenSnapshotResult> callBack = new ResultCallback<Snapshots.OpenSnapshotResult>() {
			@Override
			public void onResult(Snapshots.OpenSnapshotResult openSnapshotResult) {
				// Signed out by the time the result arrives, the data is dropped and
				// savedGamesData is left as it was.
				if (!isSignedIn()) {
					return;
				}

				if (openSnapshotResult.getStatus().isSuccess()) {
					try {
						byte[] byteArray = openSnapshotResult.getSnapshot().getSnapshotContents().readFully();
						// After an IOException savedGamesData keeps its old value.
						savedGamesData = new String(byteArray);
					} catch (IOException e) {
						Toast.makeText(context,
								"Snapshot result not successfully opened " + e.getMessage(), Toast.LENGTH_LONG).show();
					}
					// Only read, so closed without a commit; left open, later opens of it fail.
					Games.Snapshots.discardAndClose(googleApiClient, openSnapshotResult.getSnapshot());
				} else {
					// didn't load settings
					Toast.makeText(
							context,
							"Snapshot result not successfully opened",
							Toast.LENGTH_LONG
					).show();
				}
			}
		};

		// The callback runs later, so callers have to read getSavedGamesData after it has
		// finished.
		pendingResult.setResultCallback(callBack);
	}
}
