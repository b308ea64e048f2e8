package com.ralvirex.premium.taxipro.model.requests;

import com.ralvirex.premium.taxipro.model.respsonses.VendorCoverageResponse;

/**
 * Represents a request to get the cab companies that are available in the device's current location.
 */

public class VendorCoverageRequest extends BaseRequest {
    @Override
    public VendorCoverageResponse createResponse() {
        return new VendorCoverageResponse();
    }

    @Override
    public String getRequestMethod() {
        // The operation name is this literal, so it stays the same if the class is renamed.
        return "GetVendorCoverage";
    }
}
