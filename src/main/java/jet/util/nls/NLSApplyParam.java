/*
 * Holds the NLS sources and settings that DefaultNLSMapImpl consults: optional NLSBundleInfo,
 * report and catalog bundles, a dictionary, a font map, the locale and the apply model. Setters
 * replace one source each; the report-bundle setters also move the locale, so whichever of them or
 * setLocale runs last decides it. createNLSTable turns the param into an INLSMap unless NLS is
 * disabled, and duplicateWithoutReportNLS derives a param sharing every source except the report
 * bundle.
 */
package jet.util.nls;

import java.io.File;
import java.util.Locale;

import jet.reportset.JetRptReportSet;
import jet.util.NLSBundleInfo;
import jet.util.NLSResourceBundleManager;

/**
 * NLS读取表类,该类中保存表和模式的信息
 * 
 */
public class NLSApplyParam {
	/** 应用报表时使用 */
	public static final int APPLYPARAM_REPORT = 1;
	/** 应用映射表时使用 */
	public static final int APPLYPARAM_DATAMAPPING = 2;

	/** 应用NLS */
	public static final int NLSAPPLY_ENABLE = 1;
	/** 不应用NLS */
	public static final int NLSAPPLY_DISABLE = 2;
	/** 自动应用 */
	public static final int NLSAPPLY_AUTO = 1;
	
	private NLSBundleInfo bundleInfo;
	private NLSDictionary dictionary;
	private NLSFontMap fontMap;
	private NLSBundle reportNLSBundle;
	private NLSBundle catalogNLSBundle;
	
	private Locale locale;
	
	/**
	 * Defaults to NLSAPPLY_AUTO, so a fresh param produces a table from createNLSTable.
	 */
	private int model = NLSAPPLY_AUTO;
	
	/** 应用参数的模式 */
	private int mode = APPLYPARAM_REPORT;
	
	/**
	 * 设置NLS表
	 * 
	 * @param bundleInfo
	 */
	public void setNLSBoundleInfo(NLSBundleInfo bundleInfo) {
		this.bundleInfo = bundleInfo;
	}
	
	public void setDictionary(NLSDictionary dict) {
		this.dictionary = dict;
	}
	
	public void setFontMap(NLSFontMap fontMap) {
		this.fontMap = fontMap;
	}
	
	public void setNLSBundle(NLSBundle reportNLSBundle) {
		// Same as setReportNLSBundle, locale update included.
		this.setReportNLSBundle(reportNLSBundle);
	}

	public void setReportNLSBundle(NLSBundle reportNLSBundle) {
		this.reportNLSBundle = reportNLSBundle;
		// A non-null bundle supplies the locale from its own getLocale; passing null clears the
		// bundle but keeps the current locale.
		if (reportNLSBundle != null){
			locale = reportNLSBundle.getLocale();
		}
	}

	/**
	 * 设置NLS应用语言
	 * 
	 * @param locale
	 */
	public void setLocale(Locale locale) {
		// Overrides any locale taken from a report bundle until a later report-bundle setter
		// replaces it again.
		this.locale = locale;
	}

	/**
	 * 设置NLS应用模式
	 * 
	 * @param nlsModel
	 */
	public void setNLSModel(int nlsModel) {
		this.model = nlsModel;
	}

	/**
	 * 获取用户自定义NLS应用参数对象
	 * 
	 * @return
	 */
	public NLSBundleInfo getBundInfo() {
		return bundleInfo;
	}
	
	public NLSDictionary getDictionary() {
		return dictionary;
	}
	
	public NLSFontMap getFontmap() {
		return fontMap;
	}
	
	/**
	 * 获取NLS应用语言
	 * 
	 * @return
	 */
	public Locale getLocale() {
		return locale;
	}

	/**
	 * 获取NLS应用模式
	 * 
	 * @return
	 */
	public int getNLSModel() {
		return model;
	}

	/**
	 * 获取NLS表
	 * 
	 * @return
	 */
	public NLSBundle getNLSBundle() {
		return reportNLSBundle;
	}
	
	public NLSBundle getReportNLSBundle() {
		return reportNLSBundle;
	}
	
	public void setCatalogNLSBundle(NLSBundle nlsBundle) {
		this.catalogNLSBundle = nlsBundle;
	}
	
	public NLSBundle getCatalogNLSBundle() {
		return catalogNLSBundle;
	}

	/**
	 * 生成一个不含报表NLS表的参数对象拷贝
	 * 
	 * @return
	 */
	public NLSApplyParam duplicateWithoutReportNLS() {
		// Shallow copy: the new param shares every source object and setting with this one, while
		// its report bundle stays null.
		NLSApplyParam newParam = new NLSApplyParam();
		newParam.bundleInfo = this.bundleInfo;
		newParam.catalogNLSBundle = this.catalogNLSBundle;
		newParam.dictionary = this.dictionary;
		newParam.fontMap = this.fontMap;
		newParam.locale = this.locale;
		newParam.model = this.model;
		newParam.mode = this.mode;
		return newParam;
	}
	
	/**
	 * 设置NLS语言资源文件
	 * 
	 * @param riptFile 文件对象
	 * @param locale 语言
	 * @param charset 字符集
	 */
	public void setNLSBundleFile(File riptFile, Locale locale, String charset){
		// The bundle is loaded through NLSResourceBundleManager and the locale comes from the
		// argument, not from the loaded bundle; setReportNLSBundleFile does the same.
		this.reportNLSBundle = NLSResourceBundleManager.loadReportNLSResourceBundle(riptFile, locale, charset);
		this.locale = locale;
	}
	
	public void setReportNLSBundleFile(File riptFile, Locale locale, String charset){
		this.reportNLSBundle = NLSResourceBundleManager.loadReportNLSResourceBundle(riptFile, locale, charset);
		this.locale = locale;
	}
	
	/**
	 * 获取简单的显示信息(提供给调试用)
	 */
	public String toString(){
		StringBuilder buf = new StringBuilder();
		buf.append(super.toString());
		buf.append("[Model=").append(model);
		buf.append("][locale=").append(locale);
		// With NLSBundleInfo set, only that is shown; otherwise each source prints whether it is
		// present and, after the dash, whether it is non-empty, e.g. "[Rpt=true-false" for a set
		// but empty report bundle.
		if (this.bundleInfo != null){
			buf.append("][User=Enable]");
		} else {
			buf.append("][User=Disable");
			if (this.reportNLSBundle != null){
				buf.append("][Rpt=true-").append(!reportNLSBundle.isEmpty());
			} else {
				buf.append("][Rpt=false");
			}
			if (this.catalogNLSBundle != null){
				buf.append("][Cat=true-").append(!catalogNLSBundle.isEmpty());
			} else {
				buf.append("][Cat=false");
			}
			if (this.dictionary != null){
				buf.append("][Dict=true-").append(!this.dictionary.isEmpty(this.locale));
			} else {
				buf.append("][Dict=false");
			}
			if (this.fontMap != null){
				buf.append("][FM=true-").append(!this.fontMap.isEmpty()).append("]");
			} else {
				buf.append("][FM=false]");
			}
		}
		return buf.toString();
	}
	
	/**
	 * 根据NLS应用参数生成一个表信息
	 * 
	 * @return
	 */
	public INLSMap createNLSTable(JetRptReportSet reportSet){
		int runNLSModel = this.getNLSModel();
		// Only NLSAPPLY_DISABLE yields null; any other model value, unknown ones included,
		// produces a map bound to this param, so later changes to the param show through in its
		// lookups.
		if (runNLSModel == NLSAPPLY_DISABLE){
			return null;
		}
		return new DefaultNLSMapImpl(this, reportSet);
	}
}
