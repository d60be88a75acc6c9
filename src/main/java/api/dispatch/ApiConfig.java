/*
 * Immutable call options for the dispatch handler: up to three modes tried in order, plus flags
 * for caching and persisting a freshly invoked result. Instances come only from the shared default
 * or from the Builder, whose named methods set each mode to a fixed value. A secondary or tertiary
 * mode of 0 ends the fallback chain at that step.
 */
package api.dispatch;

import sdk.device.info.api.ApiClient;

public class ApiConfig implements ApiClient {
	
	// cache first, then the persisted value, then a real call
	private static ApiConfig DEFAULT = 
			new ApiConfig(4, 
						  2, 
						  1);
	
	/**
	 * As a primary mode, 0 is not handled by the dispatcher and makes the call fail with code -1.
	 */
	private int primaryMode = 0;
	private int secondaryMode = 0;
	private int tertiaryMode = 0;
	private boolean cacheable = true;
	private boolean persistent = true;
	
	/**
	 * Used only for the default, so cacheable and persistent keep their true initializers.
	 */
	private ApiConfig(final int primaryMode,
					  final int secondaryMode,
					  final int tertiaryMode) {
		super();
		
		this.primaryMode = primaryMode;
		this.secondaryMode = secondaryMode;
		this.tertiaryMode = tertiaryMode;

	}
	
	private ApiConfig(final Builder builder) {
		super();
		
		this.primaryMode = builder.primaryMode;
		this.secondaryMode = builder.secondaryMode;
		this.tertiaryMode = builder.tertiaryMode;
		this.cacheable = builder.cacheable;
		this.persistent = builder.persistent;
	}
	
	public static Builder builder() {
		return new Builder();
	}
	
	public static ApiConfig getDefault() {
		return ApiConfig.DEFAULT;
	}

	
	@Override
	public int getPrimaryMode() {
		return primaryMode;
	}
	
	@Override
	public int getTertiaryMode() {
		return tertiaryMode;
	}
	
	@Override
	public boolean shouldPersist() {
		return persistent;
	}
	
	@Override
	public int getSecondaryMode() {
		return secondaryMode;
	}

	@Override
	public boolean shouldCache() {
		return cacheable;
	}


	/**
	 * Starts with every mode at 0 and both flags true, so build() with no mode set gives a config
	 * whose first attempt fails with code -1.
	 */
	public static final class Builder {
		private int primaryMode = 0;
		private int secondaryMode = 0;
		private int tertiaryMode = 0;
		private boolean cacheable = true;
		private boolean persistent = true;
		
		private Builder() {
			super();
		}
		
		public final Builder setPersistent(final boolean persistent) {
			this.persistent = persistent;
			return this;
		}
		
		public final ApiConfig build() {
			return new ApiConfig(this);
		}

		public final Builder withPrimaryMode4() {
			this.primaryMode = 4;
			return this;
		}
		
		public final Builder setCacheable(final boolean cacheable) {
			this.cacheable = cacheable;
			return this;
		}
		
		public final Builder withPrimaryMode1() {
			this.primaryMode = 1;
			return this;
		}
		
		public final Builder withSecondaryMode2() {
			this.secondaryMode = 2;
			return this;
		}
		
		public final Builder withSecondaryMode1() {
			this.secondaryMode = 1;
			return this;
		}
	}
}
