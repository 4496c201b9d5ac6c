/*
 * Signs and encrypts a SOAP request for an asymmetric binding by running WSS4J steps on the
 * document and security header held in the SecurityDataContext. build adds the optional timestamp
 * first, then gathers the parts to sign and encrypt and runs the two steps in the order the
 * binding names. Supporting tokens come last so that endorsing tokens can sign the timestamp.
 * Signing goes through the shared sign of the base class and encryption through the local encrypt,
 * and both write into the same security header.
 */
package com.mirevo.webservice.security.impl.processor;

import com.mirevo.webservice.security.impl.SecurityData;
import com.mirevo.webservice.security.impl.SecurityDataContext;
import com.mirevo.webservice.security.impl.SecurityUtil;
import com.mirevo.webservice.security.model.AsymmetricBinding;

import java.util.Vector;

import jet.dataengine.api.DSException;

import org.apache.ws.security.WSEncryptionPart;
import org.apache.ws.security.WSSecurityException;
import org.apache.ws.security.message.WSSecEncrypt;
import org.apache.ws.security.message.WSSecSignature;
import org.apache.ws.security.message.WSSecTimestamp;

/**
 * Secures a request under sp:AsymmetricBinding: the parts to sign are signed with the
 * initiator's key (sign crypto), the parts to encrypt are encrypted for the recipient's
 * certificate (encrypt crypto), in the protection order of the binding.
 */
public class AsymmetricBindingProcessor extends BindingProcessorBase
{
	public AsymmetricBindingProcessor()
	{
	}

	public void build(SecurityDataContext ctx) throws DSException
	{
		SecurityData secData = ctx.getSecData();
		AsymmetricBinding binding = (AsymmetricBinding)secData.getBinding();
		WSSecTimestamp timestamp = addTimestamp(ctx);

		// The timestamp is appended to the parts to sign, so whenever a timestamp exists the list
		// is not empty and a signature is made.
		Vector signParts = SecurityUtil.getSignedParts(ctx);
		if (timestamp != null)
			signParts.add(new WSEncryptionPart(timestamp.getId()));
		Vector encryptParts = SecurityUtil.getEncryptedParts(ctx);

		if (binding.isEncryptBeforeSigning())
		{
			encrypt(ctx, binding, encryptParts);
			// The base sign has no empty check of its own, so an empty list is filtered out here;
			// the signature then covers parts that are already encrypted.
			if (!signParts.isEmpty())
				sign(ctx, binding.getInitiatorToken(), signParts, binding.getAlgorithmSuite());
		}
		else
		{
			WSSecSignature signature = null;
			if (!signParts.isEmpty())
				signature = sign(ctx, binding.getInitiatorToken(), signParts, binding.getAlgorithmSuite());
			// With sp:EncryptSignature the signature element, found by its id, is added whole
			// ("Element") to the parts to encrypt; this only works because signing ran first.
			if (signature != null && binding.isEncryptSignature())
				encryptParts.add(new WSEncryptionPart(signature.getId(), "Element"));
			encrypt(ctx, binding, encryptParts);
		}
		addSupportingTokens(ctx, timestamp);
	}

	/**
	 * Encrypts the parts for the encrypt user's certificate; nothing to encrypt does nothing.
	 * @throws DSException (4245) if there is no encrypt crypto or encrypting fails.
	 */
	private void encrypt(SecurityDataContext ctx, AsymmetricBinding binding, Vector parts) throws DSException
	{
		// The empty check comes before the crypto check, so a request with nothing to encrypt
		// succeeds even without an encrypt crypto.
		if (parts.isEmpty())
			return;
		if (ctx.getEncrypto() == null)
			throw new DSException(4245);
		WSSecEncrypt encrypt = new WSSecEncrypt();
		encrypt.setWsConfig(SecurityUtil.getWSSConfigInstance());
		SecurityUtil.setEncryptionUser(ctx, encrypt);
		SecurityUtil.setKeyIdentifierType(ctx.getSecData(), encrypt, binding.getRecipientToken());
		encrypt.setSymmetricEncAlgorithm(binding.getAlgorithmSuite().getSymmetricEncryption());
		encrypt.setKeyEnc(binding.getAlgorithmSuite().getAsymmetricKeyWrap());
		encrypt.setParts(parts);
		try
		{
			encrypt.build(ctx.getDocument(), ctx.getEncrypto(), ctx.getSecHeader());
		}
		catch (WSSecurityException e)
		{
			throw new DSException(4245, e);
		}
	}
}
