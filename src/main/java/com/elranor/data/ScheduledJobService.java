/*
 * Runs a scheduled background job that requests the stored user's deals and marks the job finished
 * when the request ends.
 */
package com.elranor.data;

import android.os.Bundle;
import android.text.TextUtils;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.elranor.controller.IFlowController;
import com.elranor.controller.RequestFlowController;
import com.elranor.interfaces.IFlowUI;
import com.elranor.request.helper.RequestResult;
import com.elranor.utils.Preference_Manager;

public class ScheduledJobService  extends JobService implements IFlowUI{
    JobParameters jobParams;
    @Override
    public boolean onStartJob(JobParameters params) {
        // Kept because jobFinished needs them later, inside the request callback.
        jobParams = params;
        getMyDeals();
        // true tells the dispatcher that work continues after return, so the job stays open until
        // jobFinished is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false means a job stopped by the system is not rescheduled.
        return false;
    }

    @Override
    public void onOperationEnded(int operationType, RequestResult result) {
        // Called for any result, and it always asks for a reschedule.
        jobFinished(jobParams, true);
    }

    @Override
    public void onOperationStarted(int operationType) {

    }

    @Override
    public void onRefresh() {

    }

    /**
     * method to hit my deals request
     */
    private void getMyDeals() {
        System.out.println("initiate GetMyDeals @@");
        final String userId = Preference_Manager.readString(this, "user_id", "");
        // With no stored user the job ends at once, still asking for a reschedule.
        if (TextUtils.isEmpty(userId)) {
            jobFinished(jobParams,true);
            return;
        }

        final Bundle filter = new Bundle();
        filter.putString("KG", "MA");
        filter.putString("USERID", userId.trim());
        // Page 1 is the page request 25 stores as the cached "mydeals" list.
        filter.putInt("page", 1);
        RequestFlowController requestController = new RequestFlowController(this, this);
        requestController.requestFlow(IFlowController.GET_MY_DEALS, filter);
    }
}
