//Stand-in for the taxi company's back end, the TaxiService the app posts to (not available): a small in-memory server on
//the JDK's com.sun.net.httpserver that answers every method the app calls at POST /TaxiService/<Method> with
//{"<Method>Result": {"Info": {...}, "Content": ...}}, Google's Directions web service at /maps/api/directions/json (also as
//absolute-URI requests through the JVM proxy), and a 3-D Secure card check under /3ds/.
//Every answer is computed from the request and the server's own state: users, tokens, cards, accounts, promotions,
//offers, bookings and their events; places come from Places.
//Start-up data:
//- company accounts (identifier / password / name): ACME01 / acme2014 / Acme Logistics Ltd, CITY22 / city2222 / City
//  Council Transport;
//- promotion codes, each valid once per user: WELCOME5 (5.00 off cash or card journeys), CARD10 (10.00 off card journeys);
//- the card 4000000000000002 is enrolled in 3-D Secure, whose page takes the password "password";
//- fleets: the ids given to main / setFleetIds, else the request's agentId and the two after it; the first covers the
//  default city centre (Places.CENTRE_LAT/LNG).
//The dispatch side is not rebuilt: a run or test moves a booking on with advanceBooking(bookingId); sentCode, sentEmails,
//requireThreeDSecure, rating, deviceTokens and selectedSearchItems let it see or steer what a real back end would do out of
//sight (texts, e-mails, the card issuer).
package taxiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class TaxiServer {

    static final String CURRENCY = "GBP";
    static final String THREE_D_SECURE_CARD = "4000000000000002", THREE_D_SECURE_PASSWORD = "password";
    static final String[][] COMPANY_ACCOUNTS = {{"5001", "ACME01", "acme2014", "Acme Logistics Ltd"},
            {"5002", "CITY22", "city2222", "City Council Transport"}};
    static final String[] CURRENT = {"CONFIRMED", "BOOKEDACTIVE", "BOOKEDNOTACTIVE", "DISPATCHED", "VEHICLEARRIVED", "PASSENGERONBOARD"};
    static final String[] FLEET_NAMES = {"Central Cars", "Northside Taxis", "Airport Express"};
    static final String[] DRIVERS = {"John Smith", "Amir Khan", "Maria Lopez", "Tom Evans", "Grace Obi"};
    static final String[] CARS = {"Toyota Prius Silver", "Skoda Octavia Black", "Ford Galaxy Blue", "Mercedes Vito White", "Kia Niro Grey"};

    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();

    static class Fail extends RuntimeException {
        final String code, summary;

        Fail(String code, String summary, String details) {
            super(details);
            this.code = code;
            this.summary = summary;
        }
    }

    static class User {
        String email, firstName, lastName, phone, md5;
        final Set<String> deviceTokens = new LinkedHashSet<>();
        final List<Card> cards = new ArrayList<>();
        final List<Map<String, Object>> accounts = new ArrayList<>();
        final List<Places.Place> recents = new ArrayList<>();
        final Set<Integer> usedPromotions = new LinkedHashSet<>();
    }

    static class Card {
        int id, month, year;
        String number, type, description;
        boolean isDefault, threeD;
    }

    static class Promotion {
        int id;
        String code, description;
        float amount;
        boolean cash, card, account;
    }

    static class Offer {
        int id, passengers, eta;
        User user;
        JsonObject request;
        String payment, vehicle, pricing, preAuth;
        float price, surcharge;
        long pickupTime;
        Card card;
        Map<String, Object> account;
        int fleetId;
        String fleetName, fleetPhone;
        Promotion promotion;
        boolean confirmed;
    }

    static class Booking {
        int id;
        String reference, status, rating, paReq;
        Offer offer;
        long bookedAt;
        double carLat, carLng;
        Float confirmedPrice;
    }

    private HttpServer http;
    private int lastId = 0;
    private final Places places = new Places(this);
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final List<String[]> outbox = new ArrayList<>();
    private final List<String> selections = new ArrayList<>();
    private final List<Promotion> promotions = new ArrayList<>();
    private final Map<Integer, Offer> offers = new HashMap<>();
    private final Map<Integer, Booking> bookings = new LinkedHashMap<>();
    private final List<Map<String, Object>> events = new ArrayList<>();
    //event ids never repeat while the JVM runs: the app keeps for good the ids it has seen (DAL BookingEvents), so a
    //server started after another must not hand them out again
    private static int lastEventId = 0;
    private int[] fleetIds;
    private boolean alwaysThreeD, forceDestination;

    public TaxiServer() {
        promotions.add(promotion(1, "WELCOME5", "5.00 off your journey", 5f, true, true, false));
        promotions.add(promotion(2, "CARD10", "10.00 off a journey paid by card", 10f, false, true, false));
    }

    private static Promotion promotion(int id, String code, String description, float amount, boolean cash, boolean card, boolean account) {
        Promotion p = new Promotion();
        p.id = id;
        p.code = code;
        p.description = description;
        p.amount = amount;
        p.cash = cash;
        p.card = card;
        p.account = account;
        return p;
    }

    public static TaxiServer start(int port) throws IOException {
        TaxiServer s = new TaxiServer();
        s.http = HttpServer.create(new InetSocketAddress(port), 0);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
    }

    //args: optional fleet ids, the first being the app's own
    public static void main(String[] args) throws IOException {
        TaxiServer s = start(8089);
        if (args.length > 0) {
            int[] ids = new int[args.length];
            for (int i = 0; i < args.length; i++)
                ids[i] = Integer.parseInt(args[i]);
            s.setFleetIds(ids);
        }
        System.out.println("TaxiServer listening on port 8089");
    }

    synchronized int nextId() {
        return ++lastId;
    }

    //---- for runs and tests ----

    public synchronized void setFleetIds(int... ids) {
        fleetIds = ids;
    }

    //the validation code last "sent" to a phone number or e-mail address
    public synchronized String sentCode(String phoneOrEmail) {
        return codes.get(phoneOrEmail.toLowerCase(Locale.UK));
    }

    //the e-mails "sent" to an address, each as "subject: body"
    public synchronized List<String> sentEmails(String to) {
        List<String> l = new ArrayList<>();
        for (String[] m : outbox)
            if (m[0].equalsIgnoreCase(to))
                l.add(m[1] + ": " + m[2]);
        return l;
    }

    //makes every card booking ask for 3-D Secure, not only those with an enrolled card
    public synchronized void requireThreeDSecure(boolean always) {
        alwaysThreeD = always;
    }

    //the profiles of the log ins from now on ask a destination of card bookings (ForceDestinationForCreditCard)
    public synchronized void forceDestinationForCards(boolean force) {
        forceDestination = force;
    }

    //a purse account the company keeps for a user (not one the app adds)
    public synchronized void openPurseAccount(String email, int accountId, String name) {
        users.get(email.toLowerCase(Locale.UK)).accounts.add(map("AccountId", accountId, "Name", name, "BookingAccountId", 0,
                "CabExchangeIdentifier", "", "IsPurseAccount", true, "ReferenceId", ""));
    }

    public synchronized String rating(int bookingId) {
        return booking(bookingId).rating;
    }

    public synchronized List<String> deviceTokens(String email) {
        User u = users.get(email.toLowerCase(Locale.UK));
        return u == null ? Collections.<String>emptyList() : new ArrayList<>(u.deviceTokens);
    }

    //each SetSelectedSearchItem as "searchAddressId: selection"
    public synchronized List<String> selectedSearchItems() {
        return new ArrayList<>(selections);
    }

    //the dispatch side: moves a booking to its next status (dispatched, vehicle arrived, passenger on board, completed)
    //and posts the matching booking event; returns the new status
    public synchronized String advanceBooking(int bookingId) {
        Booking b = booking(bookingId);
        Offer o = b.offer;
        switch (b.status) {
            case "CONFIRMED":
            case "BOOKEDACTIVE":
                double[] car = Places.offset(lat(o, "pickUp"), lng(o, "pickUp"), (b.id * 77) % 360, 1500 + (b.id * 137) % 1000);
                b.carLat = car[0];
                b.carLng = car[1];
                event(b, "BookingDispatched", "DISPATCHED", "Your taxi has been dispatched");
                break;
            case "DISPATCHED":
                b.carLat = lat(o, "pickUp");
                b.carLng = lng(o, "pickUp");
                event(b, "VehicleArrived", "VEHICLEARRIVED", "Your taxi is outside");
                break;
            case "VEHICLEARRIVED":
                event(b, "PassengerOnBoard", "PASSENGERONBOARD", "Enjoy your journey");
                break;
            case "PASSENGERONBOARD":
                if (lat(o, "destination") != 0 || lng(o, "destination") != 0) {
                    b.carLat = lat(o, "destination");
                    b.carLng = lng(o, "destination");
                }
                b.confirmedPrice = o.price;
                event(b, "BookingCompleted", "COMPLETED", "Thank you for travelling with " + o.fleetName);
                break;
            default:
                throw new IllegalStateException("Booking " + bookingId + " is " + b.status);
        }
        return b.status;
    }

    //---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/TaxiService/") && ex.getRequestMethod().equals("POST")) {
                String method = path.substring("/TaxiService/".length());
                String host = ex.getRequestHeaders().getFirst("Host");
                reply(ex, 200, "application/json; charset=utf-8", service(method, new String(body, StandardCharsets.UTF_8), host));
            } else if (path.equals("/maps/api/directions/json")) {
                reply(ex, 200, "application/json; charset=UTF-8", GSON.toJson(directions(form(ex.getRequestURI().getRawQuery()))));
            } else if (path.startsWith("/3ds/")) {
                reply(ex, 200, "text/html; charset=utf-8", threeDSecure(ex, path.substring(5), form(new String(body, StandardCharsets.UTF_8))));
            } else {
                reply(ex, 404, "text/plain", "Not found: " + path);
            }
        } catch (RuntimeException e) {
            reply(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    //a text "303 <url>" is sent as a redirect to that url
    private static void reply(HttpExchange ex, int status, String type, String text) throws IOException {
        if (text.startsWith("303 "))
            ex.getResponseHeaders().set("Location", text.substring(4));
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(text.startsWith("303 ") ? 303 : status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        ex.close();
    }

    private static Map<String, String> form(String query) {
        Map<String, String> m = new HashMap<>();
        if (query != null)
            for (String pair : query.split("&"))
                if (!pair.isEmpty()) {
                    int eq = pair.indexOf('=');
                    m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
        return m;
    }

    synchronized String service(String method, String body, String host) {
        Map<String, Object> info = map("Status", "SUCCESS", "Messages", new ArrayList<>());
        Map<String, Object> result = map("Info", info);
        try {
            JsonElement json = JsonParser.parseString(body.isEmpty() ? "{}" : body);
            if (!json.isJsonObject())
                throw new Fail("BADREQUEST", "Bad request", "The request is not a JSON object");
            Object content = call(method, json.getAsJsonObject(), host == null ? "localhost:8089" : host);
            if (content != null)
                result.put("Content", content);
        } catch (Fail f) {
            info.put("Status", "FAILED");
            info.put("Messages", Collections.singletonList(map("Code", f.code, "Summary", f.summary, "Details", f.getMessage())));
        } catch (RuntimeException e) {
            info.put("Status", "FAILED");
            info.put("Messages", Collections.singletonList(map("Code", "BADREQUEST", "Summary", "Bad request", "Details", String.valueOf(e.getMessage()))));
        }
        return GSON.toJson(map(method + "Result", result));
    }

    private Object call(String method, JsonObject rq, String host) {
        switch (method) {
            case "Register":
                return register(rq);
            case "Login":
                return login(rq);
            case "SendPasswordEmail":
                return forgotPassword(rq);
            case "ValidatePhoneNumber":
                return validatePhone(rq);
            case "ValidateEmailAddress":
                return validateEmail(rq);
            case "GetMapMarkers":
                return mapMarkers(rq);
            case "GetNearestMapMarkers":
                return pois(places.nearest(num(rq, "latitude"), num(rq, "longitude"), Math.max(1, (int) num(rq, "maximum"))), null);
            case "GetAddressesListByQuery":
                return pois(places.search(required(rq, "query"), num(rq, "latitude"), num(rq, "longitude"), num(rq, "radius")), null);
            case "GetPoiCacheOperations":
                return pois(places.popular(date(required(rq, "fromDate"), "yyyy-MM-dd")), "ADD");
            case "SetSelectedSearchItem":
                return selectSearchItem(rq);
            case "GetCabXOperatorCoverage":
                return coverage(rq);
            default:
                return userCall(method, rq, me(rq), host);
        }
    }

    private Object userCall(String method, JsonObject rq, User u, String host) {
        switch (method) {
            case "Logout":
                tokens.remove(str(rq, "token"));
                return null;
            case "SaveProfile":
                return saveProfile(rq, u);
            case "RegisterDeviceForNotifications":
                u.deviceTokens.add(required(rq, "deviceToken"));
                return null;
            case "UnRegisterDeviceForNotifications":
                u.deviceTokens.remove(required(rq, "deviceToken"));
                return null;
            case "DeleteRecent":
                if (!u.recents.removeIf(p -> p.id == (int) num(rq, "recentId")))
                    throw new Fail("NOTFOUND", "Not found", "There is no such recent place");
                return (int) num(rq, "recentId");
            case "SaveCreditCardUsingTransaction":
                return addCard(rq, u);
            case "GetCreditCards":
                List<Object> cards = new ArrayList<>();
                for (Card c : u.cards)
                    cards.add(card(c));
                return cards;
            case "GetDefaultCreditCard":
                for (Card c : u.cards)
                    if (c.isDefault)
                        return card(c);
                return null;
            case "SetDefaultCreditCard":
                Card chosen = card(u, (int) num(rq, "creditCardId"));
                for (Card c : u.cards)
                    c.isDefault = c == chosen;
                return null;
            case "InvalidateCreditCard":
                Card gone = card(u, (int) num(rq, "creditCardId"));
                u.cards.remove(gone);
                if (gone.isDefault && !u.cards.isEmpty())
                    u.cards.get(0).isDefault = true;
                return gone.id;
            case "ValidateNonPurseBookingAccount":
                return companyAccount(required(rq, "identifier"), required(rq, "password"))[3];
            case "SaveNonPurseBookingAccount":
                return saveAccount(rq, u);
            case "GetBookingAccounts":
            case "GetNonPurseBookingAccounts":
                return u.accounts;
            case "DeleteNonPurseBookingAccount":
                Map<String, Object> a = account(u, (int) num(rq, "bookingAccountId"), null);
                u.accounts.remove(a);
                return a.get("BookingAccountId");
            case "GetPromotionsForUser":
                List<Object> available = new ArrayList<>();
                for (Promotion p : promotions)
                    if (!u.usedPromotions.contains(p.id))
                        available.add(promotion(p, null, null));
                return available;
            case "VerifyPromotionsForUser":
                List<Object> checked = new ArrayList<>();
                for (JsonElement e : array(rq, "promotions")) {
                    JsonObject p = e.getAsJsonObject();
                    Promotion found = promotionById((int) num(p, "PromotionId"));
                    checked.add(promotion(found, str(p, "PromotionDetails"), promotionProblem(u, found, str(p, "PromotionDetails"), null)));
                }
                return checked;
            case "SearchBestOffer":
                return searchBestOffer(rq, u);
            case "ConfirmOffer":
                return confirmOffer(rq, u, host);
            case "GetBookingsList":
                return bookingsList(rq, u);
            case "GetBooking":
                return booking(mine(u, (int) num(rq, "bookingId")));
            case "CancelBooking":
                return cancel(mine(u, (int) num(rq, "bookingId")));
            case "GetBookingEventsForUser":
                long from = date(required(rq, "fromDateTime"), "yyyy-MM-dd HH:mm:ss");
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> e : events)
                    if (bookings.get(e.get("BookingId")).offer.user == u && (Long) e.get("at") >= from) {
                        Map<String, Object> copy = new LinkedHashMap<>(e);
                        copy.remove("at");
                        list.add(copy);
                    }
                return list;
            case "GetCarDetails":
                return carDetails(mine(u, (int) num(rq, "bookingId")));
            case "GetCarLocation":
                Map<String, Object> details = carDetails(mine(u, (int) num(rq, "bookingId")));
                return map("Distance", details.get("Distance"), "EtaSeconds", details.get("EtaSeconds"),
                        "LocationLatitude", details.get("LocationLatitude"), "LocationLongitude", details.get("LocationLongitude"),
                        "LocationDateTime", details.get("LocationDateTime"));
            case "RateJourney":
                Booking rated = mine(u, (int) num(rq, "bookingId"));
                if (!rated.status.equals("COMPLETED") || !required(rq, "rating").matches("(One|Two|Three|Four|Five)Star"))
                    throw new Fail("BADREQUEST", "Rating not saved", "Only a completed journey can be rated, with one to five stars");
                rated.rating = str(rq, "rating");
                return null;
            case "SendEmailReceipt":
                Booking paid = mine(u, (int) num(rq, "bookingId"));
                if (!paid.status.equals("COMPLETED") || paid.offer.card == null)
                    throw new Fail("NORECEIPT", "A receipt is only sent for a completed journey paid by card", "No receipt for this booking");
                outbox.add(new String[]{u.email, "Receipt for booking " + paid.reference,
                        String.format(Locale.UK, "%s %.2f paid by card %s", CURRENCY, paid.confirmedPrice + paid.offer.surcharge - discount(paid.offer), paid.offer.card.number)});
                return null;
            default:
                throw new Fail("UNKNOWNMETHOD", "Unknown method", "The server has no method " + method);
        }
    }

    //---- users ----

    private User me(JsonObject rq) {
        User u = tokens.get(str(rq, "token"));
        if (u == null)
            throw new Fail("NOTLOGGEDIN", "Not logged in", "Please log in again");
        return u;
    }

    private Map<String, Object> register(JsonObject rq) {
        String email = required(rq, "email").toLowerCase(Locale.UK);
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            throw new Fail("BADEMAIL", "Registration failed", "The e-mail address is not valid");
        if (users.containsKey(email))
            throw new Fail("EMAILEXISTS", "Registration failed", "An account already exists for " + email);
        if (!md5(required(rq, "clearPassword")).equals(required(rq, "password")))
            throw new Fail("BADREQUEST", "Registration failed", "The password does not match its MD5");
        User u = new User();
        u.email = email;
        u.phone = required(rq, "phone");
        u.md5 = str(rq, "password");
        setNames(u, required(rq, "fullName"));
        users.put(email, u);
        return login(u);
    }

    private Map<String, Object> login(JsonObject rq) {
        User u = users.get(required(rq, "username").toLowerCase(Locale.UK));
        if (u == null || !u.md5.equalsIgnoreCase(required(rq, "password")))
            throw new Fail("LOGINFAILED", "Login failed", "The e-mail address or password is incorrect");
        return login(u);
    }

    private Map<String, Object> login(User u) {
        String token = String.format("%032x", new BigInteger(128, RANDOM));
        tokens.put(token, u);
        return map("Token", token, "Profile", map("Username", u.email, "FirstName", u.firstName, "LastName", u.lastName,
                "FullName", (u.firstName + " " + u.lastName).trim(), "Phone", u.phone, "Email", u.email,
                "CanPayCash", true, "CanPayCreditCard", true, "ForceDestinationForCreditCard", forceDestination));
    }

    private static void setNames(User u, String fullName) {
        String name = fullName.trim();
        int space = name.indexOf(' ');
        u.firstName = space < 0 ? name : name.substring(0, space);
        u.lastName = space < 0 ? "" : name.substring(space + 1).trim();
    }

    private Object saveProfile(JsonObject rq, User u) {
        if (str(rq, "password") != null && !str(rq, "password").isEmpty()) {
            if (!md5(required(rq, "clearPassword")).equals(str(rq, "password")))
                throw new Fail("BADREQUEST", "Profile not saved", "The password does not match its MD5");
            u.md5 = str(rq, "password");
        }
        setNames(u, required(rq, "fullName"));
        return null;
    }

    private Object forgotPassword(JsonObject rq) {
        User u = users.get(required(rq, "email").toLowerCase(Locale.UK));
        if (u == null)
            throw new Fail("UNKNOWNEMAIL", "Unknown e-mail address", "There is no account for " + str(rq, "email"));
        outbox.add(new String[]{u.email, "Your password", "Follow the link in this e-mail to set a new password"});
        return null;
    }

    //the app makes the code; the server texts it to the phone
    private Object validatePhone(JsonObject rq) {
        String phone = required(rq, "phoneNumber"), code = required(rq, "validationCode");
        if (!code.matches("\\d{4}"))
            throw new Fail("BADREQUEST", "Bad request", "The validation code must be four digits");
        boolean valid = phone.replaceAll("[\\s()+#-]", "").matches("\\d{10,15}");
        if (valid)
            codes.put(phone.toLowerCase(Locale.UK), code);
        return valid;
    }

    //e-mails the code already texted to the phone, if it is that code
    private Object validateEmail(JsonObject rq) {
        String email = required(rq, "emailAddress").toLowerCase(Locale.UK), code = required(rq, "validationCode");
        if (!code.equals(codes.get(required(rq, "phoneNumber").toLowerCase(Locale.UK))))
            throw new Fail("BADCODE", "Validation failed", "The validation code was not sent to " + str(rq, "phoneNumber"));
        codes.put(email, code);
        outbox.add(new String[]{email, "Your validation code", code});
        return null;
    }

    //---- places ----

    private Object mapMarkers(JsonObject rq) {
        double lat = num(rq, "latitude"), lng = num(rq, "longitude");
        List<Object> l = new ArrayList<>();
        for (String type : required(rq, "type").split(",\\s*")) {
            if (type.equals("POI_TAXIS")) {
                l.addAll(places.taxis(lat, lng));
            } else if (type.equals("POI_FAVOURITES") || type.startsWith("POI_RECENT")) {
                for (Places.Place p : me(rq).recents)
                    if (type.equals(p.uses >= 3 ? "POI_FAVOURITES" : "POI_RECENT") || type.equals("POI_RECENT_PICKUPS") && p.type.equals("pickUp")
                            || type.equals("POI_RECENT_DESTINATIONS") && p.type.equals("destination"))
                        l.add(poi(p, p.uses >= 3 ? "POI_FAVOURITES" : "POI_RECENT", null));
            } else {
                l.addAll(pois(places.ofType(lat, lng, type), null));
            }
        }
        return l;
    }

    private List<Object> pois(List<Places.Place> list, String operation) {
        List<Object> l = new ArrayList<>();
        for (Places.Place p : list)
            l.add(poi(p, p.type, operation));
        return l;
    }

    private static Map<String, Object> poi(Places.Place p, String type, String operation) {
        String icon = type.replaceFirst("^POI_", "").toLowerCase(Locale.UK) + ".png";
        return map("PointOfInterestId", String.valueOf(p.id), "SearchAddressId", p.id, "AddressId", p.addressId,
                "Type", type, "Title", p.title, "Text", p.addressText, "HouseOrBusiness", p.house, "StreetText", p.streetText,
                "StreetName", p.streetName, "FullStreetName", p.streetName, "AddressText", p.addressText,
                "Latitude", p.lat, "Longitude", p.lng, "ListIcon", icon, "DetailsIcon", icon, "MapIcon", icon, "Radius", 1,
                "FavouriteId", type.equals("POI_FAVOURITES") ? String.valueOf(p.id) : "0", "Operation", operation);
    }

    //a chosen search result counts towards the popular places; a chosen recent is only noted
    private Object selectSearchItem(JsonObject rq) {
        int id = (int) num(rq, "searchAddressId");
        Places.Place p = places.byId.get(id);
        if (p != null)
            p.uses++;
        else if (!tokens.containsKey(str(rq, "token")) || !me(rq).recents.stream().anyMatch(r -> r.id == id))
            throw new Fail("NOTFOUND", "Not found", "There is no such search result");
        selections.add(id + ": " + str(rq, "selection"));
        return null;
    }

    //fleet ids: those set, else the request's agent and the two after it
    private int[] fleets(JsonObject rq) {
        int agent = (int) num(rq, "agentId");
        return fleetIds != null ? fleetIds : new int[]{agent, agent + 1, agent + 2};
    }

    private static double[] fleetCentre(int i) {
        return new double[]{Places.CENTRE_LAT + (i == 0 ? 0 : i == 1 ? 0.25 : -0.2), Places.CENTRE_LNG + (i == 2 ? 0.3 : 0)};
    }

    private Object coverage(JsonObject rq) {
        int[] ids = fleets(rq);
        List<Object> l = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            double[] c = fleetCentre(i);
            l.add(map("Id", ids[i], "Centre", map("Latitude", c[0], "Longitude", c[1]), "Radius", i == 0 ? 40000 : 30000));
        }
        return l;
    }

    //---- cards, accounts, promotions ----

    private Object addCard(JsonObject rq, User u) {
        String number = required(rq, "creditCardNumber").replaceAll("[\\s-]", "");
        if (!number.matches("\\d{12,19}") || !luhn(number))
            throw new Fail("BADCARD", "Card not added", "The card number is not valid");
        int month = (int) num(rq, "expirationMonth"), year = (int) num(rq, "expirationYear");
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        if (month < 1 || month > 12 || year * 12 + month < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1)
            throw new Fail("CARDEXPIRED", "Card not added", "The card has expired or its expiry date is not valid");
        if (!required(rq, "cvcCode").matches("\\d{3,4}"))
            throw new Fail("BADCVC", "Card not added", "The security code is not valid");
        Card c = new Card();
        c.id = nextId();
        c.number = "X".repeat(number.length() - 4) + number.substring(number.length() - 4);
        c.type = required(rq, "creditCardType");
        c.description = str(rq, "description");
        c.month = month;
        c.year = year;
        c.threeD = number.equals(THREE_D_SECURE_CARD);
        c.isDefault = u.cards.isEmpty();
        u.cards.add(c);
        return c.id;
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 0 ? d : d * 2 > 9 ? d * 2 - 9 : d * 2;
        }
        return sum % 10 == 0;
    }

    private static boolean valid(Card c) {
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        return c.year * 12 + c.month >= now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
    }

    private static Map<String, Object> card(Card c) {
        return map("Id", c.id, "Number", c.number, "CreditCardType", c.type, "Description", c.description,
                "IsValid", valid(c), "IsForIPhone", c.isDefault);
    }

    private static Card card(User u, int id) {
        for (Card c : u.cards)
            if (c.id == id)
                return c;
        throw new Fail("UNKNOWNCARD", "Unknown card", "There is no such card on your account");
    }

    private static String[] companyAccount(String identifier, String password) {
        for (String[] a : COMPANY_ACCOUNTS)
            if (a[1].equalsIgnoreCase(identifier) && a[2].equals(password))
                return a;
        throw new Fail("BADACCOUNT", "Account not valid", "The account identifier or password is incorrect");
    }

    private Object saveAccount(JsonObject rq, User u) {
        String[] company = companyAccount(required(rq, "cabExchangeIdentifier"), required(rq, "password"));
        for (Map<String, Object> a : u.accounts)
            if (a.get("CabExchangeIdentifier").equals(company[1]))
                return a.get("BookingAccountId");
        int id = nextId();
        String name = str(rq, "accountName") == null ? company[3] : str(rq, "accountName");
        u.accounts.add(map("AccountId", Integer.parseInt(company[0]), "Name", name, "BookingAccountId", id,
                "CabExchangeIdentifier", company[1], "IsPurseAccount", false, "ReferenceId", company[1]));
        return id;
    }

    private static Map<String, Object> account(User u, int bookingAccountId, String accountId) {
        for (Map<String, Object> a : u.accounts)
            if (a.get("BookingAccountId").equals(bookingAccountId) || String.valueOf(a.get("AccountId")).equals(accountId))
                return a;
        throw new Fail("UNKNOWNACCOUNT", "Unknown account", "There is no such account on your profile");
    }

    private Promotion promotionById(int id) {
        for (Promotion p : promotions)
            if (p.id == id)
                return p;
        return null;
    }

    //why a code does not apply to this user and payment ("" when it does)
    private static String promotionProblem(User u, Promotion p, String code, String payment) {
        if (p == null || code == null || !p.code.equalsIgnoreCase(code.trim()))
            return "The promotion code is not valid";
        if (u.usedPromotions.contains(p.id))
            return "You have already used this promotion code";
        if (payment != null && !(payment.equals("Cash") ? p.cash : payment.equals("Account") ? p.card : payment.equals("InvoicedAccount") ? p.account : p.cash && p.card))
            return "The promotion code is not valid for this way of paying";
        return "";
    }

    private static Map<String, Object> promotion(Promotion p, String code, String reason) {
        if (p == null)
            return map("PromotionId", 0, "PromotionDetails", code, "Reason", reason);
        return map("PromotionId", p.id, "PromotionDetailId", 100 + p.id, "Description", p.description, "AmountToDeduct", p.amount,
                "IsForCashBookings", p.cash, "IsForCreditCardBookings", p.card, "IsForAccountBookings", p.account,
                "PromotionType", "FIXEDAMOUNT", "PromotionRule", "ONCEPERUSER", "VendorId", 0, "PromotionDetails", code, "Reason", reason);
    }

    //the promotion the request asks for, checked against the user and payment; null when none is asked
    private Map<String, Object> askedPromotion(JsonObject rq, User u, Offer o) {
        JsonArray asked = array(rq, "promotionsDetails");
        o.promotion = null;
        if (asked.size() == 0)
            return null;
        JsonObject p = asked.get(0).getAsJsonObject();
        Promotion found = promotionById((int) num(p, "PromotionId"));
        String reason = promotionProblem(u, found, str(p, "PromotionDetails"), o.payment);
        o.promotion = reason.isEmpty() ? found : null;
        return promotion(found, str(p, "PromotionDetails"), reason);
    }

    private static float discount(Offer o) {
        return o.promotion == null ? 0f : Math.min(o.promotion.amount, o.price + o.surcharge);
    }

    //---- offers and bookings ----

    private Object searchBestOffer(JsonObject rq, User u) {
        Offer o = new Offer();
        o.id = nextId();
        o.user = u;
        o.request = rq;
        o.payment = str(rq, "paymentType") == null ? "Cash" : str(rq, "paymentType");
        o.vehicle = str(rq, "vehicleType") == null ? "Any" : str(rq, "vehicleType");
        o.passengers = Math.max(1, (int) num(rq, "numberOfPax"));
        double lat = lat(o, "pickUp"), lng = lng(o, "pickUp");
        if (lat == 0 && lng == 0)
            throw new Fail("NOPICKUP", "No pickup", "Please choose a pickup address");
        o.pickupTime = str(rq, "pickUpDate") == null ? System.currentTimeMillis() : date(str(rq, "pickUpDate"), "yyyy-MM-dd HH:mm:ss.SSSZ");

        String failure = "";
        int seats = o.vehicle.equals("Coach") ? 16 : o.vehicle.equals("MPV") ? 6 : o.vehicle.equals("Any") ? 8 : 4;
        if (o.passengers > seats)
            failure = "No " + o.vehicle + " vehicle takes " + o.passengers + " passengers";
        if (o.payment.equals("Account")) {
            o.card = card(u, (int) num(rq, "creditCardId"));
            if (!valid(o.card))
                failure = "The card " + o.card.number + " has expired";
        } else if (o.payment.equals("InvoicedAccount")) {
            o.account = account(u, (int) num(rq, "bookingAccountId"), str(rq, "accountId"));
        }

        //the nearest fleet covering the pickup takes it
        int[] ids = fleets(rq);
        int best = 0;
        for (int i = 1; i < ids.length; i++)
            if (Places.distance(lat, lng, fleetCentre(i)[0], fleetCentre(i)[1]) < Places.distance(lat, lng, fleetCentre(best)[0], fleetCentre(best)[1]))
                best = i;
        o.fleetId = ids[best];
        o.fleetName = FLEET_NAMES[best % FLEET_NAMES.length];
        o.fleetPhone = String.format("0800 %06d", ids[best] % 1000000);

        //fare from the straight-line distance, by vehicle; a night surcharge by the local pickup hour
        double dLat = lat(o, "destination"), dLng = lng(o, "destination");
        boolean toPlace = dLat != 0 || dLng != 0;
        double km = toPlace ? Places.distance(lat, lng, dLat, dLng) / 1000 : 0;
        double factor = o.vehicle.equals("Coach") ? 2 : o.vehicle.equals("MPV") ? 1.5 : 1;
        o.price = Math.round(Math.max(5, 3 + 2 * km) * factor * 10) / 10f;
        o.pricing = toPlace ? "fixed" : "estimated";
        String local = str(rq, "localPickupDate") != null ? str(rq, "localPickupDate") : str(rq, "pickUpDate");
        int hour = local != null && local.length() >= 13 ? Integer.parseInt(local.substring(11, 13)) : 12;
        o.surcharge = hour >= 22 || hour < 6 ? 2f : 0f;
        o.preAuth = o.payment.equals("Account") ? String.format(Locale.UK, "%.2f", Math.ceil((o.price + o.surcharge) * 1.2)) : null;
        o.eta = (Integer) places.taxis(lat, lng).get(0).get("AverageEta");
        Map<String, Object> promo = askedPromotion(rq, u, o);
        if (failure.isEmpty())
            offers.put(o.id, o);

        Map<String, Object> m = offer(o, failure);
        if (promo != null)
            m.put("Promotions", Collections.singletonList(promo));
        return m;
    }

    private Map<String, Object> offer(Offer o, String failure) {
        boolean available = failure.isEmpty();
        return map("OfferId", available ? o.id : 0, "SearchId", o.id, "IsAvailable", available ? "YES" : "NO", "IsChanged", "NO",
                "FailureCode", available ? "" : "NOOFFER", "FailureReason", failure, "Price", o.price, "PreviousPrice", o.price,
                "Surcharge", o.surcharge, "Currency", CURRENCY, "PricingMethod", o.pricing, "PreAuthPrice", o.preAuth,
                "EtaSeconds", o.eta, "EtaInSeconds", o.eta, "CabExchangeVendorId", o.fleetId, "VendorName", o.fleetName,
                "VendorPhone", o.fleetPhone, "AllowCabXBookings", true);
    }

    private Object confirmOffer(JsonObject rq, User u, String host) {
        Offer o = offers.get((int) num(rq, "offerId"));
        if (o == null || o.user != u || o.confirmed)
            throw new Fail("OFFEREXPIRED", "Offer expired", "This offer is no longer available, please search again");
        if (o.card != null && (str(rq, "creditCardId") == null || (int) num(rq, "creditCardId") != o.card.id))
            throw new Fail("BADREQUEST", "Booking not made", "The card does not match the offer");
        Map<String, Object> promo = askedPromotion(rq, u, o);
        o.confirmed = true;
        if (o.promotion != null)
            u.usedPromotions.add(o.promotion.id);

        Booking b = new Booking();
        b.id = nextId();
        b.offer = o;
        b.reference = String.format("%06d", o.id);
        b.bookedAt = System.currentTimeMillis();
        b.status = "CONFIRMED";
        bookings.put(b.id, b);
        addRecent(u, o, "pickUp");
        if (lat(o, "destination") != 0 || lng(o, "destination") != 0)
            addRecent(u, o, "destination");

        Map<String, Object> m = offer(o, "");
        m.put("BookingId", b.id);
        m.put("BookingReference", b.reference);
        m.put("JobNumber", String.valueOf(b.id));
        if (o.card != null && (o.card.threeD || alwaysThreeD)) {
            b.status = "BOOKEDNOTACTIVE";
            b.paReq = String.format("%032x", new BigInteger(128, RANDOM));
            m.put("SagePayThreeDAuthResult", map("PaReq", b.paReq, "AcsUrl", "http://" + host + "/3ds/acs",
                    "ThreeDSecurePostPage", "http://" + host + "/3ds/post"));
        }
        if (promo != null)
            m.put("Promotions", Collections.singletonList(promo));
        return m;
    }

    //a confirmed booking's pickup or destination joins the user's recents; one used three times becomes a favourite
    private void addRecent(User u, Offer o, String end) {
        JsonObject rq = o.request;
        double lat = lat(o, end), lng = lng(o, end);
        String text = str(rq, end + "AddressText") != null ? str(rq, end + "AddressText") : str(rq, end + "Address");
        for (Places.Place p : u.recents)
            if (String.valueOf(p.addressText).equalsIgnoreCase(String.valueOf(text)) && Places.distance(lat, lng, p.lat, p.lng) < 30) {
                p.uses++;
                return;
            }
        Places.Place p = new Places.Place();
        p.id = nextId();
        p.type = end;
        p.uses = 1;
        p.lat = lat;
        p.lng = lng;
        p.addressText = text;
        p.title = text;
        p.house = str(rq, end + "HouseOrBusiness");
        p.streetText = str(rq, end + "StreetText");
        p.streetName = str(rq, end + "StreetName");
        p.addressId = str(rq, end + "AddressId");
        u.recents.add(0, p);
    }

    private Object bookingsList(JsonObject rq, User u) {
        int option = (int) num(rq, "retrieveOptions"), page = Math.max(1, (int) num(rq, "page")), size = Math.max(1, (int) num(rq, "pageSize"));
        List<Booking> mine = new ArrayList<>();
        for (Booking b : bookings.values())
            if (b.offer.user == u && (option == 1 && current(b) || option == 2 && !current(b) || option != 1 && option != 2))
                mine.add(0, b);
        List<Object> l = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++)
            l.add(booking(mine.get(i)));
        return l;
    }

    private static boolean current(Booking b) {
        for (String s : CURRENT)
            if (s.equals(b.status))
                return true;
        return false;
    }

    private Map<String, Object> booking(Booking b) {
        Offer o = b.offer;
        JsonObject rq = o.request;
        String to = str(rq, "destinationAddress");
        return map("BookingId", b.id, "BookingReference", b.reference, "JobNumber", String.valueOf(b.id),
                "utcBookingDate", utc(b.bookedAt), "utcPickUpTime", utc(o.pickupTime), "Status", b.status, "StatusLabel", label(b.status),
                "FromAddress", str(rq, "pickUpAddress") != null ? str(rq, "pickUpAddress") : str(rq, "pickUpAddressText"),
                "FromLatitude", lat(o, "pickUp"), "FromLongitude", lng(o, "pickUp"),
                "ToAddress", to == null ? "" : to, "ToLatitude", lat(o, "destination"), "ToLongitude", lng(o, "destination"),
                "Passengers", String.valueOf(o.passengers), "VehicleType", o.vehicle, "Price", o.price, "Surcharge", o.surcharge,
                "Currency", CURRENCY, "PricingMethod", o.pricing, "ConfirmedPrice", b.confirmedPrice, "EtaSeconds", o.eta,
                "CreditCardNo", o.card == null ? "" : o.card.number, "PaidWithCreditCard", o.card != null && b.status.equals("COMPLETED"),
                "TotalPromotionsAmount", discount(o), "CabExchangeVendorId", String.valueOf(o.fleetId),
                "VendorName", o.fleetName, "VendorPhone", o.fleetPhone);
    }

    private Object cancel(Booking b) {
        if (!current(b) || b.status.equals("PASSENGERONBOARD"))
            throw new Fail("CANNOTCANCEL", "Booking not cancelled", "This booking can no longer be cancelled");
        if (b.offer.promotion != null)
            b.offer.user.usedPromotions.remove(b.offer.promotion.id);
        event(b, "BookingCancelled", "CANCELLED", "Your booking has been cancelled");
        return null;
    }

    private Booking booking(int id) {
        Booking b = bookings.get(id);
        if (b == null)
            throw new IllegalArgumentException("No booking " + id);
        return b;
    }

    private Booking mine(User u, int id) {
        Booking b = bookings.get(id);
        if (b == null || b.offer.user != u)
            throw new Fail("UNKNOWNBOOKING", "Unknown booking", "There is no such booking on your account");
        return b;
    }

    private void event(Booking b, String type, String status, String message) {
        b.status = status;
        Map<String, Object> e = map("BookingEventId", ++lastEventId, "BookingId", b.id, "BookingReference", b.reference,
                "JobNumber", String.valueOf(b.id), "EventType", type, "Status", status, "StatusLabel", label(status),
                "EventMessage", message, "DateTimeReceived", utc(System.currentTimeMillis()),
                "BookingConfirmedAmount", b.confirmedPrice, "BookingConfirmedCurrency", CURRENCY,
                "PaidWithCreditCard", b.offer.card != null && status.equals("COMPLETED"), "at", System.currentTimeMillis() / 1000 * 1000);
        events.add(e);
    }

    private static String label(String status) {
        switch (status) {
            case "BOOKEDNOTACTIVE":
                return "Awaiting card authentication";
            case "VEHICLEARRIVED":
                return "Vehicle arrived";
            case "PASSENGERONBOARD":
                return "Passenger on board";
            default:
                return status.charAt(0) + status.substring(1).toLowerCase(Locale.UK);
        }
    }

    //the car drives up to 400 m nearer its goal on every call: the pickup, then the destination once the passenger is on board
    private Map<String, Object> carDetails(Booking b) {
        if (!b.status.equals("DISPATCHED") && !b.status.equals("VEHICLEARRIVED") && !b.status.equals("PASSENGERONBOARD"))
            throw new Fail("NOCAR", "No car yet", "No car has been dispatched for this booking");
        Offer o = b.offer;
        boolean onBoard = b.status.equals("PASSENGERONBOARD") && (lat(o, "destination") != 0 || lng(o, "destination") != 0);
        double goalLat = onBoard ? lat(o, "destination") : lat(o, "pickUp"), goalLng = onBoard ? lng(o, "destination") : lng(o, "pickUp");
        double left = Places.distance(b.carLat, b.carLng, goalLat, goalLng);
        if (!b.status.equals("VEHICLEARRIVED") && left > 0) {
            double step = Math.min(1, 400 / left);
            b.carLat += (goalLat - b.carLat) * step;
            b.carLng += (goalLng - b.carLng) * step;
            left = Places.distance(b.carLat, b.carLng, goalLat, goalLng);
        }
        int n = b.id % DRIVERS.length;
        String[] driver = DRIVERS[n].split(" "), car = CARS[n].split(" ");
        return map("BookingId", b.id, "BookingReference", b.reference, "CarDetailsId", 100 + n, "Distance", left / 1000,
                "EtaSeconds", b.status.equals("VEHICLEARRIVED") ? 0 : Places.eta(left), "LocationDateTime", utc(System.currentTimeMillis()),
                "LocationLatitude", b.carLat, "LocationLongitude", b.carLng, "VehicleCallSign", String.valueOf(101 + n),
                "VehicleMake", car[0], "VehicleModel", car[1], "VehicleColour", car[2], "VehicleRegistrationNumber", String.format("TX%02d CAB", 10 + n),
                "TaxiLicenceNumber", String.valueOf(4000 + n), "DriverForename", driver[0], "DriverSurname", driver[1],
                "DriverTelephoneNumber", String.format("07700 9000%02d", n), "AuthorizationReference", b.paReq == null ? "" : b.paReq);
    }

    //---- Google Directions ----

    private static Map<String, Object> directions(Map<String, String> q) {
        // Unlike Google's Directions web service, which also takes an address or a place ID for
        // the origin, the destination and each waypoint and refuses a request that has no API key,
        // this stub reads only origin, waypoints and destination. It takes each one only as
        // "LAT,LNG" and ignores every other parameter, including key, mode and alternatives.
        List<double[]> stops = new ArrayList<>();
        try {
            stops.add(point(q.get("origin")));
            // Google accepts a waypoint with a via: prefix and an optimize:true entry at the head
            // of the list. Here either one fails to parse as a number, and the whole request gets
            // INVALID_REQUEST.
            if (q.get("waypoints") != null)
                for (String w : q.get("waypoints").split("\\|"))
                    stops.add(point(w));
            stops.add(point(q.get("destination")));
        } catch (RuntimeException e) {
            return map("routes", new ArrayList<>(), "status", "INVALID_REQUEST", "error_message", "origin and destination must be LAT,LNG");
        }
        // The answer always holds exactly one route and no geocoded_waypoints array. Google's
        // answer lists geocoded_waypoints and can hold several routes when alternatives=true.
        return map("routes", Collections.singletonList(Places.route(stops)), "status", "OK");
    }

    private static double[] point(String s) {
        String[] p = s.split(",");
        return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
    }

    //---- 3-D Secure ----

    //post: the page the app posts PaReq and AcsUrl to, handing them on to the card issuer's page (acs), which asks for the
    //card's 3-D Secure password and posts to complete; that ends on ViewBooking (the app then shows the booking) or on termurl
    private String threeDSecure(HttpExchange ex, String page, Map<String, String> f) {
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/3ds/";
        synchronized (this) {
            Booking b = null;
            for (Booking x : bookings.values())
                if (x.paReq != null && x.paReq.equals(f.get("PaReq")))
                    b = x;
            switch (page) {
                case "post":
                    if (b == null || !b.status.equals("BOOKEDNOTACTIVE"))
                        return html("Card authentication", "<p>This payment is not waiting for authentication.</p>");
                    return html("Card authentication", "<form id=\"f\" method=\"post\" action=\"" + esc(f.get("AcsUrl")) + "\">"
                            + hidden("PaReq", b.paReq) + hidden("MD", String.valueOf(b.id)) + hidden("TermUrl", base + "complete")
                            + "<noscript><button type=\"submit\">Continue</button></noscript></form>"
                            + "<script>document.getElementById('f').submit();</script>");
                case "acs":
                    if (b == null)
                        return html("3-D Secure", "<p>Unknown payment.</p>");
                    // In 3-D Secure 1.0, the issuer's page checks the cardholder itself and posts
                    // a signed PaRes with MD back to TermUrl. This stub page instead posts the
                    // PaReq, MD and the typed password straight to TermUrl, and the complete page
                    // makes the issuer's decision by comparing that password.
                    return html("3-D Secure", "<p>Pay " + CURRENCY + String.format(Locale.UK, " %.2f", b.offer.price + b.offer.surcharge)
                            + " to " + esc(b.offer.fleetName) + " with card " + b.offer.card.number + "</p>"
                            + "<form method=\"post\" action=\"" + esc(f.get("TermUrl")) + "\">" + hidden("PaReq", b.paReq)
                            + hidden("MD", f.get("MD")) + "<input type=\"password\" name=\"password\"/>"
                            + "<button type=\"submit\" name=\"submit\" value=\"ok\">Submit</button>"
                            + "<button type=\"submit\" name=\"cancel\" value=\"1\">Cancel</button></form>");
                case "complete":
                    if (b == null || !b.status.equals("BOOKEDNOTACTIVE"))
                        return "303 " + base + "termurl";
                    if (f.get("cancel") != null || !THREE_D_SECURE_PASSWORD.equals(f.get("password"))) {
                        if (b.offer.promotion != null)
                            b.offer.user.usedPromotions.remove(b.offer.promotion.id);
                        event(b, "BookingCancelled", "CANCELLED", "Card authentication failed");
                        return "303 " + base + "termurl?bookingId=" + b.id;
                    }
                    b.status = "CONFIRMED";
                    return "303 " + base + "ViewBooking?bookingId=" + b.id;
                case "ViewBooking":
                    return html("Booking confirmed", "<p>Your card was authenticated and your booking is confirmed.</p>");
                case "termurl":
                    return html("Authentication failed", "<p>Your card could not be authenticated; the booking was not made.</p>");
                default:
                    return html("Not found", "<p>No such page.</p>");
            }
        }
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    private static String hidden(String name, String value) {
        return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + esc(value) + "\"/>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    //---- helpers ----

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2)
            m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String required(JsonObject o, String key) {
        String s = str(o, key);
        if (s == null || s.trim().isEmpty())
            throw new Fail("BADREQUEST", "Bad request", "The request has no " + key);
        return s;
    }

    private static double num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    private static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonArray() ? new JsonArray() : e.getAsJsonArray();
    }

    private static double lat(Offer o, String end) {
        return num(o.request, end + "Latitude");
    }

    private static double lng(Offer o, String end) {
        return num(o.request, end + "Longitude");
    }

    private static long date(String s, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.UK);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return f.parse(s).getTime();
        } catch (ParseException e) {
            throw new Fail("BADREQUEST", "Bad request", "The date " + s + " is not " + pattern);
        }
    }

    private static String utc(long t) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(t));
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
