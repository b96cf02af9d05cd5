/*
 * Callbacks that an app sets on the mediation singleton to hear of load, show, close and click
 * events per network and format, plus a finished rewarded video, which comes with its network
 * only.
 */
package com.draviza.mediation;

import com.draviza.mediation.constants.AdFormat;
import com.draviza.mediation.constants.AdNetworkName;

public interface DraviZaListener {
    void onAdLoadSuccess(AdNetworkName adNetwork, AdFormat format);

    void onAdLoadFailed(AdNetworkName adNetwork, AdFormat format);

    void onAdShowSuccess(AdNetworkName adNetwork, AdFormat format);

    void onAdClosed(AdNetworkName adNetwork, AdFormat format);

    void onAdClick(AdNetworkName adNetwork, AdFormat format);

    void onRewardedVideoAdCompleted(AdNetworkName adNetwork);
}
