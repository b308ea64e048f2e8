/*
 * Status and messages of a server result; RequestHandler sets both itself when the server cannot
 * be reached.
 */
package com.ralvirex.premium.taxipro.model.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Info {

    public enum RESULT_STATUS {
        SUCCESS,
        FAILED
    }

    @SerializedName("Status")
    private RESULT_STATUS status = RESULT_STATUS.FAILED;

    @SerializedName("Messages")
    private List<ResponseMessage> messages;

    public RESULT_STATUS getStatus() {
        return status;
    }

    public void setStatus(RESULT_STATUS status) {
        this.status = status;
    }

    public List<ResponseMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<ResponseMessage> messages) {
        this.messages = messages;
    }
}
