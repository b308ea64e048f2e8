package com.ralvirex.premium.taxipro.model.respsonses.results;

/**
 * Has no fields of its own, so only BaseResult's inherited fields carry the reply.
 */
public class VendorCoverageResult extends BaseResult {
}
