/*
 * Groups a report's data containers by the query behind their dataset and then, within one query,
 * by the exact set of on-screen filters applied to them. The constructor builds this grouping once
 * from a map of container names to filter lists. getPairsContains then finds, for each query, the
 * groups that include a given filter. Each group is an OsfsDcsPair holding container names, filter
 * instance names and bound mapping names.
 */
package jet.rptengine.util;

import com.mirevo.util.JRLog;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import jet.controls.JetObject;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.osf.OnScreenFilter;
import jet.report.JetRptObject;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUUniverse;

public class OSFWithDcManager {

	/**
	 * Containers share a bucket when their QueryInfo objects are equal under that class's equals
	 * and hashCode.
	 */
	HashMap queryInfoToOsfDcs = new HashMap();// <QueryInfo, List<OsfsDcsPair>>

	public OSFWithDcManager(JetUUniverse jetU, JetRptReport report,
			Hashtable hash) {
		// Each key of hash is a container instance name, and its value is a List of OnScreenFilter
		// objects; containers whose dataset is null are skipped and end up in no group.
		Set temp = hash.keySet();
		for (Iterator iter = temp.iterator(); iter.hasNext();) {
			String dcName = (String) iter.next();
			IDataContainer idc = (IDataContainer) report.nameToObject(dcName);

			DataSet ds = ReportTools.getDataSet((JetObject) idc);
			if (ds == null) {
				continue;
			}

			QueryInfo queryInfo = ds.getQueryInfo();
			List onscreenFilters = (List) hash.get(dcName);

			List osfInstNames = new Vector();
			List bindMappingNames = new Vector();

			for (Iterator iterator = onscreenFilters.iterator(); iterator
					.hasNext();) {
				OnScreenFilter osf = (OnScreenFilter) iterator.next();
				osfInstNames.add(((JetRptObject) osf).getInstName());

				// Each filter is resolved on its own, and its mapping names are appended in filter
				// order, so a name bound by several filters appears once for each of them.
				List singleOsfList = new Vector();
				singleOsfList.add(osf);

				List list = OnScreenFilterTool.getOnScreenFilterBindMappingName(
						jetU, report, singleOsfList, idc);

				for (Iterator it = list.iterator(); it.hasNext();) {
					String mappingName = (String) it.next();
					bindMappingNames.add(mappingName);
				}
			}

			// A container joins the first pair for the same query whose filter names match its
			// own, regardless of order; otherwise it starts a new pair. A joining container's
			// mapping names are not merged in, so a pair keeps the names gathered for the
			// container that created it.
			boolean handled = false;
			List list = (List) queryInfoToOsfDcs.get(queryInfo);
			if (list != null) {
				for (Iterator iter2 = list.iterator(); iter2.hasNext();) {
					OsfsDcsPair pair = (OsfsDcsPair) iter2.next();
					if (pair.hasSameOSFs(osfInstNames)) {
						pair.addDc(dcName);
						handled = true;
						break;
					}
				}
			} else {
				list = new Vector();
				queryInfoToOsfDcs.put(queryInfo, list);
			}

			if (!handled) {
				list.add(new OsfsDcsPair(dcName, osfInstNames, bindMappingNames));
			}
		}
		// Dumps every query and its pairs only when trace level 6 is enabled.
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "[OSFWithDcManager] constructed for "+report.getInstName()+" : \r\n");
			for(Iterator iter = queryInfoToOsfDcs.keySet().iterator(); iter.hasNext();){
				QueryInfo querykey = (QueryInfo) iter.next();
				List list = (List)queryInfoToOsfDcs.get(querykey);
				JRLog.trace(6, "\t querykey: "+querykey);
				for(Iterator iter2 = list.iterator(); iter2.hasNext();){
					OsfsDcsPair pair = (OsfsDcsPair) iter2.next();
					JRLog.trace(6, "\t" + pair.toString());
				}
			}
		}
	}

	/**
	 * Builds a new map from each QueryInfo to the pairs whose filter names include osfInstName;
	 * queries with no such pair are left out, so an unknown name yields an empty map.
	 */
	public HashMap getPairsContains(String osfInstName) {
		HashMap rtn = new HashMap();
		for (Iterator iter = queryInfoToOsfDcs.keySet().iterator(); iter
				.hasNext();) {
			QueryInfo querykey = (QueryInfo) iter.next();
			List oneQueryList = (List) queryInfoToOsfDcs.get(querykey);
			List retList = new Vector();
			for (Iterator i = oneQueryList.iterator(); i.hasNext();) {
				OsfsDcsPair pair = (OsfsDcsPair) i.next();
				if (pair.containsOSF(osfInstName)) {
					retList.add(pair);
				}
			}
			if (retList.size() > 0) {
				rtn.put(querykey, retList);
			}
		}

		return rtn;
	}

	public class OsfsDcsPair {

		private List osfInstNames = new Vector();
		private List dcInstNames = new Vector();
		/** for all OSF */
		private List bindMappingNames = new Vector();

		public String toString() {
			return "OsfDcsPair: DataContainers={" + dcInstNames
					+ "} OnScreenFilters={" + osfInstNames + "} Columns={"
					+ bindMappingNames + "}";
		}

		/**
		 * Copies the given lists element by element, so later changes to the caller's lists do not
		 * reach the pair.
		 */
		public OsfsDcsPair(String dcInstName, List osfInstNames,
				List bindMappingNames) {
			dcInstNames.add(dcInstName);

			for (Iterator iter = osfInstNames.iterator(); iter.hasNext();) {
				String osfName = (String) iter.next();
				this.osfInstNames.add(osfName);
			}

			for (Iterator iterator = bindMappingNames.iterator(); iterator
					.hasNext();) {
				String mappingName = (String) iterator.next();
				this.bindMappingNames.add(mappingName);
			}
		}

		/**
		 * Order does not matter, but repeats are counted: each name in osfs removes one match from
		 * a copy. Stored [a, b] matches [b, a], but against [a, a] the second removal of a fails
		 * and the result is false.
		 */
		public boolean hasSameOSFs(List osfs) {
			if (osfs.size() != this.osfInstNames.size()) {
				return false;
			}

			List copy = new Vector();
			for (Iterator iter = this.osfInstNames.iterator(); iter.hasNext();) {
				String osfName = (String) iter.next();
				copy.add(osfName);
			}

			for (Iterator iter = osfs.iterator(); iter.hasNext();) {
				String name = (String) iter.next();
				if (!copy.remove(name)) {
					return false;
				}
			}

			return copy.size() == 0;
		}

		public boolean containsOSF(String osfName) {
			return this.osfInstNames.contains(osfName);
		}

		/**
		 * These getters return the pair's own lists, so changes made by callers alter the pair.
		 */
		public List getDcInstNames() {
			return dcInstNames;
		}

		public List getOSFInstNames() {
			return this.osfInstNames;
		}

		public List getOSFBindMappingNames() {
			return this.bindMappingNames;
		}

		public void addDc(String dcName) {
			this.dcInstNames.add(dcName);
		}
	}

}
