// Stand-in for com.google.android.gms.games.GamesClient of the Google Play services library, which
// no Maven registry serves. A plain sign-in stand-in: connect() always succeeds at once, and
// scores and achievements are kept in public fields for tests instead of going to a server.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.OnAchievementsLoadedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GamesClient {

	/**
	 * Every score submitted, in order, per leaderboard id.
	 */
	public final Map<String, List<Long>> submittedScores = new HashMap<String, List<Long>>();

	/**
	 * Ids of the achievements unlocked, in the order of their first unlock.
	 */
	public final Set<String> unlockedAchievements = new LinkedHashSet<String>();

	private final GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks;
	private volatile boolean connected = false;

	private GamesClient(GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks) {
		this.connectionCallbacks = connectionCallbacks;
	}

	public static final class Builder {
		private final GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks;

		/**
		 * The failure listener is accepted but never called: the stand-in's connect always succeeds.
		 */
		public Builder(Context context, GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks,
				GooglePlayServicesClient.OnConnectionFailedListener connectionFailedListener) {
			this.connectionCallbacks = connectionCallbacks;
		}

		public GamesClient create() {
			return new GamesClient(connectionCallbacks);
		}
	}

	/**
	 * Connects at once and calls onConnected; does nothing when already connected.
	 */
	public void connect() {
		if (connected) return;
		connected = true;
		// onConnected runs inside connect, on the caller's thread, before connect returns; the
		// library calls it later, from the main looper.
		connectionCallbacks.onConnected(null);
	}

	/**
	 * Disconnects and calls onDisconnected; does nothing when not connected.
	 */
	public void disconnect() {
		if (!connected) return;
		connected = false;
		connectionCallbacks.onDisconnected();
	}

	public boolean isConnected() {
		return connected;
	}

	public synchronized void submitScore(String leaderboardId, long score) {
		List<Long> scores = submittedScores.get(leaderboardId);
		if (scores == null) {
			scores = new ArrayList<Long>();
			submittedScores.put(leaderboardId, scores);
		}
		scores.add(score);
	}

	public synchronized void unlockAchievement(String achievementId) {
		unlockedAchievements.add(achievementId);
	}

	/**
	 * Answers at once with status 0 and an empty buffer.
	 */
	public void loadAchievements(OnAchievementsLoadedListener listener) {
		listener.onAchievementsLoaded(0, new AchievementBuffer());
	}

	/**
	 * An intent of action "com.google.android.gms.games.SHOW_LEADERBOARD" with the id in the extra
	 * "com.google.android.gms.games.LEADERBOARD_ID".
	 */
	public Intent getLeaderboardIntent(String leaderboardId) {
		Intent intent = new Intent("com.google.android.gms.games.SHOW_LEADERBOARD");
		intent.putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId);
		return intent;
	}

	/**
	 * The same id, "player-1", for every client.
	 */
	public String getCurrentPlayerId() {
		return "player-1";
	}
}
