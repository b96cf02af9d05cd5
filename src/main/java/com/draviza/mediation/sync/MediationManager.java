/*
 * Turns a server mediation response into the SDK's in-memory ad setup and drives the fetch cycle
 * that produces that response. At start, loadCachedMediation replays the last stored response
 * through loadMediation, which queues a MediationRequest with this object as listener, and then
 * forces a fresh fetch through the shared MediationFetcher. Fetch results come back through
 * onSyncSuccess, onSyncUserDeviceError or onSessionResponse; a completed sync response is saved to
 * PrefsStore and queued for loading only when no cached copy was loaded this session.
 * applyMediationDetail copies global flags, one SceneConfig per sequence and the network ID
 * strings onto the DraviZa instance it is given. publishToUiThread relays messages to a handler
 * bound to the main looper, and the prefsLoaded flag links the cached and fresh paths.
 */
package com.draviza.mediation.sync;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.draviza.mediation.AdSettings;
import com.draviza.mediation.CALogManager;
import com.draviza.mediation.DraviZa;
import com.draviza.mediation.adrequests.AdRequestRouter;
import com.draviza.mediation.requests.MediationListener;
import com.draviza.mediation.requests.MediationRequest;
import com.draviza.mediation.requests.RequestQueue;
import com.draviza.mediation.constants.AdFormat;
import com.draviza.mediation.constants.AdIdType;
import com.draviza.mediation.constants.AdNetworkName;
import com.draviza.mediation.constants.AdNetworkNameNative;
import com.draviza.mediation.constants.BannerAdNetwork;
import com.draviza.mediation.constants.BannerPosition;
import com.draviza.mediation.constants.BannerSize;
import com.draviza.mediation.constants.DraviZaShowAdMechanism;
import com.draviza.mediation.constants.IconAdNetwork;
import com.draviza.mediation.constants.IconSize;
import com.draviza.mediation.constants.InteractiveAdNetwork;
import com.draviza.mediation.constants.InterstitialAdNetwork;
import com.draviza.mediation.constants.MediationFlags;
import com.draviza.mediation.constants.PlaceholderName;
import com.draviza.mediation.constants.Platform;
import com.draviza.mediation.constants.RewardedAdNetwork;
import com.draviza.mediation.helper.CAUtils;
import com.draviza.mediation.helper.DeviceUtils;
import com.draviza.mediation.helper.PrefsStore;
import com.draviza.mediation.helper.SyncRules;
import com.draviza.mediation.helper.SyncTimer;
import com.draviza.mediation.models.AppMediationDetail;
import com.draviza.mediation.models.BannerConfig;
import com.draviza.mediation.models.IconConfig;
import com.draviza.mediation.models.InteractiveConfig;
import com.draviza.mediation.models.InterstitialConfig;
import com.draviza.mediation.models.NativeConfig;
import com.draviza.mediation.models.RewardedConfig;
import com.draviza.mediation.models.SceneConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared object that implements both callback interfaces, so the fetcher, the request queue
 * and the main-thread handler all report back to the same instance. The constructor is private,
 * which leaves getInstance as the only way to obtain it.
 */
public class MediationManager implements MediationObserver,MediationListener
{
    /**
     * Assigned only inside getInstance and kept in this static field afterwards, so every field
     * below belongs to the one shared object.
     */
    private static MediationManager instance;
    /**
     * Bound to the main looper in the constructor, so a message posted through publishToUiThread
     * is handled on the UI thread whichever thread posted it.
     */
    private UiHandler uiHandler;
    /**
     * Counts fetch requests that fetchMediation actually sent, whether or not they later succeed.
     * A call that the sync rules skip leaves it unchanged.
     */
    private int syncCount = 0;
    /**
     * Set to true only by loadCachedMediation, when a stored response is replayed. Once it is
     * true, onSyncSuccess stores fresh responses without queuing them and logMediationError stays
     * silent.
     */
    private boolean prefsLoaded = false;
    /**
     * Started in fetchMediation just before a request goes out and stopped in onSyncSuccess, where
     * the elapsed time is printed as the sync duration.
     */
    SyncTimer syncTimer = new SyncTimer();
    private MediationManager()
    {
        // The main looper is named explicitly, so building the singleton from a background thread
        // still routes handler messages to the UI thread.
        uiHandler = new UiHandler(Looper.getMainLooper());

    }
    /**
     * Builds the instance on the first call and returns the same object on every later call. State
     * such as prefsLoaded, syncCount and the timer is therefore shared by all callers.
     */
    public static MediationManager getInstance()
    {
        if (instance == null)
        {
            instance = new MediationManager();
        }
        return instance;
    }
    /**
     * Main-thread handler that acts on a single message code, 2. That code hands control back to
     * the DraviZa singleton after a mediation fetch, and every other code is ignored.
     */
    private class UiHandler extends Handler
    {
        public UiHandler(Looper looper)
        {
            super(looper);
        }
        @Override
        public void handleMessage(Message message)
        {
            // Only case 2 exists. It has no break, which changes nothing while it remains the last
            // case in the switch.
            switch (message.what)
            {
                case 2:
                    // Runs on the main thread because the handler was built on the main looper, so
                    // the post-fetch hook of the DraviZa singleton always executes there.
                    DraviZa.Instance().onPostFetchMediation();
            }
        }
    }

    /**
     * Stores one ID string from the server into the matching field of the given instance's
     * adIDList. Each case tests the platform with two separate ifs: one Platform value writes the
     * unprefixed field and the other writes its prefixed twin. Any other platform writes nothing.
     * Later calls for the same type and platform overwrite earlier ones, so the last entry
     * processed wins. Example: type DravizaAppKey with the first platform tested sets
     * adIDList.dravizaAppKey to adID and leaves its prefixed twin untouched.
     */
    private void setAdId(AdIdType from, Platform os, String adID, DraviZa draviZaSDKInstance)
    {
        // The switch has no default branch, so an AdIdType value without a case below leaves
        // adIDList exactly as it was.
        switch(from)
        {
            // Every case below follows the same two-if pattern. Adding a new ID type means adding
            // both the unprefixed and the prefixed field assignments, or one platform will
            // silently keep its old value.
            case ChartboostAppID:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.chartboostAppID  = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonChartboostAppID  = adID;
                }
                break;
            case ChartboostAppSignature:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.chartboostAppSignature  = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonChartboostAppSignature  = adID;
                }
                break;
            case DravizaAppKey:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.dravizaAppKey = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonDravizaAppKey = adID;
                }
                break;
            case AdmobAppID:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.admobAppID  = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonAdmobAppID  = adID;
                }
                break;
            case AdmobBannerAdUnitID:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.admobBannerAdUnitID= adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonAdmobBannerAdUnitID= adID;
                }
                break;
            case AdmobInterstitialAdUnitID:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.admobInterstitialAdUnitID = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonAdmobInterstitialAdUnitID = adID;
                }
                break;
            case AdmobRewardedVideoAdUnitID:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.admobRewardedVideoAdUnitID   = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonAdmobRewardedVideoAdUnitID   = adID;
                }
                break;
            case AdmobNativeAdID:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.admobNativeAdID   = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonAdmobNativeAdID   = adID;
                }
                break;
            case LeadboltAppKey:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.leadboltAppKey  = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonLeadboltAppKey  = adID;
                }
                break;
            case FyberAppID:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.fyberAppID  = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonFyberAppID  = adID;
                }
                break;
            case RevmobMediaID:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.revmobMediaID  = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonRevmobMediaID  = adID;
                }
                break;
            case UnityAdsID:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.unityAdsID  = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonUnityAdsID  = adID;
                }
                break;
            case AdColonyAppID:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.adColonyAppID  = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonAdColonyAppID  = adID;
                }
                break;
            case AdColonyInterstitialZoneID:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.adColonyInterstitialZoneID  = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonAdColonyInterstitialZoneID  = adID;
                }
                break;
            case AdColonyRewardedZoneID:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.adColonyRewardedZoneID  = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonAdColonyRewardedZoneID  = adID;
                }
                break;
            case SupersonicAppKey:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.supersonicAppKey  = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonSupersonicAppKey  = adID;
                }
                break;
            case AppLovinID:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.appLovinID  = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonAppLovinID  = adID;
                }
                break;
            case VungleAdID:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.vungleAdID  = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonVungleAdID  = adID;
                }
                break;
            case TapJoyAdID:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.tapJoyAdID  = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonTapJoyAdID  = adID;
                }
                break;
            case TapJoyPlacement:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.tapJoyPlacement  = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonTapJoyPlacement  = adID;
                }
                break;
            case MintegralAPPID:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.mintegralAppID  = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonMintegralAppID  = adID;
                }
                break;
            case MintegralAppKey:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.mintegralAppKey  = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonMintegralAppKey  = adID;
                }
                break;
            case MintegralInterstitialID:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.mintegralInterstitialID  = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonMintegralInterstitialID  = adID;
                }
                break;
            case MintegralRewardedID:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.mintegralRewardedID  = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonMintegralRewardedID  = adID;
                }
                break;
            case FacebookBannerID:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.facebookBannerID  = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonFacebookBannerID  = adID;
                }
                break;
            case FacebookInterstitialUnitID:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.facebookInterstitialUnitID  = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonFacebookInterstitialUnitID  = adID;
                }
                break;
            case FacebookRewardedUnitID:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.facebookRewardedUnitID  = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonFacebookRewardedUnitID  = adID;
                }
                break;
            case FacebookNativeID:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.facebookNativeID  = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonFacebookNativeID  = adID;
                }
                break;
            case StartAppDeveloperID:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.startAppDeveloperID  = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonStartAppDeveloperID  = adID;
                }
                break;
            case StartAppApplicationID:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.startAppApplicationID  = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonStartAppApplicationID = adID;
                }
                break;
            case KidozPubID:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.kidozPubID  = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonKidozPubID  = adID;
                }
                break;
            case KidozSecToken:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.kidozSecToken  = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonKidozSecToken  = adID;
                }
                break;
            // The enum constant is spelled as it stands here and must match the AdIdType
            // declaration for this case to compile.
            case MopubIntesrstialAdUnit:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.mopubInterstitialAdUnit  = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonMopubInterstitialAdUnit  = adID;
                }
                break;
            case MopubRewardedAdUnit:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.mopubRewardedAdUnit  = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonMopubRewardedAdUnit  = adID;
                }
                break;
            case VunglePlacementID:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.vunglePlacementID  = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonVunglePlacementID  = adID;
                }
                break;
            case InmobiAccountID:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.inmobiAccountID  = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonInmobiAccountID  = adID;
                }
                break;
            case InmobiInterstitialPlacement:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.inmobiInterstitialPlacement  = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonInmobiInterstitialPlacement  = adID;
                }
                break;
            case InmobiRewardedVideoPlacement:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.inmobiRewardedVideoPlacement  = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonInmobiRewardedVideoPlacement  = adID;
                }
                break;
            case InmobiBannerAdPlacement:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.inmobiBannerAdPlacement  = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonInmobiBannerAdPlacement  = adID;
                }
                break;
            case InmobiNativeAdPlacement:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.inmobiNativeAdPlacement  = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonInmobiNativeAdPlacement  = adID;
                }
                break;
            case MobfoxInterstitialAdUnit:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.mobfoxInterstitialAdUnit  = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonMobfoxInterstitialAdUnit  = adID;
                }
                break;
            case MobfoxRewardedVideoAdUnit:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.mobfoxRewardedVideoAdUnit  = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonMobfoxRewardedVideoAdUnit  = adID;
                }
                break;
            case MobfoxBannerAdUnit:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.mobfoxBannerAdUnit  = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonMobfoxBannerAdUnit  = adID;
                }
                break;
            case MobfoxNativeAdUnit:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.mobfoxNativeAdUnit = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonMobfoxNativeAdUnit = adID;
                }
                break;
            case MyTargetInterstitialSlotID:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.myTargetInterstitialSlotID = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonMyTargetInterstitialSlotID = adID;
                }
                break;
            case MyTargetBannerAdSlotID:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.myTargetBannerAdSlotID  = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonMyTargetBannerAdSlotID  = adID;
                }
                break;
            case OguryAPIKey:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.oguryAPIKey = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonOguryAPIKey = adID;
                }
                break;
            case OguryInterstitialAdUnit:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.oguryInterstitialAdUnit  = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonOguryInterstitialAdUnit  = adID;
                }
                break;
            case OguryRewardedVideoAdUnit:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.oguryRewardedVideoAdUnit  = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonOguryRewardedVideoAdUnit  = adID;
                }
                break;
            case MintegralVideoID:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.mintegralVideoID = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonMintegralVideoID = adID;
                }
                break;
            case MintegralNativeID:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.mintegralNativeID = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonMintegralNativeID = adID;
                }
                break;
            case MintegralInteractiveID:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.mintegralInteractiveID = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonMintegralInteractiveID = adID;
                }
                break;
            case AtmosplayAPPID:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.atmosplayAppID = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonAtmosplayAppID = adID;
                }
                break;
            case AtmosplayInterstitialAdUnitID:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.atmosplayInterstitialAdUnitID = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonAtmosplayInterstitialAdUnitID = adID;
                }
                break;
            case AtmosplayRewardedVideoAdUnitID:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.atmosplayRewardedVideoAdUnitID = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonAtmosplayRewardedVideoAdUnitID = adID;
                }
                break;
            case AtmosplayNativeAdUnitID:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.atmosplayNativeAdUnitID = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonAtmosplayNativeAdUnitID = adID;
                }
                break;
            case UnityAdsBannerPlacement:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.unityAdsBannerPlacement = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonUnityAdsBannerPlacement = adID;
                }
                break;
            case MopubBannerAdUnit:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.mopubBannerAdUnit = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonMopubBannerAdUnit= adID;
                }
                break;
            case MopubMRecBannerID:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.mopubMRecBannerID = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonMopubMRecBannerID = adID;
                }
                break;
            case MopubNativeAdUnit:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.mopubNativeAdUnit = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonMopubNativeAdUnit = adID;
                }
                break;
            case MyTargetRewardedAdSlotID:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.myTargetRewardedAdSlotID = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonMyTargetRewardedAdSlotID = adID;
                }
                break;
            case MyTargetNativeAdSlotID:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.myTargetNativeAdSlotID = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonMyTargetNativeAdSlotID = adID;
                }
                break;
            case TapJoyRewardedPlacement:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.tapJoyRewardedPlacement = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonTapJoyRewardedPlacement = adID;
                }
                break;
            case VungleRewardedPlacementID:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.vungleRewardedPlacementID = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonVungleRewardedPlacementID = adID;
                }
                break;
            case AdColonyBannerZoneID:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.adColonyBannerZoneID = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonAdColonyBannerZoneID = adID;
                }
                break;
            case MintegralBannerPlacement:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.mintegralBannerPlacement = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonMintegralBannerPlacement = adID;
                }
                break;
            case VungleBannerPlacement:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.vungleBannerPlacement = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonVungleBannerPlacement = adID;
                }
                break;
            case MintegralBannerID:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.mintegralBannerID = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonMintegralBannerID = adID;
                }
                break;
            case MintegralInterstitialPlacementID:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.mintegralInterstitialPlacementID = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonMintegralInterstitialPlacementID = adID;
                }
                break;
            case MintegralNativePlacementID:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.mintegralNativePlacementID = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonMintegralNativePlacementID = adID;
                }
                break;
            case MintegralInteractivePlacementID:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.mintegralInteractivePlacementID = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonMintegralInteractivePlacementID = adID;
                }
                break;
            case MintegralRewardedPlacementID:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.mintegralRewardedPlacementID = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonMintegralRewardedPlacementID = adID;
                }
                break;
            case FacebookMRecBannerID:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.facebookMRecBannerID = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonFacebookMRecBannerID = adID;
                }
                break;
            case MintegralVideoPlacementID:
                if(os == Platform.Google) {
                    draviZaSDKInstance.adIDList.mintegralVideoPlacementID = adID;
                }
                if(os == Platform.Amazon) {
                    draviZaSDKInstance.adIDList.amazonMintegralVideoPlacementID = adID;
                }
                break;
        }
    }




    /**
     * Accepts a response only when it parses as a JSON object whose message contains "completed"
     * in any letter case and whose placeholders array has at least one entry. A missing key or
     * text that is not JSON throws JSONException, which is printed and ends in false; null input
     * also gives false. Example: message "Sync Completed" with two placeholders returns true,
     * while the same message with an empty array returns false.
     */
    private boolean isCompletedResponse(String response)
    {
        if(response != null) {
            try {
                JSONObject jsoObj = new JSONObject(response);
                String message = jsoObj.getString("message");
                // The message is lower-cased before the test, so "COMPLETED" and "completed" match
                // alike, and so does any longer text that contains the word.
                if (message.toLowerCase().contains("completed")) {
                    JSONArray array = jsoObj.getJSONArray("placeholders");
                    // getJSONArray throws instead of returning null when the key is absent, so in
                    // practice the length test is what rejects a present but empty placeholders
                    // list.
                    if (array != null && array.length() > 0) {
                        return true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    /**
     * Passes source code 2, which fetchMediation treats as a forced fetch that bypasses the
     * SyncRules check.
     */
    private void fetchMediationNow()
    {
        fetchMediation(2);
    }
    /**
     * Sends a fetch only when SyncRules approves the current stats array, or when from is 2. The
     * stats string travels with the request, and the callbacks save a stats array only after a
     * completed reply.
     */
    public void fetchMediation(int from)
    {
        // Read once, before the check, so the same value drives both the SyncRules decision and
        // the request payload.
        String statsArray = AdSettings.getStatsArray();
        CALogManager.Instance().Log(CALogManager.LogType.INFO,getClass().getSimpleName(), DeviceUtils.getMethodName(), "Stats_array",statsArray);
        // When neither condition holds, the timer and counter stay untouched, no request is made
        // and none of the sync callbacks follow.
        if(SyncRules.shouldSync(statsArray) || from == 2)
        {
            // The timer starts and the counter moves before the request is sent, so syncCount also
            // includes requests that later fail.
            syncTimer.start();
            syncCount++;
            // Passes this object as the observer so results come back through this class's
            // callback methods. The activity is read from the DraviZa singleton at call time, and
            // the class's simple name is passed along as a tag.
            MediationFetcher.getInstance().requestMediation(DraviZa.Instance().getActivity() , MediationManager.class.getSimpleName(),this,from, statsArray);
        }
    }
    /**
     * Hands the context and user key to the shared MediationFetcher singleton, the same object
     * that fetchMediation later asks to perform requests.
     */
    public void initialize(Context context,String userKey)
    {
        MediationFetcher.getInstance().initialize(context,  userKey);

    }
    /**
     * Copies one parsed mediation response onto the given DraviZa instance: global flags first,
     * then stored identifiers, then one SceneConfig per sequence, then network ID strings. A null
     * appMediation changes nothing. Most fields that the response leaves null keep the instance's
     * previous values. Logging and hide-ads are reassigned on every call.
     */
    public void applyMediationDetail(AppMediationDetail appMediation, DraviZa draviZaSDKInstance)
    {
        AppMediationDetail.Sequences sequence;
        if(appMediation != null)
        {

            // Any mode string containing "test", in any case, turns logging on. Every other mode,
            // including null, turns it off.
            if(appMediation.mediationMode!= null && appMediation.mediationMode.toLowerCase().contains("test"))
            {
                draviZaSDKInstance.EnableLog(true);
            }
            else {
                draviZaSDKInstance.EnableLog(false);
            }
            // Only the exact string "1" marks the app as child-directed. Any other non-null value
            // sets false, and null leaves the previous setting in place.
            if(appMediation.childDirected != null)
            {
                if(appMediation.childDirected.equals("1"))
                {
                    draviZaSDKInstance.ChildDirected = true;
                }
                else {
                    draviZaSDKInstance.ChildDirected = false;
                }
            }
            // Auto mediation is only ever switched on here. A value other than "1", or null, does
            // not switch it off.
            if(appMediation.isRtb != null)
            {
                if(appMediation.isRtb.equals("1"))
                {
                    draviZaSDKInstance.setAutoMediation(true);
                }
            }
            if(appMediation.supportURL != null)
            {
                draviZaSDKInstance.supportEmail = appMediation.supportURL;
            }
            if(appMediation.gpMoreAppsURL != null)
            {
                draviZaSDKInstance.gpMoreAppsURL = appMediation.gpMoreAppsURL;
            }
            if(appMediation.gpRateUsURL != null)
            {
                draviZaSDKInstance.gpRateUsURL = appMediation.gpRateUsURL;
            }

            // These identifiers and the session token go to PrefsStore under fixed keys rather
            // than onto the instance. parseSessionResponse also writes the sessionToken key, so
            // whichever of the two runs later wins.
            if(appMediation.deviceID != null)
            {
                PrefsStore.putString("DraviZa_DeviceID",appMediation.deviceID);
            }

            if(appMediation.appID != null)
            {
                PrefsStore.putString("DraviZa_AppID",appMediation.appID);
            }


            if(appMediation.region != null)
            {
                PrefsStore.putString("DraviZa_Region",appMediation.region);
            }


            if(appMediation.sessionToken != null)
            {
                PrefsStore.putString("sessionToken",appMediation.sessionToken);
            }

            // A queue type containing "priority" selects the Priority mechanism. No other
            // mechanism is set here, so any other value leaves the current one unchanged.
            if(appMediation.adsQueueType != null)
            {
                if(appMediation.adsQueueType.contains("priority"))
                {
                    draviZaSDKInstance.setShowAdMechanism(DraviZaShowAdMechanism.Priority);
                }
            }

            // Either source can hide ads: a stored draviza_hide_all_ads of 1, or an isHideAds of
            // exactly "1" from the server. Example: prefs 0 with server "1" gives true, and prefs
            // 1 with server "0" still gives true. The server response alone therefore cannot
            // unhide ads that were hidden locally.
            int hideAdFromPrefs=PrefsStore.getInt("draviza_hide_all_ads",0);
            if(hideAdFromPrefs==1 || (appMediation.isHideAds != null && appMediation.isHideAds.equals("1")))
            {
                draviZaSDKInstance.isHideAds = true;
            }
            else {
                draviZaSDKInstance.isHideAds = false;
            }
            CALogManager.Instance().Log(CALogManager.LogType.INFO,getClass().getSimpleName(), DeviceUtils.getMethodName(), "isHideAds", draviZaSDKInstance.isHideAds+"");
            // The scenes array is rebuilt from scratch for each response that has a non-null
            // sequences list. Its length equals the number of sequences, and index i matches
            // sequence i. A response with no sequences keeps the previous array.
            if(appMediation.sequences != null)
            {
                int i = 0, sequencesLength = appMediation.sequences.size();
                draviZaSDKInstance.scenesArray = new SceneConfig[sequencesLength];
                // These flags persist across loop passes. Only the first interstitial and first
                // rewarded entries of the Default placeholder's sequence can set them.
                boolean isVunglePresentInInter=false,isVunglePresentInRewarded=false;
                for (i = 0; i < sequencesLength; i++)
                {
                    sequence = appMediation.sequences.get(i);
                    // Every config object is freshly allocated for each scene, so nothing from an
                    // earlier response survives in the new array.
                    draviZaSDKInstance.scenesArray[i] = new SceneConfig();
                    draviZaSDKInstance.scenesArray[i].interactive = new InteractiveConfig();
                    draviZaSDKInstance.scenesArray[i].interstitial = new InterstitialConfig();
                    draviZaSDKInstance.scenesArray[i].rewarded = new RewardedConfig();
                    draviZaSDKInstance.scenesArray[i].nativeAd = new NativeConfig();

                    draviZaSDKInstance.scenesArray[i].banner = new BannerConfig();

                    draviZaSDKInstance.scenesArray[i].icon = new IconConfig();

                    // Native, banner and icon start disabled. They become enabled only when their
                    // detail section is present and its own enabled value says so. Interstitial,
                    // rewarded and interactive get no enabled flag here.
                    draviZaSDKInstance.scenesArray[i].nativeAd.enabled = false;
                    draviZaSDKInstance.scenesArray[i].banner.enabled = false;
                    draviZaSDKInstance.scenesArray[i].icon.enabled = false; //disabled unless the sequence enables it

                    // The three skip-first flags are tested differently. Interstitial and
                    // interactive need exactly "1", while rewarded uses contains, so a value such
                    // as "10" also counts for rewarded.
                    if(sequence.isFirstSkip != null && sequence.isFirstSkip.equals("1"))
                    {
                        draviZaSDKInstance.scenesArray[i].interstitial.skipFirst = true;
                    }
                    else {
                        draviZaSDKInstance.scenesArray[i].interstitial.skipFirst = false;
                    }
                    if(sequence.isFirstSkipRewardedVideo != null && sequence.isFirstSkipRewardedVideo.contains("1"))
                    {
                        draviZaSDKInstance.scenesArray[i].rewarded.skipFirst = true;
                    }
                    else {
                        draviZaSDKInstance.scenesArray[i].rewarded.skipFirst = false;
                    }
                    if(sequence.isFirstSkipInteractive != null && sequence.isFirstSkipInteractive.equals("1"))
                    {
                        draviZaSDKInstance.scenesArray[i].interactive.skipFirst = true;
                    }
                    else {
                        draviZaSDKInstance.scenesArray[i].interactive.skipFirst = false;
                    }

                    // Failover networks are read for every scene, even when the matching detail
                    // list is absent. Each string goes through convertStringToInt and then the
                    // enum's fromInteger lookup.
                    draviZaSDKInstance.scenesArray[i].interstitial.failOverAdNetwork = InterstitialAdNetwork.fromInteger(CAUtils.convertStringToInt(sequence.failOverAdID));
                    draviZaSDKInstance.scenesArray[i].rewarded.failOverAdNetwork = RewardedAdNetwork.fromInteger(CAUtils.convertStringToInt(sequence.failOverAdIDRewardedVideo));
                    draviZaSDKInstance.scenesArray[i].interactive.failOverAdNetwork = InteractiveAdNetwork.fromInteger(CAUtils.convertStringToInt(sequence.failOverAdIDInteractive));
                    draviZaSDKInstance.scenesArray[i].banner.failOverAdNetwork = BannerAdNetwork.fromInteger(CAUtils.convertStringToInt(sequence.failOverAdIDBanner));
                    draviZaSDKInstance.scenesArray[i].nativeAd.failOverAdNetwork = AdNetworkNameNative.fromInteger(CAUtils.convertStringToInt(sequence.failOverAdIDNative));

                    // The sequence's title ID becomes the placeholder name. The name is mapped to
                    // scene index i so that later code can find the scene by placeholder.
                    PlaceholderName placeholderName= PlaceholderName.fromInteger(CAUtils.convertStringToInt(sequence.seqTitleID));
                    draviZaSDKInstance.scenesArray[i].placeholderName = placeholderName;
                    // If two sequences resolve to the same placeholder name, the put for the later
                    // index runs last.
                    draviZaSDKInstance.getPlaceholderDataSet().placeholderIndices.put(placeholderName, i);
                    boolean isDefaultSeq=false;
                    // The Default scene's index is also stored separately, and only this scene can
                    // raise the flags declared before the loop.
                    if(placeholderName==PlaceholderName.Default)
                    {
                        draviZaSDKInstance.getPlaceholderDataSet().defaultPlaceholderIndex= i;
                        isDefaultSeq=true;
                    }

                    // A missing interstitial list gives a zero-length array, never null. The
                    // single-network check below relies on this: a length of 0 fails the test
                    // before element 0 is ever read.
                    int  noOfInter= sequence.interstitialAdsDetail==null? 0: sequence.interstitialAdsDetail.size();
                    draviZaSDKInstance.scenesArray[i].interstitial.adNetworks = new InterstitialAdNetwork[noOfInter];
                    for (int j = 0; j < noOfInter; j++)
                    {
                        // Each entry's adID string is converted to an int and looked up in the
                        // network enum. The raw int is kept for the position-0 comparison on the
                        // next line.
                        int adId=CAUtils.convertStringToInt(sequence.interstitialAdsDetail.get(j).adID);
                        draviZaSDKInstance.scenesArray[i].interstitial.adNetworks[j] = InterstitialAdNetwork.fromInteger(adId);
                        // Only position 0 counts. A matching network listed second or later in
                        // Default still leaves the flag false.
                        if(j==0 && isDefaultSeq && adId== InterstitialAdNetwork.VUNGLEADS.getValue())
                        {
                            isVunglePresentInInter=true;
                        }
                    }
                    // A scene qualifies when its list holds exactly one network and that network
                    // is DRAVIZA, and such placeholders are collected in draviZaOnlyInterstitial.
                    // Example: a list of DRAVIZA alone qualifies, while DRAVIZA followed by any
                    // other network does not.
                    boolean isOnlyDraviZa= draviZaSDKInstance.scenesArray[i].interstitial.adNetworks.length == 1 && draviZaSDKInstance.scenesArray[i].interstitial.adNetworks[0] == InterstitialAdNetwork.DRAVIZA;
                    if(isOnlyDraviZa)
                    {
                        draviZaSDKInstance.getPlaceholderDataSet().draviZaOnlyInterstitial.add(placeholderName);
                    }

                    // Built the same way as the interstitial list: a missing list gives a
                    // zero-length array, and the loop converts each adID string in order.
                    int noOfRewarded= sequence.rewardedVideoAdsDetail==null? 0: sequence.rewardedVideoAdsDetail.size();
                    draviZaSDKInstance.scenesArray[i].rewarded.adNetworks = new RewardedAdNetwork[noOfRewarded];
                    for (int j = 0; j < noOfRewarded; j++)
                    {
                        int adId=CAUtils.convertStringToInt(sequence.rewardedVideoAdsDetail.get(j).adID);
                        draviZaSDKInstance.scenesArray[i].rewarded.adNetworks[j] = RewardedAdNetwork.fromInteger(adId);
                        // Same first-position rule as for interstitials, checked against the
                        // rewarded constant named here.
                        if(j==0 && isDefaultSeq && adId== RewardedAdNetwork.VUNGLEREWARDED.getValue())
                        {
                            isVunglePresentInRewarded=true;
                        }
                    }

                    // Same one-entry rule as for interstitials, matched against the rewarded
                    // constant named here. Qualifying placeholders are collected in
                    // draviZaOnlyRewarded.
                    boolean isOnlyDraviZaRewarded= draviZaSDKInstance.scenesArray[i].rewarded.adNetworks != null &&  draviZaSDKInstance.scenesArray[i].rewarded.adNetworks.length == 1 && draviZaSDKInstance.scenesArray[i].rewarded.adNetworks[0] == RewardedAdNetwork.CONSOLIADSREWARDEDVIDEO;
                    if(isOnlyDraviZaRewarded){
                        draviZaSDKInstance.getPlaceholderDataSet().draviZaOnlyRewarded.add(placeholderName);
                    }

                    // Interactive networks get their list, but there is no single-network check
                    // and no placeholder set for them.
                    int noOfInteractive= sequence.interactiveAdsDetail==null? 0: sequence.interactiveAdsDetail.size();
                    draviZaSDKInstance.scenesArray[i].interactive.adNetworks = new InteractiveAdNetwork[noOfInteractive];
                    for (int j = 0; j < noOfInteractive; j++)
                    {
                        int adId=CAUtils.convertStringToInt(sequence.interactiveAdsDetail.get(j).adID);
                        draviZaSDKInstance.scenesArray[i].interactive.adNetworks[j] = InteractiveAdNetwork.fromInteger(adId);
                    }

                    // Unlike the lists above, native networks, size and enabled are set only when
                    // nativeAdsDetail is present. Otherwise this class never assigns adNetworks
                    // for the scene, and the scene stays disabled.
                    if (sequence.nativeAdsDetail != null)
                    {
                        int noOfNativeAds = sequence.nativeAdsDetail.size();
                        draviZaSDKInstance.scenesArray[i].nativeAd.adNetworks = new AdNetworkNameNative[noOfNativeAds];
                        for (int j = 0; j < noOfNativeAds; j++)
                        {
                            int adId=CAUtils.convertStringToInt(sequence.nativeAdsDetail.get(j).adID);
                            draviZaSDKInstance.scenesArray[i].nativeAd.adNetworks[j] = AdNetworkNameNative.fromInteger(adId);
                        }
                        draviZaSDKInstance.scenesArray[i].nativeAd.width = CAUtils.getIntFromString(sequence.nativeWidth);
                        draviZaSDKInstance.scenesArray[i].nativeAd.height = CAUtils.getIntFromString(sequence.nativeHeight);
                        draviZaSDKInstance.scenesArray[i].nativeAd.enabled = sequence.nativeEnabled;
                    }
                    // The null test covers scenes whose native detail was absent, since this class
                    // assigned no adNetworks array to them.
                    boolean isOnlyDraviZaNative= draviZaSDKInstance.scenesArray[i].nativeAd.adNetworks != null &&  draviZaSDKInstance.scenesArray[i].nativeAd.adNetworks.length == 1 && draviZaSDKInstance.scenesArray[i].nativeAd.adNetworks[0] == AdNetworkNameNative.CONSOLIADSNATIVE;
                    if(isOnlyDraviZaNative){
                        draviZaSDKInstance.getPlaceholderDataSet().draviZaOnlyNative.add(placeholderName);
                    }

                    // Icons carry one network rather than a list. Its ID and size strings are
                    // converted into enums the same way as the other values.
                    if (sequence.iconAdsDetail != null)
                    {
                        int adIDIcon = CAUtils.convertStringToInt(sequence.iconAdsDetail.adID);
                        int iconSize = CAUtils.convertStringToInt(sequence.iconAdsDetail.size);
                        draviZaSDKInstance.scenesArray[i].icon.adNetwork = IconAdNetwork.fromInteger(adIDIcon);
                        draviZaSDKInstance.scenesArray[i].icon.iconSize= IconSize.fromInteger(iconSize);
                        draviZaSDKInstance.scenesArray[i].icon.enabled = sequence.iconAdsDetail.enabled;
                    }
                    // There is no list here, so a single icon network equal to the icon constant
                    // named here is enough to add the placeholder to draviZaOnlyIcon.
                    boolean isOnlyDraviZaIcon= draviZaSDKInstance.scenesArray[i].icon != null &&  IconAdNetwork.CONSOLIADSICONAD == draviZaSDKInstance.scenesArray[i].icon.adNetwork;
                    if(isOnlyDraviZaIcon){
                        draviZaSDKInstance.getPlaceholderDataSet().draviZaOnlyIcon.add(placeholderName);
                    }

                    // Banner networks, size, position and enabled are set only when
                    // bannerAdsDetail is present. Size and position are read from the sequence
                    // itself, not from the detail entries.
                    if(sequence.bannerAdsDetail != null)
                    {
                        int noOfBanners =sequence.bannerAdsDetail.size();
                        draviZaSDKInstance.scenesArray[i].banner.adNetworks = new BannerAdNetwork[noOfBanners];
                        for (int j = 0; j < noOfBanners; j++)
                        {
                            int adId=CAUtils.convertStringToInt(sequence.bannerAdsDetail.get(j).adID);
                            draviZaSDKInstance.scenesArray[i].banner.adNetworks[j] = BannerAdNetwork.fromInteger(adId);
                        }
                        // The string is converted to an int and looked up directly. Example: a
                        // bannerSize of "2" becomes BannerSize.fromInteger(2).
                        int size = CAUtils.convertStringToInt(sequence.bannerSize);
                        draviZaSDKInstance.scenesArray[i].banner.bannerSize =  BannerSize.fromInteger(size);

                        draviZaSDKInstance.scenesArray[i].banner.bannerPosition =  BannerPosition.fromInteger(CAUtils.convertStringToInt(sequence.bannerPosition));

                        draviZaSDKInstance.scenesArray[i].banner.enabled = sequence.bannerEnabled;
                    }

                    // As with native, the null test covers scenes that had no banner detail and so
                    // never got an adNetworks array here.
                    boolean isOnlyDraviZa_Banner= draviZaSDKInstance.scenesArray[i].banner.adNetworks != null &&  draviZaSDKInstance.scenesArray[i].banner.adNetworks.length == 1 && draviZaSDKInstance.scenesArray[i].banner.adNetworks[0] == BannerAdNetwork.CONSOLIADSBANNER;
                    if(isOnlyDraviZa_Banner){
                        draviZaSDKInstance.getPlaceholderDataSet().draviZaOnlyBanner.add(placeholderName);
                    }

                }

                // Vungle is recorded when it is not the first network of the default placeholder
                if(!isVunglePresentInInter){
                    // If no sequence is named Default, neither flag can be set, so both entries
                    // are added.
                    draviZaSDKInstance.getPlaceholderDataSet().networksNotFirstInDefault.add(AdNetworkName.VUNGLEADS);
                }
                // Example: when the Default rewarded list is empty, or starts with any other
                // network, this entry is added.
                if(!isVunglePresentInRewarded){
                    draviZaSDKInstance.getPlaceholderDataSet().networksNotFirstInDefault.add(AdNetworkName.VUNGLEREWARDED);
                }
            }
            // Runs after the scenes are built, and each entry is handled on its own. The type and
            // OS strings become enum values through fromInteger, and setAdId stores adValue.
            // Entries apply in list order, so a later entry for the same type and platform
            // replaces an earlier one.
            if (appMediation.adIDsDetail != null)
            {
                for (int j = 0; j < appMediation.adIDsDetail.size(); j++)
                {
                    AppMediationDetail.ADIDS adids = appMediation.adIDsDetail.get(j);
                    setAdId(AdIdType.fromInteger(CAUtils.convertStringToInt(adids.adValueType)),Platform.fromInteger(CAUtils.convertStringToInt(adids.OS)),adids.adValue,draviZaSDKInstance);
                }
            }
        }
    }

    /**
     * Error path from the fetcher. The message is logged, and logMediationError reports an error
     * only when no cached setup was loaded this session.
     */
    @Override
    public void onSyncUserDeviceError(String error) {
        CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), DeviceUtils.getMethodName(), "onSyncUserDeviceError :  ", error);
        logMediationError();
    }

    /**
     * Forwards ad requests raised through the listener interface to the shared AdRequestRouter,
     * with placement, format and request ID unchanged.
     */
    @Override
    public void onAdRequest(String placement,AdFormat format,int requestId) {
        AdRequestRouter.getInstance().handleAdRequest(placement,format,requestId);
    }

    /**
     * Stops the timer first, so the printed time covers the span from fetchMediation up to this
     * reply. A completed response is saved as appJson with its stats array, where a later
     * loadCachedMediation can replay it. It is queued now only when prefsLoaded is still false.
     * Any other response is logged and handled as an error.
     */
    @Override
    public void onSyncSuccess(String result,String statsArray)
    {
        syncTimer.stop();
        CALogManager.printWarningMessage("Sync in time : "+syncTimer.getElapsedTime());
        if (isCompletedResponse(result)) {
            PrefsStore.putString("appJson", result);
            // The stats array is committed only here, after validation. A failed sync leaves the
            // old value, so SyncRules judges the same stats on the next fetchMediation call.
            AdSettings.setStatsArray(statsArray);
            // With a cached setup already loaded, the fresh response is stored for later rather
            // than applied now.
            if(!prefsLoaded) {
                CALogManager.Instance().Log(CALogManager.LogType.DEV,getClass().getSimpleName(), DeviceUtils.getMethodName(),"Loading mediation from prefs, json:  " ,"" + result);
                loadMediation(result);
            }
        } else {
            CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), DeviceUtils.getMethodName(), "Invalid server response: ", result);
            logMediationError();
        }
    }

    /**
     * Number of fetches sent since this instance was created, as counted in fetchMediation.
     */
    public int getSyncCount()
    {
        return syncCount;
    }
    /**
     * Does not parse the JSON itself. It wraps the string in a MediationRequest, registers this
     * object as its listener and submits it to the shared RequestQueue, so loading happens
     * whenever the queue runs the request.
     */
    public void loadMediation(String json)
    {
        MediationRequest mediationRequest = new MediationRequest(json);
        mediationRequest.setListener(this);
        RequestQueue.getInstance().submit(mediationRequest);
    }

    /**
     * Session responses skip the completed-response check used by onSyncSuccess and go straight to
     * parseSessionResponse.
     */
    @Override
    public void onSessionResponse(String result,String statsArray) {
        parseSessionResponse(result,statsArray);
    }

    /**
     * Logs only while prefsLoaded is false. The message says ads cannot show this session, which
     * holds only when no cached setup has been loaded.
     */
    public void logMediationError() {
        if(!prefsLoaded)
        {
            CALogManager.Instance().Log(CALogManager.LogType.ERROR,getClass().getSimpleName(), DeviceUtils.getMethodName(), "Mediation response error" ,"unable to show ads in this session due to invalid response");
        }
    }

    /**
     * Saves the stats array when the message contains "completed", then stores a non-empty
     * sessionToken. Both keys are read with getString, which throws when a key is absent. A
     * missing message therefore skips the token as well, while a missing token fails only after
     * the stats array has been saved. Null input does nothing.
     */
    public void parseSessionResponse(String result,String statsArray)
    {
        if (result != null) {
            try {
                JSONObject jsoObj = new JSONObject(result);
                String message = jsoObj.getString("message");
                if (message != null && message.toLowerCase().contains("completed")) {
                  AdSettings.setStatsArray(statsArray);
                }
                String sessionToken = jsoObj.getString("sessionToken");
                if (sessionToken != null && !sessionToken.equals("")) {
                    PrefsStore.putString("sessionToken", sessionToken);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Start-up path: a non-empty stored appJson is replayed through loadMediation unless
     * MediationFlags.skipCachedMediation is set. A fresh fetch follows in every case and bypasses
     * SyncRules. When the cache was used, that fetch's result is saved for later rather than
     * applied.
     */
    public void loadCachedMediation()
    {
       // The default is an empty string, so a missing key and an empty stored value both skip the
       // cache.
       String json = PrefsStore.getString("appJson","");
       if(!TextUtils.isEmpty(json) && !MediationFlags.skipCachedMediation )
       {
           // Set before loadMediation, so the flag is already true when any fetch answer reaches
           // onSyncSuccess or logMediationError.
           prefsLoaded = true;
           CALogManager.Instance().Log(CALogManager.LogType.DEV,getClass().getSimpleName(), DeviceUtils.getMethodName(),"Loading mediation from prefs, json:  " ,"" + json);
           loadMediation(json);
       }
       // Sits outside the if, so a forced fetch is sent whether or not the cache was used.
       fetchMediationNow();
    }

    /**
     * Moves a message onto the main thread through uiHandler. Only code 2 triggers any work there;
     * other codes are delivered and then ignored.
     */
    @Override
    public void publishToUiThread(Message message)
    {
        if(uiHandler!= null)
        {
            uiHandler.sendMessage(message);
        }
    }
}
