/*
 * Deprecated request for the server method DeleteFavourite, naming the entry by favouriteId, with
 * an empty DeleteFavouriteResponse for the reply.
 */
package com.ralvirex.premium.taxipro.model.requests;

import com.ralvirex.premium.taxipro.model.respsonses.DeleteFavouriteResponse;

@Deprecated
public class DeleteFavouriteRequest extends BaseRequest {
    
    /**
     * Stays 0 until setFavouriteId is called.
     */
    protected int favouriteId;

    @Override
    public DeleteFavouriteResponse createResponse() {
        return new DeleteFavouriteResponse();
    }
    
    @Override
    public String getRequestMethod() {
        return "DeleteFavourite";
    }

	public int getFavouriteId() {
		return favouriteId;
	}

	public void setFavouriteId(int favouriteId) {
		this.favouriteId = favouriteId;
	}
    
}
