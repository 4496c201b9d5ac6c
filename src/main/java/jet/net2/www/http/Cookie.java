package jet.net2.www.http;

import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * One cookie built from a Set-Cookie header value: the first name=value pair sets name and value,
 * the attributes after it go into avpairs.
 */
public class Cookie {

	private URL url;
	String name;
	String value;// the name and value of a cookie
	String domain; // domian
	String path; // path
	int[] ports;// List of port
	long expiration = -1;// Expire time(millis)
	int version = -1; // Version, -1 is not set
	Hashtable avpairs = new Hashtable(); // other attributes, keyed by lowercased name
	String cookie;

	/**
	 * domain is only a fallback for a missing Domain attribute; path always ends up as the Path
	 * attribute or "/".
	 */
	public Cookie(String cookie, String domain, String path) {
		this.cookie = cookie;
		this.domain = domain;
		this.path = path;

		addElement();
		String s = getAttr("Domain");
		if (s != null)
			this.domain = s;
		s = getAttr("Path");
		this.path = s != null ? s : "/";

		s = getAttr("Port");
		if (s != null) {
			StringTokenizer t = new StringTokenizer(s, ",");
			int n = t.countTokens();
			ports = new int[n];
			int i = 0;
			for (int j = 0; j < n; j++) {
				try {
					int port = Integer.parseInt(t.nextToken());
					ports[i++] = port;
				} catch (Throwable ex) {
				}
			}
			// Unparsable port tokens are dropped and the array trimmed, e.g. "80,x,443" gives {80,
			// 443}.
			if (i < n) {
				int[] nports = new int[i];
				System.arraycopy(ports, 0, nports, 0, i);
				ports = nports;
			}
		}

		s = getAttr("Max-Age");
		if (s != null) {
			try {
				// Max-Age is in seconds. Zero puts expiration one second in the past so the cookie
				// counts as expired at once; a negative value also lands in the past.
				long sec = 1000L * Integer.parseInt(s);
				long current = System.currentTimeMillis();
				if (sec == 0)
					// 立即过期的cookie在效果上
					expiration = current - 1000;
				else
					expiration = current + sec;
			} catch (Throwable ex) {
			}
		}

		s = getAttr("Version");
		// A missing or non-numeric Version leaves -1.
		try {
			version = Integer.parseInt(s);
		} catch (Throwable e) {
		}
	}

	public boolean isExpiration() {
		// -1 means no Max-Age was given, so the cookie never expires.
		if (expiration == -1)
			return false;
		else
			return expiration < System.currentTimeMillis();
	}

	// Adding cookie properties
	private void parseAttribute(String attr) {
		// Splits at the first '='. A pair without one gets an empty value, and a pair with an
		// empty name is ignored.
		int len = attr.length();

		int i = 0;
		for (; i < len; i++)
			if (attr.charAt(i) == '=')
				break;
		String name = attr.substring(0, i).trim();

		// Jump over blank
		if (name.length() == 0)
			return;
		String value = i < len ? attr.substring(i + 1, len) : "";
		value = value.trim();
		// Strip surrounding quotes
		int vlen = value.length();
		if (vlen > 0 && value.charAt(0) == '"' && value.charAt(vlen - 1) == '"')
			value = value.substring(1, vlen - 1);
		// Only the first pair keeps its name's case; the rest are stored lowercased, which getAttr
		// relies on.
		if (this.name == null) {
			this.name = name;
			this.value = value;
		} else {
			avpairs.put(name.toLowerCase(), value);
		}

	}

	// obtain attribute according to attribute name
	public String getAttr(String name) {
		return (String) avpairs.get(name.toLowerCase());
	}

	private void addElement() {
		int size = cookie.length();
		Vector result = new Vector();
		// block handling using both ; and double quotes
		int i = 0;
		int j = 0;
		// Semicolons inside double quotes do not split. An unclosed quote ends the scan, so the
		// rest is kept as the last segment.
		scan: for (; j < size; j++) {
			switch (cookie.charAt(j)) {
			case ';':
				parseAttribute(cookie.substring(i, j));
				i = j + 1;
				break;
			case '"':
				j++;
				while (j < size && cookie.charAt(j) != '"') {
					j++;
				}
				if (j == size) {
					break scan;
				}
				break;
			}
		}
		// A trailing segment of one character or less is skipped.
		if ((j - i) > 1)
			parseAttribute(cookie.substring(i, j));
	}

	public String getCookie() {
		StringBuffer buf = new StringBuffer();
		buf.append(name).append('=').append(value);
		// $Domain, $Path and $Port go back only with a versioned cookie, which follows $Version
		if (version == -1)
			return buf.toString();
		String s = getAttr("Domain");
		if (s != null)
			buf.append(";$Domain=").append(s);
		s = getAttr("Path");
		if (s != null)
			buf.append(";$Path=").append(s);

		s = getAttr("Port");
		// ports is set only when a Port attribute exists, so s is non-null here.
		if (ports != null)
			buf.append(";$Port=\"").append(s).append("\"");
		return buf.toString();
	}

	/**
	 * 判断两个Cookie对象是否相等
	 */
	public boolean equals(Object c) {
		// Compares the same fields as getKey: name and domain ignoring case, path exactly.
		if (!(c instanceof Cookie))
			return false;
		Cookie ck = (Cookie) c;
		if (!name.equalsIgnoreCase(ck.name))
			return false;
		if (!domain.equalsIgnoreCase(ck.domain))
			return false;
		if (!path.equals(ck.path))
			return false;

		return true;
	}

	/**
	 * 以 名称!!!domain!!!path 作为Key
	 * */
	public String getKey() {
		return name.toLowerCase() + "!!!" + domain.toLowerCase() + "!!!" + path;
	}

	// Whether this cookie should be sent with a request to host, port and path
	public boolean accept(String host, int port, String path) {
		// Expire
		if (isExpiration())
			return false;
		if (!isDomainMatch(host, domain)) // domain are same
			return false;
		if (ports != null) { // Compare url ports
			int n = ports.length;
			int i = 0;
			for (i = 0; i < n; i++)
				if (port == ports[i])
					break;
			if (i == n)
				return false;
		}
		if (!path.startsWith(this.path)) // Compare if it is subdirectory
			// of url
			return false;
		return true;
	}

	/**
	 * Check whether a received cookie may be kept for the URL it came from.
	 * 
	 * @param host
	 *            host of URL
	 * @param port
	 *            port of URL
	 * @param path
	 *            path of URL
	 */
	private boolean append(String host, int port, String path) {
		if (!isPathMatch(path, this.path))
			return false;
		if (this.ports != null) {
			int i = 0;
			for (i = 0; i < this.ports.length; i++)
				if (port == this.ports[i])
					break;
			if (i == this.ports.length)
				return false;
		}
		String domain = getAttr("Domain");
		if (domain != null) {
			// A Domain with no period after its first character is refused unless it is exactly
			// .local, e.g. ".com" is refused.
			if (domain.indexOf('.', 1) < 0) {
				if (!domain.equals(".local"))
					return false;
			}
			if (!isDomainMatch(host, domain))
				return false;
			// If the string of host is matched, omit the foreground host of
			// Domain
			if (!isNumericIP(host) && host.length() > domain.length()
					&& host.substring(0, host.length() - domain.length()).indexOf('.') >= 0)
				return false;
		}
		return true;
	}

	/**
	 * From Response Header(Set-Cookie) analytic cookie
	 * 
	 * @param setCookie
	 *            Contents of Set-Cookie
	 * @param host
	 *            Host name of URL
	 * @param port
	 *            Prot of URL
	 * @param path
	 *            Path of URL
	 * */
	// one header value is one cookie: its name=value pair, then its attributes
	public static Vector parseCookieHeader(String setCookie, String host, int port, String path) {
		Vector result = new Vector();
		Cookie cookie = new Cookie(setCookie, host, path);
		if (cookie.name != null && cookie.append(host, port, path)) {
			result.addElement(cookie);
		}
		return result;
	}

	/**
	 * If it is Numeric IP, then return its value
	 */
	public static int[] parseNumericIP(String host) {
		try {
			int[] ip = new int[4];
			for (int i = 0; i < 4; i++) {
				int n = host.length();
				int j = host.indexOf('.');
				if (j < 0)
					j = n;
				ip[i] = Integer.parseInt(host.substring(0, j));
				if (ip[i] < 0 || ip[i] > 255)
					return null;
				if (j < n)
					host = host.substring(j + 1);
				else
					host = "";
			}
			if (host.length() > 0)
				return null;
			return ip;
		} catch (Throwable e) {
			return null;
		}
	}

	public static boolean isNumericIP(String host) {
		return parseNumericIP(host) != null;
	}

	/**
	 * Judge if the host is matched with the area
	 * 
	 * @param host
	 *            host name or numeric IP
	 * @param domain
	 *            domain or numeric IP
	 * */

	public static boolean isDomainMatch(String host, String domain) {
		// Compare if two IPs is matched
		int[] ip1 = parseNumericIP(host);
		int[] ip2 = parseNumericIP(domain);
		// If either side is numeric, both must be, with all four parts equal.
		if (ip1 != null || ip2 != null) {
			if (ip1 != null && ip2 != null) {
				for (int i = 0; i < ip1.length; i++) {
					if (ip1[i] != ip2[i])
						return false;
				}
				return true;
			}
			return false;
		}

		// Compare both character strings
		host = host.toLowerCase();
		domain = domain.toLowerCase();

		if (host.equals(domain))
			return true;
		// The host is within domain minus the foreground character string
		if (host.endsWith(domain) && domain.charAt(0) == '.')
			return true;
		// host 是本地机名
		if (host.indexOf('.') < 0 && domain.equals(".local"))
			return true;
		return false;
	}

	/**
	 * Judge the path is matched with the path of URL ,If returning true,then
	 * path is child directory of path of URL ,Or else, it is not.
	 * 
	 */

	public static boolean isPathMatch(String path, String cookieURLpath) {
		return path.startsWith(cookieURLpath);
	}

	/**
	 * Extension domain of a host: a numeric IP or a name without a period is
	 * returned as is. Otherwise the part from the first period is returned if
	 * it still contains another period, or if the host is .local; else the
	 * host itself.
	 * @param host
	 * @return
	 */
	
	public static String getReach(String host) {
		// IP地址
		if (isNumericIP(host))
			return host;

		// For example, a.b.com gives .b.com, but b.com gives b.com.
		int i = host.indexOf('.');
		if (i < 0) {// 本地机器
			return host;
		}

		String reaching = host.substring(i);
		// 如果有两个以上的.
		if (reaching.indexOf('.', 1) > 0) {
			return reaching;
		}

		if (host.equalsIgnoreCase(".local"))
			return reaching;
		return host;
	}

}
