/*
 * Plain record for a children table row: a name, plus the _id that DatabaseHelper.getChildren
 * fills in when reading.
 */
package com.garrevio.data;

public class Child {

    String name;
    int id;

    public Child() {

    }

    public Child(String name) {
        this.name = name;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final int getId() {
        return id;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }

}
