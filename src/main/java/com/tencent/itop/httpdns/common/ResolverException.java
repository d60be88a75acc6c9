package com.tencent.itop.httpdns.common;

/**
 * A lookup could not be set up.
 */
public class ResolverException extends Exception {
	public ResolverException(String message) {
		super(message);
	}
}
