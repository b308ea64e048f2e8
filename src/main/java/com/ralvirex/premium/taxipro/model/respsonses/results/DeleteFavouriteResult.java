/*
 * Adds nothing to BaseResult, so only the inherited result fields are read from the reply.
 */
package com.ralvirex.premium.taxipro.model.respsonses.results;

public class DeleteFavouriteResult extends BaseResult {
}
