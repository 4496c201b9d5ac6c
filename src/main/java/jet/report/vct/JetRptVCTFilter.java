/*
 * An on-screen filter for one VCT object, keeping its bound column names, formats, selection
 * state, reverse flag and display type as properties. Selections are lists of String arrays.
 * setCurrentSelections joins each array into one escaped, comma-separated string for
 * CurrentSelects, and getCurrentSelections splits those strings back, so escapeValue and
 * unescapeValue must stay inverse. getFilterEntries builds one entry with a field per column.
 * Those fields call back into updateValue and lookupValue, which keep a runtime value per column
 * in currentValues. The filter reaches its VCT object through its parent JetRptVCTFilters.
 */
package jet.report.vct;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import jet.controls.JetBLColumnVector;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetVector;
import jet.icontrols.QueryInfo;
import jet.ireport.osf.OnScreenFilter;
import jet.report.JetRptObject;
import jet.report.osf.DefaultOSFEntryImpl;
import jet.report.osf.DefaultOSFFieldImpl;
import jet.report.specialFunc.SpecialFunction;
import jet.reportLogic.objectInfo.OnScreenFilterValue;
import jet.util.HashVector;
import jet.util.JStringToolKit;

public class JetRptVCTFilter extends JetRptObject implements OnScreenFilter{

  private JetBoolean isDimensionFilter;
  private JetBLColumnVector blColumnNames;
  private JetVector formatList;
  private JetVector currentSelects;
  private JetBoolean isSelectAll;
  private JetBoolean isReverse;
  private JetNumber currentDisplay;

  /**
   * Runtime value per column, matched to blColumnNames by index. It is not registered as a
   * property, and it is padded with empty strings whenever an index past its end is needed.
   */
  private Vector currentValues = new Vector();

  public JetRptVCTFilter() {
    this.isDimensionFilter = new JetBoolean(this, "IsDimemsionFilter", true);
    this.isDimensionFilter.enableAllChangeBys(false);

    this.blColumnNames = new JetBLColumnVector(this, "BLColumnNameList");
    this.formatList = new JetVector(this, "FormatList");

    this.currentSelects = new JetVector(this, "CurrentSelects");

    this.isSelectAll = new JetBoolean(this, "IsSelectAll", true);
    this.isSelectAll.enableAllChangeBys(false);

    this.isReverse = new JetBoolean(this, "IsReverse", false);
    this.isReverse.enableAllChangeBys(false);

    this.currentDisplay = new JetNumber(this, "CurrentDisplay", 6);
    this.currentDisplay.enableAllChangeBys(false);
  }

  /**
   * Keeps the defaults of the no-argument constructor and then overwrites only the dimension flag.
   */
  public JetRptVCTFilter(boolean dimension) {
    this();
    this.isDimensionFilter.set(dimension);
  }

  private static HashMap indecialMapCache = null;

  /**
   * Appends this class's seven property names after the parent's entries, numbered from the
   * parent's size, and caches the map statically so it is built once.
   */
  public HashMap getIndecialMap() {
    if (indecialMapCache == null) {
      synchronized (getClass()) {
        if (indecialMapCache == null) {
          HashMap result = new HashMap();
          HashMap parentIds = super.getIndecialMap();
          result.putAll(parentIds);

          int idx = parentIds.size();
          result.put("IsDimemsionFilter", idx++);
          result.put("BLColumnNameList", idx++);
          result.put("FormatList", idx++);
          result.put("CurrentSelects", idx++);
          result.put("IsSelectAll", idx++);
          result.put("IsReverse", idx++);
          result.put("CurrentDisplay", idx++);

          indecialMapCache = result;
        }
      }
    }
    return indecialMapCache;
  }

  public HashVector getPropGrpsDesc(){
    return new HashVector(0);
  }

  public String getInstancePrefix(){
    return "VCTFilter";
  }

  public boolean isApplyToAllDataContainer(String dataContainerUniformPath) {
    return false;
  }

  /**
   * Returns at most one name: the owning VCT object's instance name. The list is empty if the
   * container, the VCT object or the name is missing.
   */
  public List getApplyToInstNames(String dataContainerUniformPath) {
    JetRptVCTFilters filters = getParent();
    JetRptVCTObject vct = filters == null ? null : filters.getParent();
    String instName = vct == null ? null : vct.getInstNameDirectly();
    Vector result = new Vector(1);
    if (instName != null) {
      result.add(instName);
    }
    return result;
  }

  public boolean isCurrentSelectAll() {
    return isSelectAll.booleanValue();
  }

  /**
   * Returns null, not an empty list, while everything is selected; otherwise each stored string is
   * split back into one String array.
   */
  public List getCurrentSelections() {
    if (isCurrentSelectAll()) {
      return null;
    }
    List js = currentSelects.get();
    List result = new Vector(js.size());
    for (Iterator i = js.iterator(); i.hasNext(); ) {
      String t = (String) i.next();
      result.add(splitValues(t));
    }

    return result;
  }

  public boolean isConditionReversed() {
    return isReverse.booleanValue();
  }

  public boolean isCustomizedValueList() {
    return false;
  }

  public List getCustomizedValueList() {
    return null;
  }

  /**
   * Pads the format vector and currentValues with empty strings up to the column count before
   * reading them by index, so a missing format or value becomes "". Returns an empty list when no
   * columns are bound; otherwise it returns one entry holding a field per column, in column order.
   */
  public List getFilterEntries() {
    List result = new Vector();
    Vector bls = blColumnNames.get();
    int size = bls.size();
    if (size == 0) {
      return result;
    }
    Vector formats = formatList.get();
    int fSize = formats.size();
    for (int i = fSize; i < size; i++) {
      formats.add("");
    }

    for (int i = currentValues.size(); i < size; i++) {
      currentValues.add("");
    }

    JetRptVCTFilters filters = getParent();
    JetRptVCTObject vct = filters == null ? null : filters.getParent();
    // qi stays null when the filter has no VCT object, and it is still passed to every field.
    QueryInfo qi = vct == null ? null : vct.getBindedDataSet().getQueryInfo();

    DefaultOSFEntryImpl entry = new DefaultOSFEntryImpl();
    for (int i = 0; i < size; i++) {
      final String bl = (String)bls.get(i);
      String format = (String) formats.get(i);
      // Each field gets this filter, so its rename and refresh hooks route back to updateValue and
      // lookupValue.
      VCTOSFFieldImpl field = new VCTOSFFieldImpl(this, qi, bl, format,
                                                  (String) this.currentValues.get(i));
      entry.addOSFField(field);
    }
    result.add(entry);
    return result;
  }

  public SpecialFunction getSpecialFunction() {
    return null;
  }

  public int getDisplayType() {
    return currentDisplay.intValue();
  }

  /**
   * The selection list in this value is null whenever select-all is on.
   */
  public OnScreenFilterValue getVCTFilterValue() {
    return new OnScreenFilterValue(isCurrentSelectAll(),
        getCurrentSelections(),
        isConditionReversed());
  }

  /**
   * Stands for a null element inside a joined selection. escapeValue also escapes '$', so a real
   * value spelled like this marker never produces it.
   */
  private static String nullMarker = "${null}";
  private static char separator = ',';

  /**
   * Escapes each element and puts a comma between them, so {"a", "b,c", null} becomes
   * a,b\cc,${null}. An empty array gives an empty string.
   */
  private static String joinValues(String[] subs) {
    StringBuilder b = new StringBuilder();

    int length = subs.length;
    for (int i = 0; i < length - 1; i++) {
      b.append(escapeValue(subs[i]));
      b.append(separator);
    }

    if (length > 0) {
      b.append(escapeValue(subs[length - 1]));
    }
    return b.toString();
  }

  /**
   * Splits on the comma and unescapes each token; escaped commas appear as \c, so they survive the
   * split. When splitting yields no tokens, the result is one empty string, the same as splitting
   * what joinValues makes from {""}.
   */
  private static String[] splitValues(String srcString) {
    String[] tokens = JStringToolKit.splitString(srcString,
                                                 String.valueOf(separator));

    List al = new Vector();
    for (int i = 0; i < tokens.length; i++) {
      String t = tokens[i];
      al.add(unescapeValue(t));
    }
    if (tokens.length == 0) {
      al.add("");
    }
    return (String[]) al.toArray(new String[] {});
  }

  /**
   * Maps null to the marker. The separator, backslash, '$' and char 7 become two-character
   * backslash codes, so the output holds no raw comma.
   */
  private static String escapeValue(String src) {
    if (src == null) {
      return nullMarker;
    }
    StringBuilder dest = new StringBuilder();
    int length = src.length();
    for (int i = 0; i < length; i++) {
      char c = src.charAt(i);
      if (c == separator) {
        dest.append("\\c");
      }
      else if (c == '\\') {
        dest.append("\\\\");
      }
      else if (c == '$') {
        dest.append("\\$");
      }
      else if (c == 7) {
        dest.append("\\d");
      }
      else {
        dest.append(c);
      }
    }
    return dest.toString();
  }

  /**
   * Only the exact marker maps back to null. \d becomes char 7 and \c a comma. A backslash before
   * any other char yields that char, which covers \\ and \$. A lone trailing backslash is kept.
   */
  private static String unescapeValue(String dest) {
    if (dest == null || dest.equals(nullMarker)) {
      return null;
    }
    StringBuilder src = new StringBuilder();

    int length = dest.length();
    for (int i = 0; i < length; i++) {
      char c = dest.charAt(i);

      if (c == '\\') {
        if (++i >= length) {
          src.append(c);
        }
        else {
          char cc = dest.charAt(i);
          if (cc == 'd') {
            src.append((char) 7);
          }
          else if (cc == 'c') {
            src.append(separator);
          }
          else {
            src.append(cc);
          }
        }
      }
      else {
        src.append(c);
      }
    }
    return src.toString();
  }

  /**
   * Select-all clears the stored list, and so does a null choice list. Otherwise each element,
   * which must be a String array, is joined into one string, and the stored list is replaced.
   */
  public void setCurrentSelections(boolean selectAll, List choiceVector) {
    isSelectAll.set(selectAll);

    if (selectAll) {
      currentSelects.clear();
    }
    else {
      if (choiceVector == null) {
        currentSelects.clear();
      }
      else {
        List choiceList = new Vector(choiceVector.size());
        List stringArrays = choiceVector;
        for (Iterator i = stringArrays.iterator(); i.hasNext(); ) {
          String[] t = (String[]) i.next();
          String compositeString = joinValues(t);
          choiceList.add(compositeString);
        }
        currentSelects.clear();
        currentSelects.set((Vector) choiceList);
      }
    }
  }

  public void setConditionReversed(boolean reverseCondition) {
    this.isReverse.set(reverseCondition);
  }

  /**
   * Field that hands runtime value handling to its filter. When filter is null, it falls back to
   * the default lookup.
   */
  private class VCTOSFFieldImpl extends DefaultOSFFieldImpl{

    private JetRptVCTFilter filter;

    VCTOSFFieldImpl(final JetRptVCTFilter filter, QueryInfo qi, String bl,
                    String format, String value) {
      super(qi, bl, format, value);
      this.filter = filter;
    }

    protected void fireRuntimeColumnNameChanged(QueryInfo qi,
                                                String oldName,
                                                String newName,
                                                String nv) {
      // The base handling runs first; the filter then records nv against the old column name.
      super.fireRuntimeColumnNameChanged(qi, oldName, newName, nv);
      if (filter != null) {
        filter.updateValue(oldName, newName, nv);
      }
    }

    protected String refreshRuntimeColumnName(QueryInfo qi, String columnName){
      if(filter != null){
        return filter.lookupValue(columnName);
      }
      return super.refreshRuntimeColumnName(qi, columnName);
    }
  }

  /**
   * Stores nv at the slot of oldName in the column list. If the name occurs more than once, slots
   * whose current value equals newName are preferred, and the highest remaining index wins.
   * Example: columns [A, B, A] with values [x, "", ""] and newName x update index 0, not 2.
   */
  private void updateValue(final String oldName, final String newName,
                           final String nv) {
    Set idx = findIndexes(blColumnNames.get(), oldName);
    if (idx.size() == 0) {
      return;
    }
    if (idx.size() > 1) {
      Set t = findIndexes(currentValues, newName);
      Set intersected = intersect(idx, t);
      if (!intersected.isEmpty()) {
        idx = intersected;
      }
    }
    Vector l = new Vector(idx);
    Collections.sort(l);
    int index = ( (Integer) l.lastElement());
    // Pads currentValues so the chosen index exists before set is called.
    for (int i = currentValues.size(); i <= index; i++) {
      currentValues.add("");
    }
    currentValues.set(index, nv);
  }

  /**
   * Collects every index whose entry equals name, where null matches null; entries must be
   * Strings.
   */
  private Set findIndexes(Vector src, String name) {
    int size = src.size();
    Set idx = new HashSet();
    for (int i = 0; i < size; i++) {
      String s = (String) src.get(i);
      if (s == null) {
        if (name == null) {
          idx.add(i);
        }
      }
      else if (s.equals(name)) {
        idx.add(i);
      }
    }
    return idx;
  }

  /**
   * Returns the indexes found in both sets and leaves both arguments unchanged.
   */
  private Set intersect(Set one, Set another) {
    Set set1 = new HashSet(one);
    Set set2 = new HashSet(another);
    set1.retainAll(set2);
    set2.retainAll(set1);
    return set2;
  }

  /**
   * Reads the value at the highest index whose column matches. An unknown name returns "". A slot
   * past the end also returns "", after currentValues is padded up to that index.
   */
  private String lookupValue(String blColumn) {
    Set idx = findIndexes(blColumnNames.get(), blColumn);
    if (idx.size() == 0) {
      return "";
    }
    Vector t = new Vector(idx);
    Collections.sort(t);
    int index = ( (Integer) t.lastElement());
    if (currentValues.size() <= index) {
      for (int i = currentValues.size(); i <= index; i++) {
        currentValues.add("");
      }
      return "";
    }
    else {
      return (String) currentValues.get(index);
    }
  }

  public JetRptVCTFilters getParent() {
    return (JetRptVCTFilters) super.getParent();
  }

  public boolean isDimensionVCTFilterObject() {
    return isDimensionFilter.booleanValue();
  }

  /**
   * hv is read as a list of names by position and as a map from each name to its format. Both
   * properties are replaced together, so they stay the same length.
   */
  public void setBLColumnResources(HashVector hv) {
    int size = hv.size();

    Vector names = new Vector(size);
    Vector formats = new Vector(size);
    for (int i = 0; i < size; i++) {
      String name = (String) hv.get(i);
      String format = (String) hv.get(name);
      names.add(name);
      formats.add(format);
    }
    blColumnNames.set(names);
    this.formatList.set(formats);
  }

  public String[] getBLColumnNames() {
    return this.blColumnNames.toStringArray();
  }

  public String[] getFormats() {
    return this.formatList.toStringArray();
  }

  /**
   * Does nothing if the type is unchanged. Under select-all, the selections are left alone. A move
   * between 7 and 16, or out of either, also keeps every selection.
   */
  public void setShowType(int showType) {
    int lastShowType = this.currentDisplay.intValue();
    if (lastShowType == showType) return;
    this.currentDisplay.set(showType);

    if (isSelectAll.booleanValue()) {
      return;
    }

    // Switching into a single-value display type keeps only the first selection
    if (lastShowType != 7 &&
        lastShowType != 16) {
      if (showType == 16 ||
          showType == 7) {
        // With no stored selection there is nothing to keep.
        if (!currentSelects.get().isEmpty()) {
          // The first entry is read before clear so that it can be added back as the only
          // selection.
          Object v0 = currentSelects.get().get(0);
          currentSelects.clear();
          currentSelects.get().add(v0);
        }
      }
    }
  }

  public int getShowType() {
    return getDisplayType();
  }

  public boolean isDimensionOnScreenFilter() {
    return isDimensionVCTFilterObject();
  }

  /**
   * Replaces the column list and resets the formats to one empty string per name.
   */
  public void setBLColumnNames(List blNames) {
    Vector names = new Vector(blNames.size());
    Vector formats = new Vector(blNames.size());
    for (Iterator i = blNames.iterator(); i.hasNext(); ) {
      String name = (String) i.next();
      names.add(name);
      formats.add("");
    }
    this.blColumnNames.set(names);
    this.formatList.set(formats);
  }

  /**
   * Replaces only the formats. Their count is not checked against the column list, and
   * getFilterEntries pads a shorter list with empty strings.
   */
  public void setFormats(List formats) {
    Vector formatList = new Vector(formats.size());
    for (Iterator i = formats.iterator(); i.hasNext(); ) {
      String format = (String) i.next();
      formatList.add(format);
    }
    this.formatList.set(formatList);
  }
}
