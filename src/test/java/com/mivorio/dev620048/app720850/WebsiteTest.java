/*
 * Checks with Robolectric that a home list item opens the web view screen with the configured page
 * and title, and that an empty content string starts nothing. Robolectric records started
 * activities instead of launching them, so the first test takes the queued intent and builds the
 * target activity from it by hand. The second test wraps the application so that only the content
 * string reads as empty.
 */
package com.mivorio.dev620048.app720850;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebsiteTest {

    @Test
    public void theHomeScreensItemOpensThePageInTheWebViewScreen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Clicks position 6 of the sections list. The assertions below assume this row is the one
        // bound to Website448278.
        shadowOf((ListView) home.findViewById(R.id.sections)).performItemClick(6);
        Intent opened = shadowOf(home).getNextStartedActivity();

        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();
        WebView webView = (WebView) screen.findViewById(R.id.webview);
        assertEquals(home.getString(R.string.Website448278_webview_content), shadowOf(webView).getLastLoadedUrl());
        assertEquals(home.getString(R.string.Website448278_activity_title), screen.getTitle().toString());
    }

    @Test
    public void emptyContentLaunchesNothing() {
        final Context app = RuntimeEnvironment.getApplication();
        Context withEmptyContent = new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                // Returning the wrapper itself keeps the overridden resources in effect, even if
                // the code under test switches to the application context.
                return this;
            }

            @Override
            public Resources getResources() {
                return new Resources(app.getAssets(), app.getResources().getDisplayMetrics(), app.getResources().getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return id == R.string.Website448278_webview_content ? "" : super.getString(id);
                    }
                };
            }
        };
        new Website448278().runIntent(withEmptyContent);
        // The wrapper passes startActivity through to the real application, so its queue is the
        // one to check. Null means no launch was requested.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
