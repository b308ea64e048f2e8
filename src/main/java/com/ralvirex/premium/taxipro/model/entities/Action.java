package com.ralvirex.premium.taxipro.model.entities;

/**
 * Interface specifying an action that can be run on a parameter of type T
 */
public interface Action<T> {
	/**
	 * Returns nothing, so any result must leave through side effects.
	 */
	void run(T value);
}
