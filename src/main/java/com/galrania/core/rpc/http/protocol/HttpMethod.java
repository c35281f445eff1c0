/*
 * The seven HTTP verbs a request can name; a factory may map only some of them.
 */
package com.galrania.core.rpc.http.protocol;

public enum HttpMethod {
	GET, POST, HEAD, OPTIONS, PUT, DELETE, TRACE
}
