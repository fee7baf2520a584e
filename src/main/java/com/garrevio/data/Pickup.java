/*
 * Plain record for a pickup table row: the pick time as text, which getPickupTime parses as
 * yyyy-MM-dd HH:mm:ss, plus its _id.
 */
package com.garrevio.data;

public class Pickup {

    String pickTime;
    int id;

    public Pickup() {

    }

    public Pickup(String pickTime) {
        this.pickTime = pickTime;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final int getId() {
        return id;
    }

    public final void setPickTime(String pickTime) {
        this.pickTime = pickTime;
    }

    public final String getPickTime() {
        return this.pickTime;
    }

}
