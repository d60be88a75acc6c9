/*
 * Forwards calls made through a dynamic proxy to a target object and adds mode-based fallbacks and
 * result storage for annotated methods. invoke finds the same-signature method on the target. If
 * that method lacks @ApiCall, does not return CallResult, or receives no ApiClient as its first
 * argument, the target is called directly and any throwable becomes null. Otherwise
 * invokeWithFallbacks tries up to three modes through invokeByMode, and a successful fresh result
 * goes to the ServiceLocator handle to be cached and possibly persisted.
 */
package api.dispatch;

import sdk.device.info.api.AppContextHolder;
import sdk.device.info.api.ApiClient;
import sdk.device.info.api.CallResult;
import sdk.device.info.api.impl.service.ServiceLocator;
import sdk.device.info.api.impl.service.cache.ServiceHandle;
import sdk.device.info.api.impl.service.config.ApiSwitch;
import app.util.PermissionUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class ApiInvocationHandler
implements InvocationHandler {
	
	/**
	 * Every proxied call is forwarded to this object; its class must expose public methods
	 * matching the proxied signatures, or invoke throws NoSuchMethodException.
	 */
	private Object target = null;
	
	public ApiInvocationHandler(Object apiFacadeImpl) {
		super();
		this.target = apiFacadeImpl;
	}	
	
	/**
	 * Options come only from the first argument; a null, a missing first argument or a
	 * non-ApiClient value gives null, which makes invoke bypass dispatch.
	 */
	private static ApiClient extractOptions(final Object[] args) {
		ApiClient options = null;
		
		if (args == null || args.length < 1) {
			options = null;
		} else if (args[0] == null) {
			options = null;
		} else if (args[0] instanceof ApiClient) {
			options = (ApiClient) args[0];
		} else {
			options = null;
		}
		
		return options;
	}
	
	/**
	 * Failure codes: -999 switch off, -888 permissions denied, -13 target threw or gave no result,
	 * -12 nothing persisted, -11 nothing cached, -1 unknown mode.
	 */
	private static CallResult invokeByMode(final Method method, 
										   final Object[] args,
										   final ApiCall apiCall, 
										   final int callMode, 
										   final Object target) {
		CallResult callResult = null;				
		
		// Modes: 1 invokes the target, 2 reads the persisted value, 4 reads the cached value.
		switch (callMode) {
		case 1:				
			// The switch is checked before permissions, so a disabled id reports -999 even when
			// permissions are also missing.
			boolean canInvoke = ApiSwitch.getInstance().isEnabled(apiCall.id());
			if (!canInvoke) {
				callResult = DefaultCallResult.ofCode(-999);
				break;
			}
			
			String[] deniedPermissions = 
				PermissionUtil.getDeniedPermissions(AppContextHolder.getContext(),
													apiCall.permissions());
			
			if (deniedPermissions != null && deniedPermissions.length > 0) {
				callResult = DefaultCallResult.ofMissingPermissions(-888, deniedPermissions); 
				break;
			}
			
			try {
				long invokeAt = System.currentTimeMillis();
				
				// This is the proxy's Method, so reflection needs the target to be an instance of
				// its declaring type; any throw here, including that mismatch, is reported as -13.
				callResult = (CallResult) method.invoke(target, args);
				if (callResult == null) {
					callResult = DefaultCallResult.ofCode(-13);
					break;
				}
				
				callResult.setDuration( System.currentTimeMillis() - invokeAt);
			} catch (Throwable t) {
				// A throw from the target itself arrives wrapped in InvocationTargetException, so
				// the stored error is that wrapper.
				callResult = DefaultCallResult.ofError(-13, t);
				break;
			}				
			break;
			
		case 2:
			ServiceHandle serviceHandleForPersistGet = ServiceLocator.instance.getServiceHandle();
			if (serviceHandleForPersistGet == null) {
				callResult = DefaultCallResult.ofCode(-12);
				break;
			}
			
			// The lookup uses only the annotation id, so every method sharing an id shares one
			// stored value.
			Object resultFromService = serviceHandleForPersistGet.getPersisted(apiCall.id());
			if (resultFromService == null) {
				callResult = DefaultCallResult.ofCode(-12);
				break;
			}
				
			// A stored value comes back with code 0, so it counts as success and stops the
			// fallback chain.
			callResult = DefaultCallResult.ofValue(resultFromService, 2);
			break;
		
		case 4:
			ServiceHandle serviceHandleForCacheGet = ServiceLocator.instance.getServiceHandle();
			if (serviceHandleForCacheGet == null) {
				callResult = DefaultCallResult.ofCode(-11);
				break;
			}
			
			resultFromService = serviceHandleForCacheGet.getCached(apiCall.id());
			if (resultFromService == null) {
				callResult = DefaultCallResult.ofCode(-11);
				break;
			}
			
			callResult = DefaultCallResult.ofValue(resultFromService, 4);
			break;
			
		default:
			callResult = DefaultCallResult.ofCode(-1);
			break;
		}
		
		return callResult;
	}
	
	/**
	 * Example with the default 4, 2, 1: an empty cache gives -11, nothing persisted gives -12, and
	 * then the target is called and its result is returned whether or not it succeeds. Only the
	 * last failure code survives.
	 */
	private static CallResult invokeWithFallbacks(final Method method, 
											  final Object[] args, 
											  final ApiCall apiCall, 
											  final ApiClient options,
											  final Object target) {
		CallResult callResult	 
			= invokeByMode(method, args, apiCall, options.getPrimaryMode(), target);
		if (callResult.isSuccess()) { 
			return callResult;
		}
		
		if (options.getSecondaryMode() == 0) { 
			return callResult;
		}
		
		callResult 
			= invokeByMode(method, args, apiCall, options.getSecondaryMode(), target);
		if (callResult.isSuccess()) { 
			return callResult;
		}
		
		if (options.getTertiaryMode() == 0) { 
			return callResult;			
		}
		
		callResult 
			= invokeByMode(method, args, apiCall, options.getTertiaryMode(), target);
		
		return callResult;
	}
	
	/**
	 * Only String, Integer and Long values may be persisted; null and all other types go to the
	 * cache alone.
	 */
	private boolean isPersistable(Object data) {
		if (data instanceof String) {
			return true;
		} else if (data instanceof Integer) {
			return true;
		} else if (data instanceof Long) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) 
	throws NoSuchMethodException {		
		// The lookup uses the target's class, so the annotation is read from the implementation,
		// not from the interface the proxy exposes.
		Method methodOnTarget = 
				this.target
					.getClass()
					.getMethod(method.getName(), method.getParameterTypes());		
		ApiCall apiCall = methodOnTarget.getAnnotation(ApiCall.class);
		
		if (apiCall == null) {
			try {
				return methodOnTarget.invoke(target, args);
			} catch (Throwable t) {
				return null;
			}
		}
		
		Class<?> returnType = method.getReturnType();		
		if (!returnType.equals(CallResult.class)) {
			try {
				return methodOnTarget.invoke(target, args);
			} catch (Throwable t) {
				return null;
			}
		}
		
		ApiClient options = extractOptions(args);
		if (options == null) {
			try {
				return methodOnTarget.invoke(target, args);
			} catch (Throwable t) {
				return null;
			}
		}
			
		// Only a successful, freshly invoked result with caching enabled and an available service
		// handle reaches the store; every other case returns the result unchanged.
		CallResult callResult = 
			invokeWithFallbacks(method, args, apiCall, options, 
								this.target);
		if (callResult.isSuccess() == false) {
			return callResult;
		}
		
		if (options.shouldCache() == false) {
			return callResult;
		}
		// values read back from the persisted store (2) or the cache (4) are not stored again
		if (callResult.getSource() == 2 || 
			callResult.getSource() == 4) 
		{
			return callResult;
		}
		
		ServiceHandle serviceHandle = ServiceLocator.instance.getServiceHandle();
		if (serviceHandle == null) {
			return callResult;
		}												
		// The value always goes to the cache. It is persisted only when the options allow it and
		// isPersistable accepts it.
		serviceHandle.put(apiCall.id(), callResult.getData(), 
						options.shouldPersist() && isPersistable(callResult.getData()));
		
		return callResult;		
	}

}
