/*
 * Interactive ad settings: networks in order, a skip-first flag and a fail-over network.
 */
package com.draviza.mediation.models;

import com.draviza.mediation.constants.InteractiveAdNetwork;

public class InteractiveConfig {
    public InteractiveAdNetwork[] adNetworks;
    public boolean skipFirst;
    public InteractiveAdNetwork failOverAdNetwork;
}
