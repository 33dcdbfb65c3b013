package platform;

import game.PlatformService;

/**
 * Stand-in for the phone's ad and store services, which the desktop build does not have: banner
 * and interstitial calls are only printed, and rating answers the store page's address.
 */
public class DesktopPlatform implements PlatformService {

    @Override
    public void updateBanner(boolean visible, boolean top) {
        System.out.println("platform stand-in: banner visible " + visible + " top " + top);
    }

    @Override
    public void showInterstitial() {
        System.out.println("platform stand-in: interstitial");
    }

    @Override
    public String getShareUrl() {
        return "https://play.google.com/store/apps/details?id=app.puzzle";
    }
}
