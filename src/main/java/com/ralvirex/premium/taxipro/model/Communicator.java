/*
 * Sends the app's server requests and resolves coordinates to an address. makeRequest stamps each
 * request with the agent id, bundle id and login token, then cancels any pending request for the
 * same response class, so only the latest call per response type survives. Nearest-address
 * requests go to an AsyncTask that queries the platform Geocoder. Every other request becomes a
 * GsonRequest on a cacheless Volley queue tagged with the response class name. cancelRequest picks
 * between the two paths using that same name.
 */
package com.ralvirex.premium.taxipro.model;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.ralvirex.premium.taxipro.model.entities.Action;
import com.ralvirex.premium.taxipro.model.entities.Info;
import com.ralvirex.premium.taxipro.model.entities.NewFormatAddress;
import com.ralvirex.premium.taxipro.model.entities.ResponseMessage;
import com.ralvirex.premium.taxipro.model.gson.GsonHelper;
import com.ralvirex.premium.taxipro.model.gson.GsonRequest;
import com.ralvirex.premium.taxipro.model.requests.BaseRequest;
import com.ralvirex.premium.taxipro.model.requests.NearestAddressRequest;
import com.ralvirex.premium.taxipro.model.requests.RouteRequest;
import com.ralvirex.premium.taxipro.model.respsonses.BaseResponse;
import com.ralvirex.premium.taxipro.model.respsonses.NearestAddressResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.util.EncodingUtils;

public class Communicator {
	private final int TIMEOUT = 15000; //ms

	/**
	 * Static, so the instance setter below switches request logging for every Communicator at
	 * once.
	 */
	public static boolean SHOW_REQUEST_QUEUE = false;
	public static final String LOCATIONSERVICEUNAVAILABLE = "SERVICEUNAVAILABLE";

	private Cache mCache;
	private Network mNetwork;
	private RequestQueue mRequestQueue;
	private String mServerUrl;
	private int mAgentId;
	private String mBundleId;
	private HashMap<String, GoogleAddressLookupTask> mGoogleAddressLookupQueue = new HashMap<String, Communicator.GoogleAddressLookupTask>();
	private RequestHandler mRequestHandler = new RequestHandler();

	/**
	 * With NoCache no response is ever reused, and the queue is started here so requests added
	 * later run at once; keep-alive is turned off JVM-wide.
	 */
	public Communicator() {
		mCache = new NoCache();
		mNetwork = new BasicNetwork(new HurlStack());
		mRequestQueue = new RequestQueue(mCache, mNetwork);
		mRequestQueue.start();
		System.setProperty("http.keepAlive", "false");
		mServerUrl = ModelLibrary.getConfig().URL;
		mAgentId = ModelLibrary.getConfig().AGENT_ID;
		mBundleId = ModelLibrary.getConfig().BUNDLE_ID;
	}

	/**
	 * The caller's action receives the response object that request.createResponse() produced, or
	 * one of that class, which both the cancel key and the GsonRequest target type are derived
	 * from.
	 */
	public void makeRequest(BaseRequest request, Action<BaseResponse> action) {
		String token;
		// With no logged-in session an empty token is sent rather than null.
		if (ModelLibrary.getSession().LOGIN == null)
			token = "";
		else
			token = ModelLibrary.getSession().LOGIN.getToken();
		BaseResponse response = request.createResponse();
		String responseName = response.getClass().getName();
		request.setAgentId(mAgentId);
		request.setBundleId(mBundleId);
		request.setToken(token);
		// Cancelling by response class name before queuing means a second call of the same kind
		// drops the first, whether still running on Volley or the geocoder.
		cancelRequest(responseName);
		if (SHOW_REQUEST_QUEUE)
			Log.e("DEBUG LOG", "#04:Added: " + responseName);
		String url = mServerUrl;
		if (request instanceof NearestAddressRequest) {
			GoogleAddressLookupTask lookupTask = new GoogleAddressLookupTask(
					(NearestAddressResponse) response, action);
			// Stored under the response class name so cancelGoogleAddressLookup can find the task.
			mGoogleAddressLookupQueue.put(responseName, lookupTask);
			lookupTask.execute((NearestAddressRequest) request);
		} else {
			String requestUrl;
			// Route requests carry their full URL in getRequestMethod; all others are joined to
			// the server URL with exactly one slash, e.g. "host/api" + "trip" gives
			// "host/api/trip", and "host/api/" + "trip" gives the same.
			if (request instanceof RouteRequest)
				requestUrl = request.getRequestMethod();
			else
				requestUrl = url
						+ (url.charAt(url.length() - 1) == '/' ? "" : "/")
						+ request.getRequestMethod();
			GsonRequest serverRequest = new GsonRequest(requestUrl, request,
					response.getClass(), action, mRequestHandler);
			serverRequest.setTag(responseName);
			// 15000 ms timeout, zero retries and zero backoff, so a slow call fails once instead
			// of being resent.
			serverRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT, 0, 0));
			mRequestQueue.add(serverRequest);
		}
	}

	/**
	 * Only NearestAddressResponse is routed to the geocoder task map; any other name is used as
	 * the Volley tag set in makeRequest.
	 */
	public void cancelRequest(String name) {
		if (name
				.equalsIgnoreCase(NearestAddressResponse.class.getName()))
			cancelGoogleAddressLookup(name);
		else
			mRequestQueue.cancelAll(name);
	}

	/**
	 * Cancels everything on the Volley queue; geocoder tasks held in the lookup map are not
	 * touched.
	 */
	public void clearRequests() {
		mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
		Log.e("DEBUG LOG", "#04:Clear");
	}
	
	public void setShowRequests(boolean showRequests) {
		SHOW_REQUEST_QUEUE = showRequests;
	}
	
	public boolean isShowRequests() {
		return SHOW_REQUEST_QUEUE;
	}

	/**
	 * A finished task is left in the map and is replaced by the next put under the same name; only
	 * unfinished tasks are removed and interrupted.
	 */
	private void cancelGoogleAddressLookup(String name) {
		if (mGoogleAddressLookupQueue.containsKey(name)) {
			GoogleAddressLookupTask current = mGoogleAddressLookupQueue
					.get(name);
			if (current.getStatus() != AsyncTask.Status.FINISHED) {
				mGoogleAddressLookupQueue.remove(name);
				current.cancel(true);
			}
		}
	}

	public String getServerUrl() {
		return mServerUrl;
	}

	public void setServerUrl(String serverUrl) {
		mServerUrl = serverUrl;
	}

	public int getAgentId() {
		return mAgentId;
	}

	public void setAgentId(int agentId) {
		mAgentId = agentId;
	}

	public String getBundleId() {
		return mBundleId;
	}

	public void setBundleId(String bundleId) {
		mBundleId = bundleId;
	}

	private class GoogleAddressLookupTask extends
			AsyncTask<NearestAddressRequest, Void, byte[]> {

		private NearestAddressResponse response;
		private Action<BaseResponse> action;

		public GoogleAddressLookupTask(NearestAddressResponse response,
				Action<BaseResponse> action) {
			this.response = response;
			this.action = action;
		}

		@Override
		protected byte[] doInBackground(NearestAddressRequest... params) {
			NearestAddressRequest request = params[0];
			response = request.createResponse();

			// get address
			Locale search_locale = NewFormatAddress.getLastCountryLocale();
			Geocoder geo = new Geocoder(ModelLibrary.getInstance()
					.getApplicationContext(), search_locale);

			try {
				List<Address> addresses = geo.getFromLocation(
						request.getLatitude(), request.getLongitude(), 1);

				if (addresses.size() > 0) {
					Address nearest = addresses.get(0);

					if (NewFormatAddress.requiresNewLocaleSearch(nearest
							.getCountryCode())) {
						search_locale = NewFormatAddress
								.getLastCountryLocale();

						Geocoder geo1 = new Geocoder(ModelLibrary
								.getInstance().getApplicationContext(),
								search_locale);
						List<Address> new_addresses = geo1
								.getFromLocation(request.getLatitude(),
										request.getLongitude(), 1);
						if (new_addresses.size() > 0) {
							nearest = new_addresses.get(0);
						}
					}

					com.ralvirex.premium.taxipro.model.entities.Address addr;

					// Colombian results ("CO") get their own street formatting; all other
					// countries use the component-based builder.
					if (nearest.getCountryCode().equalsIgnoreCase("CO")) {
						addr = parseColombianAddress(nearest);
					} else {
						addr = parseDefaultAddress(nearest);
					}

					response.setAddress(addr);
					response.getResult().getInfo()
							.setStatus(Info.RESULT_STATUS.SUCCESS);
				} else {
					List<ResponseMessage> msgs = new ArrayList<ResponseMessage>();
					ResponseMessage msg = new ResponseMessage();
					msg.setSummary(ModelLibrary
							.getStringByName("error_invalid_address"));
					msgs.add(msg);
					response.getResult().getInfo().setMessages(msgs);
					response.getResult().getInfo()
							.setStatus(Info.RESULT_STATUS.FAILED);
				}

			} catch (IOException e) {
				List<ResponseMessage> msgs = new ArrayList<ResponseMessage>();
				ResponseMessage msg = new ResponseMessage();
				msg.setSummary(ModelLibrary
						.getStringByName("error_invalid_address"));

				// The Geocoder's "Service not available" failure is marked with
				// LOCATIONSERVICEUNAVAILABLE so callers can tell a missing service from a bad
				// location.
				if (e.getMessage() != null
						&& e.getMessage().equalsIgnoreCase(
								"Service not available")) {
					msg.setCode(LOCATIONSERVICEUNAVAILABLE);
				}

				msgs.add(msg);
				response.getResult().getInfo().setMessages(msgs);
				response.getResult().getInfo()
						.setStatus(Info.RESULT_STATUS.FAILED);
			}
			return null;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			if (result != null) {
				String responseString = EncodingUtils.getString(result, "utf-8");
				try {
					response = GsonHelper.get().fromJson(responseString,
							response.getClass());
				} catch (Exception e) {
					List<ResponseMessage> msgs = new ArrayList<ResponseMessage>();
					ResponseMessage msg = new ResponseMessage();
					msg.setCode("err001");
					msg.setSummary("Connection Error");
					msg.setDetails("Cannot connect to server");
					response.getResult().getInfo().setMessages(msgs);
					response.getResult().getInfo()
							.setStatus(Info.RESULT_STATUS.FAILED);
				}
			}

			// A cancelled lookup never reaches the caller's action.
			if (isCancelled()) {
				return;
			}

			// Exceptions thrown by the action are printed and swallowed so they do not escape
			// onPostExecute.
			try {
				if (action != null)
					action.run(response);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Scans from two characters after '#' for " a " and cuts the line there; the bound
		 * length-2 keeps charAt(hash+2) in range. Example: "Calle 5 # 10 a 20" finds " a " at
		 * index 12 and returns "Calle 5 # 10". Without '#', indexOf gives -1 and the scan starts
		 * at index 1.
		 */
		private String removeColombianBuildingNumberRange(String address_line_1) {
			boolean found = false;
			int hash;
			
			for (hash = address_line_1.indexOf('#') + 2; hash < address_line_1.length() - 2; hash++) {
				if (address_line_1.charAt(hash) == ' ' && address_line_1.charAt(hash + 1 ) == 'a' && address_line_1.charAt(hash + 2) == ' ') {
					found = true;
					break;
				}
			}

			if (found) {
				address_line_1 = address_line_1.substring(0, hash).trim();
			}
			
			return address_line_1;
		}

		/**
		 * Colombian addresses get no house number and are always marked invalid; only the street
		 * text is built, from the coordinates' address lines.
		 */
		private com.ralvirex.premium.taxipro.model.entities.Address parseColombianAddress(android.location.Address nearest) {
			com.ralvirex.premium.taxipro.model.entities.Address addr = new com.ralvirex.premium.taxipro.model.entities.Address();
			addr.setAddressId("-1");
			addr.setHouseNumberOrBusinessName("");
			addr.setCountry(nearest.getCountryCode());
			addr.setLatitude(nearest.getLatitude());
			addr.setLongitude(nearest.getLongitude());
			addr.setValidAddress(false);

            String drop_house_number = nearest.getAddressLine(0);

			boolean found = false;
			int hash;

			// Looks for the first '-' after the '#' block; the text is cut before it, e.g.
			// "Carrera 7 # 32-16" becomes "Carrera 7 # 32". With no '-', hash ends at the length
			// and the whole line is kept.
			for (hash = drop_house_number.indexOf('#') + 2;
					hash < drop_house_number.length(); hash++)
            {
				if (drop_house_number.charAt(hash) == '-') {
					found = true;
					break;
				}
			}

			drop_house_number = drop_house_number.substring(0, hash).trim();;

            // Only when no dash was found is a " a " number range stripped instead.
            if (!found) {
            	drop_house_number = removeColombianBuildingNumberRange(drop_house_number);
            }

            // Address lines after the first are appended, each preceded by ", ".
            for (int i = 1; i <= nearest.getMaxAddressLineIndex(); i++) {
            	drop_house_number += ", ";
            	drop_house_number += nearest.getAddressLine(i);
            }

            addr.setStreetText(drop_house_number);
            
            return addr;
		}

		/**
		 * The house number comes from the sub-thoroughfare, using the middle number when it is a
		 * range; a non-empty premises name takes precedence over it, and the address counts as
		 * valid only when one of the two is non-empty.
		 */
		private com.ralvirex.premium.taxipro.model.entities.Address parseDefaultAddress(android.location.Address nearest) {
			com.ralvirex.premium.taxipro.model.entities.Address addr = new com.ralvirex.premium.taxipro.model.entities.Address();
			addr.setAddressId("-1");
			String houseNumber = "";

			// We get the house number from the sub-thoroughfare or the
			// premises.
			if (addr.isHouseNumberRange(nearest.getSubThoroughfare())) {
				houseNumber = addr.getMiddleNumber(nearest
						.getSubThoroughfare());
			} else if (addr.isHouseNumber(nearest.getSubThoroughfare())) {
				houseNumber = nearest.getSubThoroughfare();
			}
			String businessName = nearest.getPremises();
			if (businessName == null || businessName.equals("")) {
				addr.setHouseNumberOrBusinessName(houseNumber);
			} else {
				addr.setHouseNumberOrBusinessName(businessName);
			}

			String street_text = "";
			if (nearest.getThoroughfare() != null
					&& !nearest.getThoroughfare().equals("")) {
				street_text += nearest.getThoroughfare();
			}

			String sub_locality = nearest.getSubLocality();
			String sub_admin = nearest.getSubAdminArea();
			String locality = nearest.getLocality();
			String admin = nearest.getAdminArea();

			// Each area component is appended only when non-empty and different from the ones
			// checked before it, so a locality equal to the sub-admin area, e.g. both
			// "Springfield", appears once.
			if (sub_locality != null && !sub_locality.equals("")) {
				street_text = addComma(street_text);
				street_text += sub_locality;
			}

			if (sub_admin != null && !sub_admin.equals("")
					&& !sub_admin.equals(sub_locality)) {
				street_text = addComma(street_text);
				street_text += sub_admin;
			}

			if (locality != null && !locality.equals("")
					&& !locality.equals(sub_locality)
					&& !locality.equals(sub_admin)) {
				street_text = addComma(street_text);
				street_text += locality;
			}

			if (admin != null && !admin.equals("")
					&& !admin.equals(sub_locality) && !admin.equals(sub_admin)
					&& !admin.equals(locality)) {
				street_text = addComma(street_text);
				street_text += admin;
			}

			// The postal code is appended last without any duplicate check.
			if (nearest.getPostalCode() != null
					&& !nearest.getPostalCode().equals("")) {
				street_text = addComma(street_text);
				street_text += nearest.getPostalCode();
			}

			addr.setStreetText(street_text);
			addr.setCountry(nearest.getCountryCode());
			addr.setLatitude(nearest.getLatitude());
			addr.setLongitude(nearest.getLongitude());
			addr.setValidAddress(addr.getHouseNumberOrBusinessName() != null
					&& !addr.getHouseNumberOrBusinessName().equals(""));

			return addr;
		}

		/**
		 * Trims and adds ", " unless the text is null, empty or already ends with a comma: "Main
		 * St" becomes "Main St, ", and "" stays "" so no leading comma appears.
		 */
		private String addComma(String street_text) {
			if (street_text != null && !street_text.equals("")
					&& !street_text.trim().endsWith(",")) {
				street_text = street_text.trim();
				street_text += ", ";
			}
			return street_text;
		}
	}

}
