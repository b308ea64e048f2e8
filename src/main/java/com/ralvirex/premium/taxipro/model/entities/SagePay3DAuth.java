/*
 * Three strings for a 3-D Secure card check, read by Gson from PaReq, AcsUrl and
 * ThreeDSecurePostPage, each of which can also be set in code.
 */
package com.ralvirex.premium.taxipro.model.entities;

import com.google.gson.annotations.SerializedName;

public class SagePay3DAuth {

    @SerializedName("PaReq")
    private String paReq;

    @SerializedName("AcsUrl")
    private String acsUrl;

    @SerializedName("ThreeDSecurePostPage")
    private String threeDSecurePostPage;

    public String getPaReq() {
        return paReq;
    }

    public void setPaReq(String paReq) {
        this.paReq = paReq;
    }

    public String getAcsUrl() {
        return acsUrl;
    }

    public void setAcsUrl(String acsUrl) {
        this.acsUrl = acsUrl;
    }

    public String getThreeDSecurePostPage() {
        return threeDSecurePostPage;
    }

    public void setThreeDSecurePostPage(String threeDSecurePostPage) {
        this.threeDSecurePostPage = threeDSecurePostPage;
    }
}
