// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher), which no registry serves: how long to wait
// before running again a job that finished asking to be rescheduled.
package com.firebase.jobdispatcher;

public final class RetryStrategy {
    /** 30 s, then doubling on each retry, at most one hour. */
    public static final RetryStrategy DEFAULT_EXPONENTIAL = new RetryStrategy(30, 3600);

    private final int mInitialBackoffSeconds;
    private final int mMaximumBackoffSeconds;

    RetryStrategy(int initialBackoffSeconds, int maximumBackoffSeconds) {
        mInitialBackoffSeconds = initialBackoffSeconds;
        mMaximumBackoffSeconds = maximumBackoffSeconds;
    }

    int backoffSeconds(int retries) {
        long seconds = (long) mInitialBackoffSeconds << Math.min(retries, 20);
        return (int) Math.min(seconds, mMaximumBackoffSeconds);
    }
}
