/*
 * Holds print page settings as named unit properties: a paper type chosen by name, an orientation,
 * a page width and height, and four margins. The page size defaults to the A4 paper size, and each
 * margin defaults to half an inch converted to units. The printable area is found by subtracting
 * opposite margins from the width or height. Property groups and property indices are built once
 * per class and shared.
 */
package jet.lc.impl;

import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.lc.LCPrintPage;
import jet.util.HashVector;

public class JetLCPrintPage extends JetObject implements LCPrintPage {
	public static final String DEFAULT_PAGE_TYPE = "A4";

	private JetString pageType;

	private JetNumber orientation;

	private JetUnitNumber width;

	private JetUnitNumber height;

	/**
	 * Margins are indexed top, right, bottom, left, matching the property names and the order used
	 * by getMarginsInUnit and setMarginsInUnit.
	 */
	private JetUnitNumber[] margins = new JetUnitNumber[4];

	public JetLCPrintPage() {
		this.pageType = new JetString(this, "PageType", DEFAULT_PAGE_TYPE);
		
		// The allowed paper types are whatever Unit.getPaperNames returns. The property stores the
		// name, and getPageType maps it back to a number.
		this.pageType.setPropertyChoice(new Vector(Arrays.asList(Unit
				.getPaperNames())));
		this.pageType.setEditorType(JetNumber.CHOICE_EDITOR);
		this.pageType.enableAllChangeBys(false);
		this.orientation = new JetNumber(this, "Orientation",
				0);
		this.orientation.setEditorType(JetNumber.CHOICE_EDITOR);
		// Orientation choices are listed as "1" then "0", and the default value is 0.
		Vector vector = new Vector(2);
		vector.add(String.valueOf(1));
		vector.add(String.valueOf(0));
		this.orientation.setPropertyChoice(vector);
		this.orientation.enableAllChangeBys(false);
		// Width and height are taken once from the default paper type. Later changes to PageType
		// through setPageTypeStr or setPageType leave them unchanged.
		Dimension dim = Unit.getUnitPaperSize(Unit
				.getPaperType(DEFAULT_PAGE_TYPE), 0);
		this.width = new JetUnitNumber(this, "Width", dim.width);
		this.width.enableAllChangeBys(false);
		this.height = new JetUnitNumber(this, "Height", dim.height);
		this.height.enableAllChangeBys(false);
		this.margins[0] = new JetUnitNumber(this, "margin-top", Unit
				.convertInchToUnit(0.5d));
		this.margins[1] = new JetUnitNumber(this, "margin-right", Unit
				.convertInchToUnit(0.5d));
		this.margins[2] = new JetUnitNumber(this, "margin-bottom", Unit
				.convertInchToUnit(0.5d));
		this.margins[3] = new JetUnitNumber(this, "margin-left", Unit
				.convertInchToUnit(0.5d));
		
		this.margins[0].enableAllChangeBys(false);
		this.margins[1].enableAllChangeBys(false);
		this.margins[2].enableAllChangeBys(false);
		this.margins[3].enableAllChangeBys(false);
	}
	
	@Override
	public JetLCPrintPage deepDup(){
		return (JetLCPrintPage)super.deepDup();
	}
	
	@Override
	public JetLCPrintPage deepDupWithName(){
		return (JetLCPrintPage)super.deepDupWithName();
	}

	@Override
	public int getPageType() {
		return Unit.getPaperType(this.pageType.get());
	}

	@Override
	public String getPageTypeStr() {
		return this.pageType.get();
	}
	
	@Override
	public void setPageTypeStr(String pt){
		this.pageType.set(pt);
	}

	public void setPageType(int pageType) {
		this.pageType.set(Unit.getPaperName(pageType));
	}

	@Override
	public int getPageOrient() {
		return this.orientation.intValue();
	}

	@Override
	public void setPageOrient(int orient) {
		this.orientation.set(orient);
	}

	@Override
	public int getWidthInUnit() {
		return this.width.getUnit();
	}

	@Override
	public void setWidthInUnit(int unit) {
		this.width.setUnitValue(unit);
	}

	@Override
	public int getHeightInUnit() {
		return this.height.getUnit();
	}

	@Override
	public void setHeightInUnit(int unit) {
		this.height.setUnitValue(unit);
	}

	@Override
	public int[] getMarginsInUnit() {
		return new int[] { this.margins[0].getUnit(),
				this.margins[1].getUnit(), this.margins[2].getUnit(),
				this.margins[3].getUnit() };
	}

	@Override
	public void setMarginsInUnit(int[] unit) {
		// A shorter array is repeated cyclically over the four margins: {10} sets all four to 10,
		// and {10, 20} gives top 10, right 20, bottom 10, left 20. Entries past the fourth are
		// ignored. An empty array is rejected with an IllegalAccessError before any margin
		// changes, and a null array throws NullPointerException when its length is read.
		int len = unit.length;
		if (len == 0) {
			throw new IllegalAccessError();
		}

		for (int i = 0; i < 4; i++) {
			this.margins[i].setUnitValue(unit[i % len]);
		}
	}

	@Override
	public int getPageWidthInUnit() {
		// Printable width is the full width minus the right and left margins, e.g. 850 - 50 - 50 =
		// 750; the height below subtracts top and bottom the same way. The result is not clamped
		// and becomes negative if the margins exceed the size.
		return this.width.getUnit() - this.margins[1].getUnit()
				- this.margins[3].getUnit();
	}

	@Override
	public int getPageHeightInUnit() {
		return this.height.getUnit() - this.margins[0].getUnit()
				- this.margins[2].getUnit();
	}

	private static HashVector propGrpsDescCache = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.controls.JetObject#getPropGrpsDesc()
	 */
	@Override
	public HashVector getPropGrpsDesc() {
		// Built on the first call and reused by all instances; "Margin" is added with put, and
		// "General" with putAt at index 0.
		if (propGrpsDescCache != null) {
			return propGrpsDescCache;
		}
		propGrpsDescCache = new HashVector();
		String key;
		List to;

		{
			key = "Margin";
			to = new Vector(4);
			to.add("margin-top");
			to.add("margin-right");
			to.add("margin-bottom");
			to.add("margin-left");
			propGrpsDescCache.put(key, to);
		}
		{
			key = "General";
			to = new Vector(4);
			to.add("PageType");
			to.add("Width");
			to.add("Height");
			to.add("Orientation");
			propGrpsDescCache.putAt(key, to, 0);
		}
		return propGrpsDescCache;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.controls.JetObject#getInstancePrefix()
	 */
	@Override
	public String getInstancePrefix() {
		return "LCPrintPage";
	}

	private static HashMap indecialMapCache = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.controls.JetObject#getIndecialMap()
	 */
	@Override
	public HashMap getIndecialMap() {
		if (indecialMapCache != null) {
			return indecialMapCache;
		}
		synchronized (this.getClass()) {
			if (indecialMapCache != null) {
				return indecialMapCache;
			}
			HashMap map = new HashMap();
			HashMap tempMap = super.getIndecialMap();
			map.putAll(tempMap);
			// Indices continue after the superclass map's n entries: Orientation gets n, PageType
			// n+1, and so on through margin-left at n+7.
			int i = tempMap.size();
			map.put("Orientation", i++);
			map.put("PageType", i++);
			map.put("Width", i++);
			map.put("Height", i++);
			map.put("margin-top", i++);
			map.put("margin-right", i++);
			map.put("margin-bottom", i++);
			map.put("margin-left", i++);
			indecialMapCache = map;
			return indecialMapCache;
		}
	}

}
