//Stand-in for the back end's gazetteer and for Google's Directions service (neither can be had): named places and street
//addresses are computed from map-grid cells around whatever point is asked (a cell always gives the same places) and kept
//once made, so that searches, popular places and recents find them again; taxis are placed around a point; routes are
//computed between points and their overview is encoded with Google's polyline algorithm.
package taxiserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Every generated place passes through add, which takes an id from server.nextId() and files the
 * place twice: in byKey, under a key built from its cell and index, its type, its address grid
 * point or its searched street, and in byId, whose insertion order near and popular walk. Seeds
 * built from cell indices and type feed Random, so a cell's places get the same names, streets and
 * positions on every run, and cellsDone keeps fill from making a cell's three places twice. The
 * constructor adds one landmark per LANDMARKS entry in cells around the centre, and popular
 * returns those together with places whose uses is above zero. near keeps places of the asked type
 * within the radius, sorts them nearest first and cuts the list to max.
 */
class Places {

    //the default city centre (London) and the landmark types its popular-places list holds
    static final double CENTRE_LAT = 51.5074, CENTRE_LNG = -0.1278;
    static final String CENTRE_TOWN = "London";
    static final String[] LANDMARKS = {"POI_RAILWAY", "POI_AIRPORT", "POI_HOSPITAL", "POI_STADIUM", "POI_MUSEUM"};

    static final double CELL = 0.01, FINE = 0.0005;
    static final String[] STREETS = {"High Street", "Station Road", "Church Lane", "Park Avenue", "Victoria Road",
            "King Street", "Queen Street", "Mill Lane", "London Road", "Market Place", "Bridge Street", "Albert Road",
            "George Street", "North Road", "West Street", "Green Lane"};
    static final String[] NAMES = {"Royal", "Victoria", "Crown", "Kings", "Riverside", "Albion", "Central", "Grand",
            "Rose", "Oak", "Regent", "Star"};
    static final String[] TOWNS = {"Ashford", "Bradley", "Carlton", "Denton", "Easton", "Fulford", "Grafton", "Hinton",
            "Kingsley", "Langley", "Marston", "Norton", "Preston", "Ripley", "Stanton", "Weston"};
    static final String[][] KINDS = {{"POI_RAILWAY", "Station"}, {"POI_HOTELS", "Hotel"}, {"POI_FOOD_PUB", "Arms"},
            {"POI_COFFEE", "Coffee House"}, {"POI_BANKS", "Bank"}, {"POI_SHOPS", "Stores"}, {"POI_CINEMA", "Cinema"},
            {"POI_PARKS", "Park"}, {"POI_SCHOOLS", "School"}, {"POI_POSTOFFICE", "Post Office"},
            {"POI_HOSPITAL", "Hospital"}, {"POI_FOOD_ITALIAN", "Trattoria"}};

    static class Place {
        int id, uses;
        String type, title, house, streetText, streetName, addressText, addressId;
        double lat, lng;
        long created = System.currentTimeMillis();
    }

    final Map<Integer, Place> byId = new LinkedHashMap<>();
    private final Map<String, Place> byKey = new HashMap<>();
    private final Set<String> cellsDone = new HashSet<>();
    private final Set<Place> landmarks = new HashSet<>();
    private final TaxiServer server;

    Places(TaxiServer server) {
        this.server = server;
        for (int i = 0; i < LANDMARKS.length; i++)
            landmarks.add(typed(cell(CENTRE_LAT) + i - 2, cell(CENTRE_LNG) + 1 - i, LANDMARKS[i]));
    }

    static int cell(double degrees) {
        return (int) Math.floor(degrees / CELL);
    }

    //the places of every cell within radius metres of the point
    private void fill(double lat, double lng, double radius) {
        int n = Math.max(1, (int) Math.ceil(radius / 1100));
        for (int x = cell(lat) - n; x <= cell(lat) + n; x++)
            for (int y = cell(lng) - n; y <= cell(lng) + n; y++)
                if (cellsDone.add(x + ":" + y)) {
                    Random r = new Random(31L * x + 1000003L * y);
                    for (int i = 0; i < 3; i++)
                        place(x + ":" + y + ":" + i, KINDS[r.nextInt(KINDS.length)][0], r, x, y);
                }
    }

    //the one place of the given type in a cell
    Place typed(int x, int y, String type) {
        Place p = byKey.get(x + ":" + y + ":" + type);
        return p != null ? p : place(x + ":" + y + ":" + type, type, new Random(type.hashCode() + 31L * x + 1000003L * y), x, y);
    }

    private Place place(String key, String type, Random r, int x, int y) {
        String name = NAMES[r.nextInt(NAMES.length)] + " " + kind(type);
        String street = STREETS[r.nextInt(STREETS.length)];
        int number = 1 + r.nextInt(200);
        return add(key, type, name, number, street, (x + r.nextDouble()) * CELL, (y + r.nextDouble()) * CELL);
    }

    private Place add(String key, String type, String name, int number, String street, double lat, double lng) {
        Place p = new Place();
        p.id = server.nextId();
        p.type = type;
        p.lat = lat;
        p.lng = lng;
        p.streetName = street;
        p.streetText = number + " " + street + ", " + town(lat, lng);
        p.house = name != null ? name : String.valueOf(number);
        p.title = name != null ? name : p.streetText;
        p.addressText = name != null ? name + ", " + p.streetText : p.streetText;
        p.addressId = String.valueOf(p.id);
        byKey.put(key, p);
        byId.put(p.id, p);
        return p;
    }

    static String kind(String type) {
        for (String[] k : KINDS)
            if (k[0].equals(type))
                return k[1];
        String word = type.replaceFirst("^POI_(FOOD_)?", "").replace('_', ' ').toLowerCase(Locale.UK);
        return word.isEmpty() ? "Place" : Character.toUpperCase(word.charAt(0)) + word.substring(1);
    }

    static String town(double lat, double lng) {
        if (distance(lat, lng, CENTRE_LAT, CENTRE_LNG) < 15000)
            return CENTRE_TOWN;
        return TOWNS[Math.floorMod((int) Math.floor(lat * 10) * 31 + (int) Math.floor(lng * 10), TOWNS.length)];
    }

    //the street address at the grid point nearest the asked point: streets run east-west, numbers rise eastwards
    Place addressAt(double lat, double lng) {
        long fx = Math.round(lat / FINE), fy = Math.round(lng / FINE);
        Place p = byKey.get("a:" + fx + ":" + fy);
        if (p != null)
            return p;
        String street = STREETS[(int) Math.floorMod(fx / 4 * 7 + Math.floorDiv(fy, 40), (long) STREETS.length)];
        return add("a:" + fx + ":" + fy, "POI_ADDRESS", null, (int) Math.floorMod(fy, 40L) * 2 + 1, street, fx * FINE, fy * FINE);
    }

    List<Place> nearest(double lat, double lng, int max) {
        fill(lat, lng, 1000);
        addressAt(lat, lng);
        return near(lat, lng, 3000, null, max);
    }

    List<Place> ofType(double lat, double lng, String type) {
        for (int x = cell(lat) - 1; x <= cell(lat) + 1; x++)
            for (int y = cell(lng) - 1; y <= cell(lng) + 1; y++)
                typed(x, y, type);
        return near(lat, lng, 5000, type, 20);
    }

    //known places matching every word of the query; "12 High Street" also makes that address near the point
    List<Place> search(String query, double lat, double lng, double radius) {
        fill(lat, lng, radius);
        String q = query.trim().toLowerCase(Locale.UK);
        String[] words = q.split("\\s+");
        int number = words[0].matches("\\d{1,4}") ? Integer.parseInt(words[0]) : 0;
        String rest = q.replaceFirst("^\\d{1,4}\\s*", "");
        for (String street : STREETS)
            if (!rest.isEmpty() && street.toLowerCase(Locale.UK).startsWith(rest)) {
                String key = "s:" + street + ":" + number + ":" + cell(lat) + ":" + cell(lng);
                if (!byKey.containsKey(key)) {
                    Random r = new Random(key.hashCode());
                    add(key, "POI_ADDRESS", null, Math.max(number, 1), street, lat + (r.nextDouble() - 0.5) * CELL, lng + (r.nextDouble() - 0.5) * CELL);
                }
            }
        List<Place> found = new ArrayList<>();
        for (Place p : near(lat, lng, Math.max(radius, 20000), null, Integer.MAX_VALUE)) {
            boolean all = true;
            for (String w : words)
                all &= p.addressText.toLowerCase(Locale.UK).contains(w);
            if (all && found.size() < 20)
                found.add(p);
        }
        return found;
    }

    //landmarks and the places users chose, made since the given time
    List<Place> popular(long since) {
        List<Place> l = new ArrayList<>();
        for (Place p : byId.values())
            if ((p.uses > 0 || landmarks.contains(p)) && p.created >= since)
                l.add(p);
        return l;
    }

    private List<Place> near(final double lat, final double lng, double radius, String type, int max) {
        List<Place> l = new ArrayList<>();
        for (Place p : byId.values())
            if ((type == null || type.equals(p.type)) && distance(lat, lng, p.lat, p.lng) <= radius)
                l.add(p);
        Collections.sort(l, Comparator.comparingDouble(p -> distance(lat, lng, p.lat, p.lng)));
        return l.size() > max ? new ArrayList<>(l.subList(0, max)) : l;
    }

    //a few taxis around the point; they move on every minute
    List<Map<String, Object>> taxis(final double lat, final double lng) {
        Random r = new Random(31L * cell(lat) + 1000003L * cell(lng) + System.currentTimeMillis() / 60000);
        List<Map<String, Object>> l = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            double[] at = offset(lat, lng, r.nextDouble() * 360, 300 + r.nextDouble() * 2500);
            int eta = eta(distance(lat, lng, at[0], at[1]));
            l.add(TaxiServer.map("PointOfInterestId", String.valueOf(9000 + i), "Type", "POI_TAXIS", "Title", "Car " + (101 + i),
                    "Latitude", at[0], "Longitude", at[1], "AverageEta", eta, "EtaSeconds", eta));
        }
        Collections.sort(l, Comparator.comparingInt(m -> (Integer) m.get("AverageEta")));
        return l;
    }

    //seconds for a taxi to drive the given metres across town
    static int eta(double metres) {
        return 60 + (int) (metres / 6);
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static double[] offset(double lat, double lng, double bearing, double metres) {
        double b = Math.toRadians(bearing), d = metres / 6371000;
        return new double[]{lat + Math.toDegrees(d * Math.cos(b)), lng + Math.toDegrees(d * Math.sin(b) / Math.cos(Math.toRadians(lat)))};
    }

    //a driving route through the stops: each leg goes along the latitude first, then along the longitude, like a street grid
    static Map<String, Object> route(List<double[]> stops) {
        List<double[]> path = new ArrayList<>();
        List<Object> legs = new ArrayList<>();
        path.add(stops.get(0));
        for (int i = 1; i < stops.size(); i++) {
            // Unlike the Directions service, which follows the road network, each leg here makes
            // one right-angled turn at corner, and its length is the sum of the two haversine
            // sides.
            double[] from = stops.get(i - 1), to = stops.get(i), corner = {to[0], from[1]};
            double metres = distance(from[0], from[1], corner[0], corner[1]) + distance(corner[0], corner[1], to[0], to[1]);
            // Every leg is timed at a fixed 30 km/h (about 8.33 m/s), unlike the Directions
            // service's road speeds: a 2500 m leg gives 300 s, shown as "5 mins".
            int seconds = (int) Math.round(metres / (30 / 3.6));
            path.add(corner);
            path.add(to);
            legs.add(TaxiServer.map("distance", TaxiServer.map("text", metres < 1000 ? Math.round(metres) + " m" : String.format(Locale.UK, "%.1f km", metres / 1000), "value", Math.round(metres)),
                    "duration", TaxiServer.map("text", duration(seconds), "value", seconds),
                    "start_location", latLng(from[0], from[1]), "end_location", latLng(to[0], to[1])));
        }
        double s = 90, w = 180, n = -90, e = -180;
        for (double[] p : path) {
            s = Math.min(s, p[0]);
            n = Math.max(n, p[0]);
            w = Math.min(w, p[1]);
            e = Math.max(e, p[1]);
        }
        return TaxiServer.map("bounds", TaxiServer.map("northeast", latLng(n, e), "southwest", latLng(s, w)), "legs", legs,
                "overview_polyline", TaxiServer.map("points", encode(path)), "summary", "", "warnings", new ArrayList<>());
    }

    static String duration(int seconds) {
        int mins = Math.max(1, (seconds + 30) / 60), hours = mins / 60;
        mins %= 60;
        String m = mins + (mins == 1 ? " min" : " mins");
        return hours == 0 ? m : hours + (hours == 1 ? " hour " : " hours ") + m;
    }

    private static Map<String, Object> latLng(double lat, double lng) {
        return TaxiServer.map("lat", lat, "lng", lng);
    }

    //Google's encoded polyline: each coordinate in 1e-5 degrees, as the difference from the previous point, in 5-bit chunks
    static String encode(List<double[]> points) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            encode(lat - lastLat, sb);
            encode(lng - lastLng, sb);
            lastLat = lat;
            lastLng = lng;
        }
        return sb.toString();
    }

    private static void encode(long v, StringBuilder sb) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }
}
