/*
 * Turns crosstab report templates into runtime cells. createStrDSField and createDbDSField each
 * take a recycled DSCTField and attach the template, position, value, locale, time zone and an NLS
 * manager. They then call setFormInfo to record which form holds the template. State is shared
 * through CrosstabVariables: the NLS bundle and manager, a template-to-form-index table that
 * setFormInfo fills on first use, and a name-to-text table that buildDbValueOfTextField fills so
 * each text value is built once. The header-name vector is shrunk by createDbDSField when a header
 * field gets no catalog prefix, and wrapText measures a word-wrapped value and grows the cell's
 * height to fit.
 */
package jet.crosstab.layout;

import com.mirevo.datatypes.DataTypeUtils;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Font;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSCTField;
import jet.datastream.DSTemplatible;
import jet.naming.PropertyNames;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptForm;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptengine.creator.FormCreator;
import jet.util.DbValueFormat;
import jet.util.FontSets;
import jet.util.JFieldValueNLSManager;
import jet.util.NLSBundleInfo;
import jet.util.Propertiable;
import jet.util.ReportFormat;

/**
 * <b>文件名:</b>CTFieldsBuilder.java<br>
 * <b>类描述: </b><br>
 * 此类的功能是创建各种字段及根据字段模板取段中相应Property值指定字段真实的宽、高及样式<br>
 */
public class CTFieldsBuilder {

    /** 用于保存用户设置的所有信息 */
    private CrosstabVariables variables = null;

    /** 公共组建 */
    private CTCCUtil util = null;

    /** 组头中包含的数据项 */
    private Vector headerFields = null;

    /**
     * 构造函数
     * @param ctps
     * @param util
     */
    public CTFieldsBuilder(CrosstabVariables ctps, CTCCUtil util) {
        super();

        this.variables = ctps;
        this.util = util;
        // Kept as the reference getHeaderDBFields returns. createDbDSField removes names from it,
        // so containsHeaderName sees the list as earlier calls left it.
        this.headerFields = ctps.getHeaderDBFields();
    }

    /**
     * <b>功能描述:</b>预处理，目前不做任何处理<br>
     */
    public void init() {
    }

    /**
     * <b>功能描述:</b>创建标签段实例<br>
     * @param env
     * @param field
     * @param xCoord
     * @param yCoord
     */
    public DSCTField createStrDSField(ExecuteEnv env,
    											JetRptCTHdTextField field,
    											int xCoord, int yCoord) {
        // The cast assumes the recycler returns a DSCTField for the template's object type;
        // anything else throws ClassCastException.
        DSCTField dsField = (DSCTField)env.getRecycler().recycleADSObject(field.getObjectType());
        // Database title fields are a subclass of text header fields. Only they are flagged as
        // labels; plain text headers are not.
        if (field instanceof JetRptCTHdDBTitleField) {
            dsField.setLabelField(true);
        }
        dsField.setTemplate(field);
        dsField.setTemplateIndex((short)field.getTemplateIndex());

        dsField.xCoord = xCoord;
        dsField.yCoord = yCoord;
        // The value is the cached or newly built DbChar for this field's instance name, so cells
        // from the same template share one value object.
        dsField.setValue(buildDbValueOfTextField(field));

        // locale 与region 数据格式化
        dsField.setLocale(env.getLocale());
        dsField.setTimeZone(env.getTimeZone());

        // NLS support
        NLSBundleInfo nlsBundle = variables.getNlsBundle();
        JFieldValueNLSManager nlsManager = variables.getNlsManager();
        // When the shared bundle exists and has the 0x200 usage bit set, the bundle and the
        // environment's field NLS manager are used and the field's own DataMappingFile is ignored.
        if (variables.getNlsBundle() != null && ((nlsBundle.getBundleUsage() & 0x200) == 512)) {
            dsField.setNlsBundle(nlsBundle);
            dsField.setNLSManager(env.getFieldNLSManager());
        } else {
            Propertiable property = null;
            // Otherwise a non-empty DataMappingFile property gives the cell the shared NLS
            // manager, or the environment's manager when none is shared. With no mapping file, no
            // manager is set. The cast assumes the property is a JetString.
            property = field.getPropertyByName("DataMappingFile");
            if (property != null) {
                String dataMappingFile = (String)((JetString)property).getObject();
                if (dataMappingFile != null && dataMappingFile.length() != 0) {
                    if (nlsManager == null) {
                        nlsManager =env.getFieldNLSManager();
                    }
                    dsField.setNLSManager(nlsManager);
                }
            }
        }

        setFormInfo(dsField, field);
        // 表标题和插入表达式列 必须设置该属性
        dsField.setRuntimeComvert(true);

        return dsField;
    }

    /**
     * <b>功能描述:</b>创建数据字段实例<br>
     * @param env
     * @param field
     * @param value
     * @param xCoord
     * @param yCoord
     */
    public DSCTField createDbDSField(ExecuteEnv env,
    										   JetRptDBField field,
    										   DbValue value,
    										   int xCoord, int yCoord) {
        // Follows the same steps as createStrDSField, except that the value comes from the caller
        // and the cell is never flagged as a label. The header catalog step below applies only
        // here.
        DSCTField dsField = (DSCTField) env.getRecycler().recycleADSObject(field.getObjectType());
        dsField.setTemplate(field);
        dsField.setTemplateIndex((short)field.getTemplateIndex());

        dsField.xCoord = xCoord;
        dsField.yCoord = yCoord;
        dsField.setValue(value);
        dsField.setLocale(env.getLocale());
        dsField.setTimeZone(env.getTimeZone());

        // NLS support
        NLSBundleInfo nlsBundle = variables.getNlsBundle();
        JFieldValueNLSManager nlsManager = variables.getNlsManager();
        if (nlsBundle != null && ((nlsBundle.getBundleUsage() & 0x200) == 512)) {
            dsField.setNlsBundle(nlsBundle);
            dsField.setNLSManager(env.getFieldNLSManager());
        } else {
            Propertiable property = null;
            property = field.getPropertyByName("DataMappingFile");
            if (property != null) {
                String dataMappingFile = (String)((JetString)property).getObject();
                if (dataMappingFile != null && dataMappingFile.length() != 0) {
                    if (nlsManager == null) {
                        nlsManager = env.getFieldNLSManager();
                    }
                    dsField.setNLSManager(nlsManager);
                }
            }
        }

        // support for catlog/const label replacement at runtime
        if (field.getPropertyByName("IsXHeader") != null) {
            String prefix = null;
            // Only header fields whose instance name is still in headerFields get a catalog
            // manager and prefix. Names dropped by earlier calls skip the whole lookup.
            if (containsHeaderName(field.getInstName()) == true) {
                JFieldValueNLSManager manager = env.getCatalogFieldNlsManager();

                if (manager != null) {
                    dsField.setCatlogNLSManager(manager);

                    // A prefix already cached in the environment is used as is. Otherwise one is
                    // registered from the cell's data entity (its table name) and then read back
                    // once.
                    prefix = env.getCatalogNlsPrefix(field.getInstName());
                    if (prefix == null) {
                        String tableName = dsField.getDataEntity();
                        if (tableName != null) {
                            env.setCatalogNlsPrefixItem(field, field.getInstName(), tableName);

                            prefix = env.getCatalogNlsPrefix(field.getInstName());
                            if (prefix != null) {
                                dsField.setRuntimeCatlogNLSPreFix(prefix);
                            } else {
                                // If there is still no prefix after registering, the name is
                                // dropped, so later cells of this field go straight past the
                                // catalog step.
                                headerFields.remove(field.getInstName());
                            }
                        }
                    } else {
                        dsField.setRuntimeCatlogNLSPreFix(prefix);
                    }
                }

                // This branch is also reached when the environment has no catalog manager or the
                // cell has no data entity, so those names are dropped as well.
                if (prefix == null) {
                    headerFields.remove(field.getInstName());
                }
            }
        }

        setFormInfo(dsField, field);
        // 表标题和插入表达式列 必须设置该属性
        dsField.setRuntimeComvert(true);

        return dsField;
    }

    /**
     * @param instName
     * @return whether the header fields contain the given instance name
     */
    private boolean containsHeaderName(String instName) {
        final Vector headerNames = this.headerFields;
        // A null header list means no field takes part in catalog replacement.
        if (headerNames == null) return false;

        if (headerNames.contains(instName) == true) return true;
        return false;
    }

    /**
     * <b>功能描述:</b>设置所有表单元素模板所在的表单索引<br>
     * @param field
     * @param templateField
     */
    public void setFormInfo(DSCTField field, JetRptField templateField) {
        Hashtable formInfo = variables.getFormInfo();
        if (formInfo != null) {
            // Form indexes are cached per template in the shared table. On the first lookup, the
            // template is either already known to the FormCreator, or its owning form is found,
            // the pair is registered and that form's index is taken.
            if (formInfo.get(templateField) == null) {
				FormCreator creator = variables.getCommunicator().getFormCreator();
                int formIndex = -1;
                if (creator.isContainRpt(templateField)) {
                    formIndex = creator.getDSFormIndex(templateField);
                } else {
                    JetRptForm form = ObjectLogicFactory.getFormLogic().getObjectBelongFrom(templateField);
                    if (form != null) {
                        creator.addRpt(templateField, form);
                        formIndex = creator.getDSFormIndex(form);
                    }
                }

                // -1 means no form was found. This first call then leaves the cell's index
                // untouched, but -1 is still cached, so later hits on this template pass -1 to
                // setFormIndex through the branch below.
                if (formIndex != -1) {
                    field.setFormIndex(formIndex);
                }
                formInfo.put(templateField, new Integer(formIndex));
            } else {
                field.setFormIndex(((Integer)formInfo.get(templateField)).intValue());
            }
        }
    }
    
	private void wrapText(DSCTField field, JRecord rec){
    	// The wrapped height is compared with this value, so the cell's height can only grow.
    	final int defaultHeight = field.getHeight();
    	
        int width = field.getWidth();
        boolean suppressed = util.getBooleanPropertyByName("Suppressed", field);
        /**
         * 1.
         *if field is text field, just get the property "Suppressed" value
         *else, if the value of the field is null, get the property "SuppressedIfNUll" value
         */
        if (suppressed) return; // suppressed
        
        /**1. get the properties of the field */
        if (field.isDBField()) {
            DbValue value = field.getValue();
            if (value == null || value.isNull()) {
                suppressed = util.getBooleanPropertyByName("SuppressedIfNull", field);
            }
        }
        if (suppressed) return; // suppressed
        
        boolean wordwrap = util.getBooleanPropertyByName("WordWrap", field);
        if (!wordwrap) return;

        // The display text is formatted first and then replaced by an NLS mapping when one is
        // found. A null or empty result leaves the cell unwrapped.
        String fieldValue = formatFieldValue(field, rec);
        
        // NLS
        NLSBundleInfo nlsBundle = variables.getNlsBundle();
        JFieldValueNLSManager nlsManager = variables.getNlsManager();
        String sValue = null;
        // The bundle's mapping is also stored in the shared manager as a self-defined mapping for
        // this raw text.
        if (nlsBundle != null && ((nlsBundle.getBundleUsage() & 0x200) == 512)) {
            sValue = nlsBundle.getDataMapped(fieldValue);
            if (nlsManager != null) {
                nlsManager.putSelfDefinedMapping(fieldValue, sValue);
            }
        } else {
            Propertiable property = null;
            property = field.getPropertyByName("DataMappingFile");
            if (property != null) {
                String dataMappingFile = (String)((JetString)property).getObject();
                // Here a mapping file is used only when a shared manager exists; unlike the create
                // methods, the environment's manager is not consulted.
                if (dataMappingFile != null && dataMappingFile.length() != 0 && nlsManager != null) {
                    sValue = nlsManager.getFieldBindNLSValue(dataMappingFile,fieldValue);
                }
            }
        }

        if (sValue != null) {
            fieldValue = sValue;
        }
        
        if (fieldValue == null || fieldValue.length() == 0) return;

        Vector lines = new Vector();
        // Width and border sizes are converted to pixels before layout, and the measured height is
        // converted back to units at the end.
        int fixedWidth = Unit.convertUnitToPixel(width), fixedHeight = 0, lineborder = 0;
        DSTemplatible template = field.getTemplate();
        int borderWidth = Unit.convertUnitToPixel(template.getBorderWidth(field));
        int borderForm = template.getTopLine(field);
        int bottomForm = template.getBottomLine(field);
        int leftForm = template.getLeftLine(field);
        int rightForm = template.getRightLine(field);
        boolean shadow = util.getBooleanPropertyByName("Shadow", field);

        // Top and bottom border lines, plus the left and right padding below, are summed in
        // fixedHeight, which is taken off the layout width. Left and right border lines plus the
        // shadow go into lineborder, which is added to the measured text height. Line code 0 adds
        // nothing and code 5 counts three border widths: with a 1-pixel border, top code 5 and
        // bottom code 1 give fixedHeight 4, and a shadow adds 3 to each sum.
        if (borderForm != 0) { //line, not transparent
            fixedHeight += (borderForm == 5 ? 3 : 1) * borderWidth;
        }
        if (bottomForm != 0) {
            fixedHeight += (bottomForm == 5 ? 3 : 1) * borderWidth;
        }
        if (leftForm != 0) { //line, not transparent
            lineborder += (leftForm == 5 ? 3 : 1) * borderWidth;
        }
        if (rightForm != 0) {
            lineborder += (rightForm == 5 ? 3 : 1) * borderWidth;
        }
        if (shadow) { //shadow
            fixedHeight += 3;
            lineborder +=  3;
        }

        // Both padding properties are cast to Number and dereferenced, so the field must carry
        // them.
        fixedHeight += Unit.convertUnitToPixel(
                        ((Number)field.getPropertyByName(PropertyNames.getDefinitionName(PropertyNames.padding_left)).getObject()).intValue() +
                        ((Number)field.getPropertyByName(PropertyNames.getDefinitionName(PropertyNames.padding_right)).getObject()).intValue());

        Font font = null;
        int style = 0;
        String fontName = util.getStringPropertyByName("FontFace", field);
        if (util.getBooleanPropertyByName("Bold",field)) {
            style |= Font.BOLD;
        }
        if (util.getBooleanPropertyByName("Italic",field)) {
            style |= Font.ITALIC;
        }
        // Font size is converted to pixels like the widths, and the bold and italic flags come
        // from the two boolean properties above.
        int fontSize = ((JetUnitNumber) field.getPropertyByName("FontSize")).getUnit();
        font = FontSets.getFont(fontName, style, Unit.convertUnitToPixel(fontSize));

        fieldValue = Painter.adjustString(fieldValue);
        // Painter fills lines with the wrapped pieces and returns the text extent, of which only
        // the height is used. A border-and-padding total at least as wide as the cell leaves a
        // zero or negative layout width.
        int lineHeight = Painter.layoutText(lines, fieldValue, fixedWidth - fixedHeight, font).height;

	    // The height never drops below the template's own height.
	    field.setHeight(Math.max(defaultHeight, Unit.convertPixelToUnit(lineHeight + lineborder)));

        int[][] posPair = new int[lines.size()][2];
        //The property LineBreakPos should follow this format: 0,12 25,15 44,11 which means the substring
        // startPos from 0 and length of 12,the second substring startPos from 25 and length of 15,
        // the 3rd substring startPos from 44 and length of 11 and so on...
        int fromIndex = 0;
        for (int i = 0;i < lines.size(); i++) {
            String line = (String) lines.get(i);
            // Each line's start is searched for from the running sum of earlier line lengths. For
            // example, value abcdef split into abc and def gives {0,3} then {3,3}, in the
            // start,length form described above.
            posPair[i][0] = fieldValue.indexOf(line, fromIndex);
            posPair[i][1] = line.length();
            fromIndex += posPair[i][1];
        }

        field.setLineBreakPos(posPair);
        field.setStartLine(0);
        // All lines are marked visible, from index 0 to the last line; an empty line list gives an
        // end line of -1.
        field.setEndLine(lines.size() - 1);
    }

    /**
     * <b>功能描述:</b>将字段模板中的值按照格式转换成字符串<br>
     * @param field
     * @param record
     */
    private String formatFieldValue(DSCTField field,JRecord record) {
        DbValue value = null;
        String ret = null;
        // Text header templates return their Text property unchanged; all other templates format
        // the cell value.
        if (((JetRptField)field.getTemplate()) instanceof JetRptCTHdTextField) {
            ret = util.getStringPropertyByName("Text",field);
        } else {
            value = field.getValue();
            if (value != null && !value.isNull()) {
                String sFormat = util.getStringPropertyByName("Format",field);
                String format = null;
                // An empty Format property falls back to the default format for the value's SQL
                // type. equals is called on the property, so it must not be null.
                if (sFormat.equals("")) {
                    format = DataTypeUtils.getDefaultFormat(value.getSqlType());
                } else {
                    format = sFormat;
                }
                // A null, empty or literal "null" format, or a format ReportFormat cannot supply,
                // falls back to the value's toString.
                if (format != null && !format.equals("") && !format.equalsIgnoreCase("null")) {
                    DbValueFormat vformat = ReportFormat.getOneFormat(
                                              value.getSqlType(), format, field.getLocale());
                     
                    ret = (vformat == null) ? value.toString() : vformat.format(value);
                } else {
                    ret = value.toString();
                }
            } else {
                ret = "NULL";
                // A null or SQL-null value is shown as the field's DisplayNull property.
                ret = util.getStringPropertyByName("DisplayNull",field);
            }
        }
        return ret;
    }

    /**
     * <b>功能描述:</b>从局部变量中得到文本内容<br>
     * @param field
     */
    public DbChar buildDbValueOfTextField(JetRptCTHdTextField field) {
        // Text values are cached by instance name in the shared table, so the Text property is
        // read only the first time a name is seen. Later calls return that same DbChar even if the
        // text has changed.
        DbChar dc = (DbChar)variables.getHtTotalTextValues().get(field.getInstName());
        if (dc != null) {
            return dc;
        } else {
            String text = util.getStringPropertyByName("Text",field);
            // The column is described as VARCHAR, sized to the text's length.
            DbColDesc cdesc = new DbColDesc(null, java.sql.Types.VARCHAR, text.length(), 0, 0);
            dc = new DbChar(cdesc);
            dc.set(text);
            variables.getHtTotalTextValues().put(field.getInstName(), dc);
        }
        return dc;
    }

    /**
     * <b>功能描述:</b>将公式的各级比较值合并到字段中<br>
     * @param field
     * @param allCompLevelValues
     */
    public void setFormulaInfoToField(DSCTField field, Hashtable allCompLevelValues) {
        // Entries are copied into the field's existing table, replacing values under equal keys,
        // so that table must already exist.
        field.getAllCompLevelValues().putAll(allCompLevelValues);
    }

    /**
     * <b>功能描述:</b>TableStyle格式的单元格，目前不创建，返回null<br>
     * @param field
     */
    public DSCTField createTableStyleField(DSCTField field) {
    	return null;
	}

	/**
     * @return Returns the ctps.
     */
    public CrosstabVariables getCtps() {
        return variables;
    }
    /**
     * @param ctps The ctps to set.
     */
    public void setCtps(CrosstabVariables ctps) {
        this.variables = ctps;
    }
}
