package com.ralvirex.premium.taxipro.model.respsonses.results;

import com.ralvirex.premium.taxipro.model.entities.PromotionDetail;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ValidateUserPromotionsResult extends BaseResult {
    //empty until the server fills it: PromotionsTool hands on a bare result as a success
    @SerializedName("Content")
    private List<PromotionDetail> promotions = new ArrayList<PromotionDetail>();

    public List<PromotionDetail> getPromotions() {
        return promotions;
    }
}
