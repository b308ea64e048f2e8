/*
 * Describes a point of interest: an id, the id of its parent POI, a name, an image file name, a
 * tag and the name used on the server. It derives Android resource names from the image file name
 * and the display name, and looks them up through ModelLibrary. getLocalisedName falls back to the
 * stored name when no string resource matches.
 */
package com.ralvirex.premium.taxipro.model.entities;

import com.ralvirex.premium.taxipro.model.ModelLibrary;

import java.util.Locale;

@SuppressWarnings({"WeakerAccess", "unused"})

public class Level2POI {


    private int id;
    private int poiId;
    private String name;
    private String imageName;
    private int tag;
    private String serverPOIName;

    public Level2POI() {
    }


    public Level2POI(int id, int poiId, String name, String image, int tag, String serverPOIName) {
        this.id = id;
        this.poiId = poiId;
        this.name = name;
        this.imageName = image;
        this.tag = tag;
        this.serverPOIName = serverPOIName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPOIName() {
        return this.name;
    }

    public void setPOIName(String POIName) {
        this.name = POIName;
    }

    public int getPoiId() {
        return poiId;
    }

    public void setPoiId(int poiId) {
        this.poiId = poiId;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public int getImageResource() {
        // "Taxi Rank.png" loses ".png", has spaces turned into underscores and is lowercased,
        // giving the drawable name "taxi_rank".
        String imageResourceName = imageName.replace(".png", "").replace(' ', '_').toLowerCase(Locale.UK);
        return ModelLibrary.getResourceByName("drawable", imageResourceName);
    }

    private String getImageStringResourceName() {
        // Uses the same steps as getImageResource with an "md_poi_" prefix, so "Taxi Rank.png"
        // becomes "md_poi_taxi_rank".
        return "md_poi_" + imageName.replace(".png", "").replace(' ', '_').toLowerCase(Locale.UK);
    }

    public int getImageStringResource() {
        String imageResourceName = getImageStringResourceName();
        return ModelLibrary.getResourceByName("string", imageResourceName);
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public String getServerPOIName() {
        return serverPOIName;
    }

    public void setServerPOIName(String serverPOIName) {
        this.serverPOIName = serverPOIName;
    }


    protected String getResourceName() {
        // Each run of characters that are not letters, digits included, becomes one underscore, so
        // "Bus & Coach Station" gives "bus_coach_station" and "Terminal 5" gives "terminal_".
        return this.name.replaceAll("[^a-zA-Z]+", "_").toLowerCase(Locale.UK);
    }

    public int getTitleResourceId() {
        return ModelLibrary.getResourceByName("string", getResourceName());
    }

    public String getLocalisedName(){
        int res_id = getTitleResourceId();
        // A resource id of 0 is treated as "no string resource", and the stored name is returned
        // unchanged.
        return (res_id != 0) ?
                ModelLibrary.getInstance().getString(res_id) :
                name;
    }


}
