package com.garrevio.maverick;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Adapter for displaying child and parent items in a single list view.
 * Handles layout inflation for headers, rows, and empty states,
 * and applies custom fonts. Manages click events for removing children
 * or parents from the lists.
 */
public final class RouteListAdapter extends BaseAdapter
{

    /**
     * Initializes the adapter with lists of children and parents.
     * Loads custom fonts for header and body text.
     *
     * @param profile The Profile screen that receives the body font and supplies dialog strings.
     * @param host The Profile screen used for assets, strings and database access.
     * @param context Base context for layout inflater.
     * @param children List of children to display.
     * @param parents List of parents to display.
     * @param extraItems Additional list kept by the adapter.
     */
    public RouteListAdapter(Profile profile, Profile host, Context context, List children, List parents, 
            List extraItems)
    {
        // Both arguments are Profile screens: profile supplies bodyFont and dialog strings, and
        // host supplies header strings, assets and the database.
        super();
        this.profile = profile;
        this.host = host;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        childItems = children;
        parentItems = parents;
        this.extraItems = extraItems;
        // The counts are cached here. Every later change to childItems or parentItems must adjust
        // childCount or parentCount too, or getView indexes past the list.
        childCount = children.size();
        parentCount = parents.size();
        // extraCount adds trailing positions, and getView gives each of them the empty layout.
        extraCount = 0;
        try
        {
            // A failed asset load is ignored. typeface then stays null, and bodyFont keeps
            // whatever value it had.
            typeface = Typeface.createFromAsset(host.getAssets(), "fonts/Champagne & Limousines Bold.ttf");
            profile.bodyFont = Typeface.createFromAsset(host.getAssets(), "fonts/arial.ttf");
        }
        catch (Exception exception) { }
    }

    /**
     * Returns total count of list items (headers, rows, and blank items).
     *
     * @return Number of items to display.
     */
    public final int getCount()
    {
        // Each section has a header plus one trailing row. Example: 3 children and 2 parents give
        // 3+2+2+2 = 9 positions, numbered 0 to 8.
        return childCount + 2 + parentCount + 2 + extraCount;
    }

    /**
     * Returns item at the given position (not used).
     *
     * @param position The index.
     * @return Null.
     */
    public final Object getItem(int position)
    {
        return null;
    }

    /**
     * Returns the list item ID at the given position.
     *
     * @param position The index.
     * @return The same position as the ID.
     */
    public final long getItemId(int position)
    {
        return position;
    }

    /**
     * Returns the view for the item at the specified position,
     * choosing the correct layout depending on whether it is a header,
     * a row, or empty space.
     *
     * @param position The position of the item.
     * @param view The reused view.
     * @param parent The parent container.
     * @return The view to display for the item.
     */
    public final View getView(int position, View view, ViewGroup parent)
    {
        // Position map for 3 children and 2 parents: 0 child header, 1-3 children, 4 blank, 5
        // parent header, 6-7 parents, 8 blank.
        if (position == 0)
        {
            Log.e("", "child header pos : " + position);
            view = inflater.inflate(R.layout.listheader_routes, parent, false);
            TextView separator = (TextView)view.findViewById(R.id.textSeparator);
            separator.setText(host.getString(R.string.child));
            try
            {
                separator.setTypeface(typeface);
            }
            catch (Exception exception) { }
        } 
        else if (position > 0 && position <= childCount + 1)
        {
            Log.e("", "child row pos : " + position);
            // With no children, position 1 is the only child slot and shows the empty layout
            // instead.
            if (childCount > 0)
            {
                // Shift past the header so that childIndex indexes childItems.
                int childIndex = position - 1;
                Log.e("", "refined : " + childIndex);
                // the position after the last child shows a blank row
                if (childIndex == childCount)
                {
                    view = inflater.inflate(R.layout.blank, parent, false);
                } else
                {
                    // The remove icon's tag holds the index, and ChildRemoveConfirmListener reads it back
                    // to find the child to delete.
                    view = inflater.inflate(R.layout.listrow_routes, parent, false);
                    TextView location = (TextView)view.findViewById(R.id.listroute_location);
                    location.setText(((com.garrevio.data.Child)childItems.get(childIndex)).getName());
                    try
                    {
                        location.setTypeface(profile.bodyFont);
                    }
                    catch (Exception exception) { }
                    LinearLayout row = (LinearLayout)view.findViewById(R.id.linnn);
                    // The shade follows the item index rather than the list position, so each
                    // section starts on the same colour.
                    if (childIndex % 2 != 0)
                    {
                        row.setBackgroundColor(Color.parseColor("#DFF5FF"));
                    } else
                    {
                        row.setBackgroundColor(Color.parseColor("#F9FDFF"));
                    }
                    ((ImageView)view.findViewById(R.id.imgrowsch_12)).setTag(childIndex);
                    ((ImageView)view.findViewById(R.id.imgrowsch_12)).setOnClickListener(new ChildRemoveClickListener(this));
                }
            } else
            {
                view = inflater.inflate(R.layout.empty, parent, false);
            }
        } else
        if (position == childCount + 2)
        {
            Log.e("", "parent header pos : " + position);
            view = inflater.inflate(R.layout.listheader_common, parent, false);
            TextView separator = (TextView)view.findViewById(R.id.textSeparator);
            separator.setText(host.getString(R.string.parents));
            try
            {
                separator.setTypeface(typeface);
            }
            catch (Exception exception) { }
        } else
        if (position > childCount + 2 && position <= childCount + parentCount + 3)
        {
            // Parent slots run from childCount+3 to childCount+parentCount+3. The last slot is the
            // blank or empty row.
            Log.e("", "parent row pos : " + position);
            if (parentCount > 0)
            {
                // parentIndex counts from the first row after the parent header. With 3 children,
                // position 6 gives parentIndex = 0.
                int parentIndex = position - (childCount + 2 + 1);
                Log.e("", "refined : " + parentIndex);
                // the position after the last parent shows a blank row
                if (parentIndex == parentCount)
                {
                    view = inflater.inflate(R.layout.blank, parent, false);
                } else
                {
                    // The remove icon's tag holds the index, and ParentRemoveConfirmListener reads it
                    // back.
                    view = inflater.inflate(R.layout.listrow_parent, parent, false);
                    TextView nameView = (TextView)view.findViewById(R.id.txtrowparent_1);
                    TextView phoneView = (TextView)view.findViewById(R.id.txtrowparent_2);
                    nameView.setText(((com.garrevio.data.Parent)parentItems.get(parentIndex)).getName());
                    // String.valueOf turns the phone value into text, so setText never receives a
                    // bare int, which it would treat as a resource id.
                    phoneView.setText(String.valueOf(((com.garrevio.data.Parent)parentItems.get(parentIndex)).getPhone()));
                    try
                    {
                        nameView.setTypeface(profile.bodyFont);
                        phoneView.setTypeface(profile.bodyFont);
                    }
                    catch (Exception exception) { }
                    LinearLayout row = (LinearLayout)view.findViewById(R.id.linrowparent_1);
                    if (parentIndex % 2 != 0)
                    {
                        row.setBackgroundColor(Color.parseColor("#DFF5FF"));
                    } else
                    {
                        row.setBackgroundColor(Color.parseColor("#F9FDFF"));
                    }
                    ((ImageView)view.findViewById(R.id.imgrowparent_1)).setTag(parentIndex);
                    ((ImageView)view.findViewById(R.id.imgrowparent_1)).setOnClickListener(new ParentRemoveClickListener(this));
                }
            } else
            {
                view = inflater.inflate(R.layout.empty, parent, false);
            }
        } else
        {
            // Positions past the parent section exist only through extraCount.
            view = inflater.inflate(R.layout.empty, parent, false);
        }
        return view;
    }

    final Profile profile;
    final Profile host;
    LayoutInflater inflater;
    Context context;
    List childItems;
    List parentItems;
    List extraItems;
    int childCount;
    int parentCount;
    int extraCount;
    Typeface typeface;

}
