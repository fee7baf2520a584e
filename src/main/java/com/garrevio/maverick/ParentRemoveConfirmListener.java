package com.garrevio.maverick;

import android.content.DialogInterface;
import android.view.View;

/**
 * Removes the tagged parent once the user confirms. Any other button does nothing.
 */
final class ParentRemoveConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    ParentRemoveConfirmListener(Profile ourr, RouteListAdapter routelistadapter, View view1)
    {
        super();
        profile = ourr;
        adapter = routelistadapter;
        view = view1;
    }

    public final void onClick(DialogInterface dialogInterface, int i)
    {
        switch (i)
        {
        default:
            break;

        case DialogInterface.BUTTON_POSITIVE:
            com.garrevio.data.Parent parent = (com.garrevio.data.Parent)adapter.parentItems.get((Integer)view.getTag());
            adapter.parentItems.remove(parent);
            adapter.host.getDatabase().deleteParent(parent.getId());
            // The count drops before notifyDataSetChanged, so getCount matches the shorter list
            // when rows and index tags are rebuilt.
            adapter.parentCount = adapter.parentCount - 1;
            adapter.notifyDataSetChanged();
            break;
        }
    }

    final Profile profile;
    final RouteListAdapter adapter;
    private final View view;
}
