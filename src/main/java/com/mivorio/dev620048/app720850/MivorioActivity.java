/*
 * Sets up every screen in onCreate. It lays a detail style over the theme, lets the subclass set
 * its layout, then shows Up on the action bar or hides the bar. Subclasses steer this by
 * overriding the small hook methods, whose base defaults are here. Up returns to HomeActivity, and
 * only when isParentReachable allows it.
 */
package com.mivorio.dev620048.app720850;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import java.util.Arrays;

/**
 * Base of every screen: lays out the subclass's content, themes detail screens and runs the
 * action bar with its title and Up.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Answers whether a screen's parent, the home screen, is reachable from it.
     */
    public static class ActivityHelper {

        /**
         * The parent is reachable under the "material" navigation style, for a screen that the home
         * screen lists among its sections.
         */
        public boolean isParentReachable(Activity activity, String style) {
            // Any other style, or an activity not built on MivorioActivity, has no reachable
            // parent.
            if (!"material".equals(style) || !(activity instanceof MivorioActivity)) return false;
            // Cuts the package and its dot off the full class name, so
            // com.mivorio.dev620048.app720850.WebViewActivity becomes WebViewActivity, the form
            // used in the classes array.
            String name = activity.getClass().getName().substring(activity.getPackageName().length() + 1);
            return Arrays.asList(((MivorioActivity) activity).getParentClassNamesArray()).contains(name);
        }
    }

    /**
     * Sets the screen's own layout; called once from onCreate.
     */
    protected abstract void setContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            // The overlay goes on before setContentView inflates any view, so the views take its
            // attributes.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        // The subclass's layout is in place once this returns, so subclass code after
        // super.onCreate can find its views.
        setContentView();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                // Up shows only on screens whose isParentReachable returns true; the base returns
                // false.
                actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
            } else {
                actionBar.hide();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            Intent intent = new Intent(this, HomeActivity.class);
            // CLEAR_TOP clears the screens above a HomeActivity already in the task, so Up does
            // not stack a new home screen on top of them; finish also ends this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    /**
     * The style laid over the theme of a detail screen.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    protected String getActivityTitleForAnalytics() {
        return String.valueOf(getTitle());
    }

    protected String getActivityTypeForAnalytics() {
        return getClass().getSimpleName();
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    protected boolean isParentReachable() {
        return false;
    }

    /**
     * The class names, under the app's package, of the screens that the home screen lists.
     */
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * A hook for screens that load their ad again once the screen is up.
     */
    public void onDelayedAdLoad() {
    }
}
