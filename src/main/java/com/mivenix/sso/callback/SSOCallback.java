/*
 * Receives either the id and password from a response, or nulls with the SSOException.
 */
package com.mivenix.sso.callback;

import com.mivenix.sso.exception.SSOException;

public interface SSOCallback{
	public void onResult(String username, String password, SSOException exception);
}
