/*
 * Holds the WSS4J steps that every binding processor reuses, each writing into the document and
 * security header of the context. Subclasses call addTimestamp first, then their own signing and
 * encryption, and addSupportingTokens last with the timestamp it returned, because endorsing
 * tokens sign that timestamp. sign is shared by the asymmetric processor and by supporting X509
 * tokens, and it records every signature value in the context.
 */
package com.mirevo.webservice.security.impl.processor;

import com.mirevo.webservice.security.impl.SecurityData;
import com.mirevo.webservice.security.impl.SecurityDataContext;
import com.mirevo.webservice.security.impl.SecurityUtil;
import com.mirevo.webservice.security.impl.SupportingSecurityData;
import com.mirevo.webservice.security.model.AlgorithmSuite;
import com.mirevo.webservice.security.model.Token;
import com.mirevo.webservice.security.model.UsernameToken;
import com.mirevo.webservice.security.model.X509Token;

import java.util.Iterator;
import java.util.Vector;

import jet.dataengine.api.DSException;

import org.apache.ws.security.WSConstants;
import org.apache.ws.security.WSEncryptionPart;
import org.apache.ws.security.WSSecurityException;
import org.apache.ws.security.message.WSSecSignature;
import org.apache.ws.security.message.WSSecTimestamp;
import org.apache.ws.security.message.WSSecUsernameToken;

/**
 * The steps the binding processors share: timestamp, supporting tokens and X509 signatures.
 */
abstract class BindingProcessorBase
{
	/** seconds a timestamp is valid */
	static final int TIMESTAMP_TTL = 300;

	/**
	 * Secures the document of the context and leaves the result there.
	 */
	public abstract void build(SecurityDataContext ctx) throws DSException;

	/**
	 * Adds a wsu:Timestamp to the header when the binding asks for one; returns it, or null.
	 */
	WSSecTimestamp addTimestamp(SecurityDataContext ctx)
	{
		// Returns null when no timestamp is asked for; every caller tests for null before it uses
		// the timestamp id.
		if (!ctx.getSecData().isIncludeTimestamp())
			return null;
		WSSecTimestamp timestamp = new WSSecTimestamp();
		// The same TIMESTAMP_TTL is also the lifetime SymmetricBindingProcessor gives to the key
		// it stores.
		timestamp.setTimeToLive(TIMESTAMP_TTL);
		timestamp.build(ctx.getDocument(), ctx.getSecHeader());
		return timestamp;
	}

	/**
	 * Adds the username tokens of all supporting token assertions, and signs with their X509
	 * tokens the parts they name (or the timestamp, for endorsing tokens).
	 */
	void addSupportingTokens(SecurityDataContext ctx, WSSecTimestamp timestamp) throws DSException
	{
		SecurityData secData = ctx.getSecData();
		for (Iterator it = secData.getSupportingSecurityData().iterator(); it.hasNext();)
		{
			SupportingSecurityData supporting = (SupportingSecurityData)it.next();
			for (Iterator tokens = supporting.getTokens().iterator(); tokens.hasNext();)
			{
				Token token = (Token)tokens.next();
				// Username tokens are only added to the header, not signed here; tokens of any
				// other type are skipped.
				if (token instanceof UsernameToken)
					addUsernameToken(ctx, (UsernameToken)token);
				else if (token instanceof X509Token)
				{
					Vector parts = SecurityUtil.getSupportingSignedParts(ctx, supporting);
					// Endorsing is detected by name: any supporting assertion whose local name
					// contains Endorsing, such as EndorsingSupportingTokens or
					// SignedEndorsingSupportingTokens, also signs the timestamp.
					boolean endorsing = supporting.getSupportingToken().getName().getLocalPart().indexOf("Endorsing") >= 0;
					if (endorsing && timestamp != null)
						parts.add(new WSEncryptionPart(timestamp.getId()));
					// Each X509 token gets its own signature made with the context's sign user,
					// because the token only chooses the key identifier type; a token with no
					// parts and no timestamp signs nothing.
					if (!parts.isEmpty())
						sign(ctx, token, parts, supporting.getSupportingToken().getAlgorithmSuite());
				}
			}
		}
	}

	void addUsernameToken(SecurityDataContext ctx, UsernameToken token)
	{
		WSSecUsernameToken usernameToken = new WSSecUsernameToken();
		if (token.isNoPassword())
		{
			// With sp:NoPassword neither a password nor a password type is given, and hashPassword
			// is not looked at.
			usernameToken.setUserInfo(ctx.getAuthUser(), null);
			usernameToken.setPasswordType(null);
		}
		else
		{
			usernameToken.setPasswordType(token.isHashPassword() ? WSConstants.PASSWORD_DIGEST : WSConstants.PASSWORD_TEXT);
			usernameToken.setUserInfo(ctx.getAuthUser(), ctx.getAuthPwd());
		}
		usernameToken.build(ctx.getDocument(), ctx.getSecHeader());
	}

	/**
	 * Signs the parts with the sign user's key of the sign crypto; the signature value is kept
	 * for signature confirmation.
	 * @throws DSException (4244) if there is no sign crypto or signing fails.
	 */
	WSSecSignature sign(SecurityDataContext ctx, Token token, Vector parts, AlgorithmSuite suite) throws DSException
	{
		// The crypto is checked before anything is built, so a missing sign crypto fails with 4244
		// without touching the document.
		if (ctx.getSignpto() == null)
			throw new DSException(4244);
		WSSecSignature signature = new WSSecSignature();
		signature.setWsConfig(SecurityUtil.getWSSConfigInstance());
		signature.setUserInfo(ctx.getSignUser(), ctx.getSignPwd());
		SecurityUtil.setKeyIdentifierType(ctx.getSecData(), signature, token);
		// A null suite, for example from a supporting token assertion without its own algorithm
		// suite, leaves the algorithms WSSecSignature uses by default.
		if (suite != null)
		{
			signature.setSignatureAlgorithm(suite.getAsymmetricSignature());
			signature.setDigestAlgo(suite.getDigest());
		}
		signature.setParts(parts);
		try
		{
			signature.build(ctx.getDocument(), ctx.getSignpto(), ctx.getSecHeader());
		}
		catch (WSSecurityException e)
		{
			throw new DSException(4244, e);
		}
		// The value is added only after build succeeds, so a failed signature leaves no value
		// behind.
		ctx.getSignatureValues().add(signature.getSignatureValue());
		return signature;
	}
}
