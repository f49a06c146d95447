/*
 * Stand-in for the Urban Airship push SDK (com.urbanairship), which no package registry serves: the named user the
 * channel belongs to (the app uses the member number), kept in memory.
 */
package com.urbanairship.push;

public class NamedUser {

    private String id;

    /** A blank id clears the named user. */
    public synchronized void setId(String id) {
        this.id = id == null || id.trim().isEmpty() ? null : id.trim();
    }

    public synchronized String getId() {
        return id;
    }
}
