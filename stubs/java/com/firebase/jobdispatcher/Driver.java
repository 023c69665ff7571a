// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher), which no registry serves: the backend that
// really runs scheduled jobs.
package com.firebase.jobdispatcher;

public interface Driver {
    /** @return FirebaseJobDispatcher.SCHEDULE_RESULT_* */
    int schedule(Job job);
}
