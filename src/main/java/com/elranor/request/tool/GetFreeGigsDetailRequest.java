/*
 * Requests the detail of one gig from the same gigs listing endpoint that serves the list. The
 * request is told apart by the id and getdetail values taken from the bundle when the URL is
 * built.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.os.Bundle;

import com.elranor.model.Gigs_Detail_Data;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

public class GetFreeGigsDetailRequest extends ElraNorRequest<Gigs_Detail_Data, GetFreeGigsDetailRequest> {

    private Bundle mBundle;

    public GetFreeGigsDetailRequest(final Context context,
                                    final int requestId,
                                    final ElranorRequestTask.IRequestStatus<Gigs_Detail_Data> requestStatus,
                                    final Bundle b) {
        super(context, requestId, requestStatus);
        mBundle = b;
    }

    @Override
    protected URLBuilder getUrlBuilder() {
        URLBuilder urlBuilder = super.getUrlBuilder();
        urlBuilder.appendPathElement("alliance/App/cache/gigslisting.php", false);
        // Both values are added even when absent. In that case getString returns null and
        // NameValue receives null. The bundle must not be null by this point.
        urlBuilder.addParam(new NameValue("id", mBundle.getString("id")));
        urlBuilder.addParam(new NameValue("getdetail", mBundle.getString("getdetail")));
        return urlBuilder;
    }
}
