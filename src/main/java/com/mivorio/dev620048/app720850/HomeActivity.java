/*
 * Lists section titles and, on a tap, turns the matching class name into a class under the app's
 * package. An Activity class is started with an explicit Intent. The Website448278 class is
 * instead created and run with this activity. The titles and classes arrays must line up by
 * position.
 */
package com.mivorio.dev620048.app720850;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher: lists the sections of R.array.activity_000_classes and opens the tapped one.
 */
public class HomeActivity extends MivorioActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here and captured by the listener, so position n in the titles list opens
        // entry n of this array.
        final String[] classes = getResources().getStringArray(R.array.activity_000_classes);
        ListView list = (ListView) findViewById(R.id.sections);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.activity_000_titles)));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openSection(classes[position]);
            }
        });
    }

    private void openSection(String name) {
        Class<?> section;
        try {
            section = Class.forName(getPackageName() + "." + name);
        } catch (ClassNotFoundException e) {
            // A name with no matching class ends the tap in an IllegalStateException.
            throw new IllegalStateException("No section class " + name, e);
        }
        // A class that is neither an Activity nor Website448278 leaves the tap without effect.
        if (Activity.class.isAssignableFrom(section)) {
            startActivity(new Intent(this, section));
        } else if (section == Website448278.class) {
            new Website448278().runIntent(this);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.home_main);
    }
}
