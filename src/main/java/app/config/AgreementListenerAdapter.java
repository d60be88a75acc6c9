/*
 * Adapts the public UserAgreementListener to AgreementCallback for TuringFdManager.start; each
 * answer is forwarded live, not cached.
 */
package app.config;

import app.bootstrap.AgreementCallback;

final class AgreementListenerAdapter implements AgreementCallback {
    final UserAgreementListener listener;

    AgreementListenerAdapter(UserAgreementListener userAgreementListener) {
        listener = userAgreementListener;
    }

    @Override
    public boolean userAgreement() {
        return listener.userAgreement();
    }
}
