// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher), which no registry serves: a driver that keeps
// scheduled jobs by tag and starts the job's service (with the tag) at once when the window opens
// now, or through an AlarmManager alarm at the window start; recurring and retried jobs are armed
// again when JobService.jobFinished is called.
package com.firebase.jobdispatcher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class GooglePlayDriver implements Driver {
    static final String TAG = "JobDispatcher";
    static final String ACTION_EXECUTE = "com.firebase.jobdispatcher.ACTION_EXECUTE";
    static final String EXTRA_TAG = "tag";

    /** Scheduled jobs by tag, and how many retries each has had. */
    private static final Map<String, Job> sJobs = new HashMap<String, Job>();
    private static final Map<String, Integer> sRetries = new HashMap<String, Integer>();

    private final Context mContext;

    public GooglePlayDriver(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public int schedule(Job job) {
        synchronized (sJobs) {
            if (sJobs.containsKey(job.getTag()) && !job.shouldReplaceCurrent()) {
                return FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
            }
            sJobs.put(job.getTag(), job);
            sRetries.put(job.getTag(), 0);
        }
        try {
            arm(mContext, job, job.getTrigger().getWindowStart());
            return FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
        } catch (RuntimeException e) {
            Log.w(TAG, "could not schedule " + job.getTag(), e);
            synchronized (sJobs) {
                sJobs.remove(job.getTag());
            }
            return FirebaseJobDispatcher.SCHEDULE_RESULT_UNKNOWN_ERROR;
        }
    }

    static Job find(String tag) {
        synchronized (sJobs) {
            return sJobs.get(tag);
        }
    }

    /** Called when a run ends: re-arms recurring jobs and jobs asking for a retry, drops the rest. */
    static void onJobFinished(Context context, String tag, boolean needsReschedule) {
        Job job;
        int delay;
        synchronized (sJobs) {
            job = sJobs.get(tag);
            if (job == null) {
                return;
            }
            if (needsReschedule) {
                int retries = sRetries.containsKey(tag) ? sRetries.get(tag) : 0;
                sRetries.put(tag, retries + 1);
                delay = job.getRetryStrategy().backoffSeconds(retries);
            } else if (job.isRecurring()) {
                sRetries.put(tag, 0);
                delay = Math.max(1, job.getTrigger().getWindowEnd());
            } else {
                sJobs.remove(tag);
                sRetries.remove(tag);
                return;
            }
        }
        arm(context, job, delay);
    }

    private static void arm(Context context, Job job, int delaySeconds) {
        Intent intent = new Intent(ACTION_EXECUTE)
                .setClass(context, job.getService())
                .putExtra(EXTRA_TAG, job.getTag());
        if (delaySeconds <= 0) {
            context.startService(intent);
            return;
        }
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pending = PendingIntent.getService(context, job.getTag().hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarms.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + delaySeconds * 1000L, pending);
    }
}
