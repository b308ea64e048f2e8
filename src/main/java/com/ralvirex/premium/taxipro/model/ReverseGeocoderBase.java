package com.ralvirex.premium.taxipro.model;

import com.ralvirex.premium.taxipro.model.requests.NearestAddressRequest;
import com.ralvirex.premium.taxipro.model.respsonses.NearestAddressResponse;

public abstract class ReverseGeocoderBase {

    //fill the response with the address found at the request's position
    protected abstract void findAddress(NearestAddressRequest req, NearestAddressResponse resp);
}
