/*
 * Callback type whose single method receives an error message string.
 */
package com.is.spaninteg;

public interface TransListener {
	public void transError(String strMessage);
}
