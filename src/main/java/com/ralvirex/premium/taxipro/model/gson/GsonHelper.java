package com.ralvirex.premium.taxipro.model.gson;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralvirex.premium.taxipro.model.gson.utils.DateSerializer;

import java.util.Calendar;

public class GsonHelper {

    //the server's dates go through DateSerializer, for Calendar and its subclasses alike;
    //Bundle and Bitmap fields (a Location's extras, CarDetails' decoded image) are left out,
    //as their insides cannot be reached by reflection
    private static final Gson GSON = new GsonBuilder()
            .registerTypeHierarchyAdapter(Calendar.class, new DateSerializer())
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return f.getDeclaredClass() == Bundle.class || f.getDeclaredClass() == Bitmap.class;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            })
            .create();

    public static Gson get() {
        return GSON;
    }
}
