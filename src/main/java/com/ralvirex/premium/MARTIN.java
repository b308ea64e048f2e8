/*
 * Runs a static debug menu and debug logging for the booking app. INIT_MARTIN_DEBUG stores the
 * master ENABLE flag, rebuilds an ordered list of named boolean toggles, and makes a button open a
 * dialog whose checkbox list mirrors that list. Tapping a row flips its toggle. Turning the
 * staging toggle on or off logs out, clears queued requests and repoints the communicator. The
 * same dialog holds shortcuts for a fixed quick booking, two country jumps, clearing requests and
 * moving the map to a typed latitude and longitude. Other code reads the toggles through the is*
 * getters, which return false whenever ENABLE is false. The log methods write through Log.e with
 * numbered prefixes.
 */
package com.ralvirex.premium;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.ralvirex.premium.taxipro.model.entities.Action;
import com.ralvirex.premium.taxipro.model.entities.Address;
import com.ralvirex.premium.taxipro.model.entities.Booking;
import com.ralvirex.premium.taxipro.model.entities.BookingEvent;
import com.ralvirex.premium.taxipro.model.entities.BookingOffer;
import com.ralvirex.premium.taxipro.model.requests.SearchBestOfferRequest;
import com.ralvirex.premium.taxipro.model.respsonses.BaseResponse;
import com.ralvirex.premium.taxipro.model.respsonses.SearchBestOfferResponse;

import java.util.ArrayList;
import java.util.Iterator;

public class MARTIN
{
    /**
     * Tag for every Log.e call in this class.
     */
    private static final String TAG = "MARTIN LOG"; //For internal use only ..
    /**
     * Staging agent id. It is pushed to the communicator when the staging toggle turns on, and
     * getAgentId returns it whatever ENABLE is.
     */
    private static final int agentId = 340034;
    private static final int vendorId = 740034;
    private static final String bundleId = "AutocabPremiumAppStaging1";
    /**
     * Each toggle name is both the row label in the dialog and the key that getValue and setValue
     * search for. The names must stay distinct, because lookup stops at the first match.
     */
    private static final String disableNearestPlacesSearch = "Disable nearest places search";
    private static final String disableNearestTaxiSearch = "Disable Taxi Markers";
    private static final String logAppStateChanges = "Log app state changes";
    private static final String quickContactingDriver = "Quick(7s) ContactingDriver timeout";
    private static boolean ENABLE = false;

    private static final String useStagingServer = "Use staging server";
    private static final String showServerRequests = "Show server request queue";
    private static final String printLatLng = "Print Lat/Lng";
    private static final String doBestOfferOnMap = "Search Best Offer in map";
    private static final String printBestOffer = "Print Search Best Offer in booking";
    private static final String logBookingEvents = "Log booking events";
    private static final String showRegistrationCode = "Show registration code";

    /**
     * Fixed texts for the dialog buttons and the two coordinate field hints.
     */
    private static final String quickPlaceBooking = "BOOK";
    private static final String goToColombia = "CO";
    private static final String goToBrazil = "BR";
    private static final String clearEventQueue = "CLEAR";
    private static final String goToLatLng = "GO";
    private static final String latHint = "lat";
    private static final String lngHint = "lng";

    /**
     * Ordered toggle list. Its index order is the dialog row order, so onItemClick can use the row
     * position directly as an index. It is null until INIT_MARTIN_DEBUG runs.
     */
    static private ArrayList<DebugItem> mDebugItems;
    static private EditText mLatEdit;
    static private EditText mLngEdit;
    /**
     * Time of the last app state log in milliseconds. Zero means nothing has been logged yet.
     */
    static private long mPreviousAppStateTime;

    /**
     * One named toggle and its current value. The dialog changes the value in place.
     */
    private static class DebugItem
    {
        DebugItem(String name, boolean value)
        {
            this.name = name;
            this.value = value;
        }

        String name;
        boolean value;
    }

    public static boolean isENABLE()
    {
        return ENABLE;
    }

    /**
     * Each call resets every toggle to the defaults below and replaces the list, so earlier
     * changes are lost. The button is made visible and wired whatever the enable value is. The
     * activity must be a TaxiPro, because the shortcut buttons cast it.
     */
    public static void INIT_MARTIN_DEBUG(boolean enable, View btn, final Activity activity)
    {
        ENABLE = enable;

        mDebugItems = new ArrayList<>();
        mDebugItems.add(new DebugItem(useStagingServer, false));
        mDebugItems.add(new DebugItem(printLatLng, true));
        mDebugItems.add(new DebugItem(disableNearestTaxiSearch, false));
        mDebugItems.add(new DebugItem(doBestOfferOnMap, false));
        mDebugItems.add(new DebugItem(printBestOffer, true));
        mDebugItems.add(new DebugItem(logBookingEvents, true));
        mDebugItems.add(new DebugItem(showServerRequests, false));
        // Must come after the showServerRequests item is added, because setValue only changes an
        // item that already exists. It leaves that toggle true, not the false it was created with,
        // and also turns request display on in the communicator.
        setShowServerRequests(true);//Enable first time only
        mDebugItems.add(new DebugItem(quickContactingDriver, false));
        mDebugItems.add(new DebugItem(logAppStateChanges, true));
        mDebugItems.add(new DebugItem(disableNearestPlacesSearch, false));
        mDebugItems.add(new DebugItem(showRegistrationCode, true));

        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                // A new dialog and view are built on every click, so each opening shows the toggle
                // values as they are now.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                final AlertDialog alert = alertDialog.create();


                // The window exists once create() has run, so the animation style can be set
                // before show().
                alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

                LayoutInflater inflater = activity.getLayoutInflater();
                final View convertView = inflater.inflate(R.layout.martin_debug_layout, null);
                alert.setView(convertView);
                alert.setTitle("Martin Debug Menu");

                ListView lv = (ListView) convertView.findViewById(R.id.dialog_list_view);
                ArrayAdapter<String> adapter = new ArrayAdapter<>(activity,
                        android.R.layout.simple_list_item_multiple_choice);


                // Labels are added in list order, so row i of the view is item i of mDebugItems.
                for (DebugItem i : mDebugItems)
                {
                    adapter.add(i.name);
                }
                lv.setAdapter(adapter);
                // Check marks are applied after setAdapter so the rows exist. Each box starts at
                // its toggle's stored value.
                for (int i = 0; i < mDebugItems.size(); i++)
                {
                    lv.setItemChecked(i, mDebugItems.get(i).value);
                }

                lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(final AdapterView<?> parent, View view, final int position, long id)
                    {
                        // Reads the request-display value before the flip, so the communicator is
                        // only updated when that row actually changed. For example, tapping the
                        // showServerRequests row (index 6) while it is true makes it false; old
                        // true differs from new false, so setShowServerRequests(false) runs.
                        // Tapping any other row leaves both reads equal.
                        final boolean showServerRequests_old = getValue(showServerRequests);
                        mDebugItems.get(position).value = !mDebugItems.get(position).value;
                        if (showServerRequests_old != getValue(showServerRequests))
                        {
                            setShowServerRequests(getValue(showServerRequests));
                        }

                        // Matched by the tapped row's name. The value was already flipped above,
                        // so getValue returns the new state.
                        if ((useStagingServer).equalsIgnoreCase(mDebugItems.get(position).name))
                        {
                            final boolean enabled = getValue(useStagingServer);

                            // Logs out and clears the session only when a login exists, so the
                            // next server never sees the old session.
                            if (TaxiProApp.getSession().LOGIN != null)
                            {
                                TaxiPro.handleLogout();
                                TaxiProApp.clearSession();
                            }

                            // Pending requests are dropped before the target changes, so nothing
                            // queued for one server is sent to the other.
                            TaxiProApp.getCommunicator().clearRequests();

                            if (enabled)
                            {
                                // Staging switches agent id, bundle id and URL together. Turning
                                // it off restores all three from the app config.
                                TaxiProApp.getCommunicator().setAgentId(agentId);//staging
                                TaxiProApp.getCommunicator().setBundleId(bundleId);//staging
                                TaxiProApp.getCommunicator().setServerUrl(TaxiProApp.getConfig().SERVERURL_STAGING); //staging
                            }
                            else
                            {
                                TaxiProApp.getCommunicator().setAgentId(TaxiProApp.getConfig().AGENT_ID);//from config
                                TaxiProApp.getCommunicator().setBundleId(TaxiProApp.getConfig().BUNDLE_ID);//from config
                                TaxiProApp.getCommunicator().setServerUrl(TaxiProApp.getConfig().URL);//from config
                            }
                        }


                    }
                });

                Button quick_book = (Button) convertView.findViewById(R.id.martin_quick_book);
                quick_book.setText(quickPlaceBooking);
                quick_book.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Builds a fixed cash booking between two hard-coded valid addresses, each
                        // with address id "-1". It hands the booking to the activity's quick
                        // booking method and closes the dialog.
                        Booking booking = new Booking();

                        Address pu = new Address();
                        pu.setAddressId("-1");
                        pu.setAddressText("1 Outertown Rd, Stromness, Orkney KW16 3JP");
                        pu.setCountry("GB");
                        pu.setFullStreetName("1 Outertown Rd, Stromness, Orkney KW16 3JP");
                        pu.setHouseNumberOrBusinessName("1");
                        pu.setLatitude(58.9643002);
                        pu.setLongitude(-3.328794);
                        pu.setStreetName("Outertown Rd");
                        pu.setStreetText("Outertown Rd, Stromness, Orkney KW16 3JP");
                        pu.setValidAddress(true);

                        Address de = new Address();
                        de.setAddressId("-1");
                        de.setAddressText("Kirkwall Airport Terminal, Kirkwall Airport (KOI), Kirkwall, Orkney KW15 1TH");
                        de.setCountry("GB");
                        de.setFullStreetName("Kirkwall Airport Terminal, Kirkwall Airport (KOI), Kirkwall, Orkney KW15 1TH");
                        de.setHouseNumberOrBusinessName("Kirkwall Airport Terminal");
                        de.setLatitude(58.9529137);
                        de.setLongitude(-2.9028894);
                        de.setStreetName("Kirkwall Airport (KOI)");
                        de.setStreetText(" Kirkwall Airport (KOI), Kirkwall, Orkney KW15 1TH");
                        de.setValidAddress(true);

                        booking.setPickup(pu);
                        booking.setDropoff(de);

                        booking.setPayment(Booking.PaymentType.Cash);
                        ((TaxiPro) activity).MARTIN_QUICK_BOOKING(booking);
                        alert.dismiss();
                    }
                });

                // Each country button only calls the matching method on the activity and leaves
                // the dialog open.
                Button go_to_colombia = (Button) convertView.findViewById(R.id.martin_colombia);
                go_to_colombia.setText(goToColombia);
                go_to_colombia.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        ((TaxiPro) activity).MARTIN_GO_TO_COLOMBIA();
                    }
                });

                Button go_to_brazil = (Button) convertView.findViewById(R.id.martin_brazil);
                go_to_brazil.setText(goToBrazil);
                go_to_brazil.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        ((TaxiPro) activity).MARTIN_GO_TO_BRAZIL();
                    }
                });

                Button clear_request_queue = (Button) convertView.findViewById(R.id.martin_clear_requests);
                clear_request_queue.setText(clearEventQueue);
                clear_request_queue.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Empties the communicator's request queue without changing the server
                        // settings.
                        TaxiProApp.getCommunicator().clearRequests();
                    }
                });

                // The latitude field hides its cursor until it is tapped. The longitude field
                // keeps the default cursor.
                mLatEdit = (EditText) convertView.findViewById(R.id.debug_lat_edit);
                mLatEdit.setHint(latHint);
                mLatEdit.setCursorVisible(false);
                mLatEdit.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        mLatEdit.setCursorVisible(true);
                    }
                });

                mLngEdit = (EditText) convertView.findViewById(R.id.debug_lng_edit);
                mLngEdit.setHint(lngHint);

                Button goToLatLngBtn = (Button) convertView.findViewById(R.id.debug_go_to_latlng_btn);
                goToLatLngBtn.setText(goToLatLng);

                goToLatLngBtn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // A null Editable counts as empty text. Both fields must be non-empty
                        // before either is parsed.
                        String latString = mLatEdit.getText() == null ? "" :
                                mLatEdit.getText().toString();
                        String lngString = mLngEdit.getText() == null ? "" :
                                mLngEdit.getText().toString();

                        if (latString != null && !latString.isEmpty() &&
                                lngString != null && !lngString.isEmpty())
                        {
                            try
                            {
                                // If either value is not a number, the catch drops the whole
                                // request. For example, "51.5" with "abc" moves nothing, while
                                // "51.5" with "-0.1" calls DEBUG_GO_TO_LATLNG(51.5, -0.1).
                                double lat = Double.parseDouble(latString);
                                double lng = Double.parseDouble(lngString);
                                ((TaxiPro) activity).DEBUG_GO_TO_LATLNG(lat, lng);
                            }
                            catch (NumberFormatException e)
                            {
                                //not a number: nothing to go to, as with an empty field
                            }
                        }
                    }
                });

                alert.show();
            }
        });


    }

    /**
     * The staging id getters return the constants directly and do not depend on ENABLE or the
     * staging toggle.
     */
    public static int getAgentId()
    {
        return agentId;
    }

    public static int getVendorId()
    {
        return vendorId;
    }

    public static String getBundleId()
    {
        return bundleId;
    }


    /**
     * Logs the best offer's vendor id, vendor name and ETA under prefix #02, only when ENABLE is
     * set.
     */
    public static void SHOW_SEARCH_BEST_OFFER_INFO(int vendorID, String vendorName, int eta)
    {
        if (!ENABLE)
        {
            return;
        }
        Log.e(TAG, "#02:------------------------------------------\n" +
                "#02:VendorID \t= " + vendorID + "\n" +
                "#02:vendorName \t= " + vendorName + "\n" +
                "#02:eta \t\t\t= " + eta + "\n" +
                "#02:------------------------------------------\n");
    }

    /**
     * Logs the booking event's ids, type, message, trimmed booking reference, job number and
     * status under prefix #03, only when ENABLE is set.
     */
    public static void LOG_BOOKING_EVENTS(BookingEvent be)
    {
        if (!ENABLE)
        {
            return;
        }

        Log.e(TAG, "#03:------------------------------------------\n" +
                "#03:getEventId\t\t= " + be.getEventId() + "\n" +
                "#03:getEventType\t\t= " + be.getEventType().name() + "\n" +
                "#03:getEventMessage\t= " + be.getEventMessage() + "\n" +
                "#03:BookingId\t\t= " + be.getBookingId() + "\n" +
                "#03:BookingReference = " + TaxiProApp.trimBookingRef(be.getBookingReference()) + "\n" +
                "#03:EventMessage \t= " + be.getEventMessage() + "\n" +
                "#03:JobNumber \t\t= " + be.getJobNumber() + "\n" +
                "#03:StatusLabel \t\t= " + be.getStatusLabel() + "\n" +
                "#03:Status \t\t\t= " + be.getStatus().name() + "\n" +
                "#03:------------------------------------------\n");
    }


    /**
     * Sends the request whatever ENABLE is. Only the log of the result is gated, inside
     * SHOW_SEARCH_BEST_OFFER_INFO. A null or failed response goes to the app's server error
     * handling instead.
     */
    public static void SEARCH_BEST_OFFER(Booking booking)
    {
        SearchBestOfferRequest searchRequest = new SearchBestOfferRequest();
        searchRequest.setBooking(booking);

        TaxiProApp.getCommunicator().makeRequest(searchRequest, new Action<BaseResponse>()
        {
            @Override
            public void run(BaseResponse value)
            {
                // Receiving vendorId and vendorName from Search Best Offer result
                if (value != null && value.isSuccess())
                {
                    // The cast relies on a successful response to this request being a
                    // SearchBestOfferResponse.
                    SearchBestOfferResponse searchResponse = (SearchBestOfferResponse) value;
                    BookingOffer returned_offer = searchResponse.getResult().getBestOffer().getOffer();
                    SHOW_SEARCH_BEST_OFFER_INFO(returned_offer.getCabExchangeVendorId(),
                            returned_offer.getVendorName(), returned_offer.getEtaSeconds());
                }
                else
                {
                    TaxiPro.handleServerError(value);
                }
            }
        });
    }

    /**
     * Logs the coordinates under prefix #01, only when ENABLE is set.
     */
    public static void PRINT_LAT_LNG(double lat, double lng)
    {
        if (!ENABLE)
        {
            return;
        }

        Log.e(TAG, "#01:------------------------------------------\n" +
                "#01:Latitude \t= " + lat + "\n" +
                "#01:Longitude \t= " + lng + "\n" +
                "#01:------------------------------------------\n");
    }

    /**
     * Logs the registration code under prefix #06, only when ENABLE is set.
     */
    public static void SHOW_REGISTRATION_CODE(String code)
    {
        if (!ENABLE)
        {
            return;
        }

        Log.e(TAG, "#06:------------------------------------------\n" +
                "#06:Code\t= " + code + "\n" +
                "#06:------------------------------------------\n");
    }

    /**
     * Not gated by ENABLE. The first call seeds the previous time with now, so it logs 0 ms. A
     * call made 1500 ms later then logs 1500, and each call resets the reference time.
     */
    public static void LOG_APP_STATE_CHANGES(String toState)
    {
        if (mPreviousAppStateTime == 0L)
        {
            mPreviousAppStateTime = System.currentTimeMillis();
        }

        long time = System.currentTimeMillis();
        Log.e(TAG, "#05:------------------------------------------\n" +
                "#05:New App State \t\t= " + toState + "\n" +
                "#05:Time(ms) since last \t= " + (time - mPreviousAppStateTime) + "\n" +
                "#05:------------------------------------------\n");

        mPreviousAppStateTime = time;
    }

    /**
     * Linear search that returns the first item with an equal name. It returns false when the list
     * has not been built or the name is unknown.
     */
    private static boolean getValue(String name)
    {
        if (mDebugItems != null)
        {
            Iterator<DebugItem> iterator = mDebugItems.iterator();
            while (iterator.hasNext())
            {
                DebugItem item = iterator.next();
                if (item.name.equals(name))
                {
                    return item.value;
                }
            }
        }
        return false;
    }

    // Developer utility functions ...

    private static void setValue(String name, boolean value)
    {
        // Needs INIT_MARTIN_DEBUG to have built the list. An unknown name changes nothing, and the
        // loop stops after the first match.
        for (int i = 0; i < mDebugItems.size(); i++)
        {
            if (mDebugItems.get(i).name.equals(name))
            {
                mDebugItems.get(i).value = value;
                break;
            }
        }
    }

    /**
     * Each is* getter returns false while ENABLE is false, whatever value is stored, so debug
     * behaviour stays off unless enabled.
     */
    public static boolean isDisableNearestTaxiSearch()
    {
        return ENABLE ? getValue(disableNearestTaxiSearch) : false;
    }

    public static void setDisableNearestTaxiSearch(boolean disable)
    {
        setValue(disableNearestTaxiSearch, disable);
    }

    public static boolean isDoBestOfferOnMap()
    {
        return ENABLE ? getValue(doBestOfferOnMap) : false;
    }

    public static void setDoBestOfferOnMap(boolean enable)
    {
        setValue(doBestOfferOnMap, enable);
    }

    public static boolean isPrintLatLng()
    {
        return ENABLE ? getValue(printLatLng) : false;
    }

    public static void setPrintLatLng(boolean print)
    {
        setValue(printLatLng, print);
    }

    public static boolean isPrintBestOffer()
    {
        return ENABLE ? getValue(printBestOffer) : false;
    }

    public static void setPrintBestOffer(boolean print)
    {
        setValue(printBestOffer, print);
    }

    public static boolean isLogBookingEvents()
    {
        return ENABLE ? getValue(logBookingEvents) : false;
    }

    public static void setLogBookingEvents(boolean enable)
    {
        setValue(logBookingEvents, enable);
    }

    public static boolean isShowServerRequests()
    {
        return ENABLE ? getValue(showServerRequests) : false;
    }

    /**
     * Besides storing the value, pushes it to the communicator right away. This happens even when
     * ENABLE is false, while isShowServerRequests still reports false in that case.
     */
    public static void setShowServerRequests(boolean enable)
    {
        setValue(showServerRequests, enable);
        TaxiProApp.getCommunicator().setShowRequests(enable);
    }

    public static boolean isQuickContactingDriver()
    {
        return ENABLE ? getValue(quickContactingDriver) : false;
    }

    /**
     * This and the remaining setters only store the value. They take effect where other code calls
     * the matching getter.
     */
    public static void setQuickContactingDriver(boolean enable)
    {
        setValue(quickContactingDriver, enable);
    }

    public static boolean isLogAppStateChanges()
    {
        return ENABLE ? getValue(logAppStateChanges) : false;
    }

    public static void setLogAppStateChanges(boolean enable)
    {
        setValue(logAppStateChanges, enable);
    }

    public static boolean isDisableNearestPlacesSearch()
    {
        return ENABLE ? getValue(disableNearestPlacesSearch) : false;
    }

    public static void setDisableNearestPlacesSearch(boolean disable)
    {
        setValue(disableNearestPlacesSearch, disable);
    }

    public static boolean isShowRegistrationCode()
    {
        return ENABLE ? getValue(showRegistrationCode) : false;
    }

    public static void setShowRegistrationCode(boolean show)
    {
        setValue(showRegistrationCode, show);
    }
}
