/*
 * Represents a point of interest as an Address extended with display and search data, read from
 * the JSON keys named by @SerializedName. It can be built empty, from a plain Address, or through
 * parseFromNewPOI from a NewFormatPointOfInterest. The icon helpers turn the stored icon file
 * names into resource names and look them up through ModelLibrary. The POI_ string constants give
 * category codes as text, and type is a plain String not limited to them.
 */
package com.ralvirex.premium.taxipro.model.entities;

import com.ralvirex.premium.taxipro.model.ModelLibrary;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PointOfInterest extends Address {

    @SerializedName("ActionType")
    private String actionType;

    @SerializedName("AnnotationViewBackground")
    private String annotationViewBackground;

    @SerializedName("AverageEta")
    private int averageEta;

    @SerializedName("DetailsIcon")
    private String detailsIcon;

    @SerializedName("EtaSeconds")
    private int etaSeconds;

    @SerializedName("FavouriteId")
    private String favouriteId;

    @SerializedName("HouseNumberRequired")
    private boolean houseNumberRequired;

    @SerializedName("Index")
    private int index;

    @SerializedName("ListIcon")
    private String listIcon;

    @SerializedName("MapIcon")
    private String mapIcon;

    @SerializedName("Operation")
    private String operation;

    @SerializedName("PointOfInterestId")
    private String pointOfInterestId;

    @SerializedName("Radius")
    private int radius;

    /**
     * Boxed so it can be null, unlike the int fields that default to 0; parseFromNewPOI does not
     * set it, so converted points keep null here.
     */
    @SerializedName("SearchAddressId")
    private Integer searchAddressId;

    @SerializedName("Text")
    private String text;

    @SerializedName("Title")
    private String title;

    @SerializedName("Type")
    private String type;


    /**
     * Category codes; nothing in this class checks type against them, so any other string is
     * stored as it is.
     */
    public static final String SHOP = "POI_SHOPS";

    public static final String UNDERGROUND = "POI_UNDERGROUND";

    public static final String BUS = "POI_BUS";

    public static final String POSTOFFICE = "POI_POSTOFFICE";

    public static final String TAXI = "POI_TAXIS";

    public static final String SPORTS_CENTER = "POI_SPORTCENTRE";

    /**
     * SCHOOL and SCHOOLS are distinct codes that differ only by the final S, so a comparison
     * against one does not match the other.
     */
    public static final String SCHOOL = "POI_SCHOOL";
    public static final String SCHOOLS = "POI_SCHOOLS";

    public static final String BANKS = "POI_BANKS";

    public static final String FOOD_ALL = "POI_FOOD_ALL";

    public static final String FOOD_FASTFOOD = "POI_FOOD_FASTFOOD";

    public static final String FOOD_PUB = "POI_FOOD_PUB";

    public static final String FOOD_CHINESE = "POI_FOOD_CHINESE";

    public static final String FOOD_THAI = "POI_FOOD_THAI";

    public static final String FOOD_INDIAN = "POI_FOOD_INDIAN";

    public static final String FOOD_MEXICAN = "POI_FOOD_MEXICAN";

    public static final String FOOD_TAPAS = "POI_FOOD_TAPAS";

    public static final String FOOD_JAPANESE = "POI_FOOD_JAPANESE";

    public static final String FOOD_FRENCH = "POI_FOOD_FRENCH";

    public static final String FOOD_ITALIAN = "POI_FOOD_ITALIAN";

    public static final String FOOD_GREEK = "POI_FOOD_GREEK";

    public static final String FOOD_OTHER = "POI_FOOD_OTHER";

    public static final String DENTIST = "POI_DENTIST";

    public static final String MEDICAL_SURGERY = "POI_MEDICAL_SURGERY";

    public static final String MEDICAL_OTHER = "POI_MEDICAL_OTHER";

    public static final String PARKS = "POI_PARKS";

    public static final String HOTEL = "POI_HOTELS";

    public static final String HOSPITAL = "POI_HOSPITAL";

    public static final String AIRPORT = "POI_AIRPORT";

    public static final String FERRY = "POI_FERRY";

    public static final String RAILWAY_STATION = "POI_RAILWAY";

    public static final String COFFEE = "POI_COFFEE";

    public static final String CINEMA = "POI_CINEMA";

    public static final String THEATRE = "POI_THEATRE";

    public static final String CONCERT = "POI_CONCERT";

    public static final String ARTS = "POI_ARTS";

    public static final String STADIUM = "POI_STADIUM";

    public static final String MUSEUM = "POI_MUSEUM";

    public static final String NIGHTLIFE = "POI_NIGHTLIFE";

    public static final String HISTORICAL_BUILDING = "POI_HISTORICALBUILDING";

    public static final String SOCIAL = "POI_SOCIAL";

    public static final String RECREATIONAL_PARKS = "POI_RECREATIONALPARK";

    public static final String WORSHIP = "POI_WORSHIP";

    public static final String GOVERNMENT_OFFICE = "POI_GOVERNMENTOFFICE";

    public static final String FAVOURITE = "POI_FAVOURITES";

    public static final String RECENT = "POI_RECENT";

    public static final String RECENT_DESTINATIONS = "POI_RECENT_DESTINATIONS";

    public static final String RECENT_PICKUPS = "POI_RECENT_PICKUPS";

    /**
     * Leaves every field, including the inherited Address ones, at its Java default.
     */
    public PointOfInterest() {
        // NO-OP
    }

    /**
     * Copies nine Address properties through the inherited setters; the point-of-interest fields
     * stay at their defaults. addr must not be null.
     */
    public PointOfInterest(Address addr) {
        this.setAddressId(addr.getAddressId());
        this.setAddressText(addr.getAddressText());
        this.setFullStreetName(addr.getFullStreetName());
        this.setHouseNumberOrBusinessName(addr.getHouseNumberOrBusinessName());
        this.setLatitude(addr.getLatitude());
        this.setLongitude(addr.getLongitude());
        this.setStreetName(addr.getStreetName());
        this.setStreetText(addr.getStreetText());
        this.setValidAddress(addr.isValidAddress());
    }

    public String getActionType() {
        return this.actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getAnnotationViewBackground() {
        return annotationViewBackground;
    }

    public void setAnnotationViewBackground(String annotationViewBackground) {
        this.annotationViewBackground = annotationViewBackground;
    }

    public int getAverageEta() {
        return averageEta;
    }

    public void setAverageEta(int averageEta) {
        this.averageEta = averageEta;
    }

    public String getDetailsIcon() {
        return detailsIcon;
    }

    public void setDetailsIcon(String detailsIcon) {
        this.detailsIcon = detailsIcon;
    }

    /**
     * Derives a drawable name from detailsIcon by removing every ".png", turning spaces into
     * underscores and lowercasing with the fixed UK locale so the result does not vary with the
     * device language; "Train Station.png" becomes "train_station". detailsIcon must not be null,
     * or a NullPointerException is thrown.
     */
    public int getDetailsIconResource() {
        String imageResourceName = this.detailsIcon.replace(".png", "").replace(' ', '_').toLowerCase(Locale.UK);

        return ModelLibrary.getResourceByName("drawable", imageResourceName);
    }

    public int getEtaSeconds() {
        return etaSeconds;
    }

    public void setEtaSeconds(int etaSeconds) {
        this.etaSeconds = etaSeconds;
    }

    public String getFavouriteId() {
        return favouriteId;
    }

    public void setFavouriteId(String favouriteId) {
        this.favouriteId = favouriteId;
    }

    public boolean isHouseNumberRequired() {
        return houseNumberRequired;
    }

    public void setHouseNumberRequired(boolean houseNumberRequired) {
        this.houseNumberRequired = houseNumberRequired;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getListIcon() {
        return listIcon;
    }

    public void setListIcon(String listIcon) {
        this.listIcon = listIcon;
    }

    /**
     * Same naming rule as getDetailsIconResource, applied to listIcon and looked up among the
     * drawables.
     */
    public int getListIconResource() {
        String imageResourceName = this.listIcon.replace(".png", "").replace(' ', '_').toLowerCase(Locale.UK);

        return ModelLibrary.getResourceByName("drawable", imageResourceName);
    }

    /**
     * Builds the string resource name as "md_poi_" plus the normalised listIcon, so "Bus Stop.png"
     * gives "md_poi_bus_stop"; listIcon must be non-null.
     */
    public String getListIconStringResourceName() {
        return "md_poi_" + this.listIcon.replace(".png", "").replace(' ', '_').toLowerCase(Locale.UK);
    }

    /**
     * Looks up the name from getListIconStringResourceName among the string resources rather than
     * the drawables, so both list helpers share one naming rule.
     */
    public int getListIconStringResource() {
        String imageResourceName = getListIconStringResourceName();

        return ModelLibrary.getResourceByName("string", imageResourceName);
    }

    public String getMapIcon() {
        return mapIcon;
    }

    /**
     * Takes the name from detailsIcon, not mapIcon, and prefixes "pin_", so "Cafe.png" gives
     * "pin_cafe"; the mapIcon field is only stored and returned.
     */
    public int getMapIconResource() {
        String imageResourceName = "pin_" + this.detailsIcon.replace(".png", "").replace(' ', '_').toLowerCase(Locale.UK);

        return ModelLibrary.getResourceByName("drawable", imageResourceName);
    }

    public void setMapIcon(String mapIcon) {
        this.mapIcon = mapIcon;
    }

    public String getPointOfInterestId() {
        return pointOfInterestId;
    }

    public void setPointOfInterestId(String pointOfInterestId) {
        this.pointOfInterestId = pointOfInterestId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public Integer getSearchAddressId() {
        return searchAddressId;
    }

    public void setSearchAddressId(Integer searchAddressId) {
        this.searchAddressId = searchAddressId;
    }

    /**
     * Builds the Address part with Address.parseFromNewFormatAddress, then assigns the
     * point-of-interest fields directly. Sixteen are copied; searchAddressId is not, so it stays
     * null. new_poi must be non-null.
     */
    public static PointOfInterest parseFromNewPOI(NewFormatPointOfInterest new_poi) {
        PointOfInterest ret = new PointOfInterest(Address.parseFromNewFormatAddress(new_poi));
        ret.actionType = new_poi.getActionType();
        ret.annotationViewBackground = new_poi.getAnnotationViewBackground();
        ret.averageEta = new_poi.getAverageEta();
        ret.detailsIcon = new_poi.getDetailsIcon();
        ret.etaSeconds = new_poi.getEtaSeconds();
        ret.favouriteId = new_poi.getFavouriteId();
        ret.houseNumberRequired = new_poi.isHouseNumberRequired();
        ret.index = new_poi.getIndex();
        ret.listIcon = new_poi.getListIcon();
        ret.mapIcon = new_poi.getMapIcon();
        ret.pointOfInterestId = new_poi.getPointOfInterestId();
        ret.text = new_poi.getText();
        ret.title = new_poi.getTitle();
        ret.type = new_poi.getType();
        ret.radius = new_poi.getRadius();
        ret.operation = new_poi.getOperation();
        return ret;
    }

    /**
     * Converts each element in order with parseFromNewPOI into a new list; an empty input yields
     * an empty list, and a null list throws a NullPointerException.
     */
    public static List<PointOfInterest> parseFromNewPOIList(List<NewFormatPointOfInterest> new_pois) {
        List<PointOfInterest> ret = new ArrayList<PointOfInterest>();

        for (NewFormatPointOfInterest poi : new_pois) {
            ret.add(parseFromNewPOI(poi));
        }
        return ret;
    }

}
