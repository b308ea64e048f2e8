/*
 * Shared base of the result types: Gson fills "Info", and getInfo creates an empty Info when none
 * is set, so it never returns null.
 */
package com.ralvirex.premium.taxipro.model.respsonses.results;

import com.ralvirex.premium.taxipro.model.entities.Info;
import com.google.gson.annotations.SerializedName;

public class BaseResult {
	@SerializedName("Info")
	private Info info;

	public Info getInfo() {
		if (info == null) {
			info = new Info();
		}
		return info;
	}

	public void setInfo(Info info) {
		this.info = info;
	}
}
