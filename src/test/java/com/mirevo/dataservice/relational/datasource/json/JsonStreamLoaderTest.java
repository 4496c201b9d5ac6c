/*
 * Starts local HTTP servers on free ports to check how JsonStreamLoader.load handles Basic
 * credentials. Credentials must not reach the server that a redirect points to, and two loads
 * running at once with different credentials must each send their own. Each handler either records
 * the Authorization header it receives or echoes it back decoded.
 */
package com.mirevo.dataservice.relational.datasource.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jet.dataengine.api.DSException;

import org.junit.Test;

public class JsonStreamLoaderTest {

	@Test
	public void credentialsAreNotSentToTheServerARedirectLeadsTo() throws Exception {
		// A one-element array lets the handler lambda, which runs on a server thread, hand back
		// the header it saw.
		final String[] authorization = new String[1];
		// Port 0 lets the system pick a free port, which is read back with getAddress before the
		// URLs are built.
		HttpServer other = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		other.createContext("/", ex -> {
			authorization[0] = ex.getRequestHeaders().getFirst("Authorization");
			ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"other\"");
			// The 401 with a Basic challenge gives the loader a chance to answer with credentials,
			// and the recorded header would then show them.
			ex.sendResponseHeaders(401, -1);
			ex.close();
		});
		other.start();
		final String location = "http://localhost:" + other.getAddress().getPort() + "/data";
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", ex -> {
			ex.getResponseHeaders().add("Location", location);
			ex.sendResponseHeaders(302, -1);
			ex.close();
		});
		server.start();
		try {
			JsonStreamLoader.load("http://localhost:" + server.getAddress().getPort() + "/a.json", "user", "secret", "application/json").close();
		} catch (DSException e) {
			// the other server refuses the request without credentials
		} finally {
			server.stop(0);
			other.stop(0);
		}
		// Null means the redirect target never received an Authorization header, neither on the
		// first request nor on a retry.
		assertNull(authorization[0]);
	}

	@Test
	public void aLoadKeepsItsCredentialsWhileAnotherLoadRuns() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		ExecutorService threads = Executors.newCachedThreadPool();
		// A cached pool lets the nested load be served on another thread while the first request's
		// handler is still blocked inside it.
		server.setExecutor(threads);
		final String base = "http://localhost:" + server.getAddress().getPort();
		server.createContext("/", ex -> {
			String auth = ex.getRequestHeaders().getFirst("Authorization");
			// A request without credentials is answered with 401; the client's retry carries the
			// Authorization header, which the else branch decodes.
			if (auth == null) {
				// while ann's first request waits for credentials, bob loads from the same server
				if (ex.getRequestURI().getPath().equals("/ann"))
					try {
						JsonStreamLoader.load(base + "/bob", "bob", "b", null).close();
					} catch (DSException e) {
						throw new IOException(e);
					}
				ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"r\"");
				ex.sendResponseHeaders(401, -1);
			} else {
				// substring(6) drops the "Basic " prefix, and the decoded user:password bytes
				// become the body, so each load reads back whose credentials were sent.
				byte[] user = Base64.getDecoder().decode(auth.substring(6));
				ex.sendResponseHeaders(200, user.length);
				ex.getResponseBody().write(user);
			}
			ex.close();
		});
		server.start();
		try {
			assertEquals("ann:a", new String(JsonStreamLoader.load(base + "/ann", "ann", "a", null).readAllBytes()));
		} finally {
			server.stop(0);
			threads.shutdown();
		}
	}
}
