/*
 * Request verbs; BaseRequest builds requests only for GET and POST.
 */
package com.elranor.request.impl;

public enum HTTPMethod {
	GET, PUT, POST, DELETE, HEAD, OPTIONS, TRACE, CONNECT, DATABASE
}
