/*
 * Declares one method that takes an SQLMapInfo and parameters and returns nothing.
 */
package toolkit.db.api;

public interface SQLNameAnalyser {

    public void getSQLMapInfo(SQLMapInfo objectNameMapping, ParameterInfo[] parameterList);

}
