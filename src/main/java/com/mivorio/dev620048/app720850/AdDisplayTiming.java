/*
 * Names the four moments at which an interstitial's action may run, measured against the showing
 * of the ad.
 */
package com.mivorio.dev620048.app720850;

/**
 * When an interstitial's action runs: before the ad shows, after it shows, once it is closed, or
 * once it is closed or has failed.
 */
public enum AdDisplayTiming {
    RUN_BEFORE_SHOWING,
    RUN_AFTER_SHOWING,
    RUN_ON_CLOSED,
    RUN_ON_CLOSED_OR_FAILED
}
