// Stand-in for the Citrus payment SDK (com.citrus.sdk), which no registry serves: the answer to
// an asynchronous SDK call: success with a result, or error.
package com.citrus.sdk;

import com.citrus.sdk.response.CitrusError;

public interface Callback<T> {
    void success(T result);

    void error(CitrusError error);
}
