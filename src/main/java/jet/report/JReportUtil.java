/*
 * Collects the files a report or report set depends on, and rewrites data set, column and data
 * source names inside loaded reports. Collection walks each report tree with TreeIterater and
 * fills one Vector array indexed by the IRT_ constants; the public entry points create the array
 * empty and the private collectors share and fill it, creating most slots on first use. Renaming
 * walks the same trees, first sorting name-bearing properties into lists by kind, then rewriting
 * them from old-to-new tables and marking conditional formatting for a forced recompile. Further
 * helpers list the catalog and bundle files of a folder, build an image-name table from linked
 * images and embed the loaded images back. main copies everything collected for a report into a
 * destination folder.
 */
package jet.report;

import chart.ChartDefinition;

import com.mirevo.resstore.MemoryStore;
import com.mirevo.util.JRLog;
import com.mirevo.web.beans.LinkDef;
import com.mirevo.web.util.json.JSONException;

import java.awt.Font;
import java.awt.Image;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import jet.Env;
import jet.ReportEnv;
import jet.controls.JetBLColumnable;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetColumnVector;
import jet.controls.JetFont;
import jet.controls.JetImgProperty;
import jet.controls.JetImgVector;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetVector;
import jet.datastream.JetChartPropertyValues;
import jet.exception.InvalidParameterException;
import jet.ireport.IDataContainer;
import jet.jetc.LoaderNoCache;
import jet.jetc.ReadFailureException;
import jet.log.JRLogger;
import jet.report.bursting.JetRptBurstingSchema;
import jet.report.chart.JetChartDefinition;
import jet.report.geomap.JetRptGeoMap;
import jet.report.gmap.JetRptGMap;
import jet.report.link.OldLinkFuncUtil;
import jet.report.link.URLPattern;
import jet.report.mode.actions.cusAct.JetRptCusCustomizeCtrlAction;
import jet.report.ole.JetRptOLEObject;
import jet.report.paragraph.build.JetRptParaTextSegment;
import jet.reportset.DataSet;
import jet.reportset.JetRptQueryDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUUniverse;
import jet.universe.exception.UniverseFileException;
import jet.util.FileUtil;
import jet.util.FontSets;
import jet.util.NLSResourceBundle;
import jet.util.TreeIterater;
import jet.util.WildcardMatcher;
import jet.util.image.ImageProvider;
import jet.util.image.ImageProviderFactory;
import jet.util.image.ImageResource;

/**
 * <p>
 * <code>JReportUtil</code> is a utility class which collects the names of the resources
 * a report depends on (subreports, images, fonts, style groups, property files, etc.),
 * and replaces resource and data source names in reports.
 * </p>
 * <B>NOTE :</B> When the environment is used, the font, style and GIS paths are taken
 * from <code>Env</code> and <code>ReportEnv</code>, so set them before calling these methods.
 * <p>
 * The collecting methods return an array of vectors indexed by the resource types
 * {@link #IRT_SUBREPORT} to {@link #IRT_CONTRLLIB}; an entry is null when no resource of
 * that type was looked for.
 * </p>
 */
public class JReportUtil {
    
/**
 * Each IRT_ constant below takes the counter's next value during class initialization, in
 * declaration order, so IRT_SUBREPORT is 0 and IRT_CONTRLLIB is 9; inserting a constant between
 * them shifts every later index and the array length.
 */
private static int resourceTypeCounter = 0;
	
	/**
	 * Index of subreport resources: subreports, chart hyperlinks and
	 * links of type 0 and 2.
	 */
	public static final int IRT_SUBREPORT = resourceTypeCounter++;
	/**
	 * Index of image resources: non-embedded pictures, image properties and
	 * OLE object archives.
	 */
	public static final int IRT_IMAGE = resourceTypeCounter++;
	/**
	 * Index of font files, resolved from font faces starting with "*".
	 */
	public static final int IRT_FONT = resourceTypeCounter++;
	/**
	 * Index of style group and CSS files.
	 */
	public static final int IRT_STYLEGROUP = resourceTypeCounter++;
	/**
	 * Index of national language property files of the report.
	 */
	public static final int IRT_NLSPROP = resourceTypeCounter++;
	/**
	 * Index of xsd files.
	 */
	public static final int IRT_XSDRES = resourceTypeCounter++;
	/**
	 * Index of detail reports.
	 */
	public static final int IRT_DETAILREPORT = resourceTypeCounter++;
	/**
	 * Index of geographic data files used by maps.
	 */
	public static final int IRT_GMAPGEO = resourceTypeCounter++;
	/**
	 * Index of data mapping property files of DB, parameter and system fields,
	 * charts and chart legends.
	 */
	public static final int IRT_DATAMAPPING = resourceTypeCounter++;
	
	/**
	 * Index of libraries referenced by custom controls.
	 */
	public static final int IRT_CONTRLLIB = resourceTypeCounter++;
	
	/**
	 * Length of every resource array built here; read after the last increment, so it equals the
	 * number of IRT_ constants, 10.
	 */
	public static final int NUMOFIRT = resourceTypeCounter;
	
	/**
	 * Index of the national language flag in the array returned by getReportLogicProperties.
	 */
	public static final int IRP_BOOL_NLSSUPPORT = 0;
	/**
	 * Index of the flag that is true for .wls files and for report sets with a used data set of
	 * resource type 1 or 2.
	 */
	public static final int IRP_BOOL_LIVEREPORT = 1;
	
	/**
	 * Replaces the query/business view names, column names and other resource names
	 * used in the report by the changed names. Nothing is done when both tables are
	 * null or empty.
	 * 
	 * @param root the report to change.
	 * @param replace true to replace the names used when loading the report,
	 * 	false to replace the business logic names used when writing it back.
	 * @param namesChanged old name / new name of columns and other resources.
	 * @param dataSorceNames old name / new name of queries and data set names.
	 */
	public static final void replaceResourceName(JetRptReport root ,
			boolean replace , Hashtable namesChanged ,Hashtable dataSorceNames) {
		// Null tables are replaced by empty ones so replaceReportNames can look names up without
		// null checks; the call only happens when at least one table has entries. Both branches
		// make the same call with isDesignerJc false, so bound data sets are renamed as well.
		if ( dataSorceNames == null || dataSorceNames.size() ==0 ){
			if ( namesChanged == null || namesChanged.size() ==0 )
				return ;
			else
			{
				if( dataSorceNames==null){
					dataSorceNames =new Hashtable();
				}
				if( namesChanged==null ){
					namesChanged =new Hashtable();
				}
				replaceReportNames(replace,root,namesChanged,dataSorceNames,false);
			}
		}else{
			if( namesChanged == null ){
				namesChanged = new Hashtable();
			}
			if( dataSorceNames==null){
				dataSorceNames = new Hashtable();
			}
			replaceReportNames(replace, root, namesChanged, dataSorceNames,false);
		} 
	}
	
	/**
	 * Changes the query or business view names and the additional mapping names of
	 * the given data sets.
	 * @param datasets the data sets to change
	 * @param namesChanged lower-case additional mapping name / new name
	 * @param datasets_idx upper-case query or business view name / new name
	 */
	private static final void replaceDataSetNames(List datasets,boolean replace ,Hashtable namesChanged,Hashtable datasets_idx )
	{
		
		// Items that are not DataSet are skipped. The replace flag picks the name that is matched:
		// the query name when loading, the business logic name when writing back. Both are looked
		// up by their upper-case form, so datasets_idx keys must be upper case. Example: query
		// name "orders" looks up "ORDERS"; an entry "ORDERS" -> "sales" renames it, a miss leaves
		// it.
		int dsCount = datasets.size();
		for ( int i = 0 ;i < dsCount ;i++){		
			Object ds = datasets.get(i);
			if(ds instanceof DataSet){			
				if(replace){
					String qryName = ((DataSet)ds).getQueryName();
					String name = qryName==null ? null:(String)datasets_idx.get(qryName.toUpperCase()); 
	                if ( name != null )
	       	           ((DataSet)ds).setQueryName(name);
				}else{
					String qryName = ((DataSet)ds).getBlName();
					String name = qryName==null ? null:(String)datasets_idx.get(qryName.toUpperCase()); 
	                if ( name != null )
	       	           ((DataSet)ds).setBlName(name);				
				}
				List addiNames = ((DataSet)ds).getAdditionalNames();
				// A null list of additional names counts as empty and is left alone.
				int addiCount = addiNames==null?0:addiNames.size();
				if(addiCount > 0 ){					
					List oldList = new Vector(addiNames);
					for( int k=0 ; k < addiCount;k++){
						// The loop walks a copy because every name is deleted from the data set's
						// own list as it goes. A name with a lowercase entry in namesChanged is
						// added back under its new name. A name without an entry is added back
						// unchanged.
						String aName = (String)oldList.remove(0);
						String mapname =(String) namesChanged.get(aName.toLowerCase());
		                ((DataSet)ds).deleteAdditionalMappingName(aName);
		                ((DataSet)ds).addAdditionalMappingName(mapname != null ? mapname : aName);
					}
				}	
			}
		}	
	}
	
	/**
	 * Collects the name properties of all components of the report and replaces
	 * their values by the changed names.
	 * @param rptInput the report to change.
	 * @param namesChanged old name / new name of columns and other resources
	 * @param dataSorceNames old name / new name of queries and data set names
	 */
	private static final void replaceReportNames(boolean replace , 
			JetRptReport rptInput,Hashtable namesChanged ,
			Hashtable dataSorceNames,boolean isDesignerJc){
		// In one walk over the tree these lists gather the properties holding data set names,
		// column names, links and chart definitions, other renamable values, and the bound data
		// sets. The renaming itself waits until the walk has ended, so the tree's properties are
		// not changed while the iterator is running.
		List dataSetPros = new Vector();
		List columnPros = new Vector(); 
		List otherPros =  new Vector();		
		List noteLinks = new Vector(); 
		List datasets = new Vector();
		
		TreeIterater elements = new TreeIterater(rptInput,false);
		JetObject rs = null;
		while( (rs = (JetObject)elements.next()) != null)	{
			Hashtable mps = rs.getProperties();
			Iterator its = mps.entrySet().iterator();
			// In replace mode keys ending in QueryName or queryName count as data set names,
			// column-name types as columns, chart definitions and links go to noteLinks, and any
			// other property is kept only when it is changed by another object with type 0. Every
			// value is cast to JetProperty here.
			if(replace){
				while(its.hasNext()){
					Map.Entry entry = (Map.Entry)its.next();
					String key = (String)entry.getKey();
					if(key.endsWith("QueryName") || key.endsWith("queryName")){//names used in loading the report
						dataSetPros.add(entry.getValue());			  
					}else if(entry.getValue() instanceof JetColumnName || entry.getValue() instanceof JetColumnVector){
						columnPros.add(entry.getValue());
					}else if((entry.getValue() instanceof JetChartDefinition)||(entry.getValue() instanceof JetLink)){
						noteLinks.add(entry.getValue());
					}else{
						JetProperty mayPro =(JetProperty)entry.getValue();
						if(mayPro.isChangeByOther() && (mayPro.getChangeByOtherType()== 0)){
							otherPros.add(mayPro);
						}
					}
				}
			}else{
				// In write-back mode business logic, business view and RC name keys hold the data
				// set names; columns are recognized as JetBLColumnable, only links go to
				// noteLinks, and other properties qualify by their BL change type 0.
				while(its.hasNext()){
					Map.Entry entry = (Map.Entry)its.next();
					String key = (String)entry.getKey();
					if(key.endsWith("blName")|| key.endsWith("BLName") || key.endsWith("BVName")|| key.endsWith("RCName")){//names used in writing back the report
						dataSetPros.add(entry.getValue());
					}else{
						JetProperty blPro = (JetProperty)entry.getValue();
						if(blPro instanceof JetBLColumnable){
							columnPros.add(blPro);
						}else if(blPro instanceof JetLink){
							noteLinks.add(blPro);
						}else if(blPro.isChangeByBL() && (blPro.getChangeByBLType()== 0)){
							otherPros.add(blPro);
						}
					}
				}
			}	
			// Bound data sets are gathered once each, checked with contains, only from containers
			// that do not inherit their data set, and not at all when isDesignerJc is set.
			if(!isDesignerJc && rs instanceof IDataContainer && !((IDataContainer)rs).isInheritDataSet()){
				DataSet dataset = ((IDataContainer)rs).getBindedDataSet();	
				if(dataset!= null && !datasets.contains(dataset) )
					datasets.add(dataset);
			}
		}
		if(!isDesignerJc){
			replaceDataSetNames(datasets, replace, namesChanged, dataSorceNames);
		}
		// This pass must run before replaceNamesInProperties below: the column properties of
		// subreport link parameters are appended to columnPros here so they are renamed in the
		// same pass as the other columns.
		for(Iterator its = noteLinks.iterator();its.hasNext();){
			JetProperty pro = (JetProperty)its.next();		
			if(pro instanceof JetChartDefinition){
				// The chart definition is rebuilt with the column table and set back on the
				// property's parent, which is cast to JetRptChartPlatform.
				ChartDefinition odef=((JetChartDefinition)pro).getChartDefinition();
				odef=JetChartPropertyValues.adjustChartDefinition(odef, namesChanged);
				((jet.report.chart.JetRptChartPlatform)pro.getParent()).setDefinition(odef);
			}else if(pro instanceof JetLink){
				JetLink mlk = (JetLink) pro;
				
				// Link types 0 and 2 carry parameter links; replace mode renames their
				// loading-time main and sub columns, write-back mode their BL columns.
				if(mlk.getLinkType() == 2 || mlk.getLinkType() == 0){
					List linkItems = mlk.getParamLinks();
					int jCount = linkItems==null ? 0:linkItems.size();
					for ( int j =0 ;j<jCount ;j++)	{
						if( replace){
							columnPros.add(((JetRptSubLink)linkItems.get(j)).mainColumn);
							columnPros.add(((JetRptSubLink)linkItems.get(j)).subColumn);
						}else{
							columnPros.add(((JetRptSubLink)linkItems.get(j)).blMainColumn);
							columnPros.add(((JetRptSubLink)linkItems.get(j)).blSubColumn);
						}
					}	
				}else if(mlk.getLinkType() == 1 || mlk.getLinkType() == 3){
					List patlist = mlk.getURLPatternList();
					int patcnt = patlist==null ? 0:patlist.size();	
					for(int k=0 ; k < patcnt ;k++){
						URLPattern aPat =(URLPattern) patlist.get(k);
						if(aPat.getPatternType()==2){
							if(replace){
								String sDSet=aPat.getPatternValue();
								if(sDSet!=null){
									String nValue=(String)namesChanged.get(sDSet);
									if(nValue!=null)
										aPat.resetInstance(nValue,aPat.getBLPatternValue());
								}
							}else{
								String sDSet=aPat.getBLPatternValue();
								if(sDSet!=null){
									String nValue=(String)namesChanged.get(sDSet);
									if(nValue!=null)
										aPat.resetInstance(aPat.getPatternValue(),nValue);
								}							
							}
						}
					}			
				}
			}
		}
		// Data set names are renamed from the data source table, columns and other properties from
		// the column table. The last call passes isDataset false, so those properties are renamed
		// through their changed-by object rather than their own value.
		replaceNamesInProperties(true,replace,dataSetPros,dataSorceNames);
		replaceNamesInProperties(true,replace,columnPros,namesChanged);
		replaceNamesInProperties(false,replace,otherPros,namesChanged);
		// Conditional formatting is marked for a forced recompile once all names have changed.
		rptInput.getConditionalFormattingManager().forceRecompile(true);
	}
	
	/**
	 * Renames every property in proVect from nameDefine using exact-case keys. With isDataset true
	 * the property's own value changes: a JetVector is rebuilt element by element, a JetString is
	 * set directly, and other types are left alone. With isDataset false the changed-by object is
	 * the key, and the new name is written as the changed-by object (replace) or as the BL change
	 * (write-back), each with type 0.
	 */
	private static final void replaceNamesInProperties( boolean isDataset,boolean replace,List proVect,Hashtable nameDefine){
		for(Iterator newIt= proVect.iterator();newIt.hasNext();){
			JetProperty pro = (JetProperty)newIt.next();
			if(isDataset){
				if(pro instanceof JetVector){
					Vector oldList = ((JetVector)pro).get();
					Vector newList = new Vector();
					// okToReset keeps the vector untouched unless some element changed. Example:
					// ["Q1", null, "Q2"] with {Q1 -> QA} becomes ["QA", null, "Q2"] and is set;
					// with an empty table nothing is set. Null elements are carried over as they
					// are, because a Hashtable cannot be queried with a null key.
					boolean okToReset = false;
					for(Iterator it = oldList.iterator();it.hasNext();){
						String okKey = (String)it.next();
						if(okKey == null){
							newList.add(null);
						}else{
							String mayName =(String) nameDefine.get(okKey);
							if(mayName == null){
								newList.add(okKey);
							}else{
								newList.add(mayName);
								okToReset = true;
							}
						}					
					}
					if(okToReset){
						((JetVector)pro).set(newList);
					}		
				}else if(pro instanceof JetString){
					String oldKey = ((JetString)pro).get();
					// A null value is skipped for the same reason, Hashtable keys cannot be null.
					if ( oldKey == null )
						continue;
					String mapName = (String)nameDefine.get(oldKey);
					if ( mapName != null ){
						((JetString)pro).set(mapName);									
					}
				}
			}else if( replace){
				// Both remaining branches read the changed-by object as the key; only the setter
				// that stores the new name differs.
				String oldKey = (String)pro.getChangeByObject();
				String mapName = (String)nameDefine.get(oldKey);
				if ( mapName != null ){
					pro.setChangeByObject(mapName,(short)0);			
				}
			}else{
				String oldKey = (String)pro.getChangeByObject();
				String mapName = (String)nameDefine.get(oldKey);
				if ( mapName != null ){
					pro.setChangeByBL(mapName,(short)0);			
				}
			}
		}		
	}
		
	/**
	 * Changes the data source names of all data sets in the report set and the
	 * data source name properties of all reports in it.
	 * @param parSet the report set
	 * @param namesChanged old data source name / new data source name
	 */
	public static final void replaceDataSourceName(JetRptReportSet parSet,Hashtable namesChanged){
		
		// A null or empty table leaves the report set untouched.
		if(namesChanged == null || namesChanged.size() <= 0)
			return;
		
		// Only children that are DataSet instances are renamed, matched by their exact data source
		// name.
		List vDdss = parSet.getDataSets().getChildren();		
		int dsCount = vDdss.size();
		for ( int i = 0 ;i < dsCount ;i++){		
			Object ds = vDdss.get(i);
			if(ds instanceof DataSet){
				String mayDSource =(String) namesChanged.get(((DataSet)ds).getDataSourceName());
				if ( mayDSource != null ){
				    ((DataSet)ds).setDataSourceName(mayDSource);
				}
			}
		}	
		
		// Each report is then passed to replaceDataSourceNames for the data source names kept on
		// its components.
		String[] rptNames = parSet.getAllReportsName();
		for ( int k=0;k<rptNames.length;k++){
			replaceDataSourceNames(parSet.getReport(rptNames[k]) , namesChanged );
		}
	}
	
	/**
	 * Changes the data source names used by the filter controls, bursting schemas and
	 * other components of the report.
	 * @param rptInput the report
	 */
	private static final void replaceDataSourceNames(JetRptReport rptInput,Hashtable namesChanged){
		// Filter controls are kept apart because their dsName is a list; every other component is
		// grouped under the single string property to rename, so the second pass can read that
		// property by key. The tests run in order: a bursting schema is filed under
		// RecipientDatasourceName, and a component with both dsName and DataSourceName is filed
		// only under dsName.
		List disperDSPros = new Vector();
		Hashtable commonPros = new Hashtable();
		
		TreeIterater elements = new TreeIterater(rptInput,false);
		Object rs = null;		
		while( (rs = elements.next()) != null) {		
			if(rs instanceof JetRptFilterControl){
				disperDSPros.add(rs); 
			}else{	
				if(rs instanceof JetRptBurstingSchema){
					List changedValue = (List)commonPros.get("RecipientDatasourceName");
					if(changedValue == null){
						changedValue = new Vector();
						commonPros.put("RecipientDatasourceName",changedValue);
					}
					changedValue.add(rs);
				}else if(((JetObject)rs).nameToProperty("dsName") != null){
					List changedValue = (List)commonPros.get("dsName");
					if(changedValue == null){
						changedValue = new Vector();
						commonPros.put("dsName",changedValue);
					}
					changedValue.add(rs);
				}else if(((JetObject)rs).nameToProperty("DataSourceName")!=null){
					List changedValue = (List)commonPros.get("DataSourceName");
					if(changedValue == null){
						changedValue = new Vector();
						commonPros.put("DataSourceName",changedValue);
					}
					changedValue.add(rs);
				}
			}
		}

		// The dsName list of each filter control is rebuilt and set back only when at least one
		// entry was renamed, as in replaceNamesInProperties.
		for(Iterator newIt= disperDSPros.iterator();newIt.hasNext();){		
			JetRptFilterControl disSourceObj = (JetRptFilterControl)newIt.next();			
			JetVector dsNames = (JetVector)disSourceObj.nameToProperty("dsName");
			Vector oldList = dsNames.get();
			Vector newList = new Vector();
			boolean okToReset = false;
			for(Iterator it = oldList.iterator();it.hasNext();){
				String okKey = (String)it.next();
				String mayName =(String) namesChanged.get(okKey);
				if(mayName == null){
					newList.add(okKey);
				}else{
					newList.add(mayName);
					okToReset = true;
				}
			}
			if(okToReset){
				dsNames.set(newList);
			}		
		}
	
		// Each grouped component's property is read as a JetString and replaced when its old name
		// is in the table.
		for(Iterator newIt= commonPros.keySet().iterator();newIt.hasNext();){
			String proKey = (String)newIt.next();
			List proValues = (List)commonPros.get(proKey);
			for(Iterator it= proValues.iterator();it.hasNext();){
				JetProperty dSourceProperty = ((JetObject)it.next()).nameToProperty(proKey);
				String oldKey = ((JetString)dSourceProperty).get();
				String mapName = (String)namesChanged.get(oldKey);
				if ( mapName != null ){
					((JetString)dSourceProperty).set(mapName);									
				}
			}
		}	
		
		// Conditional formatting is marked for recompiling once the data source names are
		// replaced.
		rptInput.getConditionalFormattingManager().forceRecompile(true);
	}

	/**
	 * Returns the files in the report folder which belong to the main report or to
	 * its subreports and linked reports, including their property files.
	 * @param rptPath the report folder
	 * @param rptMain the main report file name
	 */
	private static Vector findRelatedReportFiles(String rptPath,String rptMain) throws InvalidParameterException,ReadFailureException,IOException{
		Vector ret = new Vector(3);
		File fRptFolder = new File(rptPath);
		if(!fRptFolder.isDirectory()){
			throw new InvalidParameterException(rptPath + " is invalid file path!");
		}else{
			// The main report is loaded without the cache only to learn which other report files
			// it names; it is freed at the end of this branch.
			JetRptReportPanel rpt = (JetRptReportPanel) loadReportObject(fRptFolder.getCanonicalPath() + File.separator 
											+ rptMain);
			// Subreports are named by their reportSet property when the root is a report set, and
			// by sNReport in a single report.
			boolean isSet = isRootReportSet(rpt);
			if(rpt != null){
				TreeIterater elements = new TreeIterater(rpt,false);
				JetObject obj = null;
				// Keys are lower-case base names from baseFileName and values the names as
				// written, so folder files can be matched ignoring case and extension and then
				// compared with the exact name.
				Hashtable subReports = new Hashtable(6);
				while((obj = (JetObject)elements.next()) != null) {
					if (obj instanceof JetRptSubReport) {
						String sr;
						if (isSet)
							sr = ((JetRptSubReport) obj).reportSet.get();
						else
							sr = ((JetRptSubReport) obj).sNReport;
						if (sr != null && sr.trim().length() > 0
								&& !subReports.contains(sr))
							subReports.put(baseFileName(sr).toLowerCase(), sr);
					}
					// Links of type 0 and 2
					Hashtable mps = obj.getProperties();		
					Enumeration enume = mps.keys();
					while(enume.hasMoreElements())	{
						JetProperty link = (JetProperty)mps.get(enume.nextElement());		
						if(link instanceof JetLink){							
							int type = ((JetLink)link).getLinkType();
							if(type == 0 || type == 2){
								String hv_link = ((JetLink)link).getFileName();
								if ( hv_link != null && hv_link.trim().length() > 0 && !subReports.contains(hv_link)){
									subReports.put(baseFileName(hv_link).toLowerCase(), hv_link);
								}													
							}
						}							
					}
				}
				// Folder entries are kept when Env.getFileName(name, 6) returns a name or when
				// they end in the property extension; subfolders are dropped.
				String[] allRptFiles = fRptFolder.list(new FilenameFilter(){
					public boolean accept(File dir, String name) {
						if(new File(dir,name).isDirectory())
							return false;
						
						return Env.getFileName(name,6) != null ||
								name.toLowerCase().endsWith(NLSResourceBundle.PROPS_FILE_EXTENSION);
					}					
				});
				String mainBaseName = baseFileName(rptMain);
				String mainExt =extensionOf(rptMain);
				for(int i=0; allRptFiles != null && i<allRptFiles.length;i++){
					String tempName = baseFileName(allRptFiles[i]);
					// A file with the main report's base name is kept if it has the main report's
					// extension or the property extension. A subreport's property files are always
					// kept, but its other files only when the name equals the referenced name
					// ignoring case. Example: for main Sales.cls, Sales.cls and its bundles are
					// kept but Sales.rpt is not.
					if(tempName.equalsIgnoreCase(mainBaseName)){//main report file
						if( allRptFiles[i].toLowerCase().endsWith(mainExt.toLowerCase())){//with same extension
							ret.add(allRptFiles[i]);
						}else if(extensionOf(allRptFiles[i]).equalsIgnoreCase(NLSResourceBundle.PROPS_FILE_EXTENSION)){
							ret.add(allRptFiles[i]);
						}
					}else if(subReports.containsKey(tempName.toLowerCase())){//one of sub reports						
						if(extensionOf(allRptFiles[i]).equalsIgnoreCase(NLSResourceBundle.PROPS_FILE_EXTENSION)){
							ret.add(allRptFiles[i]);							
						}else{
							String shortName = new File(allRptFiles[i]).getName();
							String exactResolvedName = (String) subReports.get(tempName.toLowerCase());
							if(shortName.equalsIgnoreCase(exactResolvedName)){
								ret.add(allRptFiles[i]);
							}
						}
					}		
				}
				rpt.free();
				rpt = null;
			}
		}
		return ret;
	}
	/**
	 * Return the catalog files in this path.
	 * @param path the folder which contains the catalog files;
	 * @return Vector which records the file list. 
	 * @throws InvalidParameterException if the path is not a folder
	 */
	public static Vector getRelaCatalFiles(String path) throws InvalidParameterException
	{
		// false applies the exclusion filter, so report, logic and property files are not listed.
		return listCatalogFiles(path,false);
	}
	
	/**
	 * Lists the files of the folder; all files if <code>isDirectory</code> is true,
	 * else only those which are not reports, logic or property files.
	 * @param rptPath the folder
	 * @throws InvalidParameterException if the path is not a folder
	 */
	private static Vector listCatalogFiles(String rptPath,boolean isDirectory) 
		throws InvalidParameterException{
		
		File fRptFolder = new File(rptPath);
		if(!fRptFolder.isDirectory()){
			throw new InvalidParameterException(rptPath + " is invalid file path!");
		}else{
			String[] allRptFiles;
			// With isDirectory false, entries for which Env.getFileName(name, 6) returns a name,
			// and .wls, property, .lc and .va files, are left out, tested on the lower-cased name.
			// With true, every plain file is listed.
			if(!isDirectory)
				allRptFiles = fRptFolder.list(new FilenameFilter(){
					public boolean accept(File dir, String name) {
						if(new File(dir,name).isDirectory())
							return false;
						name = name.toLowerCase();
						return Env.getFileName(name, 6) == null && !name.endsWith(".wls")
							&& !name.endsWith(NLSResourceBundle.PROPS_FILE_EXTENSION)
								&& !name.endsWith(".lc") && !name.endsWith(".va");
					}					
				});	
			else
				allRptFiles = fRptFolder.list(new FilenameFilter(){
					public boolean accept(File dir, String name) {
						return new File(dir,name).isFile();
					}
				});
			// File.list returns null when the folder cannot be listed, which gives an empty vector
			// here.
			int filesCount = allRptFiles==null ? 0 : allRptFiles.length;
			Vector ret = new Vector(filesCount);
			for(int f=0;f < filesCount ;f++){
				ret.addElement(allRptFiles[f]);			
			}
			return ret;
		}
	}
	
	/**
	 * <p>
	 * Return the files which are relative to the current catalog file in the same directory,
	 * including the data mapping bundle files used by the catalog and its reports.
	 * </p>
	 * @param path the path of the catalog file (include file extension)
	 * @return Vector which records the file list. 
	 * @throws InvalidParameterException if the path is a folder
	 * @throws UniverseFileException
	 */
	public static Vector getCatalogRelatvieFiles(String path) 
				throws InvalidParameterException,ReadFailureException,UniverseFileException
	{
		File curfile=new File(path);
		// Only a folder path is rejected; a path that is not a folder goes on and its parent
		// folder is listed.
		if(curfile==null ||curfile.isDirectory())
		{
			throw new InvalidParameterException("What inputted is invalid file path!");
		}
		long st = System.currentTimeMillis();
		File fRptFolder = curfile.getParentFile();        // get the folder of universe.
		File[] allRptFiles = fRptFolder.listFiles();
		Vector ret=new Vector();
		// If the parent folder cannot be listed, only the catalog file's own name is returned.
		if ( allRptFiles == null ) {
			ret.add(curfile.getName());
			return ret;
		}
		List lcFiles = new Vector();
		List bundles = new Vector();
		// Folder files are sorted three ways: those Env.getFileName(name, 6) names, and .wls, .lc
		// and .va files, go to lcFiles as absolute paths for loading; property files go to
		// bundles; any other file except .cat and .cat.xml goes straight into the result. The
		// catalog's own name is appended once, at the end.
		for(int f=0;f < allRptFiles.length ;f++)
		{
			if(allRptFiles[f].isDirectory())
				continue;
			String shortName = allRptFiles[f].getName().toLowerCase();
			if(Env.getFileName(shortName, 6) == null && !shortName.endsWith(".wls")
							&& !shortName.endsWith(".lc") && !shortName.endsWith(".va"))
			{
				if(shortName.endsWith(NLSResourceBundle.PROPS_FILE_EXTENSION))
					bundles.add(allRptFiles[f].getName());
				else if(!shortName.endsWith(".cat") && !shortName.endsWith(".cat.xml"))
					ret.add(allRptFiles[f].getName());
			}
			else
				lcFiles.add(allRptFiles[f].getAbsolutePath());
		}
		
		// Property files reach the result only when matched: by a data mapping prefix of the
		// universe, by a data mapping file named inside a report, or by the universe's file name.
		if ( bundles.size() > 0 ) {      // the logic code will include the dataMapping bundle files
			String[] ss = (String[]) bundles.toArray(new String[0]);
			Vector temp = new Vector();
			Vector updatedBundles= new Vector();
			// get all data mapping bundle files of the universe.
			JetUUniverse Universe=JetUUniverse.LoadUniverse(path);
			Iterator ite=Universe.getAllDataMappingBundlePrefix().iterator();
			for ( ;ite.hasNext(); )	{
				addMatchingFiles((String) ite.next(),ss,temp);
			}
			for ( int i = 0; i < lcFiles.size(); i++ ) {
				String fName = (String) lcFiles.get(i);
				// For each file not ending in .lc, bundles starting with its path minus .cls or
				// .rpt are set aside in updatedBundles and taken out of bundles further down.
				if(!fName.endsWith(".lc")){
					addMatchingFiles(stripReportExtension(fName),ss,updatedBundles);
				}
				
				JetObject rpt = null;
				// A file that fails to load is skipped silently, so one unreadable file does not
				// stop the listing.
				try {
					rpt = new LoaderNoCache(fName).loadNoInit();			
				} catch (Throwable e) {
					//ignore
				}
				if(rpt!=null){
					TreeIterater elements = new TreeIterater(rpt,false);
					Object rs = null;
					// Data mapping file names of DB, parameter and system fields, chart categories
					// and series, and chart legends are matched against the property files and
					// gathered in temp.
					while((rs = elements.next()) != null) {
						if ( rs instanceof JetRptDBField ) {
							addMatchingFiles(((JetRptDBField)rs).dataMappingFile.get(),ss,temp);
						}
						else{
							if(rs instanceof JetRptParameterField){
								addMatchingFiles(((JetRptParameterField)rs).dataMappingFile.get(),ss,temp);
							}else if(rs instanceof JetRptSystemField){
								addMatchingFiles(((JetRptSystemField)rs).dataMappingFile.get(),ss,temp);
							}else if(rs instanceof jet.report.chart.JetRptChartPlatform){
								addMatchingFiles(((jet.report.chart.JetRptChartPlatform)rs).categoryDataMappingFile.get(),ss,temp);
								addMatchingFiles(((jet.report.chart.JetRptChartPlatform)rs).seriesDataMappingFile.get(),ss,temp);
							}
							else if ( rs instanceof jet.report.chart.JetRptChartLegend ) {	
								addMatchingFiles(((jet.report.chart.JetRptChartLegend)rs).dataMappingFile.get(),ss,temp);
							}
						}
						
					}			
				}
			}
			// The result takes the remaining bundles plus each name in temp not already there,
			// then the bundles matching the universe's own file name; addMatchingFiles skips names
			// the result already holds.
			bundles.removeAll(updatedBundles);
			for(int m=0;m<temp.size();m++){
				String fName = (String)temp.get(m);
				if(!bundles.contains(fName))
					bundles.add(fName);
			}
			ret.addAll(bundles);
			addMatchingFiles(Universe.getFileName(),ss, ret);
		 }
		
		ret.add(curfile.getName());
		// Timing and the returned list are logged only at trace level 6.
		if ( JRLog.isTrace(6)) {
    		JRLog.trace(6,"JReportUtil: return from method: getCatalogRelatvieFiles("
    			+ path + ", cost: " + ( System.currentTimeMillis() - st ) );
    	    JRLog.trace(6,ret);
		}
		return ret;
	}
	
	/**
	 * Returns the local URI and XSD file names of the hierarchical data source bound to a single
	 * report, looked up in the universe by the data set's data source name and query name.
	 */
	public static Vector getHdsFiles(JetUUniverse mUni,JetRptReport subRpt)
	{
		long st = System.currentTimeMillis();
		Vector ret = new Vector(1);
		if(subRpt != null ){
			// Only a JetRptQueryDataSet leads anywhere; its data source name selects the universe
			// database and its query name the hierarchical data source.
			DataSet dset = ReportTools.getDataSet(subRpt);
			if ( dset != null && dset instanceof JetRptQueryDataSet ) {
				String datasource=((JetRptQueryDataSet)dset).getDataSourceName();					
				JetUHierDataSource hierDataSrc = 
				        mUni.getDatabase(datasource).getHierDataSourceByResourceName(((JetRptQueryDataSet)dset).getQueryName());
				if(hierDataSrc!=null){			
						String vUri=hierDataSrc.getURIValue();
						if(vUri.trim().length()>0 && vUri.indexOf(File.separator) > -1 ){
						}else{
							if(vUri.trim().length()>0 && !ret.contains(vUri) && vUri.indexOf("://") <= -1)
								ret.add(vUri);
						}
						
						String vXsd=hierDataSrc.getXSDValue();
						if(vXsd.trim().length()>0 && vXsd.indexOf(File.separator) > -1 ){
						}	else {
							if(vXsd.trim().length()>0 && !ret.contains(vXsd) && vXsd.indexOf("://") <= -1)
								ret.add(vXsd);
						}						
				}
			}
		}
		if ( JRLog.isTrace(6)) {
    		JRLog.trace(6,"JReportUtil: return from method: getHdsFiles(JetUUniverse unv, JetRptReport rpt), cost: " + (System.currentTimeMillis()-st));
    	    JRLog.trace(6,ret);
		}
		return ret;
	}
	
	/**
	 * Returns the local URI and XSD files of the hierarchical data source used by
	 * the report set's data set.
	 * @param mUni the universe
	 * @param rptSet the report set
	 * @return the file names
	 */
	public static Vector getHdsFiles(JetUUniverse mUni,JetRptReportSet rptSet) {
		long st = System.currentTimeMillis();		
		Vector ret = new Vector(1);
		try{
			if(rptSet != null ){
				DataSet dset = ReportTools.getDataSet(rptSet);
				// Same lookup as the single-report overload, except the database is chosen by
				// getDsName and any exception is logged at error level 3 and swallowed, returning
				// what was found so far.
				if ( dset != null && dset instanceof JetRptQueryDataSet) {
					String udsname=((JetRptQueryDataSet)dset).getDsName();
					JetUHierDataSource hierDataSrc = mUni.getDatabase(udsname).
							getHierDataSourceByResourceName(((JetRptQueryDataSet)dset).getQueryName());
					if(hierDataSrc!=null){								
							String vUri=hierDataSrc.getURIValue();
							if(vUri.trim().length()>0 && vUri.indexOf(File.separator) > -1 ){
							}else{
								if(vUri.trim().length()>0 && !ret.contains(vUri) && vUri.indexOf("://") <= -1)
									ret.add(vUri);
							}
							
							String vXsd=hierDataSrc.getXSDValue();
							if(vXsd.trim().length()>0 && vXsd.indexOf(File.separator) > -1){
							}else {
								if(vXsd.trim().length()>0 && !ret.contains(vXsd) && vXsd.indexOf("://") <= -1)
									ret.add(vXsd);
							}					
					}
				}
			}
		}catch(Exception ex){//suppressed
			if( JRLog.isError(3))
				 JRLog.error(3,ex);
		}
		if ( JRLog.isTrace(6)) {
    		JRLog.trace(6,"JReportUtil: return from method: getHdsFiles(JetUUniverse unv, JetRptReportSet rpt), cost: " + (System.currentTimeMillis()-st));
    	    JRLog.trace(6,ret);
		}
		return ret;
	}
	
	/**
	 * Reduces a name to the part shared by a report and its bundles: the folder part is dropped
	 * and Env.delXMLExt applied, then the last extension is cut. For a property file, up to two
	 * more trailing parts are cut, each only when the text from the last concatenation character
	 * on is shorter than four characters. Example with "_" as that character: Sales_fr_CA plus the
	 * property extension gives Sales, while Sales_summary plus the extension stays Sales_summary.
	 */
	private static String baseFileName(String fileName)	{
		fileName = Env.delXMLExt(new File(fileName).getName());
		int lidx = fileName.lastIndexOf('.');
		if( lidx > -1 ){
			if(fileName.substring(lidx).equalsIgnoreCase(NLSResourceBundle.PROPS_FILE_EXTENSION)){
				fileName = fileName.substring(0,lidx);
				lidx = fileName.lastIndexOf(NLSResourceBundle.FILENAME_CONCAT_CHAR);
				if( lidx > -1 && (fileName.length()-lidx < 4)){// language suffix
				fileName = fileName.substring(0,lidx);
					lidx = fileName.lastIndexOf(NLSResourceBundle.FILENAME_CONCAT_CHAR);
					if( lidx > -1 && (fileName.length()-lidx < 4)){// country suffix
					fileName = fileName.substring(0,lidx);
					}
				}
			}else
				fileName = fileName.substring(0,lidx);
		}
		return fileName;
	}
	
	/**
	 * Example: a.b.cls gives ".cls", and a name without a dot gives an empty string.
	 */
	private static String extensionOf(String fileName){
		fileName = Env.delXMLExt(fileName);
		int lidx = fileName.lastIndexOf(".");
		return ( lidx > -1 )? fileName.substring(lidx):"";
	}
	
	/**
	 * <p>
	 * Check the language and data source type of this report. It returns an array and has two Boolean values included :
	 * 1.At index: JReportUtil.IRP_BOOL_NLSSUPPORT, if the report supports national languages. 
	 * 2.At index: JReportUtil.IRP_BOOL_LIVEREPORT, if the report is a .wls file or uses a query data set.
	 * </p>
	 * @param filePath Report file path
	 * @return A Boolean array representing result
	 */
	public static Object[] getReportLogicProperties(String filePath){
		// Both flags start false and stay false for a file that does not exist.
		Boolean[] properties = new Boolean[]{Boolean.FALSE, Boolean.FALSE};
		File file = new File(filePath);
		if(!file.exists()) return properties;

		String fileName = file.getName().toLowerCase();
		JetObject rt = null;
		try{
			// The finally block frees a loaded root in every case, also after the return in the
			// catch block, where the live flag is decided from the file name alone.
			rt = loadReportObject(filePath);			
			properties[IRP_BOOL_NLSSUPPORT] = isNationalLanguageObject(rt);
			properties[IRP_BOOL_LIVEREPORT] = isDatabaseBacked(fileName, rt);
		}catch (ReadFailureException re){
			if( JRLog.isError(2)){
				JRLog.error(2, "read failture:", re);
			}
			properties[IRP_BOOL_LIVEREPORT] = isDatabaseBacked(fileName, null);
			return properties;
		}finally{
			if(rt instanceof JetRootable){
				((JetRootable) rt).free();
				rt = null;
			}
		}
		return properties;
	}
	
	/**
	 * A single report checks its own flag. A report set counts when its version passes
	 * isAtLeastVersion or else when any of its reports does; the loop stops at the first hit.
	 */
	private static boolean isNationalLanguageObject(JetObject object){
		boolean isNLS = false;
		if(object instanceof JetRptReportPanel){
			isNLS = usesNationalLanguage((JetRptReportPanel) object);						
		}else if(object instanceof JetRptReportSet){
			isNLS = isAtLeastVersion(((JetRptReportSet)object));
			String[] rptNames = ((JetRptReportSet) object).getAllReportsName();
			for(int k=0; !isNLS && k<rptNames.length;k++){
				isNLS = isNLS || usesNationalLanguage(((JetRptReportSet) object).getReport(rptNames[k]));
			}
		}
		return isNLS;		
	}
	
	/**
	 * A .wls name decides alone; otherwise only a report set with a used data set of resource type
	 * 1 or 2 counts, and any other object or null gives false.
	 */
	private static boolean isDatabaseBacked(String fileName, JetObject object){
		if(fileName.endsWith(".wls")){
			return true;
		}else{
			if(object instanceof JetRptReportSet){
				DataSet[] usedDsets = ((JetRptReportSet) object).getUsedDataSet();
				for(int i=0; i<usedDsets.length; i++){
					int dsetType = usedDsets[i].getDataResourceType();
					if(dsetType == 1 || dsetType == 2){
						return true;
					}
				}
			}				
			return false;
		}
	}
	
	/**
	 * <p>
	 * Return all resources the report file (or the reports in the folder) depends on,
	 * collected with the environment paths when <code>useEnv</code> is true.
	 * </p>
	 * <B>NOTE :</B>
	 * <UL>
	 * <LI>The Vector array is indexed by the resource types {@link #IRT_SUBREPORT} to {@link #IRT_CONTRLLIB}.
	 * </UL>
	 * @param rptFullPath the report file or the folder of the reports
	 * @return a <STRONG>VectorArray</STRONG> with the collected values.
	 */
	public static Vector[] getReportResource(String rptFullPath,
				boolean useEnv,String... names)
			 throws ReadFailureException, IOException, NoSuchFieldException, IllegalAccessException, InstantiationException{
			// deepSearch is false here, so public callers do not follow subreports into their own
			// files; only main asks for that.
			return loadResources(rptFullPath, useEnv, false, names);
	}
	
	/**
	 * To call {@link #getReportResource(String, boolean, String...)} with <code>useEnv = true </code>.
	 * @see #getReportResource(String, boolean, String...)
	 */
	public static final Vector[] getReportResource(String rptFullPath,String... names)
				throws ReadFailureException, IOException, NoSuchFieldException, IllegalAccessException, InstantiationException {
		return getReportResource(rptFullPath, true, names);
	}
	
	/**
	 * Loads the root object without the loader cache; the callers here free it when done.
	 */
	private final static JetObject loadReportObject(String path) throws ReadFailureException{			
			return new LoaderNoCache(path).loadObject(false);
	}

	private final static Vector[] loadResources(String rptFullPath, boolean useEnv, boolean deepSearch,
			String... names) throws IOException,ReadFailureException,
				InstantiationException, IllegalAccessException, NoSuchFieldException {

		long st = System.currentTimeMillis();
		// Every slot starts null and the collectors create it when a resource of that kind is
		// looked for.
		Vector[] ret = new Vector[NUMOFIRT];
		collectFileResources(rptFullPath, useEnv, deepSearch, ret, names);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,"JReportUtil: return from method: getReportResource(String rptFullPath,boolean useEnv, boolean deepSearch), cost: " + (System.currentTimeMillis()-st));
			for (int i = 0; i < ret.length; i++) {
				JRLog.trace(6,ret[i]);
			}
		}
		
		return ret;
	}
	
	private final static void collectFileResources(String rptFullPath, boolean useEnv, boolean deepSearch,
			Vector[] ret, String... names) throws IOException, ReadFailureException, IllegalAccessException, 
				InstantiationException, NoSuchFieldException {
		long st = System.currentTimeMillis();
		File file = new File(rptFullPath);
		// A plain file is collected by itself, except that an .xsd file is not loaded and is
		// listed under IRT_XSDRES by bare name. In a folder every matching file is collected into
		// the same array, so results accumulate and the adders' duplicate checks span files.
		if(file.isFile()){
			rptFullPath = file.getName();
			if (rptFullPath.endsWith(".xsd")) {
				if (ret[IRT_XSDRES] == null)
					ret[IRT_XSDRES] = new Vector();
				ret[IRT_XSDRES].add(rptFullPath);
			}else
				collectSingleFile(file, deepSearch, ret, useEnv, names);
		}else if(file.isDirectory()){
			if (!rptFullPath.endsWith(File.separator))
				rptFullPath += File.separator;

			// WildcardMatcher picks the .cls, .rpt and .clx files from the folder listing.
			String[] filenames = file.list(new WildcardMatcher(
					"*.cls;*.rpt;*.clx", true, 2));
			for (int i = 0, imax = (filenames != null ? filenames.length : 0); i < imax; i++) {
				file = new File(rptFullPath, filenames[i]);
				collectSingleFile(file, deepSearch, ret, useEnv, names);
			}
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"JReportUtil: return from method: getReportResource(String rptFullPath,"
							+ "\tboolean useEnv, boolean deepSearch, Vector[] ret), cost: "
							+ (System.currentTimeMillis() - st));
		}
	}
	
	private final static void collectPanelFileResources(JetRptReportPanel panel,
			File file, Vector[] ret, boolean useEnv,String[] propFiles, String... names) 
				throws IOException, ReadFailureException, IllegalAccessException, 
					InstantiationException, NoSuchFieldException {
		// For a folder argument nothing is collected.
		if (!file.isDirectory()) {
			String rptFullPath = file.getAbsoluteFile().getParent();
			String rptFullStr = file.getName();
			if (ret[IRT_SUBREPORT] == null)
				ret[IRT_SUBREPORT] = new Vector(1);

			// For a national-language report the property files listed by the caller are reused
			// and the report's own bundles, matched on its file name minus .cls or .rpt, go to
			// IRT_NLSPROP. Otherwise collectPanelResources lists the folder's property files again
			// and no report bundles are added.
			if (usesNationalLanguage(panel)) {
				collectResources(panel, rptFullPath, useEnv, ret, propFiles, names);
				rptFullStr = stripReportExtension(rptFullStr);
				addDataMappingResource(rptFullStr, propFiles, ret, false);
			}else
				collectPanelResources(panel, rptFullPath, useEnv, ret, names);
		}
	}
	
	private final static void collectSetFileResources(JetRptReportSet reportSet,
			File file, Vector[] ret, boolean useEnv,String[] propFiles, String... names) 
				throws IOException, ReadFailureException, IllegalAccessException, 
					InstantiationException, NoSuchFieldException {
		if (!file.isDirectory()) {
			String rptFullPath = file.getAbsoluteFile().getParent();
			String rptFullStr = file.getName();
			// The set's bundles are matched on the set file's name before any report is walked;
			// each report is then collected like a single report.
			addDataMappingResource(stripReportExtension(rptFullStr), propFiles, ret, false);
			JetRptReport rpt;
			String[] rptNames = reportSet.getAllReportsName();
			for (int k = 0; k < rptNames.length; k++) {
				// getReportView may return null, and such a report is skipped.
				rpt = reportSet.getReportView(rptNames[k], null);
				if (rpt != null) {
					if (usesNationalLanguage(rpt)) {
						collectResources(rpt, rptFullPath, useEnv, ret, propFiles, names);
					}else
						collectPanelResources(rpt, rptFullPath, useEnv, ret, names);
				}
			}
		}
	}

	private final static void collectSingleFile(File file, boolean deepSearch, Vector[] ret,
			boolean useEnv, String... names) throws ReadFailureException, 
				IOException, NoSuchFieldException, IllegalAccessException, InstantiationException {
		String rptFullPath = file.getAbsoluteFile().getParent();
		String[] propFiles = listPropertyFiles(rptFullPath);
		// propFiles is listed from the report's folder before loading, so every collector for this
		// file works from one listing.
		JetObject rpt = loadReportObject(file.getAbsolutePath());
		
		if (rpt != null) {
			// primSubReports is the subreport vector that existed before this file was collected,
			// or a new empty vector when there was none; deep search only follows names not
			// contained in it.
			Vector primSubReports = ret[IRT_SUBREPORT];
			if (primSubReports == null)
				primSubReports = new Vector(1);
			
			if(rpt instanceof JetRptReportSet)
				collectSetFileResources((JetRptReportSet)rpt, file, ret, useEnv, propFiles,names);
			else if(rpt instanceof JetRptReportPanel)
				collectPanelFileResources((JetRptReportPanel)rpt, file, ret, useEnv, propFiles,names);

			// search the subreports found while collecting this file
			if (deepSearch) {				
				Vector rsVect = ret[IRT_SUBREPORT];
				if (rsVect != null && rsVect.size() > 0) {
					// size() is read on every pass, so names appended by the nested calls are
					// visited too. Each subreport is resolved against the parent report's folder.
					for (int i = 0; i < rsVect.size(); i++) {
						if (!primSubReports.contains(rsVect.get(i))) {
							File subRpt = new File(rptFullPath, (String) rsVect.get(i));
							collectSingleFile(subRpt, true, ret,useEnv,names);
						}
					}
				}
			}
			
			((JetRootable)rpt).free();
			rpt = null;
		}
	}

	// Compares the encoded version of the report set with the minimal one for national language support
	private static boolean isAtLeastVersion(JetRptReportSet rptset){
		// The version is packed as ((major << 4) | minor) << 1 | dot3 and compared with 2320.
		// Example: major 1, minor 2, dot3 1 gives ((16 | 2) << 1) | 1 = 37.
		int version = rptset.major.intValue();
		version <<= 4;
		version = version | rptset.minor.intValue();
		version <<= 1;
		version = version | rptset.dot3.intValue();
		return version>=2320;
	}
	
	// To check if the report uses national language
	private final static boolean usesNationalLanguage(JetRptReportPanel panel){
		// A report inside a report set counts when the set's version passes, whatever its own
		// flag; otherwise the panel's nationalLanguageSupport JetBoolean decides.
		boolean nls = false;
		if(panel instanceof JetRptReport 
				&& ((JetRptReport) panel).getReportset() != null)
			nls = isAtLeastVersion(((JetRptReport) panel).getReportset());
		return nls || ((JetBoolean)panel.nameToProperty("nationalLanguageSupport")).get();
	}
	
	// Lists the property files in the folder
	private final static String[] listPropertyFiles(String rptFullPath){
		String[] propFiles;
		// A null folder gives an empty array; otherwise plain files ending in the property
		// extension are listed, compared case-sensitively, and File.list returns null when the
		// folder cannot be listed.
		if (rptFullPath == null) {
			propFiles = new String[0];
		} else {
			File repPath = new File(rptFullPath);
			propFiles = repPath.list(new FilenameFilter() {
				public boolean accept(File dir, String name) {
					if(new File(dir,name).isDirectory())
						return false;
					else
						return name.endsWith(NLSResourceBundle.PROPS_FILE_EXTENSION);
				}
			});
		}
		return propFiles;
	}
	
	private final static String stripReportExtension(String rptFullStr){
		// Only lower-case .cls and .rpt endings are stripped; any other name, including .clx,
		// comes back unchanged.
		if (rptFullStr.endsWith(".cls")) {
			rptFullStr = rptFullStr.substring(0, rptFullStr.length()
					- ".cls".length());
		} else if (rptFullStr.endsWith(".rpt")) {
			rptFullStr = rptFullStr.substring(0, rptFullStr.length()
					- ".rpt".length());
		}
		
		return rptFullStr;
	}
	
	private final static void addDataMappingResource(String rptFullStr, String[] propFiles, 
			Vector[] ret, boolean dataMapping){
		// Blank names add nothing. dataMapping picks the slot, IRT_DATAMAPPING for data mapping
		// bundles and IRT_NLSPROP for a report's own bundles; the slot is created even when no
		// file matches.
		if (rptFullStr.trim().length() == 0)
			return;
		
		if (dataMapping) {
			if (ret[IRT_DATAMAPPING] == null)
				ret[IRT_DATAMAPPING] = new Vector(1);
			addMatchingFiles(rptFullStr, propFiles, ret[IRT_DATAMAPPING]);
		}else{
			if (ret[IRT_NLSPROP] == null)
				ret[IRT_NLSPROP] = new Vector(1);
			addMatchingFiles(rptFullStr, propFiles, ret[IRT_NLSPROP]);
		}
	}
	
	// To get all related files with some certain names
	private final static void addMatchingFiles(String nameFilter, String[] nameList, Vector related){
		if (nameFilter.trim().length() == 0)
			return;
		for (int i = 0; i < nameList.length; i++) {	
			// The filter is a prefix, and the text between it and the property extension decides:
			// empty means the base bundle, otherwise it must start with the concatenation
			// character and its first part must be an ISO 639 language code, compared ignoring
			// case. Example with "_" as that character: filter Sales accepts the Sales, Sales_fr
			// and Sales_fr_CA bundles but not Sales_xx1 or Salesman. The extension's length is cut
			// from the end, so nameList holds property file names.
			if (nameList[i].startsWith(nameFilter)) {				
				String standardName = nameList[i].substring(
						nameFilter.length(), nameList[i].length()
							- NLSResourceBundle.PROPS_FILE_EXTENSION.length());
				
				if (standardName.length() == 0) {
					if (!related.contains(nameList[i]))
						related.addElement(nameList[i]);
				}else if (standardName.startsWith(NLSResourceBundle.FILENAME_CONCAT_CHAR)) {
					String langName;
					int j = standardName.indexOf(NLSResourceBundle.FILENAME_CONCAT_CHAR, 1);
					if (j > 0)
						langName = standardName.substring(1, j);
					else
						langName = standardName.substring(1);

					if (isIsoLanguage(langName) && !related.contains(nameList[i]))
						related.addElement(nameList[i]);
				}
			}
		}
	}
	
	private static boolean isIsoLanguage(String langName) {
		// Locale.getISOLanguages returns a new array on each call, and this scan runs once per
		// candidate bundle.
		String[] isoLangs = Locale.getISOLanguages();
		for (int j = 0; j < isoLangs.length; j++) {
			if (isoLangs[j].equalsIgnoreCase(langName))
				return true;
		}
		return false;
	}

	private final static void addStyleGroups(JetRptReportPanel rptPanel,boolean useEnv,
			String rptFullPath, String rptFolder,Vector ret){
		// The report's general style group comes first, then for a JetRptReport the group of each
		// output format, each resolved by addStyleGroup.
		addStyleGroup(rptPanel.stlGroup, useEnv, rptFullPath, rptFolder, ret);
		// Style groups of each output format
		if (rptPanel instanceof JetRptReport) {
			addStyleGroup(((JetRptReport) rptPanel).stlGrpOfDHTML, useEnv,
								rptFullPath, rptFolder, ret);
			addStyleGroup(((JetRptReport) rptPanel).stlGrpOfHTML, useEnv,
								rptFullPath, rptFolder, ret);
			addStyleGroup(((JetRptReport) rptPanel).stlGrpOfExcel, useEnv,
								rptFullPath, rptFolder, ret);
			addStyleGroup(((JetRptReport) rptPanel).stlGrpOfPDF, useEnv,
								rptFullPath, rptFolder, ret);
			addStyleGroup(((JetRptReport) rptPanel).stlGrpOfText, useEnv,
								rptFullPath, rptFolder, ret);
			addStyleGroup(((JetRptReport) rptPanel).stlGrpOfRTF, useEnv,
								rptFullPath, rptFolder, ret);
			addStyleGroup(((JetRptReport) rptPanel).stlGrpOfXML, useEnv,
								rptFullPath, rptFolder, ret);
			addStyleGroup(((JetRptReport) rptPanel).stlGrpOfPS, useEnv,
								rptFullPath, rptFolder, ret);
			addStyleGroup(((JetRptReport) rptPanel).stlGrpOfFax, useEnv,
								rptFullPath, rptFolder, ret);
			addStyleGroup(((JetRptReport) rptPanel).stlGrpOfRST, useEnv,
								rptFullPath, rptFolder, ret);		
	    }
	}
	
	private final static void addStyleGroup(JetStringList stlGrp,
			boolean useEnv, String rptFullPath, String rptFolder, Vector ret) {
		// A group is used when its trimmed value is non-empty and not None in any case; the
		// untrimmed value gets _stl.xsd appended, so Blue becomes Blue_stl.xsd.
		boolean hititrable = 
			stlGrp.get() != null && stlGrp.get().trim().length() > 0
					&& !stlGrp.get().trim().equalsIgnoreCase("None");
		if (hititrable) {
			String file = stlGrp.get() + "_stl.xsd";
			// The base path and file name are joined with no separator added, so rptFullPath must
			// end with File.separator; collectResources adds it when useEnv is false. If the file
			// is missing there, the rptFolder path is used, and it is added even when that file is
			// missing too.
			String stylePath = (useEnv ? ReportEnv.stylePath : rptFullPath) + file;
			File stlFile = new File(stylePath);
			if (!stlFile.exists() && rptFolder != null && rptFolder.length() > 0) {
				stylePath = (rptFolder.endsWith(File.separator)? rptFolder 
						: rptFolder + File.separator) + file;
			}
			
			if (!ret.contains(stylePath))
				ret.addElement(stylePath);
		}
	}
	
	private final static void addAdditionalMappingName(String mapStyle, boolean useEnv,
			String rptFullPath, String rptFolder, Vector ret) {
		// Blank values, values ending in *.css in any case and exactly None are skipped. A
		// trailing <CSS> becomes .css, a trailing * becomes _stl.xsd, and anything else is taken
		// as the file name: corp<CSS> gives corp.css, Blue* gives Blue_stl.xsd.
		boolean add = mapStyle != null && mapStyle.trim().length() > 0;		
		if (add) {
			if (mapStyle.toLowerCase().endsWith("*.css"))
				add = false;
		}
		
		if (add && (mapStyle.compareTo("None") != 0)) {
			String styleGrp = mapStyle;
			if (mapStyle.endsWith("<CSS>")) {
			    styleGrp = mapStyle.substring(0, mapStyle.length()
								- "<CSS>".length()).concat(".css");
			}else if (mapStyle.endsWith("*"))
				styleGrp = mapStyle.substring(0, mapStyle.length() - "*".length())
									+ "_stl.xsd";

			// File(parent, child) supplies the separator itself here. A found file is stored by
			// absolute path; when it is missing and rptFolder is set, the rptFolder path is stored
			// as built.
			File file = new File(useEnv? ReportEnv.stylePath : rptFullPath, styleGrp);
			String stylePath;
			if (!file.exists() && rptFolder != null && rptFolder.length() > 0) {
				stylePath = rptFolder.endsWith(File.separator)? rptFolder + styleGrp
						: rptFolder + File.separator + styleGrp;
			}else
				stylePath = file.getAbsolutePath();
			
			if (!ret.contains(stylePath))
				ret.addElement(stylePath);
		}
	}
	
	private final static void addOleResources(JetRptOLEObject rptOLE, Vector ret){
		// OLE objects with this class id record their archive, or when it is empty the value of
		// their Code property, without the URL and relative-path checks of addResourceName. Other
		// objects record their archive and each extra parameter not changed by another object
		// whose last dot comes after its last File.separator.
		if (rptOLE.classid.get().equals("CAFEEFAC-0014-0001-0000-ABCDEFFEDCBA")) {
			String magic0 = ((JetString) rptOLE.nameToProperty("Code")).get();
			String archive = rptOLE.archive.get();
			if (archive != null && archive.length() > 0)
				ret.add(archive);
			else
				ret.add(magic0);
		}else{
			addResourceName(rptOLE.archive.get(), ret);
			
			for (int i = 0, sz= rptOLE.getExtraParamSize(); i < sz; i++) {
				JetString property = rptOLE.getExtraParamToJetString(i);

				if (property.isChangeByOther())
					continue;

				String paramv = property.get();
				// Example with / as separator: lib/a.jar has its dot at 5, after the slash at 3,
				// and is collected; v1.2/dir and a name with no dot are not.
				if (paramv.lastIndexOf('.') > paramv.lastIndexOf(File.separator))
					addResourceName(paramv, ret);
			}		
		}
	}
	
	private static void addResourceName(String fname, Vector ret) {
		// Blank names are dropped, and a string that parses as a URL is only traced, never added.
		if (fname == null || fname.trim().length() == 0)
			return;

		try {
			new URL(fname);			
			
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, "Collect " + fname
						+ " Failed, it is a URL.");
			}
		}catch (MalformedURLException ex) {
			// Not URL, may be local file
			File file = new File(fname.trim());
			// Only relative names that are not directories, checked against the working directory,
			// are kept, each once; absolute paths are traced and dropped.
			if (!file.isAbsolute() && !file.isDirectory()) {
				// only relative file paths are collected
				if (!ret.contains(fname))
					ret.add(fname);
			}else if (JRLog.isTrace(5)) {
				JRLog.trace(5, "Collect " + fname
						+ " Failed, it is a absolute.");
			}
		}
	}
	
	private static void addFontFiles(String fontface, int fontstyle, boolean useEnv, 
					String rptFullPath, String rptFolder, Vector ret) {
		// Both the style-mapped font file and the font file of the face itself are recorded, each
		// once and only when resolved to a non-blank path.
		String realname = resolveMappedFontPath(fontface, fontstyle, useEnv, rptFullPath, rptFolder);
		
		boolean add = realname != null && realname.trim().length() > 0;		
		if (add && !ret.contains(realname))
			ret.addElement(realname);
		
		realname = resolveFontPath(fontface, useEnv, rptFullPath, rptFolder);
		add = realname != null && (realname.trim().length() > 0);		
		if (add && !ret.contains(realname))
			ret.addElement(realname);
	}
	
	private static String resolveFontPath(String fontface, boolean useEnv, 
			String rptFullPath, String rptFolder){
		String ret = null;
		// Only faces starting with * are resolved. With the environment the face goes to
		// FontSets.getFontPath as is; otherwise the * is removed and the face is looked up under
		// rptFullPath, then under rptFolder when that gives nothing.
		if (fontface != null && fontface.startsWith("*")) {
			if (useEnv)
				ret = FontSets.getFontPath(fontface);
			else if (rptFullPath != null)
				ret = FontSets.getUserFontPath(rptFullPath, fontface.substring(1));

			if ((ret == null || ret.length() == 0) && rptFolder != null)
				ret = FontSets.getUserFontPath(rptFolder, fontface.substring(1));
		}
		
		return ret;
	}
	
	private static String resolveMappedFontPath(String fontface, int fontstyle, boolean useEnv, 
			String rptFullPath, String rptFolder){
		if (fontface != null && fontface.startsWith("*")) {
			// The face and style are first mapped by FontSets.getMapFontNameForUser and the result
			// is resolved like a plain face; faces without * give null.
			String mappedface = FontSets.getMapFontNameForUser(fontface,
					fontstyle);
			return resolveFontPath(mappedface, useEnv, rptFullPath, rptFolder);
		}
		
		return null;
	}
	
	private static void addLinkedReportName(String link, Vector ret) {
		// Only definitions starting with { are parsed; one that fails to parse is ignored, and a
		// resource-path link or a blank report name adds nothing.
		if (link.startsWith("{"))
			try {
				LinkDef def = LinkDef.parse(link);
				if (!def.isResourcePath()) {
					String linkedReport = def.getLinkedReportName();
					if (linkedReport != null && linkedReport.trim().length() > 0) {
						if (!ret.contains(linkedReport))
							ret.add(linkedReport);
					}
				}
			}catch (JSONException e) {// invalid link definition, suppressed
			}
	}
	
	/**
	 * Runs under the class lock, as do the other synchronized collectors here, so collections
	 * through these methods run one after another; each call returns a new array.
	 */
	public static synchronized Vector[] getInternalResource(JetRptReportPanel rptReport, String rptFolder, boolean useEnv, String... names){
		long st = System.currentTimeMillis();		
		Vector[] ret = new Vector[NUMOFIRT];
		collectPanelResources(rptReport, rptFolder, useEnv, ret, names);
		if ( JRLog.isTrace(6)){
			JRLog.trace(6, "JReportUtil: return from method: getInternalResource(JetRptReportPanel root, String rptFolder, boolean useEnv), cost: " + (System.currentTimeMillis() - st) );
			JRLog.trace(6, ret);
		}
		
		return ret;
	}
	
	public static Vector[] getInternalResource(JetRptReportPanel rptReport, String... names){
		// A null folder lists no property files, so DB, parameter and system field bundles are not
		// matched, and the environment paths are used.
		return getInternalResource(rptReport, null, true, names);
	}
	
	public static Vector[] getInternalResource(JetRptReportSet reportSet, String... names){
		// As with the report overload, a null folder lists no property files and the environment
		// paths are used.
		return getInternalResource(reportSet, null, true, names);
	}
	
	public static synchronized Vector[] getInternalResource(JetRptReportSet reportSet, String rptFolder, boolean useEnv, String... names){
		long st = System.currentTimeMillis();
		Vector[] ret = new Vector[NUMOFIRT];
		collectSetResources(reportSet, rptFolder, useEnv, ret, names);
		if ( JRLog.isTrace(6)){
			JRLog.trace(6, "JReportUtil: return from method: getInternalResource(JetRptReportPanel root, String rptFolder, boolean useEnv), cost: " + (System.currentTimeMillis() - st) );
			JRLog.trace(6, ret);
		}
		
		return ret;
	}
	
	private synchronized static boolean isRootReportSet(JetRptReportPanel rptReport){
		boolean isRptSet = false;
		// The check climbs to the tree's root, so a report inside a report set gives true.
		JetObject root = JetObject.getRoot(rptReport);
		if (root instanceof JetRptReportSet)
			isRptSet = true;
		
		return isRptSet;
	}
	
	private final synchronized static void collectSetResources(JetRptReportSet reportSet, String rptFolder, boolean useEnv,
			Vector[] ret, String... names){
		String[] rptNames = reportSet.getAllReportsName();
		// The property files are listed once and shared by every report of the set.
		String[] propFiles = listPropertyFiles(rptFolder);
		
		for (int i = 0; i < rptNames.length; i++) {
			collectResources(reportSet.getReport(rptNames[i]), rptFolder, useEnv, ret, propFiles, names);
		}		
	}
	
	private final synchronized static void collectPanelResources(JetRptReportPanel rptReport, String rptFolder, boolean useEnv,
			Vector[] ret,String... names){
		String[] propFiles = listPropertyFiles(rptFolder);
		collectResources(rptReport, rptFolder, useEnv, ret, propFiles, names);
	}
	
	private final synchronized static void collectResources(JetRptReportPanel rptReport, String rptFolder, boolean useEnv,
			Vector[] ret, String[] propFiles, String... names){
		// names carries optional positional paths, null when missing: the first is the second
		// place searched for user fonts, the second the fallback folder for style files, the third
		// the folder of geographic data when the environment is not used.
		String rptFullPath = (names != null && names.length >= 1)?names[0]:null,
				rptFolder1 =
				(names != null && names.length >= 2)?names[1]:null, rptFolder2 =
				(names != null && names.length >= 3)?names[2]:null;
		boolean reportSet = isRootReportSet(rptReport);

		// Without the environment, rptFolder gets a trailing separator because style group paths
		// are built by plain concatenation.
		if (!useEnv && rptFolder != null && !rptFolder.endsWith(File.separator))
			rptFolder = rptFolder + File.separator;
		 
		TreeIterater elements = new TreeIterater(rptReport,false);
		JetObject rptField  = null;
		boolean hasPropFiles = propFiles != null && (propFiles.length > 0);
		
		while((rptField = (JetObject)elements.next()) != null) {
			// Subreport, OLE, map and custom control elements are handled alone, and each continue
			// skips the property scan below for them. A subreport name is read from reportSet when
			// the root is a report set, else from sNReport, and added once.
			if (rptField instanceof JetRptSubReport) {
				if (ret[IRT_SUBREPORT] == null)
					ret[IRT_SUBREPORT] = new Vector(1);
				
				String sr;
				if(reportSet)
					sr = ((JetRptSubReport)rptField).reportSet.get();
				else
					sr = ((JetRptSubReport)rptField).sNReport;
					
				if (sr == null || sr.trim().length() <= 0
						|| ret[IRT_SUBREPORT].contains(sr))
					continue;
				ret[IRT_SUBREPORT].addElement(sr);
				continue;
			}
			
			if (rptField instanceof JetRptOLEObject) {
				if (ret[IRT_IMAGE] == null)
					ret[IRT_IMAGE] = new Vector();
				
				// The OLE object's archive and parameter files go to the image list.
				addOleResources(((JetRptOLEObject)rptField), ret[IRT_IMAGE]);
				// Does not collect the children of the OLEObject
				elements.skipBranch();
				continue;
			}
			
			if(rptField instanceof JetRptGMap) {
				if( ret[IRT_GMAPGEO] == null )
					ret[IRT_GMAPGEO] = new Vector();
				// Geographic data is looked up under Env.gisinfoPath with the environment, else
				// under the third names entry or rptFolder; only an existing plain file is
				// recorded, by absolute path, once.
				File file = new File(useEnv ? Env.gisinfoPath : 
											(rptFolder2 == null ? rptFolder : rptFolder2), 
											((JetRptGMap)rptField).getGeographicdata());
				if (file.exists() && file.isFile()
						&& !ret[IRT_GMAPGEO].contains(file.getAbsolutePath()))
					ret[IRT_GMAPGEO].add(file.getAbsolutePath());
				continue;
			}
			
			if(rptField instanceof JetRptGeoMap) {
				if( ret[IRT_GMAPGEO] == null )
					ret[IRT_GMAPGEO] = new Vector();
				File file = new File(useEnv ? Env.gisinfoPath : 
											(rptFolder2 == null ? rptFolder : rptFolder2), 
											((JetRptGeoMap)rptField).getGeographicdata());
				
				if (file.exists() && file.isFile()
						&& !ret[IRT_GMAPGEO].contains(file.getAbsolutePath()))
					ret[IRT_GMAPGEO].add(file.getAbsolutePath());
				continue;
			}
			
			if(rptField instanceof JetRptCusCustomizeCtrlAction){
				if(ret[IRT_CONTRLLIB] == null)
					ret[IRT_CONTRLLIB] = new Vector();
				// A custom control action's reference name is recorded once when non-blank.
				String referenceName = ((JetRptCusCustomizeCtrlAction)rptField).getReferenceName();
				if (referenceName != null && referenceName.trim().length() > 0
						&& !ret[IRT_CONTRLLIB].contains(referenceName))
					ret[IRT_CONTRLLIB].add(referenceName);
				continue;
			}
			
			
			Hashtable mps = rptField.getProperties();
			
			if (rptField instanceof JetRptField) {
				if (ret[IRT_FONT] == null)
					ret[IRT_FONT] = new Vector(1);				
				// Bold and italic bits are set from bNBold and bNItalic only when bFBold and
				// bFItalic are false; both set give Font.BOLD | Font.ITALIC, style 3.
				int fontstyle = 0;				
				if((!((JetRptField)rptField).bFBold)&& ((JetRptField)rptField).bNBold)
					fontstyle |= Font.BOLD;
				if((!((JetRptField)rptField).bFItalic)&& ((JetRptField)rptField).bNItalic)
					fontstyle |= Font.ITALIC;
				
				// rptFolder is the first place searched for user fonts and the first names entry
				// the fallback.
				addFontFiles(((JetRptField)rptField).sNFontFace, fontstyle, useEnv, rptFolder, rptFullPath, ret[IRT_FONT]);
				 
				// Data mapping bundles of DB, parameter and system fields are matched only when
				// the folder has property files.
				if( hasPropFiles && ((JetRptField)rptField) instanceof JetRptDBField)				
					addDataMappingResource(((JetRptDBField)rptField).dataMappingFile.get(),propFiles, ret, true);
				else if(hasPropFiles && ((JetRptField)rptField) instanceof JetRptParameterField)				
					addDataMappingResource(((JetRptParameterField)rptField).dataMappingFile.get(),propFiles, ret, true);
				else if(hasPropFiles && ((JetRptField)rptField) instanceof JetRptSystemField)				
					addDataMappingResource(((JetRptSystemField)rptField).dataMappingFile.get(),propFiles, ret, true);
			}else if (rptField instanceof JetRptPicture) {
				// Embedded pictures carry their image inside the report, so only linked picture
				// names are recorded.
				if(!(((JetRptPicture)rptField).isEmbed())){
					if (ret[IRT_IMAGE] == null)
						ret[IRT_IMAGE] = new Vector(1);
					addResourceName(((JetRptPicture) rptField).sNPictureName, ret[IRT_IMAGE]);
				}
			}			
			// Charts add the linked reports of both hyperlinks to the subreport list plus their
			// category and series data mapping bundles; legends add their own data mapping bundle.
			if (rptField instanceof jet.report.chart.JetRptChartPlatform) {
				if (ret[IRT_SUBREPORT] == null)
					ret[IRT_SUBREPORT] = new Vector(1);
				addLinkedReportName(((jet.report.chart.JetRptChartPlatform)rptField).hyperlink.get(), ret[IRT_SUBREPORT]);
				addLinkedReportName(((jet.report.chart.JetRptChartPlatform)rptField).xhyperlink.get(), ret[IRT_SUBREPORT]);
				addDataMappingResource(((jet.report.chart.JetRptChartPlatform)rptField).categoryDataMappingFile.get(),propFiles, ret, true);				
				addDataMappingResource(((jet.report.chart.JetRptChartPlatform)rptField).seriesDataMappingFile.get(),propFiles, ret, true);				
			} else if (rptField instanceof jet.report.chart.JetRptChartLegend) {	
				addDataMappingResource(((jet.report.chart.JetRptChartLegend)rptField).dataMappingFile.get(),propFiles, ret, true);				
			}
					
			// Properties changed by another object are skipped, so only fixed values count as
			// resources. Image, font, link and image vector types are tested before the name
			// tests, so FontFace is read only on paragraph text segments.
			Enumeration elems = mps.keys();
			while(elems.hasMoreElements())	{				
				JetProperty mp = (JetProperty)mps.get(elems.nextElement());
				if (mp.isChangeByOther())
					continue;

				if (mp instanceof JetImgProperty) {
					if(!(((JetImgProperty)mp).isEmbed())){
						if (ret[IRT_IMAGE] == null)
							ret[IRT_IMAGE] = new Vector(1);
						addResourceName(((JetImgProperty)mp).get(), ret[IRT_IMAGE]);
					}
				}else if (mp instanceof JetFont) {
					if (ret[IRT_FONT] == null)
						ret[IRT_FONT] = new Vector(1);
					
					String name = ((JetFont)mp).get();
					int fontstyle = 0;
					// Bold and italic come from sibling properties of the same element and are
					// ignored when changed by another object.
					JetBoolean bold = (JetBoolean)mps.get("Bold");
					if(bold != null  && !bold.isChangeByOther() && bold.booleanValue()) fontstyle |= Font.BOLD;
					JetBoolean italic = (JetBoolean)mps.get("Italic");
					if(italic != null && !italic.isChangeByOther() && italic.booleanValue()) fontstyle |= Font.ITALIC;
					addFontFiles(name, fontstyle, useEnv, rptFolder, rptFullPath, ret[IRT_FONT]);
				}else if (mp instanceof JetLink) {
					int type = ((JetLink)mp).getLinkType();
					// Links of type 0 and 2 name another report file, added to the subreport list
					// once when non-blank.
					if (type == 0 || type == 2){
						String rptPath = ((JetLink)mp).getFileName();
						if ( ret[IRT_SUBREPORT] == null )
							ret[IRT_SUBREPORT] = new Vector(1);
						if ( rptPath.trim().length() > 0 && !ret[IRT_SUBREPORT].contains(rptPath)){
							ret[IRT_SUBREPORT].addElement(rptPath);
						}
					}
				}else if (mp instanceof JetImgVector) {
					if(!(((JetImgVector)mp).isEmbed())){
						Vector imgs = ((JetImgVector)mp).getImgNameList();
						if (ret[IRT_IMAGE] == null)
							ret[IRT_IMAGE] = new Vector(1);
						for ( int i=0 ; i<imgs.size() ; i++) {
							addResourceName((String)imgs.elementAt(i), ret[IRT_IMAGE]);
						}
					}
				}								
				else if (mp.getName().equals("StyleFile")) {//add the binded stylefile
					if (ret[IRT_STYLEGROUP] == null)
						ret[IRT_STYLEGROUP] = new Vector(1);

					// Single style files and style lists are both resolved by
					// addAdditionalMappingName, with rptFolder first and the second names entry as
					// fallback.
					String mappingStyle = ((JetString) mp).get();
					addAdditionalMappingName(mappingStyle, useEnv, rptFolder, rptFolder1,ret[IRT_STYLEGROUP]);
				}else if (mp.getName().equals("StyleList")) {//add the binded stylefiles					
					if (ret[IRT_STYLEGROUP] == null)
						ret[IRT_STYLEGROUP] = new Vector(1);
					Vector styleFiles = ((JetVector) mp).get();
					for (int sty = 0; sty < styleFiles.size(); sty++)
						addAdditionalMappingName((String)styleFiles.get(sty),
								useEnv, rptFolder, rptFolder1,ret[IRT_STYLEGROUP]);
				}
				else if (mp.getName().equals("DetailReport")) {
					String detailRpt = ((JetString)mp).get();
					
					if(detailRpt != null && detailRpt.trim().length() > 0){						
						// In a report set the detail report text is parsed by
						// OldLinkFuncUtil.parseRptName and only its first part, trimmed, is kept.
						if (reportSet)
							detailRpt = OldLinkFuncUtil.parseRptName(detailRpt)[0].trim();
						
						if (ret[IRT_DETAILREPORT] == null)
							ret[IRT_DETAILREPORT] = new Vector(1);						
						if ( detailRpt != null && detailRpt.length() > 0 && !ret[IRT_DETAILREPORT].contains(detailRpt)){
							ret[IRT_DETAILREPORT].addElement(detailRpt);							
						}
					}
				}
				else if (mp.getName().equals("FontFace")
						&& rptField instanceof JetRptParaTextSegment) {
					if (ret[IRT_FONT] == null)
						ret[IRT_FONT] = new Vector(1);

					String name = ((JetString) mp).get();
					int fontstyle = 0;					
					JetBoolean bold = (JetBoolean)mps.get("Bold");
					if(bold != null  && !bold.isChangeByOther() && bold.booleanValue()) fontstyle |= Font.BOLD;
					JetBoolean italic = (JetBoolean)mps.get("Italic");
					if(italic != null && !italic.isChangeByOther() && italic.booleanValue()) fontstyle |= Font.ITALIC;
					addFontFiles(name, fontstyle,  useEnv, rptFolder, rptFullPath, ret[IRT_FONT]);				
				}
			}			
		}		
		
		//attach styles to ret[IRT_STYLEGROUP]
		if ( ret[IRT_STYLEGROUP] == null )
			ret[IRT_STYLEGROUP] = new Vector(1);
		// The style group slot is always created, and the report's own style groups are added
		// after all elements.
		addStyleGroups(rptReport, useEnv, rptFolder, rptFolder1,ret[IRT_STYLEGROUP]);
		if ( JRLog.isTrace(6)){
			JRLog.trace(6, "getReportResource\n   Report [" + rptReport.getInstName() + "] " +
				"at [" + rptFolder + "] base Enviroment " + useEnv + ":" +
				JRLogger.ary("Internal Resource", ret));
		}
	}
	
	/**
	 * Returns three int values built from the characters of pcid: the first sums each character
	 * times one of two multipliers picked by strictID, the second folds each pcid character with
	 * every character of rptName, the third with every character of a fixed string. All sums use
	 * int arithmetic and wrap on overflow without error.
	 */
	public static int[] buildKeyRect(String pcid,boolean strictID,String rptName){
		int[] info = new int[3];
		// Java already zeroes a new int array, so info[2] also starts at 0.
		info[0] = 0;
		info[1] = 0;
		int  numberKey = strictID?1234567890:987654321,mixKey =  237523281;
		String firmKey = "FIRM_KEY_PLACEHOLDER";
		// An empty pcid gives {0, 0, 0} and a null rptName leaves info[1] at 0. Example: pcid "A"
		// with strictID false gives info[0] = 65 * 987654321 wrapped to a signed 32-bit int.
		for(int i=0;i< pcid.length();i++){			
			char ch = pcid.charAt(i);
			
			info[0] += ch*numberKey;
			
			if(rptName!=null)
				for(int j =0; j < rptName.length();j++ ){
					char rptch = rptName.charAt(j);
					// Each step adds (info[1] + ch + rptch) * ch * rptch * mixKey to the running
					// value, so the result depends on the order of the characters, not only on
					// which ones occur.
					info[1] += (info[1]+ch+rptch)*ch*rptch*mixKey;
				}
			for(int j =0; j < firmKey.length();j++ ){
				char firmch = firmKey.charAt(j);
				info[2] += (info[2]+ch+firmch)*ch*firmch*mixKey;
			}
		}
		return info;
	}
	

	/**
	 * Reports later in the set overwrite entries of earlier ones with the same image name, because
	 * putAll replaces existing keys.
	 */
	public static Hashtable getImgMappingTable(JetRptReportSet reportSet,File file,MemoryStore mStore) {		
		Hashtable maps=new Hashtable();		
		String[] rptNames=reportSet.getAllReportsName();
		for(int i=0;i<rptNames.length;i++){
			maps.putAll(getImgMappingTable(reportSet.getReport(rptNames[i]),file,mStore));
		}		
		return maps;
	}
	
	// Collects the images of non-embedded pictures and image properties, keyed by image name.
	public static Hashtable getImgMappingTable(JetRptReport rpt,File file,MemoryStore mstore) {
		// The provider is built from the report file and memory store and turns each picture or
		// image property into an ImageResource.
		ImageProvider imgProvider = ImageProviderFactory.createDefaultImageProvider(file, mstore);
		Hashtable maps=new Hashtable();
		TreeIterater it=new TreeIterater(rpt,false);
		JetObject obj=null;
		String filePath=file.getPath();
		while((obj=(JetObject)it.next())!=null)
		{
			//For RptPicture
			if(obj instanceof JetRptPicture)
			{
				JetRptPicture jrp=(JetRptPicture)obj;
				// Embedded pictures and pictures with bFPictureName set are skipped, and the first
				// occurrence of each image name wins.
				if(!jrp.isEmbed() && !jrp.bFPictureName)
				{
					String imgPath=jrp.sNPictureName;
					if(imgPath!=null && !maps.containsKey(imgPath))
					{
						putImageEntry(imgPath, filePath, imgProvider.getImageResource(jrp,null), maps);
					}
				}
			}
			//For Map Src img
			else if (obj instanceof JetRptMap) {
				JetRptMap jrm=(JetRptMap)obj;
				// For map elements only the src image counts, and only when isData is false and
				// the map is not embedded; other properties of pictures and maps are not scanned.
				if(!jrm.isData.booleanValue() && !jrm.isEmbed()){
					collectImageProperty(jrm.src, filePath, imgProvider, maps);
				}
			}
			else
			{
				// Every other element has all its image properties and image lists collected.
				Iterator ite=obj.getProperties().values().iterator();
				while(ite.hasNext())
				{
					Object property=ite.next();
					if(property instanceof JetImgProperty)
					{
						collectImageProperty((JetImgProperty)property, filePath, imgProvider, maps);
					}						
					else if(property instanceof JetImgVector)
					{
						collectImageVector((JetImgVector)property, filePath, imgProvider, maps);
					}
				}
			}
		}
		return maps;
	}

	
		private static void collectImageProperty(JetImgProperty property, String filePath,
				ImageProvider imgProvider,Hashtable maps) {
			// Embedded images and values changed by formatting, business logic or another object
			// are left out of the table.
			if(property.isEmbed())
				return;
			else if(property.isChagneByFmtt()|| property.isChangeByBL()|| property.isChangeByOther())// while fmtted value exists
				return;
			
			String imgPath=property.get();
			if(imgPath!=null && !maps.containsKey(imgPath))
				putImageEntry(imgPath, filePath, imgProvider.getImageResource(property), maps);
		}

		private static void collectImageVector(JetImgVector property, String filePath,
				ImageProvider imgProvider,Hashtable maps) {
			if(property.isEmbed())
				return;
			else if(property.isChagneByFmtt()|| property.isChangeByBL()|| property.isChangeByOther())// while fmtted value exists
				return;
			
			// files and images are matched by index; tab entries are skipped and repeated names
			// keep their first image.
			List files=property.get();
			List images=imgProvider.getImageResources(property);
			for(int i=0,count=files.size();i < count;i++)
			{
				String imgPath=(String)files.get(i);
				if(!"\t".equals(imgPath))
				{
					if(!maps.containsKey(imgPath))
					{
						putImageEntry(imgPath, filePath, (ImageResource) images.get(i), maps);
					}					
				}
			}
		}

		private static void putImageEntry(String imgPath,String filePath,
				ImageResource image,Hashtable maps) {
			// Each entry is a two-element list: index 0 holds the loaded Image, or a path or name
			// when no image was loaded, and index 1 the image type as an Integer.
			if(maps.containsKey(imgPath))
				return;
			List values=new Vector(2);
			if(image.getImage()==null)
			{
				// A missing image that looks like a file path is stored absolute: an absolute path
				// as given, a relative one resolved against the report file's path by
				// FileUtil.getFilePath; other strings are stored unchanged.
				if(FileUtil.isFileFormat(imgPath))// Path
				{
					if(new File(imgPath).isAbsolute())
						values.add(imgPath);
					else
						values.add(FileUtil.getFilePath(filePath, imgPath));
				}
				else
				{
					values.add(imgPath);
				}
			}
			else
			{
				values.add(image.getImage());
			}			
			values.add(Integer.valueOf(image.getImageType()));
			maps.put(imgPath, values);
		}
	
	
	/**
	 * Embeds the mapped images into all reports of the report set.
	 * @param reportSet
	 * @param maps
	 */
	public static void setImgMappingtable(JetRptReportSet reportSet,Hashtable maps){
		// Every report of the set is processed with the same table.
		String[] rptNames=reportSet.getAllReportsName();
		for(int i=0;i<rptNames.length;i++){
			setImgMappingtable(reportSet.getReport(rptNames[i]),maps);
		}
	}
	
	// Embeds the mapped images into the pictures and image properties of the report.
		public static void setImgMappingtable(JetRptReport rpt,Hashtable maps)
		{
			// Only entries whose first element is an Image are embedded; entries holding only a
			// path change nothing.
			TreeIterater it=new TreeIterater(rpt,false);
			JetObject obj=null;		
			while((obj=(JetObject)it.next())!=null)
			{
				//For RptPicture and JetRptMap
				if(obj instanceof JetRptPicture)
				{
					JetRptPicture jrp=(JetRptPicture)obj;
					// Embedded pictures and those with bFPictureName set are left alone, the same
					// ones getImgMappingTable skipped.
					if(jrp.isEmbed() || jrp.bFPictureName)
						continue;// Already Embedded
					String imgPath=jrp.sNPictureName;
					if(imgPath==null) continue; // Is invalid
					List imgs=(List)maps.get(imgPath);
					if(imgs==null||!(imgs.get(0) instanceof Image)) continue;
					// Index 1 is read as the image type, so the table must follow
					// getImgMappingTable's two-element layout.
					jrp.setEmbedImage((Image)imgs.get(0),((Integer)imgs.get(1)).intValue());
				}
				else if (obj instanceof JetRptMap)
				{
					JetRptMap jrm=(JetRptMap)obj;
					if(jrm.isData.booleanValue() || jrm.isEmbed())
						continue;
					embedImageProperty(jrm.src, maps);
				}
				else
				{
					Iterator ite=obj.getProperties().values().iterator();
					while(ite.hasNext())
					{
						Object property=ite.next();
						if(property instanceof JetImgProperty)
						{
							embedImageProperty((JetImgProperty)property,maps);
						}						
						else if(property instanceof JetImgVector)
						{
							embedImageVector((JetImgVector)property,maps);
						}
					}
				}
			}
		}

		private static void embedImageProperty(JetImgProperty property, Hashtable maps) {
			// Same skip rules as collectImageProperty; a null name or a missing table entry leaves
			// the property unchanged.
			if(property.isEmbed())
				return;
			else if(property.isChagneByFmtt()|| property.isChangeByBL()|| property.isChangeByOther())// while fmtted value exists
				return;
			
			String imgPath=property.get();
			if(imgPath==null) return; // Invalid...
			List imgs=(List)maps.get(imgPath);
			if(imgs==null)// is not defined...
				return;
			if(imgs.get(0) instanceof Image)
				property.setEmbedImage(new ImageResource((Image)imgs.get(0),(Integer)imgs.get(1)));
		}

		private static void embedImageVector(JetImgVector property, Hashtable maps) {
			// A null table or an embedded or changed image list is left unchanged.
			if(property.isEmbed())
				return;
			else if(maps==null)
				return;
			else if(property.isChagneByFmtt()|| property.isChangeByBL()|| property.isChangeByOther())// while fmtted value exists
				return;
			
			List files=property.get();
			// bCountError counts images actually embedded, and the new list is set only when it is
			// above zero. Tab entries add nothing, null names and names without an entry add a
			// blank image, and entries holding only a path add nothing.
			int size=files.size(),bCountError=0;
			List images=new Vector(size);
			for(int i=0;i < size;i++)
			{
				String imgPath=(String)files.get(i);
				if("\t".equals(imgPath))
				{
					continue;
				}

				if(imgPath==null) // Is invalid
				{
					images.add(ImageResource.BLANK_IMAGERES);
					continue;
				}				
				List imgs=(List)maps.get(imgPath);
				if(imgs==null)
				{
					images.add(ImageResource.BLANK_IMAGERES);
					continue;
				}
				if(imgs.get(0) instanceof Image)
				{
					images.add(new ImageResource((Image)imgs.get(0),((Integer)imgs.get(1)).intValue()));
					bCountError++;
				}
			}
			if(bCountError > 0)
				property.setEmbedImages(images);
		}
	
	
	/**
	 * Expects the report file or folder and a destination folder. Resources are collected with the
	 * environment paths and deep subreport search after Env.checkEnv(null).
	 */
	public static void main(String[] args){
		if(args.length!=2){
			printUsage();
		}else{
			Env.checkEnv(null);
			try{
				Vector[] ret = loadResources(args[0], true, true);
				String desDir=args[1];
				// A destination that is not a folder only prints the usage.
				if (new File(desDir).isDirectory()) {
					if (!desDir.endsWith(File.separator))
						desDir += File.separator;
					
					File rptFile = (new File(args[0])).getCanonicalFile();					
					boolean fileFolder = rptFile.isDirectory();
					String desFullPath = fileFolder ? rptFile.getPath()
							: rptFile.getParent();
					String rptFullStr = fileFolder ? null : rptFile.getName();
					
					if (ret != null) {
						for (int j = 0; j < NUMOFIRT; j++) {
							Vector vect = ret[j];
							if (vect != null) {
								try {
									// Font and style entries are full paths and are copied as they
									// are; every other kind is named relative to the report's
									// folder and copied from there. A failed copy is logged and
									// the remaining kinds are still copied.
									if (j == IRT_FONT
											|| j == IRT_STYLEGROUP) {
										FileUtil.copyFiles(vect, desDir);
									} else {
										FileUtil.copyFiles(desFullPath, desDir, vect);
									}
								} catch (IOException ex) {
									if (JRLog.isError(2)) {
										JRLog.error(2,
												"zipRptFile\n" + ex.getMessage(), ex);
									}
								}
							}
						}
					}
					
					// A single report also brings its related report and bundle files. Catalog
					// files are copied last: every plain file for a folder, only non-report files
					// for a single report.
					if(!fileFolder)
						FileUtil.copyFiles(desFullPath, desDir,findRelatedReportFiles(desFullPath,rptFullStr));
					FileUtil.copyFiles(desFullPath, desDir,listCatalogFiles(desFullPath,fileFolder));
				}else printUsage();				
			}catch(Exception ex){
				if (JRLog.isError(2)) {
					JRLog.error(2, "", ex);
				}
			}
		}
		// The JVM exits with status 0 in every case, including after logged errors.
		System.exit(0);
	}
	
	private final static void printUsage(){
		System.out.println("Usage:  java <-Dreporthome=reporthome> jet.report.JReportUtil [reportfile] [destFolder]");
		System.out.println("Copy all the relative files of the report to the destination folder.");
	}
	
}
