package com.ralvirex.premium;

import android.app.Activity;
import android.content.Context;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.ralvirex.premium.taxipro.model.DAL;
import com.ralvirex.premium.taxipro.model.Extensions;
import com.ralvirex.premium.taxipro.model.entities.Address;
import com.ralvirex.premium.taxipro.model.entities.AutoLogin;
import com.ralvirex.premium.taxipro.model.entities.Booking;
import com.ralvirex.premium.taxipro.model.entities.BookingOffer;
import com.ralvirex.premium.taxipro.model.requests.AddCreditCardRequest;
import com.ralvirex.premium.taxipro.model.requests.BaseRequest;
import com.ralvirex.premium.taxipro.model.requests.ConfirmOfferRequest;
import com.ralvirex.premium.taxipro.model.requests.LoginRequest;
import com.ralvirex.premium.taxipro.model.requests.RegisterRequest;
import com.ralvirex.premium.taxipro.model.requests.SearchBestOfferRequest;
import com.ralvirex.premium.taxipro.model.respsonses.BaseResponse;
import com.ralvirex.premium.util.PromotionsTool;
import com.ralvirex.premium.taxipro.model.respsonses.LoginResponse;
import com.ralvirex.premium.taxipro.model.respsonses.SearchBestOfferResponse;

import taxiserver.TaxiServer;

import static org.robolectric.Shadows.shadowOf;

//Drives the app under Robolectric, its host here, as Android would: the back-end stand-in on this machine (the
//address assets/Config.xml names), Google's Directions reaching it through the JVM's proxy settings, the launcher
//activity SplashScreen leading to TaxiPro, and the main looper run until the app's answers have arrived.
public final class AppDriver {

    /**
     * The port the local TaxiServer listens on, which is also the JVM's HTTP proxy port.
     */
    public static final int PORT = 8089;

    private AppDriver() {
    }

    /**
     * The proxy properties are set before the server starts and before any app request, so plain
     * HTTP calls from the JVM reach TaxiServer. They affect http URLs only.
     */
    public static TaxiServer startServer() throws Exception {
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(PORT));
        return TaxiServer.start(PORT);
    }

    //an account on the back end, made through the app's own Register request
    public static void registerUser(String email, String password) {
        // Every user gets the same name and phone. The password goes out both hashed and in clear,
        // and a refusal throws.
        RegisterRequest request = new RegisterRequest();
        request.setEmail(email);
        request.setFullName("Ann Smith");
        request.setPhone("447700900123");
        request.setPassword(Extensions.getMD5String(password));
        request.setClearPassword(password);
        answer(request);
    }

    //what the user did before this start: a request sent with the user's login, through the app's own communicator
    public static BaseResponse sentBefore(String email, String password, BaseRequest request) {
        // LOGIN is set only while this request is sent. The finally block clears it even when the
        // request fails, so the launch that follows starts logged out.
        LoginRequest login = new LoginRequest();
        login.setUsername(email);
        login.setPassword(Extensions.getMD5String(password));
        TaxiProApp.getSession().LOGIN = AppDriver.<LoginResponse>answer(login).getResult().getLogin();
        try {
            return answer(request);
        } finally {
            TaxiProApp.getSession().LOGIN = null;
        }
    }

    //a journey the user booked before (paid in cash, now): the back end keeps its pickup and destination among the
    //user's recents, and a place booked three times as a favourite
    public static void bookedBefore(String email, String password, Address pickup, Address destination) {
        Booking booking = new Booking();
        booking.setPickup(pickup);
        booking.setDropoff(destination);
        SearchBestOfferRequest search = new SearchBestOfferRequest();
        search.setBooking(booking);
        // Each sentBefore logs in again. The offer's price is the amount pre-authorised for the
        // confirmation.
        BookingOffer offer = ((SearchBestOfferResponse) sentBefore(email, password, search)).getResult().getBestOffer().getOffer();
        ConfirmOfferRequest confirm = new ConfirmOfferRequest();
        confirm.setOfferId(offer.getOfferId());
        confirm.setFullName("Ann Smith");
        confirm.setPhone("447700900123");
        confirm.setPreAuthPrice(String.valueOf(offer.getPrice()));
        sentBefore(email, password, confirm);
    }

    //an address as the app keeps it
    public static Address address(String house, String street, String town, double latitude, double longitude) {
        Address a = new Address();
        a.setHouseNumberOrBusinessName(house);
        a.setStreetName(street);
        // address("49", "London Road", "Leeds", ...) gives the street text "London Road, Leeds"
        // and the address text "49 London Road, Leeds".
        a.setStreetText(street + ", " + town);
        a.setAddressText(house + " " + street + ", " + town);
        a.setLatitude(latitude);
        a.setLongitude(longitude);
        a.setValidAddress(true);
        return a;
    }

    //a request of the app's own, sent through its communicator: the back end's answer
    public static BaseResponse send(BaseRequest request) {
        // The array lets the callback hand its value out. A callback given null never ends the
        // wait, which then times out after 15 s.
        final BaseResponse[] answer = new BaseResponse[1];
        TaxiProApp.getCommunicator().makeRequest(request, value -> answer[0] = value);
        waitFor("the answer to " + request.getRequestMethod(), () -> answer[0] != null);
        return answer[0];
    }

    //the same, for a request the back end must accept
    @SuppressWarnings("unchecked")
    public static <T extends BaseResponse> T answer(BaseRequest request) {
        BaseResponse answer = send(request);
        // The cast is unchecked: a wrong T fails only where the caller uses the result.
        if (!answer.isSuccess())
            throw new AssertionError(request.getRequestMethod() + " refused");
        return (T) answer;
    }

    //a card for the user's account, as the app's add-card request carries it
    public static AddCreditCardRequest card(String number) {
        AddCreditCardRequest card = new AddCreditCardRequest();
        card.setCreditCardType("VISA");
        card.setCreditCardNumber(number);
        card.setFirstName("Ann");
        card.setLastName("Smith");
        card.setExpirationMonth(12);
        card.setExpirationYear(2030);
        card.setCVCCode("123");
        return card;
    }

    //the device's position, as its location providers give it
    public static void deviceAt(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The fix is stamped with the current time and delivered through the shadow of the real
        // LocationManager.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
    }

    //The device's geocoder as the host answers it (a test class takes it with @Config(shadows = AppDriver.Geocoding.class)
    //and resets it before each test, as Robolectric resets only its own shadows): Robolectric's ShadowGeocoder keeps its
    //answers on one Geocoder, and the app makes a new one for every look-up
    @Implements(Geocoder.class)
    public static class Geocoding {
        /**
         * The fields are volatile so that a look-up on another thread sees the answers a test has
         * just set.
         */
        private static volatile List<android.location.Address> sAddresses = new ArrayList<>();
        private static volatile String sError;

        //the addresses found from now on
        public static void answer(android.location.Address... addresses) {
            // answer() clears any failure set before. fail() keeps the addresses, which come back
            // only after answer() or reset().
            sAddresses = Arrays.asList(addresses);
            sError = null;
        }

        //from now on every look-up fails with this message, as the device's geocoder does with an IOException
        public static void fail(String message) {
            sError = message;
        }

        @Implementation
        protected static boolean isPresent() {
            // The app finds a geocoder present, so its look-ups reach getFromLocation.
            return true;
        }

        @Implementation
        protected List<android.location.Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            if (sError != null)
                throw new IOException(sError);
            // A copy of the first maxResults addresses, fewer if fewer are set, so the app cannot
            // change sAddresses. Zero gives an empty list, and a negative value makes subList
            // throw.
            return new ArrayList<>(sAddresses.subList(0, Math.min(maxResults, sAddresses.size())));
        }

        //no address found, until a test gives some
        public static void reset() {
            sAddresses = new ArrayList<>();
            sError = null;
        }
    }

    //stored login details, as the app keeps them after a log in, so that the next start logs in by itself
    public static void storeLogin(String email, String password) {
        AutoLogin login = new AutoLogin();
        login.setUserName(email);
        // Hashed as in the login request, which matches what registerUser sent.
        login.setPassword(Extensions.getMD5String(password));
        TaxiProApp.storeLoginDetails(RuntimeEnvironment.getApplication(), login);
    }

    //a user who has logged in before: the app starts logged in
    public static TaxiPro launchLoggedIn(String email, String password) {
        // Register first and store the login second, so the automatic log in at launch finds both
        // the user and the details.
        registerUser(email, password);
        storeLogin(email, password);
        TaxiPro app = launch().get();
        // launch() returns before the automatic log in has finished.
        waitFor("the automatic log in", () -> TaxiProApp.getSession().LOGIN != null);
        return app;
    }

    //a click on the drawer's row of the menu item
    public static void clickDrawerItem(Activity app, int itemId) {
        // Rows are matched by the adapter's item id. The row view comes from getView, because the
        // row may not be laid out yet. An id not in the drawer throws.
        ListView list = (ListView) app.findViewById(R.id.lstNavigation);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItemId(i) == itemId) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, itemId);
                settle();
                return;
            }
        }
        throw new AssertionError("no such item in the drawer");
    }

    //the ids of the drawer's menu items, in their order
    public static List<Integer> drawerItems(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.lstNavigation);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            ids.add(((MenuItem) list.getAdapter().getItem(i)).getItemId());
        return ids;
    }

    //SplashScreen opens TaxiPro from its own thread after half a second, then TaxiPro is built with that intent
    public static ActivityController<TaxiPro> launch() {
        freshProcess();
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        Intent next = null;
        //its thread starts TaxiPro, then finishes: both are waited for
        for (long end = System.currentTimeMillis() + 5000; (next == null || !splash.get().isFinishing()) && System.currentTimeMillis() < end; ) {
            sleep();
            if (next == null)
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (next == null || !splash.get().isFinishing())
            throw new AssertionError("SplashScreen did not open TaxiPro");
        // TaxiPro is built with the splash's own intent, so whatever the splash put in it reaches
        // TaxiPro.
        ActivityController<TaxiPro> app = Robolectric.buildActivity(TaxiPro.class, next).setup();
        settle();
        return app;
    }

    //a run of a freshly installed app in a new process: Robolectric gives each test new app data but keeps the app's
    //statics, so the booking-event poll an earlier test started ends (EventsManager), the promotion it kept is dropped
    //(PromotionsTool) and the databases it opened are let go (DAL), as a new process would have none of them
    private static void freshProcess() {
        // The event poll is stopped before the helpers are dropped, so it cannot reach a database
        // that is being let go.
        TaxiProApp.stopEvents();
        PromotionsTool.PROMO = null;
        try {
            // These are DAL's private static field names. If they are renamed, every launch fails
            // with an AssertionError.
            for (String name : new String[]{"helper", "poiDBHelper"}) {
                Field helper = DAL.class.getDeclaredField(name);
                helper.setAccessible(true);
                helper.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    //runs the main looper, letting animations end and the server's answers arrive, until the condition holds
    public static void waitFor(String what, BooleanSupplier condition) {
        // Up to 15 s of real time. The looper runs before each check, so even a condition that
        // already holds lets the queued work run once. The 20 ms sleep gives the server's threads
        // time to answer.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            settle();
            if (condition.getAsBoolean())
                return;
            sleep();
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    public static void settle() {
        // This advances the main looper's clock by 500 ms and runs the tasks that fall due; no
        // real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    //the main screen's "Pick me up" once the address under the map's centre is found: the booking form opens
    public static void openBookingForm(TaxiPro app) {
        // The button alone is not enough, because it can be enabled while the "looking for
        // address" text still shows.
        waitFor("the pickup address", () -> app.findViewById(R.id.btnPickup).isEnabled()
                && !screenTexts(app).contains(app.getString(R.string.looking_for_address)));
        app.findViewById(R.id.btnPickup).performClick();
        settle();
    }

    //the alert dialog on the screen if it shows that message, else null
    public static AlertDialog dialog(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // contentEquals compares with the CharSequence the shadow gives. A dismissed dialog, or
        // one with another message, gives null.
        return dialog != null && dialog.isShowing() && message.contentEquals(shadowOf(dialog).getMessage()) ? dialog : null;
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is hidden or has zero height is skipped together with all its children.
        if (!view.isShown() || view.getHeight() == 0)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }

    public static List<String> screenTexts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The window has to be laid out, since createBitmap throws on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and a file with the same name is
        // overwritten.
        File file = new File("target/screenshots", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
