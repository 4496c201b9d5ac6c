/*
 * Maps field names, compared without regard to case, to the column names used at runtime. Two
 * tables hold the entries. One holds a fixed runtime name per field. The other holds a
 * RuntimeNameMapping per field whose answer depends on a UI-info string, which EngineTools derives
 * either from a sheet or from a data container and level. Single lookups try the category table
 * first, then the fixed table, and otherwise fall back to the upper-cased field name. Bulk lookups
 * merge both tables. clone copies both tables.
 */
package jet.rptengine.util;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import jet.controls.JetObject;
import jet.ireport.IDataContainer;
import jet.rptservice.pub.EngineConstantDef;

public class ContainerRuntimeNameMap {
  /**
   * These level codes are passed to the container-based lookups. levelName turns levels 1 to 3
   * into group-info keys and turns any other value, ROOT_LEVEL included, into null.
   */
  public static final short ROOT_LEVEL = 0;
  public static final short CATAGERY_LEVEL = ROOT_LEVEL + 1;
  public static final short SERIES_LEVEL = CATAGERY_LEVEL + 1;
  public static final short MOTION_LEVEL = SERIES_LEVEL + 1;
  /**
   * Keys are upper-cased field names. Values are RuntimeNameMapping objects, created on first use
   * by addDynamicSummary.
   */
  private Hashtable categoryMappings = new Hashtable();
  /**
   * Keys are upper-cased field names. Values are the fixed runtime names stored by
   * addRuntimeNameMapping.
   */
  private Hashtable motionMappings = new Hashtable();
  /**
   * Here it is only handed to the constructor of the copy that clone builds.
   */
  private String seriesName = null;

// Construction ----------------------------------------------------------------------------------
  public ContainerRuntimeNameMap(String seriesName) {
    this.seriesName = seriesName;
  }

// Methods ---------------------------------------------------------------------------------------

  public String getRuntimeColumnName(JetObject sheet, String columnName) {
    IDataContainer topContainer = null;
    String runtimeName = null;
    // The key is upper-cased, so columnName must not be null. A category entry wins over a fixed
    // one: if both tables hold AMOUNT, "amount" resolves through the category mapping for the
    // sheet's UI info.
    if (categoryMappings != null && categoryMappings.containsKey(columnName.toUpperCase())) {
      RuntimeNameMapping nameMapping = (RuntimeNameMapping)categoryMappings.get(columnName.toUpperCase());
      topContainer = EngineTools.getDataContainer(sheet);
      runtimeName = nameMapping.getRuntimeName(EngineTools.getTemplateUIInfo(sheet));
    } else {
      runtimeName = (String)motionMappings.get(columnName.toUpperCase());
    }
    // This is reached when neither table has the field, or when its category mapping yields null
    // for this UI info. The caller then gets the upper-cased name, so "Sales" becomes "SALES".
    if (runtimeName == null) {
      runtimeName = columnName.toUpperCase();
    }
    return runtimeName;
  }

  /**
   * Does the same lookup as the sheet variant, but the UI info comes from the container and the
   * group-info key for containerLevel. A level outside 1 to 3 passes a null key to EngineTools.
   */
  public String getRuntimeColumnName(IDataContainer dataContainer, short containerLevel, String columnName) {
    IDataContainer topContainer = null;
    String runtimeName = null;
    if (categoryMappings != null && categoryMappings.containsKey(columnName.toUpperCase())) {
      RuntimeNameMapping nameMapping = (RuntimeNameMapping)categoryMappings.get(columnName.toUpperCase());
      runtimeName = nameMapping.getRuntimeName(EngineTools.getTemplateUIInfo(dataContainer, levelName(containerLevel)));
    } else {
      runtimeName = (String)motionMappings.get(columnName.toUpperCase());
    }
    if (runtimeName == null) {
      runtimeName = columnName.toUpperCase();
    }
    return runtimeName;
  }

  /**
   * Returns a new map holding every upper-cased field that has a non-null runtime name. Fixed
   * entries are copied first. When category entries exist, mergeRuntimeNames adds them and then
   * adds the fixed entries again, so a field present in both tables keeps its fixed name here,
   * unlike in the single lookup. A field with no resolvable name is left out, not defaulted.
   */
  public HashMap getRuntimeColumnNames(JetObject sheet) {
    HashMap mapping = new HashMap();
    if (motionMappings != null) {
      Set keys = motionMappings.keySet();
      Iterator iter = keys.iterator();
      while (iter.hasNext()) {
        String key = (String)iter.next();
        String value = (String)motionMappings.get(key);
        if (value != null) {
          mapping.put(key, value);
        }
      }
    }
    if (categoryMappings != null && categoryMappings.size() > 0) {
      IDataContainer topContainer = EngineTools.getDataContainer(sheet);
      mapping.putAll(mergeRuntimeNames(EngineTools.getTemplateUIInfo(sheet)));
    }
    return mapping;
  }

  /**
   * This container-and-level variant of the bulk lookup follows the same precedence and leaves out
   * the same fields.
   */
  public HashMap getRuntimeColumnNames(IDataContainer dataContainer,short containerLevel) {
    HashMap mapping = new HashMap();
    if (motionMappings != null) {
      Set keys = motionMappings.keySet();
      Iterator iter = keys.iterator();
      while (iter.hasNext()) {
        String key = (String)iter.next();
        String value = (String)motionMappings.get(key);
        if (value != null) {
          mapping.put(key, value);
        }
      }
    }
    if (categoryMappings != null && categoryMappings.size() > 0) {
      mapping.putAll(mergeRuntimeNames(EngineTools.getTemplateUIInfo(dataContainer, levelName(containerLevel))));
    }
    return mapping;
  }


  /**
   * Resolves each category mapping against uiInfo, then lays the fixed names over the result. The
   * later puts overwrite the earlier ones, which is what gives fixed names precedence on shared
   * keys.
   */
  private HashMap mergeRuntimeNames(String uiInfo) {
    HashMap<String, String> newMap = new HashMap<String, String>();

    if (categoryMappings != null) {
      Set keys = categoryMappings.keySet();
      Iterator iter = keys.iterator();
      while (iter.hasNext()) {
        String key = (String)iter.next();
        RuntimeNameMapping map = (RuntimeNameMapping)categoryMappings.get(key);
        String value = map.getRuntimeName(uiInfo);
        if (value != null) {
          newMap.put(key, value);
        }
      }
    }

    if (motionMappings != null) {
      Set keys = motionMappings.keySet();
      Iterator iter = keys.iterator();
      while (iter.hasNext()) {
        String key = (String)iter.next();
        String value = (String)motionMappings.get(key);
        if (value != null) {
          newMap.put(key, value);
        }
      }
    }
    return newMap;
  }

  /**
   * A later call for the same field, in any letter case, replaces the earlier name.
   */
  public void addRuntimeNameMapping(String fieldName, String runtimeName) {
    motionMappings.put(fieldName.toUpperCase(), runtimeName);
  }

  /**
   * Creates the field's RuntimeNameMapping on first use, then records the summary's runtime name
   * in it. From then on, single lookups resolve this field through the category table.
   */
  public void addDynamicSummary(String fieldName, String summaryName, String runtimeName) {
    RuntimeNameMapping dynamicSummaries = (RuntimeNameMapping)categoryMappings.get(fieldName.toUpperCase());
    if (dynamicSummaries == null) {
      dynamicSummaries = new RuntimeNameMapping();
      categoryMappings.put(fieldName.toUpperCase(), dynamicSummaries);
    }
    dynamicSummaries.addRuntimeName(summaryName, runtimeName);
  }


  private String levelName(short level) {
    String ret = null;
    switch (level) {
      case CATAGERY_LEVEL :
        ret = EngineConstantDef.GROUPINFO_CHART_CATEGORY;
        break;
      case SERIES_LEVEL :
        ret = EngineConstantDef.GROUPINFO_CHART_SERIES;
        break;
      case MOTION_LEVEL :
        ret = EngineConstantDef.GROUPINFO_CHART_MOTION;
        break;
      default:
    }
    return ret;
  }

  /**
   * Each category mapping in the copy is the result of calling clone() on the original entry.
   * Fixed names are strings and are put into the copy's table as they are. The copy keeps the same
   * series name.
   */
  @Override
  public Object clone() {
    ContainerRuntimeNameMap newMap = new ContainerRuntimeNameMap(seriesName);
    Set keys = categoryMappings.keySet();
    Iterator iter = keys.iterator();
    while (iter.hasNext()) {
      String key = (String)iter.next();
      RuntimeNameMapping value = (RuntimeNameMapping)categoryMappings.get(key);
      if (value != null) {
        newMap.categoryMappings.put(key, value.clone());
      }
    }

    keys = motionMappings.keySet();
    iter = keys.iterator();
    while (iter.hasNext()) {
      String key = (String)iter.next();
      String value = (String)motionMappings.get(key);
      if (value != null) {
        newMap.motionMappings.put(key, value);
      }
    }
    return newMap;
  }
}
