package com.ralvirex.premium.taxipro.model.respsonses.results;

/**
 * Adds no fields, so the reply is read only into the inherited BaseResult fields.
 */
public class SaveFavouriteResult extends BaseResult {
}
