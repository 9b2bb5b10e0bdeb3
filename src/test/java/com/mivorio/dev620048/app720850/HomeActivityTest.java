/*
 * Checks that the home list shows the section titles from the string array in order and that
 * tapping a row starts the matching screen. Row 2 must open Gallery118972, so the list's order
 * ties positions to activity classes.
 */
package com.mivorio.dev620048.app720850;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void listsEverySectionAndOpensTheTappedOne() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = (ListView) home.findViewById(R.id.sections);
        String[] titles = home.getResources().getStringArray(R.array.activity_000_titles);
        // The count is fixed at 7 apart from titles.length, so the array and the list must both
        // hold seven entries.
        assertEquals(7, list.getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], list.getItemAtPosition(i));
        }

        shadowOf(list).performItemClick(2);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(Gallery118972.class.getName(), opened.getComponent().getClassName());
    }
}
