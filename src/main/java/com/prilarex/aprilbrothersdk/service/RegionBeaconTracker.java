/*
 * Keeps, for one region, the beacons seen most recently, each with the time it was last seen.
 * Callers feed scan results through updateBeacons, drop old entries with removeStale and read a
 * sorted snapshot with getBeacons. The concurrent map lets these calls run on different threads.
 */
package com.prilarex.aprilbrothersdk.service;

import android.os.Messenger;

import com.prilarex.aprilbrothersdk.Beacon;
import com.prilarex.aprilbrothersdk.Region;
import com.prilarex.aprilbrothersdk.Utils;
import com.prilarex.aprilbrothersdk.utils.AprilL;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class RegionBeaconTracker
{
    private static final Comparator BEACON_ORDER = new BeaconRssiComparator();
    final Region                    region;
    final Messenger                 messenger;
    /**
     * Maps each Beacon to the time it was last seen, as a Long, in the same units as the now
     * passed to removeStale.
     */
    private final ConcurrentHashMap lastSeen;

    RegionBeaconTracker(Region region, Messenger messenger)
    {
        this.region = region;
        this.messenger = messenger;
        lastSeen = new ConcurrentHashMap();
    }

    public final Collection getBeacons()
    {
        // Copies the keys first, so sorting never touches the live map and the caller gets a list
        // it owns.
        ArrayList beacons = new ArrayList(lastSeen.keySet());
        Collections.sort(beacons, BEACON_ORDER);
        return beacons;
    }

    public final void updateBeacons(Map map)
    {
        java.util.Map.Entry entry;
        for(Iterator iterator = map.entrySet().iterator(); iterator.hasNext();)
        {
            entry = (java.util.Map.Entry)iterator.next();
            if(Utils.isBeaconInRegion((Beacon)entry.getKey(), region))
            {
                // The remove comes first because put on an equal key replaces only the value and
                // keeps the old key object. Removing it stores the newer Beacon instance, which
                // getBeacons then returns.
                lastSeen.remove(entry.getKey());
                lastSeen.put((Beacon)entry.getKey(), (Long)entry.getValue());
            }
        }

    }

    public final void removeStale(long now)
    {
        Iterator iterator = lastSeen.entrySet().iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
            // An entry is dropped only when its age is strictly greater than the delay. With a
            // delay of 5000, now 10000 and last seen 4000, the age 6000 removes it; an age of
            // exactly 5000 keeps it.
            if(now - ((Long)entry.getValue()).longValue() > BeaconService.defaultScanDelay)
            {
                AprilL.v("Not seen lately: " + entry.getKey());
                iterator.remove();
            }
        } while(true);
    }
}
