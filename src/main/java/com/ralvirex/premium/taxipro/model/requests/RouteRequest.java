/*
 * Builds a driving-directions query URL from an ordered list of map points and returns it as the
 * request method, with a RouteResponse for the reply. The first point is the origin, the last is
 * the destination and any points between are waypoints. setStart, setEnd and addPoint all edit
 * that one list.
 */
package com.ralvirex.premium.taxipro.model.requests;

import com.ralvirex.premium.taxipro.model.entities.MapPoint;
import com.ralvirex.premium.taxipro.model.respsonses.RouteResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Request to Google Maps Directions API, e.g.
 * http://maps.googleapis.com/maps/
 *                             api/
 *                             directions/
 *                             json?origin=Toronto
 *                             &destination=Montreal
 *                             &waypoints=0,0
 *                             &sensor=false
 *                             &mode=driving
 *                             &alternatives=true
 *                             
 * The request method is the full URL rather than a method name on the app's own server.
 */
public class RouteRequest extends BaseRequest {
	
	private List<MapPoint> points;
	   
    public RouteRequest() {
    	points = new ArrayList<MapPoint>();
	}

	@Override
    public RouteResponse createResponse() {
        return new RouteResponse();
    }
    
    @Override
    public String getRequestMethod() {
    	StringBuilder request = new StringBuilder();
    	// Needs at least one point, or get(0) throws; with one point the origin and destination
    	// are the same.
    	MapPoint start = points.get(0);
    	MapPoint end = points.get(points.size()-1);
    	request.append("http://maps.googleapis.com/maps/api/directions/json");
    	request.append("?origin=");
    	request.append(start.getLatitude());
    	request.append(",");
    	request.append(start.getLongitude());
    	request.append("&destination=");
    	request.append(end.getLatitude());
    	request.append(",");
    	request.append(end.getLongitude());
    	
    	// Add any waypoints (always between the start and end point)
    	if (points.size() > 2) {
    		String sep = "&waypoints=";
    		// Points A, B, C, D give origin A, destination D and waypoints=B|C, with one separator
    		// between each pair.
    		for (int i=1; i<points.size()-1; i++) {
    			MapPoint p = points.get(i);
    			request.append(sep);
    			sep = "|";
    			request.append(p.getLatitude());
    			request.append(",");
    			request.append(p.getLongitude());
    		}
    	}
    	request.append("&sensor=false");
    	request.append("&mode=driving");
    	request.append("&alternatives=true");
    	
        return request.toString();
    }

	public MapPoint getStart() {
		return points.size() > 0 ? points.get(0) : null;
	}

	public void setStart(MapPoint start) {
		if (points.size() < 1) { 
			points.add(start);
		} else {
			points.set(0, start);
		}
	}

	public MapPoint getEnd() {
		// With one point, start and end are that same point.
		return points.size() > 0 ? points.get(points.size()-1) : null;
	}

	/**
	 * On an empty list a null placeholder takes the start's slot; with one point the end is
	 * appended; with two or more the last point is overwritten.
	 */
	public void setEnd(MapPoint end) {
		if (points.size() < 1) {
			points.add(null); // the start's place, for setStart
		}
		if (points.size() < 2) {
			points.add(end);
		} else {
			points.set(points.size()-1, end);
		}
	}

	/**
	 * Appends at the tail, so the added point becomes the end and the old end becomes a waypoint.
	 */
	public void addPoint(MapPoint point) {
		points.add(point);
	}

}
