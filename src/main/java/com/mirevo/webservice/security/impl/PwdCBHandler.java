/*
 * Supplies passwords and keys to WSS4J while it processes a security header. For each
 * WSPasswordCallback, it first sets a password from the user-name map. It then sets a key from the
 * shared token store for usage values 8 and 6. Any other callback type stops the loop with
 * UnsupportedCallbackException.
 */
package com.mirevo.webservice.security.impl;

import com.mirevo.util.JRLog;

import java.io.IOException;
import java.util.Map;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.apache.ws.security.WSPasswordCallback;

public class PwdCBHandler
  implements CallbackHandler
{
  private Map passwords;
  private SimpleTokenStore tokenStore;

  PwdCBHandler(Map passwords, SimpleTokenStore tokenStore)
  {
    this.passwords = passwords;
    this.tokenStore = tokenStore;
  }

  @Override
  public void handle(Callback[] callbacks)
    throws IOException, UnsupportedCallbackException
  {
    for (int i = 0; i < callbacks.length; i++) {
      if (!(callbacks[i] instanceof WSPasswordCallback)) {
        throw new UnsupportedCallbackException(callbacks[i], "Unrecognized Callback");
      }
      WSPasswordCallback passwordCallback = (WSPasswordCallback)callbacks[i];
      if (JRLog.isTrace(5)) {
        JRLog.trace(5, "WSPassworddCallback usage is " + passwordCallback.getUsage());
      }
      String identifier = passwordCallback.getIdentifer();
      // An identifier that is not in the map leaves the password unset, with no error.
      if (this.passwords.containsKey(passwordCallback.getIdentifer())) {
        passwordCallback.setPassword((String)this.passwords.get(passwordCallback.getIdentifer()));
      }
      SToken token = null;
      // Usage 8 compares the identifier with each EncryptedKeyToken's SHA1 string, and the first
      // match supplies the key. If nothing matches, no key is set.
      if (passwordCallback.getUsage() == 8)
      {
        // find the encrypted key token whose SHA1 matches the callback identifier
        for (Object tokenId : this.tokenStore.getTokenIdentifiers()) {
          token = this.tokenStore.getToken((String)tokenId);
          if (((token instanceof EncryptedKeyToken)) && 
            (((EncryptedKeyToken)token).getSHA1().equals(identifier)))
          {
            passwordCallback.setKey(token.getSecret());
            break;
          }
        }
      }
      else
      {
        // Usage 6 uses the identifier directly as a token-store id. Every other usage gets only
        // the password lookup above.
        if (passwordCallback.getUsage() != 6)
          continue;
        passwordCallback.setKey(this.tokenStore.getToken(passwordCallback.getIdentifer()).getSecret());
      }
    }
  }
}
