/*
 * The calls a presenter makes to steer the hosting screen: the loading indicator, coin and click
 * state, a stored watch-video int, popups, toasts and a new-data notice.
 */
package com.fennebex.colorbynumber.view;

/**
 * What UnityActivityPresent asks of the activity that hosts the engine.
 */
public interface IUnityActivityView {

    void showLoading();

    void hideLoading();

    void resetStoreCoinUI();

    void checkSpecialPermission();

    void resetIsCanClick(boolean canClick);

    void setIsWatchVideo(int isWatchVideo);

    int getIsWatchVideo();

    void hideAllPopupWindow();

    void showNetWorkToast();

    void showToast(String msg);

    void hasNewData();
}
