/*
 * Declares the operations a crosstab logic object offers over jet.report.JetRptCTCrossTab
 * instances. It extends the data container operations, so an implementation must supply both sets.
 * The methods fall into groups: building and formatting a crosstab, adjusting sizes and total
 * suppression, testing blank or cubeable state, editing rows, columns, aggregations and drill
 * levels through a CrosstabEditInfo, and managing crosstab formulas by name. The remove, drill,
 * pivot, move and rotate edits return a Vector, and each has an undo method whose undoInfo
 * parameter has that Vector type, so callers keep the returned Vector and pass it back to reverse
 * the step. The insert edits return nothing, and their undo methods take only the index.
 */
package jet.reportLogic.objectLogic;

import java.util.List;
import java.util.Vector;

/**
 * Raw Vector, List and Hashtable types appear throughout the signatures, so this suppression keeps
 * rawtypes warnings out of the interface; implementers get the same raw types and must cast
 * elements themselves.
 */
@SuppressWarnings({ "rawtypes" })
public interface CrosstabLogic extends jet.reportLogic.objectLogic.DataContainerLogic
{
    // Interface fields are implicitly public static final, so the explicit modifiers change
    // nothing. As a compile-time constant this string is copied into each class that reads it, so
    // changing it takes effect only after those classes are recompiled.
    final public static java.lang.String DELIM_FOR_DMDNAME = "~@MF~";
    
    // CELLWIDTH and CELLHEIGHT are int compile-time constants inlined into callers the same way;
    // their unit is not fixed by this interface.
    final public static int CELLWIDTH = 4800;
    
    final public static int CELLHEIGHT = 1037;
    
    // Abstract methods
    
    public jet.report.JetRptCTCrossTab createCrossTable( jet.reportLogic.objectInfo.CrosstableInfo crosstableInfo, com.mirevo.resstore.ResourceStore resourcestore );
    
    // Builds a crosstab from raw Vectors instead of a CrosstableInfo, so the element types of
    // rowHeaders, columnHeaders and aggregations are set only by agreement between caller and
    // implementer.
    public jet.report.JetRptCTCrossTab createCrossTable( java.util.Vector rowHeaders, java.util.Vector columnHeaders, java.util.Vector aggregations, boolean verticalLayout, int type );
    
    // This method, like most setters below, takes a crosstab and returns one, so callers should
    // keep the returned reference; the signature does not say whether it is the same object.
    public jet.report.JetRptCTCrossTab moveAggregation( jet.report.JetRptCTCrossTab jetRptCTCrossTab, int fromIndex, int toIndex );
    
    // Replaces the aggregation at index with a CTSumFldInfo; resetSpecialAggregation does the same
    // with a CTSpecialFldInfo.
    public jet.report.JetRptCTCrossTab resetAggregation( jet.report.JetRptCTCrossTab jetRptCTCrossTab, jet.reportLogic.objectInfo.CTSumFldInfo sumFieldInfo, int index );
    
    public jet.report.JetRptCTCrossTab resetSpecialAggregation( jet.report.JetRptCTCrossTab jetRptCTCrossTab, jet.reportLogic.objectInfo.CTSpecialFldInfo cTSpecialFldInfo, int index );
    
    // Row header fields are sized by width and column header fields by height, each addressed by
    // one index, while the aggregation field setters below take a row and column pair.
    public jet.report.JetRptCTCrossTab setWidthOfRowDBHDField( jet.report.JetRptCTCrossTab jetRptCTCrossTab, int index, int width );
    
    public jet.report.JetRptCTCrossTab setHeightOfColumnDBHDField( jet.report.JetRptCTCrossTab jetRptCTCrossTab, int index, int height );
    
    public jet.report.JetRptCTCrossTab setWidthOfAggField( jet.report.JetRptCTCrossTab jetRptCTCrossTab, int row, int column, int width );
    
    public jet.report.JetRptCTCrossTab setHeightOfAggField( jet.report.JetRptCTCrossTab jetRptCTCrossTab, int row, int column, int height );
    
    public jet.report.JetRptCTCrossTab setWidthOfAggTitle( jet.report.JetRptCTCrossTab jetRptCTCrossTab, int index, int width );
    
    public jet.report.JetRptCTCrossTab setHeightOfAggTitle( jet.report.JetRptCTCrossTab jetRptCTCrossTab, int index, int height );
    
    // The whole-crosstab size setters pair with getCrosstabHeight and getCrosstabWidth, which
    // return plain ints rather than a crosstab.
    public jet.report.JetRptCTCrossTab setCrosstabHeight( jet.report.JetRptCTCrossTab jetRptCTCrossTab, int height );
    
    public jet.report.JetRptCTCrossTab setCrosstabWidth( jet.report.JetRptCTCrossTab crossTab, int width );
    
    public int getCrosstabHeight( jet.report.JetRptCTCrossTab jetRptCTCrossTab );
    
    public int getCrosstabWidth( jet.report.JetRptCTCrossTab jetRptCTCrossTab );
    
    public jet.report.JetRptCTCrossTab setRepeatAggregation( jet.report.JetRptCTCrossTab jetRptCTCrossTab, boolean repeat );
    
    // The forRow flag chooses the row or column axis. The matching isSuppressAllSubTotal and
    // isSuppressGroundTotal getters take the same flag, so a caller must pass the same axis to
    // read back what it set.
    public jet.report.JetRptCTCrossTab setSuppressAllSubTotal( jet.report.JetRptCTCrossTab jetRptCTCrossTab, boolean forRow, boolean suppress );
    
    public jet.report.JetRptCTCrossTab setSuppressGroundTotal( jet.report.JetRptCTCrossTab jetRptCTCrossTab, boolean forRow, boolean suppress );
    
    public boolean isSuppressAllSubTotal( jet.report.JetRptCTCrossTab jetRptCTCrossTab, boolean forRow );
    
    public boolean isSuppressGroundTotal( jet.report.JetRptCTCrossTab jetRptCTCrossTab, boolean forRow );
    
    // There are three separate blank tests, for structure, measure and dimension. The interface
    // does not define how they relate, so callers should not assume that one implies another.
    public boolean isBlankStructureCrosstab( jet.report.JetRptCTCrossTab jetRptCTCrossTab );
    
    public boolean isBlankMeasure( jet.report.JetRptCTCrossTab jetRptCTCrossTab );
    
    public boolean isBlankDimension( jet.report.JetRptCTCrossTab jetRptCTCrossTab );
    
    // Unlike the other boolean tests, this name starts with a capital letter, and implementers
    // must match it exactly.
    public boolean IsCubeableCrosstab( jet.report.JetRptCTCrossTab crossTab );
    
    // Both name lookups take a raw Hashtable whose key and value types are fixed only by callers
    // and implementers; getMDMNameByMappingName also narrows the lookup by dimension.
    public java.lang.String getDimensionNameByMappingName( java.lang.String mappingName, java.util.Hashtable hashtable );
    
    public java.lang.String getMDMNameByMappingName( java.lang.String mappingName, java.lang.String dimension, java.util.Hashtable hashtable );
    
    // Applies a CrosstableInfo and resource store to an existing crosstab, whereas
    // createCrossTable with the same two inputs builds a new one.
    public jet.report.JetRptCTCrossTab formatCrosstab( jet.report.JetRptCTCrossTab crossTab, jet.reportLogic.objectInfo.CrosstableInfo crosstableInfo, com.mirevo.resstore.ResourceStore resourcestore );
    
    public jet.report.JetRptCTCrossTab setVerticalLayout( jet.report.JetRptCTCrossTab crossTab, boolean vertical );
    
    // Returns a List, while undoRemoveAggregation2 takes a Vector, so a caller can hand the result
    // back only if it is a Vector instance.
    public List removeAggregation( jet.reportLogic.objectInfo.CrosstabEditInfo crosstabEditInfo, int row, int column, int index );
    
    public void undoRemoveAggregation2( jet.reportLogic.objectInfo.CrosstabEditInfo crosstabEditInfo, java.util.Vector undoInfo );
    
    // Insertion takes a cell position, the summary field and an index; its undo gets only the
    // index, with no undo Vector.
    public void insertAggregation( jet.reportLogic.objectInfo.CrosstabEditInfo crosstabEditInfo, int row, int column, jet.reportLogic.objectInfo.CTSumFldInfo sumFieldInfo, int index );
    
    public void undoInsertAggregation2( jet.reportLogic.objectInfo.CrosstabEditInfo crosstabEditInfo, int index );
    
    // Removes the row header at index and returns the Vector that undoRemoveRow2 expects together
    // with the same index; removeColumn2 and undoRemoveColumn2 do the same for columns.
    public java.util.Vector removeRow2( jet.reportLogic.objectInfo.CrosstabEditInfo crosstabEditInfo, int index );
    
    public void undoRemoveRow2( jet.reportLogic.objectInfo.CrosstabEditInfo crosstabEditInfo, int index, java.util.Vector undoInfo );
    
    public java.util.Vector removeColumn2( jet.reportLogic.objectInfo.CrosstabEditInfo crosstabEditInfo, int index );
    
    public void undoRemoveColumn2( jet.reportLogic.objectInfo.CrosstabEditInfo crosstabEditInfo, int index, java.util.Vector undoInfo );
    
    public void insertRow2( jet.reportLogic.objectInfo.CrosstabEditInfo crosstabEditInfo, jet.reportLogic.objectInfo.CTHdFldInfo headerFieldInfo, int index );
    
    public void undoInsertRow2( jet.reportLogic.objectInfo.CrosstabEditInfo crosstabEditInfo, int index );
    
    public void insertColumn2( jet.reportLogic.objectInfo.CrosstabEditInfo crosstabEditInfo, jet.reportLogic.objectInfo.CTHdFldInfo headerFieldInfo, int index );
    
    public void undoInsertColumn2( jet.reportLogic.objectInfo.CrosstabEditInfo crosstabEditInfo, int index );
    
    // A drill takes an axis flag, dimension, level and target names and an index. undoDrill2 needs
    // all of these again plus the returned Vector, so a caller must keep every argument to reverse
    // a drill.
    public java.util.Vector doDrill2( jet.reportLogic.objectInfo.CrosstabEditInfo crosstabEditInfo, boolean isRow, java.lang.String dimensionName, java.lang.String levelName, java.lang.String targetName, int index );
    
    public void undoDrill2( jet.reportLogic.objectInfo.CrosstabEditInfo crosstabEditInfo, boolean isRow, java.lang.String dimensionName, java.lang.String levelName, java.lang.String targetName, int index, java.util.Vector undoInfo );
    
    // Moves a header within the axis chosen by isRow. Unlike undoDrill2, undoPivotHeader2 needs
    // only the returned Vector.
    public java.util.Vector pivotHeader2( jet.reportLogic.objectInfo.CrosstabEditInfo crosstabEditInfo, boolean isRow, int fromIndex, int toIndex );
    
    public void undoPivotHeader2( jet.reportLogic.objectInfo.CrosstabEditInfo crosstabEditInfo, java.util.Vector undoInfo );
    
    // moveRow2 and moveColumn2 return a Vector that their undo methods take on its own, without
    // the original indexes.
    public java.util.Vector moveRow2( jet.reportLogic.objectInfo.CrosstabEditInfo crosstabEditInfo, int fromIndex, int toIndex );
    
    public java.util.Vector moveColumn2( jet.reportLogic.objectInfo.CrosstabEditInfo crosstabEditInfo, int fromIndex, int toIndex );
    
    public void undoMoveRow2( jet.reportLogic.objectInfo.CrosstabEditInfo crosstabEditInfo, java.util.Vector undoInfo );
    
    public void undoMoveColumn2( jet.reportLogic.objectInfo.CrosstabEditInfo crosstabEditInfo, java.util.Vector undoInfo );
    
    // Rotation takes no position, and its undo needs only the returned Vector.
    public java.util.Vector rotateCrosstab2( jet.reportLogic.objectInfo.CrosstabEditInfo crosstabEditInfo );
    
    public void undoRotateCrosstab2( jet.reportLogic.objectInfo.CrosstabEditInfo crosstabEditInfo, java.util.Vector undoInfo );
    
    // This overload takes a PropValueInfo instead of an int width. getWidthOfAggField returns a
    // JetProperty rather than an int, so it matches this form more closely than the int setter.
    public jet.report.JetRptCTCrossTab setWidthOfAggField( jet.report.JetRptCTCrossTab jetRptCTCrossTab, int row, int column, jet.icontrols.PropValueInfo propValueInfo );
    
    public jet.controls.JetProperty getWidthOfAggField( jet.report.JetRptCTCrossTab jetRptCTCrossTab, int row, int column );
    
    public List getAvailableRscListForLink( jet.universe.JetUUniverse jetUUniverse, jet.report.JetRptField jetRptField, boolean includeParams );
    
    // Returns an int SQL type for an aggregation field, resolved against the universe and report,
    // with mappingName choosing the field.
    public int getAggFieldSqlType( jet.universe.JetUUniverse jetUUniverse, jet.report.JetRptCTAggField aggField, jet.ireport.IReport iReport, java.lang.String mappingName );
    
    public jet.reportLogic.objectInfo.DisplayFieldInfo getComponentTitleInfo( jet.report.JetRptCTCrossTab crossTab );
    
    public jet.reportLogic.objectInfo.CrosstableInfo getCrosstableInfo( jet.report.JetRptCTCrossTab crossTab );
    
    public jet.reportLogic.objectInfo.TransferCTInfo getTranferedCrosstabInfo( jet.report.JetRptCTCrossTab crossTab );
    
    public Vector getOutLevelDimention( jet.report.JetRptCTCrossTab jetRptCTCrossTab, jet.report.JetRptCTAggField aggField );
    
    // This method and the formula methods below reach the crosstab through CrosstabEditInfo and
    // identify formulas by their name string.
    public jet.report.onTheFlyFormula.JetRptFlyFormulaClass getCTFormulaClass( jet.reportLogic.objectInfo.CrosstabEditInfo crosstabEditInfo );
    
    // There are four addCTFormula overloads: name and expression only, an axis flag with usage,
    // row and column coordinate Vectors, or coordinates with a data set. Every overload declares
    // the same three checked exceptions, so callers must handle parse failure, a duplicate display
    // name and an invalid use type.
    public jet.report.formula.JetRptAbstractFormula addCTFormula( jet.reportLogic.objectInfo.CrosstabEditInfo crosstabEditInfo, java.lang.String name, java.lang.String expression ) throws jet.exception.ParseFormulaFailedException,
        jet.reportLogic.objectLogic.DisplayNameAlreadyExistsException, jet.reportLogic.objectLogic.UseTypeNotValidateException;
    
    public jet.report.formula.JetRptAbstractFormula addCTFormula( jet.reportLogic.objectInfo.CrosstabEditInfo crosstabEditInfo, boolean isRow, java.lang.String name, java.lang.String expression, int usage )
        throws jet.exception.ParseFormulaFailedException, jet.reportLogic.objectLogic.DisplayNameAlreadyExistsException, jet.reportLogic.objectLogic.UseTypeNotValidateException;
    
    public jet.report.formula.JetRptAbstractFormula addCTFormula( jet.reportLogic.objectInfo.CrosstabEditInfo crosstabEditInfo, java.util.Vector rowCoordinates, java.util.Vector columnCoordinates, boolean isRow, java.lang.String name, java.lang.String expression, int usage )
        throws jet.exception.ParseFormulaFailedException, jet.reportLogic.objectLogic.DisplayNameAlreadyExistsException, jet.reportLogic.objectLogic.UseTypeNotValidateException;
    
    public jet.report.formula.JetRptAbstractFormula addCTFormula( jet.reportLogic.objectInfo.CrosstabEditInfo crosstabEditInfo, Vector rowCoordinates, Vector columnCoordinates, jet.reportset.DataSet dataset, java.lang.String name, java.lang.String expression )
        throws jet.exception.ParseFormulaFailedException, jet.reportLogic.objectLogic.DisplayNameAlreadyExistsException, jet.reportLogic.objectLogic.UseTypeNotValidateException;
    
    // Neither modifyCTFormula overload declares DisplayNameAlreadyExistsException. renameCTFormula
    // declares only that exception, and deleteCTFormula declares none.
    public jet.report.formula.JetRptAbstractFormula modifyCTFormula( jet.reportLogic.objectInfo.CrosstabEditInfo crosstabEditInfo, java.lang.String name, java.lang.String expression ) throws jet.exception.ParseFormulaFailedException,
        jet.reportLogic.objectLogic.UseTypeNotValidateException;
    
    public jet.report.formula.JetRptAbstractFormula modifyCTFormula( jet.reportLogic.objectInfo.CrosstabEditInfo crosstabEditInfo, java.lang.String name, java.lang.String expression, int usage )
        throws jet.exception.ParseFormulaFailedException, jet.reportLogic.objectLogic.UseTypeNotValidateException;
    
    public jet.report.formula.JetRptAbstractFormula renameCTFormula( jet.reportLogic.objectInfo.CrosstabEditInfo crosstabEditInfo, java.lang.String oldName, java.lang.String newName )
        throws jet.reportLogic.objectLogic.DisplayNameAlreadyExistsException;
    
    public void deleteCTFormula( jet.reportLogic.objectInfo.CrosstabEditInfo crosstabEditInfo, java.lang.String name );
    
    public jet.report.formula.JetRptAbstractFormula getCTFormula( jet.reportLogic.objectInfo.CrosstabEditInfo crosstabEditInfo, java.lang.String name );
    
    public List getAllCTFormula( jet.reportLogic.objectInfo.CrosstabEditInfo crosstabEditInfo );
    
    public boolean isCTFormulaExists( jet.reportLogic.objectInfo.CrosstabEditInfo crosstabEditInfo, java.lang.String name );
    
    // The syntax check returns the parsed jet.formula.JetRptFormula without adding it, and it
    // reports a bad expression through ParseFormulaFailedException. The second overload takes
    // coordinate Vectors and a data set, like the fourth addCTFormula.
    public jet.formula.JetRptFormula checkCTFormulaSyntax( jet.reportLogic.objectInfo.CrosstabEditInfo crosstabEditInfo, java.lang.String name, java.lang.String expression, boolean isRow )
        throws jet.exception.ParseFormulaFailedException;
    
    public jet.formula.JetRptFormula checkCTFormulaSyntax( jet.reportLogic.objectInfo.CrosstabEditInfo crosstabEditInfo, Vector rowCoordinates, Vector columnCoordinates, jet.reportset.DataSet dataset, java.lang.String name, java.lang.String expression, boolean isRow )
        throws jet.exception.ParseFormulaFailedException;
    
    // One availability check reaches the crosstab through CrosstabEditInfo; the other overload
    // takes the crosstab and a CrosstableInfo directly.
    public boolean checkCTFormulaAvailable( jet.reportLogic.objectInfo.CrosstabEditInfo crosstabEditInfo, java.lang.String name );
    
    // Checks coordinate Vectors against value Vectors for the given crosstab and reports the
    // outcome as a boolean rather than an exception.
    public boolean checkCoordinateValid( jet.report.JetRptCTCrossTab jetRptCTCrossTab, java.util.Vector rowCoordinates, java.util.Vector columnCoordinates, java.util.Vector rowValues, java.util.Vector columnValues );
    
    public boolean checkCTFormulaAvailable( jet.report.JetRptCTCrossTab jetRptCTCrossTab, jet.reportLogic.objectInfo.CrosstableInfo crosstableInfo, java.lang.String name );
    
    public List getUsedCTFormulaNames( jet.report.JetRptCTCrossTab crossTab );
    
    // The formula and parameter link lists both take a universe and a data set, and only the
    // formula variant also needs the report.
    public List getAvailableFormuleListForLink( jet.universe.JetUUniverse universe, jet.reportset.DataSet dataset, jet.ireport.IReport iReport );
    
    public List getAvailableParameterListForLink( jet.universe.JetUUniverse jetUUniverse, jet.reportset.DataSet dataset );
}
