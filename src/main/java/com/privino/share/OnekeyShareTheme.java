/*
 * Enum tying an int value to a theme implementation; fromValue scans every constant and falls back
 * to CLASSIC, the only one, for any unknown value.
 */
package com.privino.share;

public enum OnekeyShareTheme {
	/** 经典主题 */
	CLASSIC(0, new ClassicTheme());

	private final int value;
	private final OnekeyShareThemeImpl impl;

	private OnekeyShareTheme(int value, OnekeyShareThemeImpl impl) {
		this.value = value;
		this.impl = impl;
	}

	public static OnekeyShareTheme fromValue(int value) {
		for (OnekeyShareTheme t : values()) {
			if (t.getValue() == value) {
				return t;
			}
		}
		return CLASSIC;
	}

	public int getValue() {
		return value;
	}

	public OnekeyShareThemeImpl getImpl() {
		return impl;
	}
}
