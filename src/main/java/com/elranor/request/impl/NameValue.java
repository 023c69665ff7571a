/*
 * Immutable query name and value pair; each constructor turns its value into the text that
 * URLBuilder encodes.
 */
package com.elranor.request.impl;

import java.util.Locale;

/**
 * Used by query building utilities for name-value pairs.
 * 
 * 
 */
public class NameValue {
	private final String m_name;
	private final String m_value;

	public NameValue(String name, String value) {
		this.m_name = name;
		this.m_value = value;
	}

	public NameValue(String name, int value) {
		this.m_name = name;
		this.m_value = Integer.toString(value);
	}

	public NameValue(String name, long value) {
		this.m_name = name;
		this.m_value = Long.toString(value);
	}

	public NameValue(String name, boolean value) {
		this.m_name = name;
		this.m_value = Boolean.toString(value);
	}

	/**
	 * Always two decimals in US format, with a dot regardless of device locale. For example,
	 * 3.14159 gives "3.14" and 2 gives "2.00".
	 */
	public NameValue(String name, double value) {
		this.m_name = name;
		this.m_value = String.format(Locale.US, "%.2f", value);
	}

	public String getName() {
		return m_name;
	}

	public String getValue() {
		return m_value;
	}
}
