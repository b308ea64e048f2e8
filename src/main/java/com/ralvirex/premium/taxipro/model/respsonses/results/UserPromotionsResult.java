package com.ralvirex.premium.taxipro.model.respsonses.results;

import com.ralvirex.premium.taxipro.model.entities.PromotionDetail;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reads the reply's Content array as PromotionDetail entries. The field has no starting list, so
 * getPromotions returns null when Content was absent.
 */
public class UserPromotionsResult extends BaseResult {
    @SerializedName("Content")
    private List<PromotionDetail> promotions;

    public List<PromotionDetail> getPromotions() {
        return promotions;
    }
}
