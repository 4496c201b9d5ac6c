/*
 * Represents a text container report object that accepts only JetRptField children. It carries an
 * auto-fit flag, which may be fixed or linked to a runtime value, and an RTF file name. The
 * editable properties autoFit and rtfFile exist only after setEditable. toPrimitive copies them
 * into the plain fields that getAutoFit, getRtfFile and writePrim use, and setInt, setPrimUnit and
 * setChangeBy can set those fields directly. The static propIdMap sends AutoFit (26) and RTFFile
 * (97) here and any other name to JetRptDataContainer.
 */
package jet.report;

import java.awt.Color;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;
import jet.util.image.ImageProvider;

public class JetRptTextObject extends JetRptDataContainer{

    public JetString rtfFile;
    public JetBoolean autoFit;
    /**
     * Plain auto-fit value, used when unlinked and as the default for a linked lookup.
     */
    public boolean bNAutoFit = false;
    public boolean bFAutoFit = false;
    public String cFAutoFit;
    /**
     * Plain RTF file name. It is never linked, so getRtfFile always returns it.
     */
    public String sNRtfFile = "";

    private boolean primPropInited = false;
    private Hashtable primProps = new Hashtable();
    private static Hashtable propIdMap = new Hashtable();
    static {
        propIdMap.put("AutoFit", 26);
        propIdMap.put("RTFFile", 97);
    }

    public JetRTFProperty rtfProp;

    public JetRptTextObject(){
        // Object type 36 with two extra primitives. All border lines start at zero, and the size
        // starts at 300 by 150 before convertSize.
        setObjectType(36);
        initDefaults();
        primProSize += 2;
        iNTopLine = iNBottomLine = iNLeftLine = iNRightLine = 0;
        iNWidth = convertSize(300);
        iNHeight = convertSize(150);
    }

    public Hashtable getPrimProp(){
        if (!primPropInited){
            primPropInited = true;
            primProps = super.getPrimProp();
            primProps.put( "AutoFit" ,26);
            primProps.put( "RTFFile" ,97);
        }
        return primProps;
    }

    public void setEditable() {
        super.setEditable();
        addProps();
    }

    public void toPrimitive(String primPropName) {
        int primPropID;
        String changeBy = null;
        boolean propFound = false;
        // autoFit and rtfFile are created together in addProps, so checking one covers both.
        if (autoFit == null) {
            return;
        }
        if (propIdMap.get(primPropName) != null)
            primPropID = ( (Integer) propIdMap.get(primPropName)).
                    intValue();
        else {
            super.toPrimitive(primPropName);
            return;
        }
        switch ( ( (Integer) propIdMap.get(primPropName)).intValue()) {
            case (26):
                propFound = true;
                // The auto-fit value may be linked. A runtime change-by name is kept and
                // registered after the switch.
                bNAutoFit = autoFit.get();
                cFAutoFit = (String)autoFit.getRuntimeChangeBy();
                bFAutoFit = (cFAutoFit != null);
                if (bFAutoFit) {
                    changeBy = cFAutoFit;
                }
                break;
            case (97):
                propFound = true;
                // RTFFile takes only the plain value, and no link is recorded for it.
                sNRtfFile = rtfFile.get();

                break;

        }
        if (changeBy != null) {
            addPrimByF(changeBy, primPropID); //if linked with, add changeBy Property File entry
        }
    }

    public JetObject add(JetObject o) {
        // Only JetRptField children are added. Any other object is refused and null is returned.
        if (o instanceof JetRptField)
            return super.add(o);
        return null;
    }

     public String getInstancePrefix() {
        return "Text";
    }

    public String getPrefix() {
        return JResource.getMessage("Text");
    }

    public boolean getAutoFit(JRObjectResult rst){
        boolean ret;
        // Returns the plain flag unless linked. Otherwise it reads cFAutoFit from the result, with
        // bNAutoFit as the default.
        if( !bFAutoFit ) ret = bNAutoFit;
        else ret = rst.getBoolean(cFAutoFit, bNAutoFit);
        return ret;
    }

     public String getRtfFile(JRObjectResult rst){
        String ret;

        // The result is not consulted, because the RTF file name has no linked form.
        ret = sNRtfFile;

        return ret;
    }
    public boolean getAutoFit(JRObjectResult rst, Record rd){
        boolean ret;
        if( !bFAutoFit ) ret = bNAutoFit;
        else ret = rst.getBoolean(cFAutoFit,rd, bNAutoFit);
        return ret;
    }

    /**
     * Always false for this object.
     */
    public boolean getBorderWidthChBy() {
        return false;
    }

    public void setInt(String primName, int num, int lbs) {
        boolean propFound = false;
        if (propIdMap.get(primName) != null)
        switch ( ( (Integer) propIdMap.get(primName)).intValue()) {
            case (26):
                propFound = true;
                bNAutoFit = (num != 0);
                break;
        } else
            if (!propFound) {
                super.setInt(primName, num, lbs);
            }
    }

    public void setPrimUnit(String primName, String unit) {
        boolean propFound = false;
        if (propIdMap.get(primName) != null)
        switch ( ( (Integer) propIdMap.get(primName)).intValue()) {
            case (97):
                propFound = true;
                sNRtfFile = unit;
                break;
        } else
            if (!propFound) {
                super.setPrimUnit(primName, unit);
            }
    }

    public void setChangeBy(String primName, String nm) {
        boolean propFound = false;
        int primPropID = 0;
        // Only AutoFit can be linked here. addPrimByF runs for every name, with id 0 for inherited
        // names.
        if (propIdMap.get(primName) != null) {
            primPropID = ( (Integer) propIdMap.get(primName)).intValue();
            switch ( ( (Integer) propIdMap.get(primName)).intValue()) {
                case (26):
                    propFound = true;
                    bFAutoFit = true;
                    cFAutoFit = nm;
                    break;

            }
        }else{
            super.setChangeBy(primName, nm);
        }
        addPrimByF(nm, primPropID);
    }

    /**
     * After the superclass primitives, AutoFit is written and then RTFFile, each reusing its id
     * from v or taking the next textID. Example: textID 5 with neither entry gives AutoFit 5,
     * RTFFile 6, and a return of 7.
     */
    public short writePrim(short textID,HashVector v, DataOutput d, ImageProvider p)throws IOException{
        textID = super.writePrim(textID, v,d,p);
        Short _textID = (Short)v.get("AutoFit");
        if(_textID == null){
            _textID = textID++;
            v.put("AutoFit", _textID);
        }
        WriterTool.writePrimBool(_textID.shortValue(), bFAutoFit, bNAutoFit, cFAutoFit, d);

        _textID = (Short)v.get("RTFFile");
        if(_textID == null){
            _textID = textID++;
            v.put("RTFFile", _textID);
        }
        // The RTF file is always written unlinked, with no change-by name.
        WriterTool.writePrimString(_textID.shortValue(), false, sNRtfFile, null, d);

        return textID;
    }

    private static HashMap indecialMapCache = null;

    public HashMap getIndecialMap() {
      // Lazy, double-checked build. RTFFile, AutoFit and RTFProperty receive the next three
      // indices after the superclass entries.
      if (indecialMapCache == null) {
        synchronized(this.getClass()) {
          if (indecialMapCache == null) {
            HashMap deepDup = new HashMap();
            HashMap superDup = super.getIndecialMap();
            deepDup.putAll(superDup);
            int len = superDup.size();

            deepDup.put("RTFFile", len++);
            deepDup.put("AutoFit", len++);
            deepDup.put("RTFProperty", len++);

            indecialMapCache = deepDup;
          }
        }
      }
      return indecialMapCache;
    }

    private void initDefaults() {
        // RTFProperty is created in the constructor, so it exists even on non-editable instances.
        rtfProp = new JetRTFProperty(this, "RTFProperty");


        // Makes "Text" the default style. It is put in front of the list only if missing.
        style.setDefault("Text");
            if(style.getList() == null)
            {
                Vector v1 = new Vector();
                v1.add("Text");
                style.setList(v1);
            }
            else if(!style.getList().contains("Text")){
                style.getList().insertElementAt("Text", 0);
            }

    }

    /**
     * Runs from setEditable. It resets the editable border, size and shadow properties to the same
     * defaults the constructor gave the plain fields: zero borders, 300 by 150 size, black colors,
     * no shadow and one-point width.
     */
    private void addProps() {
        rtfFile = new JetString(this, "RTFFile");
        autoFit = new JetBoolean(this, "AutoFit");



        borderColor.set(Color.black);
        top.set(Integer.valueOf(0));
        bottom.set(Integer.valueOf(0));
        left.set(Integer.valueOf(0));
        right.set(Integer.valueOf(0));
        width.setUnitValue(convertSize(300));
        height.setUnitValue(convertSize(150));
        drawShadow.set(false);
        shadowColor.set(Color.black);
        borderWidth.setInt(JetRptLineWidth.ONE_POINT);

    }

    private static HashVector propGrpsDescCache = null;
    public HashVector getPropGrpsDesc() {
      // Uses the same caching rule as the text field: null when not editable, otherwise a static
      // copy of the superclass layout built once, with AutoFit added to "Others".
      if (!bEditable) {
        return null;
      }
      if(propGrpsDescCache != null)
      {
        return propGrpsDescCache;
      }
      propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());

      List operGrp;

      if (propGrpsDescCache == null) {
        propGrpsDescCache = new HashVector();
      }
      operGrp = (List)propGrpsDescCache.get("Others");
      operGrp.add("AutoFit");
      return propGrpsDescCache;
    }
}
