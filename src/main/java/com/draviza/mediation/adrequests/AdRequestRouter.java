/*
 * Lazily created singleton that sends an ad request for a placement and format to a single network
 * adapter, found by the same scene and network lookup that the mediation singleton uses for
 * showing.
 */
package com.draviza.mediation.adrequests;

import com.draviza.mediation.AdNetwork;
import com.draviza.mediation.CALogManager;
import com.draviza.mediation.DraviZa;
import com.draviza.mediation.constants.AdFormat;
import com.draviza.mediation.constants.AdNetworkName;
import com.draviza.mediation.models.SceneConfig;

import java.util.List;

public class AdRequestRouter {
    private static AdRequestRouter instance;

    public static AdRequestRouter getInstance() {
        if (instance == null) {
            instance = new AdRequestRouter();
        }
        return instance;
    }

    /**
     * Calls requestAd on the first listed network whose adapter exists and is initialized, then
     * stops. If none qualifies, it reports a load failure under the first listed network; if the
     * list is empty, it only logs. requestId appears only in log lines.
     */
    public void handleAdRequest(String placement, AdFormat format, int requestId) {
        DraviZa draviZa = DraviZa.Instance();
        SceneConfig scene = draviZa.getScene(placement);
        List<AdNetworkName> networks = draviZa.getAdNetworks(scene, format);
        for (AdNetworkName name : networks) {
            AdNetwork adapter = draviZa.getAdapter(name);
            if (adapter != null && adapter.isInitialized()) {
                CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), "handleAdRequest", "request " + requestId + " to", name.name());
                adapter.requestAd(scene.placeholderName);
                return;
            }
        }
        if (networks.isEmpty()) {
            CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), "handleAdRequest", "request " + requestId + ": no network for", placement + " " + format);
        } else {
            draviZa.onAdLoadFailed(networks.get(0), format);
        }
    }
}
