/*
 * Turns a directions response into a route that can be drawn. The constructor reads the first
 * route and its first leg, decodes that route's overview polyline into map points, and stores the
 * bounding box, duration and distance. Parsing happens once, at construction. Any JSONException is
 * caught and its message kept in error, leaving later fields at their defaults, so getError must
 * be checked before the other getters are trusted.
 */
package com.ralvirex.premium.taxipro.model.entities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BookingRoute
{
    private List<MapPoint> list;
    private MapPoint southwest;
    private MapPoint northeast;
    private int duration;
    private String durationText;
    private int distance;
    private String distanceText;
    /**
     * Stays null on success; only the constructor's catch block sets it.
     */
    private String error = null;

    public BookingRoute(JSONObject routesInfo)
    {
        try
        {
            // Take the first route and decode its overview polyline into points
            JSONObject routes = routesInfo.getJSONArray("routes").getJSONObject(0);
            String encodedPolyline = routes.getJSONObject("overview_polyline").getString("points");
            this.list = this.decodePolyline(encodedPolyline);

            // Grab first set of legs from the route
            JSONObject leg = routes.getJSONArray("legs").getJSONObject(0);

            // Get southwest and northeast bounds
            JSONObject bounds = routes.getJSONObject("bounds");
            double lat1 = bounds.getJSONObject("southwest").getDouble("lat");
            double long1 = bounds.getJSONObject("southwest").getDouble("lng");
            double lat2 = bounds.getJSONObject("northeast").getDouble("lat");
            double long2 = bounds.getJSONObject("northeast").getDouble("lng");
            this.southwest = new MapPoint(lat1, long1);
            this.northeast = new MapPoint(lat2, long2);

            // Get duration of the route
            this.duration = leg.getJSONObject("duration").getInt("value");
            this.durationText = leg.getJSONObject("duration").getString("text");

            // Get distance(length) of the route
            this.distance = leg.getJSONObject("distance").getInt("value");
            this.distanceText = leg.getJSONObject("distance").getString("text");
        }
        catch (JSONException ex)
        {
            // Fields assigned before the failing key keep their values and the rest stay null or
            // 0. If the failure comes before decoding, list stays null, getPoints returns null and
            // get(i) throws NullPointerException.
            this.error = ex.getMessage();
        }
    }

    // Decodes an encoded polyline string (5 decimal places precision) into a list of points
    private List<MapPoint> decodePolyline(final String encodedPolyline)
    {
        // Each coordinate is a signed delta from the previous point. It is written as 5-bit
        // chunks, lowest chunk first, each offset by 63, with bit 0x20 set on every chunk except
        // the last.
        int len = encodedPolyline.length();
        ArrayList<MapPoint> list = new ArrayList<>();
        int numberPointList = 0;

        int index = 0;
        int lat = 0, lng = 0;

        while (index < len)
        {
            int shift = 0, result = 0;

            while (true)
            {
                // Example: 'A' is 65, so b is 2, which gives a chunk of 2 and, since b is below
                // 0x20, ends the value. A string that ends mid-value makes charAt throw
                // StringIndexOutOfBoundsException, which the constructor's catch does not handle.
                int b = encodedPolyline.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;

                if (b < 0x20)
                {
                    break;
                }
            }

            int deltaLat;
            // The low bit carries the sign: a result of 2 gives +1, while a result of 3 gives ~1,
            // that is -2.
            if ((result & 1) != 0)
                deltaLat = ~(result >> 1);
            else
                deltaLat = (result >> 1);
            // The deltas add up, so lat holds the absolute latitude in units of 1e-5 degrees.
            lat += deltaLat;

            // Both values must be reset before the longitude is read, or its chunks would be
            // merged into the latitude's bits.
            shift = result = 0;

            while (true)
            {
                int b = encodedPolyline.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;

                if (b < 0x20)
                {
                    break;
                }
            }

            int deltaLng;
            if ((result & 1) != 0)
                deltaLng = ~(result >> 1);
            else
                deltaLng = (result >> 1);
            lng += deltaLng;

            // Dividing by 1E+5 gives degrees, so for example a running lat of 3850000 becomes
            // 38.5.
            MapPoint singleLatLng = new MapPoint((double) lat / 1E+5, (double) lng / 1E+5);
            // The index always equals the list's current size, so each point is appended in decode
            // order.
            list.add(numberPointList, singleLatLng);
            ++numberPointList;
        }
        return list;
    }

    public List<MapPoint> getPoints()
    {
        return this.list;
    }

    public MapPoint get(int i)
    {
        return this.list.get(i);
    }

    public int getDuration()
    {
        return duration;
    }

    public void setDuration(int duration)
    {
        this.duration = duration;
    }

    public String getDurationText()
    {
        return durationText;
    }

    public void setDurationText(String durationText)
    {
        this.durationText = durationText;
    }

    public int getDistance()
    {
        return distance;
    }

    public void setDistance(int distance)
    {
        this.distance = distance;
    }

    public String getDistanceText()
    {
        return this.distanceText;
    }

    public void setDistanceText(String distanceText)
    {
        this.distanceText = distanceText;
    }

    public MapPoint getSouthwest()
    {
        return southwest;
    }

    public void setSouthwest(MapPoint southwest)
    {
        this.southwest = southwest;
    }

    public MapPoint getNortheast()
    {
        return northeast;
    }

    public void setNortheast(MapPoint northeast)
    {
        this.northeast = northeast;
    }

    public String getError()
    {
        return this.error;
    }
}
