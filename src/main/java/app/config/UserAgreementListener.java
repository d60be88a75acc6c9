/*
 * Public boolean callback that SdkInitializer.init adapts into an AgreementCallback for
 * TuringFdManager.start.
 */
package app.config;

public interface UserAgreementListener {
    boolean userAgreement();
}
