/*
 * Runs the final registration step. It shows the phone number the code was sent to and collects
 * the code in four single-character fields that move focus forward as they fill. Later, through
 * TaxiPro.safeAction, a snackbar slides in offering a resend. Confirm requires both agreement
 * checkboxes and an entered code equal to the one in the login info, then sends a RegisterRequest.
 * On success it logs in through TaxiProApp.afterLogin and tells the parent to proceed. Resend
 * always sends a phone request, plus an email request when email verification is on. All this data
 * comes from the parent's LoginInfo, so the parent must be set before the view is created.
 */
package com.ralvirex.premium.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvirex.premium.MARTIN;
import com.ralvirex.premium.R;
import com.ralvirex.premium.TaxiPro;
import com.ralvirex.premium.TaxiProApp;
import com.ralvirex.premium.taxipro.model.Extensions;
import com.ralvirex.premium.taxipro.model.entities.Action;
import com.ralvirex.premium.taxipro.model.requests.RegisterRequest;
import com.ralvirex.premium.taxipro.model.requests.ValidateEmailAddressRequest;
import com.ralvirex.premium.taxipro.model.requests.ValidatePhoneNumberRequest;
import com.ralvirex.premium.taxipro.model.respsonses.BaseResponse;
import com.ralvirex.premium.taxipro.model.respsonses.RegisterResponse;
import com.ralvirex.premium.util.LoginInfo;

public class RegisterFragmentInlayVerify extends RegisterInlayFragment implements TextWatcher {

  private View mRootView;
  private View mSnackbar;
  /**
   * The four code fields in order; getEnteredCode joins them in this order, and onTextChanged
   * advances focus along it.
   */
  TextView[] mTxtCode;
  private CheckBox mPrivacyCheckBox;
  private CheckBox mTermsCheckBox;
  /**
   * Taken from the parent; it supplies the phone, email, name, password and expected code for both
   * confirm and resend.
   */
  private LoginInfo mLoginInfo;
  private View mResendProgress;
  TextView mResendBtn;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mRootView = inflater.inflate(R.layout.fragment_register_verify_inlay, container, false);
    // getParentInstance() returns null unless setParentInstance was called earlier, in which case
    // this line throws.
    mLoginInfo = getParentInstance().getLoginInfo();
    mRootView.findViewById(R.id.btnRegisterConfirm).setOnClickListener(this);
    mResendBtn = (TextView) mRootView.findViewById(R.id.btnRegisterResend);
    mResendProgress = mRootView.findViewById(R.id.prgRegisterResend);
    mResendBtn.setOnClickListener(this);
    mRootView.findViewById(R.id.btnRegisterViewPrivacy).setOnClickListener(this);
    mRootView.findViewById(R.id.btnRegisterViewTerms).setOnClickListener(this);
    ((TextView) mRootView.findViewById(R.id.lblRegisterPhoneSent)).setText("+" + mLoginInfo.getPhone());
    mPrivacyCheckBox = (CheckBox) mRootView.findViewById(R.id.chkRegisterPrivacy);
    mTermsCheckBox = (CheckBox) mRootView.findViewById(R.id.chkRegisterTerms);
    mTxtCode = new TextView[] {
      (TextView) mRootView.findViewById(R.id.txtRegisterCode1),
      (TextView) mRootView.findViewById(R.id.txtRegisterCode2),
      (TextView) mRootView.findViewById(R.id.txtRegisterCode3),
      (TextView) mRootView.findViewById(R.id.txtRegisterCode4),
    };
    mTxtCode[0].requestFocus();
    // One watcher serves all four fields; onTextChanged finds the active field by focus, not by
    // the text it receives.
    for (int i=0; i < mTxtCode.length; i++) {
      mTxtCode[i].addTextChangedListener(this);
    }
    mSnackbar = mRootView.findViewById(R.id.rlRegisterSnackbar);
    // showResendCode checks isVisible itself, so a delayed run after the fragment is hidden or
    // gone does nothing.
    TaxiPro.safeAction(new Runnable() {
      @Override
      public void run() {
        showResendCode();
      }
    }, 5000);
    return mRootView;
  }

  /**
   * Joins the fields in order, so "1","2","3","4" gives "1234"; a blank field shortens the string
   * instead of leaving a gap.
   */
  private String getEnteredCode() {
    String code = "";
    for (int i=0; i < mTxtCode.length; i++) {
      code = code + mTxtCode[i].getText().toString();
    }
    return code;
  }

  private void showResendProgress() {
    // INVISIBLE keeps the button's space, so the progress view takes its place without shifting
    // the layout.
    mResendBtn.setVisibility(View.INVISIBLE);
    mResendProgress.setVisibility(View.VISIBLE);
  }

  private void hideResendProgress() {
    mResendBtn.setVisibility(View.VISIBLE);
    mResendProgress.setVisibility(View.GONE);
  }

  /**
   * Both requests share one progress view, and each callback hides it, so it disappears when the
   * first answer arrives. Both requests carry the same code that btnConfirm_Click later compares
   * against.
   */
  private void resendValidationRequest() {
    if (MARTIN.isShowRegistrationCode())
      MARTIN.SHOW_REGISTRATION_CODE(mLoginInfo.getCode());

    showResendProgress();

    if (mLoginInfo.getEmailVerification()) {
      ValidateEmailAddressRequest email = new ValidateEmailAddressRequest();
      email.setPhoneNumber(mLoginInfo.getPhone());
      email.setEmailAddress(mLoginInfo.getEmail());
      email.setValidationCode(mLoginInfo.getCode());
      TaxiProApp.getCommunicator().makeRequest(email, onEmailValidationCodeSent);
    }

    ValidatePhoneNumberRequest phone = new ValidatePhoneNumberRequest();
    phone.setPhoneNumber(mLoginInfo.getPhone());
    phone.setValidationCode(mLoginInfo.getCode());
    TaxiProApp.getCommunicator().makeRequest(phone, onPhoneValidationCodeSent);
  }

  private void showResendCode() {
    if (isVisible()) {
      mResendBtn = (TextView) mRootView.findViewById(R.id.btnRegisterResend);
      mResendBtn.setOnClickListener(this);
      final float expanded_height = getResources().getDimension(R.dimen.snackbar_height);
      // With email verification the label and button switch to the email-retry wording.
      if (mLoginInfo.getEmailVerification()) {
        ((TextView) mRootView.findViewById(R.id.lblRegisterResend)).setText(R.string.if_text_didnt_arrive);
        mResendBtn.setText(R.string.try_email_caps);
      }
      Animation expandAnimation = new Animation() {
        @Override
        public boolean willChangeBounds() {
          return true;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
          // Height grows as expanded_height * interpolatedTime; with 60 px, halfway gives 30 px.
          // The overshoot interpolator can pass 1.0, briefly making the bar taller, e.g. 1.1 gives
          // 66 px.
          mSnackbar.getLayoutParams().height = (int) (expanded_height * interpolatedTime);
          mSnackbar.requestLayout();
          // The root is laid out again as well, so views around the snackbar move with it.
          mRootView.requestLayout();
        }
      };
      // The last applyTransformation call leaves the height at its final value, and fillAfter
      // keeps the end state once the animation stops.
      expandAnimation.setFillAfter(true);
      expandAnimation.setDuration(750);
      // Older platform versions keep the default interpolator and so expand without overshoot.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
        expandAnimation.setInterpolator(getActivity(), android.R.interpolator.overshoot);
      }
      mSnackbar.startAnimation(expandAnimation);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btnRegisterConfirm:
        btnConfirm_Click();
        break;
      case R.id.btnRegisterResend:
        resendValidationRequest();
        break;
      case R.id.btnRegisterViewPrivacy:
        PrivacyPolicyFragment dialog = new PrivacyPolicyFragment();
        dialog.show(getFragmentManager(), "dialog2");
        break;
      case R.id.btnRegisterViewTerms:
        CcTermsFragment terms = new CcTermsFragment();
        terms.show(getFragmentManager(), CcTermsFragment.class.getSimpleName());
        break;
    }
  }

  private void btnConfirm_Click() {
    // The checks run in order (privacy, terms, code), and only the first one that fails is
    // reported.
    if (!mPrivacyCheckBox.isChecked()) {
      Toast.makeText(getActivity(), R.string.error_invalid_agreement, Toast.LENGTH_LONG).show();
    } else if (!mTermsCheckBox.isChecked()) {
      Toast.makeText(getActivity(), R.string.error_accept_cc_terms, Toast.LENGTH_LONG).show();
    } else {
      String entered_code = getEnteredCode();
      // The entered code is compared only with the code held in mLoginInfo; no server check comes
      // before the register request.
      if (entered_code.equals(mLoginInfo.getCode())) {
        TaxiPro.showProgressDialog(false);
        RegisterRequest register = new RegisterRequest();
        register.setEmail(mLoginInfo.getEmail());
        register.setFullName(mLoginInfo.getFullName());
        register.setPhone(mLoginInfo.getPhone());
        // The password is sent twice: as the result of Extensions.getMD5String and as entered.
        register.setPassword(Extensions.getMD5String(mLoginInfo.getPassword()));
        register.setClearPassword(mLoginInfo.getPassword());
        register.setVersion(TaxiProApp.getAppVersionName());
        TaxiProApp.getCommunicator().makeRequest(register, onRegisterResult);
      } else {
        Toast.makeText(getActivity(), R.string.error_invalid_validation_code, Toast.LENGTH_LONG).show();
      }
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  // Moves focus to the next code field once the current one holds a digit
  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // The loop stops one field short, so filling the last field moves focus nowhere. Focus
    // advances only when the focused field holds exactly one character; typing in the second field
    // moves focus to the third.
    for (int i=0; i < mTxtCode.length-1; i++) {
      if (mTxtCode[i].hasFocus() && mTxtCode[i].getText().length() == 1) {
        mTxtCode[i+1].requestFocus();
        break;
      }
    }
  }

  @Override
  public void afterTextChanged(Editable s) {
  }

  private Action<BaseResponse> onPhoneValidationCodeSent = new Action<BaseResponse>() {
    @Override
    public void run(BaseResponse response) {
      // This progress view is shared with the email callback, so whichever answer arrives first
      // hides it.
      hideResendProgress();
      if (response == null || !response.isSuccess()) {
        Toast.makeText(getActivity(), R.string.error_server, Toast.LENGTH_LONG).show();
      } else {
        Toast.makeText(getActivity(), R.string.message_sent, Toast.LENGTH_SHORT).show();
      }
    }
  };

  private Action<BaseResponse> onEmailValidationCodeSent = new Action<BaseResponse>() {
    @Override
    public void run(BaseResponse response) {
      hideResendProgress();
      if (response == null || !response.isSuccess()) {
        Toast.makeText(getActivity(), R.string.error_server, Toast.LENGTH_LONG).show();
      } else {
        Toast.makeText(getActivity(), R.string.message_emailed, Toast.LENGTH_SHORT).show();
        // The sent-code label is null-checked, so this update is skipped if the layout has no such
        // view.
        TextView sent_message = (TextView) mRootView.findViewById(R.id.lblRegisterCodeSent);
      if (sent_message != null)
          sent_message.setText(R.string.pin_code_emailed);
      }
    }
  };

  private Action<BaseResponse> onRegisterResult = new Action<BaseResponse>() {
    @Override
    public void run(BaseResponse value) {
      // The dialog is dismissed first on every path, including a null response.
      TaxiPro.dismissProgressDialog();
      if (value != null && value.isSuccess()) {
        RegisterResponse response = ((RegisterResponse)value);
        TaxiProApp.afterLogin(response.getResult().getLogin());
        getParentInstance().proceed();
      } else if (value != null) {
        // Only the message list and the first message's details are null-checked; getResult() and
        // getInfo() must be non-null on a failed response.
        if (value.getResult().getInfo().getMessages() != null && !value.getResult().getInfo().getMessages().isEmpty() && value.getResult().getInfo().getMessages().get(0).getDetails() != null) {
          Toast.makeText(getActivity(), value.getResult().getInfo().getMessages().get(0).getDetails(), Toast.LENGTH_LONG).show();
        } else {
          Toast.makeText(getActivity(), R.string.error_server, Toast.LENGTH_LONG).show();
        }
      } else {
        Toast.makeText(getActivity(), R.string.error_server, Toast.LENGTH_LONG).show();
      }
    }
  };
}
