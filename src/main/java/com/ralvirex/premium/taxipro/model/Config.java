/*
 * Reads the app's settings once, at construction, from the bundled asset Config.xml. That asset
 * holds a list of key elements, each followed by a value element. The constructor walks the XML
 * with a pull parser and remembers the most recent key. It turns each value into one flat string
 * and hands the pair to process. process parses that string into the public fields and the
 * passenger and vehicle lists, which the two description lookups then read. A key missing from the
 * file, or a read that fails, leaves the field at its initializer value.
 */
package com.ralvirex.premium.taxipro.model;

import android.graphics.Color;
import android.util.Log;

import com.ralvirex.premium.taxipro.model.entities.Coord;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Config {
	/**
	 * A passenger count and its display label, built by process from PassengerCount entries and
	 * searched by getPassengerNumberDescription.
	 */
	public class ValueDescriptionPair {
		
		//For NUMBER_OF_PASSENGERS the number is the passenger count and the description is the label of the item
		private String description;
		private int number;

		public String getDescription() {
			return description;
		}
		public void setDescription(String description) {
			this.description = description;
		}
		public int getNumber() {
			return number;
		}
		public void setNumber(int number) {
			this.number = number;
		}

	}


	/**
	 * Picks the entry with the smallest number that is still at least the requested count, and
	 * returns its label. With entries 4, 6 and 8, a request for 5 returns the label of 6. A
	 * request for 9 matches nothing and falls back to the first entry. With an empty list it
	 * returns the localized "up_to_four" string from ModelLibrary.
	 */
	public String getPassengerNumberDescription(int numberOfPassengers)
	{
		String description="";
		
		if (NUMBER_OF_PASSENGERS.size()==0){
			return ModelLibrary.getStringByName("up_to_four");
		}
		else{
            int selectedIndex = -1;

            // The starting cap of 100 means an entry whose number is above 100 can never be
            // selected.
            int currentMax = 100;
			for (int i=0; i<NUMBER_OF_PASSENGERS.size(); i++){
				int currentNo = NUMBER_OF_PASSENGERS.get(i).getNumber();
				// Because the test is >=, when two entries share the best number the later one in
				// the list wins.
				if (numberOfPassengers <= currentNo && currentMax >= currentNo){
                    currentMax = currentNo;
                    selectedIndex=i;
				}
			}
			if(selectedIndex >= 0) {
                description = NUMBER_OF_PASSENGERS.get(selectedIndex).getDescription();
            } else {
                // The fallback is the first entry in file order, which is not necessarily the
                // smallest or largest count.
                description = NUMBER_OF_PASSENGERS.get(0).getDescription();
            }
		}
		return description;
	}

	/**
	 * A vehicle type: the type code used on the server side, its display label and its passenger
	 * limit, built by process from VehicleType entries.
	 */
	public class VehicleType {
		private String serverType;
		private String description;
		private int maxPassengers;

		
		public String getServerType() {
			return serverType;
		}
		public void setServerType(String serverType) {
			this.serverType = serverType;
		}
		public String getDescription() {
			return description;
		}
		public void setDescription(String description) {
			this.description = description;
		}
		public int getMaxPassengers() {
			return maxPassengers;
		}
		public void setMaxPassengers(int maxPassengers) {
			this.maxPassengers = maxPassengers;
		}

	}
	/**
	 * Matches serverType against the list ignoring case and returns that type's label. If the list
	 * is empty it returns the input unchanged. If nothing matches it returns the first type's
	 * label.
	 */
	public String getVehicleTypeDescription (String serverType)
	{
		String description="";
		if (VEHICLE_TYPES.size()==0) return serverType;
		for (int i=0; i<VEHICLE_TYPES.size(); i++){
			if (VEHICLE_TYPES.get(i).getServerType().equalsIgnoreCase(serverType)){
				description = VEHICLE_TYPES.get(i).getDescription();
				return description;
			}
		}
		description = VEHICLE_TYPES.get(0).getDescription();
		return description;
	}

	public enum DistanceUnit {
		KM,
		MILES, 
	}
	public enum CreditCardSecurityCheck{
		NONE,
		PASSWORD,
		CV2
	}
	
	/**
	 * These fields have no initializer, so they stay null or 0 when their key is absent from
	 * Config.xml; DISTANCE_UNITS likewise stays null.
	 */
	public String URL,PRIVACY_POLICY_URL, CREDIT_CARD_TERMS_URL,
			THREE_D_SECURE_INFO_URL, EMAIL, WEBSITE, FACEBOOK, TWITTER,
			PHONE, INTRO_BG_COLOUR, BUNDLE_ID;
	public int AGENT_ID, FLEET_ID;
	public DistanceUnit DISTANCE_UNITS;
	public boolean CASH_PAYMENT_ENABLED = true, CREDIT_CARD_PAYMENT_ENABLED;
	
	public final String API_KEY = "YOUR_API_KEY";
	
	public Color IntroColour;
	public final ArrayList<String> CREDIT_CARDS = new ArrayList<String>();
	public final Hashtable<String, String> CREDIT_CARD_COUNTRIES = new Hashtable<String, String>();
	public boolean CREDIT_CARD_ASK_ADDRESS=false;
	public CreditCardSecurityCheck CREDIT_CARD_SECURITY_CHECK = CreditCardSecurityCheck.PASSWORD;
	public final ArrayList<ValueDescriptionPair> NUMBER_OF_PASSENGERS = new ArrayList<ValueDescriptionPair>();
	public final ArrayList<VehicleType> VEHICLE_TYPES = new ArrayList<VehicleType>();
	public String WHEELCHAIR_FACILITY="";
	public boolean SHOW_PREVIOUS_BOOKINGS=true;
	public boolean DESTINATION_REQUIRED=false;
	public String SEARCH_PART_1="";
	public String SEARCH_PART_2="";
	
	public List<Coord> COVERAGE;
	public boolean SHOW_MAP=true;
	/**
	 * Unlike CREDIT_CARDS, process does not clear this map, so parsed cards are added to whatever
	 * it already holds.
	 */
	public Dictionary<String, Integer> SUPPORTED_CREDIT_CARDS= new Hashtable<String, Integer>();
	public boolean SHOW_MAP_CONTROLS=true;
	public boolean PURSE_ACCOUNTS_ENABLED=false, NON_PURSE_ACCOUNTS_ENABLED=false;
	public String CREDITCARD_ADDRESS_TYPE="";
	public boolean SHOW_TAXI_ETA=true;
	public String BOOKING_DISPLAY_TYPE="";
	public String FARE_QUOTE_TEXT="";
	public String SEARCH_MESSAGE_TEXT="";
	public boolean FACEBOOK_POST_ENABLED=true, TWITTER_POST_ENABLED=true;
	public String DESTINATION_MODE="";
	public boolean PROMOTIONS_ENABLED=true;
	public String TAXI_ICON_IMAGE="";
	public int TAXI_ESTIMATE_MAX_TIME=15;
	public String CONFIRM_MESSAGE_1="", CONFIRM_MESSAGE_2="";
	public String SHARE_MESSAGE="";
	public String SHARE_URL="";
	public String SHOW_MAP_TEXT="";
	public String SERVERURL_STAGING="";
	public boolean USE_PIN_VERIFICATION_ON_REGISTRATION=true;
	public boolean ALLOW_ADVANCED_BOOKINGS=true;//booking can be for future
	public String BOOKING_REQUIREMENTS_EXTRA_MSG="";
	public boolean SHOW_COST_FOR_ACCOUNT_JOBS=false, SHOW_COST_FOR_CC_JOBS=true, SHOW_COST_FOR_CASH_JOBS=true;
	/**
	 * Seeded with zero Latitude and Longitude by the constructor; AgentLocation entries overwrite
	 * them.
	 */
	public Dictionary<String, Double> AGENT_LOCATION=new Hashtable<String, Double>();
	public String TAXI_MARKER_ICON_TYPE="CAR";
	public boolean SHOW_WAITING_FOR_DRIVER=false;
	public boolean DEBUG = false;

	public Config() {
		// Seeding both coordinates means reads of Latitude and Longitude find a value even when
		// Config.xml has no AgentLocation key.
		AGENT_LOCATION.put("Latitude", 0.0);
		AGENT_LOCATION.put("Longitude", 0.0);
        InputStream propertyStream = null;
		try {
			// Needs ModelLibrary's instance to already hold an application context, because the
			// asset is opened through it.
			propertyStream = ModelLibrary.getInstance().getApplicationContext().getAssets().open("Config.xml");
			
    		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
    		
    		XmlPullParser xpp = factory.newPullParser();
    		xpp.setInput(propertyStream, "UTF-8");
    		
    		// key persists across iterations, so every value element is handed to process with the
    		// last key seen before it.
    		String tagName = "";
    		String key = "";
    		
    		int eventType = xpp.getEventType();
        	
        	while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        tagName = xpp.getName();
                        
                        // A key element: step to its text and keep it as the current key for the
                        // value element that follows.
                        if (tagName.equalsIgnoreCase("key")) {
                			xpp.next();
                			key = xpp.getText();
                			xpp.getName();
                		} else if (tagName.equalsIgnoreCase("true")) {
                			process(key, "true");
                		} else if (tagName.equalsIgnoreCase("false")) {
                			process(key, "false");
                		} else if (tagName.equalsIgnoreCase("array")) {
                			xpp.nextTag();
                			String innerTag = xpp.getName();
                			String arrayValue = "";
                			String separator = "";
                			
                			while (!innerTag.equalsIgnoreCase("array")) {
                				int innerEventType = xpp.next();
                				
                				// An empty child such as a self-closing string element goes
                				// straight to its end tag, so nothing is appended for it and the
                				// separator is not advanced.
                				if (innerEventType != XmlPullParser.END_TAG) {
                					String arrayElement = xpp.getText();
                					arrayValue += separator + arrayElement;
                					separator = ",";
                					xpp.next();
                				}
                				
                				// nextTag moves to the next child's start tag or to the closing
                				// array tag. The closing tag's name is "array", which ends the
                				// loop.
                				xpp.nextTag();
                				innerTag = xpp.getName();
                			}
                			
                			process(key, arrayValue);
                		} else if (tagName.equalsIgnoreCase("dict") && key != null && !key.equals("")) {
                			xpp.nextTag();
                			String innerTag = xpp.getName();
                			String arrayValue = "";
                			String separator = "";
                			
                			// Flattens the dictionary into "key~value,key~value"
                			while (!innerTag.equalsIgnoreCase("dict")) {
                				int innerEventType = xpp.next();
                				
                				if (innerEventType != XmlPullParser.END_TAG) {
                					String arrayElement = xpp.getText();
                					arrayValue += separator + arrayElement;
                					
                					// The separator after a key's text is "~" and after its value
                					// is ",". So keys UK and France with values GB and FR give
                					// "UK~GB,France~FR", which process then splits on "," and "~".
                					if (innerTag.equalsIgnoreCase("key")) {
                						separator = "~";
                					} else {
                						separator = ",";
                					}
                					
                					xpp.next();
                				}
                				
                				xpp.nextTag();
                				innerTag = xpp.getName();
                			}
                			
                			process(key, arrayValue);
                		} else {
                			// Any other value element, such as a string or integer, is read as the
                			// text after its start tag. For a self-closing element
                			// XmlPullParser.getText returns null, so process receives null as the
                			// value.
                			xpp.next();
                			String value = "";
                			value = xpp.getText();
                			
                			process(key, value);
                		}
                        
                        break;
                }
                
                // After each branch the parser sits on a text or end-tag event, so this step moves
                // on toward the next start tag.
                eventType = xpp.next();
        	}
		} catch (IOException e) {
			// I/O and XML errors are only logged and the constructor returns normally. Fields keep
			// their defaults plus any values already processed before the failure.
			Log.e("CONFIG_ERROR", "Config.xml could not be read", e);
		} catch (XmlPullParserException e) {
			Log.e("CONFIG_ERROR", e.getMessage());
		} finally {
            // The stream is closed whether or not parsing succeeded, and an error while closing is
            // ignored.
            if (propertyStream != null) {
                try {
                    propertyStream.close();
                } catch (IOException e) {}
            }
        }
	}

	/**
	 * Returns the country keys in the Hashtable's iteration order, which is not sorted or tied to
	 * file order.
	 */
	public String[] getCreditCardCountryNames(){
		Object[]  objValues= CREDIT_CARD_COUNTRIES.keySet().toArray();
		String[] value = new String[objValues.length];
		for(int i=0;i<objValues.length;i++){
			value[i]=(String)objValues[i];
		}
		return value; 
	}
	
	/**
	 * Compares the key to each known name ignoring case, and only the first match is applied. An
	 * unrecognised key, including the empty key, leaves every field unchanged.
	 */
	private void process(String key, String value) {
		if (key.equalsIgnoreCase("PrivacyURL")){
			this.PRIVACY_POLICY_URL = value;
		}else if (key.equalsIgnoreCase("CreditCardTermsURL")){
			this.CREDIT_CARD_TERMS_URL = value;
		}else if (key.equalsIgnoreCase("SagePreAuthMessageURL")){
			this.THREE_D_SECURE_INFO_URL = value;
		}else if (key.equalsIgnoreCase("clientapplication")) {
			this.BUNDLE_ID = value;
		} else if (key.equalsIgnoreCase("agentid")) {
			this.AGENT_ID = Integer.parseInt(value);
		} else if (key.equalsIgnoreCase("serverurl")) {
			this.URL = value;
		} else if (key.equalsIgnoreCase("fleetid")) {
			this.FLEET_ID = Integer.parseInt(value);
		} else if (key.equalsIgnoreCase("agentemail")) {
			this.EMAIL = value;
		} else if (key.equalsIgnoreCase("agentweb")) {
			this.WEBSITE = value;
		} else if (key.equalsIgnoreCase("agentfacebookaccount")) {
			this.FACEBOOK = value;
		} else if (key.equalsIgnoreCase("agenttwitteraccount")) {
			this.TWITTER = value;
		} else if (key.equalsIgnoreCase("agentphonenumber")) {
			this.PHONE = value;
		} else if (key.equalsIgnoreCase("enablecashpayments")) {
			this.CASH_PAYMENT_ENABLED = Boolean.parseBoolean(value);
		} else if (key.equalsIgnoreCase("enablecreditcardpayments")) {
			this.CREDIT_CARD_PAYMENT_ENABLED = Boolean.parseBoolean(value);
		} else if (key.equalsIgnoreCase("overrideagentlocaleformetric")) {
			// Any value other than "miles", in any letter case, selects kilometres.
			if (value.equalsIgnoreCase("miles")) {
				this.DISTANCE_UNITS = DistanceUnit.MILES;
			} else {
				this.DISTANCE_UNITS = DistanceUnit.KM;
			}
		} else if (key.equalsIgnoreCase("introbgcolour")) {
			INTRO_BG_COLOUR = value;
		}
		else if (key.equalsIgnoreCase("CreditCards")){
			// The list is cleared first, so only the last CreditCards entry in the file takes
			// effect.
			CREDIT_CARDS.clear();
			String[] creditCardsArray = value.split(",");
			for (String cc : creditCardsArray) {
				CREDIT_CARDS.add(cc);
			}
		}
		else if (key.equalsIgnoreCase("CreditCardCountries")){
			// Each comma-separated entry is split on "~", so "UK~GB" maps UK to GB. An entry with
			// no "~" is dropped.
			CREDIT_CARD_COUNTRIES.clear();
			String[] countries = value.split(",");
			for (String nameValue : countries) {
				String[] nameValueArray = nameValue.split("~");
				if (nameValueArray.length>1){
					CREDIT_CARD_COUNTRIES.put(nameValueArray[0], nameValueArray[1]);
				}
			}
		}
		else if (key.equalsIgnoreCase("CreditCardSecurityCheck")){
			// A value other than password or cv2 turns the security check off (NONE).
			if (value.equalsIgnoreCase("password")){
				CREDIT_CARD_SECURITY_CHECK=CreditCardSecurityCheck.PASSWORD;
			}else if (value.equalsIgnoreCase("cv2")){
				CREDIT_CARD_SECURITY_CHECK=CreditCardSecurityCheck.CV2;
			}else{
				CREDIT_CARD_SECURITY_CHECK=CreditCardSecurityCheck.NONE;
			}
		}
		else if (key.equalsIgnoreCase("CreditCardAskAddress")){
			CREDIT_CARD_ASK_ADDRESS=Boolean.parseBoolean(value);
		}
		else if (key.equalsIgnoreCase("PassengerCount")){
			// Entries look like "name~description|number". For example, "a~Up to 4|4" adds the
			// label "Up to 4" with count 4; the part before "~" is not used.
			NUMBER_OF_PASSENGERS.clear();
			String[] countries = value.split(",");
			for (String nameValue : countries) {
				String[] nameValueArray = nameValue.split("~");
				if (nameValueArray.length>1){
					String[] descNumPipesArray = nameValueArray[1].split("\\|");
					if (descNumPipesArray.length>1){//two values around the splitter, therefore we have it right, otherwise ignore
						int number = Integer.parseInt(descNumPipesArray[1]);
						ValueDescriptionPair numPassengers = new ValueDescriptionPair();
						numPassengers.setNumber(number);
						numPassengers.setDescription(descNumPipesArray[0]);
						NUMBER_OF_PASSENGERS.add(numPassengers);
					}
				}
			}
		}
		else if (key.equalsIgnoreCase("VehicleType")){
			// Entries look like "name~serverType|description|max". For example,
			// "a~SALOON|Saloon|4" adds server type SALOON, label Saloon and a limit of 4
			// passengers.
			VEHICLE_TYPES.clear();
			String[] countries = value.split(",");
			for (String nameValue : countries) {
				String[] nameValueArray = nameValue.split("~");
				if (nameValueArray.length>1){
					String[] descNumPipesArray = nameValueArray[1].split("\\|");
					if (descNumPipesArray.length>2){//three values around the splitters, therefore we have it right, otherwise ignore
						int number = Integer.parseInt(descNumPipesArray[2]);
						VehicleType vehicleType = new VehicleType();
						vehicleType.setMaxPassengers(number);
						vehicleType.setDescription(descNumPipesArray[1]);
						vehicleType.setServerType(descNumPipesArray[0]);
						VEHICLE_TYPES.add(vehicleType);
					}
				}
			}
		}
		else if (key.equalsIgnoreCase("WheelchairFacility"))
		{
			// Keeps the text after the first pipe, so "a|b" stores "b". A value with no pipe is
			// stored whole.
			String[] wheelchairValue = value.split("\\|");
			if (wheelchairValue.length>1){
				WHEELCHAIR_FACILITY = wheelchairValue[1];
			}else{
				WHEELCHAIR_FACILITY = value;
			}
		}
		else if (key.equalsIgnoreCase("ShowPreviousBookings"))
		{
			SHOW_PREVIOUS_BOOKINGS = Boolean.parseBoolean(value);
		}
		else if (key.equalsIgnoreCase("DestinationRequired"))
		{
			DESTINATION_REQUIRED = Boolean.parseBoolean(value);
		}
		else if (key.equalsIgnoreCase("SearchPart1"))
		{
			SEARCH_PART_1 = value;
		}
		else if (key.equalsIgnoreCase("SearchPart2"))
		{
			SEARCH_PART_2 = value;
		}
		else if (key.equalsIgnoreCase("SupportedCreditCards"))
		{
			// Each comma-separated entry is split at its first pipe into a card name and a number.
			// For example, "VISA|1" maps VISA to 1.
			String[] cards = value.split(",");
			for (String card : cards) {
				int idxSplitter = card.indexOf("|");
				String card_substring1 = card.substring(0, idxSplitter);
				Integer card_substring2 = Integer.parseInt(card.substring(idxSplitter+1));
				SUPPORTED_CREDIT_CARDS.put(card_substring1, card_substring2);
			}
		}
		else if (key.equalsIgnoreCase("ShowMapControlEnabled"))
		{
			SHOW_MAP_CONTROLS = Boolean.parseBoolean(value);
		}
		else if (key.equalsIgnoreCase("ShowMapDefault"))
		{
			SHOW_MAP = Boolean.parseBoolean(value);
		}
		else if (key.equalsIgnoreCase("PurseAccountsEnabled")){
			PURSE_ACCOUNTS_ENABLED = Boolean.parseBoolean(value);
		}
		else if (key.equalsIgnoreCase("NonPurseAccountsEnabled")){
			NON_PURSE_ACCOUNTS_ENABLED = Boolean.parseBoolean(value);
		}
		else if (key.equalsIgnoreCase("CreditCardAddressType")){
			CREDITCARD_ADDRESS_TYPE = value;
		}
		else if (key.equalsIgnoreCase("ShowTaxiETA")){
			SHOW_TAXI_ETA = Boolean.parseBoolean(value);
		}
		else if (key.equalsIgnoreCase("BookingType")){
			BOOKING_DISPLAY_TYPE = value;
		}
		else if (key.equalsIgnoreCase("FareQuoteText"))
		{
			FARE_QUOTE_TEXT = value;
		}
		else if (key.equalsIgnoreCase("SearchMessage"))
		{
			SEARCH_MESSAGE_TEXT = value;
		}
		else if (key.equalsIgnoreCase("FacebookPostEnabled"))
		{
			FACEBOOK_POST_ENABLED = Boolean.parseBoolean(value);
		}
		else if (key.equalsIgnoreCase("TwitterPostEnabled"))
		{
			TWITTER_POST_ENABLED = Boolean.parseBoolean(value);
		}
		else if (key.equalsIgnoreCase("DestinationMode"))
		{
			DESTINATION_MODE = value;
		}
		else if (key.equalsIgnoreCase("PromotionsEnabled"))
		{
			PROMOTIONS_ENABLED = Boolean.parseBoolean(value);
		}
		else if (key.equalsIgnoreCase("TaxiIconImage"))
		{
			TAXI_ICON_IMAGE = value;
		}
		else if (key.equalsIgnoreCase("TaxiEstimateMaxTime"))
		{
			TAXI_ESTIMATE_MAX_TIME = Integer.parseInt(value);
		}
		else if (key.equalsIgnoreCase("ConfirmMessage1"))
		{
			CONFIRM_MESSAGE_1 = value;
		}
		else if (key.equalsIgnoreCase("ConfirmMessage2"))
		{
			CONFIRM_MESSAGE_2 = value;
		}
		else if (key.equalsIgnoreCase("ShareMessage"))
		{
			SHARE_MESSAGE = value;
		}
		else if (key.equalsIgnoreCase("ShareURL"))
		{
			SHARE_URL = value;
		}
		else if (key.equalsIgnoreCase("ShowMapText"))
		{
			SHOW_MAP_TEXT = value;
		}
		else if (key.equalsIgnoreCase("UsePinVerificationOnRegistration"))
		{
			USE_PIN_VERIFICATION_ON_REGISTRATION = Boolean.parseBoolean(value);
		}
		else if (key.equalsIgnoreCase("Debug"))
		{
			DEBUG = Boolean.parseBoolean(value);
		}
		else if (key.equalsIgnoreCase("ServerURL_staging"))
		{
			SERVERURL_STAGING= value;
		}
		else if (key.equalsIgnoreCase("AllowAdvancedBookings")){
			ALLOW_ADVANCED_BOOKINGS = Boolean.parseBoolean(value);
		}
		else if (key.equalsIgnoreCase("BookingRequirementsExtraMsg")){
			// A missing or empty value is stored as "" so the field is never null.
			if (value == null || value.isEmpty())
			{
				BOOKING_REQUIREMENTS_EXTRA_MSG = "";
			}
			else{
				BOOKING_REQUIREMENTS_EXTRA_MSG = value;
			}
		}
		else if (key.equalsIgnoreCase("ShowCostForAccountJobs")){
			SHOW_COST_FOR_ACCOUNT_JOBS = Boolean.parseBoolean(value);
		}
		else if (key.equalsIgnoreCase("ShowCostForCreditCardJobs")){
			SHOW_COST_FOR_CC_JOBS = Boolean.parseBoolean(value);
		}
		else if (key.equalsIgnoreCase("ShowCostForCashJobs")){
			SHOW_COST_FOR_CASH_JOBS = Boolean.parseBoolean(value);
		}
		else if (key.equalsIgnoreCase("AgentLocation")){
			// For example, "Latitude~51.5,Longitude~-0.1" overwrites the two seeded zeros. An
			// entry without "~" is skipped, and any other name is added as an extra map entry.
			String[] agentLocationArray = value.split(",");
			for (String nameValue : agentLocationArray){
				String[] nameValueArray = nameValue.split("~");
				if (nameValueArray.length>1){
					AGENT_LOCATION.put(nameValueArray[0],Double.parseDouble(nameValueArray[1]));
				}
			}
		}
		else if (key.equalsIgnoreCase("TaxiMarkerIconType")){
			TAXI_MARKER_ICON_TYPE = value;
		}
		else if (key.equalsIgnoreCase("ShowWaitingForDriver")){
			SHOW_WAITING_FOR_DRIVER = Boolean.parseBoolean(value);
		}
	}
}
