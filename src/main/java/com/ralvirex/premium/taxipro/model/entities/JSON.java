/*
 * Walks a JSON text by hand and reports every leaf value to an Action callback as a
 * JSONParseEvent, without building a tree. parse strips the outer braces and hands the body to
 * parseObject, which calls parseProperty again and again. parseProperty reads a name and then
 * branches on the first character of the value: objects recurse into parseObject, arrays go to
 * parseArray, and strings or bare values raise an event. Each step returns or advances by the
 * number of characters it consumed, including the comma after the value. Events carry the raw
 * value text (string escapes are kept), the property name, the enclosing array name and element
 * index, and the parent object name.
 */
package com.ralvirex.premium.taxipro.model.entities;

import com.ralvirex.premium.taxipro.model.Extensions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class JSON {

    private static final char OBJECT_START = '{';
    private static final char OBJECT_END = '}';
    private static final char ARRAY_START = '[';
    private static final char ARRAY_END = ']';
    private static final char TEXT_DELIMITER = '"';
    private static final char PROPERTY_DELIMITER = ',';
    private static final char VALUE_DELIMITER = ':';

    public static void parse(String json, Action<JSONParseEvent> action) {
        // Assumes the text starts with '{' and ends with '}' with nothing around them, because it
        // drops the first and last characters without checking. An empty string raises no events,
        // and "{}" leaves an empty body that parseObject skips.
        if (json.length() > 0) {
            parseObject(json.substring(1, json.length() - 1).trim(), action, null, null, -1);
        }
    }

    /**
     * Each parseProperty call returns a positive count, so index always moves forward until it
     * reaches or passes the end.
     */
    private static void parseObject(String json, Action<JSONParseEvent> action, String arrayName, String parentName, int arrayIndex) {
        int index = 0;
        while (index < json.length()) {
            index += parseProperty(json.substring(index), action, arrayName, parentName, arrayIndex);
        }
    }

    /**
     * Returns how far to advance past this property and its trailing comma. For the body "a": 1,
     * "b": 2 the first call reads name a and value 1 and returns 7. The next call, on " \"b\": 2",
     * finds no comma or brace, emits 2 and returns 8, which pushes the index past the end.
     */
    private static int parseProperty(String json, Action<JSONParseEvent> action, String arrayName, String parentName, int arrayIndex) {
        int substringStart = json.indexOf(TEXT_DELIMITER);
        int substringEnd = json.indexOf(TEXT_DELIMITER, substringStart + 1);

        // Without a closing quote the name runs to the end of the text.
        if ((substringEnd >= json.length()) || (substringEnd < 0)) {
            substringEnd = json.length();
        }

        String name = json.substring(substringStart + 1, substringEnd);

        substringStart = json.indexOf(VALUE_DELIMITER, substringEnd) + 1;

        while (Extensions.isWhiteSpace(json.charAt(substringStart))) {
            substringStart++;
        }

        // A null value raises no event; adding 5 skips the four letters and the comma after them.
        if (json.substring(substringStart).startsWith("null")) {
            return substringStart + 5;
        } else {
            switch (json.charAt(substringStart)) {
                case OBJECT_START:
                    // Counts brace depth so that nested objects are skipped, and records the
                    // position of the brace that brings the depth back to zero.
                    int level = 1;

                    int index = substringStart + 1;
                    while ((level > 0) && (index < json.length())) {
                        switch (json.charAt(index)) {

                            case OBJECT_START:
                                level++;
                                break;
                            case OBJECT_END:
                                level--;
                                if (level == 0) {
                                    substringEnd = index;
                                }
                                break;
                        }
                        index++;
                    }

                    // If no matching brace was found, substringEnd still points at the name's
                    // closing quote, which lies before the value, so the rest of the text is used
                    // instead.
                    if (substringEnd < substringStart) {
                        substringEnd = json.length();
                    }

                    String subString = json.substring(substringStart + 1, substringEnd).trim();
                    // Properties of the nested object are reported with this property's name as
                    // parentName and with the outer array name and index left unchanged.
                    parseObject(subString, action, arrayName, name, arrayIndex);

                    // Adding 2 steps past the closing brace and the comma that follows it.
                    return substringEnd + 2;

                case ARRAY_START:
                    level = 1;

                    index = substringStart + 1;
                    while ((level > 0) && (index < json.length())) {
                        switch (json.charAt(index)) {

                            case ARRAY_START:
                                level++;
                                break;

                            case ARRAY_END:
                                level--;
                                if (level == 0) {
                                    substringEnd = index;
                                }
                                break;
                        }
                        index++;
                    }

                    if (substringEnd < substringStart) {
                        substringEnd = json.length();
                    }

                    subString = json.substring(substringStart + 1, substringEnd).trim();
                    // The property name becomes arrayName for every element, and the enclosing
                    // parentName is passed on.
                    parseArray(subString, action, name, parentName);

                    return substringEnd + 2;

                case TEXT_DELIMITER:
                    substringEnd = textEnd(json, substringStart + 1);

                    // textEnd can return one past the end when the text ends in a backslash, or
                    // the end itself when no closing quote exists; both cases are clamped to the
                    // length.
                    if ((substringEnd > json.length()) || (substringEnd < 0)) {
                        substringEnd = json.length();
                    }

                    action.run(new JSONParseEvent(name, json.substring(substringStart + 1, substringEnd), arrayName, arrayIndex, parentName));

                    return substringEnd + 2;

                default:
                    // A bare value such as a number or true ends at the next comma, or else at the
                    // next '}', or else at the end of the text.
                    substringEnd = json.indexOf(PROPERTY_DELIMITER, substringStart + 1);

                    if (substringEnd == -1) {
                        substringEnd = json.indexOf(OBJECT_END, substringStart + 1);
                    }

                    if (substringEnd == -1) {
                        substringEnd = json.length();
                    }

                    action.run(new JSONParseEvent(name, json.substring(substringStart, substringEnd), arrayName, arrayIndex, parentName));

                    return substringEnd + 1;
            }
        }
    }

    //the closing text delimiter from start on, passing over escaped characters such as \"
    private static int textEnd(String json, int start) {
        int end = start;
        while (end < json.length() && json.charAt(end) != TEXT_DELIMITER) {
            // A backslash makes the scan jump two characters, so in a\"b" the escaped quote is
            // passed over and the scan stops at the final quote.
            end += json.charAt(end) == '\\' ? 2 : 1;
        }
        return end;
    }

    /**
     * Array elements have no names, so events carry a null name. arrayIndex counts every element,
     * nulls included, so for "a", null, 3 the events are "a" at index 0 and "3" at index 2.
     */
    private static void parseArray(String json, Action<JSONParseEvent> action, String arrayName, String parentName) {
        int index = 0;
        // substringEnd is shared across elements, so a value left from an earlier element can lie
        // before the current start. The check against substringStart below handles that case.
        int substringEnd = -1;
        int arrayIndex = 0;
        while (index < json.length()) {
            int substringStart;

            if (Extensions.isWhiteSpace(json.charAt(index))) {
                index++;
                continue;
            }

            if (json.substring(index).startsWith("null")) {
                index += 5;
                arrayIndex++;
                continue;
            }

            switch (json.charAt(index)) {
                case OBJECT_START:
                    int level = 1;

                    substringStart = index;

                    int ind = index + 1;
                    while ((level > 0) && (ind < json.length())) {
                        switch (json.charAt(ind)) {
                            case OBJECT_START:
                                level++;
                                break;

                            case OBJECT_END:
                                level--;
                                if (level == 0) {
                                    substringEnd = ind;
                                }
                                break;
                        }
                        ind++;
                    }

                    if (substringEnd < substringStart) {
                        substringEnd = json.length();
                    }

                    String subString = json.substring(index + 1, substringEnd).trim();
                    // Each object element is parsed with the array's name and its own element
                    // index, so every property inside it reports both.
                    parseObject(subString, action, arrayName, parentName, arrayIndex);

                    index = substringEnd + 2;
                    break;

                case TEXT_DELIMITER:
                    substringEnd = textEnd(json, index + 1);

                    if ((substringEnd > json.length()) || (substringEnd < 0)) {
                        substringEnd = json.length();
                    }

                    // textEnd is used here as well, so strings in arrays keep their escapes
                    // exactly as they do in properties.
                    action.run(new JSONParseEvent(null, json.substring(index + 1, substringEnd), arrayName, arrayIndex, parentName));

                    index = substringEnd + 2;
                    break;

                default:
                    substringStart = index;

                    substringEnd = json.indexOf(PROPERTY_DELIMITER, index + 1);

                    if (substringEnd == -1) {
                        substringEnd = json.indexOf(ARRAY_END, index + 1);
                    }

                    // The last element has no delimiter after it, since the brackets were stripped
                    if (substringEnd == -1) {
                        substringEnd = json.length();
                    }

                    action.run(new JSONParseEvent(null, json.substring(substringStart, substringEnd), arrayName, arrayIndex, parentName));

                    // Adding 1 steps past the comma. The last element ends at the end of the text,
                    // so index goes past the end and the loop stops.
                    index = substringEnd + 1;
                    break;
            }

            arrayIndex++;
        }
    }

@SuppressWarnings("all")
    public static class JSONParseEvent {
        private String name;

        private String value;

        private String arrayName;

        private int arrayIndex;

        private String parentName;

        public JSONParseEvent(String name, String value, String arrayName, int arrayIndex, String parentName) {
            this.name = name;
            this.value = value;
            this.arrayName = arrayName;
            this.arrayIndex = arrayIndex;
            this.parentName = parentName;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        /**
         * Reads the value as a UTC time in the pattern yyyy-MM-dd HH:mm:ss.SSS, using a new
         * formatter on each call. Text that does not match gives null instead of a Calendar.
         */
        public Calendar getDateValue() {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.UK);
            fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                cal.setTime(fmt.parse(value));
            } catch (ParseException e) {
                cal = null;
            }

            return cal;
        }


        public void setValue(String value) {
            this.value = value;
        }

        public String getArrayName() {
            return arrayName;
        }

        public void setArrayName(String arrayName) {
            this.arrayName = arrayName;
        }

        public int getArrayIndex() {
            return arrayIndex;
        }

        public void setArrayIndex(int arrayIndex) {
            this.arrayIndex = arrayIndex;
        }

        public String getParentName() {
            return parentName;
        }

        public void setParentName(String parentName) {
            this.parentName = parentName;
        }
    }
}
