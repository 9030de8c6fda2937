/*
 * Callbacks a listener registers with the mediator to receive watch-face configs, global config,
 * round-shape info and install notices.
 */
package com.teltario.wear.watchface.hub;

public interface IWearEvent {
    void onGetWearFaceConfig(String watchFaceName, String configData);

    void onGetWearFaceGlobalConfig(String watchFaceName, boolean deviceSupportPayment);

    void onWatchRound(String watchRound);

    void watchFaceInstalled(String watchFaceName);
}
