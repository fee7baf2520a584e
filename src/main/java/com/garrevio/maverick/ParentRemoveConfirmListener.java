/*
 * Deletes a parent once the user confirms. The remove icon's tag gives its index in the adapter's
 * parent list, and the parent is then removed from that list and from the database by id.
 */
package com.garrevio.maverick;

import android.content.DialogInterface;
import android.view.View;

final class ParentRemoveConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    ParentRemoveConfirmListener(Profile profile, RouteListAdapter adapter, View view)
    {
        super();
        this.profile = profile;
        this.adapter = adapter;
        this.view = view;
    }

    public final void onClick(DialogInterface dialogInterface, int which)
    {
        // Only the positive button acts, and any other button leaves the data unchanged.
        switch (which)
        {
        default:
            break;

        case DialogInterface.BUTTON_POSITIVE:
            com.garrevio.data.Parent parent = (com.garrevio.data.Parent)adapter.parentItems.get((Integer)view.getTag());
            adapter.parentItems.remove(parent);
            adapter.host.getDatabase().deleteParent(parent.getId());
            // parentCount must drop along with the list, because getCount and getView compute row
            // positions from it rather than from the list's size.
            adapter.parentCount = adapter.parentCount - 1;
            adapter.notifyDataSetChanged();
            break;
        }
    }

    final Profile profile;
    final RouteListAdapter adapter;
    private final View view;
}
