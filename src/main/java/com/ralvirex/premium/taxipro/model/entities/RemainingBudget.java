/*
 * Empty class with no fields or methods.
 */
package com.ralvirex.premium.taxipro.model.entities;

public class RemainingBudget {
}
