/*
 * Provides the base for interstitial ad helpers. Subclasses supply availability, loading, whether
 * the ad was shown, and a timing rule. The timing rule decides when the caller's action runs
 * relative to the ad: before it, after it, or when it closes or fails. The action is kept in
 * pendingAction and cleared after it runs, so a stored action runs once. Each path through show,
 * onAdClosed and onAdFailed also reports to AdLoader.onInterstitialActionDone. A nested receiver
 * records the current audio item in static fields when playback pauses while awaitingPause is set.
 */
package com.mivorio.dev620048.app720850;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase
{
    /**
     * Written by AudioServiceReceiver on the first pause seen while awaitingPause is true.
     */
    static AudioItem currentAudioItem;
    static boolean awaitingPause;
    static Context appContext;
    static AudioServiceReceiver audioReceiver;
    private Runnable pendingAction;
    boolean enabled = true;

    private void runPendingAction()
    {
        if (this.pendingAction != null)
        {
            this.pendingAction.run();
            this.pendingAction = null;
        }
    }

    protected abstract boolean isAvailable();

    protected abstract boolean showInterstitial(Activity activity);

    public final boolean show(Runnable action)
    {
        // Any action left from an earlier call is replaced without running.
        this.pendingAction = action;
        // With RUN_BEFORE_SHOWING the action runs at once, before the ad result is known.
        if (getRunTiming() == AdDisplayTiming.RUN_BEFORE_SHOWING)
        {
            runPendingAction();
            AdLoader.onInterstitialActionDone();
        }
        // show itself does not display anything; it only reads the subclass's wasShown result.
        boolean shown = wasShown();
        // The action still runs when the ad could not be shown.
        if (!shown || getRunTiming() == AdDisplayTiming.RUN_AFTER_SHOWING)
        {
            runPendingAction();
            AdLoader.onInterstitialActionDone();
        }
        return shown;
    }

    protected abstract AdDisplayTiming getRunTiming();

    protected abstract boolean isLoaded();

    protected abstract boolean wasShown();

    protected abstract void load();

    protected void onShowStarted()
    {
    }

    protected final void onAdClosed()
    {
        // Both on-close timings run the action here. Under RUN_ON_CLOSED, a failed ad leaves it
        // pending, because onAdFailed only runs it for RUN_ON_CLOSED_OR_FAILED.
        if ((getRunTiming() == AdDisplayTiming.RUN_ON_CLOSED) || (getRunTiming() == AdDisplayTiming.RUN_ON_CLOSED_OR_FAILED))
            runPendingAction();
        AdLoader.onInterstitialActionDone();
    }

    protected final void onAdFailed()
    {
        if (getRunTiming() == AdDisplayTiming.RUN_ON_CLOSED_OR_FAILED)
            runPendingAction();
        AdLoader.onInterstitialActionDone();
    }

    public static class AudioServiceReceiver extends BroadcastReceiver
    {
        public void onReceive(Context context, Intent intent)
        {
            if ((intent != null) && ("".equals(intent.getAction())))
            {
                String state = intent.getStringExtra("");
                // Preparing, Stopped and Playing are ignored. Paused is acted on only while
                // awaitingPause is set.
                switch (PlaybackStates.PlaybackState.valueOf(state))
                {
                case Preparing:
                case Stopped:
                case Playing:
                    break;
                case Paused:
                    if (InterstitialHelperBase.awaitingPause)
                    {
                        // Stores the item from the intent and clears the flag, so only the first
                        // pause after arming is recorded.
                        InterstitialHelperBase.currentAudioItem = ((AudioItem)intent.getParcelableExtra(""));
                        InterstitialHelperBase.awaitingPause = false;
                        return;
                    }
                    break;
                default:
                    return;
                }
            }
        }
    }
}
