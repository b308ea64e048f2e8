/*
 * Holds an encoded polyline string and, on the first getPoints call, decodes it into a list of
 * LatLng points that is cached for later calls.
 */
package com.ralvirex.premium.taxipro.model.entities.googlemapsroutedata;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
	
	private String points;
	private List<LatLng> pointList;
	
	public List<LatLng> getPoints() {
		if (pointList == null) {
			pointList = decodePolyline(points);
		}
		return pointList;
	}

	private List<LatLng> decodePolyline(String encoded) {

	    List<LatLng> points = new ArrayList<LatLng>();
	    int index = 0, len = encoded.length();
	    int lat = 0, lng = 0;

	    while (index < len) {
	        int b, shift = 0, result = 0;
	        do {
	            // Each character minus 63 gives a 5-bit chunk, lowest bits first; a value of 0x20
	            // or more means another chunk follows.
	            b = encoded.charAt(index++) - 63;
	            result |= (b & 0x1f) << shift;
	            shift += 5;
	        } while (b >= 0x20);
	        // Bit 0 is the sign: 'A' gives 2, so dlat is 1; '@' gives 1, which is odd, so dlat is
	        // ~0 = -1; dividing by 100000 later gives degrees.
	        int dlat = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
	        lat += dlat;

	        shift = 0;
	        result = 0;
	        do {
	            b = encoded.charAt(index++) - 63;
	            result |= (b & 0x1f) << shift;
	            shift += 5;
	        } while (b >= 0x20);
	        int dlng = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
	        lng += dlng;

	        LatLng p = new LatLng((double) lat / 100000.0, (double) lng / 100000.0);
	        points.add(p);
	    }

	    return points;
	}
		
}
