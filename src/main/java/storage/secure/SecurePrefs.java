/*
 * Marker interface with no methods, implemented by AbstractSecurePrefs.
 */
package storage.secure;

public interface SecurePrefs {

}
