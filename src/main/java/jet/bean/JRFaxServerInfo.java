/*
 * Serializable holder for fax server connection settings and send options. The constructor copies
 * each argument, unchecked, into the public field of the same name, and the fields stay open to
 * change afterwards.
 */
package jet.bean;

import java.io.Serializable;

public class JRFaxServerInfo implements Serializable {
	
	public String host;
	public int port;
	public String userid;
	public String password;
	public String faxnumber;
	public String userName;
	public int timeout;
	public String specPars;
	public int retry;
	
	public JRFaxServerInfo (String host,int port,String userid,String password, 
						String faxnumber,String userName,
						int timeout, int retry,String specPars) {
		this.host = host;
		this.port = port;
		this.userid = userid;
		this.password = password;
		this.faxnumber = faxnumber;
		this.userName = userName;
		this.timeout = timeout;
		this.retry = retry;
		this.specPars = specPars;
	}

}
