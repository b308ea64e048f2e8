/*
 * Application subclass that creates the model singletons once in onCreate and hands them out
 * through static getters. It also keeps three small records in SharedPreferences: the saved login,
 * a first-run flag and the show-map setting. The getters return null until onCreate has run, and
 * the helpers that go through instance need it too. It also looks up resources by name and tidies
 * booking references.
 */
package com.ralvirex.premium.taxipro.model;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.ralvirex.premium.taxipro.model.entities.AutoLogin;

/**
 * The application: holds the model's singletons and the settings kept on the device
 */
public class ModelLibrary extends Application {
    /**
     * The AutoLogin file holds the username, password and first-run flag; the Settings file holds
     * only the show-map choice.
     */
    private static final String LOGIN_PREFS = "AutoLogin";
    private static final String USERNAME_KEY = "Username";
    private static final String PASSWORD_KEY = "Password";
    private static final String FIRST_RUN_KEY = "FirstRun";

    private static final String SETTINGS_PREFS = "Settings";
    private static final String SHOW_MAP_KEY = "ShowMap";

    private static ModelLibrary instance;
    private static Config config;
    private static Communicator communicator;
    private static EventsManager eventsManager;
    private static Session session;
    private static TrackManager trackManager;

    @Override
    public void onCreate() {
        super.onCreate();

        //the config reads its file through the instance and the communicator reads the config
        instance = this;
        config = new Config();
        communicator = new Communicator();
        eventsManager = new EventsManager();
        session = new Session();
        trackManager = new TrackManager();
    }

    public static ModelLibrary getInstance() {
        return instance;
    }

    public static Config getConfig() {
        return config;
    }

    public static Communicator getCommunicator() {
        return communicator;
    }

    public static Session getSession() {
        return session;
    }

    public static EventsManager getEventsManager() {
        return eventsManager;
    }

    public static TrackManager getTrackManager() {
        return trackManager;
    }

    public static void clearSession() {
        getSession().clear();
    }

    /**
     * The lookup is by name at run time, so a renamed resource makes callers fall back instead of
     * failing to build.
     */
    public static int getResourceByName(String type, String name) {
        //0 when there is no such resource
        return instance.getResources().getIdentifier(name, type, instance.getPackageName());
    }

    public static String getStringByName(String name) {
        int id = getResourceByName("string", name);
        // A name with no string resource gives "", not the name itself.
        return (id != 0) ? instance.getString(id) : "";
    }

    public static boolean isShowMap() {
        // Until setShowMap has stored a value, the config's SHOW_MAP default decides.
        return instance.getSharedPreferences(SETTINGS_PREFS, Context.MODE_PRIVATE).getBoolean(SHOW_MAP_KEY, getConfig().SHOW_MAP);
    }

    public static void setShowMap(boolean showMap) {
        SharedPreferences.Editor editor = instance.getSharedPreferences(SETTINGS_PREFS, Context.MODE_PRIVATE).edit();
        editor.putBoolean(SHOW_MAP_KEY, showMap);
        // commit writes synchronously, so the value is on disk when the call returns.
        editor.commit();
    }

    /**
     * Stays true until the first storeLoginDetails.
     */
    public static boolean isFirstRun() {
        //nobody has logged in on this device yet
        return instance.getSharedPreferences(LOGIN_PREFS, Context.MODE_PRIVATE).getBoolean(FIRST_RUN_KEY, true);
    }

    public static AutoLogin getLoginDetails(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(LOGIN_PREFS, Context.MODE_PRIVATE);

        // Only the username key is checked, so the password read below can be null if its key is
        // missing.
        if (!prefs.contains(USERNAME_KEY))
            return null;

        AutoLogin autoLogin = new AutoLogin();
        autoLogin.setUserName(prefs.getString(USERNAME_KEY, null));
        autoLogin.setPassword(prefs.getString(PASSWORD_KEY, null));
        return autoLogin;
    }

    /**
     * Stores both values and clears the first-run flag in one commit.
     */
    public static void storeLoginDetails(Context context, AutoLogin autoLogin) {
        SharedPreferences.Editor editor = context.getSharedPreferences(LOGIN_PREFS, Context.MODE_PRIVATE).edit();
        editor.putString(USERNAME_KEY, autoLogin.getUserName());
        editor.putString(PASSWORD_KEY, autoLogin.getPassword());
        editor.putBoolean(FIRST_RUN_KEY, false);
        editor.commit();
    }

    public static void deleteLoginDetails(Context context) {
        //the first run flag stays
        SharedPreferences.Editor editor = context.getSharedPreferences(LOGIN_PREFS, Context.MODE_PRIVATE).edit();
        editor.remove(USERNAME_KEY);
        editor.remove(PASSWORD_KEY);
        editor.commit();
    }

    public static String trimBookingRef(String bookingRef) {
        //no surrounding spaces and no leading zeros
        if (bookingRef == null)
            return "";
        // " 000123 " becomes "000123" and then "123"; "000" becomes "" because every zero in it is
        // leading.
        return bookingRef.trim().replaceFirst("^0+", "");
    }
}
