package com.elranor.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.elranor.interfaces.IMainShareObject;
import com.elranor.request.helper.RequestResult;

/**
 * abstract class for Fragment
 * Basic flow information is managed in this class
 *
 */
public class BAbstractFragment extends Fragment implements IFragment {
    /**
     * tag for this class
     */
    private static final String TAG = "BAbstractFragment - ";
    /**
     * reference to MainShareObject
     */
    protected IMainShareObject mIMainShareObject;

    /**
     * use to set/ update MainShareObject
     *
     * @param sharedObject
     */
    public void setMainShareObject(IMainShareObject sharedObject) {
        mIMainShareObject = sharedObject;
    }

    /**
     * Translates a generic action bundle into the flow callbacks; a null bundle does nothing.
     */
    @Override
    public void onActionRequested(Bundle extra) {
        if (extra != null) {
            // A missing "param_action" reads as 0 and so triggers onRefresh.
            int action = extra.getInt("param_action");
            int flowType = extra.getInt("param_flow_id");
            // 1: operation started, 2: operation ended, 0: refresh
            if (action == 1) {
                onOperationStarted(flowType);
            } else if (action == 2) {
                // An operation ended through this route always passes a null result, so overrides
                // must handle null.
                onOperationEnded(flowType, null);
            } else if (action == 0) {
                onRefresh();
            }
        }
    }

    @Override
    public String getFragmentId() {
        // The base fragment has no id; subclasses override this when they need one.
        return null;
    }


    public void onOperationEnded(int type, RequestResult result) {
    }

    public void onOperationStarted(int type) {
    }

    public void onRefresh() {
    }

}
