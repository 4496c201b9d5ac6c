/*
 * Describes the part of a data set that a subreport needs: the data set's source, query, business
 * view name and resource type. It also holds the sorted, upper-cased column names that sublinks
 * map into that data set. The constructor finds the data set in the report's report set and scans
 * the subreport's sublink containers. Equality and hashing use only the data set name and the
 * mapping names, so two subreports linking the same columns of one data set compare equal.
 */
package jet.rptservice.engine.infocenter;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

import jet.report.JetRptObject;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.util.ScheduleTools;

public class PartialData {
	private String			dataSourceName;
	private String			queryName;
	//bv name
	private String			bvName;
	private int				dataResourceType	= 0;
	private String			dataSetName;

	private Vector			mappingNames		= new Vector();

	public PartialData (String dsName, JetRptReport report, JetRptSubReport subReport) {
		init ((dsName), report, subReport);
	}

	private void init (String dataSetName, JetRptReport report, JetRptSubReport subReport) {
		// Every later field is read from this data set.
		DataSet dateSet = ScheduleTools.getRawQueryDataSet (dataSetName, report.getReportset ());
		setNames (dateSet.getDataSourceName (), dateSet.getQueryName (), dataSetName);
		bvName = dateSet.getBlName ();
		dataResourceType = dateSet.getDataResourceType ();
		collectMappingNames (subReport, dataSetName, report);
	}

	private void collectMappingNames (JetRptSubReport subReport, String dsName, JetRptReport report) {
		List scs = subReport.getSubLinkContainers ();

		Vector names = new Vector ();
		for (int i = 0; scs != null && i < scs.size (); i++) {
			JetRptSubLinkContainer sc = (JetRptSubLinkContainer) scs.get (i);
			// Each container lists target component instance names; a container with none is
			// skipped.
			Vector v = sc.targetCompInst.get ();

			if (v == null || v.isEmpty ()) {
				continue;
			}

			for (int j = 0; j < v.size (); j++) {
				DataSet ds = ReportTools.getDataSet ((JetRptObject) report.nameToObject ((String) v.elementAt (j)));
				// Only a container whose target component reads the data set being described adds
				// its sublink column names.
				if (ds != null && ds.getName ().equals (dsName)) {
					List subLinks = sc.getSubLinks ();
					if (subLinks != null && !subLinks.isEmpty ()) {
						for (int k = 0; k < subLinks.size (); k++) {
							String name = ((JetRptSubLink) subLinks.get (k)).sNSubColumn;
							// Names are upper-cased before the duplicate check, so "Id" and "ID"
							// collapse to one entry.
							if (!names.contains (name.toUpperCase ())) {
								names.addElement (name.toUpperCase ());
							}
						}
					}
				}
			}
		}

		// finally, sort the names
		Collections.sort (names);
		// Sorting makes the list order independent of container order. This matters because equals
		// and hashCode compare the list element by element; for example, {"B","A"} becomes
		// {"A","B"}.
		for (int i = 0; i < names.size (); i++) {
			mappingNames.addElement (names.elementAt (i));
		}
	}

	private void setNames (String dsName, String queryName, String dataSetName) {
		this.dataSourceName = dsName;
		this.queryName = queryName;
		this.dataSetName = dataSetName;
	}

	String getDataSourceName () {
		return dataSourceName;
	}

	String getQueryName () {
		return queryName;
	}

	String getBVName () {
		return bvName;
	}

	int getDataResourceType () {
		return dataResourceType;
	}

	String getDataSetName () {
		return dataSetName;
	}

	List getMappingNames () {
		return mappingNames;
	}

	public boolean equals (Object obj) {
		if (obj == this)
			return true;

		if (! (obj instanceof PartialData)) {
			return false;
		}

		PartialData other = (PartialData) obj;

		if (Tools.equals (this.dataSetName, other.getDataSetName ()) == false) {
			return false;
		}

		// Vector equality depends on order, which is why the names are sorted when they are
		// collected.
		if (this.mappingNames.equals (other.getMappingNames ()) == false) {
			return false;
		}
		return true;
	}

	public int hashCode () {
		return ( (dataSetName == null) ? 0 : dataSetName.hashCode ()) ^
				( (mappingNames == null) ? 0 : mappingNames.hashCode ());
	}

	public String toString () {
		StringBuffer sb = new StringBuffer ();
		sb.append ("dataSetName: " + dataSetName + "\n");
		sb.append ("dataSourceName: " + dataSourceName + " \n");
		sb.append ("queryName: " + queryName + "\n");
		sb.append ("dataResourceType: " + dataResourceType + "\n");
		sb.append ("bvName: " + bvName + "\n");
		sb.append ("mappingNames: " + mappingNames);
		return sb.toString ();
	}

}
