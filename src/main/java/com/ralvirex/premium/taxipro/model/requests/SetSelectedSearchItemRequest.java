package com.ralvirex.premium.taxipro.model.requests;

import com.ralvirex.premium.taxipro.model.respsonses.SetSelectedSearchItemResponse;

/**
 * Represents a request to inform CabLink that a search result has been selected. This is used to build up a
 * record of frequently selected search items.
 */

public class SetSelectedSearchItemRequest extends BaseRequest {
    @Override
    public SetSelectedSearchItemResponse createResponse() {
        return new SetSelectedSearchItemResponse();
    }

    @Override
    public String getRequestMethod() {
        return "SetSelectedSearchItem";
    }

    /**
     * Identifies the selected search result.
     */
    public void setSearchAddressId(int searchAddressId) {
        this.searchAddressId = searchAddressId;
    }

    public int getSearchAddressId() {
        return this.searchAddressId;
    }

    public void setSelection(String selection) {
        this.selection = selection;
    }

    public String getSelection() {
        return this.selection;
    }

    /**
     * Both keep their defaults, 0 and null, unless the setters are called. They identify the
     * chosen result and the selection made.
     */
    protected int searchAddressId;
    protected String selection;
}
