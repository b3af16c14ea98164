// Stand-in for com.google.android.gms.games.achievement.AchievementBuffer of the Google Play
// services library, which no Maven registry serves. PlayService reads nothing from it, so the
// stand-in holds nothing.
package com.google.android.gms.games.achievement;

public class AchievementBuffer {
}
