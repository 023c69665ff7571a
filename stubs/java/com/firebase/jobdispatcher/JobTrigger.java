// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher), which no registry serves: when a job may
// run: a window of seconds from now (for a recurring job, from the end of its last run).
package com.firebase.jobdispatcher;

public class JobTrigger {
    private final int mWindowStart;
    private final int mWindowEnd;

    JobTrigger(int windowStart, int windowEnd) {
        mWindowStart = windowStart;
        mWindowEnd = windowEnd;
    }

    public int getWindowStart() {
        return mWindowStart;
    }

    public int getWindowEnd() {
        return mWindowEnd;
    }
}
