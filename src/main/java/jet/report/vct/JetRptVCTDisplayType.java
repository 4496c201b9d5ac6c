/*
 * Abstract base for a VCT display type whose children are legends. Subclasses name their type and
 * the legend types they accept. This class finds legends by type and keeps a chosen legend order.
 * setSortedLegends stores that order as legend-type strings in the SortedLegends property, and
 * getSortedLegends maps those strings back to child legends, so both must use the same string form
 * of a type.
 */
package jet.report.vct;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetVector;
import jet.report.JetRptTemplatibleContainer;
import jet.util.HashVector;

public abstract class JetRptVCTDisplayType extends JetRptTemplatibleContainer{
    /**
     * AUTO is -1, outside the 0 to 4 range used by the concrete types.
     */
    public static final int DISPLAYTYPE_AUTO = -1;
    public static final int DISPLAYTYPE_BAR = 0;
    public static final int DISPLAYTYPE_LINE = 1;
    public static final int DISPLAYTYPE_PIE = 2;
    public static final int DISPLAYTYPE_SHAPE = 3;
    public static final int DISPLAYTYPE_TEXT = 4;

    protected JetVector sortedLegends = new JetVector(this,
        "SortedLegends");

    private JetVector selectedValues = new JetVector(this, "SelectedValues");
    private JetBoolean isReverse = new JetBoolean(this, "IsReverse", false);

    public final boolean canBeBrowse(){return false;}
    public HashVector getPropGrpsDesc(){
      return new HashVector(0);
    }

    /**
     * Static cache, built once and shared by every instance of every subclass; the three names are
     * numbered from the parent map's size.
     */
    private static HashMap indecialMapCache = null;

    public HashMap getIndecialMap(){
      if(indecialMapCache == null){
        synchronized(getClass()){
          if(indecialMapCache == null){
            HashMap result = new HashMap();
            HashMap parentIds = super.getIndecialMap();
            result.putAll(parentIds);

            int idx = parentIds.size();
            result.put("SortedLegends", idx++);
            result.put("SelectedValues", idx++);
            result.put("IsReverse", idx++);

            indecialMapCache = result;
          }
        }
      }
      return indecialMapCache;
    }

    public JetRptVCTObject getParent(){
      return (JetRptVCTObject) super.getParent();
    }

    public abstract int getDisplayType();
    public abstract int[] allSupportLegendTypes();

    /**
     * Returns the first child whose legend type matches, or null if none does. Every child is cast
     * to JetRptVCTLegend, so a child of another class throws ClassCastException.
     */
    public JetRptVCTLegend getTypedLegend(int legendType){
      for(Iterator i = getChildren().iterator(); i.hasNext(); ){
        JetRptVCTLegend aLegend = (JetRptVCTLegend)i.next();
        if(aLegend.getLegendType() != legendType) continue;
        return aLegend;
      }
      return null;
    }

    /**
     * Linear search over the subclass's list of supported types; an empty array means no type is
     * supported.
     */
    public boolean isSupportLegendType(int type){
      int allSupported[] = allSupportLegendTypes();
      for(int i = 0; i < allSupported.length; i++){
        if(allSupported[i] == type) return true;
      }
      return false;
    }

    /**
     * Copies the children into a new list, so callers can change the result without touching the
     * children.
     */
    public List getAllLegends(){
      List results = new Vector();

      for(Iterator i = getChildren().iterator(); i.hasNext(); ){
        JetRptVCTLegend aLegend = (JetRptVCTLegend)i.next();
        results.add(aLegend);
      }
      return results;
    }

    /**
     * Stores the order by legend type, not by legend object. Null entries, legends owned by
     * another parent and legends with no children are skipped. With removeAllDuplicateTypes, the
     * first legend of a type wins. Otherwise a repeat moves its type to the end: types 2, 5, 2
     * give 2, 5 with the flag and 5, 2 without it.
     */
    public void setSortedLegends(List legends, boolean removeAllDuplicateTypes){
      int size = legends.size();
      Vector sortedTypes = new Vector(size);
      Map legendType2Index = new Hashtable(size);
      for(int i = 0; i < size; i++){
        JetRptVCTLegend aLegend = (JetRptVCTLegend)legends.get(i);
        //Some legends are not given, null is passed
        if(aLegend == null) continue;
        //Those legends not beloge to this are excluded
        if(aLegend.getParent() != this){
          continue;
        }
        if(aLegend.getChildren().isEmpty()) continue;
        int legendType = aLegend.getLegendType();
        Integer occupedIndex = (Integer)legendType2Index.get(legendType);
        if(occupedIndex != null){
          if(removeAllDuplicateTypes){
            continue;
          }
          //Dynamically remove previously stored item
          sortedTypes.remove(String.valueOf(legendType));
        }
        // The map only records that a type was seen. Its stored index is never read back as a
        // position, only tested against null.
        legendType2Index.put(legendType,
                             sortedTypes.size());
        sortedTypes.add(String.valueOf(legendType));
      }
      legendType2Index.clear();
      legendType2Index = null;
      // Replaces the whole stored order; if every legend is skipped, an empty vector is stored.
      sortedLegends.set(sortedTypes);
    }

    /**
     * Each stored type gets one slot, and the child with that type fills it; if two children share
     * a type, the later one wins. Slots with no matching child stay null, so the result can hold
     * nulls. A stored string that is not an integer makes parseInt throw.
     */
    public List getSortedLegends(){
      String types[] = sortedLegends.toStringArray();
      int size = types.length;
      if(size == 0){
        return new Vector(0);
      }
      List sorted = new Vector(size);

      Map legendType2Index = new Hashtable(size, 1);
      for(int i = 0; i < size; i++){
        legendType2Index.put(Integer.parseInt(types[i]), i);
        sorted.add(null);
      }

      for(Iterator i = getChildren().iterator(); i.hasNext(); ){
        JetRptVCTLegend aLegend = (JetRptVCTLegend)i.next();
        Integer index = (Integer)legendType2Index.get(aLegend.getLegendType());
        //Illegal dimesion type, so ignored
        if(index == null) continue;
        sorted.set(index, aLegend);
      }
      legendType2Index.clear();
      legendType2Index = null;

      return sorted;
    }

}
