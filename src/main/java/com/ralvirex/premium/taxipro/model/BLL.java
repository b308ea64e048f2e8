/*
 * Declares an empty public class with no fields or methods.
 */
package com.ralvirex.premium.taxipro.model;

public class BLL {

}
