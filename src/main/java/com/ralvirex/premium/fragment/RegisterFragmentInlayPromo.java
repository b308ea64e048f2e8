/*
 * Runs the promotion-code step of registration. On view creation it validates the code passed in
 * the arguments through PromotionsTool behind a progress dialog. The ValidationResponse callback
 * then either stores the first promotion with an empty reason and shows its description, or shows
 * a failure and reveals the entry row. The user can type another code and submit it by button or
 * by the keyboard search action, which reruns the same check. The continue button hands control
 * back to the parent register fragment.
 */
package com.ralvirex.premium.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvirex.premium.R;
import com.ralvirex.premium.TaxiPro;
import com.ralvirex.premium.taxipro.model.entities.Action;
import com.ralvirex.premium.taxipro.model.entities.PromotionDetail;
import com.ralvirex.premium.taxipro.model.respsonses.BaseResponse;
import com.ralvirex.premium.taxipro.model.respsonses.ValidateUserPromotionsResponse;
import com.ralvirex.premium.util.PromotionsTool;

import java.util.List;

public class RegisterFragmentInlayPromo extends RegisterInlayFragment implements TextView.OnEditorActionListener {

  private View mRootView;
  private TextView mPromoAccepted;
  private TextView mPromoDetails;
  private View mLlPromo;
  private TextView mTxtCode;
  /**
   * Holds the code most recently sent for validation; the success callback stamps it onto the
   * accepted promotion, so it must be set before checkPromo runs.
   */
  private String mPromoCode;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mRootView = inflater.inflate(R.layout.fragment_register_promo_inlay, container, false);
    mRootView.findViewById(R.id.btnRegisterContinue).setOnClickListener(this);
    mRootView.findViewById(R.id.btnRegisterSubmit).setOnClickListener(this);
    // The fragment must be created with arguments, or getArguments() is null and this throws; a
    // missing code becomes "" so a string is always sent.
    mPromoCode = getArguments().getString("VALIDATION_PROMO_CODE");
    if (mPromoCode == null) {
      mPromoCode = "";
    }
    mPromoAccepted = (TextView) mRootView.findViewById(R.id.lblRegisterPromoAccepted);
    mPromoDetails = (TextView) mRootView.findViewById(R.id.lblRegisterPromoDetails);
    mLlPromo = mRootView.findViewById(R.id.llRegisterPromo);
    mTxtCode = (TextView) mRootView.findViewById(R.id.txtRegisterPromo);
    mTxtCode.setOnEditorActionListener(this);
    // Validation runs at once, even for an empty code, so the screen opens in the accepted or
    // failed state the server reports.
    checkPromo();
    return mRootView;
  }

  private void checkPromo() {
    // ValidationResponse dismisses this dialog first, whatever the response, including null.
    TaxiPro.showProgressDialog(false);
    PromotionsTool.applyPromoCode(getActivity(), mPromoCode, ValidationResponse);
  }

  private void showPromoSuccess(String promo_description ) {
    mPromoDetails.setText(promo_description);
    mPromoAccepted.setText(R.string.promotions_code_accepted);
    mLlPromo.setVisibility(View.GONE);
    mPromoDetails.setVisibility(View.VISIBLE);
  }

  private void showPromoFailure(String reason) {
    Toast.makeText(getActivity(), reason, Toast.LENGTH_SHORT).show();
    mPromoAccepted.setText(R.string.promotions_code_failed);
    mPromoDetails.setVisibility(View.GONE);
    mLlPromo.setVisibility(View.VISIBLE);
  }

  /**
   * mPromoCode is cleared first, so a blank field leaves it "" and only shows a toast without a
   * request; typing "ABC" sets it to "ABC" and rechecks.
   */
  private void btnSubmit_Click() {
    mPromoCode = "";
    if (!mTxtCode.getText().toString().equals("")) {
      mPromoCode = mTxtCode.getText().toString();
      checkPromo();
    } else {
      Toast.makeText(getActivity(), R.string.promotions_missing_code, Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btnRegisterSubmit:
        btnSubmit_Click();
        break;
      case R.id.btnRegisterContinue:
        getParentInstance().proceed();
        break;
    }
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // Only the search action submits; both branches return false, so the action is not reported as
    // consumed and the editor's default handling still runs.
    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
      btnSubmit_Click();
      return false;
    }
    return false;
  }

  /**
   * A null or unsuccessful response shows a server-error toast and leaves the labels as they were;
   * a successful one is cast to ValidateUserPromotionsResponse.
   */
  Action<BaseResponse> ValidationResponse = new Action<BaseResponse>() {
    @Override
    public void run(BaseResponse value) {
      TaxiPro.dismissProgressDialog();
      if (value == null) {
        Toast.makeText(getActivity(), R.string.error_server, Toast.LENGTH_SHORT).show();
      } else if (value.isSuccess()) {
          List<PromotionDetail> promo_list = ((ValidateUserPromotionsResponse) value).getResult().getPromotions();
          if (promo_list == null || promo_list.size() <= 0) {
            showPromoFailure(getResources().getString(R.string.promotions_invalid_account));
            return;
          }
          String reason = "";
          // The first promotion with an empty reason is accepted, otherwise reason keeps the last
          // one seen; reasons ["expired", ""] accept the second, ["expired", "used"] fail with
          // "used". getReason() must not return null here.
          for (PromotionDetail pd : promo_list) {
            if (pd.getReason().equals("")) {
              // VALID!
              pd.setPromotionDetails(mPromoCode);
              PromotionsTool.setPromoCode(getActivity(), pd);
              showPromoSuccess(pd.getDescription());
              return;
            }
            reason = pd.getReason();
          }
          // Else Failure
          showPromoFailure(reason);
      } else {
        Toast.makeText(getActivity(), R.string.error_server, Toast.LENGTH_SHORT).show();
      }
    }
  };
}
