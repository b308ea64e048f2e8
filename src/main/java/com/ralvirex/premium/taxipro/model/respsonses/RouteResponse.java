package com.ralvirex.premium.taxipro.model.respsonses;

import com.ralvirex.premium.taxipro.model.entities.googlemapsroutedata.Route;
import com.ralvirex.premium.taxipro.model.respsonses.results.BaseResult;

import java.util.List;

/**
 * Represents a Google Maps Directions answer, {"routes":[...],"status":"OK"}, which has no Info block
 */

public class RouteResponse extends BaseResponse {

    private List<Route> routes;

    private String status;

    private transient BaseResult result = new BaseResult();

    @Override
    public BaseResult getResult() {
        return result;
    }

    @Override
    public void setResult(BaseResult result) {
        this.result = result;
    }

    @Override
    public boolean isSuccess() {
        //Google reports success in its own status field
        return "OK".equals(status) && routes != null && !routes.isEmpty();
    }

    public List<Route> getRoutes() {
        return routes;
    }
}
