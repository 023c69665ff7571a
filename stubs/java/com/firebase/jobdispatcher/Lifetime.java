// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher), which no registry serves: how long a
// scheduled job survives.
package com.firebase.jobdispatcher;

public final class Lifetime {
    /** The job stays scheduled until cancelled. */
    public static final int FOREVER = 2;

    private Lifetime() {
    }
}
