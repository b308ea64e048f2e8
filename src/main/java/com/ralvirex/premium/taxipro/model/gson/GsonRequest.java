/*
 * Sends a request object to a URL as a JSON POST through Volley and turns the reply into a
 * response object for a ServerResponseListener. getBody serializes mRequest with GsonHelper,
 * parseNetworkResponse decodes the reply bytes into a String, and deliverResponse passes it to
 * mInternalListener, which parses it into mResponseClass. Parse failures and Volley errors both
 * end in mErrorListener, which calls onServerError with a new empty instance of the response
 * class. The caller's action is passed along unchanged in both callbacks.
 */
package com.ralvirex.premium.taxipro.model.gson;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonParseException;
import com.ralvirex.premium.taxipro.model.entities.Action;
import com.ralvirex.premium.taxipro.model.requests.BaseRequest;
import com.ralvirex.premium.taxipro.model.respsonses.BaseResponse;

import java.io.UnsupportedEncodingException;

/**
 * Make a request and return a parsed object from JSON.
 */
public class GsonRequest extends Request<String> {
    
    /** Default charset for JSON request. */
    private static final String PROTOCOL_CHARSET = "utf-8";

    /** Content type for request. */
    private static final String PROTOCOL_CONTENT_TYPE =
            String.format("application/json; charset=%s", PROTOCOL_CHARSET);

    private final BaseRequest mRequest;
    private final Class<?> mResponseClass;
    private final Action<BaseResponse> mAction;
    private final ServerResponseListener mResponseListener;
    private final Response.ErrorListener mErrorListener;

    public interface ServerResponseListener {
        public void onServerResponse(BaseResponse response, Action<BaseResponse> action);

        public void onServerError(BaseResponse response, Action<BaseResponse> action);
    }

    /**
     * Internal listener to catch the response.
     */
    private final Response.Listener<String> mInternalListener = new Response.Listener<String>() {
        @SuppressWarnings({ "rawtypes", "unchecked" })
        @Override
        public void onResponse(String response) {
            BaseResponse res = null;
            try {
                // mResponseClass must be a BaseResponse subtype, or this cast throws
                // ClassCastException, which is not caught here.
                res = (BaseResponse) GsonHelper.get().fromJson(response, mResponseClass);
            } catch (JsonParseException e) {
                //not the server's JSON: a failed request, as below
            }
            // A null result is turned into a ParseError, so it reaches the listener through the
            // same onServerError path as a network failure.
            if (res == null)
                mErrorListener.onErrorResponse(new ParseError());
            else
                mResponseListener.onServerResponse(res, mAction);
        }
    };

    /**
     * Sole constructor
     * 
     * @param url URL to fetch the JSON from
     * @param request The request to be sent as the JSON body
     * @param resClass The class the response will be held in
     * @param listener Listener to receive the response
     */
    public GsonRequest(String url, BaseRequest request, Class<?> resClass, Action<BaseResponse> action, ServerResponseListener listener) {
        // Volley gets no error listener; deliverError is overridden to route errors to
        // mErrorListener instead.
        super(Method.POST, url, null);
        mRequest = request;
        mResponseClass = resClass;
        mResponseListener = listener;
        mAction = action;
        mErrorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				BaseResponse res = null;
				try {
					// Needs an accessible no-argument constructor; if instantiation fails, the
					// stack trace is printed and onServerError receives null.
					res = (BaseResponse) mResponseClass.newInstance();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				// The VolleyError itself is dropped; the listener sees only the empty response and
				// the action.
				mResponseListener.onServerError(res, mAction);
			}
		};
    }

    @Override
    public void deliverError(VolleyError error) {
        mErrorListener.onErrorResponse(error);
    }


    @Override
    public byte[] getBody() throws AuthFailureError {
        byte[] bs = null;
        // The body is rebuilt from mRequest each time it is asked for, so changes made to the
        // request object before sending are included.
        String mRequestBody = GsonHelper.get().toJson(mRequest);
        if (mRequestBody != null) {
            try {
                bs = mRequestBody.getBytes(PROTOCOL_CHARSET);
            } catch (UnsupportedEncodingException uee) {
                VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                        mRequestBody, PROTOCOL_CHARSET);
            }
        }
        return bs;
    }
    
    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        Response<String> result;
        try {
            // The charset comes from the response's Content-Type header, with Volley's default
            // when the header gives none; cache headers are parsed for Volley's cache entry.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            result = Response.success(jsonString,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }

    @Override
    protected void deliverResponse(String response) {
        mInternalListener.onResponse(response);
    }
}
