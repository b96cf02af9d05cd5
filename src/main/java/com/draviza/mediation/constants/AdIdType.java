/*
 * Kinds of ad ID that settings can carry, numbered 1 to 74 in declaration order with no gaps.
 * fromInteger does a linear scan and returns null for 0, negatives, or anything above 74.
 */
package com.draviza.mediation.constants;

public enum AdIdType {
    /**
     * Values are written out, not taken from ordinals, so reordering constants keeps each number.
     * A duplicated value would make fromInteger return only the first constant that carries it, so
     * a new constant needs an unused number such as 75.
     */
    ChartboostAppID(1),
    ChartboostAppSignature(2),
    DravizaAppKey(3),
    AdmobAppID(4),
    AdmobBannerAdUnitID(5),
    AdmobInterstitialAdUnitID(6),
    AdmobRewardedVideoAdUnitID(7),
    AdmobNativeAdID(8),
    LeadboltAppKey(9),
    FyberAppID(10),
    RevmobMediaID(11),
    UnityAdsID(12),
    AdColonyAppID(13),
    AdColonyInterstitialZoneID(14),
    AdColonyRewardedZoneID(15),
    SupersonicAppKey(16),
    AppLovinID(17),
    VungleAdID(18),
    TapJoyAdID(19),
    TapJoyPlacement(20),
    MintegralAPPID(21),
    MintegralAppKey(22),
    MintegralInterstitialID(23),
    MintegralRewardedID(24),
    FacebookBannerID(25),
    FacebookInterstitialUnitID(26),
    FacebookRewardedUnitID(27),
    FacebookNativeID(28),
    StartAppDeveloperID(29),
    StartAppApplicationID(30),
    KidozPubID(31),
    KidozSecToken(32),
    MopubIntesrstialAdUnit(33),
    MopubRewardedAdUnit(34),
    VunglePlacementID(35),
    InmobiAccountID(36),
    InmobiInterstitialPlacement(37),
    InmobiRewardedVideoPlacement(38),
    InmobiBannerAdPlacement(39),
    InmobiNativeAdPlacement(40),
    MobfoxInterstitialAdUnit(41),
    MobfoxRewardedVideoAdUnit(42),
    MobfoxBannerAdUnit(43),
    MobfoxNativeAdUnit(44),
    MyTargetInterstitialSlotID(45),
    MyTargetBannerAdSlotID(46),
    OguryAPIKey(47),
    OguryInterstitialAdUnit(48),
    OguryRewardedVideoAdUnit(49),
    MintegralVideoID(50),
    MintegralNativeID(51),
    MintegralInteractiveID(52),
    AtmosplayAPPID(53),
    AtmosplayInterstitialAdUnitID(54),
    AtmosplayRewardedVideoAdUnitID(55),
    AtmosplayNativeAdUnitID(56),
    UnityAdsBannerPlacement(57),
    MopubBannerAdUnit(58),
    MopubMRecBannerID(59),
    MopubNativeAdUnit(60),
    MyTargetRewardedAdSlotID(61),
    MyTargetNativeAdSlotID(62),
    TapJoyRewardedPlacement(63),
    VungleRewardedPlacementID(64),
    AdColonyBannerZoneID(65),
    MintegralBannerPlacement(66),
    VungleBannerPlacement(67),
    MintegralBannerID(68),
    MintegralInterstitialPlacementID(69),
    MintegralNativePlacementID(70),
    MintegralInteractivePlacementID(71),
    MintegralRewardedPlacementID(72),
    FacebookMRecBannerID(73),
    MintegralVideoPlacementID(74);

    private final int value;

    AdIdType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Because each value here equals ordinal plus one, fromInteger(3) returns the third constant,
     * and fromInteger(74) reaches the last one only after scanning all 74.
     */
    public static AdIdType fromInteger(int value) {
        for (AdIdType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
