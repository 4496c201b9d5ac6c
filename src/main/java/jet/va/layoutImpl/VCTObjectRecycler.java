/*
 * Builds an empty layout cell for a report template: createCell unwraps a MiddleLevelTemplate to
 * its base template, picks the cell class from the template's type and attaches the template when
 * its type allows. The integer overload always returns null.
 */
package jet.va.layoutImpl;

import com.mirevo.util.JRLog;

import jet.datastream.DSTemplatible;
import jet.report.vct.JetRptVCTBody;
import jet.report.vct.JetRptVCTBodys;
import jet.report.vct.JetRptVCTGroup;
import jet.report.vct.JetRptVCTHdTitle;
import jet.report.vct.JetRptVCTObject;
import jet.report.vct.header.JetRptVCTAxisHeader;
import jet.report.vct.header.JetRptVCTDBHeader;
import jet.va.layoutImpl.middleResultImpl.CellImpl;
import jet.va.layoutImpl.middleResultImpl.baseCellImpl.AxisCellImpl;
import jet.va.layoutImpl.middleResultImpl.baseCellImpl.BodyCellImpl;
import jet.va.layoutImpl.middleResultImpl.baseCellImpl.DimensionCellImpl;
import jet.va.layoutImpl.middleResultImpl.baseCellImpl.TitleCellImpl;
import jet.va.layoutImpl.middleResultImpl.comCellImpl.ColHeaderImpl;
import jet.va.layoutImpl.middleResultImpl.comCellImpl.RowHeaderImpl;
import jet.va.layoutImpl.middleResultImpl.comCellImpl.VCTBodyImpl;
import jet.va.layoutImpl.middleResultImpl.comCellImpl.VCTCellImpl;

/**
 * Creates the layout cell that matches the type of a template.
 */
public class VCTObjectRecycler {
	public CellImpl recycleAVCTObject(int objType)
	{
		return this.createByIndex(objType);
	}
	
	public CellImpl recycleAVCTObject(Object template)
	{
		return this.createCell(template);
	}
	
	private final CellImpl createByIndex(int objType)
	{
		return null;
	}
	
	private final CellImpl createCell(Object template)
	{
		CellImpl vctObject = null;
		
		// Only one level is unwrapped, and the base template is used for both type matching and
		// setTemplate.
		Object realTemplate = template;
		if (realTemplate instanceof MiddleLevelTemplate)
		{
			realTemplate = ((MiddleLevelTemplate)template).getBaseTemplate();
		}
		
		// The checks run in order and the first match wins, so the JetRptVCTObject branch catches
		// only templates that none of the earlier checks match.
		if ( realTemplate instanceof JetRptVCTBody)
		{
			vctObject = new BodyCellImpl();
		}
		else if ( realTemplate instanceof JetRptVCTDBHeader)
		{
			vctObject = new DimensionCellImpl();
		}
		else if ( realTemplate instanceof JetRptVCTHdTitle)
		{
			vctObject = new TitleCellImpl();
		}
		else if ( realTemplate instanceof JetRptVCTAxisHeader)
		{
			vctObject = new AxisCellImpl();
		}
		else if ( realTemplate instanceof JetRptVCTGroup )
		{
			// A group becomes a column header cell when it reports being a column group, and a row
			// header cell otherwise.
			if ( ((JetRptVCTGroup)realTemplate).isColumnGroup() )
			{
				vctObject = new ColHeaderImpl();
			}
			else
			{
				vctObject = new RowHeaderImpl();
			}		
		}
		else if ( realTemplate instanceof JetRptVCTBodys )
		{
			vctObject = new VCTBodyImpl();
		}
		else if ( realTemplate instanceof JetRptVCTObject	)
		{
			vctObject = new VCTCellImpl();
		}
		else
		{
			// An unmatched template, null included, is logged when error logging is on and
			// produces a null cell.
			if(JRLog.isError(2))
			{
				JRLog.error(2, "Layout create VCT object error. template is :" + realTemplate);
			}
		}
		
		// A matched cell gets no template when the template does not implement DSTemplatible.
		if ( vctObject != null && realTemplate instanceof DSTemplatible )
		{
			vctObject.setTemplate((DSTemplatible)realTemplate);
		}
						
		return vctObject;
	}
}
