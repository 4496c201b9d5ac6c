/*
 * Links one chart show value, identified by its type, display string and name, to a report mode
 * whose current render supplies the events that can trigger actions. Message properties are
 * applied only when their origin names yield the same type-and-name key as this entry, compared
 * without regard to case.
 */
package jet.report.chart;

import chart.properties.ChartMessageProperties;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetQualifyReference;
import jet.controls.JetString;
import jet.report.JetRptObject;
import jet.report.mode.common.RptMode;

public class JetRptChartShowValueEToAEntry extends JetRptObject {

      private JetNumber showValueType;
      private JetString showValueName;
      private JetString showValueDisp;
      private JetQualifyReference showValueMode;

      public JetRptChartShowValueEToAEntry() {
            super();
            removePropertiesAndGroups();
            showValueType = new JetNumber(this, "ShowValueType", 0);
            showValueName = new JetString(this, "ShowValueName");
            showValueDisp = new JetString(this, "ShowValueDisp");
            showValueMode = new JetQualifyReference(this, "ShowValueMode");

            showValueName.enableAllChangeBys(false);
            showValueMode.enableAllChangeBys(false);
      }

      public String getShowValueName() {
            return showValueName.get();
      }

      public String getShowValueDisp() {
            return showValueDisp.get();
      }

      public int getShowValueType(){
        return showValueType.intValue();
      }
      
      /**
       * The array is read by position: index 0 is the type, 1 the display string and 2 the name,
       * the same layout buildChartMessagePropertiesKey reads from the message properties.
       */
      public void setShowValueName(String[] orign) {
            showValueType.set(orign[0]);
            showValueDisp.set(orign[1]);
            showValueName.set(orign[2]);
      }


      public JetQualifyReference getShowValueModeProperty() {
            return showValueMode;
      }

      /**
       * Returns null both when no mode is referenced and when its current render supports no
       * events, so callers never receive an empty vector.
       */
      protected Vector getEventToActionList() {
            RptMode render = (RptMode) showValueMode.getObject();
            if (render == null) {
                  return null;
            }
            Vector v = render.getCurrentRender().getSupportEvents();
            if (v.size() == 0) {
                  return null;
            }
            return v;
      }

      protected void setMessageProperties(ChartMessageProperties prop) {
            String key = buildChartMessagePropertiesKey(prop);          
            // Properties that belong to a different show value are ignored.
            if (!key.equalsIgnoreCase(buildChartShowValueEToAEntryKey())) return; 
            
            JetRptChartPlatform.setMessageProperties(showValueMode, this, prop == null ? null : prop.getMessage());            
      }

      /**
       * Joins the numeric type and the lower-cased name with a semicolon; type 1 with name Sales
       * gives "1;sales".
       */
      protected String buildChartShowValueEToAEntryKey() {
          StringBuffer buf = new StringBuffer();
          buf.append(showValueType.intValue()).append(";").append(showValueName.get().toLowerCase());
          return buf.toString();    
      }
     
      /**
       * Builds the same form from the message's origin names, using entries 0 and 2 and skipping
       * the display string at 1.
       */
      protected static String buildChartMessagePropertiesKey(ChartMessageProperties prop) {
          String[] names = prop.getOrignValueNames();
          StringBuffer buf = new StringBuffer();
          buf.append(names[0]).append(";").append(names[2].toLowerCase());
          return buf.toString();    
      }
      

      @Override
      public boolean canBeBrowse() {
            return false;
      }

      private static HashMap cachedIndexMap = null;

      /**
       * Numbering starts at 0 with nothing inherited, in the order type, display string, name,
       * mode.
       */
      @Override
      public HashMap getIndecialMap() {
            if (cachedIndexMap == null) {
                  synchronized (getClass()) {
                        if (cachedIndexMap == null) {
                              HashMap ret = new HashMap();
                              int idx = 0;
                              ret.put("ShowValueType", idx++);
                              ret.put("ShowValueDisp", idx++);
                              ret.put("ShowValueName", idx++);
                              ret.put("ShowValueMode", idx++);
                              cachedIndexMap = ret;
                        }
                  }
            }
            return cachedIndexMap;
      }

      @Override
      public String getInstancePrefix() {
            return "ChartShowValueE2AEntry";
      }




}
