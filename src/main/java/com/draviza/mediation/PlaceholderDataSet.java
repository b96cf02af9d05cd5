/*
 * Placeholder mapping kept by the mediation singleton. placeholderIndices gives each placeholder's
 * position in scenesArray, and defaultPlaceholderIndex is the position getScene uses for an
 * unknown or unmapped placement.
 */
package com.draviza.mediation;

import com.draviza.mediation.constants.AdNetworkName;
import com.draviza.mediation.constants.PlaceholderName;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PlaceholderDataSet {
    public Map<PlaceholderName, Integer> placeholderIndices = new HashMap<>();
    public int defaultPlaceholderIndex = 0;
    public Set<PlaceholderName> draviZaOnlyInterstitial = new HashSet<>();
    public Set<PlaceholderName> draviZaOnlyRewarded = new HashSet<>();
    public Set<PlaceholderName> draviZaOnlyNative = new HashSet<>();
    public Set<PlaceholderName> draviZaOnlyIcon = new HashSet<>();
    public Set<PlaceholderName> draviZaOnlyBanner = new HashSet<>();
    public Set<AdNetworkName> networksNotFirstInDefault = new HashSet<>();
}
