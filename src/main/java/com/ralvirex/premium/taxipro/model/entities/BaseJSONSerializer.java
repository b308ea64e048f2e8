/*
 * Turns an object into a flat JSON object string by reflection: toJSON wraps the output of
 * addToJSON in braces, addToJSON walks the fields declared on the runtime class, and getJSON reads
 * each value and passes it to the Object overload of getJSONString, which dispatches on the
 * value's type. Null values, values of other types and fields reflection cannot read all yield
 * null, and no entry or separator is written for them.
 */
package com.ralvirex.premium.taxipro.model.entities;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class BaseJSONSerializer {
	protected void addToJSON(StringBuilder builder) {
		String sep = "";
		// getDeclaredFields covers only the runtime class itself, not inherited fields, and
		// returns them in no particular order.
		for(Field f : this.getClass().getDeclaredFields()) {
			String json = getJSON(f);
			if(json != null) {
				builder.append(sep);
				builder.append(json);
				sep = ",";
			}
		}
	}

	protected String getJSON(Field f) {
		String name = f.getName();
		Object val = null;
		try {
			// Primitive fields arrive boxed, e.g. an int as Integer, so the dispatch still matches
			// them; a field not accessible from here throws IllegalAccessException and is skipped.
			val = f.get(this);
		} catch (IllegalAccessException | IllegalArgumentException e) {
		}

		return (val == null) ? null : getJSONString(name, val);
	}

	protected String getJSONString(String name, String value) {
		// Backslashes are escaped first so the backslashes added for quotes and control characters
		// are not doubled; a null value becomes an empty string.
		return String.format("\"%s\": \"%s\"", name, (value != null ? value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t") : ""));
	}

	protected String getJSONString(String name, Boolean value) {
		return String.format("\"%s\": %b", name, value);
	}

	protected String getJSONString(String name, boolean value) {
		return String.format("\"%s\": %b", name, value);
	}

	protected String getJSONString(String name, Date value) {
		// Formats in UTC with a numeric zone suffix, so the text always ends in +0000.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ", Locale.UK);
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		return String.format("\"%s\": \"%s\"", name, df.format(value));
	}

	protected String getJSONString(String name, Calendar value) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ", Locale.UK);
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		return String.format("\"%s\": \"%s\"", name, df.format(value.getTime()));
	}

	protected String getJSONString(String name, Integer value) {
		return (value == null) ? String.format("\"%s\": null", name) : String.format(Locale.UK, "\"%s\": %d", name, value);
	}

	protected String getJSONString(String name, int value) {
		return String.format(Locale.UK, "\"%s\": %d", name, value);
	}

	protected String getJSONString(String name, Float value) {
		// %f always writes six decimals, e.g. 1.5 becomes 1.500000, and Locale.UK keeps the
		// decimal point a dot; a null wrapper writes JSON null.
		return (value == null) ? String.format("\"%s\": null", name) : String.format(Locale.UK, "\"%s\": %f", name, value);
	}

	protected String getJSONString(String name, float value) {
		return String.format(Locale.UK, "\"%s\": %f", name, value);
	}

	protected String getJSONString(String name, Double value) {
		return (value == null) ? String.format("\"%s\": null", name) : String.format(Locale.UK, "\"%s\": %f", name, value);
	}

	protected String getJSONString(String name, double value) {
		return String.format(Locale.UK, "\"%s\": %f", name, value);
	}

	/**
	 * floatFormat goes between % and f, so ".2" writes 1.5 as 1.50.
	 */
	protected String getJSONString(String name, Float value, String floatFormat) {
		return (value == null) ?
				String.format("\"%s\": null", name) :
				String.format(Locale.UK, "\"%s\": %" + floatFormat + "f", name, value);
	}

	protected String getJSONString(String name, float value, String floatFormat) {
		return String.format(Locale.UK, "\"%s\": %" + floatFormat + "f", name, value);
	}

	protected String getJSONString(String name, Double value, String floatFormat) {
		return (value == null) ?
				String.format("\"%s\": null", name) :
				String.format(Locale.UK, "\"%s\": %" + floatFormat + "f", name, value);
	}

	protected String getJSONString(String name, double value, String floatFormat) {
		return String.format(Locale.UK, "\"%s\": %" + floatFormat + "f", name, value);
	}

	/**
	 * Types other than those listed, such as Long or enums, give null, and the caller leaves the
	 * field out.
	 */
	protected String getJSONString(String name, Object val) {
		String s = null;
		if(val != null) {
			if(val instanceof Calendar) {
				s = getJSONString(name, (Calendar)val);
			} else if(val instanceof Date) {
				s = getJSONString(name, (Date)val);
			} else if(val instanceof Boolean) {
				s = getJSONString(name, (Boolean)val);
			} else if(val instanceof Integer) {
				s = getJSONString(name, (Integer)val);
			} else if(val instanceof Float) {
				s = getJSONString(name, (Float)val);
			} else if(val instanceof Double) {
				s = getJSONString(name, (Double)val);
			} else if(val instanceof String) {
				s = getJSONString(name, (String)val);
			}
		}
		return s;
	}

	public String toJSON() {
		StringBuilder json = new StringBuilder();
		json.append("{");
		addToJSON(json);
		json.append("}");
		return json.toString();
	}
}
