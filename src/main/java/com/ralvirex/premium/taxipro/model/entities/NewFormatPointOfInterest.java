/*
 * Models a point of interest as an address plus display data: icon names, ETA values, ids, a
 * title, a type and a free text. Icon file names are turned into Android resource names and looked
 * up through ModelLibrary.getResourceByName. The two address-line methods are overridden so that a
 * non-empty text field, split at commas, takes priority over the street, house number and town
 * fields inherited from NewFormatAddress. parseFromOldPOI converts an older PointOfInterest by
 * first converting its address part with NewFormatAddress.parseFromOldAddress, then copying each
 * POI field; parseFromOldPOIList does the same for a whole list.
 */
package com.ralvirex.premium.taxipro.model.entities;

import com.ralvirex.premium.taxipro.model.ModelLibrary;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NewFormatPointOfInterest extends NewFormatAddress {

    private String actionType;
    private String annotationViewBackground;
    private int averageEta;
    private String detailsIcon;
    private int etaSeconds;
    private String favouriteId;
    private boolean houseNumberRequired;
    private int index;
    private String listIcon;
    private String mapIcon;
    private String pointOfInterestId;
    /**
     * Comma-separated display text; when non-empty, its first piece becomes the first line and the
     * remaining pieces become the second line.
     */
    private String text;
    private String title;
    private String type;
    private int radius;
    private String operation;
    /**
     * Boxed Integer, so unlike the int fields it can be null when the old POI gave no value.
     */
    private Integer searchAddressId;

    public static final String RECENT = "POI_RECENT";
    public static final String FAVOURITE = "POI_FAVOURITES";
    public static final String RECENT_PICKUPS = "POI_RECENT_PICKUPS";
    public static final String RECENT_DESTINATIONS = "POI_RECENT_DESTINATIONS";
    public static final String WORSHIP = "POI_WORSHIP";
    public static final String SOCIAL = "POI_SOCIAL";
    public static final String ARTS = "POI_ARTS";
    public static final String FOOD_ALL = "POI_FOOD_ALL";
    public static final String FOOD_PUB = "POI_FOOD_PUB";
    public static final String FOOD_TAPAS = "POI_FOOD_TAPAS";
    public static final String FOOD_FASTFOOD = "POI_FOOD_FASTFOOD";
    public static final String COFFEE = "POI_COFFEE";
    public static final String BANKS = "POI_BANKS";
    public static final String HISTORICAL_BUILDING = "POI_HISTORICALBUILDING";
    public static final String PARKS = "POI_PARKS";
    public static final String SPORTS_CENTER = "POI_SPORTCENTRE";
    public static final String POSTOFFICE = "POI_POSTOFFICE";
    public static final String CONCERT = "POI_CONCERT";
    public static final String THEATRE = "POI_THEATRE";
    public static final String DENTIST = "POI_DENTIST";
    public static final String UNDERGROUND = "POI_UNDERGROUND";
    public static final String CINEMA = "POI_CINEMA";
    public static final String RECREATIONAL_PARKS = "POI_RECREATIONALPARK";
    public static final String NIGHTLIFE = "POI_NIGHTLIFE";
    public static final String STADIUM = "POI_STADIUM";
    public static final String TAXI = "POI_TAXIS";
    public static final String AIRPORT = "POI_AIRPORT";
    public static final String FERRY = "POI_FERRY";
    public static final String RAILWAY_STATION = "POI_RAILWAY";
    public static final String MEDICAL_SURGERY = "POI_MEDICAL_SURGERY";
    public static final String MEDICAL_OTHER = "POI_MEDICAL_OTHER";
    public static final String MUSEUM = "POI_MUSEUM";
    public static final String HOSPITAL = "POI_HOSPITAL";
    public static final String HOTEL = "POI_HOTELS";
    public static final String GOVERNMENT_OFFICE = "POI_GOVERNMENTOFFICE";
    public static final String SCHOOL = "POI_SCHOOL";
    public static final String SCHOOLS = "POI_SCHOOLS";
    public static final String BUS = "POI_BUS";
    public static final String FOOD_CHINESE = "POI_FOOD_CHINESE";
    public static final String FOOD_ITALIAN = "POI_FOOD_ITALIAN";
    public static final String FOOD_THAI = "POI_FOOD_THAI";
    public static final String FOOD_INDIAN = "POI_FOOD_INDIAN";
    public static final String FOOD_JAPANESE = "POI_FOOD_JAPANESE";
    public static final String FOOD_FRENCH = "POI_FOOD_FRENCH";
    public static final String FOOD_GREEK = "POI_FOOD_GREEK";
    public static final String FOOD_MEXICAN = "POI_FOOD_MEXICAN";
    public static final String FOOD_OTHER = "POI_FOOD_OTHER";
    public static final String SHOP = "POI_SHOPS";

    public NewFormatPointOfInterest (){

    }

    /**
     * Copies only the address fields; every POI-specific field keeps its default of null, 0 or
     * false until it is set.
     */
    public NewFormatPointOfInterest (NewFormatAddress addr){
        super(addr);
    }

    public String getActionType() {
        return actionType;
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
     * detailsIcon must be non-null or the replace chain throws a NullPointerException. Example:
     * "Coffee Shop.png" becomes "coffee_shop", which is looked up as a drawable. Locale.UK keeps
     * the lowercasing independent of the device locale.
     */
    public int getDetailsIconResource() {
        String imageResourceName = detailsIcon
                .replace(".png", "")
                .replace(' ', '_')
                .toLowerCase(Locale.UK);
        return ModelLibrary.getResourceByName(
                "drawable",
                imageResourceName);
    }

    /**
     * Same name derivation as the drawable lookup, but with an "md_poi_" prefix and a string
     * resource type. For example, "Coffee Shop.png" gives "md_poi_coffee_shop".
     */
    public int getDetailsIconStringResource(){
        String imageResourceName = "md_poi_" + detailsIcon
                .replace(".png", "")
                .replace(' ', '_')
                .toLowerCase(Locale.UK);
        return ModelLibrary.getResourceByName(
                "string",
                imageResourceName);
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
     * Derives the name from listIcon rather than detailsIcon, using the same rules: drop ".png",
     * turn spaces into underscores, then lowercase.
     */
    public int getListIconResource(){

        String image_resource_name = listIcon
                .replace(".png", "")
                .replace(' ', '_')
                .toLowerCase(Locale.UK);
        return ModelLibrary.getResourceByName("drawable", image_resource_name);
    }

    /**
     * Exposes the name on its own so callers can use it without doing a resource lookup;
     * getListIconStringResource resolves it.
     */
    public String getListIconStringResourceName(){
        return "md_poi_" + listIcon
                .replace(".png", "")
                .replace(' ', '_')
                .toLowerCase(Locale.UK);
    }

    public int getListIconStringResource(){
        String image_resource_name = getListIconStringResourceName();
        return ModelLibrary.getResourceByName("string", image_resource_name);
    }

    public String getMapIcon() {
        return mapIcon;
    }

    /**
     * The name is built from detailsIcon, not mapIcon, with a "pin_" prefix. For example, "Coffee
     * Shop.png" gives the drawable "pin_coffee_shop".
     */
    public int getMapIconResource(){
        String imageResourceName = "pin_" + detailsIcon
                .replace(".png", "")
                .replace(' ', '_')
                .toLowerCase(Locale.UK);
        return ModelLibrary.getResourceByName(
                "drawable",
                imageResourceName);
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

    @Override
    public String getFirstLine(boolean is_address_complete) {

        // is_address_complete is used only when text is empty. Example: text "Central Station,
        // High St, Leeds" returns "Central Station".
        if(this.text != null && !this.text.equals("")){

            String[] firstline = this.text.split(",");

            return firstline[0].trim();
        }
        else{
            return super.getFirstLine(is_address_complete);
        }
    }

    @Override
    public String getSecondLine(){

        String ret;

        if(this.text != null && !this.text.equals("")){
            // Uses the same comma split as getFirstLine, so index 0 is the first line and index 1
            // onward form the second line.
            String[] text_array = this.text.split(",");

            ret = "";

            // iterate through all text after the first line
            for(int i = 1; i < text_array.length; i++){
                // concate to output
                ret += text_array[i].trim();

                // if we're not the last element of the array and the
                // next element is not empty. Append a comma to our
                // return string
                if(i < text_array.length - 1 && !(text_array[i + 1].trim().equals(""))) {
                    // A comma is added only when the next piece is non-empty. Example: "Central
                    // Station, High St, , Leeds" gives the pieces "High St", "" and "Leeds". No
                    // comma follows "High St" because the next piece is blank; the blank adds
                    // nothing; then ", " and "Leeds" are appended, giving "High St, Leeds".
                    ret += ", ";
                }
            }

            // If text has a single piece, or every later piece is blank, the result is empty and
            // control falls through to the address fields.
            if(!ret.equals("")){
                return ret;
            }
        }

        // no usable second line in the text, fall back to the address fields
        if(this.getFirstLine(true).equals(super.getFirstLine(true))){
            // This first line matches the address's own first line when text is empty, or when its
            // first piece equals the formatted address line. In that case nothing is shown twice,
            // and the address second line is used as it stands.
            ret = super.getSecondLine();
        }
        else{
            // Otherwise the first line came from text, so the address's first line moves down
            // here. Example: text "Airport", address lines "5 Main Rd" and "Springfield" give "5
            // Main Rd, Springfield".
            ret = super.getFirstLine(true);

            String secondLine = super.getSecondLine();

            // Without this check, an address with no second line would end in a dangling ", ".
            if(secondLine != null && !secondLine.equals("")){
                ret += ", ";
                ret += secondLine;
            }
        }
        return ret;
    }

    public static NewFormatPointOfInterest parseFromOldPOI(PointOfInterest old_poi){

        // Passes the old POI itself as the Address to convert, so the street, town, house number
        // or business name, coordinates and country are parsed by the address logic. Through
        // setCountry, a non-empty country also becomes the static last known country, which
        // changes how later addresses with no country are formatted.
        NewFormatPointOfInterest new_poi = new NewFormatPointOfInterest(NewFormatAddress.parseFromOldAddress(old_poi));
        // The POI fields are assigned directly instead of through setters; the old getters' values
        // are stored as returned.
        new_poi.actionType = old_poi.getActionType();
        new_poi.annotationViewBackground = old_poi.getAnnotationViewBackground();
        new_poi.averageEta = old_poi.getAverageEta();
        new_poi.detailsIcon = old_poi.getDetailsIcon();
        new_poi.etaSeconds = old_poi.getEtaSeconds();
        new_poi.favouriteId = old_poi.getFavouriteId();
        new_poi.houseNumberRequired = old_poi.isHouseNumberRequired();
        new_poi.index = old_poi.getIndex();
        new_poi.listIcon = old_poi.getListIcon();
        new_poi.mapIcon = old_poi.getMapIcon();
        new_poi.pointOfInterestId = old_poi.getPointOfInterestId();
        new_poi.text = old_poi.getText();
        new_poi.title = old_poi.getTitle();
        new_poi.type = old_poi.getType();
        new_poi.radius = old_poi.getRadius();
        new_poi.operation = old_poi.getOperation();
        new_poi.searchAddressId = old_poi.getSearchAddressId();
        return new_poi;
    }

    public static List<NewFormatPointOfInterest> parseFromOldPOIList(List<PointOfInterest> old_pois){
        // Produces one converted POI per input element, in the same order; each element goes
        // through parseFromOldPOI.
        List<NewFormatPointOfInterest> ret = new ArrayList<NewFormatPointOfInterest>();

        for(PointOfInterest old : old_pois){
            ret.add(NewFormatPointOfInterest.parseFromOldPOI(old));
        }

        return ret;
    }
}
