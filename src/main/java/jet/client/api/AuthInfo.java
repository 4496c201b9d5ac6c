package jet.client.api;

import java.awt.Frame;

/**
 * What the authenticator needs to know about one request: the frame for the login dialog, and
 * whether the user and password remembered from an earlier login may be sent again once (not
 * when the caller asked to change the user or the proxy user).
 */
class AuthInfo {
    Frame frame;
    boolean retryOldCredential;
    boolean proxyRetryOldCredential;
    boolean noLogin = false;

    AuthInfo(Frame frame, boolean changeUser, boolean changeProxyUser) {
        this.frame = frame;
        this.retryOldCredential = !changeUser;
        this.proxyRetryOldCredential = !changeProxyUser;
    }
}
