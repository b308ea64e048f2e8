/*
 * Applies a promotion code through two server calls and keeps the accepted result. It first
 * fetches the user's promotions, stamps each with the entered code and sends them for
 * prevalidation. Each promotion that comes back with an empty reason is saved to the PROMO_PREFS
 * preferences and to the static PROMO. A stored booking id ties the saved code to a booking:
 * checkForPromoCode re-applies the code only while no booking id is stored, and removePromoCode
 * wipes everything once the matching booking is passed.
 */
package com.ralvirex.premium.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvirex.premium.TaxiProApp;
import com.ralvirex.premium.taxipro.model.entities.Action;
import com.ralvirex.premium.taxipro.model.entities.Info;
import com.ralvirex.premium.taxipro.model.entities.PromotionDetail;
import com.ralvirex.premium.taxipro.model.requests.UserPromotionsRequest;
import com.ralvirex.premium.taxipro.model.requests.ValidateUserPromotionsRequest;
import com.ralvirex.premium.taxipro.model.respsonses.BaseResponse;
import com.ralvirex.premium.taxipro.model.respsonses.UserPromotionsResponse;
import com.ralvirex.premium.taxipro.model.respsonses.ValidateUserPromotionsResponse;

import java.util.ArrayList;
import java.util.List;

public class PromotionsTool
{
    public static final int    NO_BOOKING_ID      = -1;
    public static final String NO_PROMOTION_CODE  = "";
    /**
     * In-memory copy of the accepted promotion, written only by setPromoCode and cleared by
     * removePromoCode. It starts null on each process start until a stored code is re-applied, so
     * until then getDiscount returns 0.
     */
    public static PromotionDetail PROMO = null;

    private static final String PROMOTIONS_SHARED_PREFERENCES = "PROMO_PREFS";
    private static final String PROMOTIONS_BOOKING_ID_KEY     = "PROMO_BOOKING_REF";
    private static final String PROMOTIONS_PROMOTION_ID_KEY   = "PROMOTION_ID";


    /**
     * Sends the stamped list with the prevalidate flag set and hands the raw response straight to
     * on_complete.
     */
    private static void validatePromoCode(final Context activity, List<PromotionDetail> promo_list, final Action<BaseResponse> on_complete)
    {
        ValidateUserPromotionsRequest request = new ValidateUserPromotionsRequest();

        request.setPromtions(promo_list);
        request.setPrevalidate(true);

        TaxiProApp.getCommunicator().makeRequest(request, on_complete);
    }

    /**
     * on_complete receives null when the promotions call fails or returns nothing. It receives the
     * validation response when there are promotions to check, and a locally built success response
     * when the user has none, so an empty list counts as success.
     */
    public static void applyPromoCode(final Context activity, final String code, final Action<BaseResponse> on_complete)
    {
        UserPromotionsRequest request = new UserPromotionsRequest();

        TaxiProApp.getCommunicator().makeRequest(request, new Action<BaseResponse>()
        {
            @Override
            public void run(BaseResponse value)
            {
                UserPromotionsResponse response = (UserPromotionsResponse)value;
                if (response != null && response.isSuccess())
                {
                    List<PromotionDetail> promotions = response.getResult().getPromotions();
                    ArrayList<PromotionDetail> promo_list = new ArrayList<PromotionDetail>();
                    for (PromotionDetail pd: promotions)
                    {
                        pd.setPromotionDetails(code);
                        promo_list.add(pd);
                    }

                    if(promo_list.size() > 0)
                    {
                        validatePromoCode( activity,  promo_list,  on_complete);
                    }
                    else
                    {
                        ValidateUserPromotionsResponse dummy_response = new ValidateUserPromotionsResponse();
                        dummy_response.getResult().getInfo().setStatus(Info.RESULT_STATUS.SUCCESS);
                        on_complete.run(dummy_response);
                    }
                }
                else
                {
                    on_complete.run(null);
                }
            }
        });
    }

    /**
     * Runs with no callback of its own. It stores every promotion whose reason is empty, in
     * response order, so when several pass, the last one overwrites the earlier ones in both the
     * preferences and PROMO. Failed responses are dropped without notice.
     */
    public static void applyPromoCode(final Context activity, final String code)
    {
        Action<BaseResponse> ValidationResponse = new Action<BaseResponse>()
        {
            @Override
            public void run(BaseResponse value)
            {
                if (value != null && value.isSuccess())
                {
                    List<PromotionDetail> promo_list = ((ValidateUserPromotionsResponse)value).getResult().getPromotions();
                    for (PromotionDetail pd: promo_list)
                    {
                        if(pd.getReason().equals(""))
                        {
                            pd.setPromotionDetails(code);
                            setPromoCode(activity, pd);
                        }
                    }
                }
            }
        };

        applyPromoCode(activity, code, ValidationResponse);
    }

    /**
     * Returns the stored code and starts re-applying it in the background, but only when a code is
     * stored and no booking id is linked. Otherwise it returns NO_PROMOTION_CODE; for example,
     * with a code saved and booking 42 stored, nothing is sent. The return never waits for the
     * server.
     */
    public static String checkForPromoCode(final Context activity)
    {
        SharedPreferences prefs = activity.getSharedPreferences(PROMOTIONS_SHARED_PREFERENCES, Context.MODE_PRIVATE);

        String promo_code = prefs.getString(PROMOTIONS_PROMOTION_ID_KEY, NO_PROMOTION_CODE);

        if(!promo_code.equals(NO_PROMOTION_CODE) && prefs.getInt(PROMOTIONS_BOOKING_ID_KEY, NO_BOOKING_ID) == NO_BOOKING_ID)
        {
            applyPromoCode(activity, promo_code);
        }
        else
        {
            promo_code = NO_PROMOTION_CODE;
        }

        return promo_code;
    }

    public static float getDiscount()
    {
        float discount = 0.0f;

        if(PROMO != null)
        {
            discount = PROMO.getAmountToDeduct();
        }

        return discount;
    }

    /**
     * Linking a booking stops checkForPromoCode from re-applying the stored code on later calls.
     */
    public static void setPromoBookingId(final Context activity, int booking_id)
    {
        SharedPreferences prefs = activity.getSharedPreferences(PROMOTIONS_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(PROMOTIONS_BOOKING_ID_KEY, booking_id);
        edit.commit();
    }

    public static void setPromoCode(final Context activity, PromotionDetail pd)
    {
        SharedPreferences prefs = activity.getSharedPreferences(PROMOTIONS_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(PROMOTIONS_PROMOTION_ID_KEY, pd.getPromotionDetails());
        // Dropping the booking link leaves the newly stored code unbound, so checkForPromoCode
        // will pick it up again.
        edit.remove(PROMOTIONS_BOOKING_ID_KEY);
        edit.commit();

        PROMO = pd;
    }

    public static void resetBookingId(final Context activity, int booking_id)
    {
        SharedPreferences prefs = activity.getSharedPreferences(PROMOTIONS_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        // Unbinds only when the stored id equals booking_id. The code itself is kept, so the next
        // checkForPromoCode re-applies it.
        if(prefs.getInt(PROMOTIONS_BOOKING_ID_KEY, NO_BOOKING_ID) == booking_id)
        {
            SharedPreferences.Editor edit = prefs.edit();
            edit.remove(PROMOTIONS_BOOKING_ID_KEY);
            edit.commit();
        }
    }

    public static void removePromoCode(final Context activity, int booking_id)
    {
        SharedPreferences prefs = activity.getSharedPreferences(PROMOTIONS_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        // getInt falls back to NO_BOOKING_ID, so passing NO_BOOKING_ID also matches when no
        // booking is stored.
        if(prefs.getInt(PROMOTIONS_BOOKING_ID_KEY, NO_BOOKING_ID) == booking_id)
        {
            PROMO = null;
            SharedPreferences.Editor edit = prefs.edit();
            // clear empties the whole PROMO_PREFS file, removing the stored code as well as the
            // booking id.
            edit.clear();
            edit.commit();
        }
    }
}
