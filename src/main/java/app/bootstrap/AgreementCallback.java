/*
 * Callback interface whose boolean answer AgreementCallbackAdapter forwards to the B contract.
 */
package app.bootstrap;

public interface AgreementCallback {
    boolean userAgreement();
}
