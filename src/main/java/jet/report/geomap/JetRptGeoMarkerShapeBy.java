/*
 * Holds the shape settings of a geographic map marker. These are an advanced-marker switch, a
 * default-icon switch, marker and shadow images with their sizes, and a shared proportion flag,
 * plus a reference to a conditional format list. As a ConditionalFormatable it exposes six of
 * these properties by name through getIndecialMapForCF. setConditionalFormatList resets their
 * formatting link before it attaches or clears a list. The data set used for formatting is found
 * through ObjectLogicFactory from the container this object is bound to, and the temporary-save
 * hooks store nothing.
 */
package jet.report.geomap;

import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetImgProperty;
import jet.controls.JetProperty;
import jet.controls.JetQualifyReference;
import jet.controls.JetUnitNumber;
import jet.ireport.IDataContainer;
import jet.report.byobject.JetRptShapeByObject;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.conditionalFormatting.JetRptConditionalFormatList;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;

public class JetRptGeoMarkerShapeBy extends JetRptShapeByObject implements ConditionalFormatable
{
    protected JetBoolean isAdvancedMarker = new JetBoolean(this, "AdvancedMarker", false);

    protected JetBoolean isDefIcons;

    protected JetImgProperty image;
    protected JetImgProperty shadow;
    protected JetUnitNumber imgW;
    protected JetUnitNumber imgH;
    protected JetUnitNumber shdW;
    protected JetUnitNumber shdH;
    protected JetBoolean imgCP;
    protected JetBoolean shdCP;
    private JetQualifyReference conditionalFormatListRef;

    public JetRptGeoMarkerShapeBy()
    {
        isAdvancedMarker.enableAllChangeBys(false);
        isDefIcons = new JetBoolean(this, "DefaultIcons", true); //true: 默认图标；false:自定义图片
        isDefIcons.enableAllChangeBys(false);

        image = new JetImgProperty(this, "Image");
        image.enableAllChangeBys(false);
        // setCanChangeByFmtt(true) follows enableAllChangeBys(false) for the image and size
        // properties, so formatting is left as the one enabled route.
        image.setCanChangeByFmtt(true);

        shadow = new JetImgProperty(this, "Shadow");
        shadow.enableAllChangeBys(false);
        shadow.setCanChangeByFmtt(true);

        imgW = new JetUnitNumber(this, "ImageWidth", 720);
        imgW.enableAllChangeBys(false);
        imgW.setCanChangeByFmtt(true);

        imgH = new JetUnitNumber(this, "ImageHeight", 1200);
        imgH.enableAllChangeBys(false);
        imgH.setCanChangeByFmtt(true);

        shdW = new JetUnitNumber(this, "ShadowWidth", 1320);
        shdW.enableAllChangeBys(false);
        shdW.setCanChangeByFmtt(true);

        shdH = new JetUnitNumber(this, "ShadowHeight", 1200);
        shdH.enableAllChangeBys(false);
        shdH.setCanChangeByFmtt(true);

        // imgCP and shdCP refer to the same JetBoolean, so a single ImageProportion value applies
        // to both the image and the shadow.
        imgCP = shdCP = new JetBoolean(this, "ImageProportion", true);
        imgCP.enableAllChangeBys(false);
        
        this.conditionalFormatListRef = new JetQualifyReference(this, "ConditionalFormatList"); 
    }

    public boolean isUseAdvanceSettings()
    {
        return isAdvancedMarker.booleanValue();
    }

    public boolean isUseDefaultIcons()
    {
        return isDefIcons.booleanValue();
    }

    /**
     * return the indexes in HashMap map should NOT contain the "advancedMarker" and "defaultIcons" property
     * @return HashMap
     */
    public HashMap getIndecialMapForCF()
    {
        // The map is built fresh on each call, with positions 0 to 5 that are independent of
        // getIndecialMap. Every key must name a property that nameToProperty can find, or
        // getPropertyByCFControlName throws.
        HashMap map = new HashMap(11);
        int pos = 0;

        map.put("ImageWidth", pos++);
        map.put("ImageHeight", pos++);
        map.put("ShadowWidth", pos++);
        map.put("ShadowHeight", pos++);

        map.put("Image", pos++);
        map.put("Shadow", pos++);

        return map;
    }

    /**
     * Nothing is kept here, so getTempSaveConditionalFormatInfoVectorForCrosstab always returns
     * null.
     */
    public void tempSaveConditionalFormatInfoVectorForCrosstab(Vector vector)
    {
    }

    public Vector getTempSaveConditionalFormatInfoVectorForCrosstab()
    {
        return null;
    }

    /**
     * True when the ConditionalFormatList reference holds a value; getConditionalFormatList casts
     * that same value.
     */
    public boolean hasConditionalFormat()
    {
        return conditionalFormatListRef.getValue() != null;
    }

    public JetRptConditionalFormatList getConditionalFormatList()
    {
        return (JetRptConditionalFormatList) conditionalFormatListRef.getValue();
    }

    public void setConditionalFormatList(JetRptConditionalFormatList conditionalFormatList)
    {
        // Each CF property has its formatting link set to null first. This reset runs whether the
        // new list is null or not, before either branch below.
        String[] props = (String[]) getIndecialMapForCF().keySet().toArray(new String[0]);
        for (int i = 0; i < props.length; i++)
        {
            String valueName = props[i];
            getPropertyByCFControlName(valueName).setChangeByFmtt((String) null);
        }

        if (conditionalFormatList == null)
            this.conditionalFormatListRef.set((String) null);
        else
        {
            // The new list's refObjects vector is emptied before the list is referenced here; a
            // null vector is skipped.
            Vector refObjects = conditionalFormatList.getRefObjects();
            if (refObjects != null)
            {
                refObjects.clear();
            }
            this.conditionalFormatListRef.setReference(conditionalFormatList);
        }
    }

    public boolean canDoConditionalFormatting()
    {
        return true;
    }

    public JetRptReport getRptReport()
    {
        return JetRptReport.getReport(this);
    }

    public JetRptDataSet getDataSet()
    {
        // Finds the data container this object is bound to, then the data set that container uses,
        // and casts it to JetRptDataSet.
        IDataContainer dataContainer = ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(this);
        return (JetRptDataSet) ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dataContainer);
    }

    /**
     * Discards the list, so getSavedTemporaryConditionalFormatList always returns null.
     */
    public void saveTemporaryConditionalFormatList(JetRptConditionalFormatList list)
    {
    }

    public JetRptConditionalFormatList getSavedTemporaryConditionalFormatList()
    {
        return null;
    }

    public JetProperty getPropertyByCFControlName(String ctrlName)
    {
        // When nameToProperty returns null, an Error naming the class and the property is thrown
        // instead of returning null.
        JetProperty prop = nameToProperty(ctrlName);
        if (prop == null)
            throw new Error(getClass().getName() + " should override getPropertyByCFControlName method for returning the JetProperty '" + ctrlName + "'");
        return prop;
    }

    /*================= Override ====================*/
    public String getInstancePrefix()
    {
        return "GeoMarkerShapeBy";
    }

    private static HashMap indexMap = null;

    /**
     * Ten indices follow the superclass entries, in an order that differs from
     * getIndecialMapForCF. With 30 superclass entries, Image is 32, ImageWidth 34 and
     * ConditionalFormatList 39.
     */
    public HashMap getIndecialMap()
    {
        if (indexMap == null)
            synchronized (getClass())
            {
                if (indexMap == null)
                {
                    HashMap<String, Integer> map = new HashMap<String, Integer>();
                    HashMap obmap = super.getIndecialMap();
                    map.putAll(obmap);
                    int pos = obmap.size();
                    map.put("AdvancedMarker", pos++);
                    map.put("DefaultIcons", pos++);

                    map.put("Image", pos++);
                    map.put("ImageHeight", pos++);
                    map.put("ImageWidth", pos++);

                    map.put("Shadow", pos++);
                    map.put("ShadowHeight", pos++);
                    map.put("ShadowWidth", pos++);
                    map.put("ImageProportion", pos++);
                    map.put("ConditionalFormatList", pos++);

                    indexMap = map;
                }
            }
        return indexMap;
    }
}
