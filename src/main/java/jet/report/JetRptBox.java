/*
 * Abstract report element base that adds border, shadow and padding properties to
 * JRObjectTemplate. Each border and shadow property exists twice: as an editor control, created
 * only when setEditable runs initBorders, and as a plain primitive field. toPrimitive copies
 * control values into the fields, while setInt, setPrimUnit and setChangeBy write the fields
 * directly. At run time the getters return the primitive value, or ask JRObjectResult for it when
 * a change-by name is set for shadow or one of the colors. writePrim serializes the eight
 * primitive properties after the superclass's, and static tables map property names to numeric ids
 * and indices.
 */
package jet.report;

import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetUnitNumber;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNames;
import jet.util.HashVector;
import jet.util.MiscTools;
import jet.util.image.ImageProvider;

public abstract class JetRptBox extends JRObjectTemplate
    implements PainterConstants
{

    /**
     * Sets the primitive defaults: a border width of one pixel converted to units, line style 1 on
     * all four sides, no shadow, black border and shadow colors, and no change-by names. Only the
     * padding controls are created here. The border and shadow controls stay null until
     * setEditable runs initBorders.
     */
    public JetRptBox()
    {
        iNBorderWidth = Unit.convertPixelToUnit(1);
        bNShadow = false;
        bFShadow = false;
        bFBorderColor = false;
        bFShadowColor = false;
        cNBorderColor = Color.black;
        cNShadowColor = Color.black;
        primPropsLoaded = false;
        primProps = new Hashtable();
        
        initPaddings();
        // Adds 8 to the inherited primProSize; writePrim writes eight properties for this class.
        primProSize+=8;
        
        iNTopLine = 1;
        iNBottomLine = 1;
        iNLeftLine = 1;
        iNRightLine = 1;

        bNShadow = false;

        cNShadowColor = Color.black;
    }
    
    /**
     * Builds the table lazily on the first call by taking the superclass table and adding the
     * eight border and shadow names, with the same ids as propIds. Later calls return that same
     * table. The Hashtable made in the constructor is replaced by the superclass table on that
     * first call.
     */
    public Hashtable getPrimProp()
    {
        if(!primPropsLoaded)
        {
            primPropsLoaded = true;
            primProps = super.getPrimProp();
            primProps.put(PropertyNames.getDefinitionName(PropertyNames.Shadow), new Integer(29));
            primProps.put(PropertyNames.getDefinitionName(PropertyNames.BorderWidth), new Integer(31));
            primProps.put(PropertyNames.getDefinitionName(PropertyNames.TopLine), new Integer(33));
            primProps.put(PropertyNames.getDefinitionName(PropertyNames.BottomLine), new Integer(34));
            primProps.put(PropertyNames.getDefinitionName(PropertyNames.LeftLine), new Integer(35));
            primProps.put(PropertyNames.getDefinitionName(PropertyNames.RightLine), new Integer(36));
            primProps.put(PropertyNames.getDefinitionName(PropertyNames.BorderColor), new Integer(42));
            primProps.put(PropertyNames.getDefinitionName(PropertyNames.ShadowColor), new Integer(96));
        }
        
        return primProps;
    }

    /**
     * Creates the border and shadow editor controls after the superclass setup. Until this has
     * run, toPrimitive does nothing and the change-by-type getters return -1.
     */
    public void setEditable()
    {
        super.setEditable();

        initBorders();
    }

    /**
     * Copies one editor control's value into its primitive field, chosen by the caption's id in
     * propIds; captions not in propIds go to the superclass. For shadow, border color and shadow
     * color it also reads the control's runtime change-by name and sets the matching bF flag from
     * whether that name is non-null. It then registers the name with addPrimByF under the property
     * id.
     */
    public void toPrimitive(String caption){
    	// shadowColor is the last control created in initBorders, so null here means the controls
    	// do not exist yet. The call then returns without touching any field and without
    	// delegating to the superclass.
    	if(shadowColor == null)
    		return;
    	String chBy = null;
    	int propId = 0;
    	Integer pid = (Integer)propIds.get(caption);
    	if(pid == null)
            super.toPrimitive(caption);
        else
        {
        	propId = pid;
            switch(((Integer)propIds.get(caption)) .intValue())
            {
            case 29:
                bNShadow = drawShadow.get();
                cFShadow = (String)drawShadow.getRuntimeChangeBy();
                bFShadow = cFShadow != null;
                if(bFShadow)
                	chBy = cFShadow;
                break;

            case 31:
                iNBorderWidth = borderWidth.getUnit();
                break;

            case 33:
                iNTopLine = top.intValue();
                break;

            case 34:
                iNBottomLine = bottom.intValue();
                break;

            case 35:
                iNLeftLine = left.intValue();
                break;

            case 36:
                iNRightLine = right.intValue();
                break;

            case 42:
                cNBorderColor = borderColor.get();
                cFBorderColor = (String)borderColor.getRuntimeChangeBy();
                bFBorderColor = cFBorderColor != null;
                if(bFBorderColor)
                	chBy = cFBorderColor;
                break;

            case 96:
                cNShadowColor = shadowColor.get();
                cFShadowColor = (String)shadowColor.getRuntimeChangeBy();
                bFShadowColor = cFShadowColor != null;
                if(bFShadowColor)
                	chBy = cFShadowColor;
                break;
            }
            // chBy is set only in cases 29, 42 and 96, and only when a change-by name exists. For
            // example, a border color with no change-by name registers nothing.
            if(chBy != null)
            	addPrimByF(chBy,  propId);
        }
    }
    
    /**
     * With no change-by name, returns the static bNShadow. Otherwise it asks result for the
     * boolean named by cFShadow for this record, passing bNShadow as the last argument.
     */
    public boolean getShadow(JRObjectResult result, Record record)
    {
        if(!bFShadow)
            return bNShadow;
        else
            return result.getBoolean(cFShadow, record, bNShadow);
    }


    /**
     * Same choice as the record variant, but the lookup through result takes no record.
     */
    public boolean getShadow(JRObjectResult result)
    {
        if(!bFShadow)
            return bNShadow;
        else
            return result.getBoolean(cFShadow, bNShadow);
    }

    /**
     * Border width and the four line styles have no change-by support here, so result is ignored
     * and the primitive value is returned. The matching ChBy getters below return false.
     */
    public int getBorderWidth(JRObjectResult result)
    {
        return iNBorderWidth;
    }

    public int getTopLine(JRObjectResult result)
    {
        return iNTopLine;
    }

    public int getBottomLine(JRObjectResult result)
    {
        return iNBottomLine;
    }

    public int getLeftLine(JRObjectResult result)
    {
        return iNLeftLine;
    }

    public int getRightLine(JRObjectResult result)
    {
        return iNRightLine;
    }

    /**
     * Color getters follow the same pattern as getShadow: they return the static color when no
     * change-by name is set. Otherwise they look the color up through result, passing the static
     * color as the last argument.
     */
    public Color getBorderColor(JRObjectResult result, Record record)
    {
        if(!bFBorderColor)
            return cNBorderColor;
        else
            return result.getColor(cFBorderColor, record, cNBorderColor);
    }

    public Color getShadowColor(JRObjectResult result, Record record)
    {
        if(!bFShadowColor)
            return cNShadowColor;
        else
            return result.getColor(cFShadowColor, record, cNShadowColor);
    }

    public Color getBorderColor(JRObjectResult result)
    {
        if(!bFBorderColor)
            return cNBorderColor;
        else
            return result.getColor(cFBorderColor, cNBorderColor);
    }

    public Color getShadowColor(JRObjectResult result)
    {
        if(!bFShadowColor)
            return cNShadowColor;
        else
            return result.getColor(cFShadowColor, cNShadowColor);
    }

    /**
	 * @return the bFShadow
	 */
	public boolean getShadowChBy() {
		return bFShadow;
	}

	public boolean getBorderWidthChBy() {
		return false;
	}

	public boolean getTopLineChBy() {
		return false;
	}

	public boolean getBottomLineChBy() {
		return false;
	}

	public boolean getLeftLineChBy() {
		return false;
	}

	public boolean getRightLineChBy() {
		return false;
	}

	/**
	 * @return the bFBorderColor
	 */
	public boolean getBorderColorChBy() {
		return bFBorderColor;
	}

	/**
	 * @return the bFShadowColor
	 */
	public boolean getShadowColorChBy() {
		return bFShadowColor;
	}

	/**
	 * Sets a primitive directly from a raw int, and only captions with id 29 or 31 change
	 * anything. For example, value 2 for the shadow caption gives bNShadow true and 0 gives false.
	 * Captions missing from propIds go to the superclass, while known captions with another id,
	 * such as TopLine, are left as they are.
	 */
	public void setInt(String caption, int value, int unitType)
    {
        boolean handled = false;
        Integer pid = null;
        if((pid = (Integer)propIds.get(caption)) != null) {
            switch(pid.intValue())
            {
            case 29:
                handled = true;
                bNShadow = value != 0;
                break;

            case 31:
                handled = true;
                // Unit.upgrade gets the raw value with unitType; the result is stored as the
                // primitive border width.
                iNBorderWidth = Unit.upgrade(value, unitType, true);
                break;
            }
        }
        else if(!handled)
            super.setInt(caption, value, unitType);
    }

    /**
     * Sets a primitive from its string form: line styles by name lookup and colors through
     * MiscTools._mapStringToColor. Captions missing from propIds go to the superclass; known ones
     * are handled only here.
     */
    public void setPrimUnit(String caption, String unitValue)
    {
        boolean handled = false;
        boolean found = false;
        Integer pid = null;
        if((pid = (Integer)propIds.get(caption)) != null) {
            switch(pid.intValue())
            {
            case 33:
                handled = true;
                // Matching is exact and case-sensitive, and the position in BORDERSTYLE_STR_NAMES
                // becomes the stored style. An unknown name gives style 0. unitValue must not be null,
                // because equals is called on it.
                for(int i = 0; i < EnumerationConstant.BORDERSTYLE_STR_NAMES.length; i++)
                {
                    if(unitValue.equals(EnumerationConstant.BORDERSTYLE_STR_NAMES[i]))
                    {
                        iNTopLine = i;
                        found = true;
                        break;
                    }
                }
                if(!found)
                    iNTopLine = 0;
                break;

            case 34:
                handled = true;
                for(int j = 0; j < EnumerationConstant.BORDERSTYLE_STR_NAMES.length; j++)
                {
                    if(unitValue.equals(EnumerationConstant.BORDERSTYLE_STR_NAMES[j]))
                    {
                        iNBottomLine = j;
                        found = true;
                        break;
                    }
                }
                if(!found)
                    iNBottomLine = 0;
                break;

            case 35:
                handled = true;
                for(int k = 0; k < EnumerationConstant.BORDERSTYLE_STR_NAMES.length; k++)
                {
                    if(unitValue.equals(EnumerationConstant.BORDERSTYLE_STR_NAMES[k]))
                    {
                        iNLeftLine = k;
                        found = true;
                        break;
                    }
                }
                if(!found)
                    iNLeftLine = 0;
                break;

            case 36:
                handled = true;
                for(int n = 0; n < EnumerationConstant.BORDERSTYLE_STR_NAMES.length; n++)
                {
                    if(unitValue.equals(EnumerationConstant.BORDERSTYLE_STR_NAMES[n]))
                    {
                        iNRightLine = n;
                        found = true;
                        break;
                    }
                }
                if(!found)
                    iNRightLine = 0;
                break;

            // The color comes straight from MiscTools._mapStringToColor. No change-by name is
            // touched here, so bFBorderColor keeps its earlier value.
            case 42:
                handled = true;
                cNBorderColor = MiscTools._mapStringToColor(unitValue);
                break;

            case 96:
                handled = true;
                cNShadowColor = MiscTools._mapStringToColor(unitValue);
                break;
            }
        }
        else if(!handled)
            super.setPrimUnit(caption, unitValue);
    }

    /**
     * Records a change-by name for shadow, border color or shadow color and sets its bF flag, so
     * the runtime getters start looking the value up through JRObjectResult. Other known captions,
     * such as border width and the line styles, are accepted without storing anything. Unknown
     * captions go to the superclass.
     */
    public void setChangeBy(String caption, String cFChangeByF)
    {
        boolean handled = false;
        int nPropID = 0;
        Integer pid = null;
        if((pid = (Integer)propIds.get(caption)) != null)
        {
            nPropID = pid.intValue();
            switch(nPropID)
            {
            case 29:
                handled = true;
                bFShadow = true;
                cFShadow = cFChangeByF;
                break;

            case 42:
                handled = true;
                bFBorderColor = true;
                cFBorderColor = cFChangeByF;
                break;

            case 96:
                handled = true;
                bFShadowColor = true;
                cFShadowColor = cFChangeByF;
                break;
            }
        }
        else if(!handled)
            super.setChangeBy(caption, cFChangeByF);
        // Runs for every caption, including ones passed to the superclass. For a caption missing
        // from propIds, nPropID is still 0 when the name is registered.
        addPrimByF(cFChangeByF, nPropID);
    }

    /**
     * Writes this class's eight primitive properties after the superclass's, in a fixed order:
     * shadow, border width, top, bottom, left and right lines, border color, shadow color. Each
     * property reuses its slot number from allProps if the name already has one; otherwise it
     * takes the next free number and records it. For example, if the superclass returns 10 and
     * none of the names are in allProps, Shadow gets 10, ShadowColor gets 17, and 18 is returned
     * as the next free number.
     */
    public short writePrim(short startfPropNo, HashVector allProps, DataOutput writer, ImageProvider ip) throws IOException
    {
        short propIndex = super.writePrim(startfPropNo, allProps, writer, ip);
        
        Short writeIndex = (Short)allProps.get(PropertyNames.getDefinitionName(PropertyNames.Shadow));
        if(writeIndex == null)
        {
        	writeIndex = propIndex++;
        	allProps.put(PropertyNames.getDefinitionName(PropertyNames.Shadow), writeIndex);
        }
        // Shadow and the two colors are written with their bF flag and change-by name. The border
        // width and line styles are always written with false and null.
        WriterTool.writePrimBool(writeIndex, bFShadow, bNShadow, cFShadow, writer);
        
        writeIndex = (Short)allProps.get(PropertyNames.getDefinitionName(PropertyNames.BorderWidth));
        if(writeIndex == null)
        {
        	writeIndex = propIndex++;
        	allProps.put(PropertyNames.getDefinitionName(PropertyNames.BorderWidth), writeIndex);
        }
        WriterTool.writePrimUnit(writeIndex, false, iNBorderWidth, null, writer, 4);
        
        writeIndex = (Short)allProps.get(PropertyNames.getDefinitionName(PropertyNames.TopLine));
        if(writeIndex == null)
        {
        	writeIndex = propIndex++;
        	allProps.put(PropertyNames.getDefinitionName(PropertyNames.TopLine), writeIndex);
        }
        WriterTool.writePrimUnit(writeIndex, false, iNTopLine, null, writer, 3);
        
        writeIndex = (Short)allProps.get(PropertyNames.getDefinitionName(PropertyNames.BottomLine));
        if(writeIndex == null)
        {
        	writeIndex = propIndex++;
        	allProps.put(PropertyNames.getDefinitionName(PropertyNames.BottomLine), writeIndex);
        }
        WriterTool.writePrimUnit(writeIndex, false, iNBottomLine, null, writer, 3);
        
        writeIndex = (Short)allProps.get(PropertyNames.getDefinitionName(PropertyNames.LeftLine));
        if(writeIndex == null)
        {
        	writeIndex = propIndex++;
        	allProps.put(PropertyNames.getDefinitionName(PropertyNames.LeftLine), writeIndex);
        }
        WriterTool.writePrimUnit(writeIndex, false, iNLeftLine, null, writer, 3);
        
        writeIndex = (Short)allProps.get(PropertyNames.getDefinitionName(PropertyNames.RightLine));
        if(writeIndex == null)
        {
        	writeIndex = propIndex++;
        	allProps.put(PropertyNames.getDefinitionName(PropertyNames.RightLine), writeIndex);
        }
        WriterTool.writePrimUnit(writeIndex, false, iNRightLine, null, writer, 3);
        
        writeIndex = (Short)allProps.get(PropertyNames.getDefinitionName(PropertyNames.BorderColor));
        if(writeIndex == null)
        {
        	writeIndex = propIndex++;
        	allProps.put(PropertyNames.getDefinitionName(PropertyNames.BorderColor), writeIndex);
        }
        WriterTool.writePrimColor(writeIndex, bFBorderColor, cNBorderColor, cFBorderColor, writer);
        
        writeIndex = (Short)allProps.get(PropertyNames.getDefinitionName(PropertyNames.ShadowColor));
        if(writeIndex == null)
        {
        	writeIndex = propIndex++;
        	allProps.put(PropertyNames.getDefinitionName(PropertyNames.ShadowColor), writeIndex);
        }
        WriterTool.writePrimColor(writeIndex, bFShadowColor, cNShadowColor, cFShadowColor, writer);
        
        return propIndex;
    }
    
    /**
     * Holds the single map built by getIndecialMap; it is static, so every instance shares it.
     */
    private static HashMap indecialMapCache = null;
    /**
     * Returns the superclass name-to-index map extended by twelve entries, numbered on from the
     * superclass map's size so the new indices follow the inherited ones. For example, with 20
     * inherited entries Shadow gets 20 and TopLine gets 31. The null check is repeated inside the
     * synchronized block, so a thread that waited on the lock does not rebuild a map already
     * stored by another thread.
     */
    public HashMap getIndecialMap() {
    	if(indecialMapCache == null) {
	    	synchronized (getClass()) {
	    		if(indecialMapCache == null) {
	    			HashMap indecialMap = new HashMap();
	    			HashMap superMap = super.getIndecialMap();
	    			indecialMap.putAll(superMap);
	    			// The values are positions in put order, so reordering these lines changes the
	    			// index each name maps to.
	    			int index = superMap.size();
	    			indecialMap.put("Shadow", index++);
	    			indecialMap.put("RightLine", index++);
	    			indecialMap.put("BottomLine", index++);
	    			indecialMap.put("padding-bottom", index++);
	    			indecialMap.put("ShadowColor", index++);
	    			indecialMap.put("BorderColor", index++);
	    			indecialMap.put("padding-top", index++);
	    			indecialMap.put("BorderWidth", index++);
	    			indecialMap.put("padding-right", index++);
	    			indecialMap.put("padding-left", index++);
	    			indecialMap.put("LeftLine", index++);
	    			indecialMap.put("TopLine", index++);
	    			indecialMapCache = indecialMap;
	    		}
	    	}
    	}
    	return indecialMapCache;
    }
    
    /**
     * Static cache of the property groups, filled on the first call made while editable and
     * returned unchanged afterwards.
     */
    private static HashVector propGrpsDescCache = null;
    /**
     * For an editable object, returns the superclass groups plus a Padding group of four names and
     * a Border group of eight. The superclass groups are copied through duplicatePropGrpsDesc, or
     * replaced by an empty HashVector if that gives null. A non-editable object gets null. Once
     * the cache is filled, later editable calls return it without rebuilding.
     */
    public HashVector getPropGrpsDesc() {
    	if(bEditable) {
    		if(propGrpsDescCache != null)
    			return propGrpsDescCache;
    		
	    	propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
	    	if(propGrpsDescCache == null)
	    		propGrpsDescCache = new HashVector();
	    	
	    	Vector lastNames = new Vector();
	    	
	    	String grpName = "Padding";
	    	List<String> grpPropNames = new Vector<String>(4);
	    	grpPropNames.add(PropertyNames.getDefinitionName(PropertyNames.padding_top));
	    	grpPropNames.add(PropertyNames.getDefinitionName(PropertyNames.padding_bottom));
	    	grpPropNames.add(PropertyNames.getDefinitionName(PropertyNames.padding_left));
	    	grpPropNames.add(PropertyNames.getDefinitionName(PropertyNames.padding_right));
	    	propGrpsDescCache.put(grpName, grpPropNames);
	    	
	    	grpName = "Border";
	    	grpPropNames = new Vector<String>(8);
	    	grpPropNames.add(PropertyNames.getDefinitionName(PropertyNames.BorderWidth));
	    	grpPropNames.add(PropertyNames.getDefinitionName(PropertyNames.TopLine));
	    	grpPropNames.add(PropertyNames.getDefinitionName(PropertyNames.BottomLine));
	    	grpPropNames.add(PropertyNames.getDefinitionName(PropertyNames.LeftLine));
	    	grpPropNames.add(PropertyNames.getDefinitionName(PropertyNames.RightLine));
	    	grpPropNames.add(PropertyNames.getDefinitionName(PropertyNames.Shadow));
	    	grpPropNames.add(PropertyNames.getDefinitionName(PropertyNames.BorderColor));
	    	grpPropNames.add(PropertyNames.getDefinitionName(PropertyNames.ShadowColor));
	    	propGrpsDescCache.put(grpName, grpPropNames);
	    	
	    	return propGrpsDescCache;
    	}else {
    		return null;
    	}
    }
    
    /**
     * Creates the four padding controls, each bound to this object and its padding property name.
     * It is called from the constructor, so the padding controls exist even when the object is
     * never made editable.
     */
    private void initPaddings()
    {
    	topPadding=new JetUnitNumber(this,PropertyNames.getDefinitionName(PropertyNames.padding_top));
    	bottomPadding=new JetUnitNumber(this,PropertyNames.getDefinitionName(PropertyNames.padding_bottom));
    	leftPadding=new JetUnitNumber(this,PropertyNames.getDefinitionName(PropertyNames.padding_left));
    	rightPadding=new JetUnitNumber(this,PropertyNames.getDefinitionName(PropertyNames.padding_right));
    }
    
    /**
     * Creates the border and shadow controls, then sets all line styles to 1, shadow off and
     * shadow color black, matching the primitive defaults from the constructor. Border color gets
     * black through its constructor argument rather than a set call.
     */
    private void initBorders(){
        borderWidth = new JetRptLineWidth(this, PropertyNames.getDefinitionName(PropertyNames.BorderWidth));
        top = new JetRptBorderStyle(this,PropertyNames.getDefinitionName(PropertyNames.TopLine));
        bottom = new JetRptBorderStyle(this,PropertyNames.getDefinitionName(PropertyNames.BottomLine));
        left = new JetRptBorderStyle(this,PropertyNames.getDefinitionName(PropertyNames.LeftLine));
        right = new JetRptBorderStyle(this,PropertyNames.getDefinitionName(PropertyNames.RightLine));
        borderColor = new JetColor(this,PropertyNames.getDefinitionName(PropertyNames.BorderColor), Color.black);
        drawShadow = new JetBoolean(this,PropertyNames.getDefinitionName(PropertyNames.Shadow));
        shadowColor = new JetColor(this,PropertyNames.getDefinitionName(PropertyNames.ShadowColor), Color.black);
        
        top.set(new Integer(1));
        bottom.set(new Integer(1));
        left.set(new Integer(1));
        right.set(new Integer(1));
        drawShadow.set(false);
        shadowColor.set(Color.black);
    };
    
	/**
	 * Packs the top line control's change-by kinds into bits: 0x01 from isChangeByOther, 0x02 from
	 * isChagneByFmtt and 0x04 from isChangeByBL. For example, other plus BL gives 0x05. Returns 0
	 * when none apply, and -1 when the control has not been created.
	 */
	public short getTopLineChangeByType(){
    	if(top == null)
    		return -1;
		short w = 0;
        if (top.isChangeByOther()) w |= 0x01; 
        if (top.isChagneByFmtt()) w |= 0x02; 
        if (top.isChangeByBL()) w |= 0x04; 
		return w;
	}

	/**
	 * Same bit packing as getTopLineChangeByType, applied to the bottom line control; the left and
	 * right versions below do the same for their controls.
	 */
	public short getBottomLineChangeByType(){
    	if(bottom == null)
    		return -1;
		short w = 0;
        if (bottom.isChangeByOther()) w |= 0x01; 
        if (bottom.isChagneByFmtt()) w |= 0x02; 
        if (bottom.isChangeByBL()) w |= 0x04; 
		return w;
	}

	public short getLeftLineChangeByType(){
    	if(left == null)
    		return -1;
		short w = 0;
        if (left.isChangeByOther()) w |= 0x01; 
        if (left.isChagneByFmtt()) w |= 0x02; 
        if (left.isChangeByBL()) w |= 0x04; 
		return w;
	}

	public short getRightLineChangeByType(){
    	if(right == null)
    		return -1;
		short w = 0;
        if (right.isChangeByOther()) w |= 0x01; 
        if (right.isChagneByFmtt()) w |= 0x02; 
        if (right.isChangeByBL()) w |= 0x04; 
		return w;
	}

    // Fields
    public static final int SHADOW_WIDTH = 3;
    /**
     * Editor controls for the border and shadow; each stays null until initBorders runs.
     */
    public JetRptLineWidth borderWidth;
    public JetRptBorderStyle top;
    public JetRptBorderStyle bottom;
    public JetRptBorderStyle left;
    public JetRptBorderStyle right;
    public JetColor borderColor;
    public JetColor shadowColor;
    public JetBoolean drawShadow;
    /**
     * Primitive values used by the runtime getters and by writePrim. iNBorderWidth is in units,
     * and the four iN line fields hold border style indices, as positions in BORDERSTYLE_STR_NAMES
     * when set from a name. bN and cN hold the static shadow flag and colors, bF whether a
     * change-by name is set, and cF that name.
     */
    public int iNBorderWidth;
    public int iNTopLine;
    public int iNBottomLine;
    public int iNLeftLine;
    public int iNRightLine;
    public boolean bNShadow;
    public boolean bFShadow;
    public String cFShadow;
    public boolean bFBorderColor;
    public boolean bFShadowColor;
    public String cFBorderColor;
    public String cFShadowColor;
    public Color cNBorderColor;
    public Color cNShadowColor;
    
	/**
	 * Guards the one-time build of primProps in getPrimProp.
	 */
	private boolean primPropsLoaded;
    private Hashtable primProps;
    /**
     * Shared map from property definition names to the numeric ids used by every switch in this
     * class. It holds the same pairs that getPrimProp adds.
     */
    private static Hashtable propIds;
    
    static {
        propIds = new Hashtable();
        propIds.put(PropertyNames.getDefinitionName(PropertyNames.Shadow), new Integer(29));
        propIds.put(PropertyNames.getDefinitionName(PropertyNames.BorderWidth), new Integer(31));
        propIds.put(PropertyNames.getDefinitionName(PropertyNames.TopLine), new Integer(33));
        propIds.put(PropertyNames.getDefinitionName(PropertyNames.BottomLine), new Integer(34));
        propIds.put(PropertyNames.getDefinitionName(PropertyNames.LeftLine), new Integer(35));
        propIds.put(PropertyNames.getDefinitionName(PropertyNames.RightLine), new Integer(36));
        propIds.put(PropertyNames.getDefinitionName(PropertyNames.BorderColor), new Integer(42));
        propIds.put(PropertyNames.getDefinitionName(PropertyNames.ShadowColor), new Integer(96));
    }

    //padding items
    public JetUnitNumber topPadding;
    /**
     * Padding controls, created by initPaddings in the constructor. Nothing in this class copies
     * their values into primitive fields.
     */
    public JetUnitNumber bottomPadding;
    public JetUnitNumber leftPadding;
    public JetUnitNumber rightPadding;
}
