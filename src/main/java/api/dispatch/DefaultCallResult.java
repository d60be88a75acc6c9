/*
 * Value object for call outcomes, where code 0 means success and any other code means failure. The
 * static factories set the source and permission fields for each case. The two-argument
 * constructor leaves source at 0 and both the permission array and the error null.
 */
package api.dispatch;

import sdk.device.info.api.CallResult;

public class DefaultCallResult
implements CallResult {

	/**
	 * Shared empty array used in place of null for results with no missing permissions.
	 */
	public static final String[] NO_PERMISSIONS = new String[0];
	
	private long code;
	private Object data;
	private int source;
	private String[] missingPermissions;
	private long duration;
	private Throwable error;

	public DefaultCallResult(final long code, 
								final Object data) {
		super();
		this.code = code;
		this.data = data;
	}
	
	public DefaultCallResult(final long code, 
							final Object data,
							final int source,
							final String[] missingPermissions,
							final Throwable error) {
		super();
		this.code = code;
		this.data = data;
		this.source = source;
		this.error = error;
		this.missingPermissions = missingPermissions;
	}
	
	public static CallResult ofError(final long code, final Throwable error) {
		return new DefaultCallResult(code, null, 0, NO_PERMISSIONS, error);
	}
	
	public static CallResult ofMissingPermissions(final long code, 
												  final String[] missingPermissions) {
		// Source -1 marks permission failures; the other failure factories use source 0.
		return new DefaultCallResult(code, null, -1, missingPermissions, null);
	}
	
	public static CallResult ofValue(final Object data, final int source) {
		return new DefaultCallResult(0, data, source, NO_PERMISSIONS, null);
	}
	
	public static CallResult ofCode(final long code) {
		return new DefaultCallResult(code, null, 0, NO_PERMISSIONS, null);
	}
	
	@Override
	public long getCode() {
		return this.code;
	}


	@Override
	public void setDuration(long duration) {
		this.duration = duration;
	}


	@Override
	public boolean isSuccess() {
		return this.code == 0;
	}


	@Override
	public Object getData() {
		return this.data;
	}


	@Override
	public int getSource() {
		return this.source;
	}

	@Override
	public Throwable getError() {
		return this.error;
	}
	
}
