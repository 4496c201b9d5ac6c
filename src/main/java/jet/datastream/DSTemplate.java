package jet.datastream;

import chart.data.ChartTypeInfo;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.Record;
import jet.controls.ChangedProperties;
import jet.naming.PropertyNames;
import jet.util.HashVector;
import jet.util.IntKeyHashtable;
import jet.util.JRInterruptedException;
import jet.util.JStringToolKit;
import jet.util.Propertiable;
import jet.util.VersionControlable;
import jet.util.image.ImageProvider;
import jet.util.image.ImageResource;
import jet.util.image.ImageResourceUtil;

public class DSTemplate implements DSTemplatible {
    private boolean linkable = false;
    private int objectType;
    private int version = 0;

    public DSTemplate(int objectType) {
        this.objectType = objectType;
    }

    Hashtable properties = new Hashtable();

    public int getObjectType() {
        return this.objectType;
    }

    @Override
    public Propertiable getProperty(short propertyType) {
        // map the property type to a property name.
        String name = PropertyNames.getDefinitionName(propertyType);
        // fetch the property by this name
        return getPropertyByName(name);
    }

    @Override
    public Propertiable getPropertyByName(String name) {
        return (Propertiable) properties.get(name);
    }

    public void addProperty(String name, Propertiable property) {
        properties.put(name, property);
    }
    
    public void addProperty(short propertyType, Propertiable property) {
        // map the property type to a property name.
        String name = PropertyNames.getDefinitionName(propertyType);
        // store the property under this name
        properties.put(name, property);
    }

    public static final DSTemplate makeTemplate(int objectType, boolean linkable) {
        DSTemplate ret = null;
        if ((objectType & 0x100) == 0x100) {
            // create field template
            ret = new DSFieldTemplate(objectType);
        } else {
            ret = new DSTemplate(objectType);
        }
        ret.linkable = linkable;
        return ret;
    }

    public void readProperties(DataInput input, String[] tuples) throws IOException {
        int ver = -1;
        // check if the input can return version value
        if (input instanceof VersionControlable) {
            ver = ((VersionControlable) input).getVersion();
            this.version = ver;
        }

        int i = 0;
        // read number of properties
        short pcNum = input.readShort();
        for (i = 0; i < pcNum; i++) {
            // read property type
            short type = input.readShort();
            if (type == 0)
                continue;
            String propertyName = null;
            // if has tuples, just read property id
            if (tuples != null) {
                // read property index
                propertyName = tuples[input.readShort()];
            } else {
                // read property name in the stream
                propertyName = input.readUTF();
            }
            // all property names.
            String[] sharePropsNames = null;
            // older chart streams map one stored name onto several current properties
            if (ver < 131091 && ver != -1) {
                if (objectType == 71) {
                    sharePropsNames = (String[]) ChangedProperties.htDSChartPlatform.get(propertyName);
                } else if (objectType == 72) {
                    sharePropsNames = (String[]) ChangedProperties.htDSChartCoordinatepaper.get(propertyName);
                } else if (objectType == 70) {
                    sharePropsNames = (String[]) ChangedProperties.htDSChartLegend.get(propertyName);
                } else if (objectType == 69) {
                    sharePropsNames = (String[]) ChangedProperties.htDSChartLabel.get(propertyName);
                }
            }
            // value is stored as change-by text
            boolean strVal = false;
            strVal = input.readBoolean();
            boolean hidden = input.readBoolean();

            PropertyValue property = (PropertyValue) properties.get(sharePropsNames == null ? propertyName : sharePropsNames);

            if (property == null) {
                if(type==7) 
                    property=new ImgPropertyValue();
                else if(type==12)
                    property=new ImgListPropertyValue();
                else
                    property = new PropertyValue(type);
            }
            if (!hidden) {
                // if string value
                if (strVal) {
                    if (sharePropsNames != null && (propertyName.equals("Bold") || (propertyName.equals("Italic")))) {
                        input.readUTF();
                        property.setObject(new Integer(0));//set default value
                        if (JRLog.isError(3)) {
                            JRLog.error(3, 3300008);
                        }
                    }
                    else {
                        if (ver >= 262656) {
                            append(property, input.readUTF());
                        } else {
                            property.loadFullChangeBy(input.readUTF());
                        }
                    }
                        
                    if (ver >= 262416) {
                        int size = input.readInt();
                        if(size==0){
                            property.setObject(null);
                        }else{
                            byte[] data = new byte[size];
                            input.readFully(data);
                            property.setObject(deserialize(data));
                        }
                    }
                } else {
                    // convert the property value into its own type
                    switch (type) {
                        case 1:
                            boolean b = input.readBoolean();
                            Vector vec = null;
                            Integer enumValue = null;
                            if (sharePropsNames != null && ChangedProperties.vBooleanToEnum.contains(propertyName)) {
                                Propertiable propertiable = (Propertiable) properties.get(sharePropsNames[0]);
                                int enumValueInt = (propertiable == null) ? 0 : ((Integer) (propertiable.getNormalObject())).intValue();
                                if (enumValueInt == 0) {
                                    if (propertyName.equals("Bold") && b)
                                        enumValueInt = 1;  
                                    else if (propertyName.equals("Italic") && b)
                                        enumValueInt = 2;
                                }
                                else if (enumValueInt == 1) {
                                    if (propertyName.equals("Italic") && b)
                                        enumValueInt = 3;
                                }
                                else if (enumValueInt == 2) {
                                    if (propertyName.equals("Bold") && b)
                                        enumValueInt = 3;
                                }
                                enumValue = new Integer(enumValueInt);
                            }
                            if(enumValue == null)                          
                                property.setObject(new Boolean(b));
                            else{
                                property.setObject(enumValue);
                                property.resetPropertyType(3);
                            }
                            break;

                        case 2:
                            int color = input.readInt();
                            property.setObject(new Color(color));
                            break;

                        case 3:
                        case 4:
                        case 5:
                            int u = input.readInt();
                            if ((ver < 5) && ver != -1) {
                                if (propertyName.equals("FontSize")
                                        || propertyName.equals("BorderSize")
                                        || propertyName.equals("LabelWidth")
                                        || propertyName.equals("LineWidth")
                                        || propertyName.equals("BorderWidth")) {
                                    // convert from pixel
                                    u = Unit.convertPixelToUnit(u);
                                }
                            } else if (ver < 131087 && ver != -1 && type == 4) {
                                // rescale the angle value
                                u = (int) Math.round(u * 5760d / 65535);
                            }
                            if (sharePropsNames != null && propertyName.equals("Type")) {
                                switch (u) {
                                    case 2:
                                        u = ChartTypeInfo.BUILTINTYPES[0][3];
                                        break;
                                    case 65539:
                                        u = ChartTypeInfo.BUILTINTYPES[0][6];
                                        break;
                                    case 131074:
                                        u = ChartTypeInfo.BUILTINTYPES[0][4];
                                        break;
                                    case 196610:
                                        u = ChartTypeInfo.BUILTINTYPES[1][3];
                                        break;
                                    case 262147:
                                        u = ChartTypeInfo.BUILTINTYPES[1][6];
                                        break;
                                    case 327682:
                                        u = ChartTypeInfo.BUILTINTYPES[1][4];
                                        break;
                                    case 393219:
                                        u = ChartTypeInfo.BUILTINTYPES[2][3];
                                        break;
                                    case 458754:
                                        u = ChartTypeInfo.BUILTINTYPES[3][2];
                                        break;
                                    case 524294:
                                        u = ChartTypeInfo.BUILTINTYPES[4][1];
                                        break;
                                }
                            }
                            property.setObject(new Integer(u));
                            break;

                        case 6:
                            String str = input.readUTF();
                            vec = null;
                            if (sharePropsNames != null && ChangedProperties.vStringToVector.contains(propertyName)) {
                                vec = new Vector();
                                if (propertyName.equals("GroupValueFormat"))
                                    if (str.indexOf("XX") > -1 || str.indexOf("..") > -1 || str.equals("X")) {
                                        vec.addElement(3 + str);
                                    }
                                    else if (str.indexOf("yy") > -1 || str.indexOf("MM") > -1 || str.indexOf("dd") > -1 || str.indexOf("hh") > -1 || str.indexOf("mm") > -1 || str.indexOf("ss") > -1 || str.indexOf("SS") > -1) {
                                        vec.addElement(2 + str);
                                    }
                                    else if (str.indexOf("#") > -1 || str.indexOf("0") > -1) {
                                        vec.addElement(1 + str);
                                    }
                                    else {                                       
                                        vec.addElement(3 + str);
                                    }
                                else {
                                    vec.addElement(str);
                                }
                            }
                            if(vec == null)                         
                                property.setObject(str);
                            else{
                                property.setObject(vec);
                                property.resetPropertyType(9);
                            }
                            break;

                        case 7:
                            if (ver >= 262672 && input.readInt() > 0) {
                                property.set(input.readUTF());
                            }

                            ImageResource res = null;
                            int count = input.readInt();
                            if (count != 0) {
                                byte[] bytes = new byte[count];
                                input.readFully(bytes);
                                res = ImageResourceUtil.loadImageResourceFromBytes(bytes);
                            } else {
                                res = ImageResource.BLANK_IMAGERES;
                            }
                            property.setObject(res);
                            break;

                        case 8:
                            count = input.readInt();
                            if (count != 0) {
                                // need to deserialize this object; this object may be serializable
                                byte[] bytes = new byte[count];
                                input.readFully(bytes);

                                ObjectInputStream serializer = null;
                                ByteArrayInputStream memory = null;
                                try {
                                    memory = new ByteArrayInputStream(bytes);
                                    serializer = new ObjectInputStream(memory);

                                    // read class name
                                    String name = serializer.readUTF();

                                    // read null
                                    boolean nullObject = serializer.readBoolean();

                                    // read serialized object
                                    if (!nullObject) {
                                        Object obj = serializer.readObject();
                                        property.setObject(obj);
                                    }
                                } catch (JRInterruptedException jrie) {
                                    if (JRLog.isError(2)) {
                                        JRLog.error(2, "get JRInterruptedException ", jrie);
                                    }
                                    throw jrie;
                                } catch (Exception ex) {
                                    if (JRLog.isError(2)) {
                                        JRLog.error(2, ex);
                                    }
                                } finally {
                                    if (serializer != null) {
                                        try {
                                            serializer.close();
                                            serializer = null;
                                        } catch (Throwable th) {
                                            serializer = null;
                                        } finally {
                                        }
                                    }
                                    if (memory != null) {
                                        try {
                                            memory.close();
                                            memory = null;
                                        } catch (Throwable th) {
                                            memory = null;
                                        } finally {
                                        }
                                    }
                                }
                            }
                            break;

                        case 9:
                            // get property size
                            int size = input.readInt();
                            vec = new Vector(size);
                            // read property value
                            for (int j = 0; j < size; j++) {
                                if (sharePropsNames != null && propertyName.indexOf("GroupColorList") > -1) {
                                    String colorStr = "c" + formatHexColor(input.readUTF()) + "000";
                                    vec.addElement(colorStr);
                                }
                                else {
                                    vec.addElement(input.readUTF());
                                }
                            }
                            // set array value to be the property value
                            property.setObject(vec);
                            break;

                        case 11:
                            double value = input.readDouble();
                            property.setObject(new Double(value));
                            break;

                        case 12:
                            count = input.readInt();
                            Vector imgs = new Vector(count);
                            while (count-- > 0) {
                                // get image
                                res = null;
                                int bnum = input.readInt();
                                if (bnum != 0) {
                                    byte[] bytes = new byte[bnum];
                                    input.readFully(bytes);
                                    res = ImageResourceUtil.loadImageResourceFromBytes(bytes);
                                } else {
                                    res = ImageResource.BLANK_IMAGERES;
                                }
                                imgs.add(res);
                            }
                            property.setObject(imgs);
                            break;

                        case 13:
                            count = input.readInt();
                            if (count != 0) {
                                byte[] bytes = new byte[count];
                                input.readFully(bytes);
                                property.setObject(new String(bytes));
                            }
                            break;
                        case 14:
                            count = input.readInt();
                            if (count != 0) {
                                byte[] bytes = new byte[count];
                                input.readFully(bytes);

                                ObjectInputStream serializer = null;
                                ByteArrayInputStream memory = null;
                                try {
                                    memory = new ByteArrayInputStream(bytes);
                                    serializer = new ObjectInputStream(memory);

                                    // read Serializable class name
                                    String name = serializer.readUTF();

                                    // read null
                                    boolean nullObject = serializer.readBoolean();

                                    // read serialized Object
                                    if (!nullObject) {
                                        property.setObject(serializer.readObject());
                                    }
                                } catch (JRInterruptedException jrie) {
                                    if (JRLog.isError(2)) {
                                        JRLog.error(2, "get JRInterruptedException ", jrie);
                                    }
                                    throw jrie;
                                } catch (Exception ex) {
                                    if (JRLog.isError(2)) {
                                        JRLog.error(2, ex);
                                    }
                                } finally {
                                    if (serializer != null) {
                                        try {
                                            serializer.close();
                                            serializer = null;
                                        } catch (Throwable th) {
                                            serializer = null;
                                        } finally {
                                        }
                                    }
                                    if (memory != null) {
                                        try {
                                            memory.close();
                                            memory = null;
                                        } catch (Throwable th) {
                                            memory = null;
                                        } finally {
                                        }
                                    }
                                }
                            }
                            break;
                            
                        case 15:
                            count = input.readInt();
                            byte[] bytes = new byte[count];
                            input.readFully(bytes);
                            property.setObject(new String(bytes,"Unicode"));
                            break;
                    }
                }
            }
            if (sharePropsNames != null) {//update special share properties.
                if (propertyName.startsWith("NumberofGroups(")) {
                    int number = ((Integer) property.getNormalObject()).intValue();
                    if (!property.isChangeByOther() && number > 0) {
                        property.setObject(new Integer(number));
                    }
                    addProperty(sharePropsNames[1], property);
                    PropertyValue enableProp = new PropertyValue(property.getPropType());
                    if (property.isChangeByOther() || number > 0) {
                        enableProp.setObject(new Integer(0));
                    } else {
                        enableProp.setObject(new Integer(-1));
                    }
                    addProperty(sharePropsNames[0], enableProp);
                } else {
                    for (int m = 0; m < sharePropsNames.length; m++) {
                        addProperty(sharePropsNames[m], property);
                    }
                }
            } else {
                addProperty(propertyName, property);
            }
        }
        if(ver < 131091 && ver != -1){
            if(objectType == 71){
                PropertyValue fillPattern = new PropertyValue(5);
                Propertiable image = (Propertiable)properties.get("Image");
                if(image == null || image.getObject()==null){
                    fillPattern.setObject(new Integer(1));
                }else{
                    fillPattern.setObject(new Integer(4));
                }
                addProperty("FillPattern", fillPattern);
                
                PropertyValue imgLayout = new PropertyValue(5);
                imgLayout.setObject(new Integer(2));
                addProperty("ImageLayout", imgLayout);
            }else if(objectType == 72 || objectType == 70 
                 || objectType == 69){
                 PropertyValue fillPattern = new PropertyValue(5);
                 fillPattern.setObject(new Integer(1));
                 addProperty("FillPattern", fillPattern);
                 if (objectType == 70){
                     Propertiable show = (Propertiable)properties.get("ShowLegend");
                     if (show != null && !((Boolean) show.getNormalObject()).booleanValue()) {
                         PropertyValue base = new PropertyValue(1);
                         base.setObject(new Boolean(true));
                         addProperty("HideCategory", base);
                         addProperty("HideSeries", base);
                     }
                 }
            }
        }
        applyLoadDefaults();
    }

    private void applyLoadDefaults() {
        applyBuiltinTypeDefaults();
        applyRenderDefaults();
    }

    private void applyBuiltinTypeDefaults() {
        if (version >= 262656)
            return;

        switch (objectType) {
            case 45:
                PropertyValue type = new PropertyValue(5);
                type.setObject(0);//set default value
                addProperty("BorderJoint", type);
                break;
            case 72:
                PropertyValue chartPaper_BarStyle = new PropertyValue(5);
                chartPaper_BarStyle.setObject(0);//set default value
                addProperty("BarStyle", chartPaper_BarStyle);
                PropertyValue chartPaper_PieStyle = new PropertyValue(5);
                chartPaper_PieStyle.setObject(0);//set default value
                addProperty("PieStyle", chartPaper_PieStyle);
                PropertyValue chartPaper_GaugeAlertType = new PropertyValue(5);
                chartPaper_GaugeAlertType.setObject(1);//set default value
                addProperty("GaugeAlertType", chartPaper_GaugeAlertType);
                PropertyValue chartPaper_GaugeNormalType = new PropertyValue(5);
                chartPaper_GaugeNormalType.setObject(1);//set default value
                addProperty("GaugeNormalType", chartPaper_GaugeNormalType);
                PropertyValue chartPaper_GaugeErrorType = new PropertyValue(5);
                chartPaper_GaugeErrorType.setObject(1);//set default value
                addProperty("GaugeErrorType", chartPaper_GaugeErrorType);
                PropertyValue chartPaper_LineNodeBorderPenStyle = new PropertyValue(5);
                chartPaper_LineNodeBorderPenStyle.setObject(0);//set default value
                addProperty("LineNodeBorderPenStyle", chartPaper_LineNodeBorderPenStyle);
                break;
            case 514:
            case 515:
            case 517:
            case 518:
            case 519:
            case 2561:
            case 2562:
            case 2563:
            case 2564:
            case 262177:
            case 16777217:
            case 16777218:
            case 16777219:
            case 16777220:
            case 16777221:
                PropertyValue new_type = new PropertyValue(5);
                new_type.setObject(new Integer(0));//set default value
                addProperty("BackgroundType", new_type);
        }
    }

    private void applyRenderDefaults() {
        if (version >= 264448)
            return;

        if ((objectType & 0x100) == 0x100
                || objectType == 393514
                || objectType == 393513
                || objectType == 393473
                || objectType == 393514) {
            Propertiable renderType = getPropertyByName("renderType");
            if (renderType != null && !isKnownRenderType(((Number) renderType.getObject()).intValue()))
                return;
            PropertyValue defaultValue = new PropertyValue(1);
            defaultValue.setObject(Boolean.TRUE);
            addProperty("ExportToPDF", defaultValue);
        }
    }

    private boolean isKnownRenderType(int type) {
        return type == 0 || type == 1 || type == 2 || type == 3 || type == 15;
    }

    public DSTemplate chartFR56819LineNodePattern(int version) {
        if (version < 262672) {
            if (getObjectType() != 72 && getObjectType() != 74)
                throw new IllegalAccessError("ONLY FOR CHART PAPAER, ERROR USAGE.");
            DSTemplate subTemplate = DSTemplate.makeTemplate(76, false);

            Propertiable propertiable = (Propertiable) properties.remove("LineNodeStyle");//$NON-NLS$
            if (propertiable != null)
                subTemplate.addProperty("LineNodeStyle", propertiable);//$NON-NLS$
            propertiable = (Propertiable) properties.remove("LineNodeWidth");//$NON-NLS$
            if (propertiable != null)
                subTemplate.addProperty("LineNodeWidth", propertiable);//$NON-NLS$
            propertiable = (Propertiable) properties.remove("LineNodeHeight");//$NON-NLS$
            if (propertiable != null)
                subTemplate.addProperty("LineNodeHeight", propertiable);//$NON-NLS$
            propertiable = (Propertiable) properties.remove("LineNodeFillColorTransparency");//$NON-NLS$
            if (propertiable != null)
                subTemplate.addProperty("NormalFillColorTransparency", propertiable);//$NON-NLS$
            propertiable = (Propertiable) properties.remove("LineNodeFillColor");//$NON-NLS$
            if (propertiable != null)
                subTemplate.addProperty("NormalPointFillColor", propertiable);//$NON-NLS$
            propertiable = (Propertiable) properties.remove("LineNodeBorderPenColor");//$NON-NLS$
            if (propertiable != null)
                subTemplate.addProperty("LineNodeBorderPenColor", propertiable);//$NON-NLS$
            propertiable = (Propertiable) properties.remove("LineNodeBorderPenTransparency");//$NON-NLS$
            if (propertiable != null)
                subTemplate.addProperty("LineNodeBorderPenTransparency", propertiable);//$NON-NLS$
            propertiable = (Propertiable) properties.remove("LineNodeBorderPenStyle");//$NON-NLS$
            if (propertiable != null)
                subTemplate.addProperty("LineNodeBorderPenStyle", propertiable);//$NON-NLS$
            propertiable = (Propertiable) properties.remove("LineNodeBorderPenThickness");//$NON-NLS$
            if (propertiable != null)
                subTemplate.addProperty("LineNodeBorderPenThickness", propertiable);//$NON-NLS$
            return subTemplate;
        }
        return null;
    }

    private String formatHexColor(String color) {
        String fill;
        fill = "";
        switch (8 - color.length()) {
            case 1:
                fill = "0";
                break;
            case 2:
                fill = "00";
                break;
            case 3:
                fill = "000";
                break;
            case 4:
                fill = "0000";
                break;
            case 5:
                fill = "00000";
                break;
            case 6:
                fill = "000000";
                break;
        }
        if ((8 - color.length()) <= 0) {
            return color;
        }
        return "0x" + fill + color.substring(2);
    }

    public Hashtable getProperties() {
        return properties;
    }

    public boolean isLinkable() {
        return linkable;
    }

    public Vector getChildren() {
        return null;
    }

    public String getInstName() {
        Propertiable prop = ((Propertiable) (properties.get("Name_")));
        if (prop != null)
            return ((String) prop.getObject());
        return null;
    }

    public int getX(JRObjectResult result) {
        Propertiable prop = (Propertiable) properties.get("X");
        if (prop != null && prop.isChangeByOther())
            prop = result.getPropertyByName("X");
        return ((Integer) prop.getObject()).intValue();
    }

    public int getY(JRObjectResult result) {
        Propertiable prop = (Propertiable) properties.get("Y");
        if (prop != null && prop.isChangeByOther())
            prop = result.getPropertyByName("Y");
        return ((Integer) prop.getObject()).intValue();
    }

    public int getWidth(JRObjectResult result) {
        Propertiable prop = (Propertiable) properties.get("Width");
        if (prop != null && prop.isChangeByOther())
            prop = result.getPropertyByName("Width");
        return ((Integer) prop.getObject()).intValue();
    }

    public int getHeight(JRObjectResult result) {
        Propertiable prop = (Propertiable) properties.get("Height");
        if (prop != null && prop.isChangeByOther())
            prop = result.getPropertyByName("Height");
        return ((Integer) prop.getObject()).intValue();
    }

    public boolean getInvisible(JRObjectResult result) {
        Propertiable prop = (Propertiable) properties.get("Invisible");
        if (prop != null) {
            if (prop.isChangeByOther())
                prop = result.getPropertyByName("Invisible");
            return ((Boolean) prop.getObject()).booleanValue();
        }
        return false;
    }

    public String getFontFace(JRObjectResult result) {
        Propertiable prop = (Propertiable) properties.get("FontFace");
        if (prop != null && prop.isChangeByOther())
            prop = result.getPropertyByName("FontFace");
        return ((String) prop.getObject());
    }

    public int getFontSize(JRObjectResult result) {
        return ((Integer) ((Propertiable) (properties.get("FontSize"))).getObject()).intValue();
    }

    public boolean getBold(JRObjectResult result) {
        Propertiable prop = (Propertiable) (properties.get("Bold"));
        if (prop != null && prop.isChangeByOther())
            prop = result.getPropertyByName("Bold");
        return ((Boolean) prop.getObject()).booleanValue();
    }

    public boolean getItalic(JRObjectResult result) {
        Propertiable prop = (Propertiable) (properties.get("Italic"));
        if (prop != null && prop.isChangeByOther())
            prop = result.getPropertyByName("Italic");
        return ((Boolean) prop.getObject()).booleanValue();
    }

    public boolean getStrikeOut(JRObjectResult result) {
        Propertiable prop = (Propertiable) (properties.get("StrikeOut"));
        if (prop == null)
            return false;
        if (prop != null && prop.isChangeByOther())
            prop = result.getPropertyByName("StrikeOut");
        return ((Boolean) prop.getObject()).booleanValue();
    }

    public boolean getUnderline(JRObjectResult result) {
        Propertiable prop = (Propertiable) (properties.get("Underline"));
        if (prop != null && prop.isChangeByOther())
            prop = result.getPropertyByName("Underline");
        return ((Boolean) prop.getObject()).booleanValue();
    }

    public boolean getWordWrap(JRObjectResult result) {
        Propertiable prop = (Propertiable) (properties.get("WordWrap"));
        if (prop != null && prop.isChangeByOther())
            prop = result.getPropertyByName("WordWrap");
        return ((Boolean) prop.getObject()).booleanValue();
    }

    public boolean getShadow(JRObjectResult result) {
        Propertiable prop = (Propertiable) (properties.get("Shadow"));
        if (prop != null && prop.isChangeByOther())
            prop = result.getPropertyByName("Shadow");
        if (prop == null)
            return false;
        return ((Boolean) prop.getObject()).booleanValue();
    }

    public boolean getTransWhileToHtml(JRObjectResult result) {
        Propertiable prop = (Propertiable) (properties.get("TransWhileToHtml"));
        if (prop == null)
            return true;
        if (prop != null && prop.isChangeByOther())
            prop = result.getPropertyByName("TransWhileToHtml");
        return ((Boolean) prop.getObject()).booleanValue();
    }

    public int getMaxWidth(JRObjectResult result) {
        return ((Integer) ((Propertiable) (properties.get("MaxWidth"))).getObject()).intValue();
    }

    public int getBorderWidth(JRObjectResult result) {
        return ((Integer) ((Propertiable) (properties.get("BorderWidth"))).getObject()).intValue();
    }

    public int getTopLine(JRObjectResult result) {
        return ((Integer) ((Propertiable) (properties.get("TopLine"))).getObject()).intValue();
    }

    public int getBottomLine(JRObjectResult result) {
        return ((Integer) ((Propertiable) (properties.get("BottomLine"))).getObject()).intValue();
    }

    public int getLeftLine(JRObjectResult result) {
        return ((Integer) ((Propertiable) (properties.get("LeftLine"))).getObject()).intValue();
    }

    public int getRightLine(JRObjectResult result) {
        return ((Integer) ((Propertiable) (properties.get("RightLine"))).getObject()).intValue();
    }

    public boolean getSuppressedIfNull(JRObjectResult result) {
        Propertiable prop = (Propertiable) properties.get("SuppressedIfNull");
        if (prop != null && prop.isChangeByOther())
            prop = result.getPropertyByName("SuppressedIfNull");
        return ((Boolean) prop.getObject()).booleanValue();
    }

    public int getAlignment(JRObjectResult result) {
        return ((Integer) ((Propertiable) (properties.get("Alignment"))).getObject()).intValue();
    }

    public boolean getSuppressedIfNull(JRObjectResult result, Record record) {
        return getSuppressedIfNull(result);
    }

    public Color getPatternColor(JRObjectResult result) {
        Propertiable prop = ((Propertiable) (properties.get("PatternColor")));
        if (prop != null && prop.isChangeByOther())
            prop = result.getPropertyByName("PatternColor");
        return (Color) prop.getObject();
    }

    public int getPatternStyle(JRObjectResult result) {
        return ((Integer) ((Propertiable) (properties.get("PatternStyle"))).getObject()).intValue();
    }

    public Color getForeground(JRObjectResult result) {
        Propertiable prop = ((Propertiable) (properties.get("Foreground")));
        if (prop != null && prop.isChangeByOther())
            prop = result.getPropertyByName("Foreground");
        return (Color) prop.getObject();
    }

    public String getFormat(JRObjectResult result, Record record) {
        return getFormat(result);
    }

    public String getFormat(JRObjectResult result) {
        Propertiable prop = (Propertiable) properties.get("Format");
        if (prop != null && prop.isChangeByOther())
            prop = result.getPropertyByName("Format");
        return ((String) prop.getObject());
    }

    public String getDisplayNull(JRObjectResult result) {
        Propertiable prop = (Propertiable) properties.get("DisplayNull");
        if (prop == null)
            return "";
        if (prop != null && prop.isChangeByOther())
            prop = result.getPropertyByName("DisplayNull");
        return ((String) prop.getObject());
    }

    public String getDisplayNull(JRObjectResult result, Record record) {
        return getDisplayNull(result);
    }

    public String getColumnName(JRObjectResult result) {
        Propertiable prop = null;
        if (version >= 262145 || version == 0)
            prop = (Propertiable) properties.get("RuntimeColumnName");
        else
            prop = (Propertiable) properties.get("ColumnName");
        return ((String) prop.getObject());
    }

    public String getText(JRObjectResult result) {
        Propertiable prop = (Propertiable) properties.get("Text");
        if (prop != null && prop.isChangeByOther())
            prop = result.getPropertyByName("Text");
        return prop == null ? null : ((String) prop.getObject());
    }

    public String getText(JRObjectResult result, Record record) {
        return getText(result);
    }

    public int getFieldType(JRObjectResult result) {
        Propertiable prop = (Propertiable) properties.get("FieldType");
        if (prop != null && prop.isChangeByOther())
            prop = result.getPropertyByName("FieldType");
        return ((Integer) prop.getObject()).intValue();
    }

    public Color getBorderColor(JRObjectResult result) {
        Propertiable prop = (Propertiable) properties.get("BorderColor");
        if (prop != null && prop.isChangeByOther())
            prop = result.getPropertyByName("BorderColor");
        return ((Color) prop.getObject());
    }

    public String getParameter(JRObjectResult result) {
        return ((String) ((Propertiable) properties.get("Parameter")).getObject());
    }

    public int getDepth(JRObjectResult result) {
        Propertiable prop = (Propertiable) properties.get("Height");
        if (prop != null && prop.isChangeByOther())
            prop = result.getPropertyByName("Height");
        return ((Integer) prop.getObject()).intValue();
    }

    public int getTopAttachPosX(JRObjectResult result) {
        return ((Integer) ((Propertiable) (properties.get("TopAttachPosX"))).getObject()).intValue();
    }

    public int getTopAttachPosY(JRObjectResult result) {
        return ((Integer) ((Propertiable) (properties.get("TopAttachPosY"))).getObject()).intValue();
    }

    public int getBottomAttachPosX(JRObjectResult result) {
        return ((Integer) ((Propertiable) (properties.get("BottomAttachPosX"))).getObject()).intValue();
    }

    public int getBottomAttachPosY(JRObjectResult result) {
        return ((Integer) ((Propertiable) (properties.get("BottomAttachPosY"))).getObject()).intValue();
    }

    public int getRecordsPerPage(JRObjectResult result) {
        return ((Number) ((Propertiable) (properties.get("RecordsPerPage"))).getObject()).intValue();
    }

    public int getMaxPageNumber(JRObjectResult result) {
        return ((Number) ((Propertiable) (properties.get("MaxPageNumber"))).getObject()).intValue();
    }

    public String getQueryName(JRObjectResult result) {
        return ((String) ((Propertiable) (properties.get("QueryName"))).getObject());
    }

    public String getSqlStatement(JRObjectResult result) {
        return ((String) ((Propertiable) (properties.get("SqlStatement"))).getObject());
    }

    public ImageResource getImg(JRObjectResult result) {
        String imgPropName = "";
        if (objectType == 40)
            imgPropName = "ImageSource";
        else
            imgPropName = "PictureName";
        Propertiable img = (Propertiable) (properties.get(imgPropName));
        if (img != null && img.isChangeByOther())
            img = result.getPropertyByName(imgPropName);
        if (img == null)
            return ImageResource.BLANK_IMAGERES;
        ImageResource imgRes = (ImageResource) img.getObject();
        if (imgRes == null) {
            return ImageResource.BLANK_IMAGERES;
        }
        return imgRes;
    }

    public Color getBackground(JRObjectResult result) {
        Propertiable prop = (Propertiable) (properties.get("Background"));
        if (prop != null && prop.isChangeByOther())
            prop = result.getPropertyByName("Background");
        return (Color) prop.getObject();
    }

    public boolean getExportToCSV(JRObjectResult result) {
        Propertiable prop = (Propertiable) (properties.get("ExportToCSV"));
        if (prop != null && prop.isChangeByOther())
            prop = result.getPropertyByName("ExportToCSV");
        return prop == null ? false : ((Boolean) prop.getObject()).booleanValue();
    }

    public boolean getExportToXLS(JRObjectResult result) {
        Propertiable prop = (Propertiable) (properties.get("ExportToXLS"));
        if (prop != null && prop.isChangeByOther())
            prop = result.getPropertyByName("ExportToXLS");
        return prop == null ? false : ((Boolean) prop.getObject()).booleanValue();
    }

    public boolean getHasBorder(JRObjectResult result) {
        Propertiable prop = (Propertiable) (properties.get("Hasborder"));
        if (prop != null && prop.isChangeByOther())
            prop = result.getPropertyByName("Hasborder");
        return ((Boolean) prop.getObject()).booleanValue();
    }

    public int getHorizontalGap(JRObjectResult result) {
        return ((Integer) ((Propertiable) (properties.get("HorizontalGap"))).getObject()).intValue();
    }

    public int getVerticalGap(JRObjectResult result) {
        return ((Integer) ((Propertiable) (properties.get("VerticalGap"))).getObject()).intValue();
    }

    public int getBoundaryValue(JRObjectResult result) {
        Propertiable prop = (Propertiable) (properties.get("BoundaryValue"));
        if (prop != null && prop.isChangeByOther())
            prop = result.getPropertyByName("BoundaryValue");
        return ((Number) prop.getObject()).intValue();
    }

    public boolean getShowBorder(JRObjectResult result) {
        return ((Boolean) ((Propertiable) (properties.get("ShowBorder"))).getObject()).booleanValue();
    }

    public Color getShadowColor(JRObjectResult result) {
        Propertiable prop = ((Propertiable) (properties.get("ShadowColor")));
        if (prop != null && prop.isChangeByOther())
            prop = result.getPropertyByName("ShadowColor");
        return (Color) prop.getObject();
    }

    public String getRtfFile(JRObjectResult result) {
        return ((String) ((Propertiable) (properties.get("RtfFile"))).getObject());
    }

    public int getXDepth(JRObjectResult result) {
        return ((Number) ((Propertiable) (properties.get("XDepth"))).getObject()).intValue();
    }

    public int getYDepth(JRObjectResult result) {
        return ((Number) ((Propertiable) (properties.get("YDepth"))).getObject()).intValue();
    }

    public int getIndex(JRObjectResult result) {
        return ((Number) ((Propertiable) properties.get("Index")).getObject()).intValue();
    }

    public Color getFillColor(JRObjectResult result) {
        return (Color) ((Propertiable) properties.get("FillColor")).getObject();
    }

    public String getOrderby(JRObjectResult result) {
        Propertiable prop = (Propertiable) properties.get("Orderby");
        return prop == null ? null : (String) prop.getObject();
    }

    public int getSortOrder(JRObjectResult result) {
        return ((Number) ((Propertiable) properties.get("SortOrder")).getObject()).intValue();
    }

    public String getGroup(JRObjectResult result) {
        return (String) ((Propertiable) properties.get("Group")).getObject();
    }

    public Color getLineColor(JRObjectResult result) {
        return (Color) ((Propertiable) properties.get("LineColor")).getObject();
    }

    public int getLineStyle(JRObjectResult result) {
        return ((Integer) ((Propertiable) properties.get("LineStyle")).getObject()).intValue();
    }

    public int getLineWidth(JRObjectResult result) {
        return ((Integer) ((Propertiable) properties.get("LineWidth")).getObject()).intValue();
    }

    public int getBorderStyle(JRObjectResult result) {
        return ((Integer) ((Propertiable) properties.get("BorderStyle")).getObject()).intValue();
    }

    public int getGroupNumber(JRObjectResult result) {
        return ((Number) ((Propertiable) properties.get("GroupNumber")).getObject()).intValue();
    }

    public int getStartAngle(JRObjectResult result) {
        return ((Number) ((Propertiable) properties.get("StartAngle")).getObject()).intValue();
    }

    public int getArcAngle(JRObjectResult result) {
        return ((Number) ((Propertiable) properties.get("ArcAngle")).getObject()).intValue();
    }

    public int getCornerFactor(JRObjectResult result) {
        return ((Number) ((Propertiable) properties.get("CornerFactor")).getObject()).intValue();
    }

    public int getRecordLocation(JRObjectResult result) {
        return ((Number) ((Propertiable) properties.get("RecordLocation")).getObject()).intValue();
    }

    public String getMainColumn(JRObjectResult result) {
        return (String) ((Propertiable) properties.get("MainColumn")).getObject();
    }

    public String getSubColumn(JRObjectResult result) {
        return (String) ((Propertiable) properties.get("SubColumn")).getObject();
    }

    public String getOperator(JRObjectResult result) {
        return (String) ((Propertiable) properties.get("Operator")).getObject();
    }

    public int getIsColumn(JRObjectResult result) {
        return ((Number) ((Propertiable) properties.get("IsColumn")).getObject()).intValue();
    }

    public int getPageType(JRObjectResult result) {
        return ((Number) ((Propertiable) properties.get("PageType")).getObject()).intValue();
    }

    public int getOrientation(JRObjectResult result) {
        return ((Number) ((Propertiable) properties.get("Orientation")).getObject()).intValue();
    }

    public String getLeftMargin(JRObjectResult result) {
        return (String) ((Propertiable) properties.get("LeftMargin")).getObject();
    }

    public String getTopMargin(JRObjectResult result) {
        return (String) ((Propertiable) properties.get("TopMargin")).getObject();
    }

    public String getRightMargin(JRObjectResult result) {
        return (String) ((Propertiable) properties.get("RightMargin")).getObject();
    }

    public String getBottomMargin(JRObjectResult result) {
        return (String) ((Propertiable) properties.get("BottomMargin")).getObject();
    }

    public String getCatalogName(JRObjectResult result) {
        return (String) ((Propertiable) properties.get("CatalogName")).getObject();
    }

    public String getDataDriver(JRObjectResult result) {
        return (String) ((Propertiable) properties.get("DataDriver")).getObject();
    }

    public String getNoRecordTip(JRObjectResult result) {
        return (String) ((Propertiable) properties.get("NoRecordTip")).getObject();
    }

    public String getTplName(JRObjectResult result) {
        return (String) ((Propertiable) properties.get("TplName")).getObject();
    }

    public String getGroupID(JRObjectResult result) {
        return (String) ((Propertiable) properties.get("GroupID")).getObject();
    }

    public String getItemID(JRObjectResult result) {
        return (String) ((Propertiable) properties.get("ItemID")).getObject();
    }

    public int getAppletWidth(JRObjectResult result) {
        return ((Number) ((Propertiable) properties.get("AppletWidth")).getObject()).intValue();
    }

    public int getAppletHeight(JRObjectResult result) {
        return ((Number) ((Propertiable) properties.get("AppletHeight")).getObject()).intValue();
    }

    public int getResultBufferSize(JRObjectResult result) {
        return ((Number) ((Propertiable) properties.get("ResultBufferSize")).getObject()).intValue();
    }

    public boolean getBackgroundChBy() {
        return ((Propertiable) properties.get("Background")).isChangeByOther();
    }

    public boolean getExportToCSVChBy() {
        return properties.get("ExportToCSV") == null ? false : ((Propertiable) properties.get("ExportToCSV")).isChangeByOther();
    }

    public boolean getExportToXLSChBy() {
        return properties.get("ExportToXLS") == null ? false : ((Propertiable) properties.get("ExportToXLS")).isChangeByOther();
    }

    public boolean getShadowChBy() {
        return properties.get("Shadow") == null ? false : ((Propertiable) properties.get("Shadow")).isChangeByOther();
    }

    public boolean getFontFaceChBy() {
        return ((Propertiable) properties.get("FontFace")).isChangeByOther();
    }

    public boolean getFontSizeChBy() {
        return ((Propertiable) properties.get("FontSize")).isChangeByOther();
    }

    public boolean getBoldChBy() {
        return ((Propertiable) properties.get("Bold")).isChangeByOther();
    }

    public boolean getItalicChBy() {
        return ((Propertiable) properties.get("Italic")).isChangeByOther();
    }

    public boolean getStrikeOutChBy() {
        return ((Propertiable) properties.get("StrikeOut")).isChangeByOther();
    }

    public boolean getUnderlineChBy() {
        return ((Propertiable) properties.get("Underline")).isChangeByOther();
    }

    public boolean getBorderWidthChBy() {
        return ((Propertiable) properties.get("BorderWidth")).isChangeByOther();
    }

    public boolean getForegroundChBy() {
        return ((Propertiable) properties.get("Foreground")).isChangeByOther();
    }

    public boolean getAlignmentChBy() {
        return ((Propertiable) properties.get("Alignment")).isChangeByOther();
    }

    public boolean getTopLineChBy() {
        return properties.get("TopLine") == null ? false : ((Propertiable) properties.get("TopLine")).isChangeByOther();
    }

    public boolean getBottomLineChBy() {
        return properties.get("BottomLine") == null ? false : ((Propertiable) properties.get("BottomLine")).isChangeByOther();
    }

    public boolean getLeftLineChBy() {
        return properties.get("LeftLine") == null ? false : ((Propertiable) properties.get("LeftLine")).isChangeByOther();
    }

    public boolean getRightLineChBy() {
        return properties.get("RightLine") == null ? false : ((Propertiable) properties.get("RightLine")).isChangeByOther();
    }

    public boolean getBorderColorChBy() {
        return ((Propertiable) properties.get("BorderColor")).isChangeByOther();
    }

    public boolean getPictureNameChBy() {
        return ((Propertiable) properties.get("PictureName")).isChangeByOther();
    }

    public boolean getShadowColorChBy() {
        return ((Propertiable) properties.get("ShadowColor")).isChangeByOther();
    }

    public boolean getLineColorChBy() {
        return ((Propertiable) properties.get("LineColor")).isChangeByOther();
    }

    public boolean getLineStyleChBy() {
        return ((Propertiable) properties.get("LineStyle")).isChangeByOther();
    }

    public boolean getBorderStyleChBy() {
        return ((Propertiable) properties.get("BorderStyle")).isChangeByOther();
    }

    public boolean getColumnNameChBy() {
        if (version >= 262145 || version == 0)
            return ((Propertiable) properties.get("RuntimeColumnName")).isChangeByOther();
        else
            return ((Propertiable) properties.get("ColumnName")).isChangeByOther();
    }

    public boolean getOrderbyChBy() {
        return ((Propertiable) properties.get("Orderby")).isChangeByOther();
    }

    public boolean getMainColumnChBy() {
        return ((Propertiable) properties.get("MainColumn")).isChangeByOther();
    }

    public boolean getRelativeFieldChBy() {
        return ((Propertiable) properties.get("RelativeField")).isChangeByOther();
    }

    public boolean getGroupByChBy() {
        return ((Propertiable) properties.get("GroupBy")).isChangeByOther();
    }

    public boolean getParameterChBy() {
        return ((Propertiable) properties.get("Parameter")).isChangeByOther();
    }

    public String getLabel(JRObjectResult result) {
        Propertiable prop = (Propertiable) properties.get("Label");//$NON-NLS$
        return prop == null ? "" : (String) prop.getObject();//$NON-NLS$
    }

    public boolean getUnderlay(JRObjectResult result) {
        Propertiable prop = (Propertiable) (properties.get("Underlay"));
        if (prop != null && prop.isChangeByOther())
            prop = result.getPropertyByName("Underlay");
        return ((Boolean) prop.getObject()).booleanValue();
    }

    public boolean getShowBottomLine(JRObjectResult result) {
        return ((Boolean) ((Propertiable) (properties.get("ShowBottomLine"))).getObject()).booleanValue();
    }

    public boolean getTileDetailSection(JRObjectResult result) {
        return ((Boolean) ((Propertiable) properties.get("TileDetailSection")).getObject()).booleanValue();
    }

    public boolean getTileHorizontal(JRObjectResult result) {
        return ((Boolean) ((Propertiable) properties.get("TileHorizontal")).getObject()).booleanValue();
    }

    public boolean getCacheSection(JRObjectResult result) {
        Propertiable prop = (Propertiable) properties.get("CacheSection");
        return prop == null ? false : ((Boolean) prop.getObject()).booleanValue();
    }

    public boolean getEmbedded(JRObjectResult result) {
        Propertiable prop = (Propertiable) properties.get("Embedded");
        if (prop != null && prop.isChangeByOther())
            prop = result.getPropertyByName("Embedded");
        return ((Boolean) prop.getObject()).booleanValue();
    }

    public String getReport(JRObjectResult result) {
        return (String) ((Propertiable) properties.get("Report")).getObject();
    }

    public String getFunction(JRObjectResult result) {
        return (String) ((Propertiable) properties.get("Function")).getObject();
    }

    public String getRelativeField(JRObjectResult result) {
        return (String) ((Propertiable) properties.get("RelativeField")).getObject();
    }

    public boolean getIsXHeader(JRObjectResult result) {
        Propertiable prop = (Propertiable) properties.get("IsXHeader");
        if (prop != null && prop.isChangeByOther())
            prop = result.getPropertyByName("IsXHeader");
        return ((Boolean) prop.getObject()).booleanValue();
    }

    public boolean getSuppressAggreate(JRObjectResult result) {
        Propertiable prop = (Propertiable) properties.get("SuppressAggreate");
        if (prop != null && prop.isChangeByOther())
            prop = result.getPropertyByName("SuppressAggreate");
        return ((Boolean) prop.getObject()).booleanValue();
    }

    public boolean getAutoFit(JRObjectResult result) {
        Propertiable prop = (Propertiable) properties.get("AutoFit");
        if (prop != null && prop.isChangeByOther())
            prop = result.getPropertyByName("AutoFit");
        return prop == null ? false : ((Boolean) prop.getObject()).booleanValue();
    }

    public boolean getSuppressed(JRObjectResult result) {
        Propertiable prop = (Propertiable) properties.get("Suppressed");
        if (prop != null && prop.isChangeByOther())
            prop = result.getPropertyByName("Suppressed");
        return prop == null ? false : ((Boolean) prop.getObject()).booleanValue();
    }

    public boolean getOnNewPage(JRObjectResult result) {
        Propertiable prop = (Propertiable) properties.get("OnNewPage");
        if (prop != null && prop.isChangeByOther())
            prop = result.getPropertyByName("OnNewPage");
        return ((Boolean) prop.getObject()).booleanValue();
    }

    public boolean getCanCrossPage(JRObjectResult result) {
        Propertiable prop = (Propertiable) properties.get("CanCrossPage");
        if (prop != null && prop.isChangeByOther())
            prop = result.getPropertyByName("CanCrossPage");
        return ((Boolean) prop.getObject()).booleanValue();
    }

    public boolean getSuppressBlankSection(JRObjectResult result) {
        Propertiable prop = (Propertiable) properties.get("SuppressBlankSection");
        if (prop != null && prop.isChangeByOther())
            prop = result.getPropertyByName("SuppressBlankSection");
        return ((Boolean) prop.getObject()).booleanValue();
    }

    public boolean getFillWholePage(JRObjectResult result) {
        Propertiable prop = (Propertiable) properties.get("FillWholePage");
        if (prop != null && prop.isChangeByOther())
            prop = result.getPropertyByName("FillWholePage");
        return ((Boolean) prop.getObject()).booleanValue();
    }

    public boolean getSuppressEmpty(JRObjectResult result) {
        Propertiable prop = (Propertiable) properties.get("SuppressEmpty");
        if (prop != null && prop.isChangeByOther())
            prop = result.getPropertyByName("SuppressEmpty");
        return ((Boolean) prop.getObject()).booleanValue();
    }

    public boolean getAutoSize(JRObjectResult result) {
        Propertiable prop = (Propertiable) properties.get("AutoSize");
        if (prop != null && prop.isChangeByOther())
            prop = result.getPropertyByName("AutoSize");
        return ((Boolean) prop.getObject()).booleanValue();
    }

    public boolean getVerticalLayout(JRObjectResult result) {
        Propertiable prop = (Propertiable) properties.get("VerticalLayout");
        if (prop != null && prop.isChangeByOther())
            prop = result.getPropertyByName("VerticalLayout");
        return ((Boolean) prop.getObject()).booleanValue();
    }

    public boolean getRowTotalOnTop(JRObjectResult result) {
        return ((Boolean) ((Propertiable) properties.get("RowTotalOnTop")).getObject()).booleanValue();
    }

    public boolean getColumnTotalOnLeft(JRObjectResult result) {
        return ((Boolean) ((Propertiable) properties.get("ColumnTotalOnLeft")).getObject()).booleanValue();
    }

    public boolean getRepeatRowHeader(JRObjectResult result) {
        return ((Boolean) ((Propertiable) properties.get("RepeatRowHeader")).getObject()).booleanValue();
    }

    public boolean getAvoidOrphanHeader(JRObjectResult result) {
        return ((Boolean) ((Propertiable) properties.get("AvoidOrphanHeader")).getObject()).booleanValue();
    }

    public boolean getRepeat(JRObjectResult result) {
        Propertiable prop = (Propertiable) properties.get("Repeat");
        if (prop != null && prop.isChangeByOther())
            prop = result.getPropertyByName("Repeat");
        return ((Boolean) prop.getObject()).booleanValue();
    }

    public boolean getSuppressInLastPage(JRObjectResult result) {
        Propertiable prop = (Propertiable) properties.get("SuppressInLastPage");
        if (prop != null && prop.isChangeByOther())
            prop = result.getPropertyByName("SuppressInLastPage");
        return ((Boolean) prop.getObject()).booleanValue();
    }

    public boolean getToBottom(JRObjectResult result) {
        Propertiable prop = (Propertiable) properties.get("ToBottom");
        if (prop != null && prop.isChangeByOther())
            prop = result.getPropertyByName("ToBottom");
        return ((Boolean) prop.getObject()).booleanValue();
    }

    public String getAlt(JRObjectResult result, Record record) {
        return getAlt(result);
    }

    public String getAlt(JRObjectResult result) {
        Propertiable prop = (Propertiable) properties.get("Alt");
        if (prop != null) {
            if (prop.isChangeByOther())
                prop = result.getPropertyByName("Alt");
            return ((String) prop.getObject());
        }
        return "";
    }

    public String getDataSourceName(JRObjectResult result) {
        Propertiable prop = (Propertiable) properties.get("DataSourceName");
        return prop == null ? "" : ((String) prop.getObject());
    }

    public int getColumnIndex(JRObjectResult result) {
        Propertiable prop = (Propertiable) properties.get("ColumnIndex");
        return prop == null ? 0 : ((Integer) prop.getObject()).intValue();
    }

    public int getRowIndex(JRObjectResult result) {
        Propertiable prop = (Propertiable) properties.get("RowIndex");
        return prop == null ? 0 : ((Integer) prop.getObject()).intValue();
    }

    public int getColumnNumber(JRObjectResult result) {
        Propertiable prop = (Propertiable) properties.get("ColumnNumber");
        return prop == null ? 0 : ((Integer) prop.getObject()).intValue();
    }

    public int getRowNumber(JRObjectResult result) {
        Propertiable prop = (Propertiable) properties.get("RowNumber");
        return prop == null ? 0 : ((Integer) prop.getObject()).intValue();
    }

    public boolean getKeepGroupTogether(JRObjectResult result) {
        Propertiable prop = (Propertiable) properties.get("KeepGroupTogether");
        if (prop != null && prop.isChangeByOther())
            prop = result.getPropertyByName("KeepGroupTogether");
        return ((Boolean) prop.getObject()).booleanValue();
    }

    public int getTopN(JRObjectResult result) {
        Propertiable prop = (Propertiable) properties.get("TopN");
        return prop == null ? 0 : ((Integer) prop.getObject()).intValue();
    }

    public int getGroupType(JRObjectResult result) {
        Propertiable prop = (Propertiable) properties.get("GroupType");
        return prop == null ? 0 : ((Integer) prop.getObject()).intValue();
    }

    public String getOthersName(JRObjectResult result) {
        Propertiable prop = (Propertiable) properties.get("OthersName");
        return prop == null ? "" : ((String) prop.getObject());
    }

    public String getGroupBy(JRObjectResult result) {
        Propertiable prop = (Propertiable) properties.get("GroupBy");
        return prop == null ? "" : ((String) prop.getObject());
    }

    public String getGroupOrder(JRObjectResult result) {
        Propertiable prop = (Propertiable) properties.get("GroupOrder");
        return prop == null ? "" : ((String) prop.getObject());
    }

    public int getSpecialFunc(JRObjectResult result) {
        Propertiable prop = (Propertiable) properties.get("SpecialFunc");
        return prop == null ? 0 : ((Integer) prop.getObject()).intValue();
    }

    public boolean getNeedTopN(JRObjectResult result) {
        Propertiable prop = (Propertiable) properties.get("NeedTopN");
        if (prop != null && prop.isChangeByOther())
            prop = result.getPropertyByName("NeedTopN");
        return ((Boolean) prop.getObject()).booleanValue();
    }

    public boolean getKeepOthers(JRObjectResult result) {
        Propertiable prop = (Propertiable) properties.get("KeepOthers");
        if (prop != null && prop.isChangeByOther())
            prop = result.getPropertyByName("KeepOthers");
        return ((Boolean) prop.getObject()).booleanValue();
    }

    public String getGrant(JRObjectResult result) {
        Propertiable prop = (Propertiable) properties.get("Grant");
        return prop == null ? "" : ((String) prop.getObject());
    }

    public boolean getCascade(JRObjectResult result) {
        Propertiable prop = (Propertiable) properties.get("Cascade");
        if (prop != null && prop.isChangeByOther())
            prop = result.getPropertyByName("Cascade");
        return ((Boolean) prop.getObject()).booleanValue();
    }

    public boolean getRepeatWhileGF(JRObjectResult result) {
        Propertiable prop = (Propertiable) properties.get("RepeatWhileGF");
        if (prop != null && prop.isChangeByOther())
            prop = result.getPropertyByName("RepeatWhileGF");
        return ((Boolean) prop.getObject()).booleanValue();
    }

    public String getGroupMask(JRObjectResult result) {
        Propertiable prop = (Propertiable) properties.get("GroupMask");
        return prop == null ? "" : ((String) prop.getObject());
    }

    // property mask operation
    public short getPrimPropS() {
        return 0;
    }

    public Hashtable getPrimProp() {
        return new Hashtable();
    }

    public IntKeyHashtable getChangByF() {
        return new IntKeyHashtable();
    }

    public boolean isByOther(int propID, DSTemplatible tmpl) {
        return false;
    }

    public final short writePrim(short index, HashVector ids, DataOutput output) throws IOException {
        return 0;
    }

    public short writePrim(short index, HashVector ids, String endTag, DataOutput output) throws IOException {
        return 0;
    }

    public short writePrim(short index, HashVector ids, DataOutput output, ImageProvider imgProvider) throws IOException {
        return 0;
    }

    // change-by flags of single properties, -1 if the property is missing
    public short getTopLineChangeByType() {

        Propertiable propertiable = getPropertyByName("TopLine");
        if (propertiable == null) {
            return -1;
        }
        return changeFlags(propertiable);
    }

    public short getBottomLineChangeByType() {

        Propertiable propertiable = getPropertyByName("BottomLine");
        if (propertiable == null) {
            return -1;
        }
        return changeFlags(propertiable);
    }

    public short getLeftLineChangeByType() {

        Propertiable propertiable = getPropertyByName("LeftLine");
        if (propertiable == null) {
            return -1;
        }
        return changeFlags(propertiable);
    }

    public short getRightLineChangeByType() {

        Propertiable propertiable = getPropertyByName("RightLine");
        if (propertiable == null) {
            return -1;
        }
        return changeFlags(propertiable);
    }

    public short getFontFaceChangeByType() {

        Propertiable propertiable = getPropertyByName("FontFace");
        if (propertiable == null) {
            return -1;
        }
        return changeFlags(propertiable);
    }

    public short getFontSizeChangeByType() {

        Propertiable propertiable = getPropertyByName("FontSize");
        if (propertiable == null) {
            return -1;
        }
        return changeFlags(propertiable);
    }

    public short getBoldChangeByType() {

        Propertiable propertiable = getPropertyByName("Bold");
        if (propertiable == null) {
            return -1;
        }
        return changeFlags(propertiable);
    }

    public short getItalicChangeByType() {

        Propertiable propertiable = getPropertyByName("Italic");
        if (propertiable == null) {
            return -1;
        }
        return changeFlags(propertiable);
    }

    public short getUnderlineChangeByType() {

        Propertiable propertiable = getPropertyByName("Underline");
        if (propertiable == null) {
            return -1;
        }
        return changeFlags(propertiable);
    }

    public short getForegroundChangeByType() {

        Propertiable propertiable = getPropertyByName("Foreground");
        if (propertiable == null) {
            return -1;
        }
        return changeFlags(propertiable);
    }

    public short getBackgroundByType() {

        Propertiable propertiable = getPropertyByName("Background");
        if (propertiable == null) {
            return -1;
        }
        return changeFlags(propertiable);
    }

    private short changeFlags(Propertiable propertiable) {
        short flag = 0;
        if (propertiable.isChangeByOther()) {
            flag = 1;
        }
        if (propertiable.isChagneByFmtt()) {
            flag |= 2;
        }
        if (propertiable.isChangeByBL()) {
            flag |= 4;
        }
        return flag;
    }

    public DSTemplatible getBasedArea() {
        return null;
    }

    public DSTemplatible getBasedMapDBField() {
        return null;
    }

    public DSTemplatible getBasedMapTextField() {
        return null;
    }

    public Hashtable getDefaultProperties() {
        return null;
    }
    
    private Object deserialize(byte[] bytes){
        Object ret = null;
        ObjectInputStream serializer = null;
        ByteArrayInputStream memory = null;
        try {
            memory = new ByteArrayInputStream(bytes);
            serializer = new ObjectInputStream(memory);
            // read null
            boolean nullObject = serializer.readBoolean();
                    
            // read serialized Object
            if (!nullObject){
                ret = serializer.readObject();
            }
            serializer.close();
        } catch (JRInterruptedException jrie) {
            if (JRLog.isError(2)) {
                JRLog.error(2, "get JRInterruptedException ", jrie);
            }
            throw jrie;
        } catch(Exception ex){
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, 6200000, ex);
            }
        } finally{
            if (serializer != null) {
                try {
                    serializer.close();
                    serializer = null;
                } catch (Throwable th) {
                    serializer = null;
                } finally {
                }
            }
            if (memory != null) {
                try {
                    memory.close();
                    memory = null;
                } catch (Throwable th) {
                    memory = null;
                } finally {
                }
            }
        }
        
        return ret;
    }
    
    private static void append(Propertiable property,String combined){
        String[] arr=JStringToolKit.splitString(combined, "\u0007");
        if(arr.length==1)
            property.setChangeByObject(arr[0]);
        else{
            if(arr[0].length()>0)
                property.setChangeByObject(arr[0]);
            if(arr[1].length()>0)
                property.setChangeByBL(arr[1]);
            if(arr[2].length()>0)
                property.setChangeByFmtt(arr[2]);
            if(arr[3].length()>0)
                property.setRuntimeChangeBy(arr[3]);
        }
    }
}
