/*
 * Declares an empty package-private class with no fields or methods.
 */
package api.dispatch;

class PermissionGate {

}
