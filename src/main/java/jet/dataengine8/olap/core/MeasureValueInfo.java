package jet.dataengine8.olap.core;

import java.util.List;

/**
 * Pairs two lists, values and valueNames, as they were given.
 */
class MeasureValueInfo
{
  List values;
  List valueNames;

  MeasureValueInfo(List values,List valueNames)
  {
    this.values = values;
    this.valueNames = valueNames;
  }
}
