/*
 * Shows the names of the entries in the files folder on external storage as a plain one-column
 * list, read once when the screen is created.
 */
package com.alritix.music.downloaders;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;

/**
 * Downloads screen: the names of the songs saved in the files folder.
 */
public class DaftarSaving extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        setContentView(list);

        // File.list() gives the names in no set order, and null when the folder does not exist or
        // cannot be read.
        String[] names = new File(Environment.getExternalStorageDirectory() + "/files").list();
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }
}
