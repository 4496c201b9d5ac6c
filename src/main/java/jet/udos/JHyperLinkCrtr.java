/*
 * Builds a JHyperLink result and sizes it at report run time. createJRObjectResult stores the
 * template, the record and the precision flag in fields that the private helpers read. It then
 * registers the display value's NLS prefix item with the environment and applies autoFit and then
 * wordWrap. Last, it hands the NLS manager and prefix to the result. Because of this shared state,
 * calls on one instance must not overlap.
 */
package jet.udos;

import com.mirevo.awt.JFont;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.Toolkit;
import java.util.Vector;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.report.JRObjectTemplate;
import jet.rptengine.creator.ExecuteEnv;
import jet.udo.JRObjectResultCreatorExt;
import jet.util.FontSets;
import jet.util.JFieldValueNLSManager;
import jet.util.Propertiable;
import jet.util.TextBreaker;

/**
 * Creates the JHyperLink result object from a template and a record.
 */
public class JHyperLinkCrtr implements JRObjectResultCreatorExt {

	private Record record;
	private JRObjectTemplate template;
	private JRVisiableResult result;
	private boolean highPrecision;

	/**
	 * Called by FrameWork.
	 */
	public JRObjectResult createJRObjectResult(JRObjectTemplate peer,
			Record theRecord, ExecuteEnv env) {
		this.template = peer;
		this.record = theRecord;
		this.highPrecision = env.isHighPrecision();
		result = new JHyperLinkRslt();
		result.setTemplate(peer);
		String nlsPrefixItem=getDisplayValue();
		env.setCatalogNlsPrefixItem(template, template.getInstName(),nlsPrefixItem );
		
		// autoFit runs first, so the runtime width and height that wordWrap reads already include
		// any autoFit resize. Both helpers translate the display value through env, so the NLS
		// prefix item has to be registered above before they run.
		autoFit(env);
		wordWrap(env);
		
		((JHyperLinkRslt)result).setCatlogNLSManager(env.getCatalogFieldNlsManager());
		((JHyperLinkRslt)result).setRuntimeCatlogNLSPreFix(env.getCatalogNlsPrefix(template.getInstName()));
		return result;

	}
	
	/**
	 * Returns null unless displayValue is bound to a runtime change; in that case the binding's
	 * string becomes the NLS prefix item.
	 */
	private String getDisplayValue(){
		String nlsPrefixItem=null;
		Propertiable p = template.getPropertyByName("displayValue");
		if (p != null && p.isSetRuntimeChgBy()) {
			nlsPrefixItem=p.getRuntimeChangeBy().toString();
		}
		return nlsPrefixItem;
	}
	

	public JRObjectResult createJRObjectResult(JRObjectTemplate peer,
			Record theRecord) {
		// Only the three-argument form builds a result; this form returns null.
		return null;
	}

	/**
	 * The template's stored height in pixels, which wordWrap and autoFit use as a lower bound.
	 */
	private int templateHeight() {
		int ret = 0;
		return Unit.convertUnitToPixel(template.iNHeight);
	}

	private int templateWidth() {
		int ret = 0;
		return Unit.convertUnitToPixel(template.iNWidth);
	}

	/**
	 * Face, bold and italic are evaluated against the record, but fontSize is not. The size is
	 * converted from units to pixels without a resolution argument.
	 */
	private Font getFont() {
		return FontSets.getFont(
				(String) result.getPropertyByName("fontFace", record)
						.getObject(),
				(((Boolean) result.getPropertyByName("fontBold", record)
						.getObject()).booleanValue() ? Font.BOLD : 0)
						| (((Boolean) result.getPropertyByName("fontItalic",
								record).getObject()).booleanValue() ? Font.ITALIC
								: 0),
				Unit.convertUnitToPixel(((Integer) result.getPropertyByName(
						"fontSize").getObject()).intValue()));
	}

	private Font getHtmlFont() {
		String css = (String) result
				.getPropertyByName("HtmlStyle", record).getObject();
		if (css == null || css.length() == 0)
			return getFont();
		Font font = getFont();
		String family = font.getFamily();
		int style = font.getStyle();
		int fontSize = font.getSize();
		String[] segs = css.split(";");
		for (int i = 0; i < segs.length; i++) {
			if (!segs[i].matches("[^:]+:[^:]+"))
				continue;
			css = segs[i].trim();
			String[] seg = css.split(":");
			if (seg[0].equals("font-famliy"))
				family = seg[1].trim();
			else if (seg[0].equals("font-weight")) {
				style = 0;
				if (seg[1].indexOf("bold") != -1) {
					style |= Font.BOLD;
				}
				if (seg[1].indexOf("italic") != -1) {
					style |= Font.ITALIC;
				}
			} else if (seg[0].endsWith("font-size")) {
				seg[1] = seg[1].trim();
				if (seg[1].matches("[0-9]+px|[0-9]+pt")) {
					if (seg[1].indexOf("px") != -1) {
						fontSize = Integer.parseInt(seg[1].substring(0,
								seg[1].indexOf("px")));
					} else {
						double pt = Integer.parseInt(seg[1].substring(0,
								seg[1].indexOf("pt"))) / 72.0;
						fontSize = Unit.convertInchToPixel(pt, result.getResolution());
					}
				}
			}
		}
		return new Font(family, style, fontSize);
	}

	/*
	 * Word wrap text, not less than the default width and height.
	 */
	private void wordWrap(ExecuteEnv ES) {
		if (!((Boolean)result.getPropertyByName("wordWrap", record).getObject()).booleanValue()) {
			return;
		}
		String displayValue = (String)result.getPropertyByName("displayValue", record).getObject();
		displayValue = getNlsValue(ES, displayValue);
		int defaultLength = templateWidth();
		int runtimeLength = Unit.convertUnitToPixel(result.getWidth());
		// Width and height never shrink below the template size. For example, with a template 100
		// px wide, a 150 px result stays 150, while a 60 px result grows to 100.
		int length =  (runtimeLength > defaultLength ? runtimeLength : defaultLength);
		int defaultHeight = templateHeight();
		int runtimeHeight = Unit.convertUnitToPixel(result.getHeight());
		int height = (runtimeHeight > defaultHeight ? runtimeHeight : defaultHeight);
		Font font = getFont();
		// The text is wrapped at that width, and the height grows to fit the laid-out text when
		// that is taller. A null value is laid out as empty text.
		Vector hint = new Vector();
		//Could not change the preferred size only the current size.
		height = Math.max(Painter.layoutText(hint, displayValue == null ? ""
				: displayValue, length, font).height, height);
		
		result.setWidth(Unit.convertPixelToUnit(length));
		result.setHeight(Unit.convertPixelToUnit(height));
	}

	private void autoFit(ExecuteEnv ES) {
		if (!((Boolean) result.getPropertyByName("autoFit", record)
				.getObject()).booleanValue()) {
			return;
		}
		String displayValue = (String) result.getPropertyByName("displayValue",
				record).getObject();
		displayValue = getNlsValue(ES, displayValue);
		Font font = getFont();
		// Width is the text width, at least the template width, but never past the parent's right
		// edge. For example, text 200 px, template 80 and a parent 300 wide with x 150 give
		// min(200, 150) = 150.
		int defaultLength = templateWidth();
		int defaultHeight = templateHeight();
		//Calcaulate the best width and height
		int length = Math
				.min(Math.max(TextBreaker.charsWidth(displayValue == null ? ""
						: displayValue, font, highPrecision), defaultLength),
						getAvailableWidth());

		// Line height comes from JFont's own metrics when the font is a JFont, otherwise from the
		// AWT toolkit. The result fits one line and is at least the template height.
		int height = font instanceof JFont ? ((JFont) font)
				.getFontMetrics().getHeight()
				: Toolkit.getDefaultToolkit().getFontMetrics(font).getHeight();
				//not less than default height
		height = Math.max(defaultHeight, height);
		
		result.setWidth(Unit.convertPixelToUnit(length));
		result.setHeight(Unit.convertPixelToUnit(height));
	}
	
	private String getNlsValue(ExecuteEnv ES, String value){

		JFieldValueNLSManager nlsm = ES.getCatalogFieldNlsManager();
		String prefix = ES.getCatalogNlsPrefix(template.getInstName());
		
		// The value is translated only when env has both an NLS manager and a prefix for this
		// instance; otherwise it is returned unchanged.
		if(null != nlsm && null != prefix){
			value = nlsm.getFieldBindNLSValue(prefix, value);
		}
		return value;
	}

	private int getAvailableWidth() {
		int ret = 0;
		// Gives the space in pixels from this object's x to its parent's right edge. The parent
		// must be a JRObjectTemplate.
		JRObjectTemplate parent = (JRObjectTemplate) template.getParent();	
		return Unit.convertUnitToPixel(parent.iNWidth)
				- Unit.convertUnitToPixel(template.iNX);
	}

}
