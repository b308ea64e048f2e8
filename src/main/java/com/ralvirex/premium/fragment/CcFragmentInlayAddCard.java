/*
 * Provides an in-app form for adding a payment card, with the card number, holder name, expiry,
 * CV2, a description and, depending on configuration, billing address fields. Text watchers
 * reformat the number into groups of four and the expiry into MM/YY as the user types. While
 * typing, the card brand is guessed from the leading digits and long numbers are checked with the
 * Luhn sum; the expiry watcher leaves the parsed month and year in mExpMonth and mExpYear. The
 * submit handler reads that shared state together with mCardType, validates every field in a fixed
 * order and sends an AddCreditCardRequest. On success it stores the card id and a masked number in
 * the activity's CreditCardHelper and advances the parent flow; a card.io scan can fill the same
 * fields through the same watchers.
 */
package com.ralvirex.premium.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvirex.premium.R;
import com.ralvirex.premium.TaxiPro;
import com.ralvirex.premium.TaxiProApp;
import com.ralvirex.premium.taxipro.model.entities.Action;
import com.ralvirex.premium.taxipro.model.requests.AddCreditCardRequest;
import com.ralvirex.premium.taxipro.model.respsonses.AddCreditCardResponse;
import com.ralvirex.premium.taxipro.model.respsonses.BaseResponse;
import com.ralvirex.premium.util.CreditCardHelper;
import com.ralvirex.premium.util.CreditCardHelper.CreditCardTypes;
import com.ralvirex.premium.view.CustomFontTextView;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

public class CcFragmentInlayAddCard extends CcFragmentInlay implements View.OnClickListener {
    private View mRoot;

    /**
     * The three values CREDITCARD_ADDRESS_TYPE is compared against; they decide both which address
     * fields are shown and which of them the submit handler requires.
     */
    private static final String CREDITCARD_NO_ADDRESS = "CREDITCARD_NO_ADDRESS";
    private static final String CREDITCARD_ADDRESS_NO_POSTCODE = "CREDITCARD_ADDRESS_NO_POSTCODE";
    private static final String CREDITCARD_ADDRESS_WITH_POSTCODE = "CREDITCARD_ADDRESS_WITH_POSTCODE";

    /**
     * Track whether the error icon is currently drawn on the number or expiry field, so the
     * watchers clear the icon only once, when the input falls back below a complete entry.
     */
    private boolean mShowCardInvalid = false;
    private boolean mShowExpiryInvalid = false;

    /**
     * Request code passed to startActivityForResult when launching the card.io scanner, so the
     * scan result can be told apart from other activity results.
     */
    public int CC_SCAN_REQUEST_CODE = 100;

    private EditText mCardNum, mCardName, mCardExpiry, mCardCv2;
    private EditText mCardDescription;
    private EditText mCardAddress1, mCardAddress2, mCardAddressCity, mCardAddressPostCode;
    private CustomFontTextView mScanCcBtn;
    private Button mSaveDetailsBtn;
    OnCreditCardAddedListener mCreditCardAddedListener;
    /**
     * Parsed expiry month and two-digit year, written by mCardExpiryWatcher and read by
     * btnSubmit_Click; both are reset to 0 whenever the expiry text is not exactly five
     * characters, so an incomplete expiry fails the submit range check.
     */
    int mExpMonth;
    int mExpYear;
    /**
     * Matched against the upper-cased postcode only when the address type is
     * CREDITCARD_ADDRESS_WITH_POSTCODE.
     */
    private static final String POSTCODE_REGEX = "(GIR 0AA)|((([A-Z-[QVX]][0-9][0-9]?)|(([A-Z-[QVX]][A-Z-[IJZ]][0-9][0-9]?)|(([A-Z-[QVX]][0-9][A-HJKSTUW])|([A-Z-[QVX]][A-Z-[IJZ]][0-9][ABEHMNPRVWXY])))) [0-9][A-Z-[CIKMOV]]{2})";


    /**
     *
     * @param creditCardAddedListener
     *      The listener for added credit cards
     */
    public void setOnCreditCardAddedListener(OnCreditCardAddedListener creditCardAddedListener){
        this.mCreditCardAddedListener = creditCardAddedListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View root = mRoot = inflater.inflate(R.layout.fragment_cc_add_card_inlay, container, false);

        mCardNum = (EditText) root.findViewById(R.id.txtCcAddNumber);
        mCardName = (EditText) root.findViewById(R.id.txtCcAddName);
        mCardExpiry = (EditText) root.findViewById(R.id.txtCcAddExpiry);
        mCardCv2 = (EditText) root.findViewById(R.id.txtCcAddCv2);
        mCardDescription = (EditText) root.findViewById(R.id.txtCcAddCardDescription);
        mCardAddress1 = (EditText) root.findViewById(R.id.txtCcAddAddressLine1);
        mCardAddress2 = (EditText) root.findViewById(R.id.txtCcAddAddressLine2);
        mCardAddressCity = (EditText) root.findViewById(R.id.txtCcAddAddressCity);
        mCardAddressPostCode = (EditText) root.findViewById(R.id.txtCcAddAddressPostCode);

        // Pressing Next on the expiry keyboard moves focus to the CV2 field; returning false
        // leaves the default IME handling in place as well.
        mCardExpiry.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT)
                    mCardCv2.requestFocusFromTouch();
                return false;
            }
        });

        // Set visibility of address fields
        if (TaxiProApp.getConfig().CREDITCARD_ADDRESS_TYPE.equals(CREDITCARD_NO_ADDRESS)) {
            mCardAddress1.setVisibility(View.GONE);
            mCardAddress2.setVisibility(View.GONE);
            mCardAddressCity.setVisibility(View.GONE);
            mCardAddressPostCode.setVisibility(View.GONE);
            mCardDescription.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else if (TaxiProApp.getConfig().CREDITCARD_ADDRESS_TYPE.equals(CREDITCARD_ADDRESS_WITH_POSTCODE)) {
            mCardAddress1.setVisibility(View.VISIBLE);
            mCardAddress2.setVisibility(View.VISIBLE);
            mCardAddressCity.setVisibility(View.VISIBLE);
            mCardAddressPostCode.setVisibility(View.VISIBLE);
            mCardAddressPostCode.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }else if(TaxiProApp.getConfig().CREDITCARD_ADDRESS_TYPE.equals(CREDITCARD_ADDRESS_NO_POSTCODE)) {
            mCardAddress1.setVisibility(View.VISIBLE);
            mCardAddress2.setVisibility(View.VISIBLE);
            mCardAddressCity.setVisibility(View.VISIBLE);
            mCardAddressPostCode.setVisibility(View.GONE);
            mCardAddressCity.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }

        mSaveDetailsBtn = (Button) root.findViewById(R.id.btnCcSubmit);

        // Handle typing in the card number
        mCardNum.addTextChangedListener(mCardNumberWatcher);

        // Handle the expiry date
        mCardExpiry.addTextChangedListener(mCardExpiryWatcher);

        // Hide the keyboard once the cv2 is entered
        mCardCv2.addTextChangedListener(mCardCv2Watcher);

        mSaveDetailsBtn.setOnClickListener(this);



        // Post runnable, to enable the listener on the Scan CC button
        View scanContainer = root.findViewById(R.id.rlCcAddScanContainer);

        // Posted so it runs after layout, when getHitRect returns the button's real bounds. The
        // hit area is then widened by 100 pixels to the right and bottom, and a TouchDelegate on
        // the parent forwards touches in that area to the small camera icon.
        scanContainer.post(new Runnable() {
            @Override
            public void run() {
                Rect delegateArea = new Rect();

                mScanCcBtn = (CustomFontTextView) root.findViewById(R.id.imgCcAddCameraIcon);
                mScanCcBtn.setOnClickListener(CcFragmentInlayAddCard.this);
                mScanCcBtn.getHitRect(delegateArea);
                delegateArea.right += 100;
                delegateArea.bottom += 100;
                TouchDelegate touchDelegate = new TouchDelegate(delegateArea, mScanCcBtn);
                if (View.class.isInstance(mScanCcBtn.getParent())) {
                    ((View) mScanCcBtn.getParent()).setTouchDelegate(touchDelegate);
                }

            }
        });

        // Reveals the brand logos for the configured card types; this relies on mRoot having been
        // assigned above.
        showSupportedTypes();

        return root;
    }

    /**
     * Show the credit card images for the supported credit cards
     */
    public void showSupportedTypes() {

        // SUPPORTED_CREDIT_CARDS maps a CreditCardTypes constant name to a flag where non-zero
        // means supported. Each key goes through CreditCardTypes.valueOf, which throws
        // IllegalArgumentException for a name that is not a constant.
        Hashtable<String, Integer> supported = (Hashtable<String, Integer>) TaxiProApp.getConfig().SUPPORTED_CREDIT_CARDS;
        Set<String> supported_types = supported.keySet();

        for (String key : supported_types) {
            int sup = supported.get(key);

            CreditCardTypes type = CreditCardTypes.valueOf(key);

            // Several types share one logo, so VISA, DELTA and UKE all show the Visa image and MC
            // and MCDEBIT the Mastercard image. Logos are only ever switched from GONE to VISIBLE
            // here, never hidden again.
            switch (type) {
                case VISA:
                case DELTA:
                case UKE:
                    View v_visa = mRoot.findViewById(R.id.imgCcAddVisa);
                    if (v_visa != null && sup != 0 && v_visa.getVisibility() == View.GONE) {
                        v_visa.setVisibility(View.VISIBLE);
                    }
                    break;

                case MC:
                case MCDEBIT:
                    View v_mastercard = mRoot.findViewById(R.id.imgCcAddMastercard);

                    if (v_mastercard != null && sup != 0 && v_mastercard.getVisibility() == View.GONE) {
                        v_mastercard.setVisibility(View.VISIBLE);
                    }
                    break;
                case MAESTRO:
                    View v_maestro = mRoot.findViewById(R.id.imgCcAddMaestro);
                    if (v_maestro != null && sup != 0 && v_maestro.getVisibility() == View.GONE) {
                        v_maestro.setVisibility(View.VISIBLE);
                    }
                    break;
                case AMEX:
                    View v_amex = mRoot.findViewById(R.id.imgCcAddAmex);
                    if (v_amex != null && sup != 0 && v_amex.getVisibility() == View.GONE) {
                        v_amex.setVisibility(View.VISIBLE);
                    }
                    break;
                case DC:
                    View v_discover = mRoot.findViewById(R.id.imgCcAddDiscover);
                    if (v_discover != null && sup != 0 && v_discover.getVisibility() == View.GONE) {
                        v_discover.setVisibility(View.VISIBLE);
                    }

                    break;
                case JCB:
                    View v_jcb = mRoot.findViewById(R.id.imgCcAddJcb);
                    if (v_jcb != null && sup != 0 && v_jcb.getVisibility() == View.GONE) {
                        v_jcb.setVisibility(View.VISIBLE);
                    }

                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detaches the watchers when the view is torn down so they no longer react to text changes
        // on these fields.
        mCardNum.removeTextChangedListener(mCardNumberWatcher);
        mCardExpiry.removeTextChangedListener(mCardExpiryWatcher);
        mCardCv2.removeTextChangedListener(mCardCv2Watcher);
    }

    /**
     * Split the users inputted card name into first and last names.
     *
     * @param name
     *      The name to be split
     * @return
     *      The inputted name, as an array of first and last name
     */
    private String[] getFistAndLastNames(String name) {

        // Picks the space closest to the middle of the name as the split point. For "John Smith"
        // (length 10, centre 5) the only space is at 4, so spaceLeftOfCentre is 4 and
        // spaceRightOfCentre stays 10; since 5-4=1 is at most 10-5=5, index 4 is used, giving
        // "John" and "Smith".
        String[] names = new String[] {"",""};

        int spaceCurrent = 0;
        int spaceLeftOfCentre = 0;
        int spaceRightOfCentre = name.length();
        int nameCentre = name.length()/2;

        do {

            // The search runs over the current text of mCardName, while the length, centre and
            // substrings come from the name argument.
            spaceCurrent = mCardName.getText().toString().indexOf(" ", spaceCurrent+1);

            // The first space past the centre ends the search, so only the nearest space on each
            // side is kept.
            if (spaceCurrent > nameCentre) {
                spaceRightOfCentre = spaceCurrent;
                break;
            } else if (spaceCurrent>-1)  {
                spaceLeftOfCentre = spaceCurrent;
            }

        } while (spaceCurrent > -1);

        // On a tie the left space wins. A name with no space, such as "Madonna" (centre 3), gets
        // left 0 and right 7; 3 is at most 4, so the split is at 0 and the first name is empty,
        // which btnSubmit_Click rejects.
        int spaceCentre = nameCentre-spaceLeftOfCentre <= spaceRightOfCentre-nameCentre ? spaceLeftOfCentre : spaceRightOfCentre;

        names[0] = String.valueOf(name.subSequence(0,spaceCentre));
        names[1] = String.valueOf(name.substring(spaceCentre+1));

        return names;
    }

    /**
     * The labels' order must match the declaration order of CreditCardTypes, because the index the
     * user picks is used directly as the enum ordinal.
     */
    private final String[] mReadableCardTypes = new String[]{"Visa", "MasterCard", "Visa Electron", "MasterCard Debit", "Delta", "American Express", "Discover/Diners Club", "Japan Credit Bureau", "Maestro"};
    /**
     * The detected or user-chosen brand; UNKNOWN makes submit ask the user for a type instead of
     * sending the request.
     */
    private CreditCardTypes mCardType = CreditCardTypes.UNKNOWN;

    private void getCardTypeFromUser() {

        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());

        b.setTitle(getString(R.string.card_type));

        b.setItems(mReadableCardTypes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

                // Only the type is stored here; the user has to press submit again, since
                // btnSubmit_Click returned after opening this dialog.
                mCardType = CreditCardTypes.values()[which];
            }
        });

        b.show();
    }

    /**
     * Called when the submit button is pressed.
     */
    private void btnSubmit_Click(){

        // Validation runs in this order and stops at the first failure: number, name, expiry, CV2,
        // card type, supported type, description, address, postcode. Each failure marks only that
        // field, so the user sees one error at a time.
        final String card_no = mCardNum.getText().toString().replaceAll(" ", "");
        // Make sure the card number consists of at least 7 digits
        if (!card_no.matches("^[0-9]{7,}$")) {
            mCardNum.setError(getString(R.string.error_invalid_card_number));
            return;
        }

        // Make sure the name is valid.
        String name = mCardName.getText().toString();

        String[] names = getFistAndLastNames(name);

        String first_name = names[0], last_name = names[1];

        if (first_name.equals("") || last_name.equals("")) {
            mCardName.setError(getString(R.string.error_invalid_name));
            return;
        }

        // Check the expiry date
        int exp_month = mExpMonth;
        int exp_year = mExpYear;
        // Accepts years 15 to 30, the two-digit form from the expiry watcher; the request gets the
        // full year by adding 2000, so 27 is sent as 2027.
        if (exp_month < 1 || exp_month > 12 || exp_year < 15 || exp_year > 30) {
            mCardExpiry.setError(getString(R.string.error_invalid_card_expiry));
            return;
        }

        // Make sure the cv2 is valid
        String cv2 = mCardCv2.getText().toString();
        if (cv2 == null || cv2.length() < 3) {
            mCardCv2.setError(getString(R.string.error_invalid_cv2));
            return;
        }

        if (mCardType == CreditCardTypes.UNKNOWN) {
            getCardTypeFromUser();
            return;
        }

        // Check to see if the card is supported or not
        String type = mCardType.toString();
        // Looks up the same flag table used by showSupportedTypes, keyed by the enum constant
        // name; a value of 0 means the brand is known but not accepted.
        int ccTypeSupported = TaxiProApp.getConfig().SUPPORTED_CREDIT_CARDS.get(type);
        if (ccTypeSupported == 0) {
            Toast.makeText(getActivity(), R.string.error_unsupported_cc, Toast.LENGTH_SHORT).show();
            return;
        }

        // Description
        String description = mCardDescription.getText().toString();
        if (description == null || description.isEmpty()) {
            mCardDescription.setError(getString(R.string.error_invalid_description));
            return;
        }

        // Add address fields
        String addressLine1 = mCardAddress1.getText().toString();
        String addressLine2 = mCardAddress2.getText().toString();
        String addressCity = mCardAddressCity.getText().toString();
        // Upper-cased before matching because the postcode pattern only contains capital letters.
        String addressPostCode = mCardAddressPostCode.getText().toString().toUpperCase(Locale.getDefault());
        if(TaxiProApp.getConfig().CREDITCARD_ADDRESS_TYPE.equals(CREDITCARD_ADDRESS_WITH_POSTCODE) || TaxiProApp.getConfig().CREDITCARD_ADDRESS_TYPE.equals(CREDITCARD_ADDRESS_NO_POSTCODE)) {

            if (addressLine1 == null || addressLine1.isEmpty()) {
                mCardAddress1.setError(getString(R.string.error_invalid_address));
                return;
            }
            if (addressCity == null || addressCity.isEmpty()) {
                mCardAddressCity.setError(getString(R.string.error_invalid_address));
                return;
            }
        }

        if(TaxiProApp.getConfig().CREDITCARD_ADDRESS_TYPE.equals(CREDITCARD_ADDRESS_WITH_POSTCODE)) {

            if (addressPostCode == null || addressPostCode.isEmpty() || !Pattern.matches(POSTCODE_REGEX, addressPostCode)) {
                mCardAddressPostCode.setError(getString(R.string.error_invalid_postcode));
                return;
            }

        }

        AddCreditCardRequest addCC = new AddCreditCardRequest();
        addCC.setCreditCardType(type);
        addCC.setCreditCardNumber(card_no);
        addCC.setFirstName(first_name);
        addCC.setLastName(last_name);
        addCC.setExpirationMonth(exp_month);
        addCC.setExpirationYear(exp_year+2000);
        addCC.setCVCCode(cv2);
        addCC.setAddress1(addressLine1);
        addCC.setAddress2(addressLine2);
        addCC.setCity(addressCity);
        addCC.setPostCode(addressPostCode);
        addCC.setDescription(description);

        // The progress dialog is dismissed at the start of the callback, on both the success and
        // the error path.
        TaxiPro.showProgressDialog(false);

        TaxiProApp.getCommunicator().makeRequest(addCC, new Action<BaseResponse>() {

            @Override
            public void run(BaseResponse value) {

                TaxiPro.dismissProgressDialog();

                if (value != null && value.isSuccess()) {

                    AddCreditCardResponse r = (AddCreditCardResponse) value;

                    // A zero card id in a successful response is treated as the card not being
                    // added.
                    if (r.getResult().getCreditCardId() != 0) { // If the card was added
                        String card_no_display = "";

                        // The mask uses length minus 5 X characters followed by the last 4 digits;
                        // for a 16-digit number ending in 1111 that is 11 X characters and then
                        // "1111", 15 characters in all.
                        for (int i = 0; i < card_no.length() - 5; i++)
                            card_no_display += "X";

                        card_no_display += card_no.substring(card_no.length() - 4);

                        final CreditCardHelper ccHelper = ((TaxiPro) getActivity()).getCreditCardHelper();
                        ccHelper.setCreditCardId(r.getResult().getCreditCardId());
                        ccHelper.setCreditCardNumber(card_no_display);

                        // Only the masked number and the server's id are kept in the helper; the
                        // full number and CV2 are not stored here.
                        getParentInstance().proceed();
                    } else {
                        TaxiPro.showAlert(getString(R.string.warning_credit_card_not_added));
                    }

                } else {
                    TaxiPro.handleServerError(value);
                }
            }
        });
    }

    /**
     * Called when the scan button is pressed.
     */
    private void btnScan_Click(){

        // Scan the card
        Intent scanIntent = new Intent(getActivity(), CardIOActivity.class);
        // Asking card.io for both expiry and CVV lets onCcCardScanComplete fill those fields too
        // when they are available.
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true);
        startActivityForResult(scanIntent, CC_SCAN_REQUEST_CODE);
    }

    @Override
    public void onClick(View view) {

        // Both the submit button and the camera icon use this fragment as their listener, so the
        // view id decides which handler runs.
        switch (view.getId()) {
            case R.id.btnCcSubmit:

                btnSubmit_Click();

                break;
            case R.id.imgCcAddCameraIcon:

                btnScan_Click();

                break;
        }
    }

    TextWatcher mCardCv2Watcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Hides the keyboard when the CV2 reaches exactly three characters; a fourth digit can
            // still be typed but does not trigger this again.
            if (s.length() == 3) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mCardCv2.getWindowToken(), 0);
            }
        }
    };

    /**
     * Set the type of the card.
     * @param type The type to set the card.
     */
    private void setCardType(CreditCardTypes type) {

        // Only stores the new type; every branch leads to the same assignment, and nothing else
        // reacts to the change here.
        if (mCardType == type)
            return;
        else if (type == CreditCardTypes.UNKNOWN) {
            mCardType = CreditCardTypes.UNKNOWN;
        } else {
            mCardType = type;
        }
    }

    /**
     * Check if a set of credit card numbers follows the luhn formula.
     * @param digits
     *      The credit card number to check, as an array of digits
     * @return True of the credit card number follows the formula, false otherwise.
     */
    private boolean checkLuhn(int[] digits){
        // Walks from the rightmost digit, doubling every second one and subtracting 9 from any
        // result above 9. For [5,9]: 9 stays 9, 5 doubles to 10 and becomes 1, the sum is 10, so
        // this returns true.
        int sum = 0;
        int length = digits.length;
        for (int i = 0; i < length; i++) {

            // get digits in reverse order
            int digit = digits[length - i - 1];

            // every 2nd number multiply with 2
            if (i % 2 == 1) {
                digit *= 2;
            }
            if (digit > 9) {
                digit -= 9;
            }
            sum += digit;
        }

        // sum mod 10 should be 0
        return (sum % 10 != 0) ? false : true;
    }

    /**
     * Validate the entered credit card number.
     * @param s
     *      CharSequence to check if it represents a credit card number
     */
    private void validateCardNumber(final String s) {
        // Determine the card type from the leading digits
        if(s.length() > 0 && s.length() < 5) {
            // Visa
            if (s.charAt(0) == '4') {// VISA
                setCardType(CreditCardTypes.VISA);
            } else if (s.length() > 1 && s.substring(0, 2).matches("^5[1-5]$")) { // MC
                setCardType(CreditCardTypes.MC);
            } else if (s.length() > 1 && s.substring(0, 2).matches("^3[47]$")) { // AMEX
                setCardType(CreditCardTypes.AMEX);
            } else if(s.matches("^6(?:5|011)[0-9]{0,2}$")) { // Discover CC
                setCardType(CreditCardTypes.DC);
            } else if (s.matches("^(?:35|2131|1800)[0-9]{0,2}$")) { // JCB
                setCardType(CreditCardTypes.JCB);
            } else if (s.matches("^3(?:0[0-5]|[68])[0-9]{0,2}$")) { // Diners Club
                setCardType(CreditCardTypes.DC);
            } else { // Unknown
                setCardType(CreditCardTypes.UNKNOWN);
            }

        } else {
            // Clearing the field resets the type so a new number is detected from scratch; lengths
            // of five or more leave it unchanged.
            if(s.length() == 0) {
                setCardType(CreditCardTypes.UNKNOWN);
            }
        }

        String no_spaces = s.replace(" ","");

        // The Luhn check starts at 16 digits. Only a passing number of exactly 16 digits moves
        // focus to the name field, so longer numbers stay in the number field even when they pass.
        if (no_spaces.length() >= 16) {

            int[] int_array = new int[no_spaces.length()];

            // Integer.parseInt throws NumberFormatException for any character that is not a digit,
            // so this relies on the field holding digits and spaces only.
            for (int i = 0; i < no_spaces.length(); i++)
                int_array[i] = Integer.parseInt(String.valueOf(no_spaces.charAt(i)));

            if (checkLuhn(int_array)) {

                if (no_spaces.length() == 16)
                    mCardName.requestFocus();

            } else {
                mShowCardInvalid = true;
                mCardNum.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.indicator_input_error,0);
            }
        } else {
            // The error icon is cleared only once the digit count drops below 16, so a failing
            // number keeps its mark until the user deletes back.
            if (mShowCardInvalid && no_spaces.length()<16) {
                mShowCardInvalid = false;
                mCardNum.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            }
        }
    }

    /**
     * Called when the card has been scanned with card.io
     * @param scanResult
     *      The CreditCard object representing the scanned credit card
     */
    public void onCcCardScanComplete(CreditCard scanResult) {

        // Sets the card type from the first four digits before the text is filled in, the same
        // prefix the watcher would examine.
        validateCardNumber(scanResult.cardNumber.substring(0, 4));

        // setText already fires mCardNumberWatcher; the explicit afterTextChanged call then runs
        // the watcher once more on the resulting text, which applies the grouping and validation
        // again.
        mCardNum.setText(scanResult.cardNumber);
        mCardNumberWatcher.afterTextChanged(mCardNum.getEditableText());

        if (scanResult.isExpiryValid()) {
            String expiry_month = scanResult.expiryMonth < 10 ?
                    "0" + Integer.toString(scanResult.expiryMonth) :
                    Integer.toString(scanResult.expiryMonth);

            // Takes the year modulo 1000 to get two digits, for example 2027 gives 27, and writes
            // MM/YY so the expiry watcher parses it at five characters.
            String expiry_year = Integer.toString(scanResult.expiryYear % 1000);

            mCardExpiry.setText(expiry_month + "/" + expiry_year);
        }

        // The CVV is filled only when the scanner returned one.
        if (scanResult.cvv != null) {
            mCardCv2.setText(scanResult.cvv);
        }
    }

    TextWatcher mCardNumberWatcher = new TextWatcher() {

        // Cursor position to restore after formatting; -1 means the edit happened at the end, so
        // the cursor goes to the end.
        int CursorPos = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            // Measure the position of the cursor
            if(count == 0 || after == 0) {
                if(start == s.length()) {
                    CursorPos = -1;
                } else {
                    CursorPos = start + after;
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            boolean change = false;

            // Spaces belong at indexes 4, 9, 14 and 19, after each group of four digits. Any of
            // those positions holding something other than a space triggers a rebuild.
            for(int i = 4; i <= 20; i+=5) {
                if(s.length() > i) {
                    if(s.charAt(i) != ' ') {
                        change = true;
                    }
                }
            }
            if(change) {

                // Rebuilds the text from digits only and inserts spaces wherever the old text was
                // long enough. For "12345" that gives "1234 5". setText then fires this watcher
                // again, which takes the else branch.
                StringBuilder sb = new StringBuilder(s.toString().replace(" ", ""));
                for(int i = 4; i <= 20; i += 5) {

                    if(s.length() > i) {
                        sb = sb.insert(i, ' ');
                    }
                }

                mCardNum.setText(sb.toString());
            } else {
                if(CursorPos > -1){
                    Selection.setSelection(s, CursorPos);
                } else {
                    Selection.setSelection(s, s.length());
                }

                // Put the entered number into the CardType determining method
                validateCardNumber(s.toString());
            }
        }
    };

    TextWatcher mCardExpiryWatcher = new TextWatcher() {

        int CursorPos = 0;
        // Set when the single character at index 2, the slash, is deleted, so the next
        // afterTextChanged removes the last month digit as well instead of putting the slash back.
        boolean DeleteSlash = false;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            if(start == 2 && count == 1 && after == 0) {
                DeleteSlash = true;
            }

            if(count == 0 || after == 0) {
                if(start == s.length()) {
                    CursorPos = -1;
                } else {
                    CursorPos = start + after;
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public synchronized void afterTextChanged(Editable s) {

            if(!DeleteSlash) {

                if(s.toString().contains("/")) {

                    // Move a misplaced slash back to the third position
                    if(s.length() <= 2 || s.charAt(2) != '/') {

                        // Strips every slash and puts one back at index 2; for example "1/2"
                        // becomes "12/". The setText call re-enters this watcher, and the return
                        // skips the rest of this outdated pass.
                        StringBuilder sb = new StringBuilder(s.toString().replaceAll("/", ""));

                        if(sb.length() == 2) {
                            sb.append('/');
                        } else if(sb.length() > 2) {
                            sb.insert(2, '/');
                        }

                        mCardExpiry.setText(sb.toString());
                        return;
                    }
                } else {

                    // Typing the second digit appends the slash automatically, so "12" becomes
                    // "12/".
                    if(s.length() == 2) {
                        mCardExpiry.setText(s.toString() + "/");
                        return;
                    }
                }

                // Set the cursor
                if(CursorPos > -1 && CursorPos < s.length()) {
                    Selection.setSelection(s, CursorPos);
                } else {
                    Selection.setSelection(s, s.length());
                }
                // Validate the entry
                if(s.length() == 5) {

                    final String expiry_as_string = s.toString();

                    final String mExpMonthAsString = expiry_as_string.substring(0, 2);
                    final String mExpYearAsString = expiry_as_string.substring(3, 5);

                    mExpMonth = Integer.parseInt(mExpMonthAsString);
                    mExpYear = Integer.parseInt(mExpYearAsString);

                    if(mExpMonth < 1 || mExpMonth > 12 || mExpYear < 14 || mExpYear > 30) {

                        mShowExpiryInvalid = true;
                        mCardExpiry.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.indicator_input_error, 0);
                    } else {
                        mCardCv2.requestFocus();
                    }
                } else {
                    mExpMonth = mExpYear = 0;
                    if(mShowExpiryInvalid){
                        mShowExpiryInvalid = false;
                        mCardExpiry.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                }
            }else{
                // The flag is cleared before setText, because that call re-enters this watcher and
                // would otherwise repeat this branch. Deleting the slash from "12/" leaves "12",
                // which is then cut to "1" with the cursor at the end.
                DeleteSlash = false;
                mCardExpiry.setText(String.valueOf(s.charAt(0)));
                CursorPos = -1;
            }
        }
    };

    /**
     * Interface used to allow callback when a credit card is added.
     */
    public interface OnCreditCardAddedListener {
        /**
         * Callback a host can register through setOnCreditCardAddedListener.
         */
        public void onCreditCardAdded();
    }
}
