/*
 * Deletes a child once the user confirms. The remove icon's tag gives its index in the adapter's
 * list, and the child is then dropped from that list and from the database by id.
 */
package com.garrevio.maverick;

import android.content.DialogInterface;
import android.view.View;

final class ChildRemoveConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    ChildRemoveConfirmListener(Profile profile, RouteListAdapter adapter, View view)
    {
        super();
        this.profile = profile;
        this.adapter = adapter;
        this.view = view;
    }

    public final void onClick(DialogInterface dialogInterface, int which)
    {
        // Only the positive button acts, and any other button leaves the data untouched.
        switch (which)
        {
        default:
            break;

        case DialogInterface.BUTTON_POSITIVE:
            com.garrevio.data.Child child = (com.garrevio.data.Child)adapter.childItems.get((Integer)view.getTag());
            adapter.childItems.remove(child);
            adapter.host.getDatabase().deleteChild(child.getId());
            // childCount must drop along with the list, because getCount and getView compute
            // positions from it rather than from the list's size.
            adapter.childCount = adapter.childCount - 1;
            adapter.notifyDataSetChanged();
            break;
        }
    }

    final Profile profile;
    final RouteListAdapter adapter;
    private final View view;
}
