package org.cocos2dx.javascript;

/**
 * Galaxy Store in-app purchases. This build sells through Google Play (getTargetMarket is
 * "playstore"), so it only keeps the activity.
 */
public class GalaxyStoreIAP {
    private AppActivity mActivity = null;

    public GalaxyStoreIAP(AppActivity activity) {
        mActivity = activity;
    }
}
