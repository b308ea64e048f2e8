/*
 * Result whose JSON "Content" object Gson maps to one CarDetails; the getter returns it as stored,
 * null if absent.
 */
package com.ralvirex.premium.taxipro.model.respsonses.results;

import com.ralvirex.premium.taxipro.model.entities.CarDetails;
import com.google.gson.annotations.SerializedName;

public class CarDetailsResult extends BaseResult {
	@SerializedName("Content")
	private CarDetails carDetails;

	public CarDetails getCarDetails() {
		return carDetails;
	}

	public void setCarDetails(CarDetails carDetails) {
		this.carDetails = carDetails;
	}
}
