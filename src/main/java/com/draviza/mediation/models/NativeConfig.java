/*
 * Plain holder for one scene's native ad settings: the networks, a fail-over network, the size and
 * an on/off flag.
 */
package com.draviza.mediation.models;

import com.draviza.mediation.constants.AdNetworkNameNative;

public class NativeConfig {
    public AdNetworkNameNative[] adNetworks;
    public AdNetworkNameNative failOverAdNetwork;
    public int width;
    public int height;
    public boolean enabled;
}
