/*
 * Contract for a password entry widget: setting, reading and clearing its text, switching its
 * visibility and type, and registering a listener for changes.
 */
package com.privino.gridpasswordview;

interface PasswordView {

	void setPassword(String text);

	String getPassWord();

	void clearPassword();

    void setPasswordVisibility(boolean visible);

    void setPasswordType(PasswordType passwordType);

    void setOnPasswordChangedListener(GridPasswordView.OnPasswordChangedListener passwordChangedListener);

    void togglePasswordVisibility();

}
