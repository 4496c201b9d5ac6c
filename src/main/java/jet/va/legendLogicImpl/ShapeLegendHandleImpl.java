/*
 * Assigns legend shapes to chart cells and lists the legend's entries for display. A lazy init
 * step picks the shape pattern from the legend's PatternName, or the first pattern name when it is
 * blank. When fields are bound to the legend, init also builds a string-keyed map from cell values
 * to shapes: keyed by dimension value combinations when the first bound field's element type is 4,
 * or by measure values when it is 5. Shapes are handed out in turn and repeat once the pattern
 * runs out, and customized member shapes can override discrete entries. Cell lookups and the
 * no-argument listing read that map, so init must run first; getShapeElement and that listing call
 * it on first use.
 */
package jet.va.legendLogicImpl;

import com.mirevo.resource.NodeShape;
import com.mirevo.resource.ResourceEnv;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.connect.DbArray;
import jet.connect.DbBigInt;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.controls.JetString;
import jet.report.vct.JetRptVCTLegend;
import jet.universe.businesslogic.BLNode;
import jet.va.base.Edge_MapInfo;
import jet.va.legendLogic.ShapeLegendHandle;
import jet.va.vctData.CombinationGroup;
import jet.va.vctData.VCTCubeViewResult;

public class ShapeLegendHandleImpl implements ShapeLegendHandle
{
   /**
    * Only stores its inputs; no shapes are resolved here, so shapeMap stays empty until init runs.
    */
   public ShapeLegendHandleImpl(JetRptVCTLegend legendProperty, VCTCubeViewResult cubeViewResult, ResourceEnv shapeEnv, HashMap blNodeMap, short displayTypeIndex)
   {
      legend = legendProperty;
      result = cubeViewResult;
      resourceEnv = shapeEnv;
      
      this.blNodeMap = blNodeMap;
      
      this.displayTypeIndex = displayTypeIndex;
      
      this.shapeMap = new HashMap();
   }
   
   @Override
   public short getDisplayTypeIndex()
   {
      return displayTypeIndex;
   }

   @Override
   public NodeShape getShapeElement(DbValue[] cellCombination)
   {
      // Lazy initialization: the first lookup builds the shape map, and later lookups reuse it
      // because init sets the flag.
      if(!this.initialized)
      {
         this.init();
      }
      
      return this.getShapeWithCombination(cellCombination);
   }
   
   /**
    * Builds legend entries for an explicitly named pattern, independent of init. It uses its own
    * local shape map and leaves the instance's shapeMap unchanged.
    */
   @Override
   public List getShapeInfoForUI(String pattenName)
   {
      // This path may run before init, so the converter is created here when absent;
      // getDimensionIndexes below depends on it.
      if(null == this.indexConverter)
         this.indexConverter = new IndexConverter(result.getTemplate_DataInfoTable(), this.getDisplayTypeIndex());
      
      List shapes = resourceEnv.getShapePattern(pattenName).getShapeList();
      int[] dimensionIndexes = this.getDimensionIndexes();
      
      // Requests edge 2 combinations with the last flag false, while init passes true. The entries
      // listed here are therefore not guaranteed to match the keys init mapped.
      List combinationList = result.getCombinationValueList((short) 2, dimensionIndexes, false);
      // This local variable shadows the shapeMap field, so the field is not touched.
      Map shapeMap = buildShapeMap(combinationList, shapes);
      
      // Customization can only replace shapes for keys that buildShapeMap already produced; see
      // applyMemberShapes.
      if((Boolean) legend.getPropertyValue("IsCustomized").getValue())
         this.applyMemberShapes(shapeMap, shapes);
      
      List infoList = new ArrayList();
      
      for(int i = 0; i < combinationList.size(); ++i)
      {
         CombinationGroup theCG = (CombinationGroup) combinationList.get(i);
         // Each group's first combination value is both the legend entry's value and the key for
         // its shape. keyOf builds the key the same way buildShapeMap did, so the lookup matches.
         DbValue[] theCombinationValue = (DbValue[]) theCG.getCombinationValueList().get(0);
         infoList.add(new ShapeInfoImpl(theCombinationValue, (NodeShape) shapeMap.get(this.keyOf(theCombinationValue))));
      }
      
      return infoList;
   }
   
   /**
    * Lists legend entries from the state built by init. The result depends on the binding: one
    * entry when nothing is bound, one entry per dimension combination, or one entry per distinct
    * measure value.
    */
   @Override
   public List getShapeInfoForUI()
   {
      if(!this.initialized)
      {
         this.init();
      }
      
      List items = this.legend.getBLBoundFields();
      List infoList = new ArrayList();
      
      // With no bound fields the legend has a single shape. getSingleShape may return null, and
      // that null is still wrapped in an entry.
      if(null == items || 0 == items.size())
      {
         NodeShape shape = getSingleShape();
         infoList.add(new ShapeInfoImpl(shape));
      }
      else
      {
         // An empty result yields an empty list, not the single-shape entry above.
         if(result.isEmptyResult())
            return new ArrayList();
         
         if(isDiscreteBinding(items))
         {
            int[] dimensionIndexes = this.getDimensionIndexes();
            List combinationList = result.getCombinationValueList((short) 2, dimensionIndexes, false);
            
            for(int i = 0; i < combinationList.size(); ++i)
            {
               CombinationGroup theCG = (CombinationGroup) combinationList.get(i);
               DbValue[] theCombinationValue = (DbValue[]) theCG.getCombinationValueList().get(0);
               // Reads the shapeMap built by init. A combination key that init did not map gets a
               // null shape.
               infoList.add(new ShapeInfoImpl(theCombinationValue, (NodeShape) shapeMap.get(this.keyOf(theCombinationValue))));
            }
         }
         else if (this.isRangeBinding(items))
         {
           double v;
           DbValue o;
           String k;
           String tmp = ""; 
         
           // Deduplicates by string form while keeping first-seen order. For measure values 5, 7,
           // 5 only two entries are produced: 5 then 7.
           List seenKeys = new ArrayList();
           for (int i = 0; i < measureValues.size(); ++i)
           {
             o = (DbValue)measureValues.get(i);
             // The numeric value shown in the legend. Unsupported SQL types become 0.0 in
             // valueAsDouble, while the shape is still found by the string key.
             v = valueAsDouble((DbValue)measureValues.get(i));
             k = o.toStringValue();           
             if (seenKeys.contains(k))
               continue;
             seenKeys.add(k);
             infoList.add(new ShapeInfoImpl(v, (NodeShape) shapeMap.get(k), o.getSqlType()));
           }
         }
      }
         
      return infoList;
   }
   
   /**
    * Concatenates the shape lists of every pattern in pattern-name order. getSingleShape uses this
    * list to find an explicitly chosen shape id in any pattern.
    */
   private List getAllShapes()
   {
      List allShapes = new ArrayList();
       List allPatterns = resourceEnv.getShapePatternNames();
       for(int i = 0; i < allPatterns.size(); ++i)
       {
          allShapes.addAll(resourceEnv.getShapePattern((String)allPatterns.get(i)).getShapeList());
       }
       return allShapes;
   }
   
   /**
    * Fallback when the legend names no pattern. It relies on the environment having at least one
    * pattern, since get(0) on an empty list throws IndexOutOfBoundsException.
    */
   private String getDefaultPatternName()
   {
      return (String) resourceEnv.getShapePatternNames().get(0);
   }
   
   /**
    * MemberKeys and MemberValues are parallel vectors: entry i maps member key i to shape id i.
    * Ids that match no shape in the given list are skipped.
    */
   private void applyMemberShapes(Map shapeMap, List shapes)
   {
      Vector memberIds = (Vector)legend.getPropertyValue("MemberKeys").getValue();
      Vector shapeIds = (Vector)legend.getPropertyValue("MemberValues").getValue();
      
      for(int i = 0; i < memberIds.size(); ++i)
      {
         NodeShape theShape = this.findShapeById((String) shapeIds.get(i), shapes);
         if(null != theShape)
         {
            String keyStr = (String) memberIds.get(i);
            // Keys not already in the map are ignored, so customization never adds legend entries.
            if(shapeMap.containsKey(keyStr))
               shapeMap.put(keyStr, theShape);
         }
      }
   }
   
   /**
    * Linear search that returns the first shape whose id equals shapeId, or null when none
    * matches.
    */
   private NodeShape findShapeById(String shapeId, List shapes)
   {
      NodeShape result = null;
      NodeShape theShape = null;
      
      for(int i = 0; i < shapes.size(); ++i)
      {
         theShape = (NodeShape)shapes.get(i);
         if(theShape.getId().equals(shapeId))
         {
            result = theShape;
            break;
         }
      }
      
      return result;
   }
   
   /**
    * Resolves the one shape used when no field is bound. An explicit ShapeName is searched in
    * allShapes, which only init fills, and gives null if no id matches. Otherwise the first shape
    * of PatternName, or of the default pattern, is used.
    */
   private NodeShape getSingleShape()
   {
      JetString shapeProperty = (JetString) legend.getPropertyValue("ShapeName");
      String patternName = (String) legend.getPropertyValue("PatternName").getValue();
      
      NodeShape resultShape = null;
      
      if(shapeProperty.isCurrentAutoValue() == false)
      {
         String shapeId = shapeProperty.get();
         for(int i = 0; i < this.allShapes.size(); ++i)
         {
            NodeShape theShape = (NodeShape) this.allShapes.get(i);
            if(shapeId.equals(theShape.getId()))
            {
               resultShape = (NodeShape) this.allShapes.get(i);
               break;
            }
         }
      }
      else
      {
         if(null == patternName || patternName.isEmpty())
            patternName = this.getDefaultPatternName();
         resultShape = (NodeShape) resourceEnv.getShapePattern(patternName).getShapeList().get(0);
      }
      
      return resultShape;
   }

   /**
    * Expects init to have run, because it reads shapeMap and, through selectValues,
    * indexConverter. It returns null when the first bound field is neither discrete nor range.
    */
   public NodeShape getShapeWithCombination(DbValue[] cellCombination)
   {
      List items = this.legend.getBLBoundFields();
      
      if(null == items || 0 == items.size())
      {
         return getSingleShape();
      }
      
      if(this.isDiscreteBinding(items))
      {
         // Extracts the bound dimension values and builds the key with the same keyOf used for the
         // map, so equal values find the same shape.
         DbValue[] values = selectValues(items, cellCombination, true);
         String key = keyOf(values);
         return (NodeShape) this.shapeMap.get(key);
      }
      else if(this.isRangeBinding(items))
      {
         DbValue[] values = selectValues(items, cellCombination, false);
         // Only the first bound measure's value is used as the key, matching mapRangeShapes, which
         // keys by each measure value's string form.
         return (NodeShape) this.shapeMap.get(values[0].toStringValue());
      }
      
      return null;
   }
   
   /**
    * Picks from a full cell combination the values of the bound fields, in field order. Each
    * field's position in edge 2's dimension or measure map table is converted by the
    * IndexConverter into an index into cellCombination.
    */
   private DbValue[] selectValues(List items, DbValue[] cellCombination, Boolean isDiscrete)
   {
      Edge_MapInfo[] edgeMapInfoArray = result.getTemplate_DataInfoTable().getEdge_MapInfo((short) 2);
      Edge_MapInfo mapInfo = edgeMapInfoArray[0];
      DbValue[] values = new DbValue[items.size()];
      
      if(isDiscrete){
         Map mapper = mapInfo.getDimensionMapTable();

         for (int i = 0; i < items.size(); i++)
         {
            // The map key is the field name with "0" appended; a field named Region is looked up
            // as Region0. Every bound field needs an entry, otherwise unboxing the null result
            // throws NullPointerException.
            int l = (Integer)mapper.get((String)items.get(i) + "0"); 
            values[i] = cellCombination[indexConverter.getTotalIndexInLegendCombination(l, IndexConverter.DIMENSION)];
         }
         }
      else{
         Map mapper = mapInfo.getMeasureMapTable();

         for (int i = 0; i < items.size(); i++)
         {
            int l = (Integer)mapper.get((String)items.get(i) + "0"); 
            values[i] = cellCombination[indexConverter.getTotalIndexInLegendCombination(l, IndexConverter.MEASURE)];
         }
      }
      
      return values;
   }
   
   /**
    * Gets the legend-bound dimension indexes of edge 2's first map info and converts each into its
    * position within a legend combination. Requires indexConverter, so init or the named-pattern
    * listing must create it first.
    */
   private int[] getDimensionIndexes()
   {
      Edge_MapInfo[] edgeMapInfoArray = result.getTemplate_DataInfoTable().getEdge_MapInfo((short) 2);
      Edge_MapInfo mapInfo = edgeMapInfoArray[0];
      int[] dimensions = mapInfo.getLegendMap().getLegendBindDimIndexList((short) 21);
      int[] realIndexes = new int[dimensions.length];
      for(int i = 0; i < dimensions.length; ++i)
      {
         realIndexes[i] = indexConverter.getTotalIndexInLegendCombination(dimensions[i], IndexConverter.DIMENSION);
      }
      
      return realIndexes;
   }
   
   /**
    * Same conversion as getDimensionIndexes but for bound measures, through the converter's total
    * measure index for edge 2.
    */
   private int[] getMeasureIndexes()
   {
      Edge_MapInfo[] edgeMapInfoArray = result.getTemplate_DataInfoTable().getEdge_MapInfo((short) 2);
      Edge_MapInfo mapInfo = edgeMapInfoArray[0];
      int[] measures = mapInfo.getLegendMap().getLegendBindMeasureIndexList((short) 21);
      int[] realIndexes = new int[measures.length];
      for(int i = 0; i < measures.length; ++i)
      {
         realIndexes[i] = indexConverter.getTotalMeasureIndex(measures[i], (short) 2);
      }
      return realIndexes;
   }
   
   /**
    * Only the first bound field's element type decides the binding kind; see boundElementType.
    */
   private Boolean isDiscreteBinding(List items)
   {
      return this.boundElementType(items) == 4;
   }
   
   private Boolean isRangeBinding(List items)
   {
      return this.boundElementType(items) == 5;
   }

   /**
    * Assigns shapes to combinations in turn and wraps around. With 5 combinations and 3 shapes,
    * they get shapes 0, 1, 2, 0, 1. A repeated key keeps the shape of its last occurrence.
    */
   private Map buildShapeMap(List cvl, List shapeList)
   {
      Map map = new HashMap();
      
      int shapesCount = shapeList.size();
      String key = "";
      
      for (int i = 0, shape = 0; i < cvl.size(); ++i, ++shape)
      {
        if (shape == shapesCount)
          shape = 0;
        
        key = keyOf((DbValue[]) ((CombinationGroup)cvl.get(i)).getCombinationValueList().get(0));
        map.put(key, shapeList.get(shape));
      }
      
      return map;
    }
   
   private void initRangeShapes(DbValue minValue, DbValue maxValue, List shapeList) 
   {
     this.minValue = minValue;
     this.maxValue = maxValue;

     this.shapeMap = new HashMap();
     String k = "";
     
     if (this.minValue.equals(this.maxValue)) 
     {
       k = String.valueOf(interpolate(0));
       this.shapeMap.put(k, shapeList.get(0));
     } 
     else 
     {
       for (int i = 0; i < shapeList.size(); i++) 
       {
         k = String.valueOf(interpolate(i));
         this.shapeMap.put(k, shapeList.get(i));
       }
     }
   }
   
   /**
    * Same round-robin assignment keyed by each measure value's string form. With values 5, 7, 5
    * and shapes A, B, C, the map ends as 5 to C and 7 to B, because the later duplicate
    * overwrites.
    */
   private void mapRangeShapes(List measureValues, List shapeList) 
   {

     this.shapeMap = new HashMap();
     String k = "";
     
     int shapesCount = shapeList.size();
     
     for (int i = 0, shape = 0; i < measureValues.size(); ++i, ++shape)
     {
       if (shape == shapesCount)
         shape = 0;
       
       k = ((DbValue)measureValues.get(i)).toStringValue();
       this.shapeMap.put(k, shapeList.get(shape));
     }
     
   }
   
   /**
    * Concatenates the values' string forms with no separator; values East and A give EastA. An
    * empty array gives an empty key.
    */
   private String keyOf(DbValue[] value)
   {
      String key = "";
      
      for(int i = 0; i < value.length; i++)
      {
         key += value[i].toStringValue();
      }
      return key;
   }
   
   /**
    * Reads the element type of the first bound field's node. The list must be non-empty and that
    * field must exist in blNodeMap, otherwise a NullPointerException results.
    */
   private int boundElementType(List list)
   {
      String nodeKey = (String)list.get(0);
      BLNode node = (BLNode) this.blNodeMap.get(nodeKey);
      return node.getElementType();
   }
   
   /**
    * Widens a numeric DbValue to double by its SQL type. FLOAT is read through DbDouble, and any
    * type not listed returns 0.0.
    */
   private double valueAsDouble(DbValue value)
   {
     double retval = 0.0;
     switch(value.getSqlType()){
         case Types.BIGINT: {retval = ((DbBigInt)value).get(); break;}
         case Types.NUMERIC:
         case Types.DECIMAL: {retval = ((DbDecimal)value).get().doubleValue(); break;}
         case Types.DOUBLE: {retval = ((DbDouble)value).get(); break;}
         case Types.FLOAT: {retval = ((DbDouble)value).get(); break;}
         case Types.TINYINT: {retval = ((DbTinyInt)value).get(); break;}
         case Types.SMALLINT: {retval = ((DbSmallInt)value).get(); break;}
         case Types.INTEGER: {retval = ((DbInteger)value).get(); break;}
         case Types.REAL: {retval = ((DbReal)value).get(); break;}
       }
     return retval;
   }
   
   private double interpolate(int index) 
   {
     double result = 0.0D;
     
     switch(minValue.getSqlType()){
       case Types.BIGINT: {
         result = ((DbBigInt)minValue).get() + 1.0D * (((DbBigInt)maxValue).get() - ((DbBigInt)minValue).get()) / this.shapes.size() * index;
         break;
       }
       case Types.TINYINT: {
         result = ((DbTinyInt)minValue).get() + 1.0D * (((DbTinyInt)maxValue).get() - ((DbTinyInt)minValue).get()) / this.shapes.size() * index;
         break;
       }
       case Types.SMALLINT: {
         result = ((DbSmallInt)minValue).get() + 1.0D * (((DbSmallInt)maxValue).get() - ((DbSmallInt)minValue).get()) / this.shapes.size() * index;
         break;
       }
       case Types.NUMERIC:
       case Types.DECIMAL: {
         result = ((DbDecimal)minValue).get().doubleValue() + 1.0D * (((DbDecimal)maxValue).get().doubleValue() - ((DbDecimal)minValue).get().doubleValue()) / this.shapes.size() * index;
         break;
       }
       case Types.REAL: {
         result = ((DbReal)minValue).get() + 1.0D * (((DbReal)maxValue).get() - ((DbReal)minValue).get()) / this.shapes.size() * index;
         break;
       }
       case Types.DOUBLE: {
         result = ((DbDouble)minValue).get() + 1.0D * (((DbDouble)maxValue).get() - ((DbDouble)minValue).get()) / this.shapes.size() * index;
         break;
       }
       case Types.INTEGER: {
         result = ((DbInteger)minValue).get() + 1.0D * (((DbInteger)maxValue).get() - ((DbInteger)minValue).get()) / this.shapes.size() * index;
         break;
       }
       case Types.FLOAT: {
         result = ((DbDouble)minValue).get() + 1.0D * (((DbDouble)maxValue).get() - ((DbDouble)minValue).get()) / this.shapes.size() * index;
         break;
       }
     }
     
     return result;
   }
   
   private int valueIndex(DbValue value) 
   {
     int index = 0;
     double interp = 0.0D;
     
     if (!this.maxValue.equals(this.minValue)) 
     {
       if ((value == null) || (value.isNull()))
         return index;
       if (value instanceof DbArray)
         return index;
       
       switch(value.getSqlType()){
         case Types.BIGINT: {
           interp = 1.0D * (((DbBigInt)this.maxValue).get() - ((DbBigInt)this.minValue).get()) / this.shapes.size();
           index = (int)Math.floor((((DbBigInt)value).get() - ((DbBigInt)this.minValue).get()) / interp);
           break;
         }
         case Types.TINYINT: {
           interp = 1.0D * (((DbTinyInt)this.maxValue).get() - ((DbTinyInt)this.minValue).get()) / this.shapes.size();
           index = (int)Math.floor((((DbTinyInt)value).get() - ((DbTinyInt)this.minValue).get()) / interp);
           break;
         }
         case Types.SMALLINT: {
           interp = 1.0D * (((DbSmallInt)this.maxValue).get() - ((DbSmallInt)this.minValue).get()) / this.shapes.size();
           index = (int)Math.floor((((DbSmallInt)value).get() - ((DbSmallInt)this.minValue).get()) / interp);
           break;
         }
         case Types.NUMERIC:
         case Types.DECIMAL: {
           interp = 1.0D * (((DbDecimal)this.maxValue).get().floatValue() - ((DbDecimal)this.minValue).get().floatValue()) / this.shapes.size();
           index = (int)Math.floor((((DbDecimal)value).get().floatValue() - ((DbDecimal)this.minValue).get().floatValue()) / interp);
           break;
         }
         case Types.REAL: {
           interp = 1.0D * (((DbReal)this.maxValue).get() - ((DbReal)this.minValue).get()) / this.shapes.size();
           index = (int)Math.floor((((DbReal)value).get() - ((DbReal)this.minValue).get()) / interp);
           break;
         }
         case Types.DOUBLE: {
           interp = 1.0D * (((DbDouble)this.maxValue).get() - ((DbDouble)this.minValue).get()) / this.shapes.size();
           index = (int)Math.floor((((DbDouble)value).get() - ((DbDouble)this.minValue).get()) / interp);
           break;
         }
         case Types.INTEGER: {
           interp = 1.0D * (((DbInteger)this.maxValue).get() - ((DbInteger)this.minValue).get()) / this.shapes.size();
           index = (int)Math.floor(1.0D * (((DbInteger)value).get() - ((DbInteger)this.minValue).get()) / interp);
           break;
         }
         case Types.FLOAT: {
           interp = 1.0D * (((DbDouble)this.maxValue).get() - ((DbDouble)this.minValue).get()) / this.shapes.size();
           index = (int)Math.floor((((DbDouble)value).get() - ((DbDouble)this.minValue).get()) / interp);
           break;
         }
       }
       
       if (index >= this.shapes.size())
         index = this.shapes.size() - 1;
       else if (index < 0)
         index = 0;
     }
     
     return index;
   }
   
   private JetRptVCTLegend legend;
   private VCTCubeViewResult result;
   private ResourceEnv resourceEnv;
   /**
    * Shape list of the pattern chosen in init; the round-robin shape maps draw from it.
    */
   private List shapes;
   /**
    * Shapes of every pattern, filled by init; getSingleShape searches it for an explicit shape id.
    */
   private List allShapes;
   private DbValue minValue; 
   private DbValue maxValue; 
   /**
    * Values of the first bound measure, set only for range binding; the no-argument listing
    * iterates them.
    */
   private List measureValues;
   private short displayTypeIndex;
   /**
    * Converts map-table indexes into positions inside a legend combination. It is null until init
    * or the named-pattern listing creates it.
    */
   private IndexConverter indexConverter = null;
   private Boolean initialized = false;
   /**
    * String key, from keyOf or a measure value's string form, to NodeShape; rebuilt on each init.
    */
   private Map shapeMap;
   private HashMap blNodeMap;
   
   /**
    * Rebuilds all shape state on every call. The order matters: patterns are resolved first, and
    * the index converter is created before the index helpers that depend on it.
    */
   @Override
   public void init() 
   {
     shapeMap = new HashMap();
     allShapes = getAllShapes();
     
     List items = this.legend.getBLBoundFields();
     String patternName = (String) legend.getPropertyValue("PatternName").getValue();
     
     if(null == patternName || patternName.isEmpty())
     {
        patternName = this.getDefaultPatternName();
     }
     
     shapes = resourceEnv.getShapePattern(patternName).getShapeList();
     if (items != null && items.size() != 0) 
     {
       indexConverter = new IndexConverter(this.result.getTemplate_DataInfoTable(), getDisplayTypeIndex());
       if (this.isDiscreteBinding(items)) 
       {
         int[] indexes = getDimensionIndexes();
         // Discrete binding uses every edge 2 dimension combination bound to the legend, with the
         // last flag true.
         this.shapeMap = buildShapeMap(this.result.getCombinationValueList((short) 2, indexes, true), this.shapes);
         // Member customization is applied after the round-robin map, so it overrides the shapes
         // assigned in turn.
         if((Boolean) legend.getPropertyValue("IsCustomized").getValue())
            this.applyMemberShapes(this.shapeMap, this.shapes);
       }
       else if (this.isRangeBinding(items))
       {
         // Only the first legend-bound measure drives range shapes.
         int index = getMeasureIndexes()[0];
         this.measureValues = this.result.getMeasureValueList(index);
         this.mapRangeShapes(this.measureValues, this.shapes);
       }
     }
     
     // Set even when no field is bound, so later lazy calls do not run init again.
     this.initialized = true;
   }
}
