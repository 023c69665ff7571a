package com.elranor.fragment;

import android.os.Bundle;

/**
 * We can abstract this interface to do common operations
 * for all the classes that will implement this interface.
 * We can consider Fragments as an activity helper so these
 * classes help activity to perform certain operations.
 */
public interface IFragment
{
	/**
	 * Fragment tag for match fixture fragment.
	 */
	String MATCH_FRAGMENT = "match_fragment";
	/**
	 * Fragment tag for news fragment.
	 */
	String NEWS_FRAGMENT = "news_fragment";
	/**
	 * Fragment tag for rank fragment for ranking
	 * details.
	 */
	String RANK_FRAGMENT = "rank_fragment";

	/**
	 * Parameters key for the action value.
	 */
	String PARAM_ACTION = "param_action";
	/**
	 * Parameters key for the flow id.
	 */
	String PARAM_FLOW_ID = "param_flow_id";

	/**
	 * Action value for refreshing fragment content.
	 */
	int ACTION_REFRESH = 0;
	/**
	 * Action value for request operation is started.
	 */
	int ACTION_OPERATION_STARTED = 1;
	/**
	 * Action value for request operation is ended.
	 */
	int ACTION_OPERATION_ENDED = 2;

	/**
	 * Returns the Unique identifier of the Fragment.
	 *
	 * @return Fragment unique identifier e.g "news_fragment"
	 */
	String getFragmentId();

	/**
	 * On action requested from holder activity. Supported
	 * actions will be defined here.
	 * <p/>
	 * The provided parameters would depend on the action.
	 * The parameters may contain Flow Identifier in case of
	 * operation started or operation ended action.
	 *
	 * @param params the request data.
	 */
	void onActionRequested(Bundle params);
}
