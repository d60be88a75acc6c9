/*
 * Bridges an AgreementCallback to the B contract, so TuringFdManager.start can hand the caller's
 * agreement check to U's builder.
 */
package app.bootstrap;

import com.tencent.turingfd.sdk.ams.gt.B;

final class AgreementCallbackAdapter implements B {
    final AgreementCallback delegate;

    AgreementCallbackAdapter(AgreementCallback listener) {
        delegate = listener;
    }

    @Override
    public boolean userAgreement() {
        // Each call is forwarded live, not cached; a null delegate fails only here, when first
        // queried.
        return delegate.userAgreement();
    }
}
