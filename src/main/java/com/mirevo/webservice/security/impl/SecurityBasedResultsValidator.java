/*
 * Checks the security engine's result vector from processing a response against the output policy
 * in a SecurityDataContext. The checks run in a fixed order: timestamp, signature, body
 * encryption, required elements, then signature confirmation. The first one that fails throws,
 * naming what is missing. Signature values come from the context, where they were recorded for the
 * request.
 */
package com.mirevo.webservice.security.impl;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.dataengine.api.DSException;

import org.apache.ws.security.WSConstants;
import org.apache.ws.security.WSSecurityEngineResult;
import org.apache.ws.security.message.token.SignatureConfirmation;

/**
 * Checks the results of processing a response's security header against the output policy: the
 * timestamp, signature, encrypted body, required elements and signature confirmations it asks
 * for must be there.
 */
public class SecurityBasedResultsValidator
{
	public SecurityBasedResultsValidator()
	{
	}

	/**
	 * @param bodyEncryptedDataId the Id of the EncryptedData the body held; null if the body was
	 *            not encrypted.
	 * @param results the WSSecurityEngineResult objects of the security engine.
	 * @throws DSException (4246 with what is missing) if the response does not meet the policy.
	 */
	public void validate(String bodyEncryptedDataId, Vector results, SecurityDataContext ctx) throws DSException
	{
		SecurityData secData = ctx.getSecData();
		// The check order decides which item is reported. For example, a response with a signature
		// but no timestamp, under a policy asking for both, fails with "Timestamp".
		if (secData.isIncludeTimestamp() && !hasAction(results, WSConstants.TS))
			throw new DSException(4246, new String[] { "Timestamp" });

		boolean signed = secData.isSignBody() || !secData.getSignedParts().isEmpty() || !secData.getSignedElements().isEmpty();
		// The policy counts as asking for a signature if the body or any header or element is to
		// be signed. Either a plain signature action or a UT_SIGN action satisfies it.
		if (signed && !hasAction(results, WSConstants.SIGN) && !hasAction(results, WSConstants.UT_SIGN))
			throw new DSException(4246, new String[] { "Signature" });

		if (secData.isEncryptBody())
		{
			// An encrypted body needs both the Id of the body's EncryptedData and an ENCR action
			// among the results. Either one alone fails.
			if (bodyEncryptedDataId == null || !hasAction(results, WSConstants.ENCR))
				throw new DSException(4246, new String[] { "EncryptedBody" });
		}

		for (Iterator it = secData.getRequiredElements().iterator(); it.hasNext();)
		{
			String xpath = (String)it.next();
			// Each XPath is evaluated on the response's root element with the prefixes gathered
			// from the policy. The first one that finds nothing is named in the exception.
			if (!SecurityUtil.checkRequiredElements(ctx.getDocument().getDocumentElement(), secData.getDeclaredNamespaces(), xpath))
				throw new DSException(4246, new String[] { xpath });
		}

		// Confirmation is checked only when the policy has a Wss11 assertion that requires it.
		if (secData.getWss11() != null && secData.getWss11().isRequireSignatureConfirmation())
			checkSignatureConfirmation(results, ctx.getSignatureValues());
	}

	/**
	 * Every signature value sent must come back confirmed.
	 */
	private void checkSignatureConfirmation(Vector results, List sentValues) throws DSException
	{
		for (Iterator it = sentValues.iterator(); it.hasNext();)
		{
			byte[] sent = (byte[])it.next();
			boolean confirmed = false;
			// Each sent value is looked for among the results whose action is SC. The scan stops
			// at the first match, and an empty list of sent values passes.
			for (int i = 0; i < results.size() && !confirmed; i++)
			{
				WSSecurityEngineResult result = (WSSecurityEngineResult)results.get(i);
				if (((Integer)result.get(WSSecurityEngineResult.TAG_ACTION)).intValue() != WSConstants.SC)
					continue;
				SignatureConfirmation sc = (SignatureConfirmation)result.get(WSSecurityEngineResult.TAG_SIGNATURE_CONFIRMATION);
				// Values are compared byte by byte. Any one confirmation result can match a sent
				// value, so a single result can cover several identical values.
				confirmed = sc != null && Arrays.equals(sent, sc.getSignatureValue());
			}
			if (!confirmed)
				throw new DSException(4246, new String[] { "SignatureConfirmation" });
		}
	}

	private static boolean hasAction(Vector results, int action)
	{
		for (int i = 0; i < results.size(); i++)
		{
			Object o = results.get(i);
			if (o instanceof WSSecurityEngineResult)
			{
				Integer act = (Integer)((WSSecurityEngineResult)o).get(WSSecurityEngineResult.TAG_ACTION);
				// Results without an action are passed over rather than matched.
				if (act != null && act.intValue() == action)
					return true;
			}
		}
		return false;
	}
}
