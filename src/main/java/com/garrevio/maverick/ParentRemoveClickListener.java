package com.garrevio.maverick;

import android.app.AlertDialog;
import android.view.View;

/**
 * Asks for confirmation before removing a parent. The clicked icon, whose tag holds the parent
 * index, goes to the confirm listener.
 */
class ParentRemoveClickListener
    implements android.view.View.OnClickListener
{

    ParentRemoveClickListener(RouteListAdapter routelistadapter)
    {
        adapter = routelistadapter;
    }

    public void onClick(View view)
    {
    	ParentRemoveConfirmListener confermer;
    	AlertDialog.Builder sureBuilder;

        confermer = new ParentRemoveConfirmListener(adapter.profile, adapter, view);
        sureBuilder = new AlertDialog.Builder(adapter.context);
        // No has no listener, so it only closes the dialog.
        sureBuilder.setMessage(adapter.profile.getString(R.string.title_sure)).
            setPositiveButton(adapter.profile.getString(R.string.yes), confermer).
            setNegativeButton(adapter.profile.getString(R.string.no), null).show();
    }

    final RouteListAdapter adapter;
}
