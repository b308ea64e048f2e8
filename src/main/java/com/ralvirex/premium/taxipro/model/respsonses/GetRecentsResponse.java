/*
 * Reads the same JSON key, GetMapMarkersResult, into the same MapMarkersResult type as
 * MapMarkersResponse, so both wrappers parse identical payloads for this field.
 */
package com.ralvirex.premium.taxipro.model.respsonses;

import com.ralvirex.premium.taxipro.model.respsonses.results.BaseResult;
import com.ralvirex.premium.taxipro.model.respsonses.results.MapMarkersResult;
import com.google.gson.annotations.SerializedName;

public class GetRecentsResponse extends BaseResponse {

    @SerializedName("GetMapMarkersResult")
    private MapMarkersResult result;

    public GetRecentsResponse()
    {
        result = new MapMarkersResult();
    }

    @Override
    public MapMarkersResult getResult() {
        return result;
    }

    @Override
    public void setResult(BaseResult result) {
        // Accepts a BaseResult to match the inherited signature, but only a MapMarkersResult or
        // null gets past the cast.
        this.result = (MapMarkersResult)result;
    }
}
