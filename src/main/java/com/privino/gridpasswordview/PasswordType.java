/*
 * Enumerates the four password kinds a PasswordView can be switched between.
 */
package com.privino.gridpasswordview;

public enum PasswordType {
	NUMBER,
	TEXT,
	TEXTVISIBLE,
	TEXTWEB
}
