/*
 * Callbacks that tell a UI when an operation, identified by an int id, starts and ends with a
 * RequestResult, and when to refresh.
 */
package com.elranor.interfaces;

import com.elranor.request.helper.RequestResult;

public interface IFlowUI {
    void onOperationStarted(int operationId);
    void onOperationEnded(int operationId, RequestResult result);
	
	void onRefresh();
}
