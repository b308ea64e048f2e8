package com.ralvirex.premium;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.widget.Toast;

import com.ralvirex.premium.taxipro.model.DAL;
import com.ralvirex.premium.taxipro.model.Extensions;
import com.ralvirex.premium.taxipro.model.ModelLibrary;
import com.ralvirex.premium.taxipro.model.entities.Action;
import com.ralvirex.premium.taxipro.model.entities.AutoLogin;
import com.ralvirex.premium.taxipro.model.entities.BookingComparator;
import com.ralvirex.premium.taxipro.model.entities.BookingDescription;
import com.ralvirex.premium.taxipro.model.entities.BookingEvent;
import com.ralvirex.premium.taxipro.model.entities.CarLocation;
import com.ralvirex.premium.taxipro.model.entities.DistanceComparator;
import com.ralvirex.premium.taxipro.model.entities.Login;
import com.ralvirex.premium.taxipro.model.entities.NewFormatPointOfInterest;
import com.ralvirex.premium.taxipro.model.entities.PushNotificationId;
import com.ralvirex.premium.taxipro.model.requests.BookingListRequest;
import com.ralvirex.premium.taxipro.model.requests.GetRecentsRequest;
import com.ralvirex.premium.taxipro.model.requests.LoginRequest;
import com.ralvirex.premium.taxipro.model.requests.LogoutRequest;
import com.ralvirex.premium.taxipro.model.requests.POICacheRequest;
import com.ralvirex.premium.taxipro.model.requests.RegisterDeviceForNotificationsRequest;
import com.ralvirex.premium.taxipro.model.requests.UnRegisterDeviceForNotificationsRequest;
import com.ralvirex.premium.taxipro.model.respsonses.BaseResponse;
import com.ralvirex.premium.taxipro.model.respsonses.BookingListResponse;
import com.ralvirex.premium.taxipro.model.respsonses.GetRecentsResponse;
import com.ralvirex.premium.taxipro.model.respsonses.LoginResponse;
import com.ralvirex.premium.taxipro.model.respsonses.POICacheResponse;
import com.ralvirex.premium.util.PromotionsTool;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class TaxiProApp extends ModelLibrary {

    /**
     * Page size for the booking-list request made after each login.
     */
    public static final int MAX_NUM_BOOKINGS_TO_FETCH = 3;

    /**
     * Passed to the events manager in startEvents; every booking event is forwarded to the UI.
     */
    public static Action<BookingEvent> handleBookingEvent = new Action<BookingEvent>() {
        @Override
        public void run(BookingEvent b) {
            TaxiPro.handleBookingEvent(b);
        }
    };

    /**
     * Passed to the track manager for the booking being tracked; every location is forwarded to
     * the UI.
     */
    private static Action<CarLocation> handleTrackingEvent = new Action<CarLocation>() {
        @Override
        public void run(CarLocation l) {
            TaxiPro.handleTrackingEvent(l);
        }
    };

    public static void handleLogin(final Context context, final String username, final String password, final boolean autoLogin, final Runnable runAfter) {
        //convert the password to MD5
        String md5 = Extensions.getMD5String(password);

        //handle the user login
        handleLoginWorker(context, username, md5, autoLogin, runAfter);
    }

    public static void handleLogin(final Context context, AutoLogin autoLogin) {
        // The stored password is already an MD5 hash, so it goes to the worker directly instead of
        // through the hashing overload.
        handleLoginWorker(context, autoLogin.getUserName(), autoLogin.getPassword(), true, new Runnable() {
            @Override
            public void run() {
                // runAfter also runs after a failed login, so a null LOGIN is how the failure
                // shows up here.
                if (getSession().LOGIN == null)
                    TaxiPro.forceLogin();
                else
                    PromotionsTool.checkForPromoCode(context);
            }
        });
    }

    private static void handleLoginWorker(final Context context, final String username, final String md5, final boolean autoLogin, final Runnable runAfter) {

        //create the login request
        LoginRequest l = new LoginRequest();

        //clear the accounts
        DAL.clearAccounts();

        //set the username and password
        l.setUsername(username);
        l.setPassword(md5);

        //set the version of the app and some client info
        l.setVersion(getAppVersionName());
        l.setOsVersion(Build.VERSION.RELEASE);
        l.setDeviceVersion(Build.MODEL);

        //make the request
        getCommunicator().makeRequest(l, new Action<BaseResponse>() {
            @Override
            public void run(BaseResponse response) {
                //cast the response
                LoginResponse r = (LoginResponse) response;
                if (r != null && r.isSuccess()) {
                    //delete the login details
                    deleteLoginDetails(context);

                    //save the new details
                    AutoLogin d = new AutoLogin();
                    d.setUserName(username);
                    d.setPassword(md5);
                    storeLoginDetails(context, d);

                    //log the user in
                    Login l = new Login();
                    l.setProfile(r.getResult().getLogin().getProfile());
                    l.setToken(r.getResult().getLogin().getToken());
                    // afterLogin replaces PROFILE with the server profile, so the hash can only be
                    // put on it after this call.
                    afterLogin(l);

                    //store the password
                    getSession().PROFILE.setPassword(md5);

                    //store the accounts
                    getSession().retrieveAccounts();

                    //subscribe to the google cloud messaging stuff
                    registerGoogleCloudMessaging();
                } else {
                    //if we have messages, use them
                    if (r != null
                            && r.getResult().getInfo().getMessages() != null
                            && !r.getResult().getInfo().getMessages().isEmpty()
                            && r.getResult().getInfo().getMessages().get(0).getDetails() != null
                            && !r.getResult().getInfo().getMessages().get(0).getDetails().isEmpty()) {
                        //show the details to the user
                        Toast.makeText(getInstance(), r.getResult().getInfo().getMessages().get(0).getDetails(), Toast.LENGTH_LONG).show();
                    } else {
                        //show a generic error to the user
                        Toast.makeText(getInstance(), R.string.error_server, Toast.LENGTH_LONG).show();
                    }
                }

                //run the code afterwards
                if (runAfter != null)
                    runAfter.run();
            }
        });
    }

    /**
     * Returns false for a different password and throws if no profile is in the session.
     */
    public static boolean checkPassword(String password) {
        //convert the password to MD5
        String md5 = Extensions.getMD5String(password);

        //compare with the password stored in the session
        return md5.equals(getSession().PROFILE.getPassword());
    }

    /**
     * This name comes from a string resource, not from the package info read in
     * getFullAppVersionName.
     */
    public static String getAppVersionName() {
        //return the app version from the resources
        return getInstance().getString(R.string.app_version);
    }

    public static String getFullAppVersionName() {
        // Stays empty when the package cannot be found.
        String version = "";
        try {
            version = getInstance().getPackageManager().getPackageInfo(getInstance().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            //do nothing
        }
        return version;
    }

    public static void afterLogin(Login l) {
        //store the login in our session
        getSession().LOGIN = l;
        // LOGIN and PROFILE are set before events start and bookings and favourites are fetched,
        // so those calls see the logged-in session.
        getSession().PROFILE = l.getProfile();

        //start receiving stream events from the server
        startEvents();

        //get the latest bookings the user has made
        getLatestBookings();

        //get the user's favourite points-of-interest
        getFavourites();

        //inform the UI
        TaxiPro.handleLogin();
    }

    public static void getLatestBookings() {
        getLatestBookings(null);
    }

    public static void getLatestBookings(final Runnable runAfter) {
        //create a book list request
        BookingListRequest b = new BookingListRequest();

        //set parameters so we only get the most recent bookings
        b.setPage(1);
        // Page 1 with this page size asks only for the most recent few bookings.
        b.setPageSize(MAX_NUM_BOOKINGS_TO_FETCH);
        b.setRetrieveOptions(1);

        //make the request and act on the result
        getCommunicator().makeRequest(b, new Action<BaseResponse>() {
            @Override
            public void run(BaseResponse response) {
                if (response != null && response.isSuccess()) {
                    //sort the bookings
                    Collections.sort(((BookingListResponse) response).getResult().getBookings(), new BookingComparator());

                    //store in the session
                    getSession().LATEST_BOOKINGS = ((BookingListResponse) response).getResult().getBookings();

                    //if we have a method to run after
                    if (runAfter != null)
                        TaxiPro.safeAction(runAfter);
                } else {
                    //ensure it is empty
                    getSession().LATEST_BOOKINGS = null;
                }
            }
        });
    }

    public static void getFavourites() {
        getFavourites(null);
    }

    public static void getFavourites(final Runnable runAfter) {
        //create a favourites request
        GetRecentsRequest g = new GetRecentsRequest();

        //set parameters
        g.setVersion(getAppVersionName());

        //make the request and act on the result
        getCommunicator().makeRequest(g, new Action<BaseResponse>() {
            @Override
            public void run(BaseResponse response) {
                if (response != null && response.isSuccess()) {
                    //store in the session
                    getSession().setFAVOURITES(NewFormatPointOfInterest.parseFromOldPOIList(((GetRecentsResponse) response).getResult().getMapMarkers()));
                } else {
                    //ensure it is empty
                    getSession().setFAVOURITES(null);
                }

                //if we have a method to run after
                if (runAfter != null)
                    TaxiPro.safeAction(runAfter);
            }
        });
    }

    /**
     * LATEST_BOOKINGS must be non-null here. Returns null when no fetched booking has the id.
     */
    public static BookingDescription findBooking(int booking_id) {
        for (BookingDescription b : getSession().LATEST_BOOKINGS)
            if (b.getBookingId() == booking_id)
                return b;
        return null;
    }

    public static void startEvents() {
        //start receiving stream events from the server
        getEventsManager().start(handleBookingEvent);
    }

    public static void stopEvents() {
        //stop receiving stream events from the server
        getEventsManager().stop();
    }

    public static void startTracking(int booking_id) {
        //start receiving the location
        getTrackManager().start(booking_id, handleTrackingEvent);
    }

    public static void stopTracking() {
        //stop receiving the location
        getTrackManager().stop();
    }

    public static void logout(final Context context) {
        //stop receiving stream events and location
        stopEvents();
        getTrackManager().stop();

        //show a message
        TaxiPro.showProgressDialog(false);

        //stop receiving notifications
        unregisterForNotifications(new Action<Boolean>() {
            @Override
            public void run(Boolean success) {
                //remove the message
                TaxiPro.dismissProgressDialog();

                //actually logout
                LogoutRequest l = new LogoutRequest();
                // Sent before the session is cleared and with no callback, so its result is never
                // checked.
                getCommunicator().makeRequest(l, null);

                //delete the login details
                deleteLoginDetails(context);

                //clear the accounts
                DAL.writeAccounts(new ArrayList<>());

                //clear the session
                getSession().clear();

                //handle the actual logout process
                TaxiPro.handleLogout();

                //inform the user
                Toast.makeText(getInstance(), R.string.logout_message, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void updatePopularLocations() {
        //get the last update time and the current date / time
        Calendar cal = DAL.getLastPOIUpdate();
        Calendar now = Calendar.getInstance();

        //take away 7 days
        now.add(Calendar.DATE, -7);

        //have we never checked or is it over 7 days ago?
        if (cal == null || cal.before(now))
            doUpdatePopulars();
    }

    private static void doUpdatePopulars() {
        POICacheRequest p = new POICacheRequest();

        // The start date is fixed, so every refresh sends the same request whatever the last
        // update time.
        p.setFromDate("2014-01-01");

        //make the request
        getCommunicator().makeRequest(p, new Action<BaseResponse>() {
            @Override
            public void run(BaseResponse response) {
                // A failed request leaves the stored list as it was.
                if (response != null && response.isSuccess()) {
                    //write the locations
                    DAL.writePopularPOIs(((POICacheResponse) response).getResult().getPoiList());
                }
            }
        });
    }

    /**
     * Returns null when no popular location lies within 50 metres, including when none are local.
     */
    public static NewFormatPointOfInterest getLocalPopularLocation(double latitude, double longitude) {
        //get all of the local populars
        List<NewFormatPointOfInterest> pops = getPopularLocations(latitude, longitude);

        //start the radius at a max of 50 meters and the distance at 51
        float radius = 50f;
        // Starting one metre past the radius lets the first location within 50 m be taken. The
        // strict < keeps the earlier of two equal distances.
        float distance = radius + 1;
        NewFormatPointOfInterest p = null;

        //ensure we have a list
        if (pops != null && pops.size() > 0) {
            //declare a variable for holding the calculated distance
            float[] res = new float[1];

            for (NewFormatPointOfInterest n : pops) {
                //get the distance in meters
                Location.distanceBetween(latitude, longitude, n.getLatitude(), n.getLongitude(), res);

                //is it within the radius and less than the current closest one?
                if (res[0] <= radius && res[0] < distance) {
                    //store it
                    distance = res[0];
                    p = n;
                }
            }
        }

        //return the closest popular location
        return p;
    }

    public static List<NewFormatPointOfInterest> getPopularLocations(double latitude, double longitude) {
        //get the latest popular locations
        List<NewFormatPointOfInterest> all = NewFormatPointOfInterest.parseFromOldPOIList(DAL.getPopularPOIs());

        //create the list
        List<NewFormatPointOfInterest> locals = new ArrayList<>();

        //declare a variable for holding the calculated distance
        float[] res = new float[1];

        //1 mile in metres
        double miles_to_meters = 1609.344;

        //for each location
        for (NewFormatPointOfInterest n : all) {
            //get the distance in meters
            Location.distanceBetween(latitude, longitude, n.getLatitude(), n.getLongitude(), res);

            //get the radius of the location in meters
            double radius = n.getRadius() * miles_to_meters;

            //within the radius?
            if (res[0] <= radius)
                locals.add(n);
        }

        //sort by distance
        Collections.sort(locals, new DistanceComparator(latitude, longitude));

        //return it
        return locals;
    }

    private static void registerGoogleCloudMessaging() {
        //do we have Google services?
        if (TaxiPro.hasGooglePlayServices()) {
            //get the app version code
            getAppVersion();
            int vCode;
            try {
                vCode = getInstance().getPackageManager().getPackageInfo(getInstance().getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                // The catch returns, so vCode is assigned exactly once and can be read inside the
                // worker thread below.
                return;
            }

            //get the registration id
            PushNotificationId p = DAL.pushNotificationGet();

            //registered for this version? unregister it so it gets renewed
            if (p != null && p.getVersion() == vCode) {
                unregisterForNotifications(null);
                p = null;
            }

            //do we need a new one?
            if (p == null || p.getVersion() != vCode) {
                //do this on a new thread
                Thread thr = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //get the Google Cloud Messaging object
                            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(getInstance());

                            //get the registration id
                            String regid = gcm.register("YOUR_GCM_SENDER_ID");

                            //create the PushNotification object
                            PushNotificationId p = new PushNotificationId();
                            p.setRegistrationId(regid);
                            p.setVersion(vCode);

                            //store locally (replace the old one)
                            DAL.pushNotificationUpdate(p);

                            //register with the server
                            registerForNotifications();
                        } catch (IOException ex) {
                            //ignore
                        }
                    }
                });
                thr.start();
            }
        }
    }

    private static int getAppVersion() {
        //declare a version for use
        int version = -1;

        try {
            version = getInstance().getPackageManager().getPackageInfo(getInstance().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            //do nothing
        }

        //return the version
        return version;
    }

    private static void registerForNotifications() {
        //user logged in?
        if (getSession().LOGIN != null) {
            //get the registration id
            PushNotificationId p = DAL.pushNotificationGet();

            //do we have one?
            if (p != null) {
                //create the register request
                RegisterDeviceForNotificationsRequest r = new RegisterDeviceForNotificationsRequest();
                r.setRegistrationId(p.getRegistrationId());

                //make the request
                getCommunicator().makeRequest(r, new Action<BaseResponse>() {
                    @Override
                    public void run(BaseResponse response) {
                        if (response == null)
                            Toast.makeText(getInstance().getApplicationContext(), R.string.error_server, Toast.LENGTH_LONG).show();
                        else if (!response.isSuccess() && response.getResult().getInfo().getMessages() != null && !response.getResult().getInfo().getMessages().isEmpty())
                            Toast.makeText(getInstance().getApplicationContext(), response.getResult().getInfo().getMessages().get(0).getSummary(), Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    private static void unregisterForNotifications(final Action<Boolean> action) {
        //user logged in?
        if (getSession().LOGIN != null) {
            //get the registration id
            PushNotificationId p = DAL.pushNotificationGet();

            //do we have one?
            if (p != null) {
                //create the unregister request
                UnRegisterDeviceForNotificationsRequest r = new UnRegisterDeviceForNotificationsRequest();
                r.setDeviceToken(p.getRegistrationId());

                //make the request
                getCommunicator().makeRequest(r, new Action<BaseResponse>() {
                    @Override
                    public void run(BaseResponse response) {
                        if (action != null)
                            action.run(response != null && response.isSuccess());

                        if (response == null)
                            Toast.makeText(getInstance().getApplicationContext(), R.string.error_server, Toast.LENGTH_LONG).show();
                        else if (!response.isSuccess() && response.getResult().getInfo().getMessages() != null && !response.getResult().getInfo().getMessages().isEmpty())
                            Toast.makeText(getInstance().getApplicationContext(), response.getResult().getInfo().getMessages().get(0).getSummary(), Toast.LENGTH_LONG).show();
                    }
                });
            } else if (action != null)
                action.run(false);
        }
    }
}
