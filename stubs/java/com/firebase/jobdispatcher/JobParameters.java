// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher), which no registry serves: what a
// running job knows about itself (handed to JobService.onStartJob/onStopJob/jobFinished).
package com.firebase.jobdispatcher;

public interface JobParameters {
    String getTag();
}
