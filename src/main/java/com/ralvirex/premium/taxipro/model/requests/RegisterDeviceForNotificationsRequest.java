/*
 * Request for the server method RegisterDeviceForNotifications, carrying one device token, with an
 * empty RegisterDeviceForNotificationsResponse for the reply.
 */
package com.ralvirex.premium.taxipro.model.requests;

import com.ralvirex.premium.taxipro.model.respsonses.RegisterDeviceForNotificationsResponse;

public class RegisterDeviceForNotificationsRequest extends BaseRequest {
	
	protected String deviceToken;

    @Override
    public RegisterDeviceForNotificationsResponse createResponse() {
        return new RegisterDeviceForNotificationsResponse();
    }
    
    @Override
    public String getRequestMethod() {
        return "RegisterDeviceForNotifications";
    }

	/**
	 * The accessors call the value a registration id, but they read and write the deviceToken
	 * field.
	 */
	public String getRegistrationId() {
		return deviceToken;
	}
	
	public void setRegistrationId(String registrationId) {
		this.deviceToken = registrationId;
	}

}
