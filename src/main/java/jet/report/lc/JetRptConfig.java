/*
 * Builds a text box that mirrors a library component's configuration and tells whether it holds
 * any user controls. The constructor takes the width from the caller. It copies the height, the
 * background, and the four-sided border styles, widths, colors, margins and paddings from the
 * configuration. isEmpty relies on getAllElements, which walks the child paragraphs and
 * multi-value containers to gather the controls. It then treats the list as empty only when it is
 * blank or holds exactly the three controls named below.
 */
package jet.report.lc;

import java.awt.Color;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.lc.LCConfiguration;
import jet.report.JRObjectTemplate;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptTextBox;
import jet.report.JetRptTextField;
import jet.report.mode.common.RptRenderer;
import jet.report.mode.renderer.JetRptButtonRender;
import jet.report.mode.renderer.JetRptChkBoxRender;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;

/**
 * The configuration panel of a report made from a library component: a text box as wide as the
 * component, with the height, background, borders, margins and paddings of the component's
 * configuration, holding the configuration's controls.
 */
public class JetRptConfig extends JetRptTextBox
{
	public JetRptConfig()
	{
		// The no-arg form leaves every setting at the text box defaults.
		super();
	}

	/**
	 * @param config the configuration of the library component
	 * @param widthInUnit the width of the component
	 */
	public JetRptConfig(LCConfiguration config, int widthInUnit)
	{
		super();
		setEditable();
		width.setUnitValue(widthInUnit);
		height.setUnitValue(config.getHeightInUnit());
		Color bg = config.getBackground();
		// A null background leaves the text box's default back color in place.
		if (bg != null)
			backColor.set(bg);

		// The configuration lists each setting as top, right, bottom, left.
		int[] styles = config.getBorderStyles();
		// Each array must hold at least four entries; a shorter one throws
		// ArrayIndexOutOfBoundsException at the first missing index.
		top.set(Integer.valueOf(styles[0]));
		right.set(Integer.valueOf(styles[1]));
		bottom.set(Integer.valueOf(styles[2]));
		left.set(Integer.valueOf(styles[3]));
		int[] widths = config.getBorderWidthsInUnit();
		topBorderWidth.setUnitValue(widths[0]);
		rightBorderWidth.setUnitValue(widths[1]);
		bottomBorderWidth.setUnitValue(widths[2]);
		leftBorderWidth.setUnitValue(widths[3]);
		Color[] colors = config.getBorderColors();
		topBorderColor.set(colors[0]);
		rightBorderColor.set(colors[1]);
		bottomBorderColor.set(colors[2]);
		leftBorderColor.set(colors[3]);
		int[] margins = config.getMarginsInUnit();
		topMargin.setUnitValue(margins[0]);
		rightMargin.setUnitValue(margins[1]);
		bottomMargin.setUnitValue(margins[2]);
		leftMargin.setUnitValue(margins[3]);
		int[] paddings = config.getPaddingsInUnit();
		topPadding.setUnitValue(paddings[0]);
		rightPadding.setUnitValue(paddings[1]);
		bottomPadding.setUnitValue(paddings[2]);
		leftPadding.setUnitValue(paddings[3]);
	}

	/**
	 * The panel is empty when it holds nothing, or only the three controls every configuration
	 * panel has: the label check box (render type 6, special id 1), the radio button and the
	 * navigation button (render type 11, special ids 1 and 2), each once.
	 */
	public boolean isEmpty()
	{
		List elements = getAllElements();
		int length = elements.size();
		if (length == 0)
			return true;
		// A count other than 0 or 3 can't be just the three standard controls, so the loop only
		// runs for exactly three elements.
		if (length != 3)
			return false;
		boolean isLabelExist = false;
		boolean isRadioBtnExist = false;
		boolean isNaviActExist = false;
		for (int i = 0; i < length; i++)
		{
			Object temp = elements.get(i);
			// A multi-value container, or any template that isn't a text field, makes the panel
			// non-empty.
			if (!(temp instanceof JetRptTextField))
				return false;
			RptRenderer currRdr = ((JetRptTextField) temp).getCurrentUsedRenderer();
			int renderType = currRdr.getRenderType();
			// Render type 11 is read as a button renderer: special id 1 marks the radio button and
			// 2 the navigation button, and a repeated or any other id ends the check with false.
			if (renderType == 11)
			{
				int id = ((JetRptButtonRender) currRdr).specialId.intValue();
				if (id == 1 && !isRadioBtnExist)
					isRadioBtnExist = true;
				else if (id == 2 && !isNaviActExist)
					isNaviActExist = true;
				else
					return false;
			}
			else if (renderType == 6 && ((JetRptChkBoxRender) currRdr).specialId.intValue() == 1 && !isLabelExist)
			{
				isLabelExist = true;
			}
			else
			{
				return false;
			}
		}
		// With three elements and three distinct flags, reaching here means each was seen once;
		// for example check box id 1, button id 2, button id 1 gives true, while two buttons with
		// id 1 return false at the second one.
		return isLabelExist && isNaviActExist && isRadioBtnExist;
	}

	/**
	 * The controls of the panel in child order: the templates held by the paragraphs' replace
	 * elements, and the multi-value containers.
	 */
	private List getAllElements()
	{
		// Controls are gathered in child order; paragraph children other than replace elements,
		// and children of other kinds, are skipped.
		List listE = new Vector();
		for (Iterator iter = getChildren().iterator(); iter.hasNext();)
		{
			Object obj = iter.next();
			if (obj instanceof JetRptParagraph)
			{
				for (Iterator paraIter = ((JetRptParagraph) obj).getChildren().iterator(); paraIter.hasNext();)
				{
					// Each replace element's object is cast to JRObjectTemplate, so an object of
					// another type throws ClassCastException here.
					Object e = paraIter.next();
					if (e instanceof JetRptParaReplaceElement)
						listE.add((JRObjectTemplate) ((JetRptParaReplaceElement) e).getObject());
				}
			}
			else if (obj instanceof JetRptMultiValueContainer)
			{
				listE.add(obj);
			}
		}
		return listE;
	}

	public String getInstancePrefix()
	{
		return "Configuration";
	}
}
