/*
 * Protects a request for a symmetric binding with one freshly generated key. build makes and
 * prepares the EncryptedKey for the encrypt user, puts it at the top of the security header and
 * stores the key. It then signs and encrypts the parts with that key in the binding's protection
 * order and adds supporting tokens last. The private sign and encrypt both place their result
 * right after the EncryptedKey, so the order of those two calls decides the order of the elements
 * in the header. Every failure other than a DSException is reported as 4245.
 */
package com.mirevo.webservice.security.impl.processor;

import com.mirevo.webservice.security.impl.EncryptedKeyToken;
import com.mirevo.webservice.security.impl.SecurityData;
import com.mirevo.webservice.security.impl.SecurityDataContext;
import com.mirevo.webservice.security.impl.SecurityUtil;
import com.mirevo.webservice.security.model.SymmetricBinding;

import java.security.MessageDigest;
import java.util.Date;
import java.util.Vector;

import jet.dataengine.api.DSException;

import org.apache.ws.security.WSConstants;
import org.apache.ws.security.WSEncryptionPart;
import org.apache.ws.security.message.WSSecEncrypt;
import org.apache.ws.security.message.WSSecEncryptedKey;
import org.apache.ws.security.message.WSSecSignature;
import org.apache.ws.security.message.WSSecTimestamp;
import org.apache.ws.security.util.Base64;
import org.w3c.dom.Element;

/**
 * Secures a request under sp:SymmetricBinding with an X509 protection token: a new symmetric key
 * is encrypted for the recipient's certificate (wsse EncryptedKey), and that key signs (HMAC)
 * and encrypts the parts. The key is kept in the token store under its id and its
 * EncryptedKeySHA1, so the response protected with it can be read.
 */
public class SymmetricBindingProcessor extends BindingProcessorBase
{
	public SymmetricBindingProcessor()
	{
	}

	public void build(SecurityDataContext ctx) throws DSException
	{
		SecurityData secData = ctx.getSecData();
		SymmetricBinding binding = (SymmetricBinding)secData.getBinding();
		// Checked up front, unlike in the asymmetric processor, because the EncryptedKey is always
		// made, even when there is nothing to encrypt.
		if (ctx.getEncrypto() == null)
			throw new DSException(4245);
		WSSecTimestamp timestamp = addTimestamp(ctx);

		WSSecEncryptedKey encryptedKey = new WSSecEncryptedKey();
		encryptedKey.setWsConfig(SecurityUtil.getWSSConfigInstance());
		SecurityUtil.setEncryptionUser(ctx, encryptedKey);
		SecurityUtil.setKeyIdentifierType(secData, encryptedKey, binding.getProtectionToken());
		encryptedKey.setKeyEncAlgo(binding.getAlgorithmSuite().getAsymmetricKeyWrap());
		try
		{
			// The generated key length must fit the symmetric algorithm: for example, Basic128
			// gives AES-128 and so a 128-bit key. Any failure in prepare becomes 4245.
			encryptedKey.setKeySize(keySize(binding.getAlgorithmSuite().getSymmetricEncryption()));
			encryptedKey.prepare(ctx.getDocument(), ctx.getEncrypto());
		}
		catch (Exception e)
		{
			throw new DSException(4245, e);
		}
		Element keyElement = encryptedKey.getEncryptedKeyElement();
		Element secHeaderElement = ctx.getSecHeader().getSecurityHeader();
		// The key goes first in the header; when the header is empty, insertBefore with a null
		// first child appends it. Elements inserted after it later keep it ahead of the signature
		// and reference list that point to it.
		secHeaderElement.insertBefore(keyElement, secHeaderElement.getFirstChild());
		// When the certificate travels as a BinarySecurityToken, it is prepended ahead of the key,
		// so the token comes before the EncryptedKey that refers to it.
		if (encryptedKey.getBinarySecurityTokenElement() != null)
			encryptedKey.prependBSTElementToHeader(ctx.getSecHeader());
		storeKey(ctx, encryptedKey);

		Vector signParts = SecurityUtil.getSignedParts(ctx);
		// As in the asymmetric processor the timestamp joins the signed parts; here sign and
		// encrypt return early on an empty list themselves.
		if (timestamp != null)
			signParts.add(new WSEncryptionPart(timestamp.getId()));
		Vector encryptParts = SecurityUtil.getEncryptedParts(ctx);
		try
		{
			if (binding.isEncryptBeforeSigning())
			{
				encrypt(ctx, binding, encryptedKey, encryptParts);
				sign(ctx, binding, encryptedKey, signParts);
			}
			else
			{
				WSSecSignature signature = sign(ctx, binding, encryptedKey, signParts);
				if (signature != null && binding.isEncryptSignature())
					encryptParts.add(new WSEncryptionPart(signature.getId(), "Element"));
				encrypt(ctx, binding, encryptedKey, encryptParts);
			}
		}
		catch (DSException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new DSException(4245, e);
		}
		addSupportingTokens(ctx, timestamp);
	}

	private static int keySize(String symmetricAlgorithm)
	{
		// Maps the symmetric algorithm to a key length in bits: AES-128 gives 128, AES-192 and
		// Triple DES give 192 (a 24-byte key), and anything else, AES-256 included, gives 256.
		if (WSConstants.AES_128.equals(symmetricAlgorithm))
			return 128;
		if (WSConstants.AES_192.equals(symmetricAlgorithm) || WSConstants.TRIPLE_DES.equals(symmetricAlgorithm))
			return 192;
		return 256;
	}

	private void storeKey(SecurityDataContext ctx, WSSecEncryptedKey encryptedKey) throws DSException
	{
		// Without a token store the key is simply not kept.
		if (ctx.getTokenStore() == null)
			return;
		Date now = new Date();
		// The token expires TIMESTAMP_TTL seconds from now. The 1000L makes the product a long
		// number of milliseconds: 300 * 1000 = 300000 ms, which is five minutes.
		EncryptedKeyToken token = new EncryptedKeyToken(encryptedKey.getId(), now, new Date(now.getTime() + TIMESTAMP_TTL * 1000L));
		token.setSecret(encryptedKey.getEphemeralKey());
		try
		{
			// The SHA-1 is taken over the encrypted form of the key and stored Base64 encoded; a
			// missing SHA-1 provider is reported as 4245.
			byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(encryptedKey.getEncryptedEphemeralKey());
			token.setSHA1(Base64.encode(sha1));
		}
		catch (Exception e)
		{
			throw new DSException(4245, e);
		}
		ctx.getTokenStore().add(token);
	}

	private WSSecSignature sign(SecurityDataContext ctx, SymmetricBinding binding, WSSecEncryptedKey encryptedKey, Vector parts) throws Exception
	{
		if (parts.isEmpty())
			return null;
		WSSecSignature signature = new WSSecSignature();
		signature.setWsConfig(SecurityUtil.getWSSConfigInstance());
		// The signature refers to the EncryptedKey by its id and value type instead of a
		// certificate, and the HMAC key is the ephemeral key itself.
		signature.setKeyIdentifierType(WSConstants.CUSTOM_SYMM_SIGNING);
		signature.setCustomTokenId(encryptedKey.getId());
		signature.setCustomTokenValueType(WSConstants.ENC_KEY_VALUE_TYPE);
		signature.setSecretKey(encryptedKey.getEphemeralKey());
		signature.setSignatureAlgorithm(binding.getAlgorithmSuite().getSymmetricSignature());
		signature.setDigestAlgo(binding.getAlgorithmSuite().getDigest());
		// prepare sets up the signature, the references are added next, and computeSignature signs
		// over them, so the references must be in place before the value is computed.
		signature.prepare(ctx.getDocument(), ctx.getSignpto(), ctx.getSecHeader());
		signature.addReferencesToSign(parts, ctx.getSecHeader());
		signature.computeSignature();
		// The signature is moved right after the key, in front of anything already inserted there.
		insertAfterKey(encryptedKey, signature.getSignatureElement());
		ctx.getSignatureValues().add(signature.getSignatureValue());
		return signature;
	}

	private void encrypt(SecurityDataContext ctx, SymmetricBinding binding, WSSecEncryptedKey encryptedKey, Vector parts) throws Exception
	{
		if (parts.isEmpty())
			return;
		WSSecEncrypt encrypt = new WSSecEncrypt();
		encrypt.setWsConfig(SecurityUtil.getWSSConfigInstance());
		encrypt.setEncKeyId(encryptedKey.getId());
		encrypt.setEphemeralKey(encryptedKey.getEphemeralKey());
		encrypt.setDocument(ctx.getDocument());
		// The key is already in the header as the EncryptedKey, so no second encrypted copy is
		// made; setEncKeyId and setEphemeralKey make the parts use that key.
		encrypt.setEncryptSymmKey(false);
		encrypt.setSymmetricEncAlgorithm(binding.getAlgorithmSuite().getSymmetricEncryption());
		encrypt.prepare(ctx.getDocument(), ctx.getEncrypto());
		// The parts are encrypted in place, and the returned element that refers to them is placed
		// right after the key.
		insertAfterKey(encryptedKey, encrypt.encryptForExternalRef(null, parts));
	}

	/**
	 * Puts the element right after the EncryptedKey, so the step done last is processed first
	 * by the receiver (decrypt before verifying when signed before encrypting, and the other way
	 * round).
	 */
	private static void insertAfterKey(WSSecEncryptedKey encryptedKey, Element element)
	{
		Element keyElement = encryptedKey.getEncryptedKeyElement();
		// Inserting before the key's next sibling puts the element directly after the key; when
		// the key is the last child, the null sibling makes this an append.
		keyElement.getParentNode().insertBefore(element, keyElement.getNextSibling());
	}
}
