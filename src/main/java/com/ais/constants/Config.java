package com.ais.constants;

import org.cocos2dx.lib.AISCommon;

/**
 * The app's configuration of the shared switches.
 */
public class Config {

    public static void init() {
        AISCommon.enableAdmob = true;
        AISCommon.enableRewardVideo = true;
        AISCommon.RemoteInterstitial = true;
        AISCommon.RemoteBannerVisible = true;
        AISCommon.enableViewScale = true;
        AISCommon.enableCOPPA = false;
        AISCommon.enableGDPR = false;
        AISCommon.isDesignedForFamily = false;
    }
}
