/*
 * Builds the body of a save call that creates or edits a stored favourite location. createResponse
 * supplies the matching empty response object and getRequestMethod names the remote operation.
 * setAddress flattens an Address into the plain location fields that go with the favourite's id
 * and name.
 */
package com.ralvirex.premium.taxipro.model.requests;

import com.ralvirex.premium.taxipro.model.entities.Address;
import com.ralvirex.premium.taxipro.model.respsonses.SaveFavouriteResponse;

/**
 * Represents a request to create and/or edit a favourite in CabLink
 */
@Deprecated
public class SaveFavouriteRequest extends BaseRequest {

    /**
     * The id is a plain int, so a request sent without setFavouriteId carries 0.
     */
    protected int favouriteId;
    protected String favouriteName;
    private String address;
    private double latitude;
    private double longitude;
    private String geographyAddressId;
    private String houseNumberOrBusinessName;
    private String addressText;
    private String streetText;

    private String streetName;


    @Override
    public SaveFavouriteResponse createResponse() {
        return new SaveFavouriteResponse();
    }

    @Override
    public String getRequestMethod() {
        return "SaveFavourite";
    }

    public int getFavouriteId() {
        return favouriteId;
    }

    public void setFavouriteId(int favouriteId) {
        this.favouriteId = favouriteId;
    }

    public String getFavouriteName() {
        return favouriteName;
    }

    public void setFavouriteName(String favouriteName) {
        this.favouriteName = favouriteName;
    }

    /**
     * Copies every location field from the given Address in one call, and a null argument throws
     * NullPointerException. The address and addressText fields both receive the same
     * getAddressText value.
     */
    public void setAddress(Address in){
        address = in.getAddressText();
        latitude = in.getLatitude();
        longitude = in.getLongitude();
        geographyAddressId = in.getAddressId();
        houseNumberOrBusinessName = in.getHouseNumberOrBusinessName();
        addressText = in.getAddressText();
        streetText = in.getStreetText();
        streetName = in.getStreetName();
    }
}
