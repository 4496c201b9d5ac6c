/*
 * Reads a block address table field by field, in the same order the fields were written. Each
 * optional field is read only when the stream's version meets that field's condition. A field that
 * is skipped keeps its default: -1 for exportTimeInfoAdd and fontsEntry, and 0 or null for the
 * rest.
 */
package jet.ie;

import java.io.IOException;

import jet.ie.io.PJFDataInput;

/**
 * A wrapper class for RSTBlockAddressTable.
 * 
 */
public class RSTBlockAddressTableReader extends RSTBlockAddressTable {

	protected RSTBlockAddressTableReader() {
		super();
	}

	/**
	 * Loads the block address table from the given data input stream.<br>-
	 * 
	 * @param dis
	 *            PJFDataInput
	 * @throws IOException
	 */
	protected void read(PJFDataInput dis) throws IOException {
		this.declEntry = dis.readLong();
		this.tmplEntry = dis.readLong();
		this.dataDeclEntry = dis.readLong();

		this.pagesetEntry = dis.readLong();
		this.datasetEntry = dis.readLong();
		
		if ( dis.getVersion() >= 262176)
			this.changByFLMImgEntry = dis.readLong();

		this.subReportCount = dis.readInt();
		// A count of zero or less leaves the array null.
		if (subReportCount > 0) {			
			this.subReportsEntry = new long[subReportCount];
			for (int i = 0; i < subReportCount; i++)
				subReportsEntry[i] = dis.readLong();
		}
		int dv = dis.getVersion();
		// One exact version or any version from a threshold up; all other versions skip this
		// field.
		if (dv == 262675 || dv >= 262688){
			this.exportTimeInfoAdd = dis.readLong();
		}
		if (dis.getVersion() >= 131072)
			this.fontsEntry = dis.readLong();
		
		if (dis.getVersion() >= 131073) {
			this.linkReportCount = dis.readInt();
			if (linkReportCount > 0) {			
				this.linkReportsEntry = new long[linkReportCount];
				for (int i = 0; i < linkReportCount; i++)
					linkReportsEntry[i] = dis.readLong();
			}
		}
		//目录地址之后 报表地址之前
		if (dis.getVersion() >= 262160 && linkReportCount > 0){
			this.linkCommNLSEntry = new long[linkReportCount];
			for (int i = 0; i < linkReportCount; i++)
				linkCommNLSEntry[i] = dis.readLong();
		}
		
		if (dis.getVersion() >= 131084) {
			this.linkAncestorCount = dis.readInt();
			if (linkAncestorCount > 0) {			
				this.linkAncestorsEntry = new long[linkAncestorCount];
				for (int i = 0; i < linkAncestorCount; i++)
					linkAncestorsEntry[i] = dis.readLong();
			}

			this.linkTargetCount = dis.readInt();
			this.linkTargetsEntry = dis.readLong();
		}
		
		if (dis.getVersion() >= 262912)
			this.idx2rptPathEntry = dis.readLong();
		//jNls装载子国际化
		if(dis.getVersion() >= 264448 || dis.getVersion() == 264192){
			this.subIdx2catNlsPathEntry = dis.readLong();
			this.catalogNlsPrefixTabEntry = dis.readLong();
			this.OSF_CatalogNlsPrefixTabEntry =dis.readLong();
		}
		if(dis.getVersion() >= 264448){
			this.iNLSMapsEntry = dis.readLong();
		}
	}
	
}
