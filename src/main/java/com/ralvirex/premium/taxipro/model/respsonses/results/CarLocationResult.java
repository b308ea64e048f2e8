/*
 * Result whose JSON "Content" object becomes a single CarLocation; the getter returns null when
 * the response carried no Content.
 */
package com.ralvirex.premium.taxipro.model.respsonses.results;

import com.ralvirex.premium.taxipro.model.entities.CarLocation;
import com.google.gson.annotations.SerializedName;

public class CarLocationResult extends BaseResult {
	@SerializedName("Content")
	private CarLocation carLocation;

	public CarLocation getCarLocation() {
		return carLocation;
	}

	public void setCarLocation(CarLocation carLocation) {
		this.carLocation = carLocation;
	}
}
