/*
 * Builds JetRptChartPlatform objects for a report chart. Every create overload ends in the
 * eleven-argument create. That method wires in the data source, chart types, category and series
 * grouping and the value list, then adds a legend with a coordinate paper and three note labels
 * when their info objects are given. addChartLegend attaches a legend to an existing platform and
 * sizes a coordinate paper around it by legend layout. addChartLabel places one label per title of
 * a CryChartLabelInfo, and layoutName turns legend layout codes into the names the legend stores.
 */
package jet.api;

import chart.data.ChartTypeInfo;
import chart.util.ChartRenderTools;

import guitools.toolkit.Unit;

import java.awt.geom.Rectangle2D;
import java.util.Enumeration;
import java.util.Vector;

import jet.report.JetRptChart2DCoordinatepaper;
import jet.report.JetRptChartCoordinatepaper;
import jet.report.JetRptChartLabel;
import jet.report.JetRptChartLegend;
import jet.report.JetRptChartPlatform;
import jet.report.JetRptDataSource;

public class ChartHandler {
	private final int defaultLayout = 3;

	JetRptChartPlatform create(JetRptDataSource source, String name,
			int primaryType, String chartGroup, String selectedSeries,
			String value, ChartLegendInfo info, ChartLabelInfo cInfo,
			boolean chartGroupAsX) {
		// Wraps the single value in a one-element array so that the array overload does the work.
		String[] values = new String[1];
		values[0] = value;
		return create(source, name, primaryType, chartGroup, selectedSeries, values, info, cInfo, chartGroupAsX);
	}
	
	JetRptChartPlatform create(JetRptDataSource source, int primaryType,
			String chartGroup, String selectedSeries, String value) {
		String[] values = new String[1];
		values[0] = value;
		return create(source, primaryType,
				chartGroup, selectedSeries, values);
	}
	
	JetRptChartPlatform create(JetRptDataSource source, int primaryType,
			String chartGroup, String selectedSeries, String[] values) {
		// Passes no name, legend info or label info, and sets chartGroupAsX to true.
		return create(source, null, primaryType, chartGroup, selectedSeries, values, null, null, true);
	}
	
	JetRptChartPlatform create(JetRptDataSource source, int primaryType,
			String chartGroup, String selectedSeries, String[] values, boolean chartGroupAsX) {
		return create(source, null, primaryType, chartGroup, selectedSeries, values, null, null, chartGroupAsX);
	}
	
	/**
	 * Passes secondOn false and secondType -1, and forwards name, info and cInfo.
	 */
	JetRptChartPlatform create(JetRptDataSource source, String name,
			int primaryType, String chartGroup, String selectedSeries,
			String[] values, ChartLegendInfo info, ChartLabelInfo cInfo,
			boolean chartGroupAsX) {
		return create(source, name, false, primaryType, -1, chartGroup, selectedSeries, values, info, cInfo, chartGroupAsX);
	}
	
	/**
	 * Builds a new editable platform from scratch; the legend, coordinate paper and labels are
	 * added only when info or cInfo is non-null.
	 */
	JetRptChartPlatform create(JetRptDataSource datasource, String name,
			boolean secondOn, int primaryType, int secondType,
			String chartGroup, String selectedSeries, String[] values,
			ChartLegendInfo info, ChartLabelInfo cInfo, boolean chartGroupAsX) {
		JetRptChartPlatform platform = new JetRptChartPlatform();
		platform.setEditable();
		platform.dataSource.setObject(datasource);
		// secondType is stored only when secondOn is true; otherwise the platform is marked as not
		// combo and secondType is ignored.
		if (secondOn) {
			platform.isCombo.set(true);
			platform.primaryType.set(primaryType);
			platform.secondType.set(secondType);
		} else {
			platform.isCombo.set(false);
			platform.primaryType.set(primaryType);
		}
		
		// catGroup records the axis choice as the string 1 or 0.
		if (chartGroupAsX) {
			platform.catGroup.add("1");
		} else {
			platform.catGroup.add("0");
		}
		
		// chartGroup is added once per value, so three values add it three times and group1
		// matches the length of the value list.
		for (int i = 0; i < values.length; i ++) {
			platform.group1.add(chartGroup);
		}
		
		// A null or empty series leaves group2 unset.
		if (selectedSeries != null && selectedSeries.length() > 0) {
			platform.group2.set(selectedSeries);
		}
		
		Vector vParam = new Vector();
		for(int i = 0; i < values.length; ++i) {
			vParam.add(values[i]);
		}
		
		platform.value.set(vParam);
		
		// The coordinate paper is also created inside this block, so a null info yields a platform
		// with neither legend nor coordinate paper, even when cInfo is given.
		if(info != null) 
		{
			JetRptChartLegend legend = new JetRptChartLegend();
			legend.setEditable();
			platform.add(legend);
			if (info != null) {
				legend.showlegend.set(info.show);
				legend.layout.set(layoutName(info.layout));
				// Legend position and size are set to -1 rather than computed here.
				legend.iNX = -1;
				legend.iNY = -1;
				legend.iNHeight = -1;
				legend.iNWidth = -1;
				if (info.name != null && info.name.length() != 0) {
					legend.setInstName(info.name);
				}
			} 
			
			JetRptChartCoordinatepaper coor = null;
			JetRptChart2DCoordinatepaper coor2d = null;
			// 4096 marks a 3D chart effect
			if (ChartTypeInfo.getEffect(primaryType) == 4096) {
				coor = new JetRptChartCoordinatepaper();
				coor.setEditable();
				platform.add(coor);
				// Geometry is set only for a non-empty name; an unnamed paper keeps its own
				// defaults. Example: an 800 by 600 platform gives x 100, y 75, width 600 and
				// height 450, a margin of one eighth on each side.
				if (name != null && name.length() != 0) {
					coor.setInstName(name);
					coor.x.set(platform.width.get() / 8);
					coor.y.set(platform.height.get() / 8);
					coor.width.set(platform.width.get() * 3 / 4);
					coor.height.set(platform.height.get() * 3 / 4);
					coor.xscale.set(100);
					coor.yscale.set(100);
					coor.zscale.set(100);
					coor.perspective.set(10000);
				}
			} else {
				coor2d = new JetRptChart2DCoordinatepaper();
				coor2d.setEditable();
				platform.add(coor2d);
				if (name != null && name.length() != 0) {
					coor2d.setInstName(name);
					coor2d.x.set(platform.width.get() / 8);
					coor2d.y.set(platform.height.get() / 8);
					coor2d.width.set(platform.width.get() * 3 / 4);
					coor2d.height.set(platform.height.get() * 3 / 4);
					coor2d.xscale.set(100);
					coor2d.yscale.set(100);
				}
			}
			
		}
		
		// All three labels are added whenever cInfo is non-null. Each gets text and bounds only
		// when its text is non-null, and a name only when its name is non-empty.
		if(cInfo != null) 
		{
			JetRptChartLabel label = new JetRptChartLabel();
			label.setEditable();
			label.location.set("HeadNote");
			platform.add(label);
			if (cInfo.titleText != null) {
				label.text.set(cInfo.titleText);
				label.iNX = 0;
				label.iNY = 0;
				label.iNWidth = platform.iNWidth;
				// The head note spans the full width and the top sixteenth, so iNHeight 1600 makes
				// it 100 high.
				label.iNHeight = platform.iNHeight / 16;
			}
			
			if (cInfo.titleName != null && cInfo.titleName.length() != 0) {
				label.setInstName(cInfo.titleName);
			}
			
			label = new JetRptChartLabel();
			label.setEditable();
			label.location.set("LeftNote");
			platform.add(label);				
			if (cInfo.leftText != null) {
				label.text.set(cInfo.leftText);
				label.iNX = 0;
				// The left note starts just below the head note and covers seven eighths of the
				// height, leaving the last sixteenth for the foot note; 1600 gives y 100 and
				// height 1400.
				label.iNY = platform.iNHeight / 16;
				label.iNWidth = platform.iNWidth / 16;
				label.iNHeight = platform.iNHeight * 7 / 8;
			}
			
			if (cInfo.leftName != null && cInfo.leftName.length() != 0) {
				label.setInstName(cInfo.leftName);
			}
			
			label = new JetRptChartLabel();
			label.setEditable();
			label.location.set("FootNote");
			platform.add(label);
			if (cInfo.btmText != null) {
				label.text.set(cInfo.btmText);
				label.iNX = 0;
				// The foot note takes the bottom sixteenth; 1600 gives y 1500 and height 100.
				label.iNY = platform.iNHeight * 15 / 16;
				label.iNWidth = platform.iNWidth;
				label.iNHeight = platform.iNHeight / 16;
			}
			
			if (cInfo.btmName != null && cInfo.btmName.length() != 0) {
				label.setInstName(cInfo.btmName);
			}
			
		}
		
		return platform;
	}
	
	/**
	 * Unlike create, this works on a platform that already exists and reads its primaryType to
	 * choose between the 3D and the 2D coordinate paper.
	 */
	JetRptChartPlatform addChartLegend(JetRptChartPlatform platform, ChartLegendInfo info, String coorName) {
		
		JetRptChartLegend legend = new JetRptChartLegend();
		legend.setEditable();
		platform.add(legend);
		if (info != null) {
			legend.showlegend.set(info.show);
			// A layout code outside 0..4 stores null, since layoutName has no name for it.
			legend.layout.set(layoutName(info.layout));
			legend.iNX = -1;
			legend.iNY = -1;
			legend.iNHeight = -1;
			legend.iNWidth = -1;
			if (info.name != null && info.name.length() != 0) {
				legend.setInstName(info.name);
			}
		} else {
			// Null info adds a hidden legend and returns early, with no coordinate paper added.
			legend.showlegend.set(false);
			return platform;
		}
		
		JetRptChartCoordinatepaper coor = null;
		JetRptChart2DCoordinatepaper coor2d = null;
		// 4096 marks a 3D chart effect
		if (ChartTypeInfo.getEffect(platform.primaryType.intValue()) == 4096) {
			coor = new JetRptChartCoordinatepaper();
			coor.setEditable();
			platform.add(coor);
			if (coorName != null && coorName.length() != 0) {
				coor.setInstName(coorName);
			}
			
			// The paper rectangle depends on the int value of legend.layout. Case 1 moves the top
			// down to three eighths and keeps the bottom at the edge (height 800 gives y 300,
			// height 500). Case 3 keeps a one-eighth top margin but stops at six eighths (y 100,
			// height 500). Case 4 and any other value narrow the width to five eighths (width 800
			// gives x 100, width 500).
			switch (legend.layout.intValue()) {
			case 1:
				coor.x.set(platform.width.get() / 8);
				coor.y.set(platform.height.get() * 3 / 8);
				coor.width.set(platform.width.get() * 3 / 4);
				coor.height.set(platform.height.get() * 5 / 8);
				break;
			case 3:
				coor.x.set(platform.width.get() / 8);
				coor.y.set(platform.height.get() / 8);
				coor.width.set(platform.width.get() * 3 / 4);
				coor.height.set(platform.height.get() * 5 / 8);
				break;
			case 4:
				coor.x.set(platform.width.get() / 8);
				coor.y.set(platform.height.get() / 8);
				coor.width.set(platform.width.get() * 5 / 8);
				coor.height.set(platform.height.get() * 3 / 4);
				break;
			default:
				coor.x.set(platform.width.get() / 8);
				coor.y.set(platform.height.get() / 8);
				coor.width.set(platform.width.get() * 5 / 8);
				coor.height.set(platform.height.get() * 3 / 4);
				break;
			}
			coor.xscale.set(100);
			coor.yscale.set(100);
			coor.zscale.set(100);
			coor.perspective.set(10000);
		} else {
			coor2d = new JetRptChart2DCoordinatepaper();
			coor2d.setEditable();
			platform.add(coor2d);
			if (coorName != null && coorName.length() != 0) {
				coor2d.setInstName(coorName);
			}
			// Same layout cases and fractions as the 3D branch, without the z scale and
			// perspective.
			switch (legend.layout.intValue()) {
			case 1:
				coor2d.x.set(platform.width.get() / 8);
				coor2d.y.set(platform.height.get() * 3 / 8);
				coor2d.width.set(platform.width.get() * 3 / 4);
				coor2d.height.set(platform.height.get() * 5 / 8);
				break;
			case 3:
				coor2d.x.set(platform.width.get() / 8);
				coor2d.y.set(platform.height.get() / 8);
				coor2d.width.set(platform.width.get() * 3 / 4);
				coor2d.height.set(platform.height.get() * 5 / 8);
				break;
			case 4:
				coor2d.x.set(platform.width.get() / 8);
				coor2d.y.set(platform.height.get() / 8);
				coor2d.width.set(platform.width.get() * 5 / 8);
				coor2d.height.set(platform.height.get() * 3 / 4);
				break;
			default:
				coor2d.x.set(platform.width.get() / 8);
				coor2d.y.set(platform.height.get() / 8);
				coor2d.width.set(platform.width.get() * 5 / 8);
				coor2d.height.set(platform.height.get() * 3 / 4);
				break;
			}
			coor2d.xscale.set(100);
			coor2d.yscale.set(100);
		}
		
		return platform;
	}
	
	/**
	 * Returns null for any label info that is not a CryChartLabelInfo. Otherwise it returns a
	 * seven-slot array indexed by title type, in which slots for titles without text stay null.
	 */
	JetRptChartLabel[] addChartLabel(JetRptChartPlatform platform, ChartLabelInfo cInfo) {
		if (cInfo instanceof CryChartLabelInfo) {
			CryChartLabelInfo legacyInfo = (CryChartLabelInfo)cInfo;
			JetRptChartLabel[] labels = new JetRptChartLabel[7];			
			// isHorizontal decides which of title types 2 and 4 is drawn rotated at the left edge
			// and which is centered at the bottom.
			boolean verticalSecondTitle = ((CryChartLabelInfo)cInfo).isHorizontal();
			
			Enumeration allTitle = ((CryChartLabelInfo)cInfo).getAllTitles();
			while(allTitle.hasMoreElements()) {
				TitleInfo title = (TitleInfo)allTitle.nextElement();
				String titleText = title.txt;
				JetRptChartLabel label = new JetRptChartLabel();
				label.setEditable();
				// The label joins the platform before the text check, so a title with null text
				// still adds an empty label.
				platform.add(label);
				if(titleText != null) {
					Rectangle2D rect = ChartRenderTools.getStringBounds(titleText, title.font);
					// Bounds are the text bounds plus 6 pixels, doubled, then converted to units;
					// a 100 by 20 pixel string gives 212 by 52 pixels before conversion.
					int iConstH = (int)rect.getHeight() + 6;
					int iConstW = (int)rect.getWidth() + 6;
					int iNWidth = Unit.convertPixelToUnit(2 * iConstW);
					int iNHeight = Unit.convertPixelToUnit( 2 * iConstH); 
					label.text.set(title.txt);
					labels[title.type] = label;
					switch(title.type) {
						case 0:
							// Type 0 is centered horizontally at the top.
							label.iNX = (platform.iNWidth - iNWidth) / 2;
							label.iNY = 0;
							label.iNWidth = iNWidth;
							label.iNHeight = iNHeight; 
			
							break;
							
						case 1: 
							label.iNX = (platform.iNWidth - iNWidth) / 2;
							// Type 1 is centered horizontally, one eighth of the height down.
							label.iNY = platform.iNHeight / 8; 
							label.iNWidth = iNWidth;
							label.iNHeight = iNHeight;
							break;
				
						case 2:
							if(!verticalSecondTitle) {
								label.iNX = (platform.iNWidth - iNWidth) / 2;
								label.iNY = platform.iNHeight - iNHeight;
								label.iNWidth = iNWidth;
								label.iNHeight = iNHeight;
							} else {
								// Rotated by 270, the label swaps its width and height, and its
								// vertical centering uses the text width.
								label.iNX = 3; 
								label.iNY = (platform.iNHeight - iNWidth) / 2;
								label.iNWidth = iNHeight;
								label.iNHeight = iNWidth;
								label.fontRotation.set(270);
							}
							
							break;  
							
						case 3: 
							// Type 3 sits in the bottom-right corner.
							label.iNX = platform.iNWidth - iNWidth; 
							label.iNY = platform.iNHeight - iNHeight;
							label.iNWidth = iNWidth;
							label.iNHeight = iNHeight; 

							break;
							
						case 4: 
							if(!verticalSecondTitle) {
								label.iNX = 3;
								label.iNY = (platform.iNHeight - iNWidth) / 2;
								label.iNWidth = iNHeight;
								label.iNHeight = iNWidth; 
								label.fontRotation.set(270);
							} else {
								label.iNX = (platform.iNWidth - iNWidth) / 2;
								label.iNY = platform.iNHeight - iNHeight;  
								label.iNWidth = iNWidth;
								label.iNHeight = iNHeight;
							}
							
							break;
							
						case 5:
							// Type 5 is always rotated, one sixteenth in from the left and
							// centered vertically.
							label.iNX = platform.iNWidth / 16;
							label.iNY = (platform.iNHeight - iNWidth) / 2;
							label.iNWidth = iNHeight;
							label.iNHeight = iNWidth;
							label.fontRotation.set(270);
							break;
							
						case 6: 
							// Type 6 sits at the bottom, offset by a quarter of the spare width;
							// platform width 1000 and label width 200 give x 200.
							label.iNX = (platform.iNWidth - iNWidth) / 4;
							label.iNY = platform.iNHeight - iNHeight;
							label.iNWidth = iNWidth;
							label.iNHeight = iNHeight;
							break;
					}
					
					// Font face and size are copied from the title, and the instance name comes
					// from the title type.
					label.set("FontFace", title.font.getName());
					label.set("FontSize", title.font.getSize());
					label.setInstName(TitleInfo.getType(title.type));
				}
			}
			return labels;
		}
		return null;
	}	
	
	/**
	 * Maps 0 to 4 to Auto, Top, Right, Bottom and Left; any other code returns null.
	 */
	private static String layoutName(int int_layout) {
		String layout = null;
		
		switch (int_layout) {
		case 0:
			layout = "Auto";
			break;

		case 1:
			layout = "Top";
			break;

		case 2:
			layout = "Right";
			break;

		case 3:
			layout = "Bottom";
			break;

		case 4:
			layout = "Left";
			break;
			
		default:
		}
		
		return layout;
	}
}
