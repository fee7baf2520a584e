/*
 * List screen showing the children and parents from DatabaseHelper under a header bar, whose image
 * click goes to ProfileBackListener. The database helper is created lazily and the adapter is
 * rebuilt on every resume. On destroy, the database is closed through both closeDatabase and
 * close.
 */
package com.garrevio.maverick;

import android.app.ListActivity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrevio.data.DatabaseHelper;

import java.util.List;

public class Profile extends ListActivity {
    Context context;
    Typeface titleFont;
    Typeface bodyFont;
    DatabaseHelper database;

    /**
     * Relies on context being set, which onCreate does before anything calls this.
     */
    public final DatabaseHelper getDatabase() {
        if (database == null) {
            database = new DatabaseHelper(context);
        }
        return database;
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = this;

        // If a font fails to load, its field stays null and the title keeps the default typeface.
        try
        {
            String fontTitle = "fonts/Champagne & Limousines Bold.ttf";
            String fontBody = "fonts/Arial_Rounded_MT_Bold.ttf";
            titleFont = Typeface.createFromAsset(getAssets(), fontTitle);
            bodyFont = Typeface.createFromAsset(getAssets(), fontBody);
        } catch (Exception e) {
        }
        View header = getLayoutInflater().inflate(R.layout.header_main, getListView(), false);

        ((ImageView)header.findViewById(R.id.imgheadermain_1)).setOnClickListener(new ProfileBackListener(this));

        try {
            ((TextView)header.findViewById(R.id.txtheadermain_1)).setTypeface(titleFont);
        }
        catch (Exception e) {
        }
        // The header is added in onCreate, before onResume first sets the list adapter.
        getListView().addHeaderView(header);
        getListView().setDividerHeight(0);
    }

    protected void onDestroy() {
        getDatabase().closeDatabase();
        getDatabase().close();
        super.onDestroy();
    }

    protected void onResume() {
        super.onResume();
        // Rereading on every resume makes changes made in other screens show up when the user
        // returns.
        List children = getDatabase().getChildren();
        List parents = getDatabase().getParents();
        setListAdapter(new RouteListAdapter(this, this, context, children, parents, null));
    }
}
