/*
 * Keeps the signed-in user's login, profile, latest bookings and favourites in memory, and reads
 * accounts from DAL storage. Favourite and booking queries build new lists and treat a null source
 * list as empty. retrieveAccounts runs an asynchronous chain: first the purse accounts request,
 * then the personal accounts request, and then the optional callback. Each step is skipped when
 * its config flag is off, and each successful answer is written through DAL.writeAccounts. clear()
 * resets only the four in-memory fields and leaves accounts stored by DAL untouched.
 */
package com.ralvirex.premium.taxipro.model;

import android.location.Location;

import com.ralvirex.premium.taxipro.model.entities.Account;
import com.ralvirex.premium.taxipro.model.entities.Action;
import com.ralvirex.premium.taxipro.model.entities.BookingDescription;
import com.ralvirex.premium.taxipro.model.entities.DistanceComparator;
import com.ralvirex.premium.taxipro.model.entities.Login;
import com.ralvirex.premium.taxipro.model.entities.NewFormatAddress;
import com.ralvirex.premium.taxipro.model.entities.NewFormatPointOfInterest;
import com.ralvirex.premium.taxipro.model.entities.Profile;
import com.ralvirex.premium.taxipro.model.requests.GetUserAccountsRequest;
import com.ralvirex.premium.taxipro.model.requests.GetUserPersonalAccountsRequest;
import com.ralvirex.premium.taxipro.model.respsonses.BaseResponse;
import com.ralvirex.premium.taxipro.model.respsonses.GetUserAccountsResponse;
import com.ralvirex.premium.taxipro.model.respsonses.GetUserPersonalAccountsResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The signed in user's data: login, profile, latest bookings and favourites
 */
public class Session {

    //metres within which a favourite counts as the address at a position
    private static final float NEAREST_ADDRESS_RADIUS = 50f;

    public Login LOGIN;
    public Profile PROFILE;
    public List<BookingDescription> LATEST_BOOKINGS;

    /**
     * Set only through setFAVOURITES, which keeps the caller's list by reference, so later changes
     * to that list show up here.
     */
    private List<NewFormatPointOfInterest> FAVOURITES;

    public void setFAVOURITES(List<NewFormatPointOfInterest> favourites) {
        FAVOURITES = favourites;
    }

    public List<NewFormatPointOfInterest> getAllFavouritesByLocation(double latitude, double longitude) {
        // The favourites are copied into a new list before sorting, so the stored order never
        // changes. With no favourites set, the result is an empty list rather than null.
        List<NewFormatPointOfInterest> l = new ArrayList<NewFormatPointOfInterest>();

        if (FAVOURITES != null)
            l.addAll(FAVOURITES);

        //nearest first
        Collections.sort(l, new DistanceComparator(latitude, longitude));

        return l;
    }

    public NewFormatAddress getNearestAddress(double latitude, double longitude, Float radius) {
        //no radius given, use the default
        float maxDistance = (radius != null) ? radius : NEAREST_ADDRESS_RADIUS;

        NewFormatPointOfInterest nearest = null;
        // Output buffer for Location.distanceBetween, which writes the distance in metres into its
        // first element; it is reused on every pass of the loop.
        float[] res = new float[1];

        if (FAVOURITES != null) {
            for (NewFormatPointOfInterest p : FAVOURITES) {
                Location.distanceBetween(latitude, longitude, p.getLatitude(), p.getLongitude(), res);

                //within the radius and closer than the current one?
                if (res[0] <= maxDistance) {
                    // Shrinking the limit to each accepted distance keeps the closest match. With
                    // the default 50 m and favourites at 30, 40 and 20 m, the first sets the limit
                    // to 30, the second is rejected, and the third wins at 20. Because the test is
                    // <=, a later favourite at the same distance replaces an earlier one.
                    maxDistance = res[0];
                    nearest = p;
                }
            }
        }

        //hand back a copy, so the caller cannot change the favourite
        return (nearest != null) ? new NewFormatAddress(nearest) : null;
    }

    public List<BookingDescription> getTrackableBookings() {
        // A new list on each call; it is empty when LATEST_BOOKINGS is null or no booking is
        // dispatched.
        List<BookingDescription> l = new ArrayList<BookingDescription>();

        //only a dispatched booking has a car to track
        if (LATEST_BOOKINGS != null) {
            for (BookingDescription b : LATEST_BOOKINGS)
                if (b.getStatus() == BookingDescription.BookingStatus.DISPATCHED)
                    l.add(b);
        }

        return l;
    }

    public void retrieveAccounts() {
        retrieveAccounts(null);
    }

    /**
     * If both account flags are off, runAfter runs synchronously before this call returns.
     * Otherwise it runs later, from the last request's callback.
     */
    public void retrieveAccounts(final Runnable runAfter) {
        //the purse accounts first, then the non-purse ones
        retrievePurseAccounts(runAfter);
    }

    private void retrievePurseAccounts(final Runnable runAfter) {
        // With purse accounts disabled, the chain goes straight to the non-purse step, so runAfter
        // is still reached.
        if (!ModelLibrary.getConfig().PURSE_ACCOUNTS_ENABLED) {
            retrieveNonPurseAccounts(runAfter);
            return;
        }

        ModelLibrary.getCommunicator().makeRequest(new GetUserAccountsRequest(), new Action<BaseResponse>() {
            @Override
            public void run(BaseResponse response) {
                // A null or unsuccessful answer, or a null account list, writes nothing. The chain
                // still moves on to the non-purse step below.
                if (response != null && response.isSuccess() && ((GetUserAccountsResponse) response).getResult().getAccounts() != null)
                    DAL.writeAccounts(((GetUserAccountsResponse) response).getResult().getAccounts());

                retrieveNonPurseAccounts(runAfter);
            }
        });
    }

    private void retrieveNonPurseAccounts(final Runnable runAfter) {
        if (!ModelLibrary.getConfig().NON_PURSE_ACCOUNTS_ENABLED) {
            if (runAfter != null)
                runAfter.run();
            return;
        }

        ModelLibrary.getCommunicator().makeRequest(new GetUserPersonalAccountsRequest(), new Action<BaseResponse>() {
            @Override
            public void run(BaseResponse response) {
                // Only a successful answer with a non-null list is written. Otherwise the stored
                // accounts are left as they were.
                if (response != null && response.isSuccess() && ((GetUserPersonalAccountsResponse) response).getResult().getPersonalAccounts() != null) {
                    //the purse accounts kept just before stay active
                    List<Account> accounts = getPurseAccounts();
                    accounts.addAll(((GetUserPersonalAccountsResponse) response).getResult().getPersonalAccounts());
                    // The write receives the stored purse accounts together with the new personal
                    // ones.
                    DAL.writeAccounts(accounts);
                }

                // Reached on every path, whether the request succeeded or not, so the callback
                // signals only that the chain has ended.
                if (runAfter != null)
                    runAfter.run();
            }
        });
    }

    /**
     * These getters read DAL storage, not the fields of this object, so their results are not
     * affected by clear().
     */
    public List<Account> getAccounts() {
        return DAL.getAccounts();
    }

    public List<Account> getPurseAccounts() {
        return DAL.getPurseAccounts();
    }

    public List<Account> getNonPurseAccounts() {
        return DAL.getNonPurseAccounts();
    }

    public void clear() {
        LOGIN = null;
        PROFILE = null;
        LATEST_BOOKINGS = null;
        FAVOURITES = null;
    }
}
