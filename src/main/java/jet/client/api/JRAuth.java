/*
 * Supplies credentials for server and proxy challenges during requests sent by BaseJRClient, and
 * passes password changes on to it. For each challenge it finds the AuthInfo registered for the
 * connection. When the matching retry flag is set, it reuses the stored user or proxy user once.
 * Otherwise it shows a Password dialog and writes the accepted values back into BaseJRClient's
 * static credential fields. Cancelling throws LoginCanceledException, and with the login dialog
 * turned off and no reusable credential it returns null.
 */
package jet.client.api;

import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URLConnection;

import jet.JCliResource;
import jet.client.api.misc.Password;
import jet.cs.ui.ChangePasswordIntf;
import jet.net2.Authenticator;
import jet.net2.PasswordAuthentication;

/**
 * Class for internal use only
 */
class JRAuth extends Authenticator implements ChangePasswordIntf {
    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        Frame  parent = null;
        boolean     retryOldCredential = false;
        boolean     proxyRetryOldCredential = false;
        boolean     noLogin = false;
        
        URLConnection urlc = getURLConnection();
        // Null when the connection was not sent through openConnection, as with changePassword's
        // direct POST. The defaults then mean no parent frame, no retry and a dialog.
        AuthInfo ai = (AuthInfo) BaseJRClient.htAuthInfos.get(urlc);

        if (ai != null) {
            parent = ai.frame;
            retryOldCredential = ai.retryOldCredential;
            proxyRetryOldCredential = ai.proxyRetryOldCredential;
            noLogin = ai.noLogin;
        }
        
        // noLogin ends the challenge with no credentials, before any retry or dialog.
        if (noLogin)
            return null;
        
        // 1 is for server authentication, 0 for proxy authentication
        int nAuthType = 1; // init with server authentication (default)

        // response code 407 means proxy authentication is required
        int nResCode = -1;
        try {
            // A failure to read the code is only logged and leaves -1, which is treated as a
            // server challenge.
            nResCode = APIUtil.getResponseCode(urlc);
        } catch (Throwable t) {JDebug.WARNING(t);}
        
        if (nResCode == 407) {
            nAuthType = 0; // proxy authentication
        }
        
        if (nAuthType != 0) {
            // this is server authentication
            if (retryOldCredential && BaseJRClient._user != null && BaseJRClient._user.length()>0) {
                // Clearing the flag limits reuse of the stored pair to the first challenge of this
                // request, so a rejected pair leads to the dialog on the next challenge.
                if (ai != null)
                    ai.retryOldCredential = false;
                return new PasswordAuthentication(BaseJRClient._user, BaseJRClient._pswd.toCharArray());
            }
        } else {
            // proxy authentication
            if (proxyRetryOldCredential && BaseJRClient._proxyUser != null && BaseJRClient._proxyUser.length()>0) {
                    if (ai != null)
                        ai.proxyRetryOldCredential = false;
                    return new PasswordAuthentication(BaseJRClient._proxyUser, BaseJRClient._proxyPassword.toCharArray());
            }
        }

        // The dialog is pre-filled with the stored user and password of the challenged kind.
        if (!BaseJRClient.isNoLoginDialog()) {
            if (parent == null)
                parent=new Frame();
            String requestingSite = null;
            if (getRequestingSite() != null)
                requestingSite = getRequestingSite().toString();
            
            // show dialog
            Password pd = new Password(parent, getRequestingPrompt(), 
                                   nAuthType==0 ? BaseJRClient._proxyUser     : BaseJRClient._user, 
                                   nAuthType==0 ? BaseJRClient._proxyPassword : BaseJRClient._pswd, 
                                   requestingSite);
            
            pd.show();
            
            // A temporary frame made here is disposed, while a frame the caller passed through
            // AuthInfo stays open.
            if(ai == null || ai.frame == null)
                parent.dispose();
            // Accepted values replace the stored credentials, and the realm is taken from the
            // prompt.
            if (pd.isOK()) {
                if (nAuthType==0) {
                    BaseJRClient._proxyUser     = pd.getUser();
                    BaseJRClient._proxyPassword = pd.getPswd();
                    BaseJRClient._proxyRealm    = getRequestingPrompt();
                } else {
                    BaseJRClient._user  = pd.getUser();
                    BaseJRClient._pswd  = pd.getPswd();
                    BaseJRClient._realm = getRequestingPrompt();
                }
                return new PasswordAuthentication(pd.getUser(), pd.getPswd().toCharArray());
            } else {
                throw new LoginCanceledException(JCliResource.getError(
                        "JViewer_E_00300", null));
            }
        }
        
        return null;
    }

    @Override
    public void changePassword(Frame frame, String serverURL, 
                               String user, String oldPassword, String newPassword, String confirmPassword)
            throws MalformedURLException, IOException, JRResponseException {
        // Lets password-change UI reach BaseJRClient through ChangePasswordIntf.
        BaseJRClient.changePassword(frame, serverURL, user, oldPassword, newPassword, confirmPassword);
    }
    
}
