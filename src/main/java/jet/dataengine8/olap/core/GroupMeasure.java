/*
 * Holds a measure index or group measure values, together with one aggregation that later calls
 * keep feeding.
 */
package jet.dataengine8.olap.core;

import jet.connect.DbValue;
import jet.formula.AggDesc;
import jet.formula.Aggregation;

class GroupMeasure
{
  int pm;
  DbValue[] groupMeasures = null;
  Aggregation sumAgg = null;
  GroupMeasure(int measureIndex, Aggregation[] aggs)
  {
    this.pm = measureIndex;
    // A single aggregation is used as it is. Otherwise a copy of the first one's descriptor, with
    // aggCode set to 2, makes a new aggregation that starts from the first aggregation's current
    // value. Unlike the other constructors, this one needs a non-null aggs.
    if (aggs.length == 1)
      sumAgg = aggs[0];
    else
    {
      AggDesc aggDesc = (AggDesc) aggs[0].getAggDesc().clone();
      aggDesc.aggCode = 2;
      sumAgg = Aggregation.makeAgg(aggDesc);
      sumAgg.exec(aggs[0].getValue());
    }
  }

   GroupMeasure(DbValue[] groupMeasures,Aggregation[] aggs)
  {
    this.groupMeasures = groupMeasures;
    if (aggs != null)
    {
      if (aggs.length == 1)
      {
        sumAgg = aggs[0];
      }
      else
      {
        AggDesc aggDesc = (AggDesc)aggs[0].getAggDesc().clone();
        aggDesc.aggCode = 2;
        sumAgg = Aggregation.makeAgg(aggDesc);
        sumAgg.exec(aggs[0].getValue());
      }
    }
  }

  GroupMeasure(int measureIndex,DbValue[] groupMeasures, Aggregation[] aggs)
 {
   this.pm = measureIndex;
   this.groupMeasures = groupMeasures;
   if (aggs != null)
   {
     if (aggs.length == 1)
     {
       sumAgg = aggs[0];
     }
     else
     {
       AggDesc aggDesc = (AggDesc)aggs[0].getAggDesc().clone();
       aggDesc.aggCode = 2;
       sumAgg = Aggregation.makeAgg(aggDesc);
       sumAgg.exec(aggs[0].getValue());
     }
   }
 }


  /**
   * Feeds only the value of aggs[0], and does nothing when sumAgg is null.
   */
  public void exec(Aggregation[] aggs)
  {
    if ( sumAgg != null)
      sumAgg.exec(aggs[0].getValue());
  }
}
