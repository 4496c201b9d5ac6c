/*
 * Keeps a report table's settings in two forms: editable property objects, which are created only
 * in editable mode, and plain runtime fields such as bNShowBorder, oNTopAttach and oNBottomAttach,
 * which are filled from loaded primitives or copied from those properties. The sections above and
 * below the table are stored as attach objects. afterInit resolves names saved by setTempName and
 * registers the top and bottom body objects with those sections, and setParent removes or re-adds
 * those body objects as the table leaves or joins a parent. Columns are the container's children,
 * and adjustSize spreads the table's size evenly over them. writePrim and getIndecialMap place the
 * table's own properties after the superclass's entries.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetQualifyReference;
import jet.controls.JetReference;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.universe.JetUUniverse;
import jet.upgrade.kit.V7XObjectUtil;
import jet.util.HashVector;
import jet.util.image.ImageProvider;

public class JetRptTable extends JetRptDataContainer {
   public JetBoolean showBorder;
   public JetQualifyReference topAttach;
   public JetQualifyReference bottomAttach;
   /**
    * Runtime show-border flag, true by default; setInt and toPrimitive set it from the ShowBorder
    * property and writePrim writes it out.
    */
   public boolean bNShowBorder = true;
   /**
    * Set by attach, by setPrimUnit through a name lookup, or by afterInit from the TopAttach
    * reference; attachBodyObjects casts it to JetRptSection.
    */
   public Object oNTopAttach;
   public Object oNBottomAttach;
   private boolean propsLoaded = false;
   /**
    * Built on the first getPrimProp call from the superclass's table plus five table-specific
    * entries.
    */
   private Hashtable primProps = new Hashtable();
   /**
    * Shared by all instances and filled in the static block; setInt, setPrimUnit and toPrimitive
    * use it to tell the table's own properties (95, 73, 74) from inherited ones.
    */
   private static Hashtable propCodes = new Hashtable();
   /**
    * Records a TopAttach name passed to setTempName so that, in non-editable mode, afterInit can
    * hand it to setPrimUnit for lookup by name.
    */
   private boolean topAttachPending = false;
   private boolean bottomAttachPending = false;
   private String topAttachName;
   private String bottomAttachName;
   public JetStringList pattern;
   public JetString showCols;
   public JetString colWidths;
   /**
    * Created once per table in the constructor; attachBodyObjects adds them to the attach sections
    * and detachBodyObjects takes them out.
    */
   private JetRptBodyObject topBodyObject;
   private JetRptBodyObject bottomBodyObject;
   /**
    * Shared by all instances and built only once, on the first getIndecialMap call.
    */
   private static HashMap indecialMapCache;
   private static HashVector duplicatePropGrpsDesc;

   public JetRptTable() {
      this.initProperties();
      // Counts three extra primitive entries, matching the three (ShowBorder, TopAttach,
      // BottomAttach) that writePrim writes after the superclass's.
      this.primProSize += 3;
      this.topBodyObject = new JetRptBodyObject(this);
      this.bottomBodyObject = new JetRptBodyObject(this);
      this.setObjectType(16385);
   }

   /**
    * The first call adds five entries to the map returned by the superclass and keeps that map;
    * later calls return the same map without rebuilding it.
    */
   public Hashtable getPrimProp() {
      if(!this.propsLoaded) {
         this.propsLoaded = true;
         this.primProps = super.getPrimProp();
         this.primProps.put("BorderWidth", Integer.valueOf(31));
         this.primProps.put("BorderColor", Integer.valueOf(42));
         this.primProps.put("ShowBorder", Integer.valueOf(95));
         this.primProps.put("TopAttach", Integer.valueOf(73));
         this.primProps.put("BottomAttach", Integer.valueOf(74));
      }

      return this.primProps;
   }

   /**
    * Creates the ShowBorder and attach properties first so that the loop below also locks them
    * against changes made by other objects.
    */
   public void setEditable() {
      super.setEditable();
      this.createEditableProperties();
      Enumeration et = this.getProperties().elements();

      while(et.hasMoreElements()) {
         ((JetProperty)et.nextElement()).setCanChangeByOthers(false);
      }

   }

   /**
    * Does nothing until bottomAttach exists, that is until createEditableProperties has run. Names
    * missing from propCodes go to the superclass, and ShowBorder copies the JetBoolean's value
    * into bNShowBorder.
    */
   public void toPrimitive(String name) {
      if(this.bottomAttach != null) {
         int prop = 0;
         String value = null;
         int i = 0;
         Integer e = (Integer)propCodes.get(name);
         if(e == null) {
            super.toPrimitive(name);
         } else {
            prop = e.intValue();
            switch(((Integer)propCodes.get(name)).intValue()) {
            case 95:
               int handled = 1;
               this.bNShowBorder = this.showBorder.get();
            }

            if(value != null) {
               this.addPrimByF(value, prop);
            }
         }
      }
   }

   /**
    * The reference properties exist only in editable mode, so only then are they updated; the
    * runtime fields are always set. This method does not register the body objects.
    */
   public void attach(JetRptSection topAttach, JetRptSection bottomAttach) {
      if(this.bEditable) {
         this.topAttach.setObject(topAttach);
         this.bottomAttach.setObject(bottomAttach);
      }

      this.oNTopAttach = topAttach;
      this.oNBottomAttach = bottomAttach;
   }

   /**
    * Compares by identity, scanning from the last child to the first, and returns -1 when the
    * column is absent or there are no children.
    */
   public int indexOf(JetRptColumn column) {
      Vector columns = this.getChildren();
      if(columns != null) {
         for(int i = columns.size(); --i >= 0;) {
            if(column == (JetRptColumn)columns.elementAt(i)) {
               return i;
            }
         }
      }

      return -1;
   }

   /**
    * A column that is not found gives index -1, so the swap is refused and false is returned.
    */
   public boolean changeColumnOrder(JetRptColumn column1, JetRptColumn column2) {
      return this.changeColumnOrder(this.indexOf(column1), this.indexOf(column2));
   }

   /**
    * Swaps two children in place. For children [A,B,C], (0,2) gives [C,B,A] and returns true;
    * out-of-range or equal indexes change nothing and return false.
    */
   public boolean changeColumnOrder(int index1, int index2) {
      boolean ret = false;
      Vector columns = this.getChildren();
      int length = columns == null?0:columns.size();
      if(index1 >= 0 && index2 >= 0 && index1 < length && index2 < length && index1 != index2) {
         JetRptColumn column = this.getColumn(index1);
         columns.setElementAt(this.getColumn(index2), index1);
         columns.setElementAt(column, index2);
         ret = true;
      }

      return ret;
   }

   public JetRptColumn getColumn(int index) {
      JetRptColumn col = null;
      Vector columns = this.getChildren();
      if(columns != null && index >= 0 && index < columns.size()) {
         col = (JetRptColumn)columns.elementAt(index);
      }

      return col;
   }

   public String getInstancePrefix() {
      return "Table";
   }

   /**
    * Unlike getInstancePrefix, this result is looked up through JResource and may be localized.
    */
   public String getPrefix() {
      return JResource.getMessage("Table");
   }

   public void afterInit() {
      super.afterInit();
      if(!this.bEditable) {
         // Pending names are resolved only here, once initialization is done, by passing them to
         // setPrimUnit for lookup.
         if(this.topAttachPending) {
            this.setPrimUnit("TopAttach", this.topAttachName);
         }

         if(this.bottomAttachPending) {
            this.setPrimUnit("BottomAttach", this.bottomAttachName);
         }
      }

      // Inside a report panel the table spans the whole page along one axis: a horizontal panel
      // fixes the height, any other panel the width. Any exception is ignored, so the previous
      // size stays.
      try {
         JetContainable parent = this.getParent();
         if(parent instanceof JetRptReportPanel) {
            JetRptReportPanel panel = (JetRptReportPanel)parent;
            if(panel.bNHorizontal) {
               this.iNHeight = V7XObjectUtil.getPage(panel).getUnitPageHeight();
            } else {
               this.iNWidth = V7XObjectUtil.getPage(panel).getUnitPageWidth();
            }
         }
      } catch (Exception ignored) {
         ;
      }

      // Locks every property against changes from other objects; in editable mode it also copies
      // the attach references into the runtime fields so that attachBodyObjects can use them.
      Enumeration et = this.getProperties().elements();

      while(et.hasMoreElements()) {
         JetProperty property = (JetProperty)et.nextElement();
         property.setCanChangeByOthers(false);
         if(this.bEditable && property instanceof JetReference) {
            if(((JetReference)property).getPropName().equals("TopAttach")) {
               this.oNTopAttach = ((JetReference)property).getObject();
            } else if(((JetReference)property).getPropName().equals("BottomAttach")) {
               this.oNBottomAttach = ((JetReference)property).getObject();
            }
         }
      }

      // These two properties stay open to changes from other objects even though all others were
      // locked above.
      this.showCols.setCanChangeByOthers(true);
      this.colWidths.setCanChangeByOthers(true);
      this.attachBodyObjects();
   }

   public JetRptBodyObject getTopBodyObject() {
      return this.topBodyObject;
   }

   public JetRptBodyObject getBottomBodyObject() {
      return this.bottomBodyObject;
   }

   /**
    * Runs before super.setParent, so getParent still returns the old parent. The body objects move
    * only for a table that is already placed and has both attach sections.
    */
   public void setParent(JetContainable p) {
      if(this.getParent() != null && this.oNBottomAttach != null && this.oNTopAttach != null) {
         if(p == null) {
            this.detachBodyObjects();
         } else {
            this.attachBodyObjects();
         }
      }

      super.setParent(p);
   }

   /**
    * Works only in editable mode. For example, total 100 over 3 columns gives columns 33, 33 and
    * 34 wide at offsets 0, 33 and 66, with referenced objects 29 wide at offsets 2, 35 and 68.
    */
   public void adjustSize() {
      if(this.bEditable) {
         Vector children = this.getChildren();
         if(children != null && children.size() > 0) {
            int cnt = children.size();
            boolean vertical = false;
            int total = 0;
            JetContainable parent = this.getParent();
            if(parent instanceof JetRptReportPanel) {
               JetRptReportPanel panel = (JetRptReportPanel)parent;
               // When the panel's horizontal flag is set, columns are stacked along the height (y
               // and height) rather than along the width.
               vertical = panel.horizontal.get();
               if(vertical) {
                  total = this.height.get();
                  // A zero size falls back to the full page size on that axis.
                  if(total == 0) {
                     total = V7XObjectUtil.getPage(panel).getPageHeight();
                  }
               } else {
                  total = this.width.get();
                  if(total == 0) {
                     total = V7XObjectUtil.getPage(panel).getPageWidth();
                  }
               }
            } else {
               // Outside a report panel the table's own width is used, with no page fallback.
               total = this.width.get();
            }

            int eachColW = total / cnt;
            // The remainder of the integer division goes to the last column, so the column sizes
            // always add up to total.
            int lastColW = total - eachColW * (cnt - 1);
            // referenced objects keep a 2-unit margin on each side of their column
            int objW = eachColW - 4;
            // When a column is 4 units or narrower, the margins would leave no room, so objects
            // take the full column size.
            if(objW <= 0) {
               objW = eachColW;
            }

            for(int i = 0; i < cnt; ++i) {
               JetRptColumn col = (JetRptColumn)children.elementAt(i);
               JetObject[] refers = col.refers.get();
               if(vertical) {
                  col.height.set(i == cnt - 1?lastColW:eachColW);
                  col.y.set(eachColW * i);
               } else {
                  col.width.set(i == cnt - 1?lastColW:eachColW);
                  col.x.set(eachColW * i);
               }

               for(int j = 0; j < refers.length; ++j) {
                  JRObjectTemplate obj = (JRObjectTemplate)refers[j];
                  // The object's size across the other axis comes from its own parent's size minus
                  // the 2-unit margins on both sides.
                  JRObjectTemplate parentCol = (JRObjectTemplate)obj.getParent();
                  if(vertical) {
                     obj.height.set(objW);
                     obj.y.set(eachColW * i + 2);
                     obj.x.set(2);
                     obj.width.set(parentCol.width.get() - 4);
                  } else {
                     obj.width.set(objW);
                     obj.x.set(eachColW * i + 2);
                     obj.y.set(2);
                     obj.height.set(parentCol.height.get() - 4);
                  }
               }
            }

         }
      }
   }

   /**
    * Each body object is removed from whichever section currently holds it, which may differ from
    * the current attach fields.
    */
   private void detachBodyObjects() {
      JetRptSection bottom;
      if(this.bottomBodyObject != null && this.bottomBodyObject.getParent() != null) {
         bottom = this.bottomBodyObject.getParent();
         bottom.removeBottomBodyObject(this.bottomBodyObject);
      }

      if(this.topBodyObject != null && this.topBodyObject.getParent() != null) {
         bottom = this.topBodyObject.getParent();
         bottom.removeTopBodyObject(this.topBodyObject);
      }

   }

   /**
    * A missing attach section is skipped, so a table with only one section still registers that
    * side's body object.
    */
   private void attachBodyObjects() {
      JetRptSection bottom = (JetRptSection)this.oNBottomAttach;
      if(bottom != null) {
         bottom.addBottomBodyObject(this.getBottomBodyObject());
      }

      JetRptSection top = (JetRptSection)this.oNTopAttach;
      if(top != null) {
         top.addTopBodyObject(this.getTopBodyObject());
      }

   }

   /**
    * Only saves the name; afterInit resolves it later. Any other property name is ignored.
    */
   public void setTempName(String name, String value) {
      if(name.equals("TopAttach")) {
         this.topAttachPending = true;
         this.topAttachName = value;
      } else if(name.equals("BottomAttach")) {
         this.bottomAttachPending = true;
         this.bottomAttachName = value;
      }

   }

   public Object getTopAttach(JRObjectResult objr) {
      return this.oNTopAttach;
   }

   public Object getBottomAttach(JRObjectResult objr) {
      return this.oNBottomAttach;
   }

   /**
    * ShowBorder sets bNShowBorder to value != 0, for example 1 gives true and 0 gives false; other
    * names go to the superclass.
    */
   public void setInt(String name, int value, int flag) {
      boolean prop = false;
      int code = 0;
      Integer boxed = (Integer)propCodes.get(name);
      if(boxed != null) {
         code = boxed.intValue();
      } else {
         super.setInt(name, value, flag);
      }

      switch(code) {
      case 95:
         prop = true;
         this.bNShowBorder = value != 0;
         break;
      default:
         break;
      }

      if(!prop) {
         super.setInt(name, value, flag);
      }
   }

   /**
    * For TopAttach and BottomAttach the unit string is an object name that nameToObj resolves;
    * other names go to the superclass.
    */
   public void setPrimUnit(String name, String unit) {
      boolean prop = false;
      int code = 0;
      Integer boxed = (Integer)propCodes.get(name);
      if(boxed != null) {
         code = boxed.intValue();
      } else {
         super.setPrimUnit(name, unit);
      }

      switch(code) {
      case 73:
         this.oNTopAttach = this.nameToObj(unit);
         prop = true;
         break;
      case 74:
         this.oNBottomAttach = this.nameToObj(unit);
         prop = true;
      default:
         if(!prop) {
            super.setPrimUnit(name, unit);
         }

      }
   }

   /**
    * Entry ids come from vector when already assigned and are otherwise taken from index. For
    * example, with the superclass returning 10 and no ids in vector, ShowBorder gets 10, TopAttach
    * 11 and BottomAttach 12, and 13 is returned. The attach entries are written as ignore markers.
    */
   public short writePrim(short index, HashVector vector, DataOutput out, ImageProvider image) throws IOException {
      index = super.writePrim(index, vector, out, image);
      Short id = (Short)vector.get("ShowBorder");
      if(id == null) {
         vector.put("ShowBorder", id = index++);
      }

      WriterTool.writePrimBool(id.shortValue(), false, this.bNShowBorder, (String)null, out);
      if((id = (Short)vector.get("TopAttach")) == null) {
         vector.put("TopAttach", id = index++);
      }

      WriterTool.writePrimIgnore(out);
      if((id = (Short)vector.get("BottomAttach")) == null) {
         vector.put("BottomAttach", id = index++);
      }

      WriterTool.writePrimIgnore(out);
      return index;
   }

   /**
    * Builds under a lock on the class, checking the cache again inside so that only one thread
    * fills it. The new names are numbered after the superclass's: with 20 superclass entries,
    * BottomAttach is 20 and ShowColumns is 25.
    */
   public HashMap getIndecialMap() {
      if(indecialMapCache == null) {
         synchronized(this.getClass()) {
            if(indecialMapCache == null) {
               HashMap temp = new HashMap();
               HashMap superMap = super.getIndecialMap();
               temp.putAll(superMap);
               int size = superMap.size();
               temp.put("BottomAttach", Integer.valueOf(size++));
               temp.put("ShowBorder", Integer.valueOf(size++));
               temp.put("ColumnWidths", Integer.valueOf(size++));
               temp.put("TopAttach", Integer.valueOf(size++));
               temp.put("Pattern", Integer.valueOf(size++));
               temp.put("ShowColumns", Integer.valueOf(size++));
               indecialMapCache = temp;
            }
         }
      }

      return indecialMapCache;
   }

   /**
    * The pattern list is the universe's style group names without "None". The style always offers
    * "Table": it becomes the default and is added at the front of the list when missing.
    */
   private void initProperties() {
      this.pattern = new JetStringList(this, "Pattern", "");
      this.showCols = new JetString(this, "ShowColumns");
      this.colWidths = new JetString(this, "ColumnWidths");
      this.pattern.setCanChangeByOthers(false);
      Vector groupNames = JetUUniverse.getStyleGroupNameList();
      groupNames.remove("None");
      this.pattern.setList(groupNames);
      this.style.setDefault("Table");
      if(this.style.getList() == null) {
         Vector list = new Vector();
         list.add("Table");
         this.style.setList(list);
      } else if(!this.style.getList().contains("Table")) {
         this.style.getList().insertElementAt("Table", 0);
      }

   }

   /**
    * ShowBorder defaults to true, matching bNShowBorder's initial value.
    */
   private void createEditableProperties() {
      this.showBorder = new JetBoolean(this, "ShowBorder", true);
      this.topAttach = new JetQualifyReference(this, "TopAttach");
      this.bottomAttach = new JetQualifyReference(this, "BottomAttach");
   }

   /**
    * Returns null unless the table is editable. The result is a shared static copy of the
    * superclass's groups, built once for all instances. It drops three groups, swaps Suppressed
    * and Invisible in Others for the table's three properties, and stores Border again with
    * ShowBorder added.
    */
   public HashVector getPropGrpsDesc() {
      HashVector result;
      if(this.bEditable) {
         if(duplicatePropGrpsDesc != null) {
            return duplicatePropGrpsDesc;
         }

         duplicatePropGrpsDesc = this.duplicatePropGrpsDesc(super.getPropGrpsDesc());
         if(duplicatePropGrpsDesc == null) {
            duplicatePropGrpsDesc = new HashVector();
         }

         duplicatePropGrpsDesc.remove("Geometry");
         duplicatePropGrpsDesc.remove("Excel");
         duplicatePropGrpsDesc.remove("Accessibility");
         List list = (List)duplicatePropGrpsDesc.get("Others");
         list.remove("Suppressed");
         list.remove("Invisible");
         list.add("Pattern");
         list.add("ShowColumns");
         list.add("ColumnWidths");
         String temp = "Border";
         List list2 = (List)duplicatePropGrpsDesc.get(temp);
         list2.add("ShowBorder");
         duplicatePropGrpsDesc.remove(temp);
         duplicatePropGrpsDesc.put(temp, list2);
         result = duplicatePropGrpsDesc;
         return result;
      } else {
         return null;
      }
   }

   static {
      // These codes match the ones getPrimProp adds for the same three names.
      propCodes.put("ShowBorder", Integer.valueOf(95));
      propCodes.put("TopAttach", Integer.valueOf(73));
      propCodes.put("BottomAttach", Integer.valueOf(74));
   }
}
