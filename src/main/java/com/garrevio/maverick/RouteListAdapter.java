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
     * @param ourr The Profile screen that receives the body font and supplies dialog strings.
     * @param s The Profile screen used for assets, strings and database access.
     * @param context Base context for layout inflater.
     * @param list List of children to display.
     * @param list1 List of parents to display.
     * @param childsAndParents Additional list kept by the adapter.
     */
    public RouteListAdapter(Profile ourr, Profile s, Context context, List list, List list1, 
            List childsAndParents)
    {
        // Both arguments are Profile screens: profile supplies bodyFont and dialog strings, and
        // host supplies header strings, assets and the database.
        super();
        profile = ourr;
        host = s;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        childItems = list;
        parentItems = list1;
        extraItems = childsAndParents;
        // The counts are cached here. Every later change to childItems or parentItems must adjust
        // childCount or parentCount too, or getView indexes past the list.
        childCount = list.size();
        parentCount = list1.size();
        // extraCount adds trailing positions, and getView gives each of them the empty layout.
        extraCount = 0;
        try
        {
            // A failed asset load is ignored. typeface then stays null, and bodyFont keeps
            // whatever value it had.
            typeface = Typeface.createFromAsset(s.getAssets(), "fonts/Champagne & Limousines Bold.ttf");
            ourr.bodyFont = Typeface.createFromAsset(s.getAssets(), "fonts/arial.ttf");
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
     * @param i The index.
     * @return Null.
     */
    public final Object getItem(int i)
    {
        return null;
    }

    /**
     * Returns the list item ID at the given position.
     *
     * @param i The index.
     * @return The same position as the ID.
     */
    public final long getItemId(int i)
    {
        return i;
    }

    /**
     * Returns the view for the item at the specified position,
     * choosing the correct layout depending on whether it is a header,
     * a row, or empty space.
     *
     * @param i The position of the item.
     * @param view The reused view.
     * @param viewgroup The parent container.
     * @return The view to display for the item.
     */
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        // Position map for 3 children and 2 parents: 0 child header, 1-3 children, 4 blank, 5
        // parent header, 6-7 parents, 8 blank.
        if (i == 0)
        {
            Log.e("", "child header pos : " + i);
            view = inflater.inflate(R.layout.listheader_routes, viewgroup, false);
            TextView separator = (TextView)view.findViewById(R.id.textSeparator);
            separator.setText(host.getString(R.string.child));
            try
            {
                separator.setTypeface(typeface);
            }
            catch (Exception exception) { }
        } 
        else if (i > 0 && i <= childCount + 1)
        {
            Log.e("", "child row pos : " + i);
            // With no children, position 1 is the only child slot and shows the empty layout
            // instead.
            if (childCount > 0)
            {
                // Shift past the header so that j indexes childItems.
                int j = i - 1;
                Log.e("", "refined : " + j);
                // the position after the last child shows a blank row
                if (j == childCount)
                {
                    view = inflater.inflate(R.layout.blank, viewgroup, false);
                } else
                {
                    // The remove icon's tag holds j, and ChildRemoveConfirmListener reads it back
                    // to find the child to delete.
                    view = inflater.inflate(R.layout.listrow_routes, viewgroup, false);
                    TextView location = (TextView)view.findViewById(R.id.listroute_location);
                    location.setText(((com.garrevio.data.Child)childItems.get(j)).getName());
                    try
                    {
                        location.setTypeface(profile.bodyFont);
                    }
                    catch (Exception exception) { }
                    LinearLayout row = (LinearLayout)view.findViewById(R.id.linnn);
                    // The shade follows the item index rather than the list position, so each
                    // section starts on the same colour.
                    if (j % 2 != 0)
                    {
                        row.setBackgroundColor(Color.parseColor("#DFF5FF"));
                    } else
                    {
                        row.setBackgroundColor(Color.parseColor("#F9FDFF"));
                    }
                    ((ImageView)view.findViewById(R.id.imgrowsch_12)).setTag(j);
                    ((ImageView)view.findViewById(R.id.imgrowsch_12)).setOnClickListener(new ChildRemoveClickListener(this));
                }
            } else
            {
                view = inflater.inflate(R.layout.empty, viewgroup, false);
            }
        } else
        if (i == childCount + 2)
        {
            Log.e("", "parent header pos : " + i);
            view = inflater.inflate(R.layout.listheader_common, viewgroup, false);
            TextView separator = (TextView)view.findViewById(R.id.textSeparator);
            separator.setText(host.getString(R.string.parents));
            try
            {
                separator.setTypeface(typeface);
            }
            catch (Exception exception) { }
        } else
        if (i > childCount + 2 && i <= childCount + parentCount + 3)
        {
            // Parent slots run from childCount+3 to childCount+parentCount+3. The last slot is the
            // blank or empty row.
            Log.e("", "parent row pos : " + i);
            if (parentCount > 0)
            {
                // k counts from the first row after the parent header. With 3 children, position 6
                // gives k = 0.
                int k = i - (childCount + 2 + 1);
                Log.e("", "refined : " + k);
                // the position after the last parent shows a blank row
                if (k == parentCount)
                {
                    view = inflater.inflate(R.layout.blank, viewgroup, false);
                } else
                {
                    // The remove icon's tag holds k, and ParentRemoveConfirmListener reads it
                    // back.
                    view = inflater.inflate(R.layout.listrow_parent, viewgroup, false);
                    TextView textview1 = (TextView)view.findViewById(R.id.txtrowparent_1);
                    TextView textview2 = (TextView)view.findViewById(R.id.txtrowparent_2);
                    textview1.setText(((com.garrevio.data.Parent)parentItems.get(k)).getName());
                    // String.valueOf turns the phone value into text, so setText never receives a
                    // bare int, which it would treat as a resource id.
                    textview2.setText(String.valueOf(((com.garrevio.data.Parent)parentItems.get(k)).getPhone()));
                    try
                    {
                        textview1.setTypeface(profile.bodyFont);
                        textview2.setTypeface(profile.bodyFont);
                    }
                    catch (Exception exception) { }
                    LinearLayout row = (LinearLayout)view.findViewById(R.id.linrowparent_1);
                    if (k % 2 != 0)
                    {
                        row.setBackgroundColor(Color.parseColor("#DFF5FF"));
                    } else
                    {
                        row.setBackgroundColor(Color.parseColor("#F9FDFF"));
                    }
                    ((ImageView)view.findViewById(R.id.imgrowparent_1)).setTag(k);
                    ((ImageView)view.findViewById(R.id.imgrowparent_1)).setOnClickListener(new ParentRemoveClickListener(this));
                }
            } else
            {
                view = inflater.inflate(R.layout.empty, viewgroup, false);
            }
        } else
        {
            // Positions past the parent section exist only through extraCount.
            view = inflater.inflate(R.layout.empty, viewgroup, false);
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
