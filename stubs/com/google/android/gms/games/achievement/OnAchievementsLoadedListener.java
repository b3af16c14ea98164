// Stand-in for com.google.android.gms.games.achievement.OnAchievementsLoadedListener of the Google
// Play services library, which no Maven registry serves.
package com.google.android.gms.games.achievement;

public interface OnAchievementsLoadedListener {
	public void onAchievementsLoaded(int statusCode, AchievementBuffer achievements);
}
