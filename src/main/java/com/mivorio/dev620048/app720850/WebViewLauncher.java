/*
 * Starts WebViewActivity with the page text as EXTRA_CONTENT, from any kind of context.
 */
package com.mivorio.dev620048.app720850;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the app's WebView screen on a page.
 */
public final class WebViewLauncher {

    public static void launch(Context context, String content) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(WebViewActivity.EXTRA_CONTENT, content);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity needs a new task, or
            // Android throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
