/*
 * Lets the game drive banner and full-screen ads and find its store page on any platform.
 */
package game;

/**
 * What the game asks of the platform it runs on: ads and the store page.
 */
public interface PlatformService {

    void updateBanner(boolean visible, boolean top);

    void showInterstitial();

    // the store page where the game can be rated and shared
    String getShareUrl();
}
