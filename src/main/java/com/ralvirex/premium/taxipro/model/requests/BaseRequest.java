package com.ralvirex.premium.taxipro.model.requests;

import com.ralvirex.premium.taxipro.model.respsonses.BaseResponse;

/**
 * Represents a base class for all requests; its fields go into every request body
 */
public abstract class BaseRequest {

    protected int agentId;
    protected String bundleId;
    protected String token;

    public abstract BaseResponse createResponse();

    public abstract String getRequestMethod();

    public void setAgentId(int agentId) {
        this.agentId = agentId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
