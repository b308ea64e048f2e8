/*
 * A top-level point-of-interest category whose display name comes from a string resource derived
 * from its name, falling back to the name itself.
 */
package com.ralvirex.premium.taxipro.model.entities;

import com.ralvirex.premium.taxipro.model.ModelLibrary;

import java.util.Locale;

public class Level1POI {

    private int id;
    private String name;
    private int sortOrder;
    private String description;
    private String imageName;

    public Level1POI(int id, String name, int sortOrder, String description, String image) {
        this.id = id;
        this.name = name;
        this.sortOrder = sortOrder;
        this.description = description;
        this.imageName = image;
    }

    public int getId() {
        return id;
    }

    public String getImageName() {
        return imageName;
    }

    public String getResourceName() {
        // Each run of non-letters becomes one underscore and the result is lower-cased in a fixed
        // locale, so the device language cannot change the key: "Bars & Pubs" gives "bars_pubs".
        return this.name.replaceAll("[^a-zA-Z]+", "_").toLowerCase(Locale.UK);
    }

    public String getLocalisedName() {
        //use the translated name when the resources have one
        int res_id = ModelLibrary.getResourceByName("string", getResourceName());
        return (res_id != 0) ? ModelLibrary.getInstance().getString(res_id) : name;
    }
}
