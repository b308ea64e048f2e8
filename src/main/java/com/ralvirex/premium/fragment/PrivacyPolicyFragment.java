/*
 * Dialog whose whole content is a WebView, built in code, that loads the privacy policy address
 * from the app config.
 */
package com.ralvirex.premium.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvirex.premium.TaxiProApp;

public class PrivacyPolicyFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.setWebViewClient(new WebViewClient()); // follow links in the dialog, not in a browser
        // The address is read on each onCreateView, so a recreated dialog loads the page again.
        webView.loadUrl(TaxiProApp.getConfig().PRIVACY_POLICY_URL);

        return webView;
    }
}
