/*
 * Adds WS-Security to outgoing SOAP documents and checks incoming ones against policy. The
 * constructor turns the context's two assertion arrays into SecurityData and loads whichever
 * Crypto instances have properties. doSecurity uses the input data: it inserts a security header
 * and then runs one binding processor or adds username tokens. decrypt uses the output data: it
 * locates the Security header, scans for EncryptedData Ids, runs the WSS4J engine with a
 * PwdCBHandler, and validates the results. The token store and the signature-value vector are
 * fields, so every call on one instance shares them.
 */
package com.mirevo.webservice.security.impl;

import com.mirevo.util.JRLog;
import com.mirevo.webservice.security.api.WSSecurityContext;
import com.mirevo.webservice.security.api.WSSecurityPolicyAssertion;
import com.mirevo.webservice.security.api.WSSecurityProcessor;
import com.mirevo.webservice.security.impl.processor.AsymmetricBindingProcessor;
import com.mirevo.webservice.security.impl.processor.SymmetricBindingProcessor;
import com.mirevo.webservice.security.impl.processor.TransportBindingProcessor;
import com.mirevo.webservice.security.model.AbstractSecurityAssertion;
import com.mirevo.webservice.security.model.SupportingToken;
import com.mirevo.webservice.security.model.Token;
import com.mirevo.webservice.security.model.UsernameToken;
import com.mirevo.webservice.security.model.builders.AsymmetricBindingBuilder;
import com.mirevo.webservice.security.model.builders.ContentEncryptedElementsBuilder;
import com.mirevo.webservice.security.model.builders.EncryptedElementsBuilder;
import com.mirevo.webservice.security.model.builders.EncryptedPartsBuilder;
import com.mirevo.webservice.security.model.builders.RequiredElementsBuilder;
import com.mirevo.webservice.security.model.builders.SignedElementsBuilder;
import com.mirevo.webservice.security.model.builders.SignedPartsBuilder;
import com.mirevo.webservice.security.model.builders.SupportingTokensBuilder;
import com.mirevo.webservice.security.model.builders.SymmetricBindingBuilder;
import com.mirevo.webservice.security.model.builders.TransportBindingBuilder;
import com.mirevo.webservice.security.model.builders.WSS10Builder;
import com.mirevo.webservice.security.model.builders.WSS11Builder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.namespace.QName;

import jet.dataengine.api.DSException;

import org.apache.ws.security.WSSecurityEngine;
import org.apache.ws.security.components.crypto.Crypto;
import org.apache.ws.security.components.crypto.CryptoFactory;
import org.apache.ws.security.message.WSSecHeader;
import org.apache.ws.security.message.WSSecUsernameToken;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SecurityProcessImpl
  implements WSSecurityProcessor
{
  /**
   * Policy built from the input assertions. It is null when the context has none, and then
   * doSecurity throws.
   */
  SecurityData inputSecData;
  /**
   * Policy built from the output assertions. It is null when the context has none, and then
   * decrypt throws.
   */
  SecurityData outputSecData;
  private String authUser;
  private String authPassword;
  private String encryptUser;
  private String encryptPassword;
  private String signUser;
  private String signPassword;
  private Crypto signCrypto;
  private Crypto encryptCrypto;
  private Crypto decryptCrypto;
  /**
   * Ids of EncryptedData elements found outside the Body by the latest scan. The list is cleared
   * at the start of each processEnvelope.
   */
  ArrayList encryptedDataRefIds = new ArrayList();

  /**
   * Id of the EncryptedData directly under the Body from the latest scan, handed to the results
   * validator. It is null when no such element was found.
   */
  private String bodyEncryptedDataId;
  /**
   * One store per instance, set on doSecurity's context and handed to decrypt's PwdCBHandler.
   */
  private SimpleTokenStore tokenStore = new SimpleTokenStore();

  /**
   * The same Vector is set on every context this object builds, in both directions.
   */
  private Vector signatureValues = new Vector();

  public SecurityProcessImpl(WSSecurityContext securityContext)
    throws DSException
  {
    this.authUser = securityContext.getAuthUser();
    this.authPassword = securityContext.getAuthPaswd();
    this.encryptUser = securityContext.getEncyptUser();
    this.encryptPassword = securityContext.getEncyptPaswd();
    this.signUser = securityContext.getSignUser();
    this.signPassword = securityContext.getSignPaswd();
    // Each Crypto is created only when its properties are given. Otherwise the field stays null
    // and is passed on as null.
    if (securityContext.getSignProp() != null) {
      this.signCrypto = CryptoFactory.getInstance(securityContext.getSignProp());
    }
    if (securityContext.getEncyptProp() != null) {
      this.encryptCrypto = CryptoFactory.getInstance(securityContext.getEncyptProp());
    }
    if (securityContext.getDecryptPro() != null) {
      this.decryptCrypto = CryptoFactory.getInstance(securityContext.getDecryptPro());
    }
    // A missing assertion array leaves the matching SecurityData null rather than failing here.
    if (securityContext.getInputAssertion() != null) {
      this.inputSecData = buildSecurityData(securityContext.getInputAssertion());
    }
    if (securityContext.getOutputAssertion() != null)
      this.outputSecData = buildSecurityData(securityContext.getOutputAssertion());
  }

  private SecurityData buildSecurityData(WSSecurityPolicyAssertion[] policyAssertions) throws DSException
  {
    return SecurityDataBuilder.build(buildAssertions(policyAssertions));
  }

  private AbstractSecurityAssertion[] buildAssertions(WSSecurityPolicyAssertion[] policyAssertions)
    throws DSException
  {
    // The result keeps the length and order of the input. An empty input yields an empty array.
    AbstractSecurityAssertion[] assertions = new AbstractSecurityAssertion[policyAssertions.length];

    for (int i = 0; i < policyAssertions.length; i++) {
      WSSecurityPolicyAssertion policyAssertion = policyAssertions[i];
      QName name = policyAssertion.getName();
      StringBuffer supporting = new StringBuffer("Supporting");
      // The substring test runs first, so any local name containing Supporting, such as
      // SignedSupportingTokens, goes to the supporting-tokens builder before any exact QName match
      // is tried.
      if (name.getLocalPart().contains(supporting))
        assertions[i] = new SupportingTokensBuilder().build(policyAssertion);
      else if (name.equals(SP13Constants.ASYMMETRIC_BINDING))
        assertions[i] = new AsymmetricBindingBuilder().build(policyAssertion);
      else if (name.equals(SP13Constants.WSS10))
        assertions[i] = new WSS10Builder().build(policyAssertion);
      else if (name.equals(SP13Constants.SIGNED_PARTS))
        assertions[i] = new SignedPartsBuilder().build(policyAssertion);
      else if (name.equals(SP13Constants.ENCRYPTED_PARTS))
        assertions[i] = new EncryptedPartsBuilder().build(policyAssertion);
      else if (name.equals(SP13Constants.SYMMETRIC_BINDING)) {
        assertions[i] = new SymmetricBindingBuilder().build(policyAssertion);
      }
      else if (name.equals(SP13Constants.WSS11))
        assertions[i] = new WSS11Builder().build(policyAssertion);
      else if (name.equals(SP13Constants.TRANSPORT_BINDING))
        assertions[i] = new TransportBindingBuilder().build(policyAssertion);
      else if (name.equals(SP13Constants.SIGNED_ELEMENTS))
        assertions[i] = new SignedElementsBuilder().build(policyAssertion);
      else if (name.equals(SP13Constants.ENCRYPTED_ELEMENTS))
        assertions[i] = new EncryptedElementsBuilder().build(policyAssertion);
      else if (name.equals(SP13Constants.REQUIRED_ELEMENTS))
        assertions[i] = new RequiredElementsBuilder().build(policyAssertion);
      else if (name.equals(SP13Constants.CONTENT_ENCRYPTED_ELEMENTS)) {
        assertions[i] = new ContentEncryptedElementsBuilder().build(policyAssertion);
      }
      else
        throw new DSException(4229, new String[] { name.toString() });
    }
    return assertions;
  }

  /**
   * True when the policy asks for a timestamp or for any signing or encryption of the body, parts
   * or elements. decrypt skips all processing when this is false.
   */
  private static boolean hasSecurityParts(SecurityData securityData) {
    if (securityData.isIncludeTimestamp()) {
      return true;
    }if ((securityData.isSignBody()) || (securityData.getSignedParts().size() != 0) || (securityData.getSignedElements().size() != 0))
    {
      return true;
    }if ((securityData.isEncryptBody()) || (securityData.getEncryptedParts().size() != 0) || (securityData.getEncryptedElements().size() != 0))
    {
      return true;
    }
    return false;
  }

  @Override
  public void decrypt(Document document) throws DSException {
    if (this.outputSecData == null) {
      throw new DSException(4230);
    }
    if (JRLog.isTrace(5)) {
      JRLog.trace(5, "Document before docrypt:" + document);
    }
    // With nothing to check, the document is left untouched and no Header is required.
    if (!hasSecurityParts(this.outputSecData)) {
      return;
    }
    SecurityDataContext dataContext = new SecurityDataContext(document, null, this.outputSecData);

    dataContext.setAuthPwd(this.authPassword);
    dataContext.setAuthUser(this.authUser);
    dataContext.setEncrypto(this.encryptCrypto);
    dataContext.setEncryUser(this.encryptUser);
    // Initiator is false here and true in doSecurity. Unlike doSecurity, no token store is set on
    // this context; the store reaches the handler instead.
    dataContext.setInitiator(false);
    dataContext.setSignpto(this.signCrypto);
    dataContext.setSignPwd(this.signPassword);
    dataContext.setSignUser(this.signUser);
    dataContext.setSignatureValues(this.signatureValues);
    Element headerElement = null;
    Element securityElement = null;
    Element envelope = document.getDocumentElement();
    // Searches all descendants in the envelope's own namespace, and only the first Element found
    // is used as the header.
    NodeList headers = envelope.getElementsByTagNameNS(envelope.getNamespaceURI(), "Header");

    // An envelope with no matching Header fails with 4231 before any Security lookup.
    if ((headers != null) && (headers.getLength() > 0)) {
      for (int j = 0; j < headers.getLength(); j++) {
        Node headerNode = headers.item(j);
        if ((headerNode instanceof Element)) {
          headerElement = (Element)headerNode;
          break;
        }
      }
    }
    else {
      throw new DSException(4231);
    }
    if (headerElement != null)
    {
      // Only the first Security element in the WSS 1.0 secext namespace under the Header is
      // processed.
      NodeList securityNodes = headerElement.getElementsByTagNameNS("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd", "Security");

      for (int j = 0; j < securityNodes.getLength(); j++) {
        Node securityNode = securityNodes.item(j);
        if ((securityNode instanceof Element)) {
          securityElement = (Element)securityNode;
          break;
        }
      }
      if (securityElement == null) {
        throw new DSException(4232);
      }
      WSSecurityEngine securityEngine = new WSSecurityEngine();
      try {
        // The actor attribute is read in the envelope namespace and handed to the engine along
        // with the document.
        String actor = securityElement.getAttributeNS(envelope.getNamespaceURI(), "actor");
        HashMap passwords = new HashMap();
        // Keys are user names, so when roles share a name the later put wins. The encrypt password
        // overrides the sign password, which overrides the auth password.
        passwords.put(this.authUser, this.authPassword);
        passwords.put(this.signUser, this.signPassword);
        passwords.put(this.encryptUser, this.encryptPassword);
        PwdCBHandler callbackHandler = new PwdCBHandler(passwords, this.tokenStore);
        // Runs before processSecurityHeader so the EncryptedData Ids are recorded from the
        // document as received. It also throws when the root is not an Envelope.
        processEnvelope(document);
        // Signatures are checked with signCrypto and decryption uses decryptCrypto. encryptCrypto
        // is not given to the engine.
        Vector results = securityEngine.processSecurityHeader(document, actor, callbackHandler, this.signCrypto, this.decryptCrypto);

        if (results == null) {
          throw new DSException(4233);
        }
        // Validates the engine results against the output policy, using the Body EncryptedData Id
        // recorded by the scan.
        new SecurityBasedResultsValidator().validate(this.bodyEncryptedDataId, results, dataContext);
      }
      catch (Exception e)
      {
        // Every failure inside the try, including the null-results DSException and validator
        // errors, comes out wrapped as 4234.
        throw new DSException(4234, e);
      }
      if (JRLog.isTrace(5))
        JRLog.trace(5, "Document after decrypt:" + document);
    }
    else {
      throw new DSException(4231);
    }
  }

  @Override
  public Document doSecurity(Document document) throws DSException {
    if (this.inputSecData == null) {
      throw new DSException(4230);
    }
    if (JRLog.isTrace(5)) {
      JRLog.trace(5, "Document before doSecurity:" + document);
    }
    WSSecHeader secHeader = new WSSecHeader();
    // The header is inserted before any processor runs, so whichever branch runs below builds on
    // this header.
    secHeader.insertSecurityHeader(document);
    SecurityDataContext dataContext = new SecurityDataContext(document, secHeader, this.inputSecData);

    dataContext.setAuthPwd(this.authPassword);
    dataContext.setAuthUser(this.authUser);
    dataContext.setEncrypto(this.encryptCrypto);
    dataContext.setEncryUser(this.encryptUser);
    dataContext.setInitiator(true);
    dataContext.setSignpto(this.signCrypto);
    dataContext.setSignPwd(this.signPassword);
    dataContext.setSignUser(this.signUser);
    dataContext.setTokenStore(this.tokenStore);
    dataContext.setSignatureValues(this.signatureValues);
    Document securedDocument = document;

    // Bindings are tried in a fixed order: asymmetric, then symmetric, then transport. Only the
    // first one flagged runs, and supporting username tokens are added here only when no binding
    // is set.
    if (this.inputSecData.isAsymmetricBinding())
    {
      new AsymmetricBindingProcessor().build(dataContext);
      // The result is read back from the context because the processor leaves its output there.
      securedDocument = dataContext.getDocument();
    }
    else if (this.inputSecData.isSymmetricBinding()) {
      new SymmetricBindingProcessor().build(dataContext);
      securedDocument = dataContext.getDocument();
    }
    else if (this.inputSecData.isTransportBinding()) {
      new TransportBindingProcessor().build(dataContext);
      securedDocument = dataContext.getDocument();
    }
    else {
      SupportingToken supportingTokens = this.inputSecData.getSupportingTokens();
      // With no binding and no supporting tokens, the input document is returned with only the
      // security header inserted above.
      if ((supportingTokens != null) && (supportingTokens.getTokens() != null) && (supportingTokens.getTokens().size() > 0)) {
        // Tokens of any type other than UsernameToken are skipped.
        for (Iterator it = supportingTokens.getTokens().iterator(); it.hasNext(); ) { Token token = (Token)it.next();
          if ((token instanceof UsernameToken)) {
            UsernameToken usernameToken = (UsernameToken)token;
            WSSecUsernameToken secUsernameToken = new WSSecUsernameToken();
            // A no-password token sends the auth user with a null password and no password type. A
            // hash token gets the digest type, and any other gets the plain-text type; both of
            // those then receive the auth user and password below.
            if (usernameToken.isNoPassword()) {
              secUsernameToken.setUserInfo(this.authUser, null);
              secUsernameToken.setPasswordType(null);
            } else if (usernameToken.isHashPassword()) {
              secUsernameToken.setPasswordType("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordDigest");
            }
            else {
              secUsernameToken.setPasswordType("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordText");
            }
            if (!usernameToken.isNoPassword()) {
              secUsernameToken.setUserInfo(this.authUser, this.authPassword);
            }
            secHeader.insertSecurityHeader(document);
            // Each UsernameToken is built into the same document, and securedDocument ends up as
            // the result of the last one.
            securedDocument = secUsernameToken.build(document, secHeader);
          }
        }
      }
    }

    if (JRLog.isTrace(5)) {
      JRLog.trace(5, "Document after doSecurity:" + securedDocument);
    }
    return securedDocument;
  }

  private void processEnvelope(Document document)
    throws DSException
  {
    Element envelope = document.getDocumentElement();
    // The root's local name must be Envelope, and its namespace is not checked here. That
    // namespace is the one the Body must then match during the scan.
    if ((envelope == null) || (!envelope.getLocalName().equals("Envelope"))) {
      throw new DSException(4235);
    }
    String envelopeNamespace = envelope.getNamespaceURI();
    // Both results are reset before each scan, so Ids from an earlier document never carry over.
    this.bodyEncryptedDataId = null;
    this.encryptedDataRefIds.clear();
    findBodyEncryptedData(envelope, envelopeNamespace);
  }

  // Records the Id of the EncryptedData directly under the SOAP Body; any other EncryptedData Id goes to encryptedDataRefIds.
  private void findBodyEncryptedData(Element parent, String envelopeNamespace) {
    // Depth-first walk over element children only. The children of an EncryptedData are not
    // searched.
    NodeList children = parent.getChildNodes();
    for (int i = 0; i < children.getLength(); i++) {
      Node child = children.item(i);
      if ((child instanceof Element)) {
        Element childElement = (Element)child;
        if ((childElement.getNamespaceURI() != null) && (childElement.getNamespaceURI().equals("http://www.w3.org/2001/04/xmlenc#")) && (childElement.getLocalName().equals("EncryptedData")))
        {
          String dataId;
          // Only a parent that is the Body in the envelope namespace sets bodyEncryptedDataId. An
          // EncryptedData found anywhere else, such as inside a header block, has its Id added to
          // the list.
          if ((parent.getLocalName().equals("Body")) && (parent.getNamespaceURI().equals(envelopeNamespace)))
          {
            dataId = childElement.getAttribute("Id");
            this.bodyEncryptedDataId = dataId;
            // The break ends the scan of this parent's remaining children, so at most one
            // EncryptedData is recorded per parent.
            break;
          }
          this.encryptedDataRefIds.add(childElement.getAttribute("Id"));
          break;
        }
        // Recursion happens only for children that are not EncryptedData, carrying the envelope
        // namespace down for the Body test.
        findBodyEncryptedData((Element)child, envelopeNamespace);
      }
    }
  }
}
