/*
 * Connects a native game engine to the Play Games SDK for sign-in, achievements, leaderboards and
 * snapshot cloud saves, through one shared instance created on first use. init must run first: it
 * stores the activity and GL view, checks for an existing sign-in, and starts the interactive flow
 * if there is none. Sign-in counts as Succeeded only after the player's name and ID have been
 * fetched. Calls that need sign-in skip their work, start sign-in, or (cloud loads) wait for it.
 * Results arrive in asynchronous task listeners and reach native code through callbacks queued on
 * the GL thread by runOnGLThread.
 */
package com.utils;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.Vector;

public class GPlayService {
	/**
	 * Shared instance returned by getInstance; it is null until the first call.
	 */
	private static GPlayService _instance = null; 

	/**
	 * Gates _log; while false, every _log call does nothing.
	 */
	protected static final boolean mDebugLog = false;
	
	/**
	 * Request codes passed to startActivityForResult; onActivityResult acts only on
	 * SAVED_GAMES_UI_CODE and ignores every other code.
	 */
	public static final int LEADERBOARD_UI_CODE = 10001;
	public static final int ACHIEVEMENTS_UI_CODE = 10002;
	public static final int SAVED_GAMES_UI_CODE = 10003;
	public static final int SETTINGS_UI_CODE = 10003;

	public Activity mActivity = null;
	private GPlayServiceImageLoader mImageLoader; 
	GPLeaderboardEntry entry = new GPLeaderboardEntry();

	/**
	 * Unknown until init's check finishes, InProgress while signIn runs, and Succeeded only once
	 * onSignInSucceeded has a non-empty player name and ID.
	 */
	protected enum SigninState {
		Unknown,
	    InProgress,
	    Failed,
	    Succeeded,
	}
	
	private GLSurfaceView mGLSurfaceView;
	private SigninState mSigninState = SigninState.Unknown;
	/**
	 * Work deferred until sign-in ends. It runs on both success and failure, so each runnable must
	 * check the state itself, as cloudLoadData does.
	 */
	private Vector<Runnable> mRunWhenSigninFinished = new Vector<Runnable>();
	/**
	 * Player name and ID are cleared by signIn and filled from getCurrentPlayer; both being
	 * non-empty is what lets onSignInSucceeded mark the state Succeeded.
	 */
	private String mPlayerName = "";
	private String mPlayerID = "";
	/**
	 * Id of the cloud load that opened the save picker, read back in onActivityResult; only the
	 * latest picker request is remembered.
	 */
	public int mLastSavedGamesUILoadID = 0;
	/**
	 * Reported as the error code when a cloud load is asked for after sign-in has failed.
	 */
	private int mSigninErrorCode = 0;
	
	/**
	 * Bits of getLeaderboardScores' flags argument, combined with OR; for example 1 | 2 = 3 asks
	 * for friends only plus the local player's entry.
	 */
	private final int Flag_FriendsOnly = 1;
	private final int Flag_AddLocalPlayer = 2;
	private final int Flag_LastDay = 4;
	private final int Flag_LastWeek = 8;
	
	/**
	 * Volatile because setNativeInit writes it on one thread while the wait thread started in
	 * onSignInSucceeded polls it on another.
	 */
	private static volatile boolean sNativeInitialized = false;

	/**
	 * Releases the wait thread in onSignInSucceeded; until this is called, a successful sign-in is
	 * never reported to native code through onSignedInCallback.
	 */
	public void setNativeInit()
	{
		sNativeInitialized = true;
		_log("setNativeInit");
	}
	/**
	 * Creates the instance on the first call; every later call returns the same object.
	 */
	public static GPlayService getInstance() {
		if( _instance == null )
		{
			_instance = new GPlayService();
		}
		return _instance;
	}
	
	/**
	 * Must be called before any other method, because every SDK call here uses mActivity and every
	 * native callback needs mGLSurfaceView.
	 */
	public void init(Activity activity, GLSurfaceView view) {
		_log("init...");
		mActivity = activity;
		mGLSurfaceView = view;
		mImageLoader = new GPlayServiceImageLoader(mActivity);
		
		PlayGamesSdk.initialize(mActivity);

		// Authenticate the user. If the user is already authenticated, the SDK
		// signs in the player automatically and a callback with
		// isAuthenticated() returning true is invoked.
		// If the user is not authenticated, the SDK does not start the sign
		// in flow automatically to prevent unwanted UI from popping up on
		// the screen. A call to activate the sign in flow must be made.
		PlayGames.getGamesSignInClient(mActivity).isAuthenticated()
				.addOnCompleteListener(isAuthenticatedTask -> {
			// A check task that failed counts the same as a player who is not signed in.
			boolean isAuthenticated =
					(isAuthenticatedTask.isSuccessful() &&
							isAuthenticatedTask.getResult().isAuthenticated());

			if (isAuthenticated) {
				_log("isAuthenticated Succeeded");
				onSignInSucceeded();
			} else {
				// Setting Failed rather than leaving Unknown matters for cloudLoadData, which
				// reports at once on Failed but queues on Unknown; signIn's guard lets the flow
				// start from either state.
				mSigninState = SigninState.Failed;
				_log("isAuthenticated Failed");
				// Start the explicit sign-in flow.
				signIn(true);
			}
		});
	}

	/**
	 * Does nothing when already signed in; any exception is only logged.
	 */
	public void showSignIn()
	{
		try {
			if (!isSignedIn()) { signIn(true); }
		} catch (Exception e) {
			_log("showSignIn - excp: " + e.toString());
		}
	}

	/**
	 * When not signed in it starts sign-in instead of opening the UI, so the caller has to ask
	 * again once sign-in has finished.
	 */
	public void showAchievements() {
		try {
			if (!isSignedIn()) {
				signIn(true);
			} else {
				// The SDK builds the intent asynchronously; the activity is started only in the
				// success listener, and a failure is only logged.
				PlayGames.getAchievementsClient(mActivity).getAchievementsIntent()
						.addOnSuccessListener(new OnSuccessListener<Intent>() {
							@Override
							public void onSuccess(Intent intent) {
								try {
									mActivity.startActivityForResult(intent, ACHIEVEMENTS_UI_CODE);
								} catch (Exception e) {
									_log("showAchievements - excp: " + e.toString());
								}
							}
						})
						.addOnFailureListener(new OnFailureListener() {
							@Override
							public void onFailure(Exception e) {
								_log("showAchievements failed - excp: " + e.toString());
							}
						});
			}
		} catch (Exception e) {
			_log("showAchievements - excp: " + e.toString());
		}
	}

	/**
	 * Fire and forget: nothing waits for the task, and the call is silently skipped while not
	 * signed in.
	 */
	public void unlockAchievement(String achID) {
		try {
			if (isSignedIn()) {
				PlayGames.getAchievementsClient(mActivity).unlock(achID);
			}
		} catch (Exception e) {
			_log("unlockAchievement - excp: " + e.toString());
		}
	}

	/**
	 * The value is passed straight to setSteps; nothing is sent while not signed in.
	 */
	public void setAchievementCounter(String achID, int value) {
		_log("setAchievementCounter - " + achID + " " + value);
		try {
			if (isSignedIn()) {
				PlayGames.getAchievementsClient(mActivity).setSteps(achID, value);
			}
		} catch (Exception e) {
			_log("setAchProgress - excp: " + e.toString());
		}
	}

	/**
	 * Follows the same pattern as showAchievements, but with no failure listener, so a failed
	 * intent request goes unreported.
	 */
	public void showLeaderboards() {
		try {
			if (!isSignedIn()) {
				signIn(true);
			} else {
				LeaderboardsClient lbClient = PlayGames.getLeaderboardsClient(mActivity);
				lbClient.getAllLeaderboardsIntent()
						.addOnSuccessListener(new OnSuccessListener<Intent>() {
							@Override
							public void onSuccess(Intent intent) {
								try {
									mActivity.startActivityForResult(intent, LEADERBOARD_UI_CODE);
								} catch (Exception e) {
									_log("showLeaderboards - excp: " + e.toString());
								}
							}
						});
			}
		} catch (Exception e) {
			_log("showLeaderboards - excp: " + e.toString());
		}
	}

	/**
	 * Submits without waiting for the result; skipped while not signed in.
	 */
	public void setHighScore(String leaderboardId, int score) {
		try {
			if (isSignedIn()) {
				PlayGames.getLeaderboardsClient(mActivity).submitScore(leaderboardId, score);
			}
		} catch (Exception e) {
			_log("setHighScore - excp: " + e.toString());
		}
	}

	/**
	 * Returns "" unless the state is Succeeded, even though mPlayerID may already be filled during
	 * the second pass of sign-in.
	 */
	public String getLoggedInPlayerID() {
		try {
			if( isSignedIn() ) { return mPlayerID; }
		} catch (Exception e) {
			_log("getLoggedInPlayerID - excp: " + e.toString());
		}
		return "";
	}
	public String getLoggedInPlayerName() {
		try {
			_log("getLoggedInPlayerName returns:" + mPlayerName);
			if (isSignedIn()) {
				return mPlayerName;
			}
		} catch (Exception e) {
			_log("getLoggedInPlayerName - excp: " + e.toString());
		}
		return "";
	}
	
	/**
	 * A picker result with null data or without the snapshot extra, such as a cancelled picker,
	 * starts no load, so the pending load id gets no callback.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intentData) {
		_log("onActivityResult: " + requestCode + " , " + resultCode);
		switch (requestCode) {
			case SAVED_GAMES_UI_CODE:

			if(intentData != null) {
				try {
						if( intentData.hasExtra(SnapshotsClient.EXTRA_SNAPSHOT_METADATA)) {
							// The snapshot's unique name becomes the save name, so cloudLoadData
							// takes its non-empty path and opens that snapshot directly.
							String currentSaveName = ((SnapshotMetadata) intentData.getParcelableExtra(SnapshotsClient.EXTRA_SNAPSHOT_METADATA)).getUniqueName();
							_log("currentSaveName:" + currentSaveName );
							_log("currentSave loadID:" + mLastSavedGamesUILoadID );
							cloudLoadData(currentSaveName,mLastSavedGamesUILoadID);

						}
				} catch (Exception e) {
					_log("onActivityResult saved games ui failed: " + e.getMessage());
				}
			}
			break;
		}
	}
	
	protected boolean isSignedIn() { return mSigninState == SigninState.Succeeded; }
	/**
	 * The guard makes repeated calls harmless while a flow is running or done; the name and ID are
	 * cleared so the following onSignInSucceeded fetches the player again.
	 */
	private void signIn(final boolean useUIIfNeeded) {
		_log("signIn useUIIfNeeded:" + useUIIfNeeded + " state:" + mSigninState);

		if( mSigninState == SigninState.InProgress || mSigninState == SigninState.Succeeded ) { return; };

		_log("signing in...");
		mSigninState = SigninState.InProgress;
		mPlayerName = "";
		mPlayerID = "";

		PlayGames.getGamesSignInClient(mActivity).signIn()
				.addOnCompleteListener(mActivity, new OnCompleteListener<AuthenticationResult>() {
					@Override
					public void onComplete(@NonNull Task<AuthenticationResult> isAuthenticatedTask) {
						boolean isAuthenticated =
								(isAuthenticatedTask.isSuccessful() &&
										isAuthenticatedTask.getResult().isAuthenticated());
						if (isAuthenticated) {
							_log("SignInTask Succeeded");
							onSignInSucceeded();
						} else {
							_log("SignInTask Failed");
							onSignInFailed();
						}
					}
				});
	}
	/**
	 * Copies the list and clears it before running anything, so runnables that queue new work add
	 * to the fresh list and cannot disturb this loop.
	 */
	private void callSigninFinishedCallbacks() {
		Vector<Runnable> callbacks = (Vector<Runnable>) mRunWhenSigninFinished.clone();
		mRunWhenSigninFinished.clear();
		for(int i = 0; i < callbacks.size(); ++i) {
			callbacks.get(i).run();
		}
	}
	
	private void onSignInFailed() {
		mSigninState = SigninState.Failed;
		callSigninFinishedCallbacks();
	}
	
	/**
	 * Works in two passes. The first pass has no player info, so it fetches the current player,
	 * stores the name and ID, and calls itself; the second pass finds both set and marks the state
	 * Succeeded.
	 */
	private void onSignInSucceeded() {
		if(mPlayerName != null && mPlayerID != null && !mPlayerName.equals("") && !mPlayerID.equals("")) {
			_log("signed in successfully. and have user info.");
			// The state is set before the callbacks run, so a queued cloudLoadData sees isSignedIn
			// true and goes ahead instead of queuing itself again.
			mSigninState = SigninState.Succeeded;
			callSigninFinishedCallbacks();

			// wait for the native side before reporting the sign-in on the GL thread
			Thread thread = new Thread(new Runnable() {
				public void run() {
					try {						
						while(!sNativeInitialized) {
							Thread.sleep(250);
						}

						runOnGLThread(new Runnable() {
							@Override
							public void run() {
								onSignedInCallback();			
							}
						});
					}
					catch(Exception e) { return; }
				}
			});
			thread.start();
		}
		else { //get user info
			_log("signed in. getting user infos.");
			// If fetching the player fails, the sign-in is treated as failed even though
			// authentication itself succeeded.
			PlayGames.getPlayersClient(mActivity).getCurrentPlayer().addOnCompleteListener(new OnCompleteListener<Player>() {
				@Override
				public void onComplete(@NonNull Task<Player> task) {
					_log("getCurrentPlayer() onComplete success:" + task.isSuccessful());
					if (task.isSuccessful()) {
						Player player = task.getResult();
						// A null name or ID leaves that field as the empty string signIn set.
						if (player.getDisplayName() != null) { mPlayerName = player.getDisplayName(); }
						if (player.getPlayerId() != null) { mPlayerID = player.getPlayerId(); }
						_log("Player Name: " + mPlayerName);
						_log("Player Id: " + mPlayerID);
						onSignInSucceeded();
					} else { onSignInFailed(); }
				}
			});
		}
	}
	
	/**
	 * A runnable is dropped without running when no GL view has been given to init.
	 */
	public void runOnGLThread(final Runnable pRunnable) {
		 if (mGLSurfaceView != null) {
			 mGLSurfaceView.queueEvent(pRunnable);
		 } 
	}
	
	static private void _log(String msg)
	{
		 if (mDebugLog) {
			 Log.d("Cocos2d-x GPlayService", msg);				 
		 }		 
	}
	
	/**
	 * Implemented in native code. Every call to these methods here goes through runOnGLThread, so
	 * they run on the GL thread.
	 */
	native public void onSignedInCallback();
	static native private void onCloudDataLoadedCallback(final int id, final boolean success, final byte[] data, int errorCode, String deviceName);
	static native private void onCloudDataSavedCallback(final int id, final boolean success);
    static native private void onGetLeaderboardScoresFinished(final String leaderboardID, final int errorCode, final Object[] entries);

	/**
	 * Opens the named snapshot, reads all of its bytes and the device name, and reports them.
	 * Under the manual policy, a conflict or read error makes it call itself once with policy 3;
	 * because the retry is no longer manual, a second failure is reported with error code 103
	 * rather than retried again.
	 */
	private void _doCloudLoadData(final String saveName, final int id, final int conflictResolutionPolicy) {
		SnapshotsClient snapshotsClient = PlayGames.getSnapshotsClient(mActivity);
		// Error code sent with successful data: 0 on the first attempt, conflictErrCode when the
		// data came from the policy 3 retry.
		int successErrCode = 0;
		int conflictErrCode = 790300;

		// policy 3 is the automatic retry after a conflict in manual mode
		int chosenErrCode = (conflictResolutionPolicy == 3) ? conflictErrCode : successErrCode;

		_log("opening Snapshot.");
		Task<CloudLoadDataAndDeviceName> t = snapshotsClient.open(saveName, true /* createIfNotFound */, conflictResolutionPolicy).addOnFailureListener(
			new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					_log("Error while opening Snapshot." + e);
					// Only this listener reports a failed open; the completion listener skips it.
					callOnCloudDataLoadedCallback(id, false, null, 101, "");
				}
			}).continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, CloudLoadDataAndDeviceName>() {
				@Override
				public CloudLoadDataAndDeviceName then(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception {
					if (!task.isSuccessful()) { return null; } // reported by the failure listener
					// Throwing here fails the continuation task, so getResult in the completion
					// listener throws and its catch block starts the retry.
					if (task.getResult().isConflict() &&
					   (conflictResolutionPolicy == SnapshotsClient.RESOLUTION_POLICY_MANUAL)) {
						_log("snapshotsClient data is in conflict");
						throw new Exception();
					}
					_log("reading Snapshot data");
					Snapshot snapshot = task.getResult().getData();
					CloudLoadDataAndDeviceName retval = new CloudLoadDataAndDeviceName();
					retval.mData = snapshot.getSnapshotContents().readFully();
					retval.mDeviceName = "";
					SnapshotMetadata metadata = snapshot.getMetadata();
					if (metadata != null) { 
						_log("reading Snapshot device name:" + metadata.getDeviceName() );
						retval.mDeviceName = metadata.getDeviceName();
						 }
					// The snapshot was only read, so it is discarded and closed rather than
					// committed.
					snapshotsClient.discardAndClose(snapshot);
					return retval;
				}
			});
		t.addOnCompleteListener(new OnCompleteListener<CloudLoadDataAndDeviceName>() {
			@Override
			public void onComplete(@NonNull Task<CloudLoadDataAndDeviceName> task) {
					try {
						// getResult() throws on a failed task, so a failure usually lands in the
						// catch below rather than the else branch. Under the manual policy, any
						// failure but a failed open is retried with policy 3, not only a conflict.
						CloudLoadDataAndDeviceName dataLoad = task.getResult();
						if (dataLoad == null) { return; } // failed open, already reported
						_log("CloudLoad onComplete:" + dataLoad.mDeviceName );
					if(task.isSuccessful()) {	
						_log("snapshotsClient OnCompleteListener success:" + task.isSuccessful() + " size:" + task.getResult().mData.length );
						// Success carries chosenErrCode; for example, a conflict under the manual
						// policy followed by a clean retry reports success with 790300.
						callOnCloudDataLoadedCallback(id, task.isSuccessful(), dataLoad.mData, chosenErrCode, dataLoad.mDeviceName);					
					}  else {
						_log("snapshotsClient OnCompleteListener failed");
						callOnCloudDataLoadedCallback(id, false, null, 102, "");
					}
				} catch (Exception e) {
					if (conflictResolutionPolicy == SnapshotsClient.RESOLUTION_POLICY_MANUAL)
					{
						_log("cloud load data exception with manual mode. maybe conflict. re-trying with auto merge" + e);
						_doCloudLoadData(saveName, id, 3);
					} else {
						_log("Error while getting result:" + e);
						callOnCloudDataLoadedCallback(id, false, null, 103, "");
					}
				}
			}
		});
	}
	/**
	 * The id is passed back unchanged in onCloudDataLoadedCallback so native code can match a
	 * result to its request.
	 */
	public void cloudLoadData(final String saveName, final int id) {
		_log("cloudLoadData name: '" + saveName + "' id = " + id);

		if (!isSignedIn()) {
			// Failed reports at once. Unknown and InProgress queue a repeat of this call, which
			// runs after sign-in ends and then either loads or reports the failure.
			if(mSigninState == SigninState.Failed) {
				_log("cloudLoadData signin failed. cloudloaddata failed too.");
				callOnCloudDataLoadedCallback(id, false, null, mSigninErrorCode, "");
			}
			else {
				_log("cloudLoadData was called before gplay is initialized. delaying call");
				mRunWhenSigninFinished.add(new Runnable() {
					@Override
					public void run() {
						cloudLoadData(saveName, id);
					}
				});
			}
			return;
		}
		_log("cloudLoadData signIn succeeded");
		// An empty name opens the save picker instead; the load then continues in onActivityResult
		// with the snapshot the user chose.
		if (saveName.isEmpty()) {
			SnapshotsClient sClient = PlayGames.getSnapshotsClient(mActivity);
			sClient.getSelectSnapshotIntent("My Saves", false, false, SnapshotsClient.DISPLAY_LIMIT_NONE)
					.addOnSuccessListener(new OnSuccessListener<Intent>() {
						@Override
						public void onSuccess(Intent intent) {
							try {
								// Stored just before the launch so that onActivityResult hands
								// this request's id to cloudLoadData.
								mLastSavedGamesUILoadID = id;
								mActivity.startActivityForResult(intent, SAVED_GAMES_UI_CODE);
							} catch (Exception e) {
								_log("settings - excp: " + e.toString());
							}
						}
					});
		} else {
			// Loads start with the manual policy so that _doCloudLoadData can detect a conflict
			// and retry.
			_doCloudLoadData(saveName, id, SnapshotsClient.RESOLUTION_POLICY_MANUAL);
		}
	}
	/**
	 * Writes data into the named snapshot, creating it if missing, and commits it with desc as the
	 * description. When not signed in it returns without calling onCloudDataSavedCallback.
	 */
	public void cloudSaveData(final String save, String desc, final int id, final byte[] data) {
		_log("cloudSaveData name: '" + save + "' desc = '" + desc + "' id = " + id);

		if( !isSignedIn() ) 
		{ 
			_log("cloudSave skipped because not logged in");
			return; 
		}
		SnapshotsClient snapshotsClient = PlayGames.getSnapshotsClient(mActivity);
		// Saves open directly with policy 3, so there is no conflict branch here like the one in
		// _doCloudLoadData.
		Task<SnapshotsClient.DataOrConflict<Snapshot>> t = snapshotsClient.open(save, true /* createIfNotFound */, 3).addOnFailureListener(
			new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					// A failed open is reported here alone; the completion listener skips it.
					_log("Error while opening Snapshot." + e);
					callOnCloudDataSavedCallback(id, false);
				}
			});
		t.addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
			@Override
			public void onComplete(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
					// A failed open was already reported by the failure listener, so returning
					// here avoids a second report.
					if (!task.isSuccessful()) { return; }
					try {						
						Snapshot snapshot = task.getResult().getData();
						snapshot.getSnapshotContents().writeBytes(data);
						_log("cloudSaveData writeBytes");
						SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
								.setDescription(desc)
								.build();
						// The saved callback reports whether the commit succeeded, not just the
						// write into the snapshot contents.
						Task<SnapshotMetadata> t = snapshotsClient.commitAndClose(snapshot, metadataChange);
						t.addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>() {
							@Override
							public void onComplete(@NonNull Task<SnapshotMetadata> task) {
								callOnCloudDataSavedCallback(id, task.isSuccessful());
								_log("cloudSaveData finished success = " + task.isSuccessful());
							}						
						});						
				} catch (Exception e) {
					_log("Error while getting result:" + e);
					callOnCloudDataSavedCallback(id, false);
				}
			}
		});
	}
	/**
	 * Moves the result onto the GL thread; the byte array is passed through without copying.
	 */
	private void callOnCloudDataLoadedCallback(final int id, final boolean success, final byte[] data, final int errorCode, final String deviceName) {
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				GPlayService.onCloudDataLoadedCallback(id, success, data, errorCode, deviceName);
			}
		});
	}

	private void callOnCloudDataSavedCallback(final int id, final boolean success)
	{
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				GPlayService.onCloudDataSavedCallback(id, success);
			}
		});
	}

	/**
	 * Copies one SDK score into a plain entry. Rank and raw score are long values narrowed to int
	 * by the casts.
	 */
	GPLeaderboardEntry parseScore(LeaderboardScore score) {
		GPLeaderboardEntry entry = new GPLeaderboardEntry();
		entry.mPlayerID = score.getScoreHolder().getPlayerId();
		entry.mPlayerName = score.getScoreHolderDisplayName();
		entry.mRank = (int) score.getRank();
		entry.mFormattedScore = score.getDisplayScore();
		entry.mScore = (int) score.getRawScore();
		return entry;
	}

	/**
	 * Returns true when a request was started; the result then arrives in
	 * onGetLeaderboardScoresFinished with error code 0 and the entries, or a non-zero code and
	 * null. Returns false when not signed in, when the request could not start, or when count is 0
	 * or less and the local player is not asked for.
	 */
	public boolean getLeaderboardScores(final String leaderboardId, final int count, int flags)
	{
		if( !isSignedIn() ) { return false; }
		
		_log("getLeaderboardsData leaderboardId:" + leaderboardId);

		int collection = LeaderboardVariant.COLLECTION_PUBLIC;
		int timeSpan = LeaderboardVariant.TIME_SPAN_ALL_TIME;

		if( (flags & Flag_FriendsOnly) != 0 ) { collection = LeaderboardVariant.COLLECTION_FRIENDS; }
		// Weekly wins when both time bits are set: flags 12 (4 | 8) gives the weekly span.
		if( (flags & Flag_LastWeek) != 0 ) { timeSpan = LeaderboardVariant.TIME_SPAN_WEEKLY; }
		else if( (flags & Flag_LastDay) != 0 ) { timeSpan = LeaderboardVariant.TIME_SPAN_DAILY; }
		
		boolean addLocalPlayer = (flags & Flag_AddLocalPlayer) != 0 ;
		
		if( count > 0 ) {
			try {
				final int finalCollection = collection;
				final int finalTimeSpan = timeSpan;
				// Pages hold at most 25 scores. For count 60: the first page holds 25 with 35
				// remaining, the next holds 25 with 10 remaining, then a page of 10 ends the
				// paging with all 60 entries in the buffer.
				PlayGames.getLeaderboardsClient(mActivity).loadTopScores(leaderboardId, timeSpan, collection,
						Math.min(25, count)).addOnCompleteListener(new OnCompleteListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
							@Override
							public void onComplete(@NonNull Task<AnnotatedData<LeaderboardsClient.LeaderboardScores>> task) {
								try {
									_log("loadTopScores success:" + task.isSuccessful());
									if (task.isSuccessful()) {
										LeaderboardsClient.LeaderboardScores scores = task.getResult().get();
										int countDownloaded = scores.getScores().getCount();
										_log("loadTopScores count:" + countDownloaded);
										int remaining = count - countDownloaded;
										// Paging goes on only after a full page of 25; a shorter
										// page means the board has no more scores.
										if (remaining > 0 && countDownloaded == 25) {
											continueWithLeaderboardMoreScores(leaderboardId, finalTimeSpan, finalCollection, scores.getScores(), remaining, addLocalPlayer);
										} else {
											Vector<GPLeaderboardEntry> list = new Vector<GPLeaderboardEntry>();
											for (LeaderboardScore score : scores.getScores()) {
												list.add(parseScore(score));
											}
											if (addLocalPlayer) {
												continueWithLeaderboardCurrentPlayerScore(leaderboardId, finalTimeSpan, finalCollection, list);
											} else {
												callOnGetLeaderboardDataCallback(leaderboardId, 0, list.toArray());
											}
										}
										scores.release();
									} else {
										callOnGetLeaderboardDataCallback(leaderboardId, 1, null);
									}
								} catch (Exception e) {
									callOnGetLeaderboardDataCallback(leaderboardId, 2, null);
									_log("loadTopScores - excp: " + e.toString());
								}
							}
						});
				return true;
			} catch (Exception e) {
				_log("getLeaderboardScores - excp: " + e.toString());
				return false;
			}
		}
		else
		{
			// With count 0 or less, only the local player's own entry is looked up and returned,
			// in a list of one.
			if( addLocalPlayer )
			{
				continueWithLeaderboardCurrentPlayerScore(leaderboardId, timeSpan, collection, new Vector<GPLeaderboardEntry>());
				return true;
			}
			
			return false;
		}	
	}
	/**
	 * Adds the local player's entry to the list unless it is already there. A ranked score is
	 * appended as loaded; an unranked one goes to the fallback, which estimates a rank.
	 */
	private void continueWithLeaderboardCurrentPlayerScore(final String leaderboardId, final int timeSpan, final int collection, final Vector<GPLeaderboardEntry> existingEntries) {
		try {
			if (existingEntries != null) {
				String playerId = getLoggedInPlayerID();
				for (GPLeaderboardEntry entry : existingEntries) {
					// If the player is already among the loaded scores, the list is returned as is
					// and no further request is made.
					if (entry.mPlayerID.equals(playerId)) {
						_log("continueWithLeaderboardCurrentPlayerScore: found current player in list.");
						callOnGetLeaderboardDataCallback(leaderboardId, 0, existingEntries.toArray());
						return;
					}
				}
			}

			_log("continueWithLeaderboardCurrentPlayerScore: calling loadPlayerCenteredScores");
			PlayGames.getLeaderboardsClient(mActivity).loadCurrentPlayerLeaderboardScore(leaderboardId, timeSpan, collection)
			.addOnCompleteListener(new OnCompleteListener<AnnotatedData<LeaderboardScore>>() {
				@Override
				public void onComplete(@NonNull Task<AnnotatedData<LeaderboardScore>> task) {
					try {
						_log("continueWithLeaderboardCurrentPlayerScore success:" + task.isSuccessful());
						if (task.isSuccessful()) {
							LeaderboardScore score = task.getResult().get();
							// The score is null when the player has none here: the entry is the
							// player's own, unranked, with score 0.
							GPLeaderboardEntry newEntry = (score != null) ? parseScore(score) : new GPLeaderboardEntry();
							if (score == null) {
								newEntry.mPlayerID = getLoggedInPlayerID();
								newEntry.mPlayerName = getLoggedInPlayerName();
								newEntry.mFormattedScore = "";
							}
							// A rank above 0 means the player is ranked in this time span and
							// collection, so the loaded entry is appended to the end of the list.
							if (newEntry.mRank > 0) {
								existingEntries.add(newEntry);
								callOnGetLeaderboardDataCallback(leaderboardId, 0, existingEntries.toArray());
							} else {
								//there is no score for player. need to settle with approximation
								continueWithLeaderboardCurrentPlayerScoreFallback(leaderboardId, timeSpan, collection, existingEntries, newEntry);
							}
						} else {
							callOnGetLeaderboardDataCallback(leaderboardId, 11, null);
						}
					} catch (Exception e) {
						callOnGetLeaderboardDataCallback(leaderboardId, 12, null);
						_log("loadCurrentPlayerLeaderboardScore - excp: " + e.toString());
					}
				}
			});
		}
		catch (Exception e) {
			_log("getLeaderboardScores - excp: " + e.toString());
			callOnGetLeaderboardDataCallback(leaderboardId, 13, null);
		}
	}
	/**
	 * Estimates a rank for a player with no ranked score from up to 25 scores centred on the
	 * player. It uses the player's own entry if it is found there, or otherwise the entry whose
	 * score is closest to the player's.
	 */
	private void continueWithLeaderboardCurrentPlayerScoreFallback(final String leaderboardId, final int timeSpan, final int collection, final Vector<GPLeaderboardEntry> existingEntries, final GPLeaderboardEntry missingPlayerEntry)
	{
		try {
			_log("continueWithLeaderboardCurrentPlayerScore: calling loadPlayerCenteredScores");
			PlayGames.getLeaderboardsClient(mActivity).loadPlayerCenteredScores(leaderboardId, timeSpan, collection, 25)
			.addOnCompleteListener(new OnCompleteListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
				@Override
				public void onComplete(@NonNull Task<AnnotatedData<LeaderboardsClient.LeaderboardScores>> task) {
					try {
						_log("continueWithLeaderboardCurrentPlayerScore success:" + task.isSuccessful());
						if (task.isSuccessful()) {
							LeaderboardsClient.LeaderboardScores scores = task.getResult().get();
							int countDownloaded = scores.getScores().getCount();
							_log("loadPlayerCenteredScores count:" + countDownloaded);
							String playerId = getLoggedInPlayerID();

							GPLeaderboardEntry nearestEntry = null;
							for(LeaderboardScore score : scores.getScores()) {
								GPLeaderboardEntry newEntry = parseScore(score);
								if(newEntry.mPlayerID.equals(playerId))
								{
									_log("found score for current player");
									nearestEntry = newEntry;
									break;
								}
								// Closeness is the absolute score difference; a strict less-than
								// keeps the earlier entry on ties. With a player score of 0 and
								// entries of 100, 40 and 70, the entry with 40 wins.
								if(nearestEntry == null || (Math.abs(newEntry.mScore - missingPlayerEntry.mScore) < Math.abs(nearestEntry.mScore - missingPlayerEntry.mScore)) ) {
									nearestEntry = newEntry;
								}
							}
							if (nearestEntry != null) {
								_log("settings rank from nearest entry. rank:" + nearestEntry.mRank);
								// Only the rank is borrowed; the ID, name and score stay the
								// player's own.
								missingPlayerEntry.mRank = nearestEntry.mRank;
								existingEntries.add(missingPlayerEntry);
								callOnGetLeaderboardDataCallback(leaderboardId, 0, existingEntries.toArray());
							} else {
								callOnGetLeaderboardDataCallback(leaderboardId, 11, null);
							}
						} else {
							callOnGetLeaderboardDataCallback(leaderboardId, 12, null);
						}
					}
					catch (Exception e) {
						callOnGetLeaderboardDataCallback(leaderboardId, 13, null);
						_log("loadPlayerCenteredScores - excp: " + e.toString());
					}
				}
			});
		}
		catch (Exception e) {
			_log("loadPlayerCenteredScores - excp: " + e.toString());
			callOnGetLeaderboardDataCallback(leaderboardId, 13, null);
		}
	}
	/**
	 * Fetches the next page of at most 25 into the same buffer, which grows. The new page's size
	 * is the buffer's count minus countBefore: 25 before and 50 after gives 25.
	 */
	private void continueWithLeaderboardMoreScores(final String leaderboardId, final int timeSpan, final int collection, LeaderboardScoreBuffer buffer, final int count, final boolean addLocalPlayer) {
		try {
			_log("continueWithLeaderboardMoreScores");
			final int countBefore = buffer.getCount();
			PlayGames.getLeaderboardsClient(mActivity).loadMoreScores(buffer, Math.min(25, count), 0).addOnCompleteListener(new OnCompleteListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
				@Override
				public void onComplete(@NonNull Task<AnnotatedData<LeaderboardsClient.LeaderboardScores>> task) {
					try {
						_log("loadMoreScores success:" + task.isSuccessful());
						if(task.isSuccessful()) {
							LeaderboardsClient.LeaderboardScores scores = task.getResult().get();
							int countDownloaded = scores.getScores().getCount() - countBefore;
							_log("loadMoreScores count:" + countDownloaded);
							int remaining = count - countDownloaded;
							if( remaining > 0 && countDownloaded == 25) {
								continueWithLeaderboardMoreScores(leaderboardId, timeSpan, collection, scores.getScores(), remaining, addLocalPlayer);
							}
							else
							{
								Vector<GPLeaderboardEntry> list = new Vector<GPLeaderboardEntry>();
								for(LeaderboardScore score : scores.getScores()) { list.add(parseScore(score)); } 
								if( addLocalPlayer ) {
									continueWithLeaderboardCurrentPlayerScore(leaderboardId, timeSpan, collection, list);
								} else {
									callOnGetLeaderboardDataCallback(leaderboardId, 0, list.toArray());
								}
							}
							scores.release();
						} else {
							callOnGetLeaderboardDataCallback(leaderboardId, 21, null);
						}
					
		    	} catch (Exception e) {
		    		callOnGetLeaderboardDataCallback(leaderboardId, 22, null);
		    		_log("loadMoreScores - excp: " + e.toString());
		    	}
			}});
		}
		catch (Exception e) {
			_log("loadMoreScores - excp: " + e.toString());
			callOnGetLeaderboardDataCallback(leaderboardId, 23, null);
		}	
	}
	/**
	 * Error code 0 is success. The codes 1 and 2 come from the top scores step, 11 to 13 from the
	 * current player steps, and 21 to 23 from paging.
	 */
	private void callOnGetLeaderboardDataCallback(final String leaderboardID, final int errorCode, final Object[] entries) {
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				GPlayService.onGetLeaderboardScoresFinished(leaderboardID, errorCode, entries);
			}
		});
	}
}
