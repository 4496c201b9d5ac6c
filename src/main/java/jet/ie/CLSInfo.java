/*
 * Holds a doCls flag, a denyAll flag and a deniedFld array with plain getters and setters; the
 * default constructor sets both flags false and the array null, and the array is kept as passed,
 * not copied.
 */
package jet.ie;

public class CLSInfo {
	private boolean doCls;

	private boolean denyAll;

	private String[] deniedFld;

	public CLSInfo() {
		doCls = false;
		denyAll = false;
		deniedFld = null;
	}

	public CLSInfo(boolean doCls, boolean denyAll, String[] deniedFld) {
		this.doCls = doCls;
		this.denyAll = denyAll;
		this.deniedFld = deniedFld;
	}

	public String[] getDeniedFld() {
		return deniedFld;
	}

	public void setDeniedFld(String[] deniedFld) {
		this.deniedFld = deniedFld;
	}

	public boolean isDenyAll() {
		return denyAll;
	}

	public void setDenyAll(boolean denyAll) {
		this.denyAll = denyAll;
	}

	public boolean isDoCls() {
		return doCls;
	}

	public void setDoCls(boolean doCls) {
		this.doCls = doCls;
	}
	
	
}
