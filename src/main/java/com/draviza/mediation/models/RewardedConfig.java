/*
 * Plain holder for one scene's rewarded ad settings, shaped like the interstitial one.
 */
package com.draviza.mediation.models;

import com.draviza.mediation.constants.RewardedAdNetwork;

public class RewardedConfig {
    public RewardedAdNetwork[] adNetworks;
    public boolean skipFirst;
    public RewardedAdNetwork failOverAdNetwork;
}
