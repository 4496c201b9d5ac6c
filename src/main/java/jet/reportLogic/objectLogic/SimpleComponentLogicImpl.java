/*
 * Builds report field, picture, area-text and geometry components and converts them to and from
 * the info objects in the objectInfo package. Most field creators go through the four-argument
 * createSimpleField, createCrosstableField or the reflective createField. Each of these creates
 * and fills the component, then passes it through HAlignment for render-type defaults: alignment,
 * size, padding, renderer mode and export flags. The createFieldInfo and createAreaTextInfo
 * methods read components back into info objects, and createField(DisplayFieldInfo) and
 * formatField go the other way. For database fields, the read-back resolves a universe resource
 * entity to learn summary, formula and SQL type details. Geometry objects round-trip through
 * GeometryObjInfo as attach positions or polyline coordinate pairs.
 */
package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;

import java.util.List;
import java.util.Vector;

import jet.controls.JetEnumeration;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.naming.EnumerationConstant;
import jet.report.JRUnSupportedSpecialTypeException;
import jet.report.JetRpt2DGeometryObject;
import jet.report.JetRptArcShape;
import jet.report.JetRptAreaDBText;
import jet.report.JetRptAreaText;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTDBField;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptGTBox;
import jet.report.JetRptGeometryObject;
import jet.report.JetRptLine;
import jet.report.JetRptMapAddTextField;
import jet.report.JetRptMapDBField;
import jet.report.JetRptMapTextField;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptOvalShape;
import jet.report.JetRptParameterField;
import jet.report.JetRptPicture;
import jet.report.JetRptPolyLine;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptRoundBoxShape;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.JetRptTitleTextField;
import jet.report.mode.JetRptMode;
import jet.reportLogic.objectInfo.AreaTextInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GeometryObjInfo;
import jet.reportLogic.objectInfo.PictureInfo;
import jet.reportset.DataSet;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.util.ValueToUnit;
import jet.util.image.ImageResource;

/**
 * Holds no fields; each method works only on its arguments and on the logic objects returned by
 * ObjectLogicFactory.
 */
class SimpleComponentLogicImpl implements SimpleComponentLogic
{

    @Override
    public JetRptField createSimpleField(String content, int fieldType)
    {
        // Render type 16 is not used as a renderer itself: HAlignment replaces it with a default
        // chosen by the field class, so these overloads get a per-class default renderer.
        return createSimpleField(content, null, fieldType, 16);
    }

    @Override
    public JetRptField createSimpleField(String content, String blName, int fieldType)
    {
        return createSimpleField(content, blName, fieldType, 16);
    }

    @Override
    public JetRptField createSimpleField(String content, int fieldType, int renderType)
    {
        return createSimpleField(content, null, fieldType, renderType);
    }

    /**
     * Creates the field class chosen by fieldType, makes it editable and stores content in the
     * property that type uses: text, column name, parameter name or system field type. blName is
     * kept only by the two database types, as BL column name, and by the ref parameter type, as
     * its data source name; the other types ignore it. Every known type ends in HAlignment, which
     * changes the field in place and returns the same reference.
     */
    @Override
    public JetRptField createSimpleField(String content, String blName,
            int fieldType, int renderType)
    {
        JetRptField field = null;
        switch (fieldType)
        {
        case 9:	// Text Field
        {
            field = new JetRptTextField();
            ((JetRptTextField) field).setEditable();
            ((JetRptTextField) field).text.set(content);
        }
            break;
        case 10:	// Database Field
        {
            field = new JetRptDBField();
            ((JetRptDBField) field).setEditable();
            ((JetRptDBField) field).columnName.set(content);
            // A null BL name leaves the new field's BL column name property untouched.
            if (blName != null)
            {
                ((JetRptDBField) field).blColumnName.set(blName); // set BLColumnName
            }
        }
            break;
        case 45:	// Parameter Field
        {
            field = new JetRptParameterField();
            ((JetRptParameterField) field).setEditable();
            ((JetRptParameterField) field).param.set(content);
        }
            break;
        case 37:	// System Field
        {
            field = new JetRptSystemField();
            ((JetRptSystemField) field).setEditable();
            ((JetRptSystemField) field).fieldType.set(content);
        }
            break;
        case 59: // Map Text Field
        {
            field = new JetRptMapTextField();
            ((JetRptMapTextField) field).setEditable();
            ((JetRptMapTextField) field).text.set(content);
        }
            break;
        case 60: // Map Database Field
        {
            field = new JetRptMapDBField();
            ((JetRptMapDBField) field).setEditable();
            ((JetRptMapDBField) field).columnName.set(content);
            if (blName != null)
            {
                ((JetRptMapDBField) field).blColumnName.set(blName); // set BLColumnName
            }
        }
            break;
        case 323: // Map Add Text Field
        {
            field = new JetRptMapAddTextField();
            ((JetRptMapAddTextField) field).setEditable();
            ((JetRptMapAddTextField) field).text.set(content);
        }
            break;
        case 343: // Title Text Field
        {
            field = new JetRptTitleTextField();
            ((JetRptTitleTextField) field).setEditable();
            ((JetRptTitleTextField) field).text.set(content);
        }
            break;
        case 344: // Ref Parameter Field
        {
            // The ref parameter type reuses blName as its data source name and stores it even when
            // it is null.
            field = new JetRptRefParameterField();
            ((JetRptRefParameterField) field).setEditable();
            ((JetRptRefParameterField) field).param.set(content);
            ((JetRptRefParameterField) field).setDataSourceName(blName);
        }
            break;
        default:
            // The trace runs only when trace level 5 is enabled, so the argument array is built
            // only then; the unknown type is still answered with null without any defaults
            // applied.
            if (JRLog.isTrace(5))
            {
                JRLog
                        .trace(
                                5,
                                5210500,
                                new String[] { "" + fieldType,
                                        "Simple/Map Field" });
            }
            // unsupported simple or map component type
            return null;
        }
        // alignment
        return HAlignment(field, renderType);
    }

    /**
     * Applies the render type dependent defaults (alignment, size, padding, mode and export flags) to the field.
     */
    private JetRptField HAlignment(JetRptField field, int renderType)
    {
        // Render type 16 asks for a per-class default: 3 for map database fields, 15 for ref
        // parameter fields and 0 for every other class. For example, createSimpleField(content,
        // 60) passes 16 and ends with renderer 3, so the map field also loses CSV, text and XML
        // export in the switch at the end.
        if (renderType == 16)
        {
            // set the display text mode
            if (field instanceof JetRptMapDBField)
            {
                renderType = 3;
            }
            else if (field instanceof JetRptRefParameterField)
            {
                renderType = 15;
            }
            else
            {
                renderType = 0;
            }
        }
        else if (field instanceof JetRptRefParameterField)
        {
           // A ref parameter field is always forced to 15, whatever render type the caller asked
           // for.
           renderType = 15;
        }
        else if (renderType == 8
                || renderType == 9)
        {
            // only a parameter field supports these render types
            if (!(field instanceof JetRptParameterField))
            {
                // unsupported field type for this render type
                if (JRLog.isTrace(5))
                {
                    JRLog.trace(5,
                            5210501);
                }
                // Falling back to 0 gives a renderer whose export flags the closing switch leaves
                // unchanged.
                renderType = 0;
            }
        }
        // alignment among different renderers
        if (field instanceof JetRptMapDBField
                || field instanceof JetRptMapTextField)
        { //set gotoDetail to false
            // Map text and map database fields get alignment value 2 and all other fields 0.
            // createAreaText and createAreaDBText call this method and then set 2 themselves.
            field.HAlignment.set(new Integer(2));
            field.gotoDetail.set(false);
        }
        else
        {
            field.HAlignment.set(new Integer(0));
            // A system field whose field type is 9 keeps its current gotoDetail value, and every
            // other non-map field has it cleared. formatField can later set it back to true for a
            // summary with a break field.
            if (!(field instanceof JetRptSystemField)
                    || ((JetRptSystemField) field).getFieldType() != 9)
            {
                field.gotoDetail.set(false);
            }
        }

        // set position to forward
        if (!(field instanceof JetRptTitleTextField))
        {
            // Title text fields skip this reset and keep the position they were created with.
            field.position.set(new Integer(0));
        }

        // Default size in the scale used by setUnitValue; createAreaDBText later narrows the width
        // to 3000 in the same scale.
        field.width.setUnitValue(6000);
        field.height.setUnitValue(1037);

        // set link target property

        ((JetEnumeration) field.nameToProperty("LinkURLTargetFrame")).set(new Integer(4));


        // Ref parameter fields get no padding and have PDF export switched on. Their render type
        // 15 has no case in the closing switch, so PDF export stays on.
        if (field instanceof JetRptRefParameterField)
        {

            field.topPadding.setUnitValue(0);
            field.bottomPadding.setUnitValue(0);
            field.leftPadding.setUnitValue(0);
            field.rightPadding.setUnitValue(0);
            field.exportToPDF.set(true);
        }
        else
        {
            // Other fields get 0.01 inch above and below and 0.03 inch left and right, converted
            // to the same unit scale as the size.
            field.topPadding.setUnitValue(ValueToUnit.convertInchToUnit(0.01));
            field.bottomPadding.setUnitValue(ValueToUnit
                    .convertInchToUnit(0.01));
            field.leftPadding.setUnitValue(ValueToUnit.convertInchToUnit(0.03));
            field.rightPadding.setUnitValue(ValueToUnit.convertInchToUnit(0.03));
        }
        // The renderer is built from the final render type, after all the remapping above, and
        // attached through refMode. createFieldInfo later reads the render type back through
        // getComponentCurrentRenderer.
        JetRptMode renderer = (JetRptMode) ObjectLogicFactory.getModeRendererLogic().createMode(renderType);
        field.refMode.setObject(renderer);
        // Export flags depend on the final render type. Types 1, 3 and 10 drop CSV, text and XML
        // export, and 10 also drops PDF. Types 4 to 9 and 11 to 13 drop only PDF. Type 0 and any
        // unlisted value, such as 15, leave the flags as they were.
        switch (renderType)
        {
        case 0:
            break;
        case 1:
        case 3:
        case 10:
            // The CSV property is null-checked before use, while the backing flag bNExportToCSV is
            // cleared in either case.
            if(field.exportToCSV != null)
            {
                field.exportToCSV.set(false);
            }
            field.bNExportToCSV = false;
            field.exportToText.set(false);
            field.exportToXML.set(false);
            if (renderType == 10)
            {
                field.exportToPDF.set(false);
            }
            break;
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 11:
        case 12:
        case 13:
            field.exportToPDF.set(false);
            break;
        }
        return field;
    }

    @Override
    public JetRptField createRefParameterField(String param, String dsName)
    {
        // The data source name travels in the blName slot, which type 344 stores as its data
        // source name; render type 15 matches what HAlignment forces for this class anyway.
        return createSimpleField(param, dsName,
                344,
                15);
    }

    @Override
    public JetRptField createCrosstableField(int fieldType)
    {
        // Without a render type, crosstable fields use 0, unlike the simple-field overloads whose
        // default is 16.
        return createCrosstableField(fieldType, null, null, 0);
    }

    @Override
    public JetRptField createCrosstableField(int fieldType, int renderType)
    {

        return createCrosstableField(fieldType, null, null, renderType);
    }

    @Override
    public JetRptField createCrosstableField(int fieldType, String content,
            int renderType)
    {
        return createCrosstableField(fieldType, content, null, renderType);
    }

    /**
     * Maps a crosstable field type to its class and hands it to the reflective createField, so
     * content and blName handling follow that method's instanceof chain. Unknown types are traced
     * with the same message id as createSimpleField, naming the crosstable kind, and return null.
     */
    @Override
    public JetRptField createCrosstableField(int fieldType, String content,
            String blName, int renderType)
    {
        Class clsFld = null;
        switch (fieldType)
        {
        case 129:	// Crosstable Header Label Field
        	clsFld = JetRptCTHdLabelField.class;
            break;
        case 43:	// Crosstable Header Text Field
        	clsFld = JetRptCTHdTextField.class;
            break;
        case 130:	// Crosstable Agg Special Field
        	clsFld = JetRptCTAggSpecialField.class;
        	break;
        case 22:	// Crosstable Header Database Field
        	clsFld = JetRptCTHdDBField.class;
            break;
        case 20:	// Crosstable Agg Field
        	clsFld = JetRptCTAggField.class;
            break;
        case 131:// Crosstable Header Database Title Field
        	clsFld = JetRptCTHdDBTitleField.class;
            break;
        default:
            if (JRLog.isTrace(5))
            {
                JRLog
                        .trace(
                                5,
                                5210500,
                                new String[] { "" + fieldType,
                                        "Crosstable Field" });
            }
            return null; // unsupported crosstable component type
        }
        return createField(clsFld, content, blName, renderType);
    }

	@Override
	public JetRptField createField(Class fieldClass, int renderType) 
	{
		return createField(fieldClass,null,null,renderType);
	}

	@Override
	public JetRptField createField(Class fieldClass, String content, int renderType) 
	{
		return createField(fieldClass,content,null,renderType);
	}

	/**
	 * Instantiates fieldClass through its no-argument constructor and makes it editable. It then
	 * fills content and blName according to the field family the instance belongs to, and applies
	 * HAlignment. A null content or blName leaves the matching property untouched.
	 */
	@Override
	public JetRptField createField(Class fieldClass, String content, String blName, int renderType) 
	{
    	JetRptField field = null;
		// get field instance
		try
		{
			Class clsFld = fieldClass;
			field = (JetRptField)clsFld.newInstance();
			field.setEditable();
		}
		catch (InstantiationException e)
		{
			if (JRLog.isTrace(5))
			{
				JRLog.trace(5, 5210502, e.getMessage());
			}
			// field is still null in each catch, because either newInstance or the cast failed
			// before the assignment, so every instantiation or cast failure returns null after the
			// trace.
			return field;
		}
		catch (IllegalAccessException e)
		{
			if (JRLog.isTrace(5))
			{
				JRLog.trace(5, 5210503, e.getMessage());
			}
			return field;
		}
		catch (ClassCastException e)
		{
			if (JRLog.isTrace(5))
			{
				JRLog.trace(5, 5210504, e.getMessage());
			}
			return field;
		}
		
		// init field
		if (field instanceof JetRptDBField) 
		{
			if (content != null) 
			{
				((JetRptDBField)field).columnName.set(content); 
			}
             if (blName != null)
             {
                 ((JetRptDBField) field).blColumnName.set(blName); // set BLColumnName
             }
		}
		else if (field instanceof JetRptParameterField) 
		{
			if (content != null) 
			{
				((JetRptParameterField)field).param.set(content); 
			}
		}
         else if (field instanceof JetRptRefParameterField)
         {
             if (content != null)
             {
                 ((JetRptRefParameterField) field).param.set(content); 
             }
             // Unlike the database branch, blName here becomes the data source name.
             if (blName != null)
             {
                 ((JetRptRefParameterField) field).setDataSourceName(blName);
             }
         }
		else if (field instanceof JetRptSystemField) 
		{
			if (content != null) 
			{
				((JetRptSystemField)field).fieldType.set(content); 
			}
		}
		else if (field instanceof JetRptTextField) 
		{
			if (content != null) 
			{
				((JetRptTextField)field).text.set(content); 
			}
		}
		else 
		{
			return null; // unmatched field type
		}
		// align field
		return HAlignment(field, renderType);
	}


    /**
     * Returns the numeric type code that createSimpleField and createCrosstableField accept for
     * this field. Specific classes are tested inside the branch of the class they sit under, so
     * the order of checks decides the code. For example, a JetRptCTAggSpecialField yields 130
     * rather than 20, because that test comes first within the JetRptCTAggField branch.
     */
    @Override
    public int getSimpleComponentType(JetRptField sComponent)
    {
        if (sComponent instanceof JetRptDBField)
        {
            if (sComponent instanceof JetRptCTDBField)
            {
                if (sComponent instanceof JetRptCTAggField)
                {
                    if (sComponent instanceof JetRptCTAggSpecialField)
                    {
                        return 130;
                    }
                    return 20;
                }
                else if (sComponent instanceof JetRptCTHdDBField)
                {
                    return 22;
                }
                // A crosstable database field that is neither an aggregate nor a header database
                // field has no code.
                return -1; // unsupported type
            }
            else if (sComponent instanceof JetRptMapDBField)
            {
                return 60;
            }
            else if (sComponent instanceof JetRptAreaDBText)
            {
                return 321;
            }
            // Any other database field, including subclasses not listed above, reports the plain
            // database code.
            return 10;
        }
        if (sComponent instanceof JetRptTextField)
        {
            if (sComponent instanceof JetRptCTHdTextField)
            {
                if (sComponent instanceof JetRptCTHdDBTitleField)
                {
                    return 131;
                }
                else if (sComponent instanceof JetRptCTHdLabelField)
                {
                    return 129;
                }
                return 43;
            }
            else if (sComponent instanceof JetRptMapTextField)
            {
                return 59;
            }
            else if (sComponent instanceof JetRptAreaText)
            {
                return 320;
            }
            else if (sComponent instanceof JetRptMapAddTextField)
            {
                return 323;
            }
            else if (sComponent instanceof JetRptTitleTextField)
            {
                return 343;
            }
            // Any other text field, including subclasses not listed above, reports the plain text
            // code.
            return 9;
        }
        if (sComponent instanceof JetRptParameterField)
        {
            return 45;
        }
        if (sComponent instanceof JetRptSystemField)
        {
            return 37;
        }
         if (sComponent instanceof JetRptRefParameterField)
         {
             return 344;
         }
        return -1; // unsupported field type
    }

    @Override
    public JetRptMultiValueContainer createMultiValueContainer(int layoutType)
    {
        // Layout handling is entirely up to the multi-value container logic obtained from
        // ObjectLogicFactory.
        return ObjectLogicFactory.getMultiValueContainerLogic().createMultiValueContainer(layoutType);
    }

    @Override
    public JetRptSystemField createSystemField(int systemFieldType)
    {
        return createSystemField(systemFieldType, 0);
    }

    /**
     * Turns the numeric system field type into its presentation name and builds a type 37 field
     * from that name through createSimpleField. An unsupported type is logged at error level 2 and
     * gives null.
     */
    @Override
    public JetRptSystemField createSystemField(int systemFieldType,
            int renderType)
    {
        String presentationName = "";
        try
        {
            presentationName = JetRptSystemField
                    .getPresentationName(systemFieldType);
        }
        catch (JRUnSupportedSpecialTypeException ex)
        {
            if (JRLog.isError(2))
            {
                JRLog.error(2, ex);
            }

            return null;
        }
        return (JetRptSystemField) createSimpleField(presentationName, null,
                37, renderType);
    }

    /**
     * Builds an editable picture with CSV export switched off, both in the property, when it
     * exists, and in the backing flag. width and height are passed unchanged to setUnitValue.
     */
    @Override
    public JetRptPicture createSimplePicture(String pictureName, int width,
            int height)
    {
        JetRptPicture picture = new JetRptPicture();
        picture.setEditable();
        if (picture.exportToCSV != null)
        {
            picture.exportToCSV.set(false);
        }
        picture.bNExportToCSV = false;
        picture.pictureName.set(pictureName);
        picture.width.setUnitValue(width);
        picture.height.setUnitValue(height);
        return picture;
    }

    /**
     * Rebuilds a field from a DisplayFieldInfo. The field type picks the creator and which info
     * values become the content and the second string. formatField then applies the info over the
     * defaults HAlignment set. An unsupported type gives null, and so does a system type whose
     * presentation name cannot be found.
     */
    @Override
    public JetRptField createField(DisplayFieldInfo fieldInfo)
    {
        JetRptField field = null;
        int fieldType = fieldInfo.getFieldType();
        // Database, map database and parameter fields take the BL name as their second value; for
        // a parameter field, createSimpleField ignores it.
        if (fieldType == 10
                || fieldType == 60
                || fieldType == 45)
        {
            field = createSimpleField(fieldInfo.getFieldName(), fieldInfo
                    .getBLName(), fieldType, fieldInfo.getRenderType());
        }
        else if (fieldType == 344)
        {
            field = createSimpleField(fieldInfo.getFieldName(), fieldInfo
                    .getDataSourceName(), fieldType, fieldInfo.getRenderType());
        }
        else if (fieldType == 37)
        {
            // The content is the presentation name looked up from the system field type. An
            // unsupported type returns null without logging, unlike createSystemField(int, int),
            // which logs it.
            String presentationName = "";
            try
            {
                presentationName = JetRptSystemField
                        .getPresentationName(fieldInfo.getSystemFieldType());
            }
            catch (JRUnSupportedSpecialTypeException ex)
            {
                return null;
            }
            field = createSimpleField(presentationName, null, fieldType,
                    fieldInfo.getRenderType());
        }
        else if (fieldType == 9
                || fieldType == 59
                || fieldType == 323
                || fieldType == 343)
        {
            // Text-like fields fall back from field name to display name to an empty string, so
            // the content handed on is never null.
            String param = fieldInfo.getFieldName();
            if (param == null)
            {
                param = fieldInfo.getDisplayName();
            }
            if (param == null)
            {
                param = "";
            }
            field = createSimpleField(param, null, fieldType, fieldInfo
                    .getRenderType());
        }
        else if (fieldType == 20
                || fieldType == 130
                || fieldType == 22)
        {
            // Aggregate and header database crosstable fields keep the field name and BL name,
            // which the reflective createField stores when not null.
            field = createCrosstableField(fieldType, fieldInfo.getFieldName(),
                    fieldInfo.getBLName(), fieldInfo.getRenderType());
        }
        else if (fieldType == 131
                || fieldType == 129
                || fieldType == 43)
        {
            String param = fieldInfo.getFieldName();
            if (param == null)
                param = fieldInfo.getDisplayName();
            if (param == null)
                param = "";
            // Header text-like crosstable fields use the same field name, display name and empty
            // string fallback as the simple text fields, with no BL name.
            field = createCrosstableField(fieldType, param, null, fieldInfo
                    .getRenderType());
        }
        else
        {
            // unsupported fieldType
            return null;
        }
        // Formatting runs after creation, so the info's properties and names override the defaults
        // applied by HAlignment.
        formatField(field, fieldInfo);
        return field;
    }

    /**
     * Copies the info's properties onto the field, then its display name and content. Each content
     * branch writes to the property object when it exists, and otherwise to the raw backing
     * member: sNText, iNFieldType, sNColumnName or sNParameter.
     */
    @Override
    public void formatField(JetRptField field, DisplayFieldInfo fieldInfo)
    {
        AbstractObjectLogicImpl.fillPropertiesToObject(fieldInfo, field);
        field.setDisplayName(fieldInfo.getDisplayName());
        if (field instanceof JetRptTextField)
        {
            // Text fields take the field name, or the display name when that is null. If both are
            // null, the text is left as it was.
            String text = fieldInfo.getFieldName();
            if (text == null)
            {
                text = fieldInfo.getDisplayName();
            }
            if (text != null)
            {
                if (((JetRptTextField) field).text != null)
                {
                    ((JetRptTextField) field).text.set(text);
                }
                else
                {
                    ((JetRptTextField) field).sNText = text;
                }
            }
        }
        else if (field instanceof JetRptSystemField)
        {
            if (((JetRptSystemField) field).fieldType != null)
            {
                ((JetRptSystemField) field).fieldType.set(new Integer(fieldInfo
                        .getSystemFieldType()));
            }
            else
            {
                ((JetRptSystemField) field).iNFieldType = fieldInfo
                        .getSystemFieldType();
            }
        }
        else if (field instanceof JetRptDBField)
        {
            ((JetRptDBField) field).blColumnName.set(fieldInfo.getBLName());
            
            // The BL column name is set before this check, and that assignment runs for every
            // database field.
            if (((JetRptDBField) field).columnName != null)
            {
                ((JetRptDBField) field).columnName.set(fieldInfo.getFieldName());
            }
            else
            {
                ((JetRptDBField) field).sNColumnName = fieldInfo.getFieldName();
            }
        }
        else if (field instanceof JetRptParameterField)
        {
            // A null parameter name becomes an empty string for the property, while the
            // backing-member path stores the name exactly as given.
            String param = fieldInfo.getFieldName();
            if (param == null)
            {
                param = "";
            }
            if (((JetRptParameterField) field).param != null)
            {
                ((JetRptParameterField) field).param.set(param);
            }
            else
            {
                ((JetRptParameterField) field).sNParameter = fieldInfo.getFieldName();

            }
        }
        else if (field instanceof JetRptRefParameterField)
        {
            ((JetRptRefParameterField) field).param.set(fieldInfo.getFieldName());

        }

        // A summary with a non-blank break field name turns gotoDetail on, overriding the false
        // set by HAlignment. Names made only of whitespace count as blank.
        if (fieldInfo.isSummary() && fieldInfo.getBreakFieldName() != null
                && fieldInfo.getBreakFieldName().trim().length() > 0)
        {

            field.gotoDetail.set(true);
        }
    }

    /**
     * Reads a field back into a DisplayFieldInfo, using the supplied data set and universe for
     * database field details. Area texts raise IllegalArgumentException before the family checks
     * below, because they would otherwise match the text or database branch. Fields outside the
     * supported families give null.
     */
    @Override
    public DisplayFieldInfo createFieldInfo(JetRptField field, DataSet ds, JetUUniverse mainUni)
    {
    	/*
    	 * AreaText is a kind of TextField and AreaDBText is a kind of DBField,
    	 * but they are composed of a map field and geometry objects,
    	 * so they are not handled as simple components here.
    	 */
        if (field instanceof JetRptAreaText)
            throw new IllegalArgumentException("JetRptAreaText");
        else if (field instanceof JetRptAreaDBText)
            throw new IllegalArgumentException("JetRptAreaDBText");

        DisplayFieldInfo fieldInfo = null;
        if (field instanceof JetRptTextField)
        {
            fieldInfo = new DisplayFieldInfo(null, ((JetRptTextField) field).sNText, field
                    .getDisplayName(), null);
            fieldInfo.setFieldType(getSimpleComponentType(field));
        }
        else if (field instanceof JetRptDBField)
        {
            // The info gets the BL column name as its first value and the display column name as
            // its second.
            fieldInfo = new DisplayFieldInfo(((JetRptDBField) field).blColumnName.get(),
                    ((JetRptDBField) field).sDisColumnName, ((JetRptDBField) field).getDisplayName(), null);
            fieldInfo.setFieldType(getSimpleComponentType(field));
            // Without a data set, the SQL type, summary and formula details are left unset.
            if(ds != null)
            {
            	int refType = -1;
            	String refName = ""; 
	            int type = ds.getDataResourceType();
	            String colName = null;
	            boolean isBLColName = true;
	            // Data resource types 0 and 3 are resolved by physical column name and all others
	            // by BL column name; isBLColName tells getRefMappingName which kind of name it
	            // receives.
	            if (type == 0
	                    || type == 3)
	            {
	                isBLColName = false;
	                colName = ((JetRptDBField) field).getColumnName();
	            }
	            else
	            {
	                colName = ((JetRptDBField) field).blColumnName.get();
	            }
            
	            // The report that holds the field is looked up and passed to getRefMappingName
	            // together with the data set.
	            IReport report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(field);
	            refName = ObjectLogicFactory.getDataSetLogic().getRefMappingName(mainUni, report, ds, colName, isBLColName);
	            // With no universe or no mapping name the entity is null, and the SQL type is
	            // still taken from getDataSqlType with that null entity.
	            JetUResourceEntity entity = (mainUni == null) ? null : (refName == null) ? null 
	                    : mainUni.getResourceByName(ds.getDataSourceName(), ds.getQueryName(), refName);
	            refType = ObjectLogicFactory.getDataSetLogic().getDataSqlType(entity);
	            // A summary entity records its function, group-by field and summarised field name,
	            // and its SQL type is recomputed from the function and the underlying type.
	            if (entity instanceof JetUSummary)
	            {
	            	JetUSummary sumField = (JetUSummary)entity;
	                fieldInfo.setSummaryInfo(true, sumField.getFunction(), sumField.getGroupByFld());
                    fieldInfo.setSumOnFieldName(sumField.getFieldName());
                    refType = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(sumField.getFunction(), refType);
	            }
	            else if (entity instanceof JetUFormula)
	            {
	            	fieldInfo.setFormula(true);
	            }
	            fieldInfo.setSqlType(refType);
            }
        }
        else if (field instanceof JetRptParameterField)
        {
            fieldInfo = new DisplayFieldInfo(null, ((JetRptParameterField) field).param
                    .getDispName(), field.getDisplayName(), null);
            fieldInfo.setFieldType(45);
        }
        else if (field instanceof JetRptSystemField)
        {
            int fType = ((JetRptSystemField) field).getFieldType();
            // The data name is read from EnumerationConstant.SYSTEM_FIELD_TYPE at the index given
            // by the field's system type.
            fieldInfo = new DisplayFieldInfo(null, EnumerationConstant.SYSTEM_FIELD_TYPE[fType], field
                    .getDisplayName(), null);
            fieldInfo.setFieldType(37);
            fieldInfo.setSystemFieldType(fType);
        }
        else if (field instanceof JetRptRefParameterField)
        {
            fieldInfo = new DisplayFieldInfo(null, ((JetRptRefParameterField) field).param.getDispName(), field
                    .getDisplayName(), null);
            fieldInfo.setFieldType(344);
        }
        else
        {
            return null; // can't deal with other kinds of fields
        }

        // Every supported family copies the instance name, the current renderer's render type and
        // the field's properties.
        fieldInfo.setInstName(field.getInstNameDirectly());
        fieldInfo.setRenderType(ObjectLogicFactory.getModeRendererLogic().getComponentCurrentRenderer(field).getRenderType());
        AbstractObjectLogicImpl.fillPropertiesToInfo(fieldInfo, field.getProperties());
        return fieldInfo;
    }

    /**
     * Performs the same conversion as the three-argument overload, with two differences. The data
     * set comes from the data container the field is bound to, and getRefMappingName receives no
     * report.
     */
    @Override
    public DisplayFieldInfo createFieldInfo(JetRptField field, JetUUniverse mainUni)
    {
        // area texts are not handled as simple components
        if (field instanceof JetRptAreaText)
            throw new IllegalArgumentException("JetRptAreaText");
        else if (field instanceof JetRptAreaDBText)
            throw new IllegalArgumentException("JetRptAreaDBText");

        DisplayFieldInfo fieldInfo = null;
        if (field instanceof JetRptTextField)
        {
            fieldInfo = new DisplayFieldInfo(null, ((JetRptTextField) field).sNText, field
                    .getDisplayName(), null);
            fieldInfo.setFieldType(getSimpleComponentType(field));
        }
        else if (field instanceof JetRptDBField)
        {
            fieldInfo = new DisplayFieldInfo(((JetRptDBField) field).blColumnName.get(),
                    ((JetRptDBField) field).sDisColumnName, ((JetRptDBField) field).getDisplayName(), null);
            fieldInfo.setFieldType(getSimpleComponentType(field));
            ((JetRptDBField) field).getColumnName();
            IDataContainer dataContainer = ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(field);
            DataSet ds = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dataContainer);
            // No bound data set leaves the database details unset, as in the other overload.
            if(ds != null)
            {
	            int type = ds.getDataResourceType();
	            String colName = null;
	            boolean isBLColName = true;
	            if (type == 0
	                    || type == 3)
	            {
	                isBLColName = false;
	                colName = ((JetRptDBField) field).getColumnName();
	            }
	            else
	            {
	                colName = ((JetRptDBField) field).blColumnName.get();
	            }

	            String refName = ObjectLogicFactory.getDataSetLogic().getRefMappingName(mainUni, null, ds, colName, isBLColName);
	            // With no universe the entity is null, and its SQL type is taken from
	            // getDataSqlType with that null entity.
	            JetUResourceEntity entity = (mainUni == null) ? null
	                    : mainUni.getResourceByName(ds.getDataSourceName(), ds.getQueryName(), refName);
	            int refType = ObjectLogicFactory.getDataSetLogic().getDataSqlType(entity);
	            if (entity instanceof JetUSummary)
	            {
	            	JetUSummary sumField = (JetUSummary)entity;
	                fieldInfo.setSummaryInfo(true, sumField.getFunction(), sumField.getGroupByFld());
                    fieldInfo.setSumOnFieldName(sumField.getFieldName());
                    refType = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(sumField.getFunction(), refType);
	            }
	            else if (entity instanceof JetUFormula)
	            {
	            	fieldInfo.setFormula(true);
	            }
	            fieldInfo.setSqlType(refType);
            }
        }
        else if (field instanceof JetRptParameterField)
        {
            fieldInfo = new DisplayFieldInfo(null, ((JetRptParameterField) field).param
                    .getDispName(), field.getDisplayName(), null);
            fieldInfo.setFieldType(45);
        }
        else if (field instanceof JetRptSystemField)
        {
            int fType = ((JetRptSystemField) field).getFieldType();
            fieldInfo = new DisplayFieldInfo(null, EnumerationConstant.SYSTEM_FIELD_TYPE[fType], field
                    .getDisplayName(), null);
            fieldInfo.setFieldType(37);
            fieldInfo.setSystemFieldType(fType);
        }
        else if (field instanceof JetRptRefParameterField)
        {
            fieldInfo = new DisplayFieldInfo(null, ((JetRptRefParameterField) field).param.getDispName(), field
                    .getDisplayName(), null);
            fieldInfo.setFieldType(344);
        }
        else
        {
            return null; // can't deal with other kinds of fields
        }

        fieldInfo.setInstName(field.getInstNameDirectly());
        fieldInfo.setRenderType(ObjectLogicFactory.getModeRendererLogic().getComponentCurrentRenderer(field).getRenderType());
        AbstractObjectLogicImpl.fillPropertiesToInfo(fieldInfo, field.getProperties());
        return fieldInfo;
    }

    @Override
    public AreaTextInfo createAreaTextInfo(JetRptAreaText areaText)
    {
        // Builds a type 320 info with no database column. It collects the properties, the based
        // map text field, the instance name and one GeometryObjInfo per 2D geometry child, in
        // child order. The map text field is converted with no data set or universe, so it carries
        // no SQL details. Children that are not 2D geometry objects are skipped.
        AreaTextInfo areaTextInfo = new AreaTextInfo(
                320, null);

        AbstractObjectLogicImpl.fillPropertiesToInfo(areaTextInfo, areaText.getProperties());
        JetRptMapTextField mapTextField = ((JetRptMapTextField) areaText
                .getBasedMapTextField());
        if (mapTextField != null)
        {
            areaTextInfo.setBasedDislayFieldInfo(createFieldInfo(mapTextField, null, null));
        }
        areaTextInfo.setInstName(areaText.getInstNameDirectly());
        List gChildren = areaText.getChildren();
        List gInfos = new Vector();
        for(int i=0; i < gChildren.size(); i++)
        {
            if(gChildren.get(i) instanceof JetRpt2DGeometryObject)
            {
                gInfos.add(createGeometryInfo(
                                    (JetRpt2DGeometryObject)gChildren.get(i)));
            }
        }
        areaTextInfo.setGeometryInfos(gInfos);
        return areaTextInfo;
    }

    @Override
    public AreaTextInfo createAreaTextInfo(JetRptAreaDBText areaDBText,
            DataSet ds, JetUUniverse mainUni)
    {
        // This is the database variant, with type 321 and the based DB column. Its map database
        // field is converted with the given data set and universe, so summary, formula and SQL
        // details can be filled.
        AreaTextInfo areaTextInfo = new AreaTextInfo(
                321, areaDBText.getBasedDBColumn());
        AbstractObjectLogicImpl.fillPropertiesToInfo(areaTextInfo, areaDBText.getProperties());
        JetRptMapDBField mapDBField = (JetRptMapDBField) areaDBText
                .getBasedMapDBField();
        if (mapDBField != null)
        {
            areaTextInfo.setBasedDislayFieldInfo(createFieldInfo(mapDBField, ds, mainUni));
        }
        areaTextInfo.setInstName(areaDBText.getInstNameDirectly());
        List gChildren = areaDBText.getChildren();
        List gInfos = new Vector();
        for(int i=0; i < gChildren.size(); i++)
        {
            if(gChildren.get(i) instanceof JetRpt2DGeometryObject)
            {
                gInfos.add(createGeometryInfo(
                                    (JetRpt2DGeometryObject)gChildren.get(i)));
            }
        }
        areaTextInfo.setGeometryInfos(gInfos);
        return areaTextInfo;
    }

    /**
     * Maps a 2D geometry object to the code that createGeometryObjectOfType accepts. Lines map to
     * 5, polylines to 322 and boxes to 4. Arc, oval and round-box shapes inside the box branch map
     * to 3, 6 and 7. Those tests sit inside the box branch so they are not reported as plain
     * boxes; anything else gives -1.
     */
    protected int getGeometryObjType(JetRpt2DGeometryObject g2DObject)
    {
        int type = -1;
        if(g2DObject instanceof JetRptLine)
        {
            type = 5;
        }
        else if(g2DObject instanceof JetRptGTBox)
        {
            if(g2DObject instanceof JetRptArcShape)
            {
                type = 3;
            }
            else if(g2DObject instanceof JetRptOvalShape)
            {
                type = 6;
            }
            else if(g2DObject instanceof JetRptRoundBoxShape)
            {
                type = 7;
            }
            else
            {
                type = 4;
            }
        }
        else if(g2DObject instanceof JetRptPolyLine)
        {
            type = 322;
        }
        return type;
    }

    /**
     * Captures the type, properties and instance name, then the attach positions. Non-polyline
     * objects store exactly two points, top attach first and bottom second, and
     * resetPropertiesToGeometryObj reads them back at indices 0 and 1.
     */
    @Override
    public GeometryObjInfo createGeometryInfo(JetRpt2DGeometryObject g2DObject)
    {
        int type = getGeometryObjType(g2DObject);
        GeometryObjInfo gInfo = new GeometryObjInfo(type);
        AbstractObjectLogicImpl.fillPropertiesToInfo(gInfo, g2DObject.getProperties());
        gInfo.setInstName(g2DObject.getInstNameDirectly());
        if(type != 322)
        {
            gInfo.appendAttachPos(((JetRptGeometryObject)g2DObject).oNTopAttach,
                                                          ((JetRptGeometryObject)g2DObject).iNTopAttachPosX,
                                                          ((JetRptGeometryObject)g2DObject).iNTopAttachPosY);
            gInfo.appendAttachPos(((JetRptGeometryObject)g2DObject).oNBottomAttach,
                                                          ((JetRptGeometryObject)g2DObject).iNBottomAttachPosX,
                                                          ((JetRptGeometryObject)g2DObject).iNBottomAttachPosY);  
        }
        else
        {
            // coordinates are stored as x,y pairs
            int[] coords = ((JetRptPolyLine)g2DObject).parsePointsInUnit();
            // Each pass consumes two entries: coords[i++] is the x, the next element is the y, and
            // the loop's own increment moves past it. For example, {10, 20, 30, 40} gives the
            // points (10, 20) and (30, 40), each with no attached object.
            for(int i=0; i < coords.length; i++)
            {
                gInfo.appendAttachPos(null, coords[i++], coords[i]);
            }
        }
        return gInfo;
    }

    @Override
    public JetRpt2DGeometryObject createGeometryObject(GeometryObjInfo gInfo)
    {
        // An unknown geometry type yields a null object, which resetPropertiesToGeometryObj
        // ignores, so the result is null.
        JetRpt2DGeometryObject gObject = createGeometryObjectOfType(gInfo.getGeometryType());
        resetPropertiesToGeometryObj(gObject, gInfo);
        return gObject;
    }

    /**
     * Each known code creates a new editable instance; the codes mirror those returned by
     * getGeometryObjType.
     */
    private JetRpt2DGeometryObject createGeometryObjectOfType(int gType)
    {
        JetRpt2DGeometryObject gObject = null;
        switch(gType)
        {
            case 5:
            {
                gObject = new JetRptLine();
                gObject.setEditable();
            }
            break;
            case 4:
            {
                gObject = new JetRptGTBox();
                gObject.setEditable();
            }
            break;
            case 3:
            {
                gObject = new JetRptArcShape();
                gObject.setEditable();
            }
            break;
            case 6:
            {
                gObject = new JetRptOvalShape();
                gObject.setEditable();
            }
            break;
            case 7:
            {
                gObject = new JetRptRoundBoxShape();
                gObject.setEditable();
            }
            break;
            case 322:
            {
                gObject = new JetRptPolyLine();
                gObject.setEditable();
            }
            break;
            // Any other code leaves gObject null.
            default:
            break;
        }
        return gObject;
    }

    @Override
    public void resetPropertiesToGeometryObj(JetRpt2DGeometryObject gObject, GeometryObjInfo gInfo)
    {
        // A null object is ignored, so callers can pass the result of createGeometryObjectOfType
        // directly.
        if(gObject == null)
            return;
        AbstractObjectLogicImpl.fillPropertiesToObject(gInfo, gObject);
        // Polyline points are joined into one comma-separated Coordinates string of x,y pairs. For
        // example, the points (10, 20) and (30, 40) give "10,20,30,40", and no points give an
        // empty string.
        if(gInfo.getGeometryType() == 322)
        {
            int count = gInfo.getGPointInfoCount();
            StringBuffer buffer = new StringBuffer();
            for(int j=0; j < count; j++)
            {
                int[] coords = gInfo.getGPointInfoAt(j).getCoordinate();
                if(j > 0)
                {
                    buffer.append(",");
                }
                buffer.append(coords[0]).append(",");
                buffer.append(coords[1]);
            }
            gObject.getPropertyByName("Coordinates").set(buffer.toString());
        }
        else
        {
            // Point 0 supplies the top attach object and position. When the info holds only one
            // point, that same point also supplies the bottom.
            GeometryObjInfo.GPointInfo gInfo1 = gInfo.getGPointInfoAt(0);
            int[] coords = gInfo1.getCoordinate();
            ((JetRptGeometryObject)gObject).topAttach.setObject(gInfo1.getAttachedObj());
            ((JetRptGeometryObject)gObject).topAttachPosX.set(coords[0]);
            ((JetRptGeometryObject)gObject).topAttachPosY.set(coords[1]);
            // the second point holds the bottom attachment
            gInfo1 = gInfo.getGPointInfoAt(gInfo.getGPointInfoCount() > 1 ? 1 : 0);
            coords = gInfo1.getCoordinate();
            ((JetRptGeometryObject)gObject).bottomAttach.setObject(gInfo1.getAttachedObj());
            ((JetRptGeometryObject)gObject).bottomAttachPosX.set(coords[0]);
            ((JetRptGeometryObject)gObject).bottomAttachPosY.set(coords[1]);
        }
    }

	@Override
	public JetRptTitleTextField createComponentTitleField(String title)
	{
		// Render type 0 adds no export changes, and title text fields skip HAlignment's position
		// reset.
		return (JetRptTitleTextField)createSimpleField(title, 343, 0);
	}

	@Override
	public JetRptAreaText createAreaText(String content)
	{
		JetRptAreaText areaText = new JetRptAreaText();
		
		areaText.setEditable();
		areaText.text.set(content);
		// HAlignment gives this field alignment 0 because it is not a map field, so 2 is set again
		// right after. Its return value is not needed because the change is made in place.
		HAlignment(areaText, 0);
		areaText.HAlignment.set(new Integer(2));
		return areaText;
	}
	@Override
	public JetRptAreaText createAreaText(AreaTextInfo areaTextInfo){
		// Only type 320 infos are accepted; any other type raises IllegalArgumentException.
		if(areaTextInfo.getTextInfoType() != 320)
			throw new IllegalArgumentException();
		JetRptAreaText areaText = new JetRptAreaText();
		areaText.setEditable();
		HAlignment(areaText, 0);
		areaText.HAlignment.set(new Integer(2));
		// Info properties are applied after the defaults, so they win. Each GeometryObjInfo is
		// then rebuilt and added as a child through the basic component logic.
		AbstractObjectLogicImpl.fillPropertiesToObject(areaTextInfo, areaText);
			List gInfos = areaTextInfo.getGeometryInfos();
			for(int i=0; i < gInfos.size(); i++)
			{
				ObjectLogicFactory.getBasicComponentLogic().add(areaText, createGeometryObject((GeometryObjInfo)gInfos.get(i)));
			}
		return areaText;
	}
	@Override
	public JetRptAreaDBText createAreaDBText(String columnName, String blName){
		JetRptAreaDBText areaDBText = new JetRptAreaDBText();
		areaDBText.setEditable();
		areaDBText.columnName.set(columnName);
		areaDBText.blColumnName.set(blName);
		HAlignment(areaDBText, 0);
		// Narrows the width from the 6000 that HAlignment set, then restores alignment 2 over the
		// 0 that HAlignment chose.
		int width=3000;
		areaDBText.width.setUnitValue(width);
		
		areaDBText.HAlignment.set(new Integer(2));
		return areaDBText;
	}
	@Override
	public JetRptAreaDBText createAreaDBText(AreaTextInfo areaTextInfo){
		// Only type 321 infos are accepted. The field is rebuilt from the info's DB column text
		// with no BL name, and the info's properties are applied over it.
		if(areaTextInfo.getTextInfoType() != 321)
			throw new IllegalArgumentException();
		AreaTextInfo ATI = areaTextInfo;
		JetRptAreaDBText areaDBText = createAreaDBText(ATI.getDbColumnText(), null);
		AbstractObjectLogicImpl.fillPropertiesToObject(areaTextInfo, areaDBText);
			List gInfos = areaTextInfo.getGeometryInfos();
			for(int i=0; i < gInfos.size(); i++)
			{
				ObjectLogicFactory.getBasicComponentLogic().add(areaDBText, createGeometryObject((GeometryObjInfo)gInfos.get(i)));
			}
		return areaDBText;
	}

    /**
     * Returns null when no universe is given or the field's bound data container has no data set.
     * The column name is chosen by data resource type, the same way as in createFieldInfo.
     */
    private JetUResourceEntity resolveResourceEntity(JetRptDBField dbField, JetUUniverse dsUniv) {
        JetUResourceEntity entity=null;
        if (dsUniv == null) {
            return null;
        }
        IDataContainer dataContainer = ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(dbField);
        DataSet ds = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dataContainer);
        if (ds == null) {
            return null;
        }
        int type = ds.getDataResourceType();
        String colName = null;
        boolean isBLColName = true;
        if (type == 0
                || type == 3)
        {
            isBLColName = false;
            colName = dbField.getColumnName();
        }
        else
        {
            colName = dbField.blColumnName.get();
        }
        String refMapName = ObjectLogicFactory.getDataSetLogic().getRefMappingName(dsUniv, null, ds, colName, isBLColName);
        entity = dsUniv.getResourceByName(ds.getDataSourceName(), ds.getQueryName(), refMapName);
        return entity;
    }

    @Override
    public String getFunction(JetRptDBField dbField, JetUUniverse dsUniv) {
        // Returns the summary function of the resolved entity, or null when there is no entity or
        // it is not a summary.
        JetUResourceEntity entity = resolveResourceEntity(dbField, dsUniv);
        if (entity == null || !(entity instanceof JetUSummary)) {
            return null;
        }
        return ((JetUSummary) entity).function.get();
    }

    public String getSumFldName(JetRptDBField dbField, JetUUniverse dsUniv) {
        // Uses the same lookup and returns the summary's fldName, or null when the field does not
        // resolve to a summary.
        JetUResourceEntity entity = resolveResourceEntity(dbField, dsUniv);
        if (entity == null || !(entity instanceof JetUSummary)) {
            return null;
        }
        return ((JetUSummary) entity).fldName.get();
    }

    @Override
    public String getGroupByFld(JetRptDBField dbField, JetUUniverse dsUniv) {
        // Uses the same lookup and returns the summary's group-by field, or null when the field
        // does not resolve to a summary.
        JetUResourceEntity entity = resolveResourceEntity(dbField, dsUniv);
        if (entity == null || !(entity instanceof JetUSummary)) {
            return null;
        }
        return ((JetUSummary) entity).groupbyFld.get();
    }

    @Override
    public boolean beFormula(JetRptDBField dbField, JetUUniverse dsUniv) {
        // True only when the field's entity resolves to a formula.
        JetUResourceEntity entity = resolveResourceEntity(dbField, dsUniv);
        if (entity != null && (entity instanceof JetUFormula)) {
            return true;
        }
        return false;
    }

    public boolean beSummary(JetRptDBField dbField, JetUUniverse dsUniv) {
        // True only when the field's entity resolves to a summary.
        JetUResourceEntity entity = resolveResourceEntity(dbField, dsUniv);
        if (entity != null && (entity instanceof JetUSummary)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean canSummary(JetRptDBField dbField, JetUUniverse dsUniv) {
        // A field can be summarised when its entity resolves and is neither a summary nor a
        // formula whose canSummary is false. Any other resolved entity gives true, and an
        // unresolved one gives false.
        JetUResourceEntity entity = resolveResourceEntity(dbField, dsUniv);
        if (entity != null) {
            if (entity instanceof JetUSummary) {
                return false;
            } else if (entity instanceof JetUFormula) {
                if (!((JetUFormula) entity).canSummary()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean checkIsSummary(JetRptDBField dbField, JetUUniverse main) {
        // Decides summary status through the business-logic layer rather than
        // resolveResourceEntity. A missing data set or universe gives false.
        IDataContainer dataContainer = ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(dbField);
        DataSet ds = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dataContainer);
    	if(ds != null && main != null)
        {
	        String refFldName = dbField.blColumnName.get();
	        String refMapName=null;
	        if(refFldName != null && refFldName.trim().length() != 0)
	        {
	        	// With a non-blank BL column name, the BL data element is looked up. None found
	        	// gives false, element type 5 gives true at once, and otherwise its reference
	        	// mapping name is used. A node that is not a DataElementInfo leaves the mapping
	        	// name null.
	        	BLNode bln = ObjectLogicFactory.getDataSetLogic().getRefDataElement(main, null, ds, refFldName);
	        	if(bln == null)
	        		return false;
	        	if(bln instanceof DataElementInfo)
	        	{
	        		DataElementInfo dataELInfo = (DataElementInfo)bln;
	        		if(dataELInfo.getElementType() == 5)
	        			return true;
	        		refMapName = ((DataElementInfo)bln).getRefMappingName();
	        	} 
	        }
	        else
	        {
	        	// With a blank BL name, the physical column name serves directly as the mapping
	        	// name.
	        	refMapName = dbField.columnName.get();
	        }
	        
	        String dsName = ds.getDataSourceName();
	        String queryName = ds.getQueryName();
	        JetUResourceEntity entity = main.getResourceByName(dsName, queryName, refMapName);
	        if(entity instanceof JetUSummary)
	        	return true;
        }
        return false;
    }

	@Override
	public JetRptPicture createSimplePicture(PictureInfo pictureInfo) {
		JetRptPicture picture = new JetRptPicture();
		picture.setEditable();
	       if (picture.exportToCSV != null)
	        {
	            picture.exportToCSV.set(false);
	        }
	        picture.bNExportToCSV = false;
		// The CSV defaults are the same as in the name-based creator; formatSimplePicture then
		// applies the info over them.
		formatSimplePicture(picture, pictureInfo);
		return picture;
	}

	@Override
	public PictureInfo createPictureInfo(JetRptPicture picture) {
		PictureInfo pictureInfo = new PictureInfo();
		AbstractObjectLogicImpl.fillPropertiesToInfo(pictureInfo, picture.getProperties());
		// The embedded image resource is copied only for an embedded picture; otherwise the info's
		// resource is explicitly set to null after the properties copy.
		if(picture.isEmbed())
		{
			pictureInfo.setEmbedImageResource(picture.pictureName.getEmbedImageResource());
		}
		else
		{
			pictureInfo.setEmbedImageResource(null);
		}
		return pictureInfo;
	}

	@Override
	public void formatSimplePicture(JetRptPicture picture, PictureInfo pictureInfo) {
		// Properties are copied first. An embedded info then sets the image and its type from its
		// resource, while any other info clears the embedded image, so applying it removes an
		// earlier one.
		AbstractObjectLogicImpl.fillPropertiesToObject(pictureInfo, picture);
		if(pictureInfo.isImageEmbed())
		{
			ImageResource imgResource = pictureInfo.getEmbedImageResource();
			picture.setEmbedImage(imgResource.getImage(), imgResource.getImageType());
		}
		else
		{
			picture.clearEmbedImage();
		}
	}

	@Override
	public JetRptSystemField createSystemField(String display) 
	{
		// Unlike createSystemField(int), the given string is stored directly as the system field
		// type value, with no presentation-name lookup.
		return (JetRptSystemField)createSimpleField(display, null, 37, 0);
	}


	@Override
	public JetRptSystemField createSystemField(String display, int renderType) 
	{
		return (JetRptSystemField)createSimpleField(display, null, 37, renderType);
	}


	@Override
	public JetRptTextField createTextField(String display) 
	{
		// These typed creators cast whatever createSimpleField returns, so a null from it passes
		// through unchanged.
		return (JetRptTextField)createSimpleField(display, null, 9, 0);
	}


	@Override
	public JetRptTextField createTextField(String display, int renderType) 
	{
		return (JetRptTextField)createSimpleField(display, null, 9, renderType);
	}


	@Override
	public JetRptDBField createDBField(String display)
	{
		// A database field built without a BL name keeps the BL column name it was created with.
		return (JetRptDBField)createSimpleField(display, null, 10, 0);
	}

	@Override
	public JetRptDBField createDBField(String display, int renderType)
	{
		return (JetRptDBField)createSimpleField(display, null, 10, renderType);
	}

	@Override
	public JetRptDBField createDBField(String display, String blName)
	{
		return (JetRptDBField)createSimpleField(display, blName, 10, 0);
	}

	@Override
	public JetRptDBField createDBField(String display, String blName, int renderType)
	{
		return (JetRptDBField)createSimpleField(display, blName, 10, renderType);
	}


	@Override
	public JetRptParameterField createParameterField(String param) 
	{
		return (JetRptParameterField)createSimpleField(param, null, 45, 0);
	}


	@Override
	public JetRptParameterField createParameterField(String param, int renderType) 
	{
		return (JetRptParameterField)createSimpleField(param, null, 45, renderType);
	}


	@Override
	public JetRptMapDBField createMapDBField(String display) 
	{
		// Map database fields default to render type 3 here, the same value HAlignment picks when
		// given 16.
		return (JetRptMapDBField)createSimpleField(display, null, 60, 3);
	}


	@Override
	public JetRptMapDBField createMapDBField(String display, int renderType)
	{
		return (JetRptMapDBField)createSimpleField(display, null, 60, renderType);
	}


	@Override
	public JetRptMapDBField createMapDBField(String display, String blName) 
	{
		return (JetRptMapDBField)createSimpleField(display, blName, 60, 3);
	}


	@Override
	public JetRptMapDBField createMapDBField(String display, String blName, int renderType)
	{
		return (JetRptMapDBField)createSimpleField(display, blName, 60, renderType);
	}


	@Override
	public JetRptMapTextField createMapTextField(String disp) 
	{
		// Map text fields default to render type 0, which leaves all export flags as set.
		return (JetRptMapTextField)createSimpleField(disp, null, 59, 0);
	}


	@Override
	public JetRptMapTextField createMapTextField(String disp, int renderType)
	{
		return (JetRptMapTextField)createSimpleField(disp, null, 59, renderType);
	}

}
