/*
 * Converts Calendar values to and from JSON strings for Gson, using a different format each way:
 * serialize writes milliseconds and a zone offset, while deserialize reads only the date and the
 * time to the second.
 */
package com.ralvirex.premium.taxipro.model.gson.utils;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateSerializer implements JsonSerializer<Calendar>, JsonDeserializer<Calendar> {

    @Override
    public JsonElement serialize(Calendar cal, Type type, JsonSerializationContext context) {
        // The formatter uses the calendar's own zone, so the text keeps local time with its offset
        // (Z prints e.g. +0100) rather than UTC.
        SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ", Locale.UK);
        TimeZone timeZone = cal.getTimeZone();
        dateFmt.setTimeZone(timeZone);
        String utcDate = dateFmt.format(cal.getTime());
        return new JsonPrimitive(utcDate);
    }

    @Override
    public Calendar deserialize(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException {
        String date = element.getAsString();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);

        fmt.setTimeZone(TimeZone.getTimeZone("UTC"));

        Calendar instance;

        try {
            instance = Calendar.getInstance();
            // The text is read as UTC; the returned Calendar is in the default zone but holds that
            // instant. Unparseable text is logged and yields null.
            instance.setTime(fmt.parse(date));
        }
        catch (ParseException e){
            Log.e("UtcCalendarDeserializer", "Failed to parse UTC date due to: " + e);
            instance = null;
        }
        return instance;
    }
}
