/*
 * Exercises the payment-card screens of a logged-in app against the back end: listing cards,
 * adding one through the form, scanning one, making one the default by a tap and deleting one by a
 * swipe. Cards are put on the back end either through the app's own add-card request (addCard) or
 * by typing into the form (fillForm). openList reopens the list from the drawer and waits for its
 * progress view to be GONE before rows reads the texts of each row. Rows are compared as the
 * string of a list of lists, so both the order of the rows and the order of the texts within a row
 * matter.
 */
package com.ralvirex.premium;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvirex.premium.taxipro.model.requests.AddCreditCardRequest;
import com.ralvirex.premium.taxipro.model.respsonses.AddCreditCardResponse;
import com.ralvirex.premium.util.AppStateController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

//Payment cards (drawer mnuCreditCard): the list from the back end, the default card, a card swiped away, a card added
//through the form, a scanned card
@RunWith(RobolectricTestRunner.class)
public class CreditCardsTest extends WithBackEnd {

    private TaxiPro app;

    @Before
    public void logIn() throws Exception {
        app = AppDriver.launchLoggedIn("ann@example.com", "secret1");
    }

    //a card on the back end, added with the app's own request
    private int addCard(String number, String description) {
        AddCreditCardRequest card = AppDriver.card(number);
        card.setDescription(description);
        // The answer is cast to AddCreditCardResponse. The id it returns lets a test check the
        // helper's current card against a particular card.
        return ((AddCreditCardResponse) AppDriver.send(card)).getResult().getCreditCardId();
    }

    private ListView openList() {
        AppDriver.clickDrawerItem(app, R.id.mnuCreditCard);
        // The list is fetched from the back end each time it opens. Reading it before the progress
        // view is GONE could give an empty or stale list.
        AppDriver.waitFor("the cards", () -> app.findViewById(R.id.progress).getVisibility() == View.GONE);
        return (ListView) app.findViewById(R.id.listCc);
    }

    private List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Only child views are read, that is, the rows laid out on screen and not every adapter
        // item. A list longer than the screen would give fewer rows than cards.
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(AppDriver.texts(list.getChildAt(i)).toString());
        return rows;
    }

    //the default card's row is drawn in a colour of its own, the others on nothing
    private boolean standsOut(View row) {
        // A row stands out only if its current background is a ColorDrawable with an alpha above
        // zero. A null background or a fully transparent colour means an ordinary row, and any
        // other drawable type makes the cast fail.
        return row.getBackground() != null && Color.alpha(((ColorDrawable) row.getBackground().getCurrent()).getColor()) > 0;
    }

    //typed key by key, so that the form's watchers space the number and put the slash in the date
    private void type(int id, String text) {
        EditText field = (EditText) app.findViewById(id);
        // Appending one character at a time fires the text watchers once per key, so "1228"
        // becomes "12/28" and the 16 digits get a space after every fourth. A single setText would
        // give the watchers the whole text at once.
        for (char c : text.toCharArray())
            field.append(String.valueOf(c));
    }

    private void fillForm(String number, String expiry, String postcode) {
        type(R.id.txtCcAddNumber, number);
        type(R.id.txtCcAddName, "Ann Smith");
        type(R.id.txtCcAddExpiry, expiry);
        type(R.id.txtCcAddCv2, "123");
        type(R.id.txtCcAddCardDescription, "Personal");
        type(R.id.txtCcAddAddressLine1, "1 High Street");
        type(R.id.txtCcAddAddressCity, "London");
        type(R.id.txtCcAddAddressPostCode, postcode);
    }

    //a finger dragged across a row, from its left edge to its right
    private void swipe(ListView list, int position) {
        // Child indices count from the first visible position, so the adapter position is shifted
        // by it.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // The drag runs along the row's vertical middle. It starts at x 10, moves right in
        // 40-pixel steps timed at t + x, and lifts 10 pixels from the right edge at t + width. For
        // example, a list 480 wide gets moves at 40, 80 and so on up to 440, and lifts at 470.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int x = 40; x < list.getWidth(); x += 40)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + list.getWidth(), MotionEvent.ACTION_UP, list.getWidth() - 10, y, 0));
        AppDriver.settle();
    }

    @Test
    public void aCardAddedThroughTheFormJoinsTheList() {
        ListView list = openList();
        assertTrue(AppDriver.screenTexts(app).contains("You have no payment cards."));

        app.findViewById(R.id.btnAddCc).performClick();
        AppDriver.settle();
        fillForm("4111111111111111", "1228", "SW1A 1AA");
        assertEquals("4111 1111 1111 1111", ((TextView) app.findViewById(R.id.txtCcAddNumber)).getText().toString());
        assertEquals("12/28", ((TextView) app.findViewById(R.id.txtCcAddExpiry)).getText().toString());
        app.findViewById(R.id.btnCcSubmit).performClick();
        // The card-added step replaces the form, and its number view exists only once the back end
        // has accepted the card.
        AppDriver.waitFor("the card-added step", () -> app.findViewById(R.id.txtCcCompleteNumber) != null);

        assertTrue(((TextView) app.findViewById(R.id.txtCcCompleteNumber)).getText().toString().endsWith("1111 has been added."));
        app.findViewById(R.id.btnCcCompleteDone).performClick();
        AppDriver.settle();
        assertEquals(AppStateController.AppState.MAIN, app.getAppStateController().getAppState());

        list = openList();
        // The list masks all but the last four digits, and the description is the row's second
        // text.
        assertEquals("[[XXXX-XXXX-XXXX-1111, Personal]]", rows(list).toString());
    }

    @Test
    public void payingByCardWithoutACardAddsOneAndReturnsToTheBookingForm() {
        AppDriver.openBookingForm(app);
        app.findViewById(R.id.btnCreditCard).performClick();
        AppDriver.waitFor("the card form", () -> app.findViewById(R.id.txtCcAddNumber) != null);
        // With no card attached, the card button opens the add-card form instead of a picker and
        // shows this toast.
        assertEquals(app.getString(R.string.no_credit_card_attached), ShadowToast.getTextOfLatestToast());

        fillForm("4111111111111111", "1228", "SW1A 1AA");
        app.findViewById(R.id.btnCcSubmit).performClick();
        AppDriver.waitFor("the card-added step", () -> app.findViewById(R.id.btnCcCompleteDone) != null);
        app.findViewById(R.id.btnCcCompleteDone).performClick();
        AppDriver.settle();

        // After Done, the app returns to the booking form rather than the main state. The new card
        // is now the one the credit card helper holds.
        assertEquals(AppStateController.AppState.PLACE_BOOKING, app.getAppStateController().getAppState());
        assertTrue(app.findViewById(R.id.btnPlaceBooking).isShown());
        assertTrue(app.getCreditCardHelper().getCreditCardId() != 0);
        assertTrue(app.getCreditCardHelper().getCreditCardNumber().endsWith("1111"));
    }

    @Test
    public void aSwipeDeletesACardAndATapMakesOneTheDefault() {
        addCard("4111111111111111", "Personal");
        int work = addCard("5555555555554444", "Work");
        addCard("4012888888881881", "Travel");
        ListView list = openList();
        assertEquals("[[XXXX-XXXX-XXXX-1111, Personal], [XXXX-XXXX-XXXX-4444, Work], [XXXX-XXXX-XXXX-1881, Travel]]",
                rows(list).toString());
        // Cards are listed in the order they were added, and the first one starts as the checked
        // default.
        assertEquals(0, list.getCheckedItemPosition());
        assertTrue(standsOut(list.getChildAt(0)) && !standsOut(list.getChildAt(1)));

        //the default card cannot be swiped away, another can
        swipe(list, 0);
        // The swipe on row 0, the default, leaves that row in place, while the swipe on row 2
        // removes Travel. The wait ends once no fragment tagged "dialog" remains.
        swipe(list, 2);
        AppDriver.waitFor("the deletion", () -> app.getSupportFragmentManager().findFragmentByTag("dialog") == null);
        assertEquals("[[XXXX-XXXX-XXXX-1111, Personal], [XXXX-XXXX-XXXX-4444, Work]]", rows(list).toString());

        // The click is at position 1 with id 1, which is the Work row. The helper's card id
        // turning into Work's id shows that the new default has taken effect.
        list.performItemClick(list.getChildAt(1), 1, 1);
        AppDriver.waitFor("the new default", () -> app.getCreditCardHelper().getCreditCardId() == work);
        assertTrue(standsOut(list.getChildAt(1)) && !standsOut(list.getChildAt(0)));

        //the back end has the same cards and default
        app.onBackPressed();
        AppDriver.settle();
        list = openList();
        assertEquals("[[XXXX-XXXX-XXXX-1111, Personal], [XXXX-XXXX-XXXX-4444, Work]]", rows(list).toString());
        // Reopening the list fetches it again, so this checked position comes from the back end
        // rather than from the earlier screen.
        assertEquals(1, list.getCheckedItemPosition());

        //a card swiped away while the back end cannot be reached comes back, with the reason
        server.stop();
        // Row 0 is no longer the default, so its swipe is allowed. With the back end stopped, the
        // request fails, and the row is back in the list.
        swipe(list, 0);
        AppDriver.waitFor("the answer", () -> app.getSupportFragmentManager().findFragmentByTag("dialog") == null);
        assertTrue(ShadowToast.showedToast("Cannot connect to server"));
        assertEquals("[[XXXX-XXXX-XXXX-1111, Personal], [XXXX-XXXX-XXXX-4444, Work]]", rows(list).toString());
    }

    @Test
    public void theFormRefusesABadNumberDateOrPostcode() {
        openList();
        app.findViewById(R.id.btnAddCc).performClick();
        AppDriver.settle();
        EditText number = (EditText) app.findViewById(R.id.txtCcAddNumber);
        EditText expiry = (EditText) app.findViewById(R.id.txtCcAddExpiry);
        EditText postcode = (EditText) app.findViewById(R.id.txtCcAddAddressPostCode);

        // Submit is clicked with one bad field at a time, and the error is read from that field.
        // Here the number has only four digits.
        fillForm("4111", "1228", "SW1A 1AA");
        app.findViewById(R.id.btnCcSubmit).performClick();
        assertEquals(app.getString(R.string.error_invalid_card_number), String.valueOf(number.getError()));

        // setText clears the field in one step, and the valid value is then typed key by key so
        // the watchers format it.
        number.setText("");
        type(R.id.txtCcAddNumber, "4111111111111111");
        //a name of one word; a whole date cut short
        EditText name = (EditText) app.findViewById(R.id.txtCcAddName);
        name.setText("");
        type(R.id.txtCcAddName, "Ann");
        app.findViewById(R.id.btnCcSubmit).performClick();
        assertEquals(app.getString(R.string.error_invalid_name), String.valueOf(name.getError()));
        type(R.id.txtCcAddName, " Smith");
        // Deleting index 4 of "12/28" drops the last digit and leaves "12/2", which is a date cut
        // short.
        expiry.getText().delete(4, 5);
        app.findViewById(R.id.btnCcSubmit).performClick();
        assertEquals(app.getString(R.string.error_invalid_card_expiry), String.valueOf(expiry.getError()));

        expiry.setText("");
        // Month 13 is out of range, so a date of full length is still refused.
        type(R.id.txtCcAddExpiry, "1328");
        app.findViewById(R.id.btnCcSubmit).performClick();
        assertEquals(app.getString(R.string.error_invalid_card_expiry), String.valueOf(expiry.getError()));

        expiry.setText("");
        type(R.id.txtCcAddExpiry, "1228");
        postcode.setText("");
        type(R.id.txtCcAddAddressPostCode, "12345");
        app.findViewById(R.id.btnCcSubmit).performClick();
        assertEquals(app.getString(R.string.error_invalid_postcode), String.valueOf(postcode.getError()));

        //a date the form lets through but the back end refuses: its message, and the form stays
        expiry.setText("");
        // "0120" becomes "01/20", which the form accepts. The refusal comes from the back end as a
        // toast, and the card-added step's view stays absent.
        type(R.id.txtCcAddExpiry, "0120");
        postcode.setText("");
        type(R.id.txtCcAddAddressPostCode, "SW1A 1AA");
        app.findViewById(R.id.btnCcSubmit).performClick();
        AppDriver.waitFor("the back end's answer", () -> ShadowToast.getLatestToast() != null);
        assertEquals("The card has expired or its expiry date is not valid", ShadowToast.getTextOfLatestToast());
        assertNull(app.findViewById(R.id.txtCcCompleteNumber));
    }

    @Test
    public void aScannedCardFillsTheForm() {
        openList();
        app.findViewById(R.id.btnAddCc).performClick();
        AppDriver.settle();

        app.findViewById(R.id.imgCcAddCameraIcon).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(CardIOActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The camera icon starts the card-scan activity for a result, and asks it to require an
        // expiry date.
        assertTrue(scan.intent.getBooleanExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, false));

        CreditCard card = new CreditCard();
        card.cardNumber = "5555555555554444";
        card.expiryMonth = 3;
        card.expiryYear = 2029;
        card.cvv = "321";
        // The scan is handed back as a RESULT_OK result that carries the card under
        // EXTRA_SCAN_RESULT. The form then fills the number with its spaces, the month padded to
        // two digits with the year cut to its last two, and the CV2.
        shadowOf(app).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra(CardIOActivity.EXTRA_SCAN_RESULT, card));
        AppDriver.settle();

        assertEquals("5555 5555 5555 4444", ((TextView) app.findViewById(R.id.txtCcAddNumber)).getText().toString());
        assertEquals("03/29", ((TextView) app.findViewById(R.id.txtCcAddExpiry)).getText().toString());
        assertEquals("321", ((TextView) app.findViewById(R.id.txtCcAddCv2)).getText().toString());
    }
}
