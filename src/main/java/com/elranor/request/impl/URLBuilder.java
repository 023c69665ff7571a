/*
 * Builds a URL from a scheme, host and optional port, then path segments and query pairs. The base
 * and path go into a StringBuilder as calls arrive. Query pairs are only collected and are encoded
 * by Uri.Builder when toString() runs, so parameters may be added before or after path elements.
 */
package com.elranor.request.impl;

import android.net.Uri;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Helper to build URLs from a similar interface to a Path.
 * 
 * 
 */
public class URLBuilder {
	private static final String TAG = URLBuilder.class.getSimpleName()
			+ " - ";
	private static final String CHARSET = "UTF-8";
	private final StringBuilder m_url;
	private final List<NameValue> m_queryParams = new ArrayList<NameValue>();

	public URLBuilder(HTTPScheme scheme, String host, int port) {
		Charset.forName(CHARSET);

		// A host that already starts with "http" is used without a scheme prefix; otherwise the
		// scheme and "://" come first.
		if (host.startsWith(HTTPScheme.HTTP.getScheme())
				|| host.startsWith(HTTPScheme.HTTPS.getScheme())) {
			m_url = new StringBuilder();
		} else {
			m_url = new StringBuilder(scheme.getScheme());
			m_url.append("://");
		}

		m_url.append(host);
		if (scheme == HTTPScheme.HTTP && port != 80
				|| scheme == HTTPScheme.HTTPS && port != 443) {
			m_url.append(':').append(port);
		}
		if (!m_url.substring(m_url.length() - 1).equals("/")) {
			m_url.append("/");
		}
	}

	public URLBuilder(String url) {
		this(HTTPScheme.HTTP, url, 80);

	}

	public URLBuilder(HTTPScheme scheme, String host) {
		this(scheme, host, scheme == HTTPScheme.HTTP ? 80 : 443);
	}

	public URLBuilder appendPathElement(String pathElement) {
		return appendPathElement(pathElement, true);
	}

	public URLBuilder appendPathElement(String pathElement,
			boolean appendTrailingSlash) {
		// Null or empty elements are ignored. For example, appending "v1" and then "items", with
		// no trailing slash, to a base ending in "/" gives ".../v1/items".
		if (pathElement != null && pathElement.toString().length() != 0) {
			if (m_url.charAt(m_url.length() - 1) != '/') {
				m_url.append('/');
			}

			m_url.append(pathElement);
			if (appendTrailingSlash) {
				m_url.append('/');
			}
		}

		return this;
	}

	public URLBuilder appendPathElements(String[] pathElements) {
		return appendPathElements(pathElements, true);
	}

	public URLBuilder appendPathElements(String[] pathElements,
			boolean appendTrailingSlash) {
		for (String pathElement : pathElements) {
			appendPathElement(pathElement, appendTrailingSlash);
		}
		return this;
	}

	public URLBuilder addParam(NameValue nameValue) {
		m_queryParams.add(nameValue);
		return this;
	}

	@Override
	public String toString() {
		StringBuilder fullUrl = new StringBuilder(m_url.toString());
		if (!m_queryParams.isEmpty()) {
			fullUrl.append(createQueryString(m_queryParams));
		}
		return fullUrl.toString();
	}

	/**
	 * A Uri.Builder with no scheme or path renders just "?a=1&b=2", with names and values
	 * percent-encoded. toString() appends this straight after the path, and repeated names are
	 * kept in insertion order.
	 */
	public String createQueryString(List<NameValue> nameValues) {
		final Uri.Builder builder = new Uri.Builder();
		for (NameValue item : nameValues) {
			builder.appendQueryParameter(item.getName(), item.getValue());
		}

		return builder.build().toString();
	}
}
