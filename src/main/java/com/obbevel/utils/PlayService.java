/*
 * Play-service interface implementation in which leaderboard, score, achievement, statistic and
 * dialog calls do nothing.
 */
package com.obbevel.utils;

import com.obbevel.controller.TextManager;
import com.obbevel.interfaces.IPlayService;

public class PlayService implements IPlayService
{
    public PlayService()
    {
    }

    @Override
    public void showLeaderBoard(int level)
    {

    }

    @Override
    public void showLeaderBoardOrLogin()
    {

    }

    @Override
    public void setLevelScore(int level, int score){}

    @Override
    public void unlockAchievement(int achievementId){}

    @Override
    public void sendStatistic(String[] statistic){}

    /**
     * Both connection checks always return false, so callers see a service that is never connected
     * or online.
     */
    @Override
    public boolean isConnected(){ return false; }

    @Override
    public boolean isOnline(){ return false; }

    @Override
    public void showInternetDialog(TextManager textManager){}
}
