/*
 * One coded message of a server result, read by Gson from Code, Summary and Details;
 * RequestHandler builds one in code for a failed connection.
 */
package com.ralvirex.premium.taxipro.model.entities;

import com.google.gson.annotations.SerializedName;

public class ResponseMessage {

    @SerializedName("Code")
    private String code;

    @SerializedName("Summary")
    private String summary;

    @SerializedName("Details")
    private String details;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }
}
