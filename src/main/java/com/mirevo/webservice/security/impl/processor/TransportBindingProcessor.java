/*
 * Secures a request whose transport already protects the message: build adds only the optional
 * timestamp and then the supporting tokens, which may sign that timestamp. No sign or encrypt
 * crypto is needed unless a supporting X509 token signs.
 */
package com.mirevo.webservice.security.impl.processor;

import com.mirevo.webservice.security.impl.SecurityDataContext;

import jet.dataengine.api.DSException;

import org.apache.ws.security.message.WSSecTimestamp;

/**
 * Secures a request under sp:TransportBinding: the transport protects the message, so the
 * security header gets only the timestamp and the supporting tokens.
 */
public class TransportBindingProcessor extends BindingProcessorBase
{
	public TransportBindingProcessor()
	{
	}

	public void build(SecurityDataContext ctx) throws DSException
	{
		WSSecTimestamp timestamp = addTimestamp(ctx);
		addSupportingTokens(ctx, timestamp);
	}
}
