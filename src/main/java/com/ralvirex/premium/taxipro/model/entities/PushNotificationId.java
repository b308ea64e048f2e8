/*
 * Pairs a push registration id with an int version in a plain holder; the getters and setters copy
 * values without checks.
 */
package com.ralvirex.premium.taxipro.model.entities;

public class PushNotificationId {

    private String registrationId;

    private int version;

    public String getRegistrationId() {
        return this.registrationId;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    public int getVersion() {
        return this.version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

}
