/*
 * Holds the shared look of a VCT header container: visibility, font and text layout, used size,
 * and a background made of a type selector, a colour, gradient properties and texture properties.
 * The constructor creates each property and marks it auto-valued through setChangeByAndAuto;
 * Invisible is the only one left without an auto value. getTitle finds the header's title among
 * its children. getIndecialMap gives every property name an index after the parent's entries,
 * including the gradient and texture sub-properties under the BG prefix. getParent narrows the
 * parent to a JetRptVCTGroup.
 */
package jet.report.vct;

import java.awt.Color;
import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.report.JetRptTemplatibleContainer;
import jet.report.grpProps.JetGradientGroundProperties;
import jet.report.grpProps.JetTextureGroundProperties;
import jet.util.HashVector;
import jet.util.ValueToUnit;

abstract public class JetRptVCTHeader extends JetRptTemplatibleContainer {
	//-----------------------------------------------------------------	
	protected JetBoolean invisible ;
	//-----------------------------------------------------------------	
	protected JetBoolean bold;
	protected JetBoolean italic;
	protected JetBoolean strikeout;
	protected JetBoolean underline;
	
	protected JetFont fontName;
	protected JetUnitNumber fontSize;
	protected JetNumber direction ;
	protected JetColor fontColor;
	protected JetString format;

	protected JetBoolean wordWrap ;
	protected JetEnumeration hAlignment ;
	protected JetEnumeration vAlignment ;

	protected JetUnitNumber sizeUsed ;

	/**
	 * Chooses which of the colour, gradient and texture properties below applies; it starts at 1.
	 */
	protected JetNumber bgType ;//type of bg
	protected JetColor bgColor ;
	protected JetGradientGroundProperties bgGadient ;
	protected JetTextureGroundProperties bgTexture ;
	
	protected JetNumber bgTransparency ;
	
	
	//-----------------------------------------------------------------	
	public JetRptVCTHdTitle getTitle() {
		// Returns the first child that is a title, or null when no child is one; any later titles
		// are ignored.
		for (Object o : getChildren()) {
			if (o instanceof JetRptVCTHdTitle) {
				return (JetRptVCTHdTitle) o;
			}
		}
		return null;
	}

	public JetRptVCTHeader() {
		super();
		invisible = new JetBoolean(this,"Invisible",false) ;
		// With isAuto false, this flag gets no auto value, so it always holds an explicit value,
		// unlike the other header properties.
		setChangeByAndAuto(invisible,false,false,false) ;
		/*text*/
		bold = new JetBoolean(this,"Bold",false);
		setChangeByAndAuto(bold,false,true,true) ;
		italic = new JetBoolean(this,"Italic",false);
		setChangeByAndAuto(italic,false,true,true) ;
		strikeout = new JetBoolean(this,"StrikeOut",false);
		setChangeByAndAuto(strikeout,false,true,true) ;
		underline = new JetBoolean(this,"Underline",false);
		setChangeByAndAuto(underline,false,true,true) ;
		
		fontName = new JetFont(this,"FontFace");
		fontName.set("Arial");
		setChangeByAndAuto(fontName,false,true,true) ;
		
		fontSize = new JetUnitNumber(this,"FontSize");
		fontSize.setUnitValue((int)ValueToUnit.convertPointToUnit(9));
		setChangeByAndAuto(fontSize,false,true,true) ;
		
		direction = new JetNumber(this, "Direction",0) ;
		setChangeByAndAuto(direction,false,true,true) ;
		
		fontColor = new JetColor(this,"Foreground",Color.BLACK);
		setChangeByAndAuto(fontColor,false,true,true) ;
		
		format = new JetString(this,"Format");
		setChangeByAndAuto(format,false,true,true) ;
		
		hAlignment = new JetEnumeration(this,"HorizontalAlignment",2);
		vAlignment = new JetEnumeration(this,"VerticalAlignment",6);
		hAlignment.set(Integer.valueOf(2)) ;
		vAlignment.set(Integer.valueOf(0)) ;
		setChangeByAndAuto(hAlignment,false,true,true) ;
		setChangeByAndAuto(vAlignment,false,true,true) ;
		
		wordWrap = new JetBoolean(this, "WordWrap", true) ;
		setChangeByAndAuto(wordWrap,false,true,true) ;
		
		sizeUsed = new JetUnitNumber(this,"SizeUsed") ;
		setChangeByAndAuto(sizeUsed,false,true,true) ;
		
		/* gadient,texture,color*/
		bgType = new JetNumber(this ,"BackgroundType", 1) ;
		setChangeByAndAuto(bgType,false,true,true) ;
		// The colour starts as white; what the extra boolean argument controls is not visible
		// here.
		bgColor = new JetColor(this, "Background", Color.WHITE, true) ;
		setChangeByAndAuto(bgColor,false,true,true) ;
		
		// The gradient and texture groups share the BG prefix, and each of their sub-properties is
		// made auto one by one, because setChangeByAndAuto acts on a single property.
		bgGadient = new JetGradientGroundProperties(this,"BG") ;
		setChangeByAndAuto(bgGadient.style,false,true,true) ;
		setChangeByAndAuto(bgGadient.startClr,false,true,true) ;
		setChangeByAndAuto(bgGadient.endClr,false,true,true) ;
		setChangeByAndAuto(bgGadient.startX,false,true,true) ;
		setChangeByAndAuto(bgGadient.startY,false,true,true) ;
		setChangeByAndAuto(bgGadient.endX,false,true,true) ;
		setChangeByAndAuto(bgGadient.endY,false,true,true) ;
		bgTexture = new JetTextureGroundProperties(this,"BG") ;
		setChangeByAndAuto(bgTexture.style,false,true,true) ;
		setChangeByAndAuto(bgTexture.background,false,true,true) ;
		setChangeByAndAuto(bgTexture.foreground,false,true,true) ;
		
		bgTransparency = new JetNumber(this, "BGTransparency",0) ;
		setChangeByAndAuto(bgTransparency,false,true,true) ;
	}
	
	/**
	 * The auto value is marked active only when both isAuto and isAsAuto are true.
	 */
	protected final void setChangeByAndAuto(JetProperty prop, boolean isChangeBy, boolean isAuto, boolean isAsAuto)
	{
		prop.enableAllChangeBys(isChangeBy) ;
		prop.setEnableAutoValue(isAuto) ;
		if( isAuto && isAsAuto ) {
			prop.setAsAutoValue( true ) ;
		}
	}	

	
	//================================================================= Class Indecial Mapping
	
	private static HashMap indecialMapCache = null ;
	
	/**
	 * Built once and cached in a static field; the repeated null check inside the lock stops two
	 * threads from both filling it.
	 */
	public HashMap getIndecialMap() {
		if (indecialMapCache == null) {
			synchronized (getClass()) {
				if (indecialMapCache == null) {
					HashMap map = new HashMap();
					HashMap superMap = super.getIndecialMap();
					map.putAll(superMap);
					int length = superMap.size() ;
					
					// Indexes follow the order of these calls, not the order of construction;
					// Underline comes before StrikeOut here.
					map.put("Invisible", length++) ;
					map.put("Bold", length++) ;
					map.put("Italic", length++) ;
					map.put("Underline", length++) ;
					map.put("StrikeOut", length++) ;
					map.put("FontFace", length++) ;
					map.put("FontSize", length++) ;	
					map.put("Direction", length++) ;
					map.put("Foreground", length++) ;
					map.put("Format", length++) ;	
					map.put("HorizontalAlignment", length++) ;
					map.put("VerticalAlignment", length++) ;
					map.put("WordWrap", length++) ;
					map.put("SizeUsed", length++) ;
					
					map.put("BackgroundType", length++) ;
					map.put("Background", length++) ;
					
					JetGradientGroundProperties.fillIndecialMap("BG", map) ;
					// The gradient helper's return value is not used; the texture helper's return
					// value becomes the next free index, so BGTransparency numbering continues
					// from whatever that call returns.
					length = JetTextureGroundProperties.fillIndecialMap("BG", map) ;
					
					map.put("BGTransparency", length++) ;
					
					indecialMapCache = map ;
				}
			}
		}
		return indecialMapCache ;
	}
	
	public final HashVector getPropGrpsDesc() {
		return new HashVector(0);
		
	}

	public final boolean canBeBrowse() { return  false ; }
	

	/**
	 * Throws ClassCastException if the parent is not a JetRptVCTGroup.
	 */
	public JetRptVCTGroup getParent()
	{
		return (JetRptVCTGroup) super.getParent() ; 
	}
}
