/*
 * Connects the game's play-service interface to the Google Play games client on Android. It covers
 * network checks, sign-in, leaderboards, achievements and statistics upload. onStart() builds the
 * client and connects, and onStop() disconnects. The client is null before the first onStart(), so
 * every method that uses it needs onStart() first. A score or a leaderboard request made while
 * disconnected is stored in the pending flags with lastLevelNum and lastScore, and onConnected
 * replays it. sendStatistic() adds the player to the caller's values and hands them to an
 * AsyncTask that sends them as a GET query.
 */
package com.peldevia.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.widget.Toast;

import com.peldevia.utils.playService.HelloActivity;
import com.obbevel.controller.IManagers;
import com.obbevel.controller.TextManager;
import com.obbevel.interfaces.IPlayService;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.OnAchievementsLoadedListener;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class PlayService implements IPlayService {
	// Client used to interact with Google APIs.
	private GamesClient mGamesClient;

	/**
	 * Used for system services, dialogs, toasts, starting activities and running code on the UI
	 * thread.
	 */
	private Activity activity;

	// Has the user explicitly signed out?
	private boolean mExplicitSignOut = false;
	// Is a sign-in flow currently in progress?
	private boolean mInSignInFlow = false;

	
	/**
	 * Request code for the sign-in resolution, so the activity can tell that result apart in its
	 * onActivityResult.
	 */
	public static final int REQUEST_CODE_RESOLVE_ERR = 2;


	/**
	 * request codes we use when invoking an external activity
	 */
	public static final int REQUEST_LEADERBOARD = 1;
	


	public static final String TAG = "Broken ball";
	
	/**
	 * True from onStart() until the first connection result, so a failure of the automatic connect
	 * shows no prompt.
	 */
	private boolean firstTry = true;
	
	/**
	 * Only one pending action is kept: lastLevelNum and lastScore hold the latest request, and
	 * each new one overwrites them.
	 */
	private boolean needSendAfterConnect = false;
	private boolean needBoardAfterConnect = false;
	
	private int lastLevelNum = 1;
	private int lastScore = 0;
	
	/**
	 * new Handler() binds to the looper of the thread that builds this object, so sendStatistic
	 * work runs on that thread.
	 */
	private Handler mHandler;
	
    /**
     * Leaderboard id for each level, at index level number minus 1.
     */
    private static final String[] LEVEL_IDS = new String[] {
    	"CgkItr3LlLgVEAIQAQ",
    	"CgkItr3LlLgVEAIQAg",
    	"CgkItr3LlLgVEAIQAw",
    	"CgkItr3LlLgVEAIQBA",
    	"CgkItr3LlLgVEAIQBQ",
    	"CgkItr3LlLgVEAIQBg",
    	"CgkItr3LlLgVEAIQBw",
    	"CgkItr3LlLgVEAIQCA",
    	"CgkItr3LlLgVEAIQCQ",
    	"CgkItr3LlLgVEAIQCg",
    	"CgkItr3LlLgVEAIQCw",
    	"CgkItr3LlLgVEAIQDA",
    	"CgkItr3LlLgVEAIQDQ",
    	"CgkItr3LlLgVEAIQDg",
    	"CgkItr3LlLgVEAIQDw",
    	"CgkItr3LlLgVEAIQEA",
    	"CgkItr3LlLgVEAIQEQ",
    	"CgkItr3LlLgVEAIQEg",
    	};

	// Achievements IDs
	private static final String[] ACHIEVEMENTS = new String[] {
		"CgkItr3LlLgVEAIQEw",
		"CgkItr3LlLgVEAIQFA",
		"CgkItr3LlLgVEAIQFQ",
		"CgkItr3LlLgVEAIQFg",
		"CgkItr3LlLgVEAIQFw",
	};
    
	public PlayService(Activity activity) { 
		this.activity = activity;
		// The constructor must run on a thread that has a Looper, or the Handler constructor
		// throws.
		mHandler = new Handler();
	}
	
	@Override
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nInfo = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo() returns null when there is no network, so that case counts as
		// offline.
		if (nInfo != null && nInfo.isAvailable() && nInfo.isConnected()) {
			return true;
		}
		return false;
	}
	
	@Override
	public void showInternetDialog(final TextManager textManager) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
		alertDialogBuilder.setTitle(textManager.getText("internet_dialog_title"));
		alertDialogBuilder.setMessage(textManager.getText("internet_dialog_text"));
		alertDialogBuilder.setPositiveButton(textManager.getText("internet_dialog_ok"), new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int id) {
		    	activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		        dialog.dismiss();
		    }
		});
		alertDialogBuilder.setNegativeButton(textManager.getText("internet_dialog_cancel"), new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int id) {
		        dialog.dismiss();
		    }            
		});
		final AlertDialog.Builder builder = alertDialogBuilder;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				builder.setCancelable(true);
				builder.create();
				builder.show();
				
			}
		});

	}

	/**
	 * Returns the names of the Google accounts on the device, or an empty array when there are
	 * none.
	 */
	private String[] getAccountNames() {
		AccountManager mAccountManager = AccountManager.get(activity);
		Account[] accounts = mAccountManager
				.getAccountsByType(GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE);
		String[] names = new String[accounts.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = accounts[i].name;
		}
		return names;
	}


	private void alert(final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});

	}

	public void openAccountChooseActivity() {
		Intent intent = new Intent(activity, HelloActivity.class);
        intent.putExtra(HelloActivity.TYPE_KEY, HelloActivity.Type.BACKGROUND.name());
		activity.startActivity(intent);
	}


	public void signIn() {
		if (!isOnline()) {
			return;
		}
		// Does nothing while a sign-in flow is running or after the user has signed out.
		if (!mInSignInFlow && !mExplicitSignOut) {
			// start the sign-in flow
			mGamesClient.connect();
		}

	}
	
    private GooglePlayServicesClient.ConnectionCallbacks connectedListener = new GooglePlayServicesClient.ConnectionCallbacks() {

		@Override
		public void onConnected(Bundle connectionHint) {
			firstTry = false;
			
			// Finish the action that was waiting for the connection
			if(needSendAfterConnect) {
				// setLevelScore() clears needSendAfterConnect once it submits, so the score is not
				// sent twice.
				setLevelScore(lastLevelNum, lastScore);
			} else if(needBoardAfterConnect) {
				showLeaderBoard(lastLevelNum);
				needBoardAfterConnect = false;
			}

		}
		@Override
		public void onDisconnected() {
			
		}
    	
    };
    
    GooglePlayServicesClient.OnConnectionFailedListener connectionFailedListener = new GooglePlayServicesClient.OnConnectionFailedListener() {

		@Override
		public void onConnectionFailed(ConnectionResult connectionResult) {
			// The automatic connect on start fails silently
			if (!firstTry) {
				// Error while connecting.
				switch (connectionResult.getErrorCode()) {
				// Only SIGN_IN_REQUIRED is handled; any other error code is ignored.
				case ConnectionResult.SIGN_IN_REQUIRED: //4
					try {
						// Opens the Google sign-in screen, and its result comes back to the
						// activity under REQUEST_CODE_RESOLVE_ERR.
						connectionResult.startResolutionForResult(activity,
								REQUEST_CODE_RESOLVE_ERR);

					} catch (IntentSender.SendIntentException e) {
						// Try connecting again.
						mGamesClient.connect();
						e.printStackTrace();
					}
					break;
				}
			}
			// Cleared after any failure, so the next failed connect can prompt.
			firstTry = false;

			
		}
    	
    };

	public void onStart() {
		// The client is built once and reused across each stop and start.
		if (mGamesClient == null) {
			mGamesClient = new GamesClient.Builder(activity, connectedListener,
					connectionFailedListener).create();
		}
		// Reset at each start so that the automatic connect fails quietly again.
		firstTry = true;
		mGamesClient.connect();

	}

	public void onStop() {

		mGamesClient.disconnect();
	}
	
	private void getAchievements() {
		OnAchievementsLoadedListener listener = new OnAchievementsLoadedListener() {
			
			@Override
			public void onAchievementsLoaded(int statusCode, AchievementBuffer achievements) {

			}
		};
		// When disconnected this only starts a connect, and nothing loads the achievements after
		// it.
		if(mGamesClient.isConnected()) {
			mGamesClient.loadAchievements(listener);
		} else {
			mGamesClient.connect();
		}
		
	}


	
	private String getLevelId(int levelNum) {
		// For example, level 18 maps to index 17, the last entry, while level 19 gives null.
		if(levelNum>LEVEL_IDS.length) return null;
		return LEVEL_IDS[levelNum-1];
	}
	
	private String getAchievementId(int num) {
		if(num>ACHIEVEMENTS.length) return null;
		return ACHIEVEMENTS[num-1];
	}

	@Override
	public void showLeaderBoard(int levelNum) {
		// Does nothing when disconnected or when the level has no leaderboard id.
		if (mGamesClient.isConnected()) {
		String levelId = getLevelId(levelNum); 
			if (levelId != null) {
	            activity.startActivityForResult(
	                    mGamesClient.getLeaderboardIntent(levelId),
	                    REQUEST_LEADERBOARD);
            }
        }
	}
	
	@Override
	public void showLeaderBoardOrLogin() {
		// Always opens level 1's leaderboard. When disconnected, the request is stored and
		// replayed once connected, unless a score is waiting.
		if(isOnline()) {
			if (mGamesClient.isConnected()) {
		        showLeaderBoard(1);
			} else {
				// A waiting score keeps its level, and it is sent instead.
				if (!needSendAfterConnect) {
					needBoardAfterConnect = true;
					lastLevelNum = 1;
				}
				mGamesClient.connect();
			}
		}
	}

	@Override
	public void setLevelScore(int levelNum, int score) {
		if (isOnline()) {
			if (mGamesClient.isConnected()) {
				String levelId = getLevelId(levelNum);
				mGamesClient.submitScore(levelId, score);
				// Cleared here so that the replay in onConnected ends after one submit.
				needSendAfterConnect = false;
			} else {
				// Only the latest score is kept: a level 3 score and then a level 5 score made
				// while disconnected send only the level 5 score.
				needSendAfterConnect = true;
				lastLevelNum = levelNum;
				lastScore = score;
				mGamesClient.connect();
			}
		}
	}

	@Override
	public void unlockAchievement(int num) {
		// Unlike scores, an achievement asked for while offline or disconnected is dropped, not
		// queued.
		if (isOnline()) {
			if (mGamesClient.isConnected()) {
				String achievementId = getAchievementId(num);
				mGamesClient.unlockAchievement(achievementId);
			}
		}

	}
	
	@Override
	public boolean isConnected() {
		return mGamesClient.isConnected();
	}

	public void checkAchievementsOnLevelComplete(IManagers managers) {
	}

	@Override
	public void sendStatistic(final String[] statistic) {
		// Callers pass four values in order: level, time, count and total length. The copy has one
		// extra slot for the player. For example, ["3","42","7","120"] becomes
		// ["3","42","7","120", playerId].
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				String[] urlArray = new String[statistic.length + 1];
				for(int i=0; i< statistic.length;i++) {
					urlArray[i] = statistic[i];
				}
				getAccountNames();
				String email;
				if (mGamesClient.isConnected()) {
					email = mGamesClient.getCurrentPlayerId();
				} else {
					// When not connected, "guest" is sent in place of a player id.
					email = "guest";
				}
				urlArray[statistic.length] = email;
		        StatisticRequestTask statisticTask = new StatisticRequestTask();
		        // The HTTP request runs on the AsyncTask's background thread.
		        statisticTask.execute(urlArray);
			}
		});
		
	}

	//**********************************************************************

	private class StatisticRequestTask extends AsyncTask<String, Void, Boolean>{


		@Override
	    protected Boolean doInBackground(String... stringObjects) {
			String levelNum = stringObjects[0];
			String time = stringObjects[1];
			String count = stringObjects[2];
			String totalLength = stringObjects[3];
			String email = stringObjects[4];
			
	        // The system property "statistic.url" overrides the built-in base address.
	        final String baseUrl = System.getProperty("statistic.url", "http://203.0.113.10/brokenball/statistic/sendstat/");
	        
	        // The five values become query parameters in the order they were placed in the array.
	        final String requestAddres = baseUrl+"" +
	        		"?level="+levelNum+"" +
	        		"&time="+time+"" +
	        		"&count="+count+"" +
	        		"&length="+totalLength+"" +
	        		"&email="+email;
			HttpClient httpClient = new DefaultHttpClient();
	        HttpGet httpGet = new HttpGet(requestAddres);

	        try {
	        	HttpResponse response = httpClient.execute(httpGet);
	        	
	        	HttpEntity entity = response.getEntity();
	        	
	        	// The response body is read in full and not used.
	        	EntityUtils.toString(entity);
	        	
	        } catch (ClientProtocolException cexc) {
	        	cexc.printStackTrace();
	        } catch (IOException ioex) {
	        	ioex.printStackTrace();
	        }
			
			// Returns false whether or not the request succeeded, and onPostExecute ignores the
			// result.
			return false;
		}

		@Override
	    protected void onPostExecute(Boolean result) {
	    	
	    }
	}
}
