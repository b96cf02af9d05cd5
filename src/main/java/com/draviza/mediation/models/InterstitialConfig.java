/*
 * Plain holder for one scene's interstitial settings: the networks, a skip-first flag and a
 * fail-over network.
 */
package com.draviza.mediation.models;

import com.draviza.mediation.constants.InterstitialAdNetwork;

public class InterstitialConfig {
    public InterstitialAdNetwork[] adNetworks;
    public boolean skipFirst;
    public InterstitialAdNetwork failOverAdNetwork;
}
