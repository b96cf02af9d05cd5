/*
 * Banner settings for a scene: networks in listed order, a fail-over network, size, position and
 * an enabled flag.
 */
package com.draviza.mediation.models;

import com.draviza.mediation.constants.BannerAdNetwork;
import com.draviza.mediation.constants.BannerPosition;
import com.draviza.mediation.constants.BannerSize;

public class BannerConfig {
    public BannerAdNetwork[] adNetworks;
    public BannerAdNetwork failOverAdNetwork;
    public BannerSize bannerSize;
    public BannerPosition bannerPosition;
    public boolean enabled;
}
