/*
 * URL schemes; each holds the text URLBuilder writes before "://".
 */
package com.elranor.request.impl;

public enum HTTPScheme {
	HTTP("http"), HTTPS("https");

	private String m_scheme;

	HTTPScheme(String scheme) {
		this.m_scheme = scheme;
	}

	public String getScheme() {
		return m_scheme;
	}
}
