/*
 * Collects the named dimensions and measures of a cube in two Vectors that are created on the
 * first add. Each add rejects a name already present in the same collection, ignoring case. The
 * getters copy the entries into new arrays and return null instead of an empty array. toString
 * lists each entry as (name'mappingName).
 */
package jet.rptservice.engine.accessor.cube;

import java.util.Vector;

import jet.rptservice.engine.accessor.cube.subject.RptDimension;
import jet.rptservice.engine.accessor.cube.subject.RptMeasure;

/**
 *
 * 
 * Rptdemo CubeModel
 */
public class CubeModel{
  private Vector dimensions;
  private Vector measures;
  
  public CubeModel(){}
  /**
   * Returns null when nothing was added, so callers must check for null before reading the length.
   * The array is new, but the RptDimension objects in it are shared with the model.
   */
  public RptDimension[] getDimensions(){
      if (dimensions==null || dimensions.isEmpty()) return null;
      RptDimension[] ds=new RptDimension[dimensions.size()];
      dimensions.toArray(ds);
      return ds;
  }
  /**
   * After addDimension("Region","r"), a call to addDimension("REGION","x") returns false and the
   * first mapping is kept.
   */
  public boolean addDimension(String name, String mappingName){
      if (containsDimension(name)) return false;
      // The Vector is created lazily here, which is why every reader checks it for null.
      if (dimensions==null)dimensions= new Vector();
      RptDimension d=new RptDimension(name, mappingName);
      dimensions.addElement(d);
      return true;
  }
  public RptMeasure[] getMeasures(){
      if (measures==null || measures.isEmpty()) return null;
      RptMeasure[] ds=new RptMeasure[measures.size()];
      measures.toArray(ds);
      return ds;
  }
  /**
   * Measures are checked only against other measures, so a measure may have the same name as a
   * dimension.
   */
  public boolean addMeasure(String name, String mappingName, int aggregationType){
      if (containsMeasure(name)) return false;
      if (measures==null)measures= new Vector();
      RptMeasure m=new RptMeasure(name, mappingName, aggregationType);
      measures.addElement(m);
      return true;
  }
  public boolean containsDimension(String name){
      if (dimensions==null || dimensions.isEmpty()) return false;
      for (int i=0; i<dimensions.size(); i++){
          RptDimension d=(RptDimension)dimensions.elementAt(i);
          // A null name argument matches nothing, because equalsIgnoreCase returns false for null.
          if (d.getName().equalsIgnoreCase(name)) return true;
      }
      return false;
  }
  
  public boolean containsMeasure(String name){
      if (measures==null || measures.isEmpty()) return false;
      for (int i=0; i<measures.size(); i++){
          RptMeasure m=(RptMeasure)measures.elementAt(i);
          if (m.getName().equalsIgnoreCase(name)) return true;
      }
      return false;
  }
  
  public String toString(){
      StringBuffer buf=new StringBuffer();
      buf.append("dimensions:");
      // The null check sits in the loop condition, so an empty model prints "dimensions:
      // measures: ".
      for (int i=0; dimensions!=null && i<dimensions.size(); i++){
          RptDimension d=(RptDimension)dimensions.elementAt(i);
          buf.append("("+d.getName()+"'"+d.getmappingName()+")");
      }
      buf.append("   measures: ");
       for (int i=0; measures!=null && i<measures.size(); i++){
          RptMeasure m=(RptMeasure)measures.elementAt(i);
          buf.append("("+m.getName()+"'"+m.getmappingName()+")");
      }
      return buf.toString();
  }
}
