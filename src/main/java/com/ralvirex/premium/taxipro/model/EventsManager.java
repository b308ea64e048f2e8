/*
 * Polls the booking-events service on a private looper thread and passes each newly seen event to
 * a callback supplied by the caller. start() launches the thread, and after a 10-second delay the
 * thread runs LoopAction. The reply to that request goes to responseAction, which processes the
 * events and schedules the next poll, so the gap between polls is counted from each reply rather
 * than at a fixed rate. The running flag, thread, handler, callback and lastDateTime cursor are
 * static, so every instance shares one loop. Events are checked against DAL and stored through it,
 * and only events DAL does not already hold reach the callback.
 */
package com.ralvirex.premium.taxipro.model;

import android.os.Handler;
import android.os.Looper;

import com.ralvirex.premium.taxipro.model.entities.Action;
import com.ralvirex.premium.taxipro.model.entities.BookingEvent;
import com.ralvirex.premium.taxipro.model.requests.BookingEventsRequest;
import com.ralvirex.premium.taxipro.model.respsonses.BaseResponse;
import com.ralvirex.premium.taxipro.model.respsonses.BookingEventsResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class EventsManager {
    private static volatile LoopingThread mThread;
    private static volatile boolean running;
    private static LoopHandler mHandler = null;
    /**
     * Cursor holding the newest event receive time seen so far; each request asks for events from
     * this instant onward, formatted in UTC.
     */
    private static Calendar lastDateTime = Calendar.getInstance();
    private static Action<BookingEvent> action;

    private final LoopAction loopAction = new LoopAction();

    /**
     * Delay in milliseconds between a reply and the next poll; 30000 is 30 seconds.
     */
    private int frequency = 30000;

    public void start(Action<BookingEvent> bookingEvent) {
        // A second start() while the loop is running is ignored, so the callback passed to it is
        // dropped; Replace is the way to change the callback.
        if (!running) {
            running = true;
            action = bookingEvent;

            mThread = new LoopingThread();
            mThread.start();
        }
    }

    public void stop() {
        // quit() clears running, which also stops responseAction from queuing another poll.
        if (mThread != null && running) mThread.quit();
    }

    /**
     * Swaps the callback without restarting the loop; events handled after this call go to the new
     * callback.
     */
    public void Replace(Action<BookingEvent> bookingEvent) {
        action = bookingEvent;
    }

    private class LoopingThread extends Thread {
        private volatile Looper looper = null;

        @Override
        public void run() {
            // The looper is prepared before the handler is built so that the no-argument Handler
            // constructor binds to this thread's looper and poll callbacks run here.
            Looper.prepare();

            looper = Looper.myLooper();
            // stopped (or started again) before the looper was there to quit
            if (!EventsManager.running || EventsManager.mThread != this) return;

            EventsManager.mHandler = new LoopHandler();
            // Start polling from three hours back
            lastDateTime.add(Calendar.HOUR, -3);

            // The first poll runs 10 seconds after the thread starts; responseAction schedules
            // every later one.
            EventsManager.mHandler.postDelayed(loopAction, 10000);

            Looper.loop();
        }

        public void quit() {
            EventsManager.running = false;
            // If looper is still null, the running check in run() ends the thread instead.
            if (looper != null) looper.quit();
        }
    }

    /**
     * One-off poll whose reply goes only to handleResponse, so it does not schedule a further
     * poll.
     */
    public void getBookingEvents() {
        BookingEventsRequest req = new BookingEventsRequest();

        // Locale.UK keeps the digits ASCII, and UTC shifts the time, so a cursor at 14:05:00 in a
        // UTC+1 zone is sent as 13:05:00.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        req.setFromDateTime(format.format(lastDateTime.getTime()));

        ModelLibrary.getCommunicator().makeRequest(req, handleResponse);
    }

    private Action<BaseResponse> handleResponse = new Action<BaseResponse>() {
        @Override
        public void run(BaseResponse result) {
            BookingEventsResponse bookingEventsResponse = (BookingEventsResponse) result;

            if (bookingEventsResponse != null && bookingEventsResponse.isSuccess() && bookingEventsResponse.getResult().getBookingEvents() != null) {
                ArrayList<Integer> bookingNumbers = new ArrayList<Integer>();

                for (BookingEvent b : bookingEventsResponse.getResult().getBookingEvents()) {
                    // When an event id repeats within one reply, only its first occurrence is
                    // considered for the callback and storage.
                    if (!bookingNumbers.contains(b.getEventId())) {
                        bookingNumbers.add(b.getEventId());

                        // Events stored by an earlier poll are skipped; the callback runs before
                        // the event is stored.
                        if (!DAL.bookingEventExists(b)) {
                            if (action != null) action.run(b);

                            DAL.bookingEventAdd(b);
                        }
                    }

                    // This runs for every event, repeats included, and moves the cursor forward to
                    // the latest receive time so the next request starts there; earlier times
                    // never move it back.
                    if (lastDateTime == null || b.getDateTimeReceived().after(lastDateTime)) {
                        if (lastDateTime == null) lastDateTime = Calendar.getInstance();

                        lastDateTime.setTime(b.getDateTimeReceived().getTime());
                    }
                }
            }
        }
    };

    private Action<BaseResponse> responseAction = new Action<BaseResponse>() {
        @Override
        public void run(BaseResponse response) {
            handleResponse.run(response);

            // The next poll is queued only after this reply is handled, and not at all once stop()
            // has cleared running.
            if (EventsManager.running) mHandler.postDelayed(loopAction, frequency);
        }
    };

    private class LoopAction implements Runnable {
        @Override
        public void run() {
            BookingEventsRequest request = new BookingEventsRequest();

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            request.setFromDateTime(format.format(lastDateTime.getTime()));

            ModelLibrary.getCommunicator().makeRequest(request, responseAction);
        }
    }

    private static class LoopHandler extends Handler {
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
        // Any queued poll is dropped and a fresh one is queued after the new delay, so the change
        // takes effect at once instead of after the current wait.
        mHandler.removeCallbacks(loopAction);
        mHandler.postDelayed(loopAction, frequency);
    }

    public int getFrequency() {
        return frequency;
    }
}
