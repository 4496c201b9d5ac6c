/*
 * Collects the absolute file paths of external resources that report sets depend on.
 * GetResFromUniPath walks each report set's naming table through collectUrlFiles and adds paths
 * for non-embedded pictures, maps and image or URL renderers, resolved against the given
 * directory. When any of those sources cannot be fixed from the report alone, it also adds the
 * image files found directly in that directory. GetResFromRptPath instead looks beside a report
 * file for property files named after the report and after its fields' data mapping files. Every
 * path is added to a Vector only if not already there, and the result is returned as a String
 * array.
 */
package jet.ie;

import java.io.File;
import java.io.FileFilter;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetImgProperty;
import jet.controls.JetImgVector;
import jet.naming.PropertyNames;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptMap;
import jet.report.JetRptParameterField;
import jet.report.JetRptPicture;
import jet.report.mode.common.RptRenderer;
import jet.reportset.JetRptReportSet;
import jet.util.FileUtil;
import jet.util.NLSResourceBundle;
import jet.util.WildcardMatcher;
import jet.util.image.ImageResourceUtil;

public class RSDResourceTools {

	/*
	 * 输入参数：unipath universe 路径
	 * 返回 String[]，报表引用的 image、url 文件；若有无法确定的引用，另加该路径下所有 image 文件
	 * 
	 * 注意：相对路径（如: ..\..\abc.rs）即相对当前路径（unipath）
	 */
	public static String[] GetResFromUniPath(String unipath, JetRptReportSet[] queries) {
		// A single unresolvable report set is enough to turn on the directory scan below.
		boolean resolvable = true;
		File pathFile = null;
		List retList = new Vector();
		
		for(int i=0; i<queries.length; i++) {
			// Every report set is scanned; if any one is unresolvable the directory scan below
			// adds the image files as well.
			resolvable = collectUrlFiles(unipath, queries[i], retList) && resolvable;
		}

		if(!resolvable) {
			pathFile = new File(unipath);
			// listFiles returns only direct children, so subdirectories are not searched;
			// imageFileFilter decides which files count.
			File[] candidate = pathFile.listFiles(imageFileFilter);
			
			for(int i=0; i<candidate.length; i++) {
				// Paths already collected from the reports are not added a second time.
				if(!retList.contains(candidate[i].getAbsolutePath())) {
					retList.add(candidate[i].getAbsolutePath());
				}
			}
		}

		return toStringArray(retList);
	}

	/*
	 * 只需要考虑报表的资源文件和 mapping 文件。
	 */
	public static String[] GetResFromRptPath(JetRptReportSet query) {
		String fullname = query.getFullFileName();
		
		// A report with no file name gives null, not an empty array.
		if(fullname == null) {
			return null;
		}
		
		File rptdir = new File(fullname).getParentFile();
		// baseName lowercases the name and strips .cls or .rpt, so "Sales.RPT" becomes "sales" and
		// the pattern becomes "sales" + concat char + "*" + the properties extension.
		List retList = collectImageFiles(rptdir, baseName(new File(fullname).getName()), query);
		List moreFiles = collectMappedFiles(rptdir, query);

		// Mapping files are appended after the report's own files, skipping any path already
		// present.
		for(int j=0; j<moreFiles.size(); j++)
			if(!retList.contains(moreFiles.get(j)))
				retList.add(moreFiles.get(j));

		return toStringArray(retList);
	}
	
	/**
	 * Matches files named namebase, then the concat character, then anything, then the properties
	 * extension; the plain namebase file is added as well, but only if it exists.
	 */
	private static List collectImageFiles(File dir, String namebase, JetRptReportSet query){
		String[] names = dir.list(new WildcardMatcher(namebase
				+ NLSResourceBundle.FILENAME_CONCAT_CHAR + "*"
				+ NLSResourceBundle.PROPS_FILE_EXTENSION, false, 2));
		List v = new Vector(names.length, 1);

		for(int i=0; i<names.length; i++) {
			v.add(new File(dir, names[i]).getAbsolutePath());
		}
		
		File tmp = new File(dir, namebase+NLSResourceBundle.PROPS_FILE_EXTENSION);
		if(tmp.exists())
			v.add(tmp.getAbsolutePath());
		
		return v;
	}

	private static List collectMappedFiles(File dir, JetRptReportSet query){
		Iterator itr = query.getNamingTable().values().iterator();
		List v = new Vector();
		
		while(itr.hasNext()) {
			Object obj = itr.next();
			String filter = null;
			
			// Only database and parameter fields are asked for a DataMappingFile; every other
			// naming-table entry is ignored.
			if(obj instanceof JetRptDBField || obj instanceof JetRptParameterField)	{
				filter = (String) ((JetRptField)obj).getPropertyByName("DataMappingFile").getObject();
				
				// A blank mapping name is skipped, so no pattern is built from it.
				if(filter.trim().length() == 0)
					continue;
				
				String[] names = dir.list(new WildcardMatcher(filter
						+ NLSResourceBundle.FILENAME_CONCAT_CHAR + "*"
						+ NLSResourceBundle.PROPS_FILE_EXTENSION, false,
						2));
				
				for(int i=0; i<names.length; i++) {
					String path = new File(dir, names[i]).getAbsolutePath();
					if(!v.contains(path)){
						v.add(path);
					}
				}
			}				
		}

		return v;
	}

	/**
	 * Keeps collecting after an unresolvable source and returns false if at least one picture or
	 * map had one.
	 */
	private static boolean collectUrlFiles(String dir, JetRptReportSet query, List retList){
		boolean resolvable = true;
		Iterator names = query.getNamingTable().values().iterator();
		
		while(names.hasNext()) {
			Object obj = names.next();
			
			if(obj instanceof JetRptPicture){
				JetRptPicture tmp = (JetRptPicture)obj;
				
				if(tmp.isEmbed())
					continue;
				
				// When bFPictureName is set no path is added, and the whole report set counts as
				// unresolvable.
				if(tmp.bFPictureName){
					resolvable = false;
				}else{
					addFileIfExists(dir,tmp.sNPictureName,retList);
				}
				
			}else if(obj instanceof JetRptMap) {
				JetRptMap tmp = (JetRptMap)obj;
				
				// Data maps and embedded maps have no file to collect.
				if(tmp.isData.get() || tmp.bEmbed.get())
					continue;
				
				if(tmp.src.isChangeByOther()){
					resolvable = false;
				}else{
					addPropertyFile(dir,tmp.src,retList);
				}
				
			}else if(obj instanceof JetRptField){
				RptRenderer render = ((JetRptField)obj).getJetRptMode().getCurrentRender();
				Object pro = null;
				
				// When the image vector is embedded, the continue also skips the default image
				// path below.
				if(render.getRenderType() == 1) {
					pro = render.getRenderPropertyByName(PropertyNames.getDefinitionName(PropertyNames.ImagePathVector));
					JetImgVector vTmp = (JetImgVector)pro;
					
					if(vTmp.isEmbed())
						continue;
					
					List v = vTmp.getImgNameList();
					for(int i=0; i<v.size(); i++){
						// These names are resolved with File against dir, unlike the other
						// sources, which go through FileUtil.getFilePath.
						String path = new File(dir, (String)v.get(i)).getAbsolutePath();
						if(!retList.contains(path))
							retList.add(path);
					}
					
					pro = render.getRenderPropertyByName(PropertyNames.getDefinitionName(PropertyNames.DefaultImagePath));
					addPropertyFile(dir,(JetImgProperty)pro,retList);
				}else if(render.getRenderType() == 3 || render.getRenderType() == 10) {
					pro = render.getRenderPropertyByName(PropertyNames.getDefinitionName(PropertyNames.FromURL));
					if(!((JetBoolean)pro).get())
						continue;
					pro = render.getRenderPropertyByName(PropertyNames.getDefinitionName(PropertyNames.Src));
					addPropertyFile(dir,(JetImgProperty)pro,retList);
				}
			}
		}

		return resolvable;
	}

	/**
	 * Skips empty names, names that FileUtil.isFileFormat rejects and names that
	 * FileUtil.getFilePath returns unchanged; otherwise the resolved path is added once.
	 */
	private static void addFileIfExists(String dir, String fileName, List v){
		if(fileName.length() == 0)
			return;
		
		if(FileUtil.isFileFormat(fileName)){
			String tmp = FileUtil.getFilePath(dir,fileName); 
			
			if(tmp.equals(fileName)) {
				return;
			}
			
			if(v.contains(tmp)){
				return;
			}
			
			v.add(tmp);
		}
	}

	/**
	 * Uses the same rules as addFileIfExists, except that embedded properties are skipped first
	 * and there is no empty-name check.
	 */
	private static void addPropertyFile(String dir, JetImgProperty pr, List v){
		if(pr.isEmbed())
			return;
		
		String fileName = pr.get();
		
		if(FileUtil.isFileFormat(fileName)){
			String filePath = FileUtil.getFilePath(dir,fileName);
			
			if(fileName.equals(filePath))
				return;
			
			if(!v.contains(filePath)) {
				v.add(filePath);
			}
		}
	}
	
	/**
	 * Only one suffix is removed, and lowercasing first means ".RPT" matches too; any other name
	 * is just lowercased.
	 */
	private static String baseName(String name) {
		name = name.toLowerCase();
		
		if(name.endsWith(".cls")) {
			name = name.substring(0, name.length()-".cls".length());
		}else if(name.endsWith(".rpt")) {
			name = name.substring(0, name.length()-".rpt".length());
		}
		
		return name;
	}

	private static String[] toStringArray(List v) {
		String[] ret = new String[v.size()];

		for(int i=0; i<v.size(); i++) {
			// String.valueOf turns a null element into the text "null".
			ret[i] = String.valueOf(v.get(i));
		}
			
		return ret;
	}
	
	/**
	 * A file must be a non-directory with one of the four extensions, and
	 * ImageResourceUtil.getImageType must then give neither -100 nor 2.
	 */
	static private final FileFilter imageFileFilter = new FileFilter(){
		public boolean accept(File file){
			if (file.isDirectory())
				return false;

			String name = file.getName().toLowerCase();
			
			if(
					(name.endsWith(".gif") ||
					 name.endsWith(".jpg") ||
					 name.endsWith(".bmp") ||
					 name.endsWith(".png") )
			){
				int imageType = ImageResourceUtil.getImageType(file);
				
				if(imageType != -100 &&
					imageType != 2){
					return true;
				}else{
					return false;
				}
			}else{
				return false;
			}
		}
	};
}
