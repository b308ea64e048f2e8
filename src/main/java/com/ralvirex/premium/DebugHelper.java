/*
 * Declares an empty public class with no fields or methods.
 */
package com.ralvirex.premium;

public class DebugHelper {
}
