/*
 * Holds the formatted properties of a header title: text, format, font style and size, direction,
 * colour, alignment, word wrap, four paddings and a used size. The constructor creates each
 * property with this object as owner and a fixed name, sets its starting value, then passes it
 * through setChangeByAndAuto. Every property here is set up the same way: change-bys off, auto
 * value enabled and active. getIndecialMap gives each of those names an index after the parent's
 * entries, in the same order the constructor creates them.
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
import jet.report.JetRptTemplatible;
import jet.util.HashVector;
import jet.util.ValueToUnit;

abstract
public class JetRptVCTHdTitle extends JetRptTemplatible {	
	
	//-----------------------------------------------------------------	
	protected JetUnitNumber sizeUsed ;
	
	protected JetString text;
	protected JetString format;
	
	protected JetBoolean bold;
	protected JetBoolean italic;
	protected JetBoolean strikeout;
	protected JetBoolean underline;

	protected JetFont fontName;
	protected JetUnitNumber fontSize;

	protected JetNumber direction ;
	protected JetColor fontColor;
	
	protected JetEnumeration hAlignment ;
	protected JetEnumeration vAlignment ;
	
	protected JetBoolean wordWrap ;
	
	/**
	 * Indexes run clockwise from the top: 0 top, 1 right, 2 bottom, 3 left.
	 */
	protected JetUnitNumber[] paddings ;
	
	//-----------------------------------------------------------------	
	
	public JetRptVCTHdTitle (){
		super() ;
		// The array must exist before the padding properties are stored in it at the end of the
		// constructor.
		paddings = new JetUnitNumber[4] ;
		
		/* text*/
		sizeUsed = new JetUnitNumber(this,"SizeUsed") ;
		setChangeByAndAuto(sizeUsed,false,true,true) ;
				
		text = new JetString(this,"Text");
		setChangeByAndAuto(text,false,true,true) ;
		format = new JetString(this,"Format");
		setChangeByAndAuto(format,false,true,true) ;
		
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
		// The nine-point size is converted to units and then cast to int, so any fraction from the
		// conversion is dropped.
		fontSize.setUnitValue((int)ValueToUnit.convertPointToUnit(9));
		setChangeByAndAuto(fontSize,false,true,true) ;
	
		direction = new JetNumber(this, "Direction",0) ;
		setChangeByAndAuto(direction,false,true,true) ;
		
		fontColor = new JetColor(this,"Foreground",Color.BLACK);
		setChangeByAndAuto(fontColor,false,true,true) ;
		
		hAlignment = new JetEnumeration(this,"HorizontalAlignment",2);
		vAlignment = new JetEnumeration(this,"VerticalAlignment",6);
		// The values set here replace whatever the enumeration held after construction, and they
		// run before setChangeByAndAuto, so the auto flag is applied to properties whose values
		// are already set.
		hAlignment.set(Integer.valueOf(2)) ;
		vAlignment.set(Integer.valueOf(0)) ;
		setChangeByAndAuto(hAlignment,false,true,true) ;
		setChangeByAndAuto(vAlignment,false,true,true) ;
		
		wordWrap = new JetBoolean(this, "WordWrap", true) ;
		setChangeByAndAuto(wordWrap,false,true,true) ;
		
		paddings[0] = new JetUnitNumber(this, "padding-top" ) ;
		// Top and bottom get 0.01 inch and left and right get 0.03 inch, each converted to units.
		paddings[0].setUnitValue(ValueToUnit.convertInchToUnit(0.01)) ;
		setChangeByAndAuto(paddings[0],false,true,true) ;
		paddings[1] = new JetUnitNumber(this, "padding-right") ;
		paddings[1].setUnitValue(ValueToUnit.convertInchToUnit(0.03)) ;
		setChangeByAndAuto(paddings[1],false,true,true) ;
		paddings[2] = new JetUnitNumber(this, "padding-bottom") ;
		paddings[2].setUnitValue(ValueToUnit.convertInchToUnit(0.01)) ;
		setChangeByAndAuto(paddings[2],false,true,true) ;
		paddings[3] = new JetUnitNumber(this, "padding-left") ;
		paddings[3].setUnitValue(ValueToUnit.convertInchToUnit(0.03)) ;
		setChangeByAndAuto(paddings[3],false,true,true) ;
	}
	
	/**
	 * The auto value is marked active only when both isAuto and isAsAuto are true; isAsAuto has no
	 * effect when isAuto is false.
	 */
	protected final void setChangeByAndAuto(JetProperty prop, boolean isChangeBy, boolean isAuto, boolean isAsAuto)
	{
		prop.enableAllChangeBys(isChangeBy) ;
		prop.setEnableAutoValue(isAuto) ;
		if( isAuto && isAsAuto ) {
			prop.setAsAutoValue( true ) ;
		}
	}	
	
	public final boolean canBeBrowse() { return  false ; }
	
	//================================================================= Class Indecial Mapping
	
	private static HashMap indecialMapCache = null ;
	
	/**
	 * The lock is taken on getClass(), and the null check is made again inside it, so the static
	 * cache is filled only once.
	 */
	public HashMap getIndecialMap() {
		if (indecialMapCache == null) {
			synchronized (getClass()) {
				if (indecialMapCache == null) {
					HashMap map = new HashMap();
					HashMap superMap = super.getIndecialMap();
					map.putAll(superMap);
					int length = superMap.size() ;
					
					// The eighteen names continue numbering from the parent map's size; with a
					// parent map of 20 entries, SizeUsed gets 20 and padding-left gets 37.
					map.put("SizeUsed", length++) ;
					map.put("Text", length++) ;
					map.put("Format", length++) ;
					map.put("Bold", length++) ;
					map.put("Italic", length++) ;
					map.put("StrikeOut", length++) ;
					map.put("Underline", length++) ;
					map.put("FontFace", length++) ;
					map.put("FontSize", length++) ;	
					map.put("Direction", length++) ;
					map.put("Foreground", length++) ;	
					map.put("HorizontalAlignment", length++) ;
					map.put("VerticalAlignment", length++) ;
					map.put("WordWrap", length++) ;
					map.put("padding-top", length++) ;
					map.put("padding-right", length++) ;
					map.put("padding-bottom", length++) ;
					map.put("padding-left", length++) ;
					
					
					indecialMapCache = map ;
				}
			}
		}
		return indecialMapCache ;
	}
	
	public HashVector getPropGrpsDesc() {
		return new HashVector(0);
		
	}
	
	public int getObjectType() {
		return 327699;
	}
}
