/*
 * Routes GsonRequest callbacks to the caller's Action. A server answer passes through as it is,
 * while a failed call first has its response marked FAILED with one connection error message. Both
 * paths run the action through runAction.
 */
package com.ralvirex.premium.taxipro.model;

import com.ralvirex.premium.taxipro.model.entities.Action;
import com.ralvirex.premium.taxipro.model.entities.Info;
import com.ralvirex.premium.taxipro.model.entities.ResponseMessage;
import com.ralvirex.premium.taxipro.model.gson.GsonRequest;
import com.ralvirex.premium.taxipro.model.respsonses.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the server's answers (or a failed response when the server could not be reached) to the caller's action
 */
public class RequestHandler implements GsonRequest.ServerResponseListener {

    @Override
    public void onServerResponse(BaseResponse response, Action<BaseResponse> action) {
        runAction(response, action);
    }

    @Override
    public void onServerError(BaseResponse response, Action<BaseResponse> action) {
        //mark the empty response as failed, with a connection error
        List<ResponseMessage> msgs = new ArrayList<ResponseMessage>();
        ResponseMessage msg = new ResponseMessage();
        msg.setCode("err001");
        msg.setSummary("Connection Error");
        msg.setDetails("Cannot connect to server");
        msgs.add(msg);
        // This replaces any messages already present, and the response's result and info must
        // already exist.
        response.getResult().getInfo().setMessages(msgs);
        response.getResult().getInfo().setStatus(Info.RESULT_STATUS.FAILED);

        runAction(response, action);
    }

    private void runAction(BaseResponse response, Action<BaseResponse> action) {
        // A null action is skipped, and an exception thrown by the action is printed rather than
        // passed back to the listener.
        try {
            if (action != null)
                action.run(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
