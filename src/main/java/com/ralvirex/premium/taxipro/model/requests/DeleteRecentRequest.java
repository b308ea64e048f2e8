/*
 * Request for the server method DeleteRecent, naming the entry by recentId, with an empty
 * DeleteRecentResponse for the reply.
 */
package com.ralvirex.premium.taxipro.model.requests;

import com.ralvirex.premium.taxipro.model.respsonses.DeleteRecentResponse;

public class DeleteRecentRequest extends BaseRequest {
    
    /**
     * Stays 0 until setRecentId is called.
     */
    protected int recentId;

    @Override
    public DeleteRecentResponse createResponse() {
        return new DeleteRecentResponse();
    }
    
    @Override
    public String getRequestMethod() {
        return "DeleteRecent";
    }

	public int getRecentId() {
		return recentId;
	}

	public void setRecentId(int recentId) {
		this.recentId = recentId;
	}
    
}
