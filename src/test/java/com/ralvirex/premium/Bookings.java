package com.ralvirex.premium;

import android.os.Looper;

import com.ralvirex.premium.taxipro.model.entities.Address;
import com.ralvirex.premium.taxipro.model.entities.Booking;
import com.ralvirex.premium.taxipro.model.entities.BookingDescription;
import com.ralvirex.premium.taxipro.model.entities.BookingOffer;
import com.ralvirex.premium.taxipro.model.requests.AddCreditCardRequest;
import com.ralvirex.premium.taxipro.model.requests.ConfirmOfferRequest;
import com.ralvirex.premium.taxipro.model.requests.GetBookingRequest;
import com.ralvirex.premium.taxipro.model.requests.SearchBestOfferRequest;
import com.ralvirex.premium.taxipro.model.respsonses.AddCreditCardResponse;
import com.ralvirex.premium.taxipro.model.respsonses.ConfirmOfferResponse;
import com.ralvirex.premium.taxipro.model.respsonses.GetBookingResponse;
import com.ralvirex.premium.taxipro.model.respsonses.SearchBestOfferResponse;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

//Bookings for the tests of what follows a booking (tracking, My bookings, booking events): made on the back end by the
//logged-in user through the app's own requests (a quote, then its confirmation), as the booking form would make them
final class Bookings {

    private Bookings() {
    }

    //a card on the user's account
    static int addCard() {
        AddCreditCardRequest card = AppDriver.card("4111111111111111");
        card.setAddress1("1 High Street");
        card.setCity("London");
        card.setPostCode("SW1A 1AA");
        // the card's id on the back end, to pay bookings with
        AddCreditCardResponse added = AppDriver.answer(card);
        return added.getResult().getCreditCardId();
    }

    //an immediate booking from Trafalgar Square to Paddington, paid cash or with the given card; returns its id
    static int book(Integer cardId) {
        Booking booking = new Booking();
        booking.setPickup(address("Trafalgar Square, London", 51.5080, -0.1281));
        booking.setDropoff(address("Paddington Station, London", 51.5154, -0.1755));
        // with no card the payment is left as a new Booking has it
        if (cardId != null) {
            booking.setPayment(Booking.PaymentType.Account);
            booking.setCreditCardId(cardId);
        }
        SearchBestOfferRequest search = new SearchBestOfferRequest();
        search.setBooking(booking);
        SearchBestOfferResponse quote = AppDriver.answer(search);
        BookingOffer offer = quote.getResult().getBestOffer().getOffer();

        ConfirmOfferRequest confirm = new ConfirmOfferRequest();
        confirm.setFullName(TaxiProApp.getSession().PROFILE.getFullName());
        confirm.setPhone(TaxiProApp.getSession().PROFILE.getPhone());
        confirm.setCreditCardId(cardId);
        // a CV2 is sent only for a card booking
        confirm.setCv2(cardId != null ? "123" : null);
        // a card booking confirms the offer's pre-authorised price, a cash one its price as text
        confirm.setPreAuthPrice(cardId != null ? offer.getPreAuthPrice() : String.valueOf(offer.getPrice()));
        confirm.setOfferId(offer.getOfferId());
        ConfirmOfferResponse confirmed = AppDriver.answer(confirm);
        // the id of the booking the confirmed offer became
        return confirmed.getResult().getOffer().getOffer().getBookingId();
    }

    //the booking as the back end has it now
    static BookingDescription onServer(int bookingId) {
        GetBookingRequest request = new GetBookingRequest();
        request.setBookingId(bookingId);
        GetBookingResponse answer = AppDriver.answer(request);
        return answer.getResult().getBooking();
    }

    //the app polls the booking events every 30 s (the first time 10 s after logging in): the clock moves on to its next poll
    static void nextEventsPoll() {
        // runs every main-looper task due within the next 30 s, so one poll falls in each call
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
    }

    //the app fetches its latest bookings once it has placed one (TaxiPro.showBookingComplete)
    static void appLearnsOf(TaxiPro app, int bookingId) {
        // the same fetch the app makes after a booking; the wait holds until this booking is in
        // the list
        app.updateActiveBookingsNotification();
        AppDriver.waitFor("the latest bookings", () -> TaxiProApp.getSession().LATEST_BOOKINGS != null
                && TaxiProApp.findBooking(bookingId) != null);
    }

    private static Address address(String text, double latitude, double longitude) {
        Address a = new Address();
        a.setAddressText(text);
        a.setLatitude(latitude);
        a.setLongitude(longitude);
        return a;
    }
}
