/*
 * Request for the server method GetMapMarkers with a position, an app version and a type list held
 * as one joined string; a new request already asks for POI_FAVOURITES and POI_RECENT.
 */
package com.ralvirex.premium.taxipro.model.requests;

import com.ralvirex.premium.taxipro.model.respsonses.GetRecentsResponse;

import java.util.ArrayList;
import java.util.List;

public class GetRecentsRequest extends BaseRequest {
    
    protected double latitude;

    protected double longitude;
    
    protected String appVersion;
   
    private String type;
    
    @Override
    public GetRecentsResponse createResponse() {
        return new GetRecentsResponse();
    }
    
    /**
     * Sets the default types, so getTypes returns "POI_FAVOURITES, POI_RECENT" until setTypes is
     * called again.
     */
    public GetRecentsRequest() {
    	ArrayList<String> types = new ArrayList<String>();
    	types.add("POI_FAVOURITES");
    	types.add("POI_RECENT");
    	setTypes(types);
    }

    @Override
    public String getRequestMethod() {
        return "GetMapMarkers";
    }

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getVersion() {
		return this.appVersion;
	}

	public void setVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	
	public String getTypes() {
		return this.type;
	}

	/**
	 * Joins the items with ", " between them: [A, B] gives "A, B", an empty list gives "", and
	 * null gives the literal text "null".
	 */
	public void setTypes(List<String> types) {
		StringBuilder builder = new StringBuilder();
		String sep = "";
		if (types != null) {
			for (String s : types) {
				builder.append(sep);
				builder.append(s);
				sep = ", ";
			}
		} else {
			builder.append("null");
		}
		this.type = builder.toString();
	}

}
