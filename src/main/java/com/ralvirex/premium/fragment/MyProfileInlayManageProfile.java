/*
 * Read-only profile panel whose only wired control is an edit button; pressing it calls the
 * parent's proceed() to advance the profile flow.
 */
package com.ralvirex.premium.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralvirex.premium.R;

public class MyProfileInlayManageProfile extends MyProfileInlay implements View.OnClickListener {

    Button mEditProfileBtn;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_my_profile_manage_inlay, container, false);


        mEditProfileBtn = (Button) root.findViewById(R.id.btn_profile_edit);
        mEditProfileBtn.setOnClickListener(this);

        return root;
    }

    @Override
    public void onClick(View v) {
        // This listener is registered only on the edit button, so any click here means advance.
        getParentInstance().proceed();
    }
}
