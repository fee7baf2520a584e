/*
 * Asks for confirmation when a parent row's remove icon is tapped. Yes hands the tapped view to
 * ParentRemoveConfirmListener, which deletes the parent.
 */
package com.garrevio.maverick;

import android.app.AlertDialog;
import android.view.View;

class ParentRemoveClickListener
    implements android.view.View.OnClickListener
{

    ParentRemoveClickListener(RouteListAdapter adapter)
    {
        this.adapter = adapter;
    }

    public void onClick(View view)
    {
    	ParentRemoveConfirmListener confirmListener;
    	AlertDialog.Builder builder;

        // The view is passed on because its tag holds the parent's index in parentItems.
        confirmListener = new ParentRemoveConfirmListener(adapter.profile, adapter, view);
        builder = new AlertDialog.Builder(adapter.context);
        // The negative button has a null listener, so No only closes the dialog.
        builder.setMessage(adapter.profile.getString(R.string.title_sure)).
            setPositiveButton(adapter.profile.getString(R.string.yes), confirmListener).
            setNegativeButton(adapter.profile.getString(R.string.no), null).show();
    }

    final RouteListAdapter adapter;
}
