package com.ralvirex.premium.taxipro.model.respsonses.results;

/**
 * Declares nothing of its own, so only BaseResult's inherited fields are read from the reply.
 */
public class ValidateEmailAddressResult extends BaseResult {
}
