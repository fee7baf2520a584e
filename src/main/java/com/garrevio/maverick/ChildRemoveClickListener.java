package com.garrevio.maverick;

import android.app.AlertDialog;
import android.view.View;

/**
 * Asks for confirmation before removing a child. The clicked icon, whose tag holds the child
 * index, goes to the confirm listener.
 */
class ChildRemoveClickListener
    implements android.view.View.OnClickListener
{

    ChildRemoveClickListener(RouteListAdapter routelistadapter)
    {
        adapter = routelistadapter;
    }

    public void onClick(View view)
    {
    	ChildRemoveConfirmListener confermer;
    	AlertDialog.Builder sureBuilder;

        confermer = new ChildRemoveConfirmListener(adapter.profile, adapter, view);
        sureBuilder = new AlertDialog.Builder(adapter.context);
        // No has no listener, so it only closes the dialog.
        sureBuilder.setMessage(adapter.profile.getString(R.string.title_sure)).
            setPositiveButton(adapter.profile.getString(R.string.yes), confermer).
            setNegativeButton(adapter.profile.getString(R.string.no), null).show();
    }

    final RouteListAdapter adapter;
}
