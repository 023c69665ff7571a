/*
 * Callbacks for refreshes started and completed under a string tag, plus a way to start a refresh
 * and to read the team and season ids.
 */
package com.elranor.interfaces;

public interface IMainShareObject {
    void onRefreshStarted(String requestTag);
    void onRefreshCompleted(String requestTag);

    void startRefresh();

    String getFavouriteTeamId();
    String getSeasonId();

}
