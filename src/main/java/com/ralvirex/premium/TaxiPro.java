/*
 * Runs the app's main screen: it hosts either a map or a simple-mode content fragment, a
 * navigation drawer, and a stack of overlay fragments whose visibility is driven by an
 * AppStateController that calls back into the IAppStateChanger methods here. Camera moves feed a
 * debounced address lookup (setLocation, invokeLocationInfo, showLocationInfo, getAddressInfo),
 * which resolves a pickup address through saved, popular, nearby-marker and server lookups and
 * then refreshes the nearby taxi markers and ETA. A booking goes from setPickup through the
 * place-booking overlay to showBookingComplete, while server booking events enter through the
 * static handleBookingEvent and live car positions through handleTrackingEvent. Static helpers
 * reach the activity through the instance field set in the constructor, and callback work is
 * posted to the main looper with safeAction.
 */
package com.ralvirex.premium;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ralvirex.premium.entities.POIMarker;
import com.ralvirex.premium.fragment.AuthorisationFragment;
import com.ralvirex.premium.fragment.BookingConfirmationFragment;
import com.ralvirex.premium.fragment.BookingListFragment;
import com.ralvirex.premium.fragment.CcFragment;
import com.ralvirex.premium.fragment.EditAddressFragment;
import com.ralvirex.premium.fragment.MapModeFragment;
import com.ralvirex.premium.fragment.NavigationFragment;
import com.ralvirex.premium.fragment.ProgressDialogFragment;
import com.ralvirex.premium.fragment.QuickPickFragment;
import com.ralvirex.premium.fragment.RegisterFragmentInlayLogin;
import com.ralvirex.premium.fragment.SearchFragment;
import com.ralvirex.premium.fragment.SimpleModeFragment;
import com.ralvirex.premium.fragment.TrackingFragment;
import com.ralvirex.premium.taxipro.model.Extensions;
import com.ralvirex.premium.taxipro.model.entities.Action;
import com.ralvirex.premium.taxipro.model.entities.Address;
import com.ralvirex.premium.taxipro.model.entities.AutoLogin;
import com.ralvirex.premium.taxipro.model.entities.Booking;
import com.ralvirex.premium.taxipro.model.entities.BookingDescription;
import com.ralvirex.premium.taxipro.model.entities.BookingEvent;
import com.ralvirex.premium.taxipro.model.entities.BookingOffer;
import com.ralvirex.premium.taxipro.model.entities.CarDetails;
import com.ralvirex.premium.taxipro.model.entities.CarLocation;
import com.ralvirex.premium.taxipro.model.entities.MapPoint;
import com.ralvirex.premium.taxipro.model.entities.NewFormatAddress;
import com.ralvirex.premium.taxipro.model.entities.NewFormatPointOfInterest;
import com.ralvirex.premium.taxipro.model.entities.ResponseMessage;
import com.ralvirex.premium.taxipro.model.entities.VendorCoverage;
import com.ralvirex.premium.taxipro.model.entities.googlemapsroutedata.Route;
import com.ralvirex.premium.taxipro.model.gson.GsonHelper;
import com.ralvirex.premium.taxipro.model.requests.CabXVendorCoverageRequest;
import com.ralvirex.premium.taxipro.model.requests.CancelBookingRequest;
import com.ralvirex.premium.taxipro.model.requests.CarDetailsRequest;
import com.ralvirex.premium.taxipro.model.requests.GetNearestMapMarkersRequest;
import com.ralvirex.premium.taxipro.model.requests.MapMarkersRequest;
import com.ralvirex.premium.taxipro.model.requests.NearestAddressRequest;
import com.ralvirex.premium.taxipro.model.requests.RouteRequest;
import com.ralvirex.premium.taxipro.model.requests.SendEmailReceiptRequest;
import com.ralvirex.premium.taxipro.model.respsonses.BaseResponse;
import com.ralvirex.premium.taxipro.model.respsonses.CabXVendorCoverageResponse;
import com.ralvirex.premium.taxipro.model.respsonses.CarDetailsResponse;
import com.ralvirex.premium.taxipro.model.respsonses.GetNearestMapMarkersResponse;
import com.ralvirex.premium.taxipro.model.respsonses.MapMarkersResponse;
import com.ralvirex.premium.taxipro.model.respsonses.NearestAddressResponse;
import com.ralvirex.premium.taxipro.model.respsonses.RouteResponse;
import com.ralvirex.premium.util.AppStateController;
import com.ralvirex.premium.util.CreditCardHelper;
import com.ralvirex.premium.util.IAppStateChanger;
import com.ralvirex.premium.util.LocationClient;
import com.ralvirex.premium.util.MapScaleGestureDetector;
import com.ralvirex.premium.util.OverlayController;
import com.ralvirex.premium.util.PromotionsTool;
import com.ralvirex.premium.util.SmoothLocationTracker;
import com.ralvirex.premium.view.InfoBubble;
import com.ralvirex.premium.view.MapLayout;
import com.ralvirex.premium.view.MyBookingsAdapter;
import com.facebook.AppEventsLogger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The activity is both the UI host and the listener for navigation, quick-pick, booking-list,
 * login, location and app-state callbacks, so most flows start in an overlay or service and land
 * in one of its methods. Much of its state is static (instance, viewed booking, dispatch marker,
 * progress dialog), so the last constructed activity is the one that every static helper uses.
 */
public class TaxiPro extends AppCompatActivity implements View.OnClickListener,
    NavigationFragment.NavigationItemSelected, QuickPickFragment.QuickPickActionHandler,
    FragmentManager.OnBackStackChangedListener, MyBookingsAdapter.BookingActionListener,
    IAppStateChanger, RegisterFragmentInlayLogin.LoginSuccessfulListener, LocationClient.LocationCallbacks {

    /**
     * Tag under which init adds the map fragment; onResume looks the fragment up by this tag to
     * obtain the GoogleMap.
     */
    private static final String MAP_FRAGMENT = "TAXI_PRO_MAP_FRAGMENT";
    /**
     * Camera zoom used by showCoverage so the coverage circles fit on screen.
     */
    private static final float KABX_ZOOM_LEVEL = 9.2f;

    /**
     * Set only by checkGooglePlayServices during onCreate; it gates init() and the map setup in
     * onResume, and onResume clears it when no map can be obtained.
     */
    private static boolean googlePlayServices;

    /**
     * Boolean preference set by setContactingDriverKey while a booking waits for a driver;
     * checkContactingDriver reads it on resume to tell the user that no reply arrived.
     */
    private final String CONTACTING_DRIVER_KEY = "CONTACTING_DRIVER_KEY";
    /**
     * Boolean preference written by setContactingDriverTimeout; when checkContactingDriver finds
     * it set, the activity leaves the waiting state and shows the no-response alert.
     */
    private final String CONTACTING_DRIVER_TIMEOUT_KEY = "CONTACTING_DRIVER_TIMEOUT_KEY";

    /**
     * Preference key under which saveLastCountry stores and loadLastCountry restores the last
     * known country code between sessions.
     */
    private final String STORED_COUNTRY_KEY = "STORED_COUNTRY";

    /**
     * Cap for the booking count badge: counts above this show as the cap plus a "+", so 7 bookings
     * render as "5+" while 5 renders as "5".
     */
    private final int MAXIMUM_NUM_BOOKINGS_NOTIFICATION = 5;
    /**
     * Static so that setDispatchMarker can reuse and move the one car marker across calls instead
     * of adding a new one each update; clearDispatchMarker removes it and resets it to null.
     */
    private static Marker dispatch = null;
    private GoogleMap map;
    /**
     * Markers for nearby taxis, created in init; showTaxiMarkers refills it and clearTaxis removes
     * every marker from the map before emptying it.
     */
    private List<POIMarker> taxis = null;
    /**
     * Coverage circles loaded once by initCabXCoverage; showKabXCoverage only toggles their
     * visibility after the first load.
     */
    private List<Circle> kabx_vendor_coverage = null;
    /**
     * Replaced by a new list each time showRouteDetails draws a route, and emptied by clearRoute,
     * which removes each polyline from the map.
     */
    private List<Polyline> bookingRoute = null;
    private Marker pickupMarker = null;
    private Marker dropoffMarker = null;
    private MenuItem showMap;
    /**
     * Single progress dialog shared by all callers; showProgressDialog creates it only while this
     * is null and dismissProgressDialog resets it, so nested calls never stack dialogs.
     */
    private static ProgressDialogFragment mCustomProgressDialog = null;

    /**
     * Booking under construction: setPickup creates it and fills pickup, payment and vehicle,
     * onAddressSelected adds the drop-off, and showBookingComplete or resetBooking clears it.
     */
    private Booking booking = null;

    /**
     * The booking, car and route being tracked are static so that static event handlers can read
     * and update them; showTrackingItems(false) clears all three together.
     */
    private static BookingDescription viewedBooking = null;
    private static CarDetails viewedCar = null;
    private static Route viewedRoute = null;
    /**
     * True while the camera is following the user's own location; setLocation and
     * setLocationImmediate save and restore it around camera animations, and
     * invokeLocationInfo(true) clears it.
     */
    private boolean centreOnMe = false;
    /**
     * Switches the navigation drawer between the base menu and the contact/about menu built in
     * onCreateNavigationMenu.
     */
    private boolean showAbout = false;
    private NavigationFragment navigationMenu;

    /**
     * Last ETA shown for the pickup point; reloadTaxis reuses it instead of querying the server
     * while taxiMarkersStillValid holds.
     */
    private String mPreviousEta;
    /**
     * Time after which the last taxi search is stale, set to now plus mTaxiSearchTimeLimit minutes
     * when a marker request succeeds.
     */
    private Calendar mTaxiSearchExpiry;
    /**
     * Minutes a taxi search stays fresh; added with Calendar.MINUTE in reloadTaxis.
     */
    private final int mTaxiSearchTimeLimit = 1;
    /**
     * Metres: a new pickup point closer than this to the last searched point reuses the previous
     * taxi results.
     */
    private final float mTaxiSearchTolerance = 500;
    /**
     * Metres the camera must move before getAddressInfo looks up a new address; a 2-metre drift
     * keeps the previous address.
     */
    private final float mAddressTolerance = 3.5f;
    /**
     * Address last shown in the edit-address view, paired with mPreviousLat and mPreviousLng,
     * which hold the camera target it was shown for.
     */
    private NewFormatAddress mPreviousAddress;
    /**
     * Address for which the current taxi markers were fetched; compared against new addresses by
     * taxiMarkersStillValid.
     */
    private NewFormatAddress mPreviousTaxisAddress;
    /**
     * Camera target recorded by showAddressInfo; hasMapMoved measures distance from this point,
     * and both are reset to 0 when no edit-address view exists.
     */
    private double mPreviousLat = 0;
    private double mPreviousLng = 0;
    /**
     * Set through setSearchExpanded, which also locks or unlocks the drawer from it.
     */
    private boolean searchExpanded = false;

    AppStateController mAppStateController = null;
    /**
     * Enter, exit and pop animations passed to OverlayController for most overlays; the register
     * and tracking overlays are shown without them.
     */
    int[] mOverlayAnimations = new int[] { R.anim.slide_left, R.anim.push_left, R.anim.push_right,
        R.anim.slide_right };
    private CreditCardHelper mCreditCardHelper;

    private DrawerLayout mDrawer;
    private Toolbar mToolbar;
    private ActionBarDrawerToggle mDrawerToggle;
    private SmoothLocationTracker mSmoothLocationTracker = null;
    private MenuItem mnuMyBookings;
    private TextView mActiveBookingsIcon = null;
    private TextView mMyBookingsIcon = null;
    private MenuItem mnuPickup;

    /**
     * Both content fragments are created once with the activity, and showSimpleModeOverlay swaps
     * which one fills the content frame.
     */
    private MapModeFragment mMapModeFragment = new MapModeFragment();
    private SimpleModeFragment mSimpleModeFragment = new SimpleModeFragment();

    /**
     * Assigned in the constructor; every static method here (alerts, dialogs, event handlers,
     * safeAction) dereferences it.
     */
    private static TaxiPro instance;

    /**
     * Created lazily on the first safeAction call from the main looper of instance, so posted
     * runnables always run on the UI thread.
     */
    private static Handler safeHandler = null;

    /**
     * Registers this activity as the target of the static helpers before any lifecycle callback
     * runs.
     */
    public TaxiPro() {
        instance = this;
    }

    // ////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////
    // OVERRIDE METHODS
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only card-scan results returned while the credit-card overlay is active are handled; the
        // current overlay is then cast to CcFragment, which the CREDIT_CARD state is expected to
        // show.
        if (mAppStateController.getAppState() == AppStateController.AppState.CREDIT_CARD
            && data != null) {
            if (data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
                // Get the result of the scan
                CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
                // Set card details in the display
                ((CcFragment) OverlayController.INSTANCE.getCurrentOverlayFragment())
                    .setCcDetailsFromScan(scanResult);
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Setup order matters: the drawer and toolbar must exist before the app state controller
        // runs, and the Play services check must precede init(), which adds the map fragment only
        // when the services are available.
        super.onCreate(savedInstanceState);

        // Fade in
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);

        setContentView(R.layout.activity_main);

        initDrawerLayout();

        checkGooglePlayServices();

        AppStateController.AppState mStartingAppState;
        // Starts in simple mode unless the stored preference asks for the map, and swaps in the
        // matching content fragment before the state controller is built.
        if (!TaxiProApp.isShowMap()) {
            mStartingAppState = AppStateController.AppState.SIMPLE_MAIN;
            showSimpleModeOverlay(true);
        } else {
            mStartingAppState = AppStateController.AppState.MAIN;
            showSimpleModeOverlay(false);
        }

        mAppStateController = new AppStateController(this, mStartingAppState);
        // OverlayController is a shared singleton, so it is re-bound to this activity's fragment
        // manager and overlay container on every onCreate.
        OverlayController.INSTANCE.init(R.id.frgOverlay, getSupportFragmentManager());

        mCreditCardHelper = new CreditCardHelper();

        // Without Play services the map, location client and auto login are never set up, so map
        // stays null and the map-dependent methods return early.
        if (googlePlayServices) {
            init();
        }
        // In debug builds the debug button is wired up; otherwise it is hidden but keeps its
        // layout space.
        if (TaxiProApp.getConfig().DEBUG) {
            MARTIN.INIT_MARTIN_DEBUG(true, findViewById(R.id.btn_martin_debug), TaxiPro.this);
        } else {
            findViewById(R.id.btn_martin_debug).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        // The hardware menu key toggles the drawer, but only while the drawer indicator is
        // enabled, which lockDrawer turns off.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (mDrawerToggle.isDrawerIndicatorEnabled()) {
                if (!mDrawer.isDrawerOpen(Gravity.LEFT)) {
                    mDrawer.openDrawer(Gravity.LEFT);
                } else {
                    mDrawer.closeDrawer(Gravity.LEFT);
                }
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the hamburger/arrow indicator with the drawer state after the view hierarchy has
        // been restored.
        mDrawerToggle.syncState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tells the notification service that the app is in the foreground; onPause sets it back
        // to true.
        BookingNotificationService.sAppClosed = false;

        AppStateController.AppState initialAppState;
        // A debug switch can force the map state on resume even when the user chose simple mode.
        if (!TaxiProApp.isShowMap() && !MARTIN.isENABLE()) {
            initialAppState = AppStateController.AppState.SIMPLE_MAIN;
        } else {
            initialAppState = AppStateController.AppState.MAIN;
        }

        // The controller and card helper are recreated only if missing; normally onCreate has
        // already built them.
        if (mAppStateController == null) {
            mAppStateController = new AppStateController(this, initialAppState);
        }

        if (mCreditCardHelper == null) {
            mCreditCardHelper = new CreditCardHelper();
        }

        supportInvalidateOptionsMenu();

        // The map is obtained here rather than in init because the map fragment is added by a
        // committed transaction in onCreate, and it is looked up by tag once that transaction has
        // run.
        if (map == null && TaxiPro.hasGooglePlayServices()) {
            TaxiProApp.updatePopularLocations();

            final SupportMapFragment mapFrag =
                (SupportMapFragment) getSupportFragmentManager().findFragmentByTag(MAP_FRAGMENT);
            map = mapFrag.getMap();

            // A null map means the maps service could not be used, so map features are switched
            // off for the rest of the session through googlePlayServices.
            if (map == null) {
                Toast.makeText(getApplication(), R.string.google_location_service_unavailable,
                    Toast.LENGTH_LONG).show();
                googlePlayServices = false;
            } else {
                ((MapLayout) this.findViewById(R.id.mapLayout)).setMapScaleGestureDetector(new MapScaleGestureDetector(map));
                // Disable the normal Google map zoom controls.
                map.getUiSettings().setZoomControlsEnabled(false);

                // Disable rotate gesture
                map.getUiSettings().setRotateGesturesEnabled(false);

                // Disable My Location Button. We'll have our own.
                map.getUiSettings().setMyLocationButtonEnabled(false);

                // Disable Compass Button. We'll have our own.
                map.getUiSettings().setCompassEnabled(false);

                // Retrieve the accounts after a delay
                TaxiPro.safeAction(new Runnable() {
                    @Override
                    public void run() {
                        // Login is checked again when the task runs, 10 seconds later, because the
                        // session may have logged in or out meanwhile.
                        if (TaxiProApp.getSession().LOGIN != null) {
                            TaxiProApp.getSession().retrieveAccounts();
                        }
                    }
                }, 10000);
            }
        }

        // Event polling and promo-code checks run only for a logged-in session; an interrupted
        // tracking session for the viewed booking is restarted when the state controller shows
        // tracking items.
        if (TaxiProApp.getSession().LOGIN != null) {
            TaxiProApp.startEvents();
            PromotionsTool.checkForPromoCode(this);

            if (mAppStateController.getShowTrackingItems() && viewedBooking != null) {
                startTracking(viewedBooking);
            }
        }

        AppEventsLogger.activateApp(getApplicationContext(), getString(R.string.facebook_app_id));

        // Called again from onPostResume; the first call clears the stored keys, so the alert is
        // shown at most once per resume.
        checkContactingDriver();
        // Restores the country code before any address lookup needs it; loadLastCountry leaves an
        // already-known country untouched.
        loadLastCountry();
        LocationClient.INSTANCE.restore();

        initNavBottomBar();

        // Any half-open address editor is collapsed when the user returns.
        EditAddressFragment editAddress = mMapModeFragment.getEditAddress();

        if (editAddress != null) {
            editAddress.forceCollapseEditView();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Repeats the check after the resume completes; see onResume for why the alert appears
        // only once.
        checkContactingDriver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops server polling and tracking while in the background, persists the country code,
        // and marks the app closed so the notification service can act on events.
        TaxiProApp.stopEvents();
        TaxiProApp.stopTracking();
        saveLastCountry();
        BookingNotificationService.sAppClosed = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The location client is shut down only if it connected; its state is saved before
        // disconnecting so restore() in onResume can pick it up.
        if (LocationClient.INSTANCE.isConnected()) {
            LocationClient.INSTANCE.stopLocationUpdates();
            LocationClient.INSTANCE.saveLocationState();
            LocationClient.INSTANCE.disconnect();
        }

    }

    // ////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////
    // PRIVATE METHODS
    private void init() {
        // Lists are created here, so clearTaxis and showKabXCoverage treat null as "no map set
        // up".
        taxis = new ArrayList<POIMarker>();
        kabx_vendor_coverage = new ArrayList<Circle>();

        // Map setup
        final SupportMapFragment mapFrag = SupportMapFragment.newInstance();
        // The transaction is committed asynchronously; onResume fetches the map from this fragment
        // by MAP_FRAGMENT.
        getSupportFragmentManager().beginTransaction().add(R.id.mapLayout, mapFrag, MAP_FRAGMENT)
            .commit();

        ((MapLayout) this.findViewById(R.id.mapLayout)).setTouchOverride(onMapTouch);

        // The activity registers as the location callback, so onConnected, onLocationChanged and
        // onConnectionFailed arrive here once connect() completes.
        LocationClient.INSTANCE.init(this);
        LocationClient.INSTANCE.registerLocationCallback(this);
        LocationClient.INSTANCE.connect();
        // Get version name
        version = TaxiProApp.getAppVersionName();

        // Check to see if we have engaged auto login
        final AutoLogin autoLogin = TaxiProApp.getLoginDetails(getApplicationContext());

        // Stored credentials trigger a login attempt; the session's LOGIN field is checked right
        // after.
        if (autoLogin != null) {
            TaxiProApp.handleLogin(getApplicationContext(), autoLogin);
        }

        // The register overlay appears only when there is no session and no stored credentials;
        // first-run users get the first-time variant.
        if (TaxiProApp.getSession().LOGIN == null && autoLogin == null) {
            // If we haven't been able to auto register then show register
            // view...
            if (TaxiProApp.isFirstRun()) {
                showRegisterView(true);
            } else {
                showRegisterView(false);
            }
        }
    }

    /**
     * Drawer, toolbar and toggle are built once; later calls only replace the navigation fragment,
     * which is always recreated.
     */
    protected void initDrawerLayout() {
        // Setup drawer layout.
        if (mDrawer == null) {
            // Setup drawer and funky toolbar.
            mDrawer = (DrawerLayout) findViewById(R.id.drwNavigation);
            mDrawer.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

            mToolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(mToolbar);

            // Both accessibility strings are R.string.close; each open or close invalidates the
            // options menu so onCreateOptionsMenu runs again.
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawer, mToolbar, R.string.close,
                R.string.close) {
                /**
                 * Called when a drawer has settled in a completely open state. The drawer is interactive at this point. You can use this
                 * to update the title of the activity.
                 */
                @Override
                public void onDrawerOpened(final View drawerView) {
                    supportInvalidateOptionsMenu(); // call onPrepareOptionsMenu()
                    super.onDrawerOpened(drawerView);
                }

                /** Called when a drawer has settled in a completely closed state. */
                @Override
                public void onDrawerClosed(final View view) {
                    supportInvalidateOptionsMenu(); // call onPrepareOptionsMenu()
                    super.onDrawerClosed(view);
                }

            };
            mDrawer.setDrawerListener(mDrawerToggle);
            mDrawerToggle.setDrawerIndicatorEnabled(true);

            // The back arrow is tinted with the foreground colour using SRC_ATOP so only its
            // opaque pixels are recoloured.
            final Drawable abc_ic_ab_back_mtrl_am_alpha =
                ResourcesCompat.getDrawable(getResources(),
                    R.drawable.abc_ic_ab_back_mtrl_am_alpha, getTheme());
            abc_ic_ab_back_mtrl_am_alpha.setColorFilter(getResources().getColor(
                R.color.primary_foreground_colour), PorterDuff.Mode.SRC_ATOP);
            mDrawerToggle.setHomeAsUpIndicator(abc_ic_ab_back_mtrl_am_alpha);
            // While the drawer indicator is disabled the toolbar shows the back arrow, and tapping
            // it goes through onBackPressed so the app-state rules there apply.
            mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    onBackPressed();
                }

            });
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle("");
        }

        navigationMenu = new NavigationFragment();
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.frmNavigationMenu, navigationMenu).commit();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // The drawer toggle consumes the home button while its indicator is enabled; otherwise
        // home acts as back and any other item goes to the superclass.
        if (!mDrawerToggle.onOptionsItemSelected(item)) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    onBackPressed();
                    break;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Every branch inflates the same spacer menu, so the options menu does not yet vary with
        // app state.
        if (mAppStateController != null) {
            switch (mAppStateController.getAppState()) {

                case MAIN:
                    getMenuInflater().inflate(R.menu.spacer_menu, menu);

                    break;
                default:
                    getMenuInflater().inflate(R.menu.spacer_menu, menu);
                    break;

            }

        } else {
            getMenuInflater().inflate(R.menu.spacer_menu, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        hideKeyboard();

        // Overlay states go back one overlay; place-booking returns to the main screen;
        // contacting-driver and journey-complete ignore back; simple-mode states close their
        // sub-view; otherwise the drawer, then the edit-address view, is closed before the
        // activity itself handles back.
        if (mAppStateController.getAppState() == AppStateController.AppState.REGISTER
            || mAppStateController.getAppState() == AppStateController.AppState.CREDIT_CARD
            || mAppStateController.getAppState() == AppStateController.AppState.ACCOUNTS
            || mAppStateController.getAppState() == AppStateController.AppState.QUICK_PICK_DROPOFF
            || mAppStateController.getAppState() == AppStateController.AppState.REQUIREMENTS
            || mAppStateController.getAppState() == AppStateController.AppState.THREE_D_SECURE
            || mAppStateController.getAppState() == AppStateController.AppState.TRACKING
            || mAppStateController.getAppState() == AppStateController.AppState.MY_BOOKINGS
            || mAppStateController.getAppState() == AppStateController.AppState.MY_PROFILE
            || mAppStateController.getAppState() == AppStateController.AppState.QUICK_PICK_PICKUP
            || mAppStateController.getAppState() == AppStateController.AppState.SIMPLE_DROPOFF
            || mAppStateController.getAppState() == AppStateController.AppState.SIMPLE_DROPOFF_SEARCH) {
            OverlayController.INSTANCE.goBack();
        } else if (mAppStateController.getAppState() == AppStateController.AppState.PLACE_BOOKING) {
            // Leaving the booking screen re-applies the pickup as a dropoff selection, which
            // writes it to the booking's dropoff and pops the current overlay via setDropoff, and
            // then clears both addresses so the next booking starts empty.
            if (booking != null && booking.getPickup() != null) {
                onAddressSelected(NewFormatAddress.parseFromOldAddress(booking.getPickup()),
                    QuickPickFragment.SelectionType.DROPOFF);
                booking.setPickup(null);
                booking.setDropoff(null);
            }
            showMainScreen();
        } else if (mAppStateController.getAppState() == AppStateController.AppState.CONTACTING_DRIVER
            || mAppStateController.getAppState() == AppStateController.AppState.JOURNEY_COMPLETE) {
            // Do nothing
        } else if (mAppStateController.getAppState() == AppStateController.AppState.SIMPLE_CONFIRM) {
            mSimpleModeFragment.hideEditAddress();
        } else if (mAppStateController.getAppState() == AppStateController.AppState.SIMPLE_SEARCH) {
            mSimpleModeFragment.hideSearch();
        } else {
            if (mDrawer.isDrawerOpen(Gravity.LEFT)) {
                mDrawer.closeDrawer(Gravity.LEFT);
            } else {
                EditAddressFragment frg = mMapModeFragment.getEditAddress();

                // Back first collapses an expanded address editor; only a collapsed or absent
                // editor lets the activity finish.
                if (frg != null && frg.getState() != EditAddressFragment.COLLAPSED) {
                    frg.forceCollapseEditView();
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    /**
     * Reflects the onCreate check, possibly cleared later in onResume when no map was obtained.
     */
    public static boolean hasGooglePlayServices() {
        return googlePlayServices;
    }

    private void checkGooglePlayServices() {
        final int err = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

        // A required update still counts as available, so the map setup is attempted; missing,
        // disabled or unknown results count as unavailable and show the standard resolution
        // dialog.
        switch (err) {
            case ConnectionResult.SUCCESS:
                googlePlayServices = true;
                break;
            case ConnectionResult.SERVICE_MISSING:
                googlePlayServices = false;
                break;
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                googlePlayServices = true;
                break;
            case ConnectionResult.SERVICE_DISABLED:
                googlePlayServices = false;
                break;
            default:
                googlePlayServices = false;
                break;
        }

        if (!googlePlayServices) {
            GooglePlayServicesUtil.getErrorDialog(err, this, 0).show();
        }

    }

    /**
     * Pops once per entry counted at the start; the pops are queued, so the stack empties after
     * the fragment manager executes them.
     */
    private void clearFragmentBackStack() {
        final int count = getSupportFragmentManager().getBackStackEntryCount();

        for (int i = count; i > 0; i--) {
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Hides the drawer indicator (showing the back arrow) and locks the drawer closed; both
     * objects must exist, so calls before initDrawerLayout are ignored.
     */
    public void lockDrawer() {
        if (mDrawerToggle != null && mDrawer != null) {
            mDrawerToggle.setDrawerIndicatorEnabled(false);
            mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);
        }
    }

    /**
     * Restores the hamburger indicator and lets the drawer be swiped open again.
     */
    public void unlockDrawer() {
        if (mDrawerToggle != null && mDrawer != null) {
            mDrawerToggle.setDrawerIndicatorEnabled(true);
            mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);
        }
    }

    // Enables a deferred function call on the main thread with an
    // optional delay
    // or pass delay of 0 to execute immediately.
    public static void safeAction(final Runnable action) {
        safeAction(action, 0);
    }

    /**
     * Cancels pending posts of this runnable on the shared handler that safeAction creates.
     */
    public static void removeActions(final Runnable action) {
        safeHandler.removeCallbacks(action);
    }

    /**
     * With a positive delay any pending copy of the same runnable is dropped first, so repeated
     * calls within the delay run it once, after the last call; a delay of 0 or less posts at once
     * and does not deduplicate.
     */
    public static void safeAction(final Runnable action, final int delay) {

        if (safeHandler == null) {
            safeHandler = new Handler(instance.getMainLooper());
        }

        if (delay > 0) {
            safeHandler.removeCallbacks(action);
            safeHandler.postDelayed(action, delay);
        } else {
            safeHandler.post(action);
        }
    }

    /**
     * Wraps a drawable resource as a map marker icon.
     */
    protected BitmapDescriptor createPin(final int resourceId) {
        return BitmapDescriptorFactory.fromResource(resourceId);
    }

    /**
     * Cached taxi results are valid only when all three values are known, the expiry has not
     * passed and the new point is within mTaxiSearchTolerance of the old one: 40 seconds after a
     * search, a point 300 m away is valid and one 600 m away is not.
     */
    private boolean taxiMarkersStillValid(final NewFormatAddress newAddress) {
        boolean isValid = false;
        if (mTaxiSearchExpiry != null && mPreviousTaxisAddress != null && newAddress != null) {
            if (mTaxiSearchExpiry.before(Calendar.getInstance())) {
                isValid = false;
            } else {
                float[] results = new float[1];
                Location.distanceBetween(newAddress.getLatitude(), newAddress.getLongitude(),
                    mPreviousTaxisAddress.getLatitude(), mPreviousTaxisAddress.getLongitude(),
                    results);
                if (results[0] < mTaxiSearchTolerance) {
                    isValid = true;
                } else {
                    isValid = false;
                }
            }
        }

        return isValid;
    }

    /**
     * Refreshes the ETA for a pickup address, reusing the previous ETA while the cached search is
     * valid, or else requesting nearby taxis around the camera target.
     */
    private void reloadTaxis(final NewFormatAddress address) {

        // Debug path: a booking is created if needed and given this pickup before a best-offer
        // search runs.
        if (MARTIN.isDoBestOfferOnMap()) {
            if (booking == null) {
                booking = new Booking();
            }

            if (booking != null) {
                booking.setPickup(Address.parseFromNewFormatAddress(address));
                MARTIN.SEARCH_BEST_OFFER(booking);
            }
        }

        if (shouldShowTaxis() && !MARTIN.isDisableNearestTaxiSearch()) {
            // An empty or null previous ETA always forces a new search.
            if (mPreviousEta != null && !mPreviousEta.equals("") && taxiMarkersStillValid(address)) {
                mMapModeFragment.setEta(mPreviousEta);
                mMapModeFragment.updateEtaStatus(MapModeFragment.EtaDisplayStatus.SHOW_ETA);
            } else {
                mMapModeFragment.updateEtaStatus(MapModeFragment.EtaDisplayStatus.SHOW_PROGRESS);
                // The request uses the camera target, not the address coordinates, and asks only
                // for the taxi point-of-interest type.
                final MapMarkersRequest request = new MapMarkersRequest();
                request.setLatitude(map.getCameraPosition().target.latitude);
                request.setLongitude(map.getCameraPosition().target.longitude);
                request.setVersion(version);
                final ArrayList<String> types = new ArrayList<String>();
                types.add(NewFormatPointOfInterest.TAXI);
                request.setTypes(types);

                TaxiProApp.getCommunicator().makeRequest(request, new Action<BaseResponse>() {
                    @Override
                    public void run(final BaseResponse value) {
                        if (value != null && value.isSuccess()) {
                            // On success the searched address and a fresh expiry are stored so
                            // that taxiMarkersStillValid can reuse the result; markers and ETA are
                            // drawn by showTaxiMarkers.
                            mPreviousTaxisAddress = address;
                            mTaxiSearchExpiry = Calendar.getInstance();
                            mTaxiSearchExpiry.add(Calendar.MINUTE, mTaxiSearchTimeLimit);
                            showTaxiMarkers(NewFormatPointOfInterest
                                .parseFromOldPOIList(((MapMarkersResponse) value).getResult()
                                    .getMapMarkers()));
                        } else {
                            // The request failed
                            mMapModeFragment.setEta(getString(R.string.eta_unknown));
                            // On failure the cache is cleared and updateMarkerEta(-1) shows the
                            // unknown ETA.
                            mPreviousTaxisAddress = null;
                            mTaxiSearchExpiry = null;
                            // Update the view
                            updateMarkerEta(-1);
                        }
                        mMapModeFragment.updateEtaStatus(MapModeFragment.EtaDisplayStatus.SHOW_ETA);
                    }
                });
            }
        } else {
            // When taxis are not shown (no map, or the current state hides them) the ETA shows as
            // unknown.
            updateMarkerEta(-1);
            mMapModeFragment.updateEtaStatus(MapModeFragment.EtaDisplayStatus.SHOW_ETA);
        }
    }

    /**
     * Enables both the pickup menu item and its action view, since the view does not follow the
     * item's enabled state on its own.
     */
    private void enablePickupOption(final boolean enable) {

        if (mnuPickup != null) {
            mnuPickup.setEnabled(enable);
            MenuItemCompat.getActionView(mnuPickup).setEnabled(enable);
        }
    }

    /**
     * Puts the editor into its "looking for address" display and disables pickup until
     * showAddressInfo finds a valid address.
     */
    private void showLookingForAddress() {
        EditAddressFragment editAddress = mMapModeFragment.getEditAddress();

        if (editAddress != null) {
            editAddress.showLookingForAddress();
        }
        enablePickupOption(false);
    }

    /**
     * Sends a nearest-address request for the device location with no callback, so the response is
     * used only by whatever the communicator does with it.
     */
    private void locateCountry() {
        final Location location = LocationClient.INSTANCE.getCurrentLocation();

        if (location != null) {
            final NearestAddressRequest request = new NearestAddressRequest();
            request.setLatitude(location.getLatitude());
            request.setLongitude(location.getLongitude());
            TaxiProApp.getCommunicator().makeRequest(request, null);
        }
    }

    /**
     * Returns true once the camera target is at least mAddressTolerance metres from the point
     * recorded by showAddressInfo; 3 m returns false, 4 m true.
     */
    private boolean hasMapMoved(final double latitude, final double longitude) {
        float[] results = new float[1];
        Location.distanceBetween(latitude, longitude, mPreviousLat, mPreviousLng, results);
        if (results[0] < mAddressTolerance) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Resolves an address for the camera target in order: the previous address if the camera has
     * hardly moved, a session address nearby, a local popular location, the nearest server marker
     * within 50 m, and finally a server nearest-address lookup.
     */
    private void getAddressInfo() {
        if (map != null) {
            final double lat = map.getCameraPosition().target.latitude;
            final double lng = map.getCameraPosition().target.longitude;
            if (MARTIN.isPrintLatLng()) {
                MARTIN.PRINT_LAT_LNG(lat, lng);
            }

            if (mPreviousAddress == null || hasMapMoved(lat, lng)) {
                // The session's getNearestAddress is tried first and needs no network call.
                final NewFormatAddress recent =
                    TaxiProApp.getSession().getNearestAddress(lat, lng, null);
                if (recent == null) {
                    // Popular locations are skipped when the last known country code is "CO"; a
                    // match is shown and taxis are reloaded immediately.
                    if (!NewFormatAddress.getLastKnownCountry().equalsIgnoreCase("CO")) {
                        final NewFormatAddress popular =
                            TaxiProApp.getLocalPopularLocation(lat, lng);
                        if (popular != null) {
                            showAddressInfo(popular, lat, lng);
                            reloadTaxis(popular);
                            return;

                        }
                    }
                    // The editor shows a loading state and is disabled until one of the
                    // asynchronous lookups below reports back.
                    showLookingForAddress();
                    mMapModeFragment.enableEditAddress(false);

                    if (!MARTIN.isDisableNearestPlacesSearch()) {
                        final GetNearestMapMarkersRequest markersReq =
                            new GetNearestMapMarkersRequest();
                        markersReq.setLatitude(lat);
                        markersReq.setLongitude(lng);
                        // Up to 10 nearby markers are requested, excluding the Google option; only
                        // the first one returned is considered.
                        markersReq.setMaximum(10);
                        markersReq.setIncludeGoogle(false);

                        TaxiProApp.getCommunicator().makeRequest(markersReq,
                            new Action<BaseResponse>() {
                                @Override
                                public void run(final BaseResponse value) {

                                    final GetNearestMapMarkersResponse response =
                                        (GetNearestMapMarkersResponse) value;

                                    // A missing, failed or empty response falls back to the server
                                    // address lookup.
                                    if (response != null && response.isSuccess()
                                        && response.getResult().getMapMarkers() != null
                                        && response.getResult().getMapMarkers().size() != 0) {

                                        final NewFormatAddress local =
                                            NewFormatAddress.parseFromOldAddress(
                                                response.getResult().getMapMarkers().get(0));

                                        final float[] results = new float[1];
                                        Location.distanceBetween(lat, lng, local.getLatitude(),
                                            local.getLongitude(), results);

                                        // The marker is used only when strictly between 0 and 50 m
                                        // from the camera target: 30 m is accepted, while an exact
                                        // 0 m or 60 m falls back to defaultAddressLookup.
                                        if (results[0] < 50f && results[0] > 0f) {
                                            showAddressResult(local, lat, lng);
                                        } else {
                                            defaultAddressLookup(lat, lng);
                                        }
                                    } else {
                                        defaultAddressLookup(lat, lng);
                                    }

                                }
                            });
                    } else {
                        defaultAddressLookup(lat, lng);
                    }
                } else {
                    showAddressInfo(recent, lat, lng);
                    reloadTaxis(recent);
                }
            } else {
                showAddressInfo(mPreviousAddress, lat, lng);
                reloadTaxis(mPreviousAddress);
            }
        }
    }

    /**
     * An address more than 5000 m from the camera target is treated as unusable: the editor is
     * cleared and taxi markers removed; otherwise taxis reload and the address is shown.
     */
    private void showAddressResult(final NewFormatAddress address, final double lat, double lng) {
        float[] results = new float[1];
        Location.distanceBetween(address.getLatitude(), address.getLongitude(), lat, lng, results);
        if (results[0] > 5000f) {
            showAddressInfo(null, 0, 0);
            clearTaxis();
        } else {
            reloadTaxis(address);
            showAddressInfo(address, lat, lng);
        }
    }

    private void defaultAddressLookup(final double lat, final double lng) {
        final NearestAddressRequest request = new NearestAddressRequest();
        request.setLatitude(lat);
        request.setLongitude(lng);
        // Computed before the request is sent, so it records whether a country was known at
        // request time, and the country is saved only in that case.
        final boolean must_store_country =
            NewFormatAddress.getLastKnownCountry() == null
                || NewFormatAddress.getLastKnownCountry().equals("");

        TaxiProApp.getCommunicator().makeRequest(request, new Action<BaseResponse>() {
            @Override
            public void run(final BaseResponse value) {
                if (value != null && value.isSuccess()) {
                    final NewFormatAddress addr =
                        NewFormatAddress
                            .parseFromOldAddress(((NearestAddressResponse) value).getAddress());

                    // If we haven't stored the country code yet then
                    // do it now as we now
                    // have it from the request.
                    if (must_store_country) {
                        // saveLastCountry stores whatever country is known once the response has
                        // been handled, and does nothing if it is still empty.
                        saveLastCountry();
                    }

                    if (addr != null && addr.hasAddress()) {
                        showAddressResult(addr, lat, lng);
                    }
                } else {
                    // On failure only the first server message is inspected; a SERVICEUNAVAILABLE
                    // code shows the location-service warning, and a null response shows a generic
                    // server error.
                    if (value != null
                        && (value.getResult().getInfo().getMessages() != null
                            && !value.getResult().getInfo().getMessages().isEmpty() && value
                            .getResult().getInfo().getMessages().get(0).getCode() != null)) {

                        final ResponseMessage responseMessage = value.getResult().getInfo()
                            .getMessages().get(0);

                        if (responseMessage.getCode().equalsIgnoreCase("SERVICEUNAVAILABLE")) {
                            showGoogleLocationServiceUnavailableWarning();
                        }
                    } else if (value == null) {
                        Toast.makeText(getApplication(), R.string.error_server, Toast.LENGTH_SHORT)
                            .show();
                    }
                }
            }
        });
    }

    /**
     * Shows an ETA given in seconds, or -1 for none, on both the map-mode and simple-mode views,
     * and remembers it in mPreviousEta for reloadTaxis.
     */
    private void updateMarkerEta(final int min_eta) {
        // Update ETA for overall marker set
        final int max_eta = TaxiProApp.getConfig().TAXI_ESTIMATE_MAX_TIME;
        boolean car_available = false;

        if (min_eta != -1) {
            // Display lowest returned ETA
            final int corrected_eta = Extensions.getEtaCorrection(min_eta / 60, Calendar.getInstance());
            // A corrected ETA at or above the configured maximum is treated as no car available.
            if (corrected_eta < max_eta) {
                String new_eta = String.valueOf(corrected_eta);
                mMapModeFragment.setEta(String.valueOf(corrected_eta));

                TextView simpleEtaTv = (TextView) findViewById(R.id.lblSimpleEtaMins);
                if (simpleEtaTv != null) {
                    simpleEtaTv.setText(new_eta);
                }
                mPreviousEta = new_eta;
                car_available = true;
            }
        }

        // The unknown-ETA string is also stored as mPreviousEta, so reloadTaxis can reuse it while
        // the search cache is valid.
        if (!car_available) {
            // Nothing available in this vicinity
            mPreviousEta = getString(R.string.eta_unknown);
            mMapModeFragment.setEta(getString(R.string.eta_unknown));

            TextView simpleEtaTv = (TextView) findViewById(R.id.lblSimpleEtaMins);
            if (simpleEtaTv != null) {
                simpleEtaTv.setText(R.string.two_dashes);
            }
        }
    }

    /**
     * Runs on the main thread through safeAction because it is called from a network callback and
     * touches map markers.
     */
    private void showTaxiMarkers(final List<NewFormatPointOfInterest> new_taxis) {

        final Runnable execute = new Runnable() {
            @Override
            public void run() {
                clearTaxis();
                int minEta = -1;

                // If the state stopped showing taxis before this runs, old markers are still
                // cleared and the ETA becomes unknown.
                if (shouldShowTaxis()) {
                    for (final NewFormatPointOfInterest poi : new_taxis) {
                        final POIMarker newMarker = new POIMarker();
                        newMarker.setPOI(poi);
                        newMarker.setMarker(map.addMarker(new MarkerOptions()
                            .position(new LatLng(poi.getLatitude(), poi.getLongitude())).flat(false)
                            .icon(getTaxiMarkerImage())));

                        taxis.add(newMarker);
                        // The ETA comes from the first point in the list that sets it, not from a
                        // search across all points.
                        if (minEta == -1)
                            minEta = poi.getAverageEta();
                    }

                }
                updateMarkerEta(minEta);
            }
        };

        safeAction(execute);
    }

    /**
     * Draws one translucent circle for each vendor coverage entry; the configured fleet gets the
     * blue fill, others orange, all with a grey outline.
     */
    Action<BaseResponse> invokeCabXCoverage = new Action<BaseResponse>() {
        @Override
        public void run(final BaseResponse value) {
            // Alpha 64 of 255 makes fills about 25% opaque so the map stays readable underneath.
            final int colour1 = Color.argb(64, 255, 128, 0);
            final int colour2 = Color.argb(64, 0, 148, 255);
            final int margin = Color.argb(64, 64, 64, 64);

            if (value != null && value.isSuccess()) {
                final CabXVendorCoverageResponse response = (CabXVendorCoverageResponse) value;

                // Circles are added to the map immediately as visible, and each one is kept in
                // kabx_vendor_coverage so later toggles reuse them; a reported radius of 10000 is
                // drawn as a 5000-metre circle.
                for (final VendorCoverage v : response.getResult().getCoverageList()) {

                    kabx_vendor_coverage.add(map.addCircle(new CircleOptions()
                        .center(new LatLng(v.getCentre().getLatitude(), v.getCentre()
                            .getLongitude()))
                        .fillColor(
                            (v.getId() == TaxiProApp.getConfig().FLEET_ID) ? colour2 : colour1)
                        .radius(v.getRadius() / 2).strokeWidth(1).strokeColor(margin).visible(true)));
                }
            }
        }
    };

    /**
     * Fetches coverage data; invokeCabXCoverage draws the result.
     */
    private void initCabXCoverage() {
        final CabXVendorCoverageRequest request = new CabXVendorCoverageRequest();
        TaxiProApp.getCommunicator().makeRequest(request, invokeCabXCoverage);
    }

    /**
     * Taxi work needs both a map and a state that shows taxis.
     */
    private boolean shouldShowTaxis() {
        return map != null && mAppStateController.getShowTaxis();
    }

    /**
     * Coverage is loaded lazily: the first visible request fetches it, later calls only switch
     * circle visibility, and hiding before anything is loaded does nothing.
     */
    private void showKabXCoverage(final boolean visible) {
        if (kabx_vendor_coverage != null && kabx_vendor_coverage.size() > 0) {
            for (final Circle circle : kabx_vendor_coverage) {
                if (circle.isVisible() != visible) {
                    circle.setVisible(visible);
                }
            }
        } else {
            if (visible) {
                initCabXCoverage();
            }
        }
    }

    /**
     * Each marker is removed from the map before the list is emptied, so none are left drawn
     * without a reference.
     */
    private void clearTaxis() {
        if (taxis != null) {
            for (final POIMarker taxi : taxis) {
                taxi.getMarker().remove();
            }

            taxis.clear();
        }
    }

    private void clearRoute() {
        if (bookingRoute != null) {
            for (final Polyline line : bookingRoute) {
                line.remove();
            }

            bookingRoute.clear();
        }
    }

    /**
     * The marker is removed from the map and the reference reset, so a later setPickupPin starts
     * fresh; the dropoff and dispatch helpers below work the same way.
     */
    private void clearPickupPin() {
        if (pickupMarker != null) {
            pickupMarker.remove();
            pickupMarker = null;
        }
    }

    private void clearDropoffPin() {
        if (dropoffMarker != null) {
            dropoffMarker.remove();
            dropoffMarker = null;
        }
    }

    private void clearDispatchMarker() {
        if (dispatch != null) {
            dispatch.remove();
            dispatch = null;
        }
    }

    /**
     * Builds a "You" bubble bitmap in the app colours and replaces any existing pickup marker with
     * it.
     */
    private void setPickupPin(final LatLng position) {
        Bitmap you =
            InfoBubble.getInfoBubble(this, R.string.md_profile, getString(R.string.you), 28, 8,
                getResources().getColor(R.color.primary_background_colour),
                getResources().getColor(R.color.primary_foreground_colour));
        clearPickupPin();
        pickupMarker =
            map.addMarker(new MarkerOptions().position(position).icon(
                BitmapDescriptorFactory.fromBitmap(you)));

    }

    /**
     * Returns true if either the GPS or the network provider is enabled; a provider that throws
     * when queried counts as disabled.
     */
    public boolean isLocationServicesEnabled() {
        boolean gps_enabled = false;
        boolean network_enabled = false;

        LocationManager lm = (LocationManager) this.getSystemService(LOCATION_SERVICE);

        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (final Exception ex) {
        }

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (final Exception ex) {
        }

        return gps_enabled ? gps_enabled : network_enabled;

    }

    /**
     * When no provider is enabled, shows a dialog whose OK button opens the system location
     * settings; the return value only reports the state at call time.
     */
    private boolean checkLocationServices() {
        // getting GPS status
        final boolean enabled = isLocationServicesEnabled();

        if (!enabled) {
            final AlertDialog dlg = new AlertDialog.Builder(this).create();
            dlg.setMessage(String.format(getString(R.string.warning_no_gps),
                getString(R.string.app_name)));
            dlg.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        final Intent intent =
                            new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                        dlg.dismiss();
                    }
                });
            dlg.show();
        }

        return enabled;
    }

    /**
     * Restores the stored country only when none is known in memory, and ignores an empty stored
     * value.
     */
    private void loadLastCountry() {
        if (NewFormatAddress.getLastKnownCountry() == null
            || NewFormatAddress.getLastKnownCountry().equals("")) {
            final SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            final String country = prefs.getString(STORED_COUNTRY_KEY, null);
            if (country != null && !country.equals("")) {
                NewFormatAddress.setLastKnownCountry(country);
            }
        }
    }

    /**
     * Persists only a non-empty country, so an unknown country never erases the saved one.
     */
    private void saveLastCountry() {
        if (NewFormatAddress.getLastKnownCountry() != null
            && !NewFormatAddress.getLastKnownCountry().equals("")) {
            final SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            final SharedPreferences.Editor edit = prefs.edit();
            edit.putString(STORED_COUNTRY_KEY, NewFormatAddress.getLastKnownCountry());
            edit.commit();
        }
    }

    /**
     * Prompts for location settings if needed, marks the camera as following the user and moves to
     * the current location when one is known; doCentreOnMe moves without the prompt or flag.
     */
    private void centreOnMe() {
        // If the location services have been turned off ask to turn them on
        if (!isLocationServicesEnabled()) {
            checkLocationServices();
        }

        centreOnMe = true;

        final Location location = LocationClient.INSTANCE.getCurrentLocation();

        if (location != null) {
            final LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());
            setLocation(latlng);
        }
    }

    private void setLocationImmediate(final LatLng location) {
        if (mAppStateController.getAppState() == AppStateController.AppState.MAIN) {
            TaxiProApp.getCommunicator().cancelRequest(NearestAddressResponse.class.getName());
            final boolean isCentreOnMe = centreOnMe;
            // Moves almost instantly (1 ms), and only in the MAIN state; the zoom is six levels
            // below the map maximum, so a maximum of 21 gives zoom 15.
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(location, map.getMaxZoomLevel() - 6),
                1, new GoogleMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        // After the move the address lookup is scheduled and the follow flag is
                        // restored to its value from before the animation; a cancelled animation
                        // clears it.
                        invokeLocationInfo(false);
                        centreOnMe = isCentreOnMe;
                    }

                    @Override
                    public void onCancel() {
                        centreOnMe = false;
                    }
                });
        }
    }

    private void setLocation(final LatLng location) {
        // Any pending address lookup and in-flight nearest-address request are cancelled, so a
        // lookup for the old position cannot overwrite the new one.
        removeActions(showLocationInfo);
        TaxiProApp.getCommunicator().cancelRequest(NearestAddressResponse.class.getName());
        final boolean isCentreOnMe = centreOnMe;
        // Uses the default animation duration and, unlike setLocationImmediate, runs in any app
        // state.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(location, map.getMaxZoomLevel() - 6),
            new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    invokeLocationInfo(false);
                    centreOnMe = isCentreOnMe;
                }

                @Override
                public void onCancel() {
                    centreOnMe = false;
                }
            });
    }

    /**
     * Schedules getAddressInfo 500 ms later through showLocationInfo; calls within that window
     * restart the delay because safeAction drops the pending copy.
     */
    public void invokeLocationInfo(final boolean cancelCentre) {
        if (cancelCentre && centreOnMe) {
            centreOnMe = false;
        }

        if (mAppStateController.getAppState() == AppStateController.AppState.MAIN) {
            safeAction(showLocationInfo, 500);
        }
    }

    /**
     * Checks the state again when it runs, since it may have left MAIN during the delay.
     */
    public Runnable showLocationInfo = new Runnable() {
        @Override
        public void run() {
            if (mAppStateController.getAppState() == AppStateController.AppState.MAIN) {
                getAddressInfo();
            }
        }
    };

    /**
     * Fades the centre pickup marker out while a finger is on the map and back in when it lifts.
     */
    Action<Boolean> onMapTouch = new Action<Boolean>() {
        @Override
        public void run(final Boolean down) {
            if (down) {
                mMapModeFragment.fadeCentreOut();
            } else {
                mMapModeFragment.fadeCentreIn();
            }
        }
    };

    public void moveToAddress(final NewFormatAddress selectedAddress) {
        setLocation(new LatLng(selectedAddress.getLatitude(), selectedAddress.getLongitude()));
    }

    /**
     * Once the location client connects, the country is looked up from the current location.
     */
    @Override
    public void onConnected() {
        locateCountry();
    }

    @Override
    public void onLocationChanged(final android.location.Location location) {
        if (location != null) {
            // Every location update moves the camera to the user.
            centreOnMe();
            // While tracking a booking with the passenger on board, the device position stands in
            // for the car position; outside tracking, updates stop after the first one arrives.
            if (mAppStateController.getAppState() == AppStateController.AppState.TRACKING) {
                if (viewedBooking.getStatus() == BookingDescription.BookingStatus.PASSENGERONBOARD) {
                    updateDispatchLocation(location);
                }
            } else {
                if (LocationClient.INSTANCE.isConnected()) {
                    LocationClient.INSTANCE.stopLocationUpdates();
                }
            }
        }
    }

    /**
     * Handles the toolbar home, close and bottom navigation buttons; unknown ids are ignored.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case android.R.id.home:
                Log.i("HOME", "CLICKED");
                break;

            case R.id.btnClose:
                mAppStateController.setAppState(AppStateController.AppState.MAIN);
                break;

            case R.id.btn_menu_share:
                handleShareBtn();
                break;

            case R.id.btn_menu_call:
                handleCallBtn();
                break;

            case R.id.btn_menu_log_in_out:
                handleLogInOutBtn();
                break;

            default:
                break;
        }
    }

    /**
     * Asks for confirmation before cancelling the booking being tracked, if any.
     */
    public void cancelBooking_Callback() {
        if (viewedBooking != null) {
            onCancelClick(viewedBooking);
        }
    }

    // Called dynamically
    public void btnEdit_OnClick(final View v) {
        expandEditView();
    }

    /**
     * Hides the soft keyboard for whichever view of instance has focus; nothing happens if no view
     * is focused.
     */
    public static void hideKeyboard() {
        final InputMethodManager inputManager =
            (InputMethodManager) instance.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            final View current = instance.getCurrentFocus();
            if (current != null) {
                inputManager.hideSoftInputFromWindow(current.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    // Called Dynamically
    public void btnPreviousPage_Click(final View v) {
        // Pops the top fragment and hides the keyboard left open by it.
        getSupportFragmentManager().popBackStack();
        hideKeyboard();
    }

    /**
     * Opens the pickup search only when the address editor is absent or collapsed, so an expanded
     * editor is not covered.
     */
    public void btnQuickPick_OnClick() {
        final EditAddressFragment frg = mMapModeFragment.getEditAddress();

        if (frg == null || frg.getState() == EditAddressFragment.COLLAPSED) {
            showPickupQuickPickView(false);
        }
    }

    /**
     * Drawer items either switch the drawer between its base and about menus, start an external
     * intent, or open an overlay and close the drawer.
     */
    @Override
    public void onNavigationItemSelected(final int id) {
        switch (id) {
            case R.id.mnuBack:
                showAbout = false;
                navigationMenu.hideBackButton();
                navigationMenu.invalidateMenu();
                break;

            case R.id.mnuCoverage:
                mAppStateController.setAppState(AppStateController.AppState.SHOW_COVERAGE);
                break;

            case R.id.mnuEmail:
                sendEmail(TaxiProApp.getConfig().EMAIL);
                break;

            case R.id.mnuFacebook:
                openWebPage(TaxiProApp.getConfig().FACEBOOK);
                break;

            case R.id.mnuPhone:
                makeCall(TaxiProApp.getConfig().PHONE);
                break;

            case R.id.mnuTwitter:
                openWebPage(TaxiProApp.getConfig().TWITTER);
                break;

            case R.id.mnuWebsite:
                openWebPage(TaxiProApp.getConfig().WEBSITE);
                break;

            case R.id.mnuAccounts:
                showAccountsView();
                mDrawer.closeDrawer(Gravity.LEFT);
                break;

            case R.id.mnuAbout:
                showAbout = true;
                navigationMenu.showBackButton();
                navigationMenu.invalidateMenu();
                break;

            case R.id.mnuCreditCard:
                showCcView(false);
                mDrawer.closeDrawer(GravityCompat.START);
                break;

            case R.id.mnuMyBookings:
                showMyBookingsView(false);
                mDrawer.closeDrawer(GravityCompat.START);
                break;

            // One trackable booking opens tracking directly; several open the bookings list
            // filtered to trackable ones; none shows a toast.
            case R.id.mnuTrackYourCar:
                mDrawer.closeDrawer(Gravity.LEFT);
                final List<BookingDescription> bookings = TaxiProApp.getSession().getTrackableBookings();
                if (bookings != null && bookings.size() > 0) {
                    if (bookings.size() == 1) {
                        viewedBooking = bookings.get(0);
                        showTrackingView();
                    } else {
                        Toast.makeText(this, R.string.multiple_bookings,
                            Toast.LENGTH_LONG).show();
                        showMyBookingsView(true);
                    }
                } else {
                    Toast.makeText(this, R.string.no_bookings_to_track,
                        Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.mnuMyProfile:
                showMyProfile();
                mDrawer.closeDrawer(GravityCompat.START);
                break;

            default:
                break;
        }
    }

    /**
     * Opens the configured URL in whatever app handles ACTION_VIEW.
     */
    private void openWebPage(final String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Builds a mailto intent and lets the user pick an email app.
     */
    private void sendEmail(final String emailAddress) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", emailAddress, null));
        startActivity(Intent.createChooser(intent, getString(R.string.email_us)));
    }

    /**
     * The base menu grows with login state: logged-in items, a card item if the profile can pay by
     * card, and an accounts item if either account type is enabled. The about menu lists only
     * contact channels with a non-empty configured value.
     */
    @Override
    public void onCreateNavigationMenu(final Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        if (!showAbout) {
            inflater.inflate(R.menu.navigation_base, menu);

            if (TaxiProApp.getSession().LOGIN != null) {
                inflater.inflate(R.menu.navigation_logged_in, menu);

                if (TaxiProApp.getSession().PROFILE.canPayCreditCard()) {
                    inflater.inflate(R.menu.navigation_credit_card, menu);

                }

                if (TaxiProApp.getConfig().PURSE_ACCOUNTS_ENABLED
                    || TaxiProApp.getConfig().NON_PURSE_ACCOUNTS_ENABLED) {
                    inflater.inflate(R.menu.navigation_accounts, menu);
                }

            }

            // The map toggle is kept only when map controls are configured or the debug switch is
            // on, and is synced with the saved preference.
            showMap = menu.findItem(R.id.mnuShowMap);
            if (!TaxiProApp.getConfig().SHOW_MAP_CONTROLS && !MARTIN.isENABLE()) {
                menu.removeItem(R.id.mnuShowMap);
            }

            mnuMyBookings = menu.findItem(R.id.mnuMyBookings);

            setShowMapState(TaxiProApp.isShowMap());

        } else {
            if (TaxiProApp.getConfig().WEBSITE != null && !TaxiProApp.getConfig().WEBSITE.equals("")) {
                inflater.inflate(R.menu.navigation_about_website, menu);
                menu.findItem(R.id.mnuWebsite).setTitleCondensed(TaxiProApp.getConfig().WEBSITE);
            }

            if (TaxiProApp.getConfig().TWITTER != null && !TaxiProApp.getConfig().TWITTER.equals("")) {
                inflater.inflate(R.menu.navigation_about_twitter, menu);
                menu.findItem(R.id.mnuTwitter).setTitleCondensed(TaxiProApp.getConfig().TWITTER);
            }

            if (TaxiProApp.getConfig().FACEBOOK != null && !TaxiProApp.getConfig().FACEBOOK.equals("")) {
                inflater.inflate(R.menu.navigation_about_facebook, menu);
                menu.findItem(R.id.mnuFacebook).setTitleCondensed(TaxiProApp.getConfig().FACEBOOK);
            }

            if (TaxiProApp.getConfig().PHONE != null && !TaxiProApp.getConfig().PHONE.equals("")) {
                inflater.inflate(R.menu.navigation_about_phone, menu);
                menu.findItem(R.id.mnuPhone).setTitleCondensed(TaxiProApp.getConfig().PHONE);
            }

            if (TaxiProApp.getConfig().EMAIL != null && !TaxiProApp.getConfig().EMAIL.equals("")) {
                inflater.inflate(R.menu.navigation_about_email, menu);
                menu.findItem(R.id.mnuEmail).setTitleCondensed(TaxiProApp.getConfig().EMAIL);
            }
        }

    }

    public void showMapToggle(final View v) {
        final ToggleButton btnToggle = (ToggleButton) v;

        if (btnToggle != null) {
            mDrawer.closeDrawer(Gravity.LEFT);
            if (btnToggle.isChecked()) {
                // The mode switch is posted 100 ms later, after the drawer starts closing, while
                // the preference is saved at once.
                safeAction(new Runnable() {
                    @Override
                    public void run() {
                        hideSimpleView(true);
                    }
                }, 100);
                TaxiProApp.setShowMap(true);
            } else {
                safeAction(new Runnable() {
                    @Override
                    public void run() {
                        showSimpleView(true);
                    }
                }, 100);
                TaxiProApp.setShowMap(false);
            }
        }
    }

    /**
     * Sets the toggle in the drawer's action view to match the stored preference without changing
     * the mode.
     */
    private void setShowMapState(final boolean isShowMap) {
        if (showMap != null) {
            final View showMapView = MenuItemCompat.getActionView(showMap);
            if (showMapView != null) {
                final ToggleButton showMapToggle =
                    (ToggleButton) showMapView.findViewById(R.id.btnToggle);
                showMapToggle.setChecked(isShowMap);
            }
        }
    }

    /**
     * Hides the booking badge before the session is cleared; afterLogout later resets the UI.
     */
    private void logout() {
        hideActiveBookingsNotification(true);
        TaxiProApp.logout(getApplicationContext());
    }

    /**
     * Resets the cached credit card choice so that the next user does not inherit it, then shows
     * the register overlay.
     */
    protected void afterLogout() {
        navigationMenu.invalidateMenu();
        mCreditCardHelper.setCreditCardId(0);
        mCreditCardHelper.setCreditCardNumber("");
        mCreditCardHelper.setChecked(false);

        showRegisterView(false);
    }

    public void doLogin() {
        navigationMenu.invalidateMenu();
    }

    /**
     * Shows the register overlay on the current activity, in first-time mode on the first run.
     */
    public static void forceLogin() {
        if (TaxiProApp.isFirstRun()) {
            instance.showRegisterView(true);
        } else {
            instance.showRegisterView(false);
        }

    }

    /**
     * Posted to the main thread; refreshes the menu and booking badge, and repeats the address
     * lookup at the current location now that the session exists.
     */
    public static void handleLogin() {
        final Runnable doLogin = new Runnable() {
            @Override
            public void run() {
                instance.doLogin();
                instance.updateActiveBookingsNotification();
                // Just in case we'd now been allowed to detect location...
                final Location currLocation = LocationClient.INSTANCE.getCurrentLocation();
                if (currLocation != null) {
                    instance.defaultAddressLookup(currLocation.getLatitude(),
                        currLocation.getLongitude());
                }
            }
        };
        safeAction(doLogin);
    }

    /**
     * Posted to the main thread so the UI reset runs on it whatever thread reports the logout.
     */
    public static void handleLogout() {
        final Runnable logoutAction = new Runnable() {
            @Override
            public void run() {
                instance.afterLogout();
            }
        };
        safeAction(logoutAction);
    }

    public static void showAlert(final String message) {
        showAlert(message, null);
    }

    public static void showAlert(final int id) {
        showAlert(instance.getString(id));
    }

    /**
     * The dialog is dismissed before the optional OK callback runs.
     */
    public static void showAlert(final String message,
        final DialogInterface.OnClickListener onOkClick) {
        final AlertDialog dlg = new AlertDialog.Builder(instance).create();
        dlg.setButton(DialogInterface.BUTTON_POSITIVE, instance.getString(R.string.ok),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    dlg.dismiss();
                    if (onOkClick != null) {
                        onOkClick.onClick(dialog, which);
                    }
                }
            });
        dlg.setMessage(message);
        dlg.show();
    }

    /**
     * Both callbacks are invoked without a null check, so callers pass empty listeners for buttons
     * that only close the dialog.
     */
    public static void showConfirm(final String message, final String positiveText,
        final String negativeText, final DialogInterface.OnClickListener positiveAction,
        final DialogInterface.OnClickListener negativeAction) {
        final AlertDialog dlg = new AlertDialog.Builder(instance).create();
        dlg.setButton(DialogInterface.BUTTON_POSITIVE, positiveText,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    dlg.dismiss();
                    positiveAction.onClick(dialog, which);
                }
            });

        dlg.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    dlg.dismiss();
                    negativeAction.onClick(dialog, which);
                }
            });

        dlg.setMessage(message);
        dlg.show();
    }

    // Called Dynamically
    public void clearPickup() {
        // Clears both addresses of any booking in progress and refreshes the options menu.
        if (booking != null) {
            booking.setPickup(null);
            booking.setDropoff(null);
        }

        supportInvalidateOptionsMenu();
    }

    /**
     * Pops the current overlay and everything above it, then returns to the place-booking state.
     */
    private void setDropoff() {
        getSupportFragmentManager().popBackStack(OverlayController.INSTANCE.getCurrentOverlayName(),
            FragmentManager.POP_BACK_STACK_INCLUSIVE);
        mAppStateController.setAppState(AppStateController.AppState.PLACE_BOOKING);
    }

    /**
     * Opens the profile overlay; the state change must follow showOverlay so back handling sees
     * MY_PROFILE.
     */
    public void showMyProfile() {
        OverlayController.INSTANCE.showOverlay(OverlayController.Overlays.MY_PROFILE, null,
            mOverlayAnimations, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        mAppStateController.setAppState(AppStateController.AppState.MY_PROFILE);
    }

    public void showBookingComplete(final BookingOffer offer) {
        if (booking != null) {
            // The timestamp is read before booking is cleared; an already-due booking waits for a
            // driver when that screen is enabled, and later bookings just get a confirmation.
            final Calendar bookingDate = booking.getTimeStamp();
            booking = null;

            TaxiProApp.getFavourites();
            // Bookings that are already due wait for a driver when that screen is enabled
            if (TaxiProApp.getConfig().SHOW_WAITING_FOR_DRIVER && bookingDate.before(Calendar.getInstance())) {
                showWaitingForDriver(offer);
            } else {
                showBookingConfirmation(offer);
            }

        }

        updateActiveBookingsNotification();
    }

    protected void showBookingConfirmation(final BookingOffer offer) {

        // The confirmation uses the same "dialog" tag as the progress dialog, so whatever dialog
        // holds the tag is dismissed first.
        final DialogFragment currentDlg = (DialogFragment) getSupportFragmentManager().findFragmentByTag("dialog");

        if (currentDlg != null) {
            currentDlg.dismiss();
        }

        final BookingConfirmationFragment confirm = new BookingConfirmationFragment();
        confirm.setBookingOffer(offer);
        confirm.show(getSupportFragmentManager(), "dialog");

        showMainScreen();

    }

    /**
     * The animate flag is not used; only the app state changes.
     */
    protected void showSimpleView(final boolean animate) {
        mAppStateController.setAppState(AppStateController.AppState.SIMPLE_MAIN);
    }

    protected void hideSimpleView(final boolean animate) {
        mAppStateController.setAppState(AppStateController.AppState.MAIN);
    }

    @Override
    public void onBackStackChanged() {

    }

    @Override
    public void onQuickNavigationSelected(final double latitude, final double longitude,
        final long id) {
        switch ((int) id) {
            case R.id.qpCurrent:
                centreOnMe();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPOILevel1Selected(final double latitude, final double longitude, final int icon) {

    }

    @Override
    public void onPOILevel2Selected(final double latitude, final double longitude, final String poi) {
    }

    public void setPopupTitle(final String title) {
    }

    /**
     * Offers to phone the vendor when cancellation cannot be done through the server.
     */
    private void callOperatorToCancel(final String vendor_phone, final String vendor_name) {
        final AlertDialog dlg = new AlertDialog.Builder(instance).create();
        dlg.setButton(DialogInterface.BUTTON_POSITIVE, instance.getString(R.string.yes),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    dlg.dismiss();
                    makeCall(vendor_phone);
                }
            });
        dlg.setButton(DialogInterface.BUTTON_NEGATIVE, instance.getString(R.string.no),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    dlg.dismiss();
                }
            });

        dlg.setMessage(String.format(getString(R.string.call_operator_to_cancel), vendor_name));
        dlg.show();
    }

    /**
     * Shows a blocking progress dialog while cancelling; any failure, including no response, falls
     * back to calling the vendor.
     */
    public void cancelCurrentBooking(final BookingOffer offer) {
        final CancelBookingRequest cancelRequest = new CancelBookingRequest();
        cancelRequest.setBookingId(offer.getBookingId());

        showProgressDialog(false);

        TaxiProApp.getCommunicator().makeRequest(cancelRequest, new Action<BaseResponse>() {
            @Override
            public void run(final BaseResponse value) {
                dismissProgressDialog();

                if (value == null || !value.isSuccess()) {
                    callOperatorToCancel(offer.getVendorPhone(), offer.getVendorName());
                }
            }
        });
    }

    /**
     * Copies the event's status into the matching cached booking by id; for completed bookings the
     * confirmed price and card-payment flag are copied too.
     */
    private static void updateBookingStatus(final BookingEvent event) {
        // Update shown booking listings if they exist
        if (TaxiProApp.getSession().LATEST_BOOKINGS != null) {

            for (final BookingDescription booking : TaxiProApp.getSession().LATEST_BOOKINGS) {
            if (booking.getBookingId() == event.getBookingId()) {
                    booking.setStatus(event.getStatus());
                    booking.setStatusLabel(event.getStatusLabel());

                    if (event.getStatus() == BookingDescription.BookingStatus.COMPLETED) {
                        booking.setConfirmedPrice(event.getConfirmedPrice());
                        booking.setpaidByCreditCard(event.getpaidWithCreditCard());
                    }
                }
            }
        }
    }

    /**
     * A POI becomes the pickup until the booking has one, and the dropoff afterwards.
     */
    public void onSetPOI(final NewFormatPointOfInterest poi) {
        if (isPickupMode()) {
            onAddressSelected(poi, QuickPickFragment.SelectionType.PICKUP);
        } else {
            onAddressSelected(poi, QuickPickFragment.SelectionType.DROPOFF);
        }
    }

    /**
     * Car details are only shown while the tracking overlay is active.
     */
    private void showCarDetails() {
        if (viewedCar != null) {
            if (mAppStateController.getAppState() == AppStateController.AppState.TRACKING) {
                updateTrackingInfo();
            }
        }
    }

    private void setDispatchMarker() {
        if (viewedCar != null) {
            // The ETA is rounded up to whole minutes, so 61 s shows as 2 and 60 s as 1.
            final String carEta =
                String.format(
                    "%d" + getString(R.string.mins),
                    (int) Math.ceil((double) viewedCar.getEtaSeconds() / 60));
            final LatLng carLocation =
                new LatLng(viewedCar.getLocationLatitude(), viewedCar.getLocationLongitude());

            Bitmap Car =
                InfoBubble.getInfoBubble(this, R.string.md_taxi_icon, carEta, 28, 8, getResources()
                    .getColor(R.color.primary_background_colour),
                    getResources().getColor(R.color.primary_foreground_colour));

            // The first update creates a flat marker; later ones only swap its icon and position.
            if (dispatch == null) {
                dispatch =
                    map.addMarker(new MarkerOptions()
                        .position(carLocation)
                        .flat(true)
                        .icon(BitmapDescriptorFactory.fromBitmap(Car)));
            } else {
                dispatch.setIcon(BitmapDescriptorFactory.fromBitmap(Car));
                dispatch.setPosition(carLocation);
            }
        }

        if (viewedBooking != null) {

            // The last point of the cached route is its end; the route is requested again only
            // once the car is 50 m or more from it.
            if (viewedRoute != null) {
                final List<com.ralvirex.premium.taxipro.model.entities.googlemapsroutedata.LatLng> points =
                    viewedRoute.getOverviewPolyLine().getPoints();
                final double startLat = points.get(points.size() - 1).getLatitude();
                final double startLong = points.get(points.size() - 1).getLongitude();
                final float[] distances = new float[1];

                if (viewedBooking.getStatus() == BookingDescription.BookingStatus.DISPATCHED) {
                    Location.distanceBetween(startLat, startLong, dispatch.getPosition().latitude,
                        dispatch.getPosition().longitude, distances);
                    if (distances[0] >= 50) {
                        // Check if it's moved significantly for showing ETA
                        instance.showRouteToVehicle(false);
                    }
                } else {
                    Location.distanceBetween(dispatch.getPosition().latitude,
                        dispatch.getPosition().longitude, startLat, startLong, distances);
                    if (distances[0] >= 50) {
                        // Check if it's moved significantly for showing ETA
                        instance.showRouteToDestination(false);
                    }
                }
            } else {
                // With no cached route yet, the route type is chosen by status: to the pickup
                // while dispatched, to the dropoff otherwise.
                if (viewedBooking.getStatus() == BookingDescription.BookingStatus.DISPATCHED) {
                    instance.showRouteToVehicle(false);
                } else {
                    instance.showRouteToDestination(false);
                }
            }

        }
    }

    /**
     * Requests a route from the car (when known) to the pickup; the previous route line is removed
     * when any response arrives, and a success replaces viewedRoute and redraws the ETA and line.
     */
    private void showRouteToVehicle(final boolean zoomToRoute) {
        final RouteRequest route = new RouteRequest();
        if (viewedCar != null) {
            route.addPoint(new MapPoint(viewedCar.getLocationLatitude(), viewedCar
                .getLocationLongitude()));
        }
        route.addPoint(new MapPoint(viewedBooking.getPickup().getLatitude(), viewedBooking
            .getPickup().getLongitude()));

        TaxiProApp.getCommunicator().makeRequest(route, new Action<BaseResponse>() {
            @Override
            public void run(final BaseResponse response) {
                clearRoute();
                if (response != null && response.isSuccess()) {
                    viewedRoute = ((RouteResponse) response).getRoutes().get(0);
                    showEtaDetails();
                    showRouteDetails(zoomToRoute);
                }
            }
        });

    }

    private void showRouteToDestination(final boolean zoomToRoute) {
        // A dropoff route needs a non-empty address text and non-zero coordinates; otherwise
        // nothing is requested and the old route stays.
        if (viewedBooking.getDropoff() != null
            && viewedBooking.getDropoff().getAddressText() != null
            && !viewedBooking.getDropoff().getAddressText().equals("")
            && viewedBooking.getDropoff().getLatitude() != 0
            && viewedBooking.getDropoff().getLongitude() != 0) {

            final RouteRequest route = new RouteRequest();
            route.addPoint(new MapPoint(viewedCar.getLocationLatitude(), viewedCar
                .getLocationLongitude()));
            route.addPoint(new MapPoint(viewedBooking.getDropoff().getLatitude(), viewedBooking
                .getDropoff().getLongitude()));

            TaxiProApp.getCommunicator().makeRequest(route, new Action<BaseResponse>() {
                @Override
                public void run(final BaseResponse response) {
                    clearRoute();
                    if (response != null && response.isSuccess()) {
                        viewedRoute = ((RouteResponse) response).getRoutes().get(0);
                        showEtaDetails();
                        showRouteDetails(zoomToRoute);
                    }
                }
            });
        }

    }

    /**
     * Builds one blue, 10-pixel geodesic polyline from the route points; the colour and width are
     * set again for every point but stay the same.
     */
    private void showRouteDetails(final boolean zoomToRoute) {
        bookingRoute = new ArrayList<Polyline>();
        final PolylineOptions options = new PolylineOptions();

        for (final com.ralvirex.premium.taxipro.model.entities.googlemapsroutedata.LatLng point : viewedRoute
            .getOverviewPolyLine().getPoints()) {
            options.add(new LatLng(point.getLatitude(), point.getLongitude()))
                .color(Color.argb(176, 115, 185, 255)).width(10f).geodesic(true);
        }

        if (zoomToRoute) {
            animateToRoute();
        }

        bookingRoute.add(map.addPolyline(options));
    }

    /**
     * Bounds start as the single pickup point; outside tracking they are widened to the route
     * bounds and a set dropoff, and the car marker is always included.
     */
    private void animateToRoute() {
        LatLngBounds newBounds =
            new LatLngBounds(new LatLng(viewedBooking.getPickup().getLatitude(),
                viewedBooking.getPickup().getLongitude()), new LatLng(viewedBooking.getPickup()
                .getLatitude(), viewedBooking.getPickup().getLongitude()));

        if (mAppStateController.getAppState() != AppStateController.AppState.TRACKING) {
            newBounds = newBounds.including(new LatLng(viewedRoute.getBounds().getSouthwest().getLatitude(),
                viewedRoute.getBounds().getSouthwest().getLongitude()));
            newBounds = newBounds.including(new LatLng(viewedRoute.getBounds().getNortheast().getLatitude(),
                viewedRoute.getBounds().getNortheast().getLongitude()));

            if (viewedBooking.getDropoff() != null && viewedBooking.getDropoff().getLatitude() != 0) {
                newBounds = newBounds.including(new LatLng(viewedBooking.getDropoff().getLatitude(), viewedBooking
                    .getDropoff().getLongitude()));
            }

        }

        if (dispatch != null) {
            newBounds = newBounds.including(dispatch.getPosition());
        }

        // 30 px padding keeps the edge points off the screen border.
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(newBounds, 30));

    }

    // ////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////
    // PUBLIC METHODS
    private String version;

    /**
     * Places the call directly through ACTION_CALL.
     */
    public void makeCall(final String number) {
        final Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + number));
        startActivity(callIntent);
    }

    /**
     * No booking, or a booking without pickup, means the next selected address is the pickup.
     */
    public boolean isPickupMode() {
        return booking == null || booking.getPickup() == null;
    }

    /**
     * Posted to the main thread because it is called from a network callback.
     */
    private void showGoogleLocationServiceUnavailableWarning() {
        TaxiPro.safeAction(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TaxiPro.this, R.string.google_location_service_unavailable,
                    Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void showAuthorisationDialogue(final Runnable onSuccess, final Runnable onFail,
        final Action<String> resultString) {
        AuthorisationFragment auth = new AuthorisationFragment();

        auth.setOnComplete(new Action<String>() {
            @Override
            public void run(String result) {

                // "success" and "fail" run their runnables on the main thread; any other result
                // string goes straight to resultString on the calling thread.
                if (result.equalsIgnoreCase("success")) {
                    TaxiPro.safeAction(onSuccess);
                } else if (result.equalsIgnoreCase("fail")) {
                    TaxiPro.safeAction(onFail);
                } else {
                    resultString.run(result);
                }

            }

        });

        auth.show(instance.getSupportFragmentManager(), "Auth");
    }

    public Booking getBooking() {
        return booking;
    }

    public void resetBooking() {
        booking = null;
    }

    public static void setSearchExpanded(final boolean value) {
        instance.searchExpanded = value;

        // The drawer unlocks only when search is collapsed and no fragment is on the back stack;
        // otherwise it stays locked.
        if (!value && instance.getSupportFragmentManager().getBackStackEntryCount() <= 0) {
            instance.unlockDrawer();
        } else {
            instance.lockDrawer();
        }

        instance.supportInvalidateOptionsMenu();
    }

    public static void createProgressDialogFragment(boolean cancelable) {
        FragmentTransaction ft = instance.getSupportFragmentManager().beginTransaction();
        Fragment prev = instance.getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }

        // The dialog is shown through a back-stack transaction, so back removes it.
        ft.addToBackStack(null);

        // Create and show the dialog.
        mCustomProgressDialog = new ProgressDialogFragment();
        mCustomProgressDialog.setCancelable(cancelable);
        mCustomProgressDialog.show(ft, "dialog");
    }

    /**
     * Does nothing while a progress dialog is already shown.
     */
    public static void showProgressDialog(boolean cancelable) {
        if (mCustomProgressDialog == null)
            createProgressDialogFragment(cancelable);
    }

    /**
     * Safe to call with no dialog; the field reset lets the next showProgressDialog create one.
     */
    public static void dismissProgressDialog() {
        if (mCustomProgressDialog != null) {
            mCustomProgressDialog.dismiss();
            mCustomProgressDialog = null;
        }
    }

    /**
     * Shows the first server message's details when present and non-empty, otherwise a generic
     * server error.
     */
    public static void handleServerError(BaseResponse value) {
        if (value.getResult().getInfo().getMessages() != null
            && !value.getResult().getInfo().getMessages().isEmpty()
            && value.getResult().getInfo().getMessages().get(0).getDetails() != null
            && !value.getResult().getInfo().getMessages().get(0).getDetails().equals("")) {
            Toast.makeText(instance,
                value.getResult().getInfo().getMessages().get(0).getDetails(), Toast.LENGTH_SHORT)
                .show();
        } else {
            Toast.makeText(instance, R.string.error_server, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the cancellation alert with the trimmed reference and resets the stored promo booking
     * id for this booking.
     */
    private static void handleBookingCancelled(final BookingEvent event) {
        showAlert(String.format(instance.getString(R.string.status_cancelled),
            TaxiProApp.trimBookingRef(event.getBookingReference())));
        PromotionsTool.resetBookingId(instance, event.getBookingId());

        // Tracking or waiting for a driver ends when no booking is viewed or the event is for the
        // viewed one.
        if ((instance.mAppStateController.getAppState() == AppStateController.AppState.TRACKING | instance.mAppStateController
            .getAppState() == AppStateController.AppState.CONTACTING_DRIVER)
            && (viewedBooking == null ||viewedBooking.getBookingId() == event
                .getBookingId())) {
            instance.showMainScreen();
        }
        instance.updateActiveBookingsNotification();
    }

    /**
     * The main screen is restored before the completion alert and journey-complete overlay, and
     * the booking's promo code is removed afterwards.
     */
    private static void handleBookingCompleted(final BookingEvent event) {

        if (instance.mAppStateController.getAppState() == AppStateController.AppState.TRACKING
            && (viewedBooking == null ||viewedBooking.getBookingId() == event
                .getBookingId())) {
            instance.showMainScreen();
        }

        showAlert(instance
            .getString(
                R.string.status_complete_fmt, instance
                    .getString(R.string.app_name)));

        instance.showJourneyCompleteView(event.getBookingId());
        PromotionsTool.removePromoCode(instance, event.getBookingId());
    }

    private static void handleBookingDispatched(final BookingEvent event) {
        // Only BOOKEDACTIVE and DISPATCHED statuses are acted on; other statuses of this event are
        // ignored.
        switch (event.getStatus()) {
            case BOOKEDACTIVE:
            case DISPATCHED:
                // From the contacting-driver screen, the waiting flag is cleared and the user is
                // offered tracking; while tracking the same booking, car details are refreshed; in
                // any other state tracking is offered.
                if (instance.mAppStateController.getAppState() == AppStateController.AppState.CONTACTING_DRIVER) {
                    instance.removeContactingDriverKey();
                    instance.showMainScreen();
                    requestTracking(event.getBookingId());
                } else if (instance.mAppStateController.getAppState() == AppStateController.AppState.TRACKING &&
                    (viewedBooking == null || viewedBooking.getBookingId() == event.getBookingId())){

                    CarDetailsRequest request = new CarDetailsRequest();
                    request.setBookingId(event.getBookingId());

                    TaxiProApp.getCommunicator().makeRequest(request,new Action<BaseResponse>() {
                        @Override
                        public void run(final BaseResponse value) {
                            // The state is checked again on response, since the user may have left
                            // tracking while the request was pending.
                            if (value != null && value.isSuccess()) {
                                if (instance.mAppStateController.getAppState() == AppStateController.AppState.TRACKING) {
                                    viewedCar = ((CarDetailsResponse) value).getResult().getCarDetails();
                                    instance.showCarDetails();
                                }
                            }
                        }

                    });


                } else {
                    requestTracking(event.getBookingId());
                }
                break;
            default:
                break;
        }
    }

    private static void handleLocationUpdate(final BookingEvent event) {
    }

    private static void handleNoFare(final BookingEvent event) {
    }

    /**
     * Boarding ends tracking for the viewed booking, or for any booking when none is viewed.
     */
    private static void handlePassengerOnBoard(final BookingEvent event) {
        // If we're currently tracking this booking then show the main view
        if (instance.mAppStateController.getAppState() == AppStateController.AppState.TRACKING
            && (viewedBooking == null ||viewedBooking.getBookingId() == event.getBookingId())) {
            instance.showMainScreen();
        }
    }

    private static void handlePaymentAuthorization(final BookingEvent event) {

    }

    private static void handleVehicleArrived(final BookingEvent event) {
        showAlert(R.string.status_taxi_outside);
    }

    /**
     * Every event first updates the cached booking list, then runs its type handler, then
     * refreshes the bookings list if it is on screen.
     */
    public static void handleBookingEvent(final BookingEvent event) {
        updateBookingStatus(event);

        if (MARTIN.isLogBookingEvents()) {
            MARTIN.LOG_BOOKING_EVENTS(event);
        }

        // Process the booking event.
        switch (event.getEventType()) {
            case BookingCancelled:
                handleBookingCancelled(event);
                break;
            case BookingCompleted:
                handleBookingCompleted(event);
                break;
            case BookingDispatched:
                handleBookingDispatched(event);
                break;
            case LocationUpdate:
                handleLocationUpdate(event);
                break;
            case NoFare:
                handleNoFare(event);
                break;
            case PassengerOnBoard:
                handlePassengerOnBoard(event);
                break;
            case PaymentAuthorization:
                handlePaymentAuthorization(event);
                break;
            case VehicleArrived:
                handleVehicleArrived(event);
                break;
        }

        if (instance.mAppStateController.getAppState() == AppStateController.AppState.MY_BOOKINGS && OverlayController.INSTANCE.getCurrentOverlayFragment() instanceof BookingListFragment) {
            BookingListFragment frg = (BookingListFragment) OverlayController.INSTANCE.getCurrentOverlayFragment();
            frg.refreshList();
        }
    }

    private void checkContactingDriver() {
        // If we have the contacting driver set, then just notify the user.
        final SharedPreferences prefs = getPreferences(MODE_PRIVATE);

        // A timeout flag means the driver search expired: both keys are cleared, the map state
        // returns and the user is told.
        if (prefs.getBoolean(CONTACTING_DRIVER_TIMEOUT_KEY, false)) {
            removeContactingDriverKey();
            mAppStateController.setAppState(AppStateController.AppState.MAIN);
            showAlert(getString(R.string.booking_placed_no_response));
        } else {
        // A leftover contacting-driver flag outside that state means the app left the screen
        // mid-wait; the user is told once and the flag is cleared.
        if (mAppStateController.getAppState() != AppStateController.AppState.CONTACTING_DRIVER) {
            if (prefs.getBoolean(CONTACTING_DRIVER_KEY, false)) {
                showAlert(getString(R.string.booking_placed_no_response));
                removeContactingDriverKey();
            }
        }
        }
    }

    /**
     * Marks that a booking is waiting for a driver, so checkContactingDriver can notice it after
     * the app is reopened.
     */
    public void setContactingDriverKey() {
        final SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        final SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(CONTACTING_DRIVER_KEY, true);
        edit.commit();
    }

    /**
     * Clears both contacting-driver flags together.
     */
    public void removeContactingDriverKey() {
        final SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        final SharedPreferences.Editor edit = prefs.edit();
        edit.remove(CONTACTING_DRIVER_KEY);
        edit.remove(CONTACTING_DRIVER_TIMEOUT_KEY);
        edit.commit();
    }

    /**
     * Written when the driver search times out; checkContactingDriver reports it on the next
     * resume.
     */
    public void setContactingDriverTimeout() {
        final SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        final SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(CONTACTING_DRIVER_TIMEOUT_KEY, true);
        edit.commit();
    }

    public CreditCardHelper getCreditCardHelper() {
        return mCreditCardHelper;
    }

    /**
     * Looks up the default credit card without a completion callback.
     */
    private void checkForCreditCard() {
        mCreditCardHelper.doDefaultCreditCardRequest(null);
    }

    public void showCcView(final boolean addCard) {
        final Bundle args = new Bundle();
        args.putBoolean(CcFragment.GO_TO_ADD_CARD_KEY, addCard);
        // The card overlay is told whether it was opened from place-booking, so it can return
        // there.
        args.putBoolean(CcFragment.RETURN_TO_PLACE_BOOKING_KEY,
            mAppStateController.getAppState() == AppStateController.AppState.PLACE_BOOKING);

        OverlayController.INSTANCE.showOverlay(OverlayController.Overlays.MY_CREDIT_CARDS, args,
            mOverlayAnimations, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        mAppStateController.setAppState(AppStateController.AppState.CREDIT_CARD);
    }

    /**
     * The register overlay has no custom animation.
     */
    public void showRegisterView(final boolean first_time_user) {
        final Bundle args = new Bundle();
        args.putBoolean("FIRST_TIME_USER", first_time_user);

        OverlayController.INSTANCE.showOverlay(OverlayController.Overlays.REGISTER, args, null, 0);
        mAppStateController.setAppState(AppStateController.AppState.REGISTER);
    }

    private void showTrackingView() {
        OverlayController.INSTANCE.showOverlay(OverlayController.Overlays.TRACKING, null, null, 0);
        mAppStateController.setAppState(AppStateController.AppState.TRACKING);
    }

    /**
     * The flag makes the bookings list show only trackable bookings.
     */
    public void showMyBookingsView(final boolean showTrackingOnly) {

        final Bundle args = new Bundle();
        args.putBoolean("TRACKING", showTrackingOnly);

        OverlayController.INSTANCE.showOverlay(OverlayController.Overlays.MY_BOOKINGS, args,
            mOverlayAnimations, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        mAppStateController.setAppState(AppStateController.AppState.MY_BOOKINGS);
    }

    public void showAccountsView() {
        OverlayController.INSTANCE.showOverlay(OverlayController.Overlays.MY_ACCOUNTS, null,
            mOverlayAnimations, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        mAppStateController.setAppState(AppStateController.AppState.ACCOUNTS);
    }

    /**
     * Does nothing without a map, since the search is seeded with the camera target; the pickup
     * search slides up unless it returns to place-booking.
     */
    public void showPickupQuickPickView(final boolean returnToPlaceBooking) {
        if (map != null) {
            final Bundle args = new Bundle();
            args.putDouble(Constants.LATITUDE, map.getCameraPosition().target.latitude);
            args.putDouble(Constants.LONGITUDE, map.getCameraPosition().target.longitude);
            args.putInt(Constants.SELECTION_MODE, SearchFragment.PICKUP);
            args.putBoolean(Constants.RETURN_TO_PLACE_BOOKING, returnToPlaceBooking);

            if (returnToPlaceBooking) {
                OverlayController.INSTANCE.showOverlay(OverlayController.Overlays.SEARCH, args,
                    mOverlayAnimations, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            } else {
                OverlayController.INSTANCE.showOverlay(OverlayController.Overlays.SEARCH, args,
                    new int[] { R.anim.slide_up, R.anim.slide_down, R.anim.slide_up,
                        R.anim.slide_down }, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            }

            mAppStateController.setAppState(AppStateController.AppState.QUICK_PICK_PICKUP);
        }
    }

    /**
     * The dropoff search always returns to place-booking.
     */
    public void showDropoffQuickPickView(final double lat, final double lng) {
        final Bundle args = new Bundle();
        args.putDouble(Constants.LATITUDE, lat);
        args.putDouble(Constants.LONGITUDE, lng);
        args.putInt(Constants.SELECTION_MODE, SearchFragment.DROPOFF);
        args.putBoolean(Constants.RETURN_TO_PLACE_BOOKING, true);

        OverlayController.INSTANCE.showOverlay(OverlayController.Overlays.SEARCH, args,
            mOverlayAnimations, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        mAppStateController.setAppState(AppStateController.AppState.QUICK_PICK_DROPOFF);
    }

    public void showSimpleDropoff(final double lat, final double lng) {
        final Bundle args = new Bundle();
        args.putDouble(Constants.LATITUDE, lat);
        args.putDouble(Constants.LONGITUDE, lng);
        OverlayController.INSTANCE.showOverlay(OverlayController.Overlays.SIMPLE_DROPOFF, args,
            mOverlayAnimations, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        mAppStateController.setAppState(AppStateController.AppState.SIMPLE_DROPOFF);
    }

    /**
     * The booking overlay needs a loaded profile; without one nothing happens.
     */
    public void showPlaceBookingView() {
        if (TaxiProApp.getSession().PROFILE != null) {
            OverlayController.INSTANCE.showOverlay(OverlayController.Overlays.PLACE_BOOKING, null,
                mOverlayAnimations, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            mAppStateController.setAppState(AppStateController.AppState.PLACE_BOOKING);
        }
    }

    public void showBookingRequirements() {
        OverlayController.INSTANCE.showOverlay(OverlayController.Overlays.BOOKING_REQUIREMENTS,
            null, mOverlayAnimations, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        mAppStateController.setAppState(AppStateController.AppState.REQUIREMENTS);
    }

    /**
     * The overlay is not opened twice, but the booking badge is refreshed either way.
     */
    private void showJourneyCompleteView(final int booking_id) {
        if (mAppStateController.getAppState() != AppStateController.AppState.JOURNEY_COMPLETE) {
            final Bundle args = new Bundle();
            args.putInt("BOOKING_ID_KEY", booking_id);

            OverlayController.INSTANCE.showOverlay(OverlayController.Overlays.JOURNEY_COMPLETE,
                args, mOverlayAnimations, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            mAppStateController.setAppState(AppStateController.AppState.JOURNEY_COMPLETE);
        }

        updateActiveBookingsNotification();
    }

    /**
     * The offer is passed to the overlay as JSON, since a Bundle cannot hold the object directly.
     */
    public void showThreeDSecureView(final BookingOffer offer) {
        final Bundle args = new Bundle();
        args.putString("BOOKING_OFFER_KEY", GsonHelper.get().toJson(offer));
        OverlayController.INSTANCE.showOverlay(OverlayController.Overlays.THREE_D_SECURE, args,
            mOverlayAnimations, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        mAppStateController.setAppState(AppStateController.AppState.THREE_D_SECURE);
    }

    /**
     * Placeholders "--:--" and "-" are shown until a route is known; distance comes from the car
     * when known, else from the first route leg in metres divided by 1000, so 2500 becomes 2.5.
     */
    private void showEtaDetails() {
        if (mAppStateController.getAppState() == AppStateController.AppState.TRACKING
            && viewedBooking.getStatus() == BookingDescription.BookingStatus.DISPATCHED) {

            if (OverlayController.INSTANCE.getCurrentOverlayFragment() instanceof TrackingFragment) {
                String etaTime = "--:--";
                String etaDistance = "-";

                if (viewedCar != null && viewedRoute != null) {
                    etaTime = String.format(Locale.UK, "%s", viewedRoute.getLegs().get(0)
                        .getDuration().getText());
                    etaDistance =
                        com.ralvirex.premium.taxipro.model.Extensions.toDistance(viewedCar.getDistance());

                } else if (viewedRoute != null) {
                    etaTime = String.format(Locale.UK, "%s", viewedRoute.getLegs().get(0)
                        .getDuration().getText());
                    etaDistance =
                        com.ralvirex.premium.taxipro.model.Extensions.toDistance(viewedRoute
                            .getLegs().get(0).getDistance().getValue() / 1000f);

                }

                TrackingFragment frg = (TrackingFragment) OverlayController.INSTANCE.getCurrentOverlayFragment();
                frg.showEtaDetails(etaTime, etaDistance);
            }
        }
    }

    /**
     * Updates the tracking overlay and frames pickup and car with 100 px padding.
     */
    private void updateTrackingInfo() {
        if (mAppStateController.getAppState() == AppStateController.AppState.TRACKING) {
            TrackingFragment frg = (TrackingFragment) OverlayController.INSTANCE.getCurrentOverlayFragment();
            frg.updateTrackingInfo(viewedCar, viewedBooking);
            final LatLng pickup =
                new LatLng(viewedBooking.getPickup().getLatitude(), viewedBooking.getPickup()
                    .getLongitude());
            final LatLng dispatched_car =
                new LatLng(viewedCar.getLocationLatitude(), viewedCar.getLocationLongitude());

            final LatLngBounds bounds =
                LatLngBounds.builder().include(pickup).include(dispatched_car).build();
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));

            showEtaDetails();
        }
    }

    /**
     * Clears all tracking state and starts tracking again for the viewed booking.
     */
    private void restartTracking() {
        // Stop and start tracking again
        showTrackingItems(false);
        showTrackingItems(true);
    }

    public static void requestTracking(final int bookingId) {
        final AlertDialog dlg = new AlertDialog.Builder(instance).create();
        // When the booking is not in the cached list, a plain alert appears instead of the
        // tracking offer.
        final BookingDescription booking = TaxiProApp.findBooking(bookingId);

        if (booking != null) {
            dlg.setButton(DialogInterface.BUTTON_POSITIVE, instance.getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dlg.dismiss();
                        viewedBooking = booking;
                        instance.showTrackingView();
                    }
                });
            dlg.setButton(DialogInterface.BUTTON_NEGATIVE, instance.getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dlg.dismiss();
                    }
                });

            dlg.setMessage(instance.getString(R.string.status_taxi_dispatched_confirm));
            dlg.show();
        } else {
            showAlert(String.format("%s\n%s",
                instance.getString(R.string.status_taxi_dispatched), instance
                    .getString(R.string.track_message)));
        }
    }

    /**
     * Car fields are updated on the calling thread, but the marker and ETA refresh is posted to
     * the main thread.
     */
    public static void handleTrackingEvent(final CarLocation event) {
        if (viewedCar != null) {
            viewedCar.setEtaSeconds(event.getEtaSeconds());
            viewedCar.setDistance(event.getDistance());
            viewedCar.setLocationLatitude(event.locationLatitude);
            viewedCar.setLocationLongitude(event.locationLongitude);
        }

        TaxiPro.safeAction(new Runnable() {
            @Override
            public void run() {
                instance.setDispatchMarker();
                instance.showEtaDetails();
            }
        });
    }

    /**
     * Moves the car to the device position, stamped with the current time.
     */
    private void updateDispatchLocation(android.location.Location location) {
        if (viewedCar != null) {
            viewedCar.setLocationLatitude(location.getLatitude());
            viewedCar.setLocationLongitude(location.getLongitude());
            viewedCar.setLocationDateTime(Calendar.getInstance());
        }

        setDispatchMarker();
    }

    /**
     * A dispatched car is tracked through server events; once the passenger is on board the
     * device's own location updates are used instead.
     */
    private void initialiseTrackingUpdates() {
        setDispatchMarker();

        if (viewedBooking.getStatus() == BookingDescription.BookingStatus.DISPATCHED) {
            TaxiProApp.startTracking(viewedBooking.getBookingId());
        } else {
            if (LocationClient.INSTANCE.isConnected()) {
                LocationClient.INSTANCE.startLocationUpdates();
            }
        }
    }

    /**
     * Pins and centres the pickup, then fetches car details; tracking updates start only if the
     * state is still tracking and a car came back.
     */
    private void startTracking(final BookingDescription for_booking) {
        final LatLng pickup =
            new LatLng(for_booking.getPickup().getLatitude(), for_booking.getPickup()
                .getLongitude());

        setPickupPin(pickup);
        moveToAddress(NewFormatAddress.parseFromOldAddress(for_booking.getPickup()));

        final CarDetailsRequest request = new CarDetailsRequest();
        request.setBookingId(for_booking.getBookingId());

        TaxiProApp.getCommunicator().makeRequest(request, new Action<BaseResponse>() {
            @Override
            public void run(final BaseResponse value) {
                if (value != null && value.isSuccess()) {
                    if (mAppStateController.getAppState() == AppStateController.AppState.TRACKING) {
                        viewedCar = ((CarDetailsResponse) value).getResult().getCarDetails();
                        showCarDetails();

                        if (viewedCar != null) {
                            initialiseTrackingUpdates();
                        }
                    }
                }
            }
        });
    }

    /**
     * The previous address and coordinates are recorded only when the map editor exists, so
     * hasMapMoved compares against an address that was actually shown.
     */
    private void showAddressInfo(final NewFormatAddress address, final double lat, final double lng) {
        final EditAddressFragment editAddress = mMapModeFragment.getEditAddress();

        if (editAddress != null) {
            editAddress.setSelectedAddress(address);
            if (editAddress.isAddressValid()) {
                enablePickupOption(true);
            }
            mPreviousAddress = address;
            mPreviousLat = lat;
            mPreviousLng = lng;
        } else {
            mPreviousAddress = null;
            mPreviousLat = 0;
            mPreviousLng = 0;
        }
    }

    // Callback
    @Override
    public void onAddressSelected(final NewFormatAddress selectedAddress,
        final QuickPickFragment.SelectionType selectionType) {
        // A pickup updates the editor, the remembered address and the camera, then continues
        // through setPickup without forcing the editor.
        if (selectionType == QuickPickFragment.SelectionType.PICKUP) {
            final EditAddressFragment editAddress = mMapModeFragment.getEditAddress();

            if (editAddress != null) {
                editAddress.setSelectedAddress(selectedAddress);
            }

            mPreviousAddress = selectedAddress;

            if (map != null) {
                final LatLng location =
                    new LatLng(selectedAddress.getLatitude(), selectedAddress.getLongitude());
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(location,
                    map.getMaxZoomLevel() - 6));
            }

            setPickup(false);
        } else {
            // Dropoff selection requires a booking created earlier by setPickup.
            booking.setDropoff(Address.parseFromNewFormatAddress(selectedAddress));
            setDropoff();
        }
    }

    public void setPickup(final boolean forceEditAddress) {
        // Close quick pick view
        getSupportFragmentManager().popBackStack(OverlayController.Overlays.SEARCH.name(),
            FragmentManager.POP_BACK_STACK_INCLUSIVE);

        final EditAddressFragment editAddress = mMapModeFragment.getEditAddress();
        final NewFormatAddress simpleModeAddress = mSimpleModeFragment.getSelectedAddress();

        boolean isValidAddress = false;
        Address pickupAddress = null;

        // In simple mode the simple widget's address is used; in map mode the editor address must
        // be valid with a house number.
        if (mAppStateController.getAppState() == AppStateController.AppState.SIMPLE_MAIN
            || mAppStateController.getAppState() == AppStateController.AppState.SIMPLE_CONFIRM
            || mAppStateController.getAppState() == AppStateController.AppState.SIMPLE_SEARCH) {
            // We're in simple mode so try to get the simple address
            // widget
            if (simpleModeAddress != null && simpleModeAddress.isValidAddress()) {
                isValidAddress = true;
                pickupAddress = Address.parseFromNewFormatAddress(simpleModeAddress);
            }
        } else {
            // In map mode the address is accepted when not forced, or when the country does not
            // require street-name editing, or when the editor is already expanded.
            if (editAddress.isAddressValid() && editAddress.addressHasHouseNumber()) {
                if (!forceEditAddress) {
                    isValidAddress = true;
                }

                if (NewFormatAddress.requiresEditStreetName(NewFormatAddress.getLastKnownCountry())
                    && editAddress.getState() != EditAddressFragment.EXPANDED) {
                } else {
                    isValidAddress = true;
                }
            }

            if (isValidAddress) {
                pickupAddress =
                    Address.parseFromNewFormatAddress(editAddress.getSelectedAddress());
            }
        }

        // The card lookup starts when the booking is first created, so it can complete while the
        // booking screen opens.
        if (isValidAddress) {

            if (this.booking == null) {
                this.booking = new Booking();
                // Get the credit card info as early as possible
                if (!mCreditCardHelper.isChecked()) {
                    checkForCreditCard();
                }
            }

            // Set the default payment method based on the users account
            // details
            this.booking.setPickup(pickupAddress);
            // Payment preference order: cash, then card, then invoiced account; with none
            // available a message names the support phone and payment stays unset.
            if (TaxiProApp.getSession().PROFILE.canPayCash()) {
                this.booking.setPayment(Booking.PaymentType.Cash);
            } else if (TaxiProApp.getSession().PROFILE.canPayCreditCard()) {
                this.booking.setPayment(Booking.PaymentType.Account);
            } else if (TaxiProApp.getConfig().PURSE_ACCOUNTS_ENABLED
                || (TaxiProApp.getConfig().NON_PURSE_ACCOUNTS_ENABLED
                && TaxiProApp.getSession().getAccounts() != null && !TaxiProApp.getSession()
                    .getAccounts().isEmpty())) {

                this.booking.setPayment(Booking.PaymentType.InvoicedAccount);
            } else {
                String paymentErrorMsg =
                    getResources().getString(R.string.no_payment_types_available_fmt,
                        TaxiProApp.getConfig().PHONE);
                Toast.makeText(this, paymentErrorMsg, Toast.LENGTH_LONG).show();
            }

            // Set default vehicle
            if (TaxiProApp.getConfig().VEHICLE_TYPES != null
                && TaxiProApp.getConfig().VEHICLE_TYPES.size() > 0) {
                // The first configured vehicle type is the default; its server type must match a
                // Booking.VehicleType name, since valueOf throws otherwise.
                this.booking.setVehicleType(TaxiProApp.getConfig().VEHICLE_TYPES.get(0)
                    .getDescription());
                this.booking.setVehicle(Booking.VehicleType.valueOf(TaxiProApp.getConfig().VEHICLE_TYPES
                    .get(0).getServerType()));
            }

            // The camera jumps to the pickup before the booking overlay opens.
            setLocationImmediate(new LatLng(this.booking.getPickup().getLatitude(),
                this.booking.getPickup().getLongitude()));
            showPlaceBookingView();
        } else {
            // Address is incomplete
            showMainScreen();
            expandEditView();
        }

    }

    /**
     * In other states nothing is expanded.
     */
    public void expandEditView() {
        if (mAppStateController.getAppState() == AppStateController.AppState.MAIN) {
            mMapModeFragment.getEditAddress().expandEditView();
        } else if (mAppStateController.getAppState() == AppStateController.AppState.SIMPLE_MAIN) {
            mSimpleModeFragment.showEditAddress();
        }
    }

    /**
     * Fades the centre marker and bubble to or from 20% and enables or disables the pickup button
     * to match.
     */
    public void fadeMarker(final boolean show) {
        if (show) {
            final View marker = findViewById(R.id.lblCentre);
            final View bubble = findViewById(R.id.bblPickupMeUp);
            final Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_in_20pc);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(final Animation animation) {
                }

                @Override
                public void onAnimationRepeat(final Animation animation) {
                }

                @Override
                public void onAnimationEnd(final Animation animation) {
                }
            });
            bubble.setAnimation(anim);
            marker.setAnimation(anim);
            findViewById(R.id.btnPickup).setEnabled(true);

            anim.start();
        } else {
            final View marker = findViewById(R.id.lblCentre);
            final View bubble = findViewById(R.id.bblPickupMeUp);
            final Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_out_20pc);
            bubble.setAnimation(anim);
            marker.setAnimation(anim);
            findViewById(R.id.btnPickup).setEnabled(false);

            anim.start();
        }
    }

    public AppStateController getAppStateController() {
        return mAppStateController;
    }

    // /////////////////////////////////////////////////////////////////
    // ////
    // / Start of IAppStateChanger
    @Override
    public void showTaxis(final boolean show) {

        // Showing taxis runs a full address lookup, which reloads taxis once an address is found.
        if (show) {
            getAddressInfo();
        } else {
            clearTaxis();
        }
    }

    @Override
    public void showEditAddress(final boolean show) {

        // Showing the editor also switches to simple mode if the user prefers it.
        if (!show) {
            mMapModeFragment.hideEditAddress();
        } else {
            mMapModeFragment.showEditAddress();
            // We may need to switch to simple mode to show the address
            // box
            if (!TaxiProApp.isShowMap()) {
                showSimpleView(true);
            }
        }
    }

    @Override
    public void showTrackingItems(final boolean show) {
        // Hiding tracking stops server updates, removes tracking markers and route, clears the
        // viewed booking, car and route, and re-centres on the user.
        if (show) {
            startTracking(viewedBooking);
        } else {
            if (mSmoothLocationTracker != null) {
                mSmoothLocationTracker.cancelAll();
                mSmoothLocationTracker = null;
            }

            TaxiProApp.stopTracking();

            clearDispatchMarker();
            clearRoute();
            clearPickupPin();
            clearDropoffPin();

            viewedBooking = null;
            viewedCar = null;
            viewedRoute = null;
            centreOnMe();
        }
    }

    @Override
    public void showOverlay(final boolean show) {
        // Hiding overlays pops the whole back stack.
        if (!show) {
            clearFragmentBackStack();
        }
    }

    @Override
    public void showMarker(final boolean show) {

        if (show) {
            mMapModeFragment.show();
        } else {
            mMapModeFragment.hide();
        }
    }

    @Override
    public void showCoverage(final boolean show) {
        // Zooms out for coverage before showing circles; hiding only hides them.
        if (show) {

            if (map != null) {
                map.animateCamera(CameraUpdateFactory.zoomTo(KABX_ZOOM_LEVEL));
            }
        }
        showKabXCoverage(show);
    }

    @Override
    public void showActionBarButton() {
        supportInvalidateOptionsMenu();
    }

    @Override
    public void showFooterButton(final boolean show) {
    }

    @Override
    public void showSimpleModeOverlay(final boolean show) {
        // The content frame holds exactly one of the two mode fragments.
        if (show) {
            getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frgContent, mSimpleModeFragment,
                    SimpleModeFragment.class.getSimpleName()).commit();
        } else {
            getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frgContent, mMapModeFragment, MapModeFragment.class.getSimpleName())
                .commit();
        }
    }

    @Override
    public void showBookingNotification(final boolean show) {
        // Inverts the flag for hideActiveBookingsNotification.
        hideActiveBookingsNotification(!show);
    }

    @Override
    public void enableNavigationMenu(final boolean enable) {
        if (enable) {
            unlockDrawer();
        } else {
            lockDrawer();
        }
    }

    @Override
    public void enableFasterGetBookings(final boolean enable) {
        // Polling frequency is 5000 while enabled and 30000 otherwise.
        if (enable) {
            TaxiProApp.getEventsManager().setFrequency(5000);
        } else {
            TaxiProApp.getEventsManager().setFrequency(30000);
        }
    }

    @Override
    public void onBookingItemTrackClick(final BookingDescription booking) {
        // Selects the tapped booking as the one to track.
        viewedBooking = booking;
        showTrackingView();
    }

    @Override
    public void onCancelClick(final BookingDescription booking) {
        // After confirmation the booking is cancelled on the server; success marks the local copy
        // cancelled and leaves tracking, while failure offers to call the vendor.
        final AlertDialog dlg = new AlertDialog.Builder(instance).create();
        dlg.setButton(DialogInterface.BUTTON_POSITIVE, instance.getString(R.string.yes),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    dlg.dismiss();
                    // PLACE CANCEL REQUEST
                    final CancelBookingRequest cancelRequest = new CancelBookingRequest();
                    cancelRequest.setBookingId(booking.getBookingId());

                    showProgressDialog(false);

                    TaxiProApp.getCommunicator().makeRequest(cancelRequest,
                        new Action<BaseResponse>() {
                            @Override
                            public void run(final BaseResponse value) {
                                dismissProgressDialog();
                                if (value != null && value.isSuccess()) {
                                    if (mAppStateController.getAppState() == AppStateController.AppState.TRACKING) {
                                        showMainScreen();
                                    }

                                    booking.setStatus(BookingDescription.BookingStatus.CANCELLED);
                                } else {
                                    callOperatorToCancel(booking.getVendorPhone(),
                                        booking.getVendorName());
                                }
                            }
                        });
                }
            });

        dlg.setButton(DialogInterface.BUTTON_NEGATIVE, instance.getString(R.string.no),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    dlg.dismiss();
                }
            });

        dlg.setMessage(getString(R.string.warning_cancel_booking));
        dlg.show();
    }

    @Override
    public void onReceiptClick(final BookingDescription booking) {
        // Requests an emailed receipt; failures show the server's first message summary, or a
        // generic error.
        final SendEmailReceiptRequest request = new SendEmailReceiptRequest();
        request.setBookingId(booking.getBookingId());

        showProgressDialog(false);

        TaxiProApp.getCommunicator().makeRequest(request, new Action<BaseResponse>() {
            @Override
            public void run(final BaseResponse value) {
                dismissProgressDialog();
                if (value != null && value.isSuccess()) {

                    Toast.makeText(TaxiPro.this, R.string.email_receipt_sent, Toast.LENGTH_LONG)
                        .show();
                } else if (value != null
                    && (value.getResult().getInfo().getMessages() != null
                    && !value.getResult().getInfo().getMessages().isEmpty() && value
                        .getResult().getInfo().getMessages().get(0).getSummary() != null)) {

                    Toast
                        .makeText(TaxiPro.this,
                            value.getResult().getInfo().getMessages().get(0).getSummary(),
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(TaxiPro.this, R.string.error_server, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onCallClick(final BookingDescription booking) {

        // Asks before calling the vendor of the tapped booking.
        showConfirm(
            getString(R.string.confirm_call_vendor),
            getString(R.string.call),
            getString(R.string.cancel),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    makeCall(booking.getVendorPhone());
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                }
            });
    }

    public void MARTIN_QUICK_BOOKING(final Booking b) {
        // Replaces any booking in progress with the given one; its pickup must be set.
        booking = b;
        setLocationImmediate(new LatLng(booking.getPickup().getLatitude(), booking.getPickup()
            .getLongitude()));
        showPlaceBookingView();
    }

    public void MARTIN_GO_TO_COLOMBIA() {
        setLocation(new LatLng(4.627475263192307, -74.07648347318172));
    }

    public void MARTIN_GO_TO_BRAZIL() {
        setLocation(new LatLng(-22.91161625834678, -43.19996014237404));
    }

    public void DEBUG_GO_TO_LATLNG(final double lat, final double lng) {
    final LatLng location = new LatLng(lat, lng);
    setLocation(location);
    }

    public LatLng getPosition() {
        // Null when the map is not available.
        return map != null ? map.getCameraPosition().target : null;
    }

    public boolean getSearchExpanded() {
        return searchExpanded;
    }

    private void initNavBottomBar() {
        // The activity handles the drawer's bottom buttons through onClick.
        navigationMenu.setBottomMenuOnClickListener(this);
    }

    private void handleCallBtn() {
        // Asks before calling the configured phone number.
        showConfirm(
            getString(R.string.confirm_call_vendor_fmt, getString(R.string.app_name)),
            getString(R.string.call),
            getString(R.string.cancel),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    makeCall(TaxiProApp.getConfig().PHONE);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                }
            });
    }

    private void handleLogInOutBtn() {
        // Logged out, the register overlay opens; logged in, logout waits for confirmation.
        if (TaxiProApp.getSession().LOGIN == null) {
            showRegisterView(false);
            mDrawer.closeDrawer(Gravity.LEFT);
        } else {
            showConfirm(
                getString(R.string.confirm_logout),
                getString(R.string.logout),
                getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        logout();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                    }
                });
        }
    }

    private void handleShareBtn() {
        final Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        // The shared text is the configured message and URL joined by " - ".
        sharingIntent.putExtra(Intent.EXTRA_TEXT, TaxiProApp.getConfig().SHARE_MESSAGE + " - "
            + TaxiProApp.getConfig().SHARE_URL);
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_via)));
    }

    public void updateActiveBookingsNotification() {
        // Counts the refreshed cached bookings; the toolbar badge shows only where enabled
        // features allow it, while the drawer badge shows whenever bookings exist.
        TaxiProApp.getLatestBookings(new Runnable() {
            @Override
            public void run() {
                int numberOfActiveBookings = TaxiProApp.getSession().LATEST_BOOKINGS.size();
                String displayText;

                if (mActiveBookingsIcon == null) {
                    mActiveBookingsIcon =
                        (TextView) TaxiPro.this.findViewById(R.id.txt_active_bookings_icon);
                }

                if (mMyBookingsIcon == null && mnuMyBookings != null) {
                    mMyBookingsIcon = (TextView) findViewById(R.id.txt_my_bookings_icon);
                }

                if (numberOfActiveBookings > MAXIMUM_NUM_BOOKINGS_NOTIFICATION) {
                    displayText = Integer.toString(MAXIMUM_NUM_BOOKINGS_NOTIFICATION) + "+";
                } else {
                    displayText = String.valueOf(numberOfActiveBookings);
                }

                if (numberOfActiveBookings > 0) {
                    if (mActiveBookingsIcon != null) {
                        mActiveBookingsIcon.setText(displayText);
                        mActiveBookingsIcon
                            .setVisibility(mAppStateController.getEnabledFeatures().ShowBookingNotification ? View.VISIBLE
                                : View.INVISIBLE);
                    }

                    if (mMyBookingsIcon != null) {
                        mMyBookingsIcon.setText(displayText);
                        mMyBookingsIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mActiveBookingsIcon != null) {
                        mActiveBookingsIcon.setVisibility(View.INVISIBLE);
                    }

                    if (mMyBookingsIcon != null) {
                        mMyBookingsIcon.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    public void hideActiveBookingsNotification(final boolean hide) {
        // Showing needs a login, a cached list and at least one booking; otherwise the badge keeps
        // its current visibility.
        if (hide) {
            if (mActiveBookingsIcon != null) {
                mActiveBookingsIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            // Show icon if there are some active bookings
            if (TaxiProApp.getSession().LATEST_BOOKINGS != null) {
                final int activeBookings = TaxiProApp.getSession().LATEST_BOOKINGS.size();

                if (TaxiProApp.getSession().LOGIN != null) {
                    if (mActiveBookingsIcon != null) {
                        if (activeBookings > 0) {
                            mActiveBookingsIcon.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    // ////
    // / End of IAppStateChanger
    // /////////////////////////////////////////////////////////////////

    @Override
    public void onLoginSuccess() {
        // After login the booking badge and promo codes are refreshed.
        updateActiveBookingsNotification();
        PromotionsTool.checkForPromoCode(this);
    }

    private int getTaxiMarkerIconRes() {
        // The config value "MOTORCYCLE", in any case, selects the motorcycle icon, otherwise the
        // taxi icon.
        return TaxiProApp
            .getConfig()
            .TAXI_MARKER_ICON_TYPE
            .equalsIgnoreCase("MOTORCYCLE") ? R.string.fa_motorcycle : R.string.md_taxi_icon;
    }

    private BitmapDescriptor getTaxiMarkerImage() {
        // Renders the icon as a small coloured bubble.
        Bitmap bmp =
            InfoBubble.getInfoBubble(this, getTaxiMarkerIconRes(), 16, getResources().getColor(
                R.color.taxi_marker_colour), getResources().getColor(R.color.taxi_marker_icon_color));

        return BitmapDescriptorFactory.fromBitmap(bmp);
    }

    public void showMainScreen() {
        // Returns to the main state of whichever mode the user prefers.
        if (TaxiProApp.isShowMap()) {
            mAppStateController.setAppState(AppStateController.AppState.MAIN);
        } else {
            mAppStateController.setAppState(AppStateController.AppState.SIMPLE_MAIN);
        }
    }

    public void handlePickup() {
        // Pickup needs a login; it forces the editor so the address can be checked first.
        if (TaxiProApp.getSession().LOGIN != null) {
            setPickup(true);
        } else {
            Toast.makeText(TaxiPro.this, R.string.error_login_failed, Toast.LENGTH_SHORT).show();
            showRegisterView(false);
        }
    }

    public void handleCentreOnMe() {
        centreOnMe();
    }

    public void doCentreOnMe() {
        // Moves to the current location without the settings prompt or follow flag that centreOnMe
        // uses.
        final Location location = LocationClient.INSTANCE.getCurrentLocation();

        if (location != null) {
            final LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());
            setLocation(latlng);
        }
    }

    public void handleSetLocation(LatLng location) {
        setLocation(location);
    }

    public void handleSetLocationImmediate(LatLng location) {
        setLocationImmediate(location);
    }

    @Override
    public void onConnectionFailed() {
        // A failed location connection offers the location settings.
        checkLocationServices();
    }

    protected void showWaitingForDriver(BookingOffer offer) {
        Bundle args = new Bundle();
        args.putString("booking-offer-key", GsonHelper.get().toJson(offer));

        // The place-booking overlay is popped first so back does not return to it from the waiting
        // screen.
        getSupportFragmentManager().popBackStack(OverlayController.Overlays.PLACE_BOOKING.name(),
            FragmentManager.POP_BACK_STACK_INCLUSIVE);

        OverlayController.INSTANCE.showOverlay(OverlayController.Overlays.CONTACTING_DRIVER, args, mOverlayAnimations,
            FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        mAppStateController.setAppState(AppStateController.AppState.CONTACTING_DRIVER);
    }

}
