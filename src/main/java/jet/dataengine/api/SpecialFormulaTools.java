/*
 * Converts a group-by-range special function into the matching formula info object. Range type 1
 * gives a string formula, type 2 a numeric or value-change formula, and type 3 a date/time
 * formula. Any other function type returns null, and an unknown range type is logged and also
 * returns null. For the three known types, the keep-null and others-group name settings are copied
 * onto the result.
 */
package jet.dataengine.api;

import com.mirevo.util.JRLog;

import jet.formula.SpecFormulaDateTime;
import jet.formula.SpecFormulaInfo;
import jet.formula.SpecFormulaNum;
import jet.formula.SpecFormulaString;
import jet.formula.SpecFormulaValueChange;
import jet.report.specialFunc.SpecialFunction;
import jet.report.specialFunc.grpByRange.DateTimeIntervalGrpBy;
import jet.report.specialFunc.grpByRange.GroupByRange;
import jet.report.specialFunc.grpByRange.NumbericIntervalGrpBy;
import jet.report.specialFunc.grpByRange.StringIntervalGrpBy;

/** Convert GroupByRange to SpecFormulaInfo.*/
public class SpecialFormulaTools
{
    public static SpecFormulaInfo buildSpecFormulaInfo(SpecialFunction specFunction)
    {
        SpecFormulaInfo info = null;
        
		// only group by range functions are converted
		if(specFunction.getFunctionType() != 1)
		{
			// info is still null here, so callers get null for any function that is not
			// group-by-range.
			return info;
		}
		
		GroupByRange groupByRange = (GroupByRange)specFunction;
		Number interval = groupByRange.getInterval();
		
		int grbType = groupByRange.getGroupByRangeType();
		
		if(grbType == 1)
		{
		    StringIntervalGrpBy gr = (StringIntervalGrpBy)groupByRange;
			SpecFormulaString srcFormulaInfo = new SpecFormulaString();
			srcFormulaInfo.setIntervalType(gr.getStartLineType());
			// The interval is truncated to an int length, so an interval of 3.7 gives a length of
			// 3.
			srcFormulaInfo.setLength(interval.intValue());
			srcFormulaInfo.setConvertGroupName(gr.getFormatOfGrpName());
			srcFormulaInfo.setCaseSensitive(gr.getCaseSensitive());
			info = srcFormulaInfo;
		}
		else if(grbType == 2)
		{
		    NumbericIntervalGrpBy gr = (NumbericIntervalGrpBy)groupByRange;
		    // Value-change grouping reuses the interval, truncated to int, as a tolerance.
		    // Otherwise the interval Number is passed on unchanged together with the start line.
		    if(gr.isValueChangedInterval())
			{
				SpecFormulaValueChange srcFormulaInfo = new SpecFormulaValueChange();
				srcFormulaInfo.setIncrease(gr.isIncreasedInterval());
				srcFormulaInfo.setTolerance(gr.getInterval().intValue());
				info = srcFormulaInfo;
			}
			else
			{	
			    SpecFormulaNum srcFormulaInfo = new SpecFormulaNum();
				srcFormulaInfo.setInterval(interval);
				srcFormulaInfo.setStartPoint(gr.getStartLine());
				info = srcFormulaInfo;
			}
		}
		else if(grbType == 3)
		{
		    
		    DateTimeIntervalGrpBy gr = (DateTimeIntervalGrpBy)groupByRange;
		    SpecFormulaDateTime srcFormulaInfo = new SpecFormulaDateTime();
			// The start line becomes a long benchmark point and the interval is truncated to int,
			// alongside the zone offset, unit and first day of week.
			srcFormulaInfo.setBenchmarkPoint(gr.getStartLine().longValue());
			srcFormulaInfo.setInterval(gr.getInterval().intValue());
			srcFormulaInfo.setZoneOffset(gr.getTimeZoneOffset());
			srcFormulaInfo.setUnit(gr.getIntervalUnit());
			srcFormulaInfo.setFirstDayOfWeek(gr.getFirstDayOfWeek());
			
			info = srcFormulaInfo;
		}
		else
		{
			// Returns null here, before the shared others-group settings are applied.
			if (JRLog.isError(2)) JRLog.error(2, "Invalidate special function! " , null);
			return info;
		}
		
		// Reached only for the three known range types, so info is non-null here.
		info.setKeepNullGroup(groupByRange.isGroupingToOthers());
		info.setOtherGroupName(groupByRange.getOthersGroupingName());
        return info;
    }
}
