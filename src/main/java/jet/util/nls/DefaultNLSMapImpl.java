/*
 * Resolves localized replacement text and fonts for a report set from the sources held in an
 * NLSApplyParam. When the param carries NLSBundleInfo, that source alone answers each query;
 * otherwise the report bundle, the catalog bundle, for fonts the font map, and the dictionary are
 * queried and merged pairwise through pickValue, so the winner of one round meets the next source.
 * Each answer is traced at level 6 with a tag naming the source that won. saveToRST gathers the
 * fonts of the conditional formats found in the report tree and hands them, with this map, to
 * RSTNLSMap for writing.
 */
package jet.util.nls;

import com.mirevo.util.JRLog;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

import jet.controls.JetContainable;
import jet.ie.RSTNLSMap;
import jet.report.conditionalFormatting.JetRptConditionalFormat;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.util.NLSBundleInfo;
import jet.util.ValueToUnit;

final class DefaultNLSMapImpl implements INLSMap {
	private final NLSApplyParam param;
	private final JetRptReportSet reportSet;
	
	DefaultNLSMapImpl(NLSApplyParam param, JetRptReportSet reportSet){
		this.param = param;
		this.reportSet = reportSet;
	}

	/**
	 * A null or empty candidate loses to the other, and if both are missing catValue comes back,
	 * possibly null; if both hold values the lower priority number wins and a tie goes to
	 * rptValue. Example: priorities 1 and 2 pick rptValue, 3 and 2 pick catValue.
	 */
	private <T extends NLSValue> T pickValue(T rptValue, T catValue){
		if (rptValue == null || rptValue.isEmptyValue()){
			return catValue;
		} else if (catValue == null || catValue.isEmptyValue()){
			return rptValue;
		} else {
			int rptPrority = rptValue.getValuePrority();
			int catPrority = catValue.getValuePrority();
			if (rptPrority <= catPrority){
				return rptValue;
			}
		}
		return catValue;
	}
	
	public final NLSValue getTextValue(int type, String key) {
		// A null or empty key yields null, not an empty value.
		if (key == null || key.isEmpty()){
			if (JRLog.isTrace(6)){
				JRLog.trace(6, 6205030, new Object[]{type});
			}
			return null;
		}
		Locale locale = this.param.getLocale();
		NLSBundleInfo bundInfo = this.param.getBundInfo();
		// With NLSBundleInfo present the layered sources below are skipped entirely, and the
		// result is a new value object rather than null.
		if (bundInfo != null){
			String value = this.replaceText(bundInfo, type, key);
			if (JRLog.isTrace(6)){
				JRLog.trace(6, 6205031, new Object[]{type, key, locale, value, "NLSBundleInfo"});	
			}
			return (value == null) ? new NLSValueImpl(null) : new NLSValueImpl(value);
		}
		NLSBundle rptBund = null;
		NLSBundle catBund = null;
		NLSDictionary dict = null;
		NLSValue rptValue = null;
		NLSValue catValue = null;
		NLSValue dictValue = null;
		NLSValue value = null;
		rptBund = this.param.getReportNLSBundle();
		if (rptBund != null){
			// Type 2 is resolved through getFormat and every other type through getText; the
			// dictionary lookup follows the same split.
			rptValue = (type != 2) ? rptBund.getText(type, key) : rptBund.getFormat(key);
		}
		catBund = this.param.getCatalogNLSBundle();
		if (catBund != null){
			catValue = (type != 2) ? catBund.getText(type, key) : catBund.getFormat(key);
		}
		// rptValue is reused to hold the report-versus-catalog winner.
		rptValue = this.pickValue(rptValue, catValue);
		dict = this.param.getDictionary();
		if (dict != null){
			dictValue = (type != 2) ? dict.getText(this.param.getLocale(), type, key) : dict.getFormat(this.param.getLocale(), key);
		}
		// The dictionary wins only when the bundle result is null or empty, or its priority number
		// is strictly higher than the dictionary's.
		value = this.pickValue(rptValue, dictValue);
		if (JRLog.isTrace(6)){
			if (value != null && !value.isEmptyValue()){
				// Identity comparisons tell which source won; a value from the report bundle falls
				// through to the RNLS tag.
				if (value == dictValue){
					JRLog.trace(6, 6205031, new Object[]{type, key, locale, value.getStringValue(), "GNLS"});
				} else if (value == catValue){
					JRLog.trace(6, 6205031, new Object[]{type, key, locale, value.getStringValue(), "CNLS"});
				} else {
					JRLog.trace(6, 6205031, new Object[]{type, key, locale, value.getStringValue(), "RNLS"});
				}
			} else {
				JRLog.trace(6, 6205031, new Object[]{type, key, locale, "null(or empty)", "All"});
			}
		}
		return value;
	}
	
	private String replaceText(NLSBundleInfo bundInfo, int type, String key){
		// Unless bit 0x100 is set in the bundle usage, replacement is off and the key itself is
		// returned as the text.
		if ((bundInfo.getBundleUsage() & 0x100) != 256){
			return key;
		}
		// Each supported text type maps to its own replacement code; unlisted types, 3 and 4 among
		// them, return the key unchanged.
		switch (type){
			case 0:
				return bundInfo.getTextReplace(257, key);
			case 1:
				return bundInfo.getTextReplace(261, key);
			case 2:
				return bundInfo.getTextReplace(260, key);
			case 5:
				return bundInfo.getTextReplace(259, key);
			case 6:
				return bundInfo.getTextReplace(258, key);
			case 7:
				return bundInfo.getTextReplace(262, key);
			default:
				return key;
		}
	}
	
	public final NLSFontValue getFontValue(String fontName, double pointSize) {
		// A null face throws NullPointerException and a negative size throws
		// IllegalArgumentException; a size of 0 is accepted.
		if (fontName == null){
			if (JRLog.isTrace(6)){
				JRLog.trace(6, 6205032, "FontFace is null");
			}
			throw new NullPointerException();
		}
		if (pointSize < 0){
			if (JRLog.isTrace(6)){
				JRLog.trace(6, 6205032, "FontSize is negative");
			}
			throw new IllegalArgumentException();
		}
		Locale locale = this.param.getLocale();
		NLSBundleInfo bundInfo = this.param.getBundInfo();
		if (bundInfo != null){
			// Unlike text lookup, disabled replacement here yields null rather than echoing the
			// input font.
			if ((bundInfo.getBundleUsage() & 0x100) != 256){
				if (JRLog.isTrace(6)){
					JRLog.trace(6, 6205033, new Object[]{fontName, pointSize, locale, "null", "null", "NLSBundleInfo"});
				}
				return null;
			}
			
			double inchPointSize = ValueToUnit.convertPointToInch(pointSize);
			String[] fontArray = bundInfo.getFontStyleReplace(fontName, inchPointSize);
			if (fontArray == null){
				if (JRLog.isTrace(6)){
					JRLog.trace(6, 6205033, new Object[]{fontName, pointSize, locale, "null", "null", "NLSBundleInfo"});
				}
				return null;
			}
			try {
				// The replacement size string is parsed and multiplied by 72, e.g. "0.5" gives
				// 36.0; an unparsable size yields null rather than an exception.
				double pt = Double.parseDouble(fontArray[1]) * 72;
				if (JRLog.isTrace(6)){
					JRLog.trace(6, 6205033, new Object[]{fontName, pointSize, locale, fontArray[0], pt, "NLSBundleInfo"});
				}
				return new NLSFontValueImpl(fontArray[0], pt, locale);
			} catch (NumberFormatException e){
				if (JRLog.isTrace(6)){
					JRLog.trace(6, 6205033, new Object[]{fontName, pointSize, locale, "null", "error", "NLSBundleInfo"});
				}
				return null;
			}
		}
		NLSBundle rptBund = null;
		NLSBundle catBund = null;
		NLSDictionary dict = null;
		NLSFontMap fontMap = null;
		NLSFontValue rptValue = null;
		NLSFontValue catValue = null;
		NLSFontValue mapValue = null;
		NLSFontValue dictValue = null;
		NLSFontValue value = null;
		
		rptBund = this.param.getReportNLSBundle();
		if (rptBund != null){
			rptValue = rptBund.getFont(fontName, pointSize);
		}
		catBund = this.param.getCatalogNLSBundle();
		if (catBund != null){
			catValue = catBund.getFont(fontName, pointSize);
		}
		rptValue = this.pickValue(rptValue, catValue);
		fontMap = this.param.getFontmap();
		if (fontMap != null){
			mapValue = fontMap.getFont(fontName, pointSize);
		}
		// The font map sits between the bundles and the dictionary, so a bundle value with a lower
		// or equal priority number overrides its entry.
		rptValue = this.pickValue(rptValue, mapValue);
		dict = this.param.getDictionary();
		if (dict != null){
			dictValue = dict.getFont(locale, fontName, pointSize);
		}
		value = this.pickValue(rptValue, dictValue);
		if (JRLog.isTrace(6)){
			if (value != null && !value.isEmptyValue()){
				String name = value.getFontName();
				double fontSize = value.getFontSize();
				// Checked in the order dictionary, font map, catalog; anything else is tagged as
				// coming from the report bundle.
				if (value == dictValue){
					JRLog.trace(6, 6205033, new Object[]{fontName, pointSize, locale, name, fontSize, "GNLS"});
				} else if (value == mapValue){
					JRLog.trace(6, 6205033, new Object[]{fontName, pointSize, locale, name, fontSize, "FNLS"});
				} else if (value == catValue){
					JRLog.trace(6, 6205033, new Object[]{fontName, pointSize, locale, name, fontSize, "CNLS"});
				} else {
					JRLog.trace(6, 6205033, new Object[]{fontName, pointSize, locale, name, fontSize, "RNLS"});
				}
			} else {
				JRLog.trace(6, 6205033, new Object[]{fontName, pointSize, locale, "null(or empty)", "null(or empty)", "All"});
			}
		}
		return value;
	}
	
	public void saveToRST(OutputStream os) throws IOException {
		Map<String, Object[]> fontList = new Hashtable<String, Object[]>();
		if (this.reportSet != null){
			// Breadth-first walk from the report set's top-level children: containers enqueue
			// their children, reports enqueue their conditional-format set, conditional formats
			// contribute fonts, and any other object is dropped.
			LinkedList<Object> stack = new LinkedList<Object>(this.reportSet.getReports().getChildren());
			Object child = null;
			while (!stack.isEmpty()){
				child = stack.removeFirst();
				if (child instanceof JetRptConditionalFormat){
					String fontName = ((JetRptConditionalFormat) child).getFontFace();
					int fontStyle = ((JetRptConditionalFormat) child).getFontSize();
					// Keying by face and size joined with '@' collapses duplicates, e.g. two
					// formats with face "Arial" and size 10 share "Arial@10"; the stored size goes
					// through convertUnitToPoint.
					fontList.put(fontName + '@' + fontStyle, new Object[] {fontName, ValueToUnit.convertUnitToPoint(fontStyle)});
				} else if (child instanceof JetRptReport){
					// Only the report's conditional-format set is enqueued; since this branch
					// precedes the container test, children of a report that is also a container
					// are not walked.
					stack.add(((JetRptReport) child).getConditionalFormatSet());
				} else if (child instanceof JetContainable){
					stack.addAll(((JetContainable) child).getChildren());
				}
			}
		}
		
		// The collected map is cleared even if writing fails.
		try {
			RSTNLSMap.saveToRST(this, os, fontList.values());
		} finally {
			fontList.clear();
			fontList = null;	
		}
	}
}
