/*
 * Plain record for a parents table row: a name, a phone number held as a long, and the _id that
 * DatabaseHelper.getParents fills in when reading.
 */
package com.garrevio.data;

public class Parent {

    String name;
    long phone;
    int id;

    public Parent() {

    }

    public Parent(String name, long phone) {
        this.name = name;
        this.phone = phone;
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

    public final void setPhone(long phone) {
        this.phone = phone;
    }

    public final long getPhone() {
        return this.phone;
    }


    public final String getName() {
        return this.name;
    }

}
