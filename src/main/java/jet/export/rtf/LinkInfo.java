/*
 * An immutable pair of a link string and a boolean flag, read through isLinkReport.
 */
package jet.export.rtf;

class LinkInfo {
	private String link;
	private boolean linkReport;

	public LinkInfo(String link, boolean linkReport) {
		this.link = link;
		this.linkReport = linkReport;
	}

	public boolean isLinkReport() {
		return linkReport;
	}

	public String getLink() {
		return link;
	}

}
