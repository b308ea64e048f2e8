/*
 * Runs the 3-D Secure card check for a booking offer inside a WebView. It first shows an info
 * page, and the continue button posts the offer's 3-D Secure form to its post page. The
 * WebViewClient shows a frame animation while each page loads. It reveals the WebView only for
 * pages outside the booking portal or for the info page. A URL containing "termurl" reports
 * failure and goes back, and a "ViewBooking" URL fetches the booking's reference and hands the
 * completed offer to the host activity. mDoAnimation and mIsLooping are shared by showConnecting,
 * showWebView, onPause and the animation runnable.
 */
package com.ralvirex.premium.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvirex.premium.R;
import com.ralvirex.premium.TaxiPro;
import com.ralvirex.premium.TaxiProApp;
import com.ralvirex.premium.taxipro.model.entities.Action;
import com.ralvirex.premium.taxipro.model.entities.BookingOffer;
import com.ralvirex.premium.taxipro.model.gson.GsonHelper;
import com.ralvirex.premium.taxipro.model.requests.GetBookingRequest;
import com.ralvirex.premium.taxipro.model.respsonses.BaseResponse;
import com.ralvirex.premium.taxipro.model.respsonses.GetBookingResponse;
import com.ralvirex.premium.util.AppStateController;
import com.ralvirex.premium.view.DrawableExtensions;

import org.apache.http.util.EncodingUtils;

public class ThreeDSecureFragment extends OverlayFragment {

    private View mRootView;
    public static final String BOOKING_OFFER_KEY = "BOOKING_OFFER_KEY";

    private TextView mProgress;
    private WebView mWebView;
    private int mAnimCounter = 0;
    private Drawable[] mProgressImages;
    /**
     * Created once per class load on the loading thread's looper and shared by every instance; it
     * schedules the animation frames.
     */
    private static Handler handler = new Handler();
    private BookingOffer mBookingOffer;

    /**
     * Asks the animation loop to continue. mIsLooping records that a frame is already queued, so
     * showConnecting never starts a second chain.
     */
    private boolean mDoAnimation = false;
    private boolean mIsLooping = false;

    @Override
    public void onPause() {
        super.onPause();

        // Clearing the flag lets the queued frame run once more, after which it stops reposting
        // and sets mIsLooping to false.
        mDoAnimation = false;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Expects arguments holding the offer as JSON under BOOKING_OFFER_KEY. setBookingOffer can
        // later replace this value.
        mBookingOffer = GsonHelper.get().fromJson(args.getString(BOOKING_OFFER_KEY), BookingOffer.class);

        mRootView = inflater.inflate(R.layout.fragment_three_d_secure, container, false);

        mWebView = (WebView) mRootView.findViewById(R.id.wvCcThreeDSecure);
        mWebView.setWebViewClient(client);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // Only the info page loads here; the card form is posted after the continue button is
        // pressed.
        mWebView.loadUrl(TaxiProApp.getConfig().THREE_D_SECURE_INFO_URL);

        mRootView.findViewById(R.id.btnThreeDSecureContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the button stops the form from being posted a second time.
                v.setVisibility(View.GONE);
                if (mBookingOffer != null) {
                    load3DSecurePage();
                }
            }
        });

        mProgress = (TextView) mRootView.findViewById(R.id.tvCcThreeDSecureConnecting);
        // The four frames share size and colour and differ only in the last argument. They are
        // picked in turn by mAnimCounter.
        mProgressImages = new Drawable[4];
        mProgressImages[0] = DrawableExtensions.getProgress(getActivity(), 70, 70, 16, 8, R.color.emphasis, 1);
        mProgressImages[1] = DrawableExtensions.getProgress(getActivity(), 70, 70, 16, 8, R.color.emphasis, 2);
        mProgressImages[2] = DrawableExtensions.getProgress(getActivity(), 70, 70, 16, 8, R.color.emphasis, 3);
        mProgressImages[3] = DrawableExtensions.getProgress(getActivity(), 70, 70, 16, 8, R.color.emphasis, 4);

        return mRootView;
    }

    private WebViewClient client = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showConnecting();
            super.onPageStarted(view, url, favicon);
        };

        @Override
        public void onPageFinished(WebView view, String url) {
            // Portal pages other than the info page stay hidden behind the animation, for example
            // the ones matched below.
            if (!url.contains("bookingportal.example") || url.contains(TaxiProApp.getConfig().THREE_D_SECURE_INFO_URL))
                showWebView();

            if (url.contains("termurl") && getActivity() != null) {
                Toast.makeText(getActivity(), R.string.authentication_failed, Toast.LENGTH_LONG).show();
                getActivity().onBackPressed();
            }
            else
            if (url.contains("ViewBooking")) {
                GetBookingRequest request = new GetBookingRequest();
                request.setBookingId(mBookingOffer.getBookingId());
                TaxiProApp.getCommunicator().makeRequest(request, new Action<BaseResponse>() {
                    @Override
                    public void run(BaseResponse value) {
                        // The response can arrive after the fragment is detached, so a null
                        // activity or a failed or null response skips the completion screen.
                        if (getActivity() != null && value != null && value.isSuccess()) {
                            String bookingRef = ((GetBookingResponse)value).getResult().getBooking().getBookingReference();
                            mBookingOffer.setBookingReference(bookingRef);
                            ((TaxiPro)getActivity()).showBookingComplete(mBookingOffer);
                        }
                    }
                });
            }

            super.onPageFinished(view, url);
        };

    };

    private Runnable connectingAnimation = new Runnable() {
        @Override
        public void run() {
            // The counter cycles 0 to 3. For example, at 3 it shows frame 3, increments to 4, and
            // is reset to 0 for the next tick.
            mProgress.setCompoundDrawables(null, null, null, mProgressImages[mAnimCounter++]);
            if (mAnimCounter > 3)
                mAnimCounter = 0;

            if (mDoAnimation) {
                handler.postDelayed(connectingAnimation, 500);
                mIsLooping = true;
            }
            else {
                mIsLooping = false;
            }
        }

    };

    public void setBookingOffer(BookingOffer booking) {
        mBookingOffer = booking;
    }

    private void load3DSecurePage() {
        // Backslashes are stripped from all three values. Spaces in PaReq are written as %2b, the
        // form-encoded plus sign.
        String pa_req = mBookingOffer.getSagePay3DAuth().getPaReq().replace("\\", "").replace(" ", "%2b");
        String acs_url = mBookingOffer.getSagePay3DAuth().getAcsUrl().replace("\\", "");
        String three_d_secure_url = mBookingOffer.getSagePay3DAuth().getThreeDSecurePostPage().replace("\\", "");

        // The form body is posted as UTF-8 bytes to the post page, which receives PaReq and AcsUrl
        // as fields.
        byte[] data = EncodingUtils.getBytes(String.format("PaReq=%s&AcsUrl=%s", pa_req, acs_url), "UTF-8");
        mWebView.postUrl(three_d_secure_url, data);
    }

    private void showWebView() {
        mDoAnimation = false;
        mProgress.setVisibility(View.INVISIBLE);
        mWebView.setVisibility(View.VISIBLE);
    }

    private void showConnecting() {
        // Repeated page starts during an animation change nothing, so the counter and visibility
        // are not reset mid-loop.
        if (!mDoAnimation) {
            mAnimCounter = 0;
            mDoAnimation = true;
            mProgress.setCompoundDrawables(null, null, null, mProgressImages[0]);
            mProgress.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.INVISIBLE);

            // If a frame is still queued after a quick stop and restart, that chain simply resumes
            // because mDoAnimation is true again.
            if (!mIsLooping) {
                handler.post(connectingAnimation);
                mIsLooping = true;
            }
        }
    }

    private TaxiPro getTaxiProActivity() {
        return (TaxiPro)getActivity();
    }

    @Override
    public void goBack() {
        // Pops this screen, then returns the app state to booking placement.
        getTaxiProActivity().getSupportFragmentManager().popBackStack();
        getTaxiProActivity().getAppStateController().setAppState(AppStateController.AppState.PLACE_BOOKING);
    }

}
