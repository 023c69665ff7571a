// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher), which no registry serves: conditions a job
// asks for. Here they are recorded on the Job and not enforced.
package com.firebase.jobdispatcher;

public final class Constraint {
    public static final int ON_ANY_NETWORK = 2;

    private Constraint() {
    }
}
