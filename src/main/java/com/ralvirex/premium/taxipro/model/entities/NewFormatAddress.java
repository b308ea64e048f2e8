package com.ralvirex.premium.taxipro.model.entities;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Address split into business name, house number, street and town, laid out as two display lines
 * by country. The layout falls back to the shared lastKnownCountry when this object has no
 * country.
 */
public class NewFormatAddress{

    private String businessName;
    private String houseNumber;
    private String street;
    private String town;
    private String addressId;
    private double longitude;
    private double latitude;
    private boolean validAddress;
    private String country;
    /**
     * The whole string must be digits followed by optional letters. "12" and "12a" match, while
     * "12 a", "a12" and "" do not, so those are treated as business names.
     */
    public final static String HOUSE_NUMBER_REGEX = "^[0-9]+[a-zA-Z]*$";

    /**
     * Shared by every instance. setCountry writes it for any non-empty code, and the line builders
     * read it when an address has no country. It starts empty, which matches no code, so the
     * default layout applies until a country is seen.
     */
    private static String lastKnownCountry = "";
    /**
     * Changed only by requiresNewLocaleSearch or setLastCountryLocale.
     */
    private static Locale lastCountryLocale = Locale.ENGLISH;
    //countries that support editable street names
    private final static String editStreetCountries[] = {
            "BR",
            "AR",
            "UY",
            "EC",
            "PE",
            "RU",
            "BG",
            "ME"
    };

    /**
     * "CO" is tested before this list in the line builders, so listing it here would change
     * nothing.
     */
    private final static String houseAfterStreetCountries[] = {
                                                                "ES",         // Spain
                                                                "BR",         // Brazil
                                                                "PE",         // Peru
                                                                "PT",         // Portugal
                                                                "RU",         // Russia
                                                                "SR"          // Suriname
                                                              };

    public NewFormatAddress(){

    }

    /**
     * Fields are assigned directly, so unlike setCountry this never touches lastKnownCountry. addr
     * must be non-null.
     */
    public NewFormatAddress(NewFormatAddress addr){
        this.businessName = addr.businessName;
        this.houseNumber = addr.houseNumber;
        this.street = addr.street;
        this.town = addr.town;
        this.addressId = addr.addressId;
        this.longitude = addr.longitude;
        this.latitude = addr.latitude;
        this.validAddress = addr.validAddress;
        this.country = addr.country;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    public void setHouseNumber(String houseNumber) {
        this.houseNumber = houseNumber;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public boolean isValidAddress(){
        return validAddress;
    }

    public void setValidAddress(boolean validAddress){
        this.validAddress = validAddress;
    }

    public String getCountry() {
        return this.country;
    }

    public void setCountry(String country) {
        this.country = country;
        // A null or empty country leaves the shared fallback as it was, so clearing one address
        // does not reset it.
        if (country != null && !country.equals("")){
            setLastKnownCountry(country);
        }
    }

    public static String getLastKnownCountry(){
        return lastKnownCountry;
    }

    public static void setLastKnownCountry(String lastKnownCountry){
        NewFormatAddress.lastKnownCountry = lastKnownCountry;
    }

    /**
     * Codes match ignoring case. A null code returns false.
     */
    public static boolean requiresEditStreetName(String check_country)
    {
        for (String code : editStreetCountries) {
            if (code.equalsIgnoreCase(check_country)) {
                return true;
            }
        }
        return false;
    }

    public static boolean requiresHouseAfterStreet(String check_country){
        for (String code : houseAfterStreetCountries){
            if(code.equalsIgnoreCase(check_country)){
                return true;
            }
        }
        return false;
    }

    /*
    * Checks if this object has enough information to be displayed as an
    * address.
    * PRE-CONDITIONS: N/A
    * POST-CONDITIONS: true if this object has non-zero coordinates and
    * a street or town, false otherwise.
    * */
    public boolean hasAddress(){
        String street_town = "";

        if(street != null){
            street_town += street;
        }

        if(town != null){
            street_town += town;
        }
        // Both coordinates must be non-zero, so a point exactly on the equator or the prime
        // meridian counts as having no address.
        return (latitude != 0 && longitude != 0 && street_town != null && !street_town.equals(""));
    }

    public static Locale getLastCountryLocale(){
        return lastCountryLocale;
    }

    public static void setLastCountryLocale(Locale locale){
        lastCountryLocale = locale;
    }



    /**
     * Returns false without searching when the code equals lastKnownCountry. Otherwise it stores
     * the first available locale for that country and returns true. If none exists, it falls back
     * to English and returns true only if English was not already set. It does not update
     * lastKnownCountry itself. new_country_code must be non-null.
     */
    public static boolean requiresNewLocaleSearch(String new_country_code){
        if (!new_country_code.equalsIgnoreCase(lastKnownCountry)) {
            Locale[] available_locales = Locale.getAvailableLocales();

            for (Locale locale : available_locales) {
                if (locale.getCountry().equalsIgnoreCase(new_country_code)) {
                    setLastCountryLocale(locale);
                    return true;
                }
            }

            //no locale speficic found, revert to English.
            if(!(NewFormatAddress.getLastCountryLocale() == Locale.ENGLISH)){
                setLastCountryLocale(Locale.ENGLISH);
                return true;
            }
        }
        return false;
    }

    private static boolean isValidString(String s){
        return (s != null && !s.equals(""));
    }

    /*
    * @param  None
    * @return String If there is a business name, it is returned,
    * otherwise it returns the housenumber. If this number is invalid
    * the empty string is returned
    * */
    public String getBusinessNameOrHouseNumber(){
        // Never returns null: the business name, else the house number, else "".
        String businessName = getBusinessName();
        if(!isValidString(businessName))
        {
            String houseNumber = getHouseNumber();
            if(isValidString(houseNumber)){
                businessName = houseNumber;
            }
            else{
                businessName = "";
            }
        }
        return businessName;
    }

    /*
    * Given a string such as "12a" or "ABC", the business name and
    * house number is inferred and set based on the actual string.
    * For example "12a" would be setHouseNumber "12a", and setBusinessName("")
    * Whereas "ABC" would be treated as a business name and the house
    * number would be set as empty string
    * */
    public void setBusinessNameAndHouseNumber(String input){
        // input must be non-null. The other field is set to "" rather than null, so afterwards at
        // most one of the two is non-empty.
        if(input.matches(HOUSE_NUMBER_REGEX)){
            setHouseNumber(input);
            setBusinessName("");
        }
        else{
            setHouseNumber("");
            setBusinessName(input);
        }
    }

    /*
    * PRE-CONDITION: None
    * POST-CONDITION: returns the first line of the address which
    * constitues of the following formula:
    * [BUSINESS_NAME] || [STREET_NAME] [HOUSE_NUMBER]
    *
    * IF BOTH BUSINESS_NAME AND HOUSE NUMBER ARE NULL AND STREET IS ALSO
    * NULL, THEN THE EMPTY STRING IS RETURNED.
    *
    * Example #1:
    * BUSINESS_NAME: Bobs fish and chips
    * HOUSE_NUMBER: null
    * STREET_NAME: Derby Road
    *
    * The method returns "Bobs fish and chips" for Example #1
    *
    * Example #2:
    * BUSINESS_NAME: null
    * HOUSE_NUMBER: 54
    * STREET_NAME: Station Road
    *
    * The method returns "Station Road 54" for Example #2
    *
    * */
    private String getHouseAfterStreetFirstLine(){
        // The space goes in only when both parts exist, e.g. street "Derby Road" with no number
        // gives "Derby Road".
        String ret;

        if (isValidString(businessName)){
            ret = businessName;
        } else {
            ret = "";
            if (isValidString(street)){
                ret += street;
                if (isValidString(houseNumber)){
                    ret += " ";
                }
            }
            if (isValidString(houseNumber)){
                ret += houseNumber;
            }
        }
        return ret;
    }

    private String getColombianFirstLine(boolean is_address_complete){
        String ret = "";
        /*
         Colombian street address layout:
         [STREET_NAME] - [BUSINESS_NAME] [HOUSE_NUMBER]

         Example 1:
         Street name: Calle 45
         Business name: Mc Donalds
         House number: (empty)

         Calle 45 - Mc Donalds
         =====================

         Example 2:
         Street name: Calle 45
         Business name: (empty)
         House number: 73

         Calle 45 - 73
         =============

         Example 3:
         Street name: Calle 45
         Business name: Mc Donalds
         House number: 73

         Calle 45 - Mc Donalds 73
         ========================
         */

        if (isValidString(street)){
            ret += street;
            // When complete, the separator appears only if a business name or number follows. When
            // incomplete it is always added, so the edit field shows "Calle 45 - ". An empty
            // street gives "" even if a business name is set.
            if ((is_address_complete && isValidString(getBusinessNameOrHouseNumber())) || !is_address_complete){
                ret += " - ";
            }
            if (isValidString(businessName)){
                ret += businessName;
                if (isValidString(houseNumber)){
                    ret += " ";
                }
            }
            if (isValidString(houseNumber)){
                ret += houseNumber;
            }
        }
        return ret;
    }

    private String getDefaultFirstLine(){
        String ret;

        /* standard address layout:
         * [BUSINESS_NAME] || [HOUSE_NUMBER] [STREET_NAME]*/

        if (isValidString(businessName)){
            ret = businessName;
        } else {
            ret = "";
            if (isValidString(houseNumber)){
                ret += houseNumber;
                if (isValidString(street)){
                    ret += " ";
                }
            }
            if (isValidString(street)){
                ret += street;
            }
        }
        return ret;
    }

    /**
     * The country comes from this object, else from lastKnownCountry. "CO" is tested before the
     * house-after-street list, and any other code, including empty, uses the default layout.
     */
    public String getFirstLine(boolean is_address_complete){
        String current_country = country;

        // the current application state may not have the address object required
        // in this case use the last known country
        if (current_country == null || current_country.equals("")){
            current_country = NewFormatAddress.getLastKnownCountry();
        }

        // depending on the country get the appropraite combination of street name
        // house number and business name
        if (current_country.equalsIgnoreCase("CO")){
            //special Colombian address layout
            return getColombianFirstLine(is_address_complete);
        }
        else if (NewFormatAddress.requiresHouseAfterStreet(current_country)){
            //house number should be after the street name
            return getHouseAfterStreetFirstLine();
        }
        else {
            return getDefaultFirstLine();
        }
    }

    /**** 2nd LINE OF THE ADDRESS *****/
    /*
    * PRE-CONDITION: None
    * POST-CONDITION: returns the second line of the address which
    * constitues of the following formula:
    *
    * IF BUSINESS NAME EXISTS:
    * [STREET_NAME] [HOUSE_NUMBER], [TOWN]
    * ELSE
    * [TOWN]
    *
    * */
    public String getHouseAfterStreetSecondLine(){
        // Reached with a business name on line one, e.g. "Derby Road 54, Leeds". Without one,
        // street and number are already on line one, so only the town remains.
        StringBuilder sb = new StringBuilder();
        if (isValidString(businessName)){
            //we output the house number and street name on this line if we have a business name. If we do not have this info, then it will be output on the first line
            if (isValidString(street)){
                sb.append(street);
            }
            if (isValidString(houseNumber)){
                if (isValidString(street)){
                    sb.append(" ");
                }
                sb.append(houseNumber);
            }
            if (isValidString(town)){
                if (isValidString(street) || isValidString(houseNumber)){
                    sb.append(", ");
                }
                sb.append(town);
            }
        }
        else if (isValidString(town)){
            sb.append(town);
        }
        return sb.toString();
    }

    /**
     * Only the town, because the Colombian first line already holds street, business name and
     * number.
     */
    public String getColombianSecondLine(){
        // Format for second line:
        // [TOWN]

        String ret = "";
        if (isValidString(town)){
            ret = town;
        }
        return ret;
    }

    /**
     * Example with a business name: "54 Derby Road, Leeds".
     */
    public String getDefaultSecondLine(){
        //with a business name: [HOUSE_NUMBER] [STREET_NAME], [TOWN]; otherwise [TOWN]
        StringBuilder sb = new StringBuilder();
        if (isValidString(businessName)){
            //we output the house number and street name on this line if we have a business name. If we do not have this info, then it will be output on the first line
            if (isValidString(houseNumber)){
                sb.append(houseNumber);
            }
            if (isValidString(street)){
                if (isValidString(houseNumber)){
                    sb.append(" ");
                }
                sb.append(street);
            }
            if (isValidString(town)){
                if (isValidString(street) || isValidString(houseNumber)){
                    sb.append(", ");
                }
                sb.append(town);
            }
        }
        else if (isValidString(town)){
            sb.append(town);
        }
        return sb.toString();
    }

    public String getSecondLine(){

        String current_country = country;

        // the current application state may not have the address object required
        // in this case use the last known country
        if (current_country == null || current_country.equals("")){
            current_country = NewFormatAddress.getLastKnownCountry();
        }

        // depending on the country get the appropraite combination of street name
        // house number and business name
        if (current_country.equalsIgnoreCase("CO")){
            //special Colombian address layout
            return getColombianSecondLine();
        }
        else if (NewFormatAddress.requiresHouseAfterStreet(current_country)){
            //house number should be after the street name
            return getHouseAfterStreetSecondLine();
        }
        else {
            //default address layout
            return getDefaultSecondLine();
        }
    }


    /*
    * Returns the address in a SpannableString so that the text contained
    * within it can appear bold if needed. In this case the first line is bold
    * */
    public SpannableString getTwoLinesWithBold() {
        // e.g. "Station Road 54" and "Leeds" give bold over 0..15 and normal from 16 to the end.
        // The complete form drops a dangling Colombian " - ".
        String firstLine = getFirstLine(true);
        String addr = String.format("%s\n%s", firstLine, getSecondLine());
        SpannableString str = new SpannableString(addr);
        str.setSpan(new StyleSpan(Typeface.BOLD), 0, firstLine.length(), 0);
        // The +1 skips the newline between the two lines.
        str.setSpan(new StyleSpan(Typeface.NORMAL), firstLine.length() + 1, addr.length(), 0);
        return str;
    }

    /*
    * Edit address screen can show the first line field containing the
    * street name, and the house number field, or there may be two fields
    * the top containing first row containing house number, bus stop name,
    * business name or house number, and the street field containing the
    * street. This method is used only for displaying the business name
    * or the house number field on the Edit Address screen. It does not
    * handle the street name.
    * */
    public String getEditAddressHouseNumber(){

        String current_country = country;
        // the current application state may not have the address object required
        // in this case use the last known country
        if (current_country == null || current_country.equals("")){
            current_country = NewFormatAddress.getLastKnownCountry();
        }

        // depending on the country get the appropraite combination of street name
        // house number and business name
        if (current_country.equalsIgnoreCase("CO")){
            // The Colombian edit field shows the whole first line, keeping the " - " even when
            // nothing follows it.
            return getFirstLine(false);
        }
        else{
            return getBusinessNameOrHouseNumber();
        }
    }

    /**
     * A null input gives an empty address with validAddress false and zero coordinates, so
     * hasAddress() is false.
     */
    public static NewFormatAddress parseFromOldAddress(Address old_address){
        NewFormatAddress new_address = new NewFormatAddress();

        if(old_address != null){

            String business_or_housenumber = "";

            // get the housenumber/business name from the old address
            if(isValidString(old_address.getHouseNumberOrBusinessName())){
                business_or_housenumber = old_address.getHouseNumberOrBusinessName().trim();
            }

            // set the business/housenumber in the new address model and
            // indicate whether the address is valid or not
            if(isValidString(business_or_housenumber)){
                new_address.setValidAddress(true);
                new_address.setBusinessNameAndHouseNumber(business_or_housenumber);
            }
            else{
                new_address.setValidAddress(false);
            }

            // get string containing the full address information
            String full_address = old_address.getStreetText();
            if(!isValidString(full_address)){
                full_address = old_address.getAddressText();
                if(!isValidString(full_address)){
                    full_address = old_address.getFullStreetName();
                }
            }

            // if there is any address information, then parse it out according to
            // the pre-defined logic
            if(isValidString(full_address)){
                if(isValidString(business_or_housenumber)){
                    // remove the first occurrence of the business/house number from the address
                    full_address = full_address.replaceFirst(Pattern.quote(business_or_housenumber), "").trim();
                }

                // split drops trailing empty parts, so a string of only commas gives zero
                // elements. If the text was just the house number, it is now "" and the street
                // becomes "".
                String[] address_lines = full_address.split(",");

                if(address_lines.length > 0){
                    new_address.setStreet(address_lines[0].trim());
                }

                String town = "";

                // The rest is rejoined as the town, e.g. "Main St, Leeds, LS1" gives street "Main
                // St" and town "Leeds, LS1". Empty middle parts are kept: "A,,B" gives town ", B".
                for(int i = 1; i < address_lines.length; i++){
                    town += address_lines[i].trim();
                    //all but the last line have a comma appended too
                    if(i < address_lines.length - 1) {
                        town += ", ";
                    }
                }
                new_address.setTown(town);
            }
            new_address.setAddressId(old_address.getAddressId());

            new_address.setLongitude(old_address.getLongitude());

            new_address.setLatitude(old_address.getLatitude());

            // setCountry also updates the shared lastKnownCountry, so parsing an address with a
            // country changes the layout of every address that has none.
            new_address.setCountry(old_address.getCountry());
        }

        return new_address;
    }


    /**
     * The list must be non-null. Null entries become empty addresses instead of being skipped, and
     * order is kept.
     */
    public static List<NewFormatAddress> parseFromOldAddressList(List<Address> old_addresses){

        List<NewFormatAddress> ret = new ArrayList<NewFormatAddress>();

        for(Address old : old_addresses)
        {
            ret.add(NewFormatAddress.parseFromOldAddress(old));
        }

        return ret;
    }

    @Override
    public boolean equals(Object other) {

        boolean result = false;

        if (other instanceof NewFormatAddress) {
            NewFormatAddress otherAdr = (NewFormatAddress) other;

            Double lat = this.getLatitude();
            Double lng = this.getLongitude();

            // Double.equals compares bit patterns, so 0.0 and -0.0 differ and NaN equals NaN,
            // matching the Double.hashCode used below.
            boolean latEqual = lat.equals(otherAdr.getLatitude());
            boolean lngEqual = lng.equals(otherAdr.getLongitude());
            // Compared ignoring case through getFirstLine, so a subclass override decides what is
            // compared. For addresses without a country, the result also depends on
            // lastKnownCountry.
            boolean firstLineEqual = this.getFirstLine(true).equalsIgnoreCase(otherAdr.getFirstLine(true));

            result = firstLineEqual && latEqual && lngEqual;

        }

        return result;
    }

    @Override
    public int hashCode() {
        // Only coordinates are hashed, so objects that are equal always hash alike.
        return Double.valueOf(getLatitude()).hashCode() * 31 + Double.valueOf(getLongitude()).hashCode();
    }
}
