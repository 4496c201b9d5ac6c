/*
 * Holds one size legend entry: dimension values, parallel measure and percentage arrays, and the
 * measure's SQL type code.
 */
package jet.va.legendLogicImpl;

import jet.connect.DbValue;
import jet.va.legendLogic.SizeInfo;

public class SizeInfoImpl implements SizeInfo
{
   /**
    * Stores the arrays as given, without copying. The getters return these same instances, so
    * later changes by the caller show through.
    */
   public SizeInfoImpl(DbValue[] dValueList, double[] mValuList, double[] pValueList, int sqlType)
   {
      dimensionValues = dValueList;
      measureValues = mValuList;
      percentageValues = pValueList;
      measureSqlType = sqlType;
   }
   
   @Override
   public DbValue[] getDimensionValueList()
   {
      return dimensionValues;
   }

   @Override
   public double[] getPercentageValueList()
   {
      return percentageValues;
   }

   @Override
   public double[] getMeasureValuseList(){
      return measureValues;
   }   
   
   @Override
   public int getMeasureSqltype(){
      return measureSqlType;
   } 
   
   private DbValue[] dimensionValues;
   private double[] measureValues;
   private double[] percentageValues;
   private int measureSqlType;

}
