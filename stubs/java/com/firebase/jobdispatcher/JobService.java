// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher), which no registry serves: a Service that,
// when the dispatcher starts it with a job tag, runs onStartJob for that job; jobFinished records
// the outcome (see needsReschedule(String)) and lets the driver re-arm the job.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public abstract class JobService extends Service {
    private static final Map<String, Boolean> sFinished = new HashMap<String, Boolean>();
    private final Map<String, Integer> mRunning = new HashMap<String, Integer>();
    private int mLastStartId;

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mLastStartId = startId;
        final String tag = intent == null ? null : intent.getStringExtra(GooglePlayDriver.EXTRA_TAG);
        if (tag == null || !GooglePlayDriver.ACTION_EXECUTE.equals(intent.getAction())) {
            stopIfIdle();
            return START_NOT_STICKY;
        }
        Job job = GooglePlayDriver.find(tag);
        JobParameters params = job != null ? job : new JobParameters() {
            @Override
            public String getTag() {
                return tag;
            }
        };
        synchronized (mRunning) {
            mRunning.put(tag, startId);
        }
        if (!onStartJob(params)) {
            jobFinished(params, false);
        }
        return START_NOT_STICKY;
    }

    /** Ends a job started by onStartJob; needsReschedule asks for a retry. */
    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        if (job == null) {
            return;
        }
        String tag = job.getTag();
        synchronized (sFinished) {
            sFinished.put(tag, needsReschedule);
        }
        boolean wasRunning;
        synchronized (mRunning) {
            wasRunning = mRunning.remove(tag) != null;
        }
        if (wasRunning) {
            GooglePlayDriver.onJobFinished(getApplicationContext(), tag, needsReschedule);
        }
        stopIfIdle();
    }

    /** How the last run of the job with this tag ended: null if it has not finished yet. */
    public static Boolean needsReschedule(String tag) {
        synchronized (sFinished) {
            return sFinished.get(tag);
        }
    }

    private void stopIfIdle() {
        synchronized (mRunning) {
            if (mRunning.isEmpty()) {
                stopSelf(mLastStartId);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
