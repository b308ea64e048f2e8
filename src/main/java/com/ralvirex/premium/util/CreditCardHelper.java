/*
 * Caches the user's default credit card fetched from the server, plus a Checked flag that records
 * a successful lookup. doDefaultCreditCardRequest sends the request through the app communicator.
 * Its callback dismisses the progress dialog and stores the card's id and number only when the
 * card is present and valid; failures go to the shared server error handler. The optional runnable
 * runs after either outcome, and invalidate clears the cache.
 */
package com.ralvirex.premium.util;

import com.ralvirex.premium.TaxiPro;
import com.ralvirex.premium.TaxiProApp;
import com.ralvirex.premium.taxipro.model.entities.Action;
import com.ralvirex.premium.taxipro.model.entities.CreditCard;
import com.ralvirex.premium.taxipro.model.requests.DefaultCreditCardRequest;
import com.ralvirex.premium.taxipro.model.respsonses.BaseResponse;
import com.ralvirex.premium.taxipro.model.respsonses.DefaultCreditCardResponse;

public class CreditCardHelper {

    private int CreditCardId;
    private String CreditCardNumber;
    private boolean Checked;

    public void doDefaultCreditCardRequest(final Runnable runnable) {
        DefaultCreditCardRequest getCC = new DefaultCreditCardRequest();
        TaxiProApp.getCommunicator().makeRequest(getCC,
                new Action<BaseResponse>() {
                    @Override
                    public void run(BaseResponse value) {
                        TaxiPro.dismissProgressDialog();

                        // Checked becomes true on any successful response, even when no valid card
                        // comes back. The cast requires a successful reply to this request to be a
                        // DefaultCreditCardResponse.
                        if (value != null && value.isSuccess()) {
                            Checked = true;

                            CreditCard card = ((DefaultCreditCardResponse) value).getResult().getCreditCard();
                            // An absent or invalid card leaves the previously stored id and number
                            // untouched.
                            if (card != null && card.isValid()) {
                                CreditCardId = card.getId();
                                CreditCardNumber = card.getNumber();
                            }
                        } else {
                            TaxiPro.handleServerError(value);
                        }

                        // Runs after failures too, so the runnable has to consult isChecked to
                        // tell the outcomes apart; a null runnable is skipped.
                        if(runnable != null){
                            runnable.run();
                        }
                    }
                }
        );
    }

    public int getCreditCardId() {
        return CreditCardId;
    }

    public void setCreditCardId(int creditCardId) {
        this.CreditCardId = creditCardId;
    }

    public String getCreditCardNumber() {
        return CreditCardNumber;
    }

    public void setCreditCardNumber(String creditCardNumber) {
        this.CreditCardNumber = creditCardNumber;
    }

    public boolean isChecked() {
        return Checked;
    }

    public void setChecked(boolean checked) {
        Checked = checked;
    }

    /**
     * Resets the id to 0 and clears the number and Checked, so isChecked reports false until
     * another request succeeds.
     */
    public void invalidate(){
        this.CreditCardId = 0;
        this.CreditCardNumber = "";
        this.Checked = false;
    }

    public enum CreditCardTypes {
        VISA,
        MC,
        UKE,
        MCDEBIT,
        DELTA,
        AMEX,
        DC,
        JCB,
        MAESTRO,
        UNKNOWN
    }
}
