/*
 * Polls the server for a booking's car location on its own HandlerThread. start creates the thread
 * once and sends the first request. Each reply goes to responseAction, which passes any location
 * found to the caller's action and queues the next request FREQUENCY later, so each request
 * follows the previous reply. stop drops the pending poll, quits the thread and nulls the handler,
 * which ends the chain.
 */
package com.ralvirex.premium.taxipro.model;

import android.os.Handler;
import android.os.HandlerThread;

import com.ralvirex.premium.taxipro.model.entities.Action;
import com.ralvirex.premium.taxipro.model.entities.CarLocation;
import com.ralvirex.premium.taxipro.model.requests.CarLocationRequest;
import com.ralvirex.premium.taxipro.model.respsonses.BaseResponse;
import com.ralvirex.premium.taxipro.model.respsonses.CarLocationResponse;

/**
 * Polls the server for the position of the car of a booking, as the EventsManager polls the booking events
 */
public class TrackManager {
    /**
     * In milliseconds, the unit postDelayed takes: 10000 means 10 seconds from a reply to the next
     * request.
     */
    private static final int FREQUENCY = 10000;

    private HandlerThread mThread;
    private Handler mHandler = null;
    private int bookingId;
    private Action<CarLocation> action;

    private final LoopAction loopAction = new LoopAction();

    public void start(int booking, Action<CarLocation> carLocation) {
        //a new booking replaces the one being tracked
        bookingId = booking;
        action = carLocation;

        // A second start only swaps the booking and action; the running loop uses them from its
        // next request.
        if (mThread == null) {
            mThread = new HandlerThread("TrackManager");
            mThread.start();

            mHandler = new Handler(mThread.getLooper());
            mHandler.post(loopAction);
        }
    }

    public void stop() {
        if (mThread != null) {
            mHandler.removeCallbacks(loopAction);
            mThread.quit();

            mThread = null;
            mHandler = null;
        }
    }

    private Action<BaseResponse> responseAction = new Action<BaseResponse>() {
        @Override
        public void run(BaseResponse response) {
            CarLocationResponse carLocationResponse = (CarLocationResponse) response;

            // A failed or empty reply skips the callback but still schedules the next poll.
            if (carLocationResponse != null && carLocationResponse.isSuccess() && carLocationResponse.getResult().getCarLocation() != null) {
                if (action != null) action.run(carLocationResponse.getResult().getCarLocation());
            }

            //poll again later, unless we have been stopped
            if (mHandler != null) {
                // Removing first keeps at most one poll queued.
                mHandler.removeCallbacks(loopAction);
                mHandler.postDelayed(loopAction, FREQUENCY);
            }
        }
    };

    private class LoopAction implements Runnable {
        @Override
        public void run() {
            CarLocationRequest request = new CarLocationRequest();

            request.setBookingId(bookingId);

            ModelLibrary.getCommunicator().makeRequest(request, responseAction);
        }
    }
}
