package jet.reportLogic.objectLogic;

import jet.report.vct.JetRptVCTDisplayType;
import jet.report.vct.JetRptVCTFilter;
import jet.report.vct.JetRptVCTLegend;
import jet.report.vct.JetRptVCTLegendPattern;
import jet.report.vct.JetRptVCTObject;
import jet.report.vct.JetRptVCTSorter;
import jet.report.vct.disp.JetRptVCTDispTypeAuto;
import jet.report.vct.header.JetRptVCTAxisDB;
import jet.report.vct.header.JetRptVCTAxisHeader;
import jet.report.vct.header.JetRptVCTDBHeader;
import jet.reportLogic.objectInfo.vctobject.VCTAxisDBInfo;
import jet.reportLogic.objectInfo.vctobject.VCTAxisDBLocationInfo;
import jet.reportLogic.objectInfo.vctobject.VCTAxisHeaderInfo;
import jet.reportLogic.objectInfo.vctobject.VCTDBHeaderInfo;
import jet.reportLogic.objectInfo.vctobject.VCTHeaderLocationInfo;
import jet.reportLogic.objectInfo.vctobject.VCTLegendLocationInfo;
import jet.reportLogic.objectInfo.vctobject.VCTLegendPatternInfo;
import jet.reportLogic.objectInfo.vctobject.VCTOnScreenFilterInfo;
import jet.universe.JetUUniverse;

/**
 * Operations on JetRptVCTObject. Most of them change the given vct in place and return nothing.
 * rotate returns an object, and removeDBHeader reports with a boolean whether anything was
 * removed. The overloads of replaceWidthDBResource and the pivotInto methods are chosen by the
 * static type of the location argument or the moved object. A bare null in those positions is
 * ambiguous and needs a cast.
 */
public interface VCTObjectLogic {

	/**
	 * Create a new VCT object.
	 * @return a JetRptVCTObject instance.
	 */
	public JetRptVCTObject createVCTObject();
	
	/**
	 * Handle the result of change VCTDisplayTypeScope.
	 * @param vct - a JetRptVCTObject instance.
	 * @param newScope - a JetRptVCTDisplayTypeChangeEvent.XXXX value.
	 */
	public void displayTypeScopeChanged(JetRptVCTObject vct, int newScope);
		
	/**
     * Insert a new DB Header into the VCT.
	 * @param vct - a JetRptVCTObject instance.
	 * @param obj - a VCTDBHeaderInfo instance.
	 * @param headerLoc - a VCTHeaderLocationInfo instance.
	 */
	public void insertDBHeader(JetRptVCTObject vct, 
								 VCTDBHeaderInfo obj,
									VCTHeaderLocationInfo headerLoc);
	
	/**
     * Insert a new Axis DB into the VCT.
	 * @param vct - a JetRptVCTObject instance.
	 * @param obj - a VCTAxisDBInfo instance.
	 * @param headerLoc - a VCTAxisDBLocationInfo instance.
	 */
	public void insertAxisDB(JetRptVCTObject vct, 
									VCTAxisDBInfo obj,
									VCTAxisDBLocationInfo headerLoc);
	
	/**
     * Insert a new Axis Header into the VCT.
	 * @param vct - a JetRptVCTObject instance.
	 * @param obj - a VCTAxisHeaderInfo instance.
	 * @param headerLoc - a VCTHeaderLocationInfo instance.
	 */
	public void insertAxisHeader(JetRptVCTObject vct, 
									VCTAxisHeaderInfo obj,
									VCTHeaderLocationInfo headerLoc);
	
	
   /**
    * Insert a new VCT legend pattern into the VCT.
	 * @param vct - a JetRptVCTObject instance.
	 * @param obj - a VCTLegendPatternInfo instance.
	 * @param headerLoc - a VCTLegendLocationInfo instance.
	 */
	public void insertLegendPattern(JetRptVCTObject vct, 
										VCTLegendPatternInfo obj,
										VCTLegendLocationInfo headerLoc);
	
	/**
     * Remove a DB Header from the VCT.
	 * @param obj - a JetRptVCTDBHeader instance.
	 * @return - a boolean indicates whether the header is removed.
	 */
	public boolean removeDBHeader(JetRptVCTDBHeader obj);
	
	/**
     * Remove a Axis DB from the VCT.
	 * @param obj - a JetRptVCTAxisDB instance.
	 */
	public void removeAxisDB(JetRptVCTAxisDB obj);
	
   /**
    * Remove a Axis Header from the VCT.
	 * @param obj - a JetRptVCTAxisHeader instance.
	 */
	public void removeAxisHeader(JetRptVCTAxisHeader obj);
	
   /**
    * Remove a legend pattern from the VCT.
	 * @param obj - a JetRptVCTLegendPattern instance.
	 */
	public void removeLegendPattern(JetRptVCTLegendPattern obj);
	
	/**
	 * Remove Legend from VCT.
	 * @param obj - a JetRptVCTLegend instance.
	 */
	public void removeLegend(JetRptVCTLegend obj);
	
   /**
	 * Replace a Axis DB which is in the specified location.
	 * @param vct - a JetRptVCTObject instance.
	 * @param resource - the resource will be added.
	 * @param headerLoc - a VCTAxisDBLocationInfo instance.
	 */
	public void replaceWidthDBResource(JetRptVCTObject vct, 
										 String resource,
										 	VCTAxisDBLocationInfo headerLoc);
	
	/**
	 * Replace a DB Header which is in the specified location.
	 * @param vct - a JetRptVCTObject instance.
	 * @param resource - the resource will be added.
	 * @param headerLoc - a VCTHeaderLocationInfo instance.
	 */
	public void replaceWidthDBResource(JetRptVCTObject vct, 
										 String resource,
										 	VCTHeaderLocationInfo headerLoc);
	
	/**
	 * Replace a Legend which is in the specified location.
	 * @param vct - a JetRptVCTObject instance.
	 * @param resource - the resource will be added.
	 * @param headerLoc - a VCTLegendLocationInfo instance.
	 */
	public void replaceWidthDBResource(JetRptVCTObject vct, 
										 String resource,
										 	VCTLegendLocationInfo headerLoc);
	
	/**
     * Pivot a DB Header with a Axis DB on a Axis Header.
	 * @param vct - a JetRptVCTObject instance.
	 * @param header - a JetRptVCTDBHeader instance.
	 * @param headerLoc - a VCTAxisDBLocationInfo instance.
	 */
	public void pivotIntoAxisHeader(JetRptVCTObject vct, 
										 JetRptVCTDBHeader header,
										 	VCTAxisDBLocationInfo headerLoc,
										 		boolean autoDispType);
	
	/**
     * Pivot a Legend pattern with a Axis DB on a Axis Header.
	 * @param vct - a JetRptVCTObject instance.
	 * @param legendPatt - a JetRptVCTLegendPattern instance.
	 * @param headerLoc - a VCTAxisDBLocationInfo instance.
	 */
	public void pivotIntoAxisHeader(JetRptVCTObject vct, 
										 JetRptVCTLegendPattern legendPatt,
										 	VCTAxisDBLocationInfo headerLoc,
										 		boolean autoDispType);
	
	/**
     * Pivot a Axis DB with a header in a Axis Header.
	 * @param vct - a JetRptVCTObject instance.
	 * @param axisDB - a JetRptVCTAxisDB instance.
	 * @param headerLoc - a VCTAxisDBLocationInfo instance.
	 */
	public void pivotIntoAxisHeader(JetRptVCTObject vct, 
										 JetRptVCTAxisDB axisDB,
										 	VCTAxisDBLocationInfo headerLoc,
										 		boolean autoDispType);
	
	/**
     * Pivot a DB Header into a Legend.
	 * @param vct - a JetRptVCTObject instance.
	 * @param header - a JetRptVCTDBHeader instance.
	 * @param legendLoc - a VCTLegendLocationInfo instance.
	 */
	public void pivotIntoLegend(JetRptVCTObject vct, 
										 JetRptVCTDBHeader header,
										 	VCTLegendLocationInfo legendLoc,
										 		boolean autoDispType);
	
	/**
     * Pivot a Axis DB with a header in a Legend.
	 * @param vct - a JetRptVCTObject instance.
	 * @param axisDB - a JetRptVCTAxisDB instance.
	 * @param legendLoc - a VCTLegendLocationInfo instance.
	 */
	public void pivotIntoLegend(JetRptVCTObject vct, 
										 JetRptVCTAxisDB axisDB,
										 	VCTLegendLocationInfo legendLoc,
										 		boolean autoDispType);
	
    /**
     * Pivot a Legend Pattern into a Legend.
	 * @param vct - a JetRptVCTObject instance.
	 * @param legendPatt - a JetRptVCTLegendPattern instance.
	 * @param legendLoc - a VCTLegendLocationInfo instance.
	 */
	public void pivotIntoLegend(JetRptVCTObject vct, 
										 JetRptVCTLegendPattern legendPatt,
										 	VCTLegendLocationInfo legendLoc,
										 		boolean autoDispType);
	
    /**
     * Pivot a DB Header into a Group.
	 * @param vct - a JetRptVCTObject instance.
	 * @param header - a JetRptVCTDBHeader instance.
	 * @param headerLoc - a VCTHeaderLocationInfo instance.
	 */
	public void pivotIntoGroup(JetRptVCTObject vct, 
										 JetRptVCTDBHeader header,
										 	VCTHeaderLocationInfo headerLoc,
										 		boolean autoDispType);
	
	/**
     * Pivot a Axis DB with a header in a Group.
	 * @param vct - a JetRptVCTObject instance.
	 * @param axisDB - a JetRptVCTAxisDB instance.
	 * @param headerLoc - a VCTHeaderLocationInfo instance.
	 */
	public void pivotIntoGroup(JetRptVCTObject vct, 
										 JetRptVCTAxisDB axisDB,
										 	VCTHeaderLocationInfo headerLoc,
										 		boolean autoDispType);
	
    /**
     * Pivot a Legend Pattern into Group.
	 * @param vct - a JetRptVCTObject instance.
	 * @param legendPatt - a JetRptVCTLegendPattern instance.
	 * @param headerLoc - a VCTHeaderLocationInfo instance.
	 */
	public void pivotIntoGroup(JetRptVCTObject vct, 
										 JetRptVCTLegendPattern legendPatt,
										 	VCTHeaderLocationInfo headerLoc,
										 		boolean autoDispType);
	
	/**
     * Pivot a Axis Header.
	 * @param vct - a JetRptVCTObject instance.
	 * @param header - a JetRptVCTAxisHeader instance.
	 * @param headerLoc - a VCTHeaderLocationInfo instance.
	 */
	public void pivotVCTAxisHeader(JetRptVCTObject vct, 
										 	JetRptVCTAxisHeader header,
										 	VCTHeaderLocationInfo headerLoc);
	
	/**
	 * Chage the display type of a VCT object.
	 * @param vct - a JetRptVCTObject instance.
	 * @param newType - the new value.
	 */
	public void changeDisplayType(JetRptVCTObject vct, int newType);
	
	/**
	 * Chage the display type of a VCTAxisDB object.
	 * @param vct - a JetRptVCTObject instance.
	 * @param axisDB - a JetRptVCTAxisDB instance, the Y-Axis which the display
	 * type is changed.
	 * @param newType - the new value.
	 */
	public void changeDisplayType(JetRptVCTObject vct, JetRptVCTAxisDB axisDB, int newType);
	
	/**
     * Rotate a VCT object.
	 * @param vct - a JetRptVCTObject instance.
	 */
	public JetRptVCTObject rotate(JetRptVCTObject vct);
	
	/**
	 * Get calculated display type from a VCTDisplayTypeAuto instance.
	 * @param vct - a JetRptVCTObject instance.
	 * @param dispTypeAuto - a JetRptVCTDispTypeAuto instance.
	 * @return - the calculated JetRptVCTDisplayType instance.
	 */
	public JetRptVCTDisplayType getCalculatedAutoDispType(JetRptVCTObject vct,
															JetRptVCTDispTypeAuto dispTypeAuto);
	
	/**
	 * Create a new VCTFilter with a VCTOnScreenFilterInfo instance.
	 * @param onScreen - a VCTOnScreenFilterInfo instance.
	 * @return - a JetRptVCTFilter instance.
	 */
	public JetRptVCTFilter createVCTFilter(VCTOnScreenFilterInfo onScreen);
	
	/**
     * Refresh the VCT sorters.
	 * @param universe - a JetUUniverse instance.
	 * @param vct - a JetRptVCTObject instance.
	 */
	public void refereshVCTSorters(JetUUniverse universe, JetRptVCTObject vct);
	
	/**
	 * Get VCT sorter instance by dimension name
	 * @param vct - a JetRptVCTObject instance.
	 * @param resInstName - resource instance name
	 * @return JetRptVCTSorter instance
	 */
	public JetRptVCTSorter getVCTSorterInstByDimensionName(JetRptVCTObject vct, String resInstName);

	/**
	 * Get the real legend pattern from the entire legend pattern.
	 * @param vct - a JetRptVCTObject instance
	 * @param xIdx - index in X axis
	 * @param yIdx - index in Y axis
	 * @return a JetRptVCTLegendPattern instance
	 */
	public JetRptVCTLegendPattern getRealVCTLegendPattern(JetRptVCTObject vct, int xIdx, int yIdx);
	
}
