/*
 * Reads WS-Policy through JetUWebServiceConnection from WSDL 1.1 and WSDL 2.0 documents, and
 * through the standalone parser. One case serves a WSDL 1.1 document from a local HttpServer and
 * looks up the endpoint's effective policy, which comes from a reference on the binding. Another
 * writes a WSDL 2.0 document to a temp file and asks for the policy of a single fault. The last
 * parses a policy that uses default namespaces instead of prefixes. Each case walks Policy, then
 * ExactlyOne, then All to count alternatives or assertions.
 */
package com.mirevo.webservice.policy.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.mirevo.webservice.policy.Policy;
import com.mirevo.webservice.policy.PolicyComponent;
import com.mirevo.webservice.policy.PolicyMap;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.xml.namespace.QName;

import jet.universe.JetUWebServiceConnection;

import org.junit.Test;

/**
 * A web-service connection reads a WSDL 1.1 document from a server and keeps the WS-Policy
 * attached to its binding, for the SOAP calls of the queries.
 */
public class WSDLPolicyReadTest {

	/**
	 * The policy is declared once at the top with wsu:Id UT and attached to the binding only
	 * through the fragment reference #UT. The port uses that binding, so the PeopleService and
	 * PeoplePort endpoint inherits the policy. Its ExactlyOne holds two All elements, one per
	 * token type.
	 */
	private static final String WSDL = "<?xml version='1.0'?>"
		+ "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/' xmlns:soap='http://schemas.xmlsoap.org/wsdl/soap/'"
		+ " xmlns:wsp='http://www.w3.org/ns/ws-policy' xmlns:sp='http://docs.oasis-open.org/ws-sx/ws-securitypolicy/200702'"
		+ " xmlns:wsu='http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd'"
		+ " xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:tns='urn:t' targetNamespace='urn:t'>"
		+ "<wsp:Policy wsu:Id='UT'><wsp:ExactlyOne><wsp:All><sp:UsernameToken/></wsp:All>"
		+ "<wsp:All><sp:X509Token/></wsp:All></wsp:ExactlyOne></wsp:Policy>"
		+ "<message name='In'><part name='id' type='xsd:string'/></message>"
		+ "<message name='Out'><part name='name' type='xsd:string'/></message>"
		+ "<portType name='People'><operation name='find'><input message='tns:In'/><output message='tns:Out'/></operation></portType>"
		+ "<binding name='PeopleSoap' type='tns:People'><wsp:PolicyReference URI='#UT'/>"
		+ "<soap:binding style='rpc' transport='http://schemas.xmlsoap.org/soap/http'/>"
		+ "<operation name='find'><soap:operation soapAction='find'/>"
		+ "<input><soap:body use='literal' namespace='urn:t'/></input><output><soap:body use='literal' namespace='urn:t'/></output></operation></binding>"
		+ "<service name='PeopleService'><port name='PeoplePort' binding='tns:PeopleSoap'>"
		+ "<soap:address location='http://localhost/people'/></port></service></definitions>";

	@Test
	public void bindingPolicyOfAServedWsdlIsKept() throws Exception {
		// Port 0 lets the system pick a free port, which is read back from getAddress to build the
		// URL; backlog 0 takes the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/people", new HttpHandler() {
			// Every request under /people, the ?wsdl query included, gets the same WSDL bytes with
			// a declared length that matches the body. Closing the stream finishes the exchange.
			public void handle(HttpExchange ex) throws java.io.IOException {
				byte[] body = WSDL.getBytes("UTF-8");
				ex.getResponseHeaders().add("Content-Type", "text/xml");
				ex.sendResponseHeaders(200, body.length);
				OutputStream out = ex.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		// Stopping the server in finally frees the port even when an assertion fails.
		try {
			String url = "http://localhost:" + server.getAddress().getPort() + "/people?wsdl";
			JetUWebServiceConnection conn = new JetUWebServiceConnection(url, 0, null, null, 10);
			assertEquals("11", conn.getWsdlVersion());
			assertNotNull(conn.getDefinition());
			PolicyMap map = conn.getJetUPolicyMap().getPolicyMap();
			QName svc = new QName("urn:t", "PeopleService");
			// The lookup uses an endpoint key of service and port, and finds the policy even
			// though the reference sits on the binding, not on the port.
			PolicyComponent policy = map.getEndpointEffectivePolicy(
					PolicyMap.createWsdlEndpointScopeKey(svc, new QName("urn:t", "PeoplePort")));
			assertNotNull(policy);
			// the two alternatives of the referenced policy
			assertEquals(2, ((PolicyComponent) policy.getSubComponents().iterator().next()).getSubComponents().size());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void eachFaultOfAWsdl20BindingKeepsItsOwnPolicyUris() throws Exception {
		// Both faults are declared on the interface and bound with their own PolicyURIs, P1 and
		// P2. The operation's binding lists only an outfault for F1, so F1's policy must come back
		// without anything from F2.
		String wsdl = "<?xml version='1.0'?>"
			+ "<description xmlns='http://www.w3.org/ns/wsdl' xmlns:tns='urn:t' targetNamespace='urn:t'"
			+ " xmlns:wsp='http://www.w3.org/ns/ws-policy' xmlns:sp='urn:sp'"
			+ " xmlns:wsu='http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd'>"
			+ "<wsp:Policy wsu:Id='P1'><sp:One/></wsp:Policy><wsp:Policy wsu:Id='P2'><sp:Two/></wsp:Policy>"
			+ "<interface name='I'><fault name='F1'/><fault name='F2'/>"
			+ "<operation name='op' pattern='http://www.w3.org/ns/wsdl/in-out'>"
			+ "<input messageLabel='In' element='#any'/><output messageLabel='Out' element='#any'/>"
			+ "<outfault ref='tns:F1' messageLabel='Out'/><outfault ref='tns:F2' messageLabel='Out'/></operation></interface>"
			+ "<binding name='B' interface='tns:I' type='http://www.w3.org/ns/wsdl/soap'>"
			+ "<fault ref='tns:F1' wsp:PolicyURIs='#P1'/><fault ref='tns:F2' wsp:PolicyURIs='#P2'/>"
			+ "<operation ref='tns:op'><outfault ref='tns:F1' messageLabel='Out'/></operation></binding>"
			+ "<service name='S' interface='tns:I'><endpoint name='E' binding='tns:B' address='http://localhost/x'/></service></description>";
		File file = File.createTempFile("policy", ".wsdl");
		file.deleteOnExit();
		OutputStream out = new FileOutputStream(file);
		out.write(wsdl.getBytes("UTF-8"));
		out.close();
		// A file: URI lets the same connection read the document from disk without a server.
		JetUWebServiceConnection conn = new JetUWebServiceConnection(file.toURI().toString(), 0, null, null, 10);
		PolicyMap map = conn.getJetUPolicyMap().getPolicyMap();
		// The fault-message key is made of service, endpoint, operation and fault, matching the
		// four names in the 2.0 document.
		Policy policy = map.getFaultMessageEffectivePolicy(PolicyMap.createWsdlFaultMessageScopeKey(
				new QName("urn:t", "S"), new QName("urn:t", "E"), new QName("urn:t", "op"), new QName("urn:t", "F1")));
		// only the policy of fault F1, one alternative with its one assertion
		assertEquals("P1", policy.getId());
		// A count of 1 in the All also shows that sp:Two from P2 was not merged in.
		PolicyComponent all = (PolicyComponent) ((PolicyComponent) policy.getSubComponents().iterator().next()).getSubComponents().iterator().next();
		assertEquals(1, all.getSubComponents().size());
	}

	@Test
	public void policyInTheDefaultNamespaceIsParsed() throws Exception {
		// The policy elements take the policy namespace as their default, and UsernameToken
		// redeclares the default as the security-policy namespace, so no prefix is used anywhere.
		String xml = "<Policy xmlns='http://www.w3.org/ns/ws-policy'><ExactlyOne><All>"
			+ "<UsernameToken xmlns='http://docs.oasis-open.org/ws-sx/ws-securitypolicy/200702'/></All></ExactlyOne></Policy>";
		Policy policy = Element2PolicyComponent.parsePolicy(new ByteArrayInputStream(xml.getBytes("UTF-8")), null);
		PolicyComponent all = (PolicyComponent) ((PolicyComponent) policy.getSubComponents().iterator().next()).getSubComponents().iterator().next();
		// A count of 1 shows the child in the default namespace was read as an assertion inside
		// the All.
		assertEquals(1, all.getSubComponents().size());
	}
}
