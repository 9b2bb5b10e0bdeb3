package com.mivorio.dev620048.app720850;

/**
 * What holds a SlideBanner's ad for the ad network.
 */
public interface BannerHost {
}
