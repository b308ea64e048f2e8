/*
 * Carries a device token for a remote unregister call and is paired through createResponse with
 * its response type. The token is set after construction through setDeviceToken.
 */
package com.ralvirex.premium.taxipro.model.requests;

import com.ralvirex.premium.taxipro.model.respsonses.UnRegisterDeviceForNotificationsResponse;

/**
 * Represents a request to remove a device from android notifications in CabLink.
 */

public class UnRegisterDeviceForNotificationsRequest extends BaseRequest {

    /**
     * Null until setDeviceToken is called. The setter stores any value without checks, including
     * null or empty.
     */
    protected String deviceToken;

    public UnRegisterDeviceForNotificationsRequest(){    }

    @Override
    public UnRegisterDeviceForNotificationsResponse createResponse() {
        return new UnRegisterDeviceForNotificationsResponse();
    }

    @Override
    public String getRequestMethod() {
        return "UnRegisterDeviceForNotifications";
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
