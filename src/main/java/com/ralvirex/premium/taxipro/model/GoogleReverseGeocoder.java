/*
 * Resolves a coordinate to a model Address with the platform Geocoder, filling the response that
 * the base class passes in rather than returning a value. Only the first match is used. The house
 * number or business name comes from the premises, then the sub-thoroughfare, then a numeric first
 * word of the first address line, and it is removed from the street name and street text. No
 * match, or an I/O error, marks the response FAILED with an invalid-address message.
 */
package com.ralvirex.premium.taxipro.model;

import android.location.Address;
import android.location.Geocoder;

import com.ralvirex.premium.taxipro.model.entities.Info;
import com.ralvirex.premium.taxipro.model.entities.ResponseMessage;
import com.ralvirex.premium.taxipro.model.requests.NearestAddressRequest;
import com.ralvirex.premium.taxipro.model.respsonses.NearestAddressResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class GoogleReverseGeocoder extends ReverseGeocoderBase {

    @Override
    protected void findAddress(NearestAddressRequest req, NearestAddressResponse resp) {
        Geocoder geo = new Geocoder(ModelLibrary.getInstance().getApplicationContext(), Locale.getDefault());
        try {
            // Asks for at most one result, so index 0 is the only candidate.
            List<Address> addresses = geo.getFromLocation(req.getLatitude(), req.getLongitude(), 1);
            if (addresses.size() > 0) {
                Address nearest = addresses.get(0);

                com.ralvirex.premium.taxipro.model.entities.Address addr = new com.ralvirex.premium.taxipro.model.entities.Address();
                addr.setAddressId("-1");

                addr.setHouseNumberOrBusinessName(nearest.getPremises() != null && !nearest.getPremises().equals("") ? nearest.getPremises() : nearest.getSubThoroughfare());

                if (addr.getHouseNumberOrBusinessName() == null) {
                    String part1 = nearest.getAddressLine(0).split("\\s")[0];

                    Pattern regexp = Pattern.compile("^\\d+\\w?$");
                    if (regexp.matcher(part1).find(0)) addr.setHouseNumberOrBusinessName(part1);
                }

                String streetName = nearest.getThoroughfare();
                // Every occurrence of the house number is removed, so "12 High Street" with "12"
                // becomes "High Street".
                if (addr.getHouseNumberOrBusinessName() != null && streetName != null)
                    addr.setStreetName(streetName.replace(addr.getHouseNumberOrBusinessName(), "").trim());
                else
                    addr.setStreetName(streetName);

                addr.setLatitude(nearest.getLatitude());
                addr.setLongitude(nearest.getLongitude());

                // The address is valid only when some house number or business name was found.
                addr.setValidAddress(addr.getHouseNumberOrBusinessName() != null && !addr.getHouseNumberOrBusinessName().equals(""));

                StringBuilder rtnVal = new StringBuilder();
                String sep = "";
                for (int i = 0; i <= nearest.getMaxAddressLineIndex(); i++) {
                    rtnVal.append(sep);
                    rtnVal.append(nearest.getAddressLine(i));

                    sep = ", ";
                }

                addr.setAddressText(rtnVal.toString());
                addr.setFullStreetName(rtnVal.toString());

                addr.setCountry(nearest.getCountryCode());

                // For example, "12 High Street, Town" with house number "12" gives the street text
                // "High Street, Town".
                if (addr.getHouseNumberOrBusinessName() != null && !addr.getHouseNumberOrBusinessName().equals(""))
                    addr.setStreetText(addr.getAddressText().replace(addr.getHouseNumberOrBusinessName(), "").trim());
                else
                    addr.setStreetText(addr.getAddressText());

                resp.setAddress(addr);

                resp.getResult().getInfo().setStatus(Info.RESULT_STATUS.SUCCESS);
            } else {
                List<ResponseMessage> msgs = new ArrayList<ResponseMessage>();
                ResponseMessage msg = new ResponseMessage();
                msg.setSummary(ModelLibrary.getStringByName("error_invalid_address"));
                msgs.add(msg);
                resp.getResult().getInfo().setMessages(msgs);
                resp.getResult().getInfo().setStatus(Info.RESULT_STATUS.FAILED);
            }
        } catch (IOException e) {
            List<ResponseMessage> msgs = new ArrayList<ResponseMessage>();
            ResponseMessage msg = new ResponseMessage();
            msg.setSummary(ModelLibrary.getStringByName("error_invalid_address"));
            // Only this exact message, compared ignoring case, tags the entry with
            // SERVICEUNAVAILABLE; any other I/O error gets the summary alone.
            if (e.getMessage() != null && e.getMessage().equalsIgnoreCase("Service not available"))
                msg.setCode("SERVICEUNAVAILABLE");
            msgs.add(msg);
            resp.getResult().getInfo().setMessages(msgs);
            resp.getResult().getInfo().setStatus(Info.RESULT_STATUS.FAILED);
        }
    }
}
