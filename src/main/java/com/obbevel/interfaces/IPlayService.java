/*
 * Declares the game-services contract: connection and network checks, achievement unlocks,
 * per-level leaderboards and scores, statistics upload and a connectivity dialog.
 */
package com.obbevel.interfaces;

import com.obbevel.controller.TextManager;

public interface IPlayService
{
    public boolean isConnected();
    public boolean isOnline();
    public void unlockAchievement(int id);
    public void showLeaderBoard(int levelNum);
    public void setLevelScore(int levelNum, int score);
    public void showLeaderBoardOrLogin();
    public void sendStatistic(String[] statistic);
    public void showInternetDialog(TextManager textManager);
}
