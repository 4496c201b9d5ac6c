/*
 * Delegates X509 certificate checks to the platform's default trust manager, which is the first
 * X509TrustManager from a TrustManagerFactory of the default algorithm. If none is found, or the
 * factory throws GeneralSecurityException, both checks throw CertificateException and
 * getAcceptedIssuers returns an empty array, so no chain is accepted.
 */
package jet.net2.www.http;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class FreeX509TrustManager implements X509TrustManager {
	// the platform's default trust manager, used for all checks
	private final X509TrustManager defaultTrustManager;

	public FreeX509TrustManager() {
		X509TrustManager found = null;
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the platform's default trust store.
			factory.init((KeyStore) null);
			TrustManager[] managers = factory.getTrustManagers();
			for (int i = 0; i < managers.length; i++) {
				if (managers[i] instanceof X509TrustManager) {
					found = (X509TrustManager) managers[i];
					break;
				}
			}
		} catch (GeneralSecurityException e) {
		}
		// found stays null when setup failed or no manager was an X509TrustManager, and the
		// methods below test for that.
		defaultTrustManager = found;
	}

	public void checkClientTrusted(java.security.cert.X509Certificate[] x509Certificates, String s)
			throws java.security.cert.CertificateException {
		if (defaultTrustManager == null)
			throw new CertificateException("No default trust manager available");
		defaultTrustManager.checkClientTrusted(x509Certificates, s);
	}

	public void checkServerTrusted(java.security.cert.X509Certificate[] x509Certificates, String s)
			throws java.security.cert.CertificateException {
		if (defaultTrustManager == null)
			throw new CertificateException("No default trust manager available");
		defaultTrustManager.checkServerTrusted(x509Certificates, s);
	}

	public java.security.cert.X509Certificate[] getAcceptedIssuers() {
		if (defaultTrustManager == null)
			return new X509Certificate[0];
		return defaultTrustManager.getAcceptedIssuers();
	}
}
