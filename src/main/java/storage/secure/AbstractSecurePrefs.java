/*
 * Stores string pairs in SharedPreferences with both key and value encrypted by AesCipher, and
 * keeps plain copies in a weak-keyed memory map. Subclasses supply the preferences and a seed, and
 * the cipher key is the MD5 of that seed, derived on first use. put writes to both disk and
 * memory, while get checks memory before decrypting the stored value.
 */
package storage.secure;

import android.content.SharedPreferences;
import android.text.TextUtils;

import app.util.AesCipher;
import app.util.Md5Util;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class AbstractSecurePrefs
implements SecurePrefs {
	
	protected String cipherKey; 
	/**
	 * Weak keys let an entry disappear once no caller holds the raw key string, and a miss then
	 * falls back to storage.
	 */
	private Map<String, String> memoryCache = 
			Collections.synchronizedMap(new WeakHashMap<String, String>());
	
	
	private String decrypt(String value) {
		if (value != null) {
			try {				
				this.ensureKey();
				value = AesCipher.decryptString(cipherKey, value);
			} catch (Throwable t) {
				// on failure the value is returned unchanged
			}				
		}
		return value;		
	}
	
	private String encrypt(String value) {
		if (value != null) {
			this.ensureKey();
			try {				
				value = AesCipher.encryptString(cipherKey, value);
			} catch (Throwable t) {
				// on failure the value is returned unchanged
			}				
		}
		return value;
	}
	
	private synchronized void ensureKey() {
		if (this.cipherKey == null) {
			String keyString = this.getKeySeed();
			
			this.cipherKey = Md5Util.md5(keyString);
		}
	}

	public final void put(final String rawKey, final String rawValue) {
		String key = this.encrypt(rawKey);
		final String value = this.encrypt(rawValue);		
		
		this.getPreferences()
		.edit()
		.putString(key, value)
		.commit();
		
		if (this.memoryCache == null) {
			return;
		}
			
		this.memoryCache.put(rawKey, rawValue);		
	}
	
	public final String get(final String rawKey) {
		if (this.memoryCache != null && this.memoryCache.containsKey(rawKey)) {
			return this.memoryCache.get(rawKey);
		}
		
		// Lookup works only if encrypting the same raw key again gives the same string that put
		// stored.
		final String key = this.encrypt(rawKey);
		String value = this.getPreferences().getString(key, "");
		
		// A missing stored value and an empty one both read as null.
		if (TextUtils.isEmpty(value)) {
			value = null;
		} else {			
			value = this.decrypt(value);
			this.memoryCache.put(rawKey, value);
		}
		
		return value;
	}
		
	protected abstract String getKeySeed();
	
	protected abstract SharedPreferences getPreferences();

}
