/*
 * Builds a concrete Render for a report field from an integer type code and fills it from the
 * field's named properties. createConcreteRender picks the Render subclass. applyTypeProperties
 * then applies the shared border, shadow, font, alignment, wrap and auto-fit settings, followed by
 * the type-specific ones, before the render is located and tagged with its type. Most setters read
 * property objects with fixed casts, so a property of an unexpected type surfaces as a
 * ClassCastException except inside the few blocks that catch and log. Parameter fields supply
 * option texts, values and selections, while other fields get placeholder lists.
 */
package jet.datastream.render;

import barcode.BarcodeConstants;
import barcode.linearBarcode.BarcodeConstraints;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.Image;
import java.io.File;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbNumber;
import jet.connect.DbReal;
import jet.connect.DbValue;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSParameterField;
import jet.datastream.ImgInfo;
import jet.naming.PropertyNames;
import jet.util.ImageListPropertiable;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;
import jet.util.image.ImageProviderFactory;
import jet.util.image.ImageResource;
import jet.util.nls.INLSMap;
import jet.util.nls.NLSFontValue;

public class RenderCreator {
	/**
	 * Type codes accepted by createConcreteRender and applyTypeProperties; 16 is not assigned, and
	 * RENDER_ADAPTIT has no case in either switch, so passing it yields null.
	 */
	public static final int TEXT = 0;
	public static final int RANK = 1;
	public static final int BARCODE = 2;
	public static final int IMAGE = 3;
	public static final int TEXTFIELD = 4;
	public static final int TEXTAREA = 5;
	public static final int CHECKBOX = 6;
	public static final int RADIOBUTTON = 7;
	public static final int LIST = 8;
	public static final int DROPDOWNLIST = 9;
	public static final int IMAGEBUTTON = 10;
	public static final int BUTTON = 11;
	public static final int SUBMIT_BUTTON = 12;
	public static final int RESET_BUTTON = 13;
	public static final int HIDDEN = 14;
	public static final int RENDER_ADAPTIT = 15;
	public static final int DATE_INPUT = 17;
	public static final int MULTIPLE_VALUES_SELECT = 18;
	public static final int DATE_INPUT_DROPDOWN = 19;
	
	/**
	 * Shadow width in report units, computed once when the class loads and applied by
	 * setCommonRenderProperteis only when the field has Shadow turned on.
	 */
	public static final int DEFAULT_SHADOW_WIDTH = Unit.convertInchToUnit(0.045777);
	
	/**
	 * Returns null for any code without a case (for example RENDER_ADAPTIT or 16), and callers
	 * must handle that. For a known code the steps run in a fixed order: properties are applied,
	 * then locate runs (skipped for paragraph fields), then the type is recorded. Moving locate
	 * earlier would run it on a render whose font, borders and text this method has not yet set.
	 */
	public static Render createConcreteRender(int type, DSField field) {
		Render render = null;
		switch(type) {
		case TEXT: render = new RenderText(field); break;
		case RANK: render = new RenderRank(field); break;
		case BARCODE: render = new RenderBarCode(field); break;
		case IMAGE: render = new RenderImage(field); break;
		case TEXTFIELD: render = new RenderTextField(field); break;
		case TEXTAREA: render = new RenderTextArea(field); break;
		case CHECKBOX: render = new RenderCheckBox(field); break;
		case RADIOBUTTON: render = new RenderRadioButton(field); break;
		case LIST: render = new RenderList(field); break;
		case DROPDOWNLIST: render = new RenderDropDownList(field); break;
		case IMAGEBUTTON: render = new RenderImageButton(field); break;
		case BUTTON: render = new RenderButton(field); break;
		case SUBMIT_BUTTON: render = new RenderSubmitButton(field); break;
		case RESET_BUTTON: render = new RenderResetButton(field); break;
		case HIDDEN: render = new RenderHidden(field); break;
		case DATE_INPUT: render = new RenderDateInput(field); break;
		case MULTIPLE_VALUES_SELECT: render = new RenderMultipleValuesSelect(field); break;
		case DATE_INPUT_DROPDOWN: render = new RenderDateInputDropdown(field); break;
		}
		// Only a render that was actually created gets properties, placement and its type code.
		if(null!=render) {
			applyTypeProperties(render, field, type);
			if(!field.isParagraphField()) {
				render.locate();
			}
			render.setType(type);
		}
		return render;
	}
	
	/**
	 * Common properties go first so the per-type setters can build on or replace them. The barcode
	 * setter reads back the font set here, the checkbox and radio setters override the field's
	 * resolution with 96, and the placeholder branches of the select setters replace the font.
	 */
	private static void applyTypeProperties(Render render, DSField field, int type) {
		setCommonRenderProperteis(render, field);
		switch(type) {
		case TEXT: setTextProperties(render, field); break;
		case RANK: setRankProperties(render, field); break;
		case BARCODE: setBarCodeProperties(render, field); break;
		case IMAGE: setImageProperties(render, field); break;
		case TEXTFIELD: setTextFieldProperties(render, field); break;
		case TEXTAREA: setTextAreaProperties(render, field); break;
		case CHECKBOX: setCheckBoxProperties(render, field); break;
		case RADIOBUTTON: setRadioButtonProperties(render, field); break;
		case LIST: setListProperties(render, field); break;
		case DROPDOWNLIST: setDropDownListProperties(render, field); break;
		case IMAGEBUTTON: setImageButtonProperties(render, field); break;
		case BUTTON: setButtonProperties(render, field); break;
		case SUBMIT_BUTTON: setSubmitButtonProperties(render, field); break;
		case RESET_BUTTON: setResetButtonProperties(render, field); break;
		// Hidden fields and plain date inputs reuse the text field setter, so they take their text
		// from WebValue or the field's own text.
		case HIDDEN: setTextFieldProperties(render, field); break;
		case DATE_INPUT: setTextFieldProperties(render, field); break;
		case MULTIPLE_VALUES_SELECT: setMultipleValuesSelectProperties(render, field); break;
		case DATE_INPUT_DROPDOWN: setDateInputDropdownProperties(render, field); break;
		}
	}

	/**
	 * For a parameter field, each selected value is mapped to its display text by its position in
	 * the values vector. With values [a,b], texts [A,B] and selections [b,z], the selected texts
	 * become [B,z], because a value not found is shown as itself. When show-all is set or there
	 * are no selections, the selected texts stay empty, yet the raw selected-values vector is
	 * still passed on unchanged.
	 */
	private static void setMultipleValuesSelectProperties(Render render, DSField field) {
		if(field instanceof DSParameterField) {
			Vector vtText = ((DSParameterField)field).getTexts();
			Vector vtValue = ((DSParameterField)field).getValues();
			Vector vtSelectedValue = ((DSParameterField)field).getSelectedValues();
			String strText = "";
			String strValue = "";
			Vector vtSelectedText = new Vector();
			// A null selection vector is tolerated here, unlike in the dropdown and list setters,
			// which call size() on it directly.
			if(vtSelectedValue != null && !((DSParameterField)field).isShowAll()) {
				int size = vtSelectedValue.size();
				if(size > 0) {
					for(int i = 0; i < size; i++) {
						strValue = (String)vtSelectedValue.get(i);
						int index = vtValue.indexOf(strValue);
						if(index != -1) {
							// Assumes the texts vector is at least as long as the values vector,
							// since the index found in values is used to read texts.
							vtSelectedText.add((String)vtText.get(index));
						}else {
							vtSelectedText.add(strValue);
						}
					}
				}
			}
			((RenderMultipleValuesSelect)render).setTexts(vtText);
			((RenderMultipleValuesSelect)render).setValues(vtValue);
			((RenderMultipleValuesSelect)render).setSelectedTexts(vtSelectedText);
			((RenderMultipleValuesSelect)render).setSelectedValues(vtSelectedValue);
		}else {
			// Non-parameter fields get a four-entry placeholder list, the field's own text
			// followed by three fixed entries, shown in a bold 10-point font that replaces the one
			// set by the common properties.
			Vector vectTextForDesigner = new Vector();
			vectTextForDesigner.add(field.toString());
			vectTextForDesigner.add("1998");
			vectTextForDesigner.add("1998");
			vectTextForDesigner.add("1998");
			((RenderMultipleValuesSelect)render).setTexts(vectTextForDesigner);
			((RenderMultipleValuesSelect)render).setFont(new Font("Default", Font.BOLD, 10));
		}
	}

	/**
	 * The dropdown shows a single selection: the first selected value, or the empty string when
	 * none is selected. With values [a,b], texts [A,B] and selection [b], the index is 1 and the
	 * selected text is B. With selection [z], nothing matches, so the first pair A/a is chosen
	 * instead. If both lists are empty, text and value both stay empty.
	 */
	private static void setDropDownListProperties(Render render, DSField field) {
		if(field instanceof DSParameterField) {
			Vector vtText = ((DSParameterField)field).getTexts();
			Vector vtValue = ((DSParameterField)field).getValues();
			Vector selectedValue = ((DSParameterField)field).getSelectedValues();
			String strText = "";
			String strValue = "";
			// Requires a non-null selected-values vector; only emptiness is handled.
			if(selectedValue.size() > 0) {
				strValue = (String)selectedValue.get(0);
			}
			int index = vtValue.indexOf(strValue);
			if(index != -1) {
				strText = (String)vtText.get(index);
			}else {
				// Falls back to the first option only when both texts and values have entries, so
				// an empty option list leaves the selection blank.
				if(vtText.size() > 0 && vtValue.size() > 0) {
					strText = (String)vtText.get(0);
					strValue = (String)vtValue.get(0);
				}
			}
			((RenderDropDownList)render).setTexts(vtText);
			((RenderDropDownList)render).setValues(vtValue);
			((RenderDropDownList)render).setSelectedTexts(strText);
			((RenderDropDownList)render).setSelectedValues(strValue);
		}else {
			// Same four-entry placeholder list and bold 10-point font as the other select renders,
			// used when the field is not a parameter field.
			Vector vectTextForDesigner = new Vector();
			vectTextForDesigner.add(field.toString());
			vectTextForDesigner.add("1998");
			vectTextForDesigner.add("1998");
			vectTextForDesigner.add("1998");
			((RenderDropDownList)render).setTexts(vectTextForDesigner);
			((RenderDropDownList)render).setFont(new Font("Default", Font.BOLD, 10));
		}
	}

	/**
	 * Same selection logic as the dropdown list: the first selected value is looked up in the
	 * values vector, and the first option is used when it is missing or nothing is selected.
	 */
	private static void setDateInputDropdownProperties(Render render, DSField field) {
		if(field instanceof DSParameterField) {
			Vector vtText = ((DSParameterField)field).getTexts();
			Vector vtValue = ((DSParameterField)field).getValues();
			Vector selectedValue = ((DSParameterField)field).getSelectedValues();
			String strText = "";
			String strValue = "";
			// An empty selection leaves strValue empty, so the lookup below only matches if the
			// empty string is itself one of the values.
			if(selectedValue.size() > 0) {
				strValue = (String)selectedValue.get(0);
			}
			int index = vtValue.indexOf(strValue);
			if(index != -1) {
				strText = (String)vtText.get(index);
			}else {
				if(vtText.size() > 0 && vtValue.size() > 0) {
					strText = (String)vtText.get(0);
					strValue = (String)vtValue.get(0);
				}
			}
			((RenderDateInputDropdown)render).setTexts(vtText);
			((RenderDateInputDropdown)render).setValues(vtValue);
			((RenderDateInputDropdown)render).setSelectedTexts(strText);
			((RenderDateInputDropdown)render).setSelectedValues(strValue);
		}else {
			// Placeholder list and bold 10-point font for fields that carry no parameter options.
			Vector vectTextForDesigner = new Vector();
			vectTextForDesigner.add(field.toString());
			vectTextForDesigner.add("1998");
			vectTextForDesigner.add("1998");
			vectTextForDesigner.add("1998");
			((RenderDateInputDropdown)render).setTexts(vectTextForDesigner);
			((RenderDateInputDropdown)render).setFont(new Font("Default", Font.BOLD, 10));
		}
	}

	/**
	 * Each selected value found in the values vector adds its display text, with a null text
	 * stored as the empty string. setIndex is called once per match in selection order, so the
	 * final call carries the last match. Selected values that are not found add no text but remain
	 * in the selected-values vector passed to the render.
	 */
	private static void setListProperties(Render render, DSField field) {
		if(field instanceof DSParameterField) {
			Vector vtText = ((DSParameterField)field).getTexts();
			Vector vtValue = ((DSParameterField)field).getValues();
			Vector vtSelectedText = new Vector();
			String strSelectedText ="";
			int index;
			Vector selectedValue = ((DSParameterField)field).getSelectedValues();
			for(int i=0; i<selectedValue.size(); i++) {
				index = vtValue.indexOf((String)selectedValue.get(i));
				if(index!=-1) {
					strSelectedText = (String)vtText.get(index);
					if(strSelectedText == null) {
						strSelectedText = "";
					}
					vtSelectedText.add(strSelectedText);
					((RenderList)render).setIndex(index);
				}
			}
			((RenderList)render).setSelectedText(vtSelectedText);
			((RenderList)render).setTexts(vtText);
			((RenderList)render).setValues(vtValue);
			((RenderList)render).setSelectedValues(selectedValue);
		}else{
			// Unlike the dropdown placeholders, this branch keeps the font from the common
			// properties and sets only the placeholder texts.
			Vector vectTextForDesigner = new Vector();
			vectTextForDesigner.add(field.toString());
			vectTextForDesigner.add("1998");
			vectTextForDesigner.add("1998");
			vectTextForDesigner.add("1998");
			((RenderList)render).setTexts(vectTextForDesigner);
		}
	}

	private static void setImageButtonProperties(Render render, DSField field) {
		// FromURL, the display size, original-size flag, scaling mode and maximum ratio must all
		// be present with these exact types; a Boolean, Integer or Number of another type throws a
		// ClassCastException.
		boolean bFromURL = ((Boolean)field.getPropertyByName( "FromURL" ).getObject()).booleanValue();
		((RenderImageButton)render).setFromURL( 
				((Boolean)field.getPropertyByName( "FromURL" ).getObject()).booleanValue());
		((RenderImageButton)render).setWidth( 
				((Integer)field.getPropertyByName( "Image_Display_Width" ).getObject()).intValue());
		((RenderImageButton)render).setHeight( 
				((Integer)field.getPropertyByName( "Image_Display_Height" ).getObject()).intValue());
		((RenderImageButton)render).setOriginalSize( 
				((Boolean)field.getPropertyByName( "Original_Size" ).getObject()).booleanValue());
		((RenderImageButton)render).setScaleMode( 
				((Integer)field.getPropertyByName( "ScalingMode" ).getObject()).intValue());
		((RenderImageButton)render).setMaxRatio( 
				((Number)field.getPropertyByName( "MaxScalingRatio" ).getObject()).floatValue());
		// The image comes from the Src resource when FromURL is set, even if that resource holds
		// no image; otherwise it comes from a database field's value. Any other field only gets
		// the numbered error log.
		if(bFromURL) {
			ImageResource res = field.getImgResourceByPropertyName("Src");
			((RenderImageButton)render).setImageResource(res);
		}
		else if(field instanceof DSDBField){
			DbValue vl = ((DSDBField)field).getValue();
			((RenderImageButton)render).setValue( vl );
		}
		else if(JRLog.isError(3)){
			JRLog.error(3, 3300017);
		}
	}

	private static void setTextProperties(Render render, DSField field) {
		// The four paddings are read in order inside one try block. If reading one of them fails,
		// the earlier ones stay set, the rest are skipped, and the failure is only logged.
		try {
			render.setTopPadding( ((Number)RenderUtil.getPropertyByName(
					field, PropertyNames.getDefinitionName(PropertyNames.padding_top ) ) ).intValue() );
			render.setBottomPadding( ((Number)RenderUtil.getPropertyByName(
					field, PropertyNames.getDefinitionName(PropertyNames.padding_bottom ) ) ).intValue() );
			render.setLeftPadding( ((Number)RenderUtil.getPropertyByName(
					field, PropertyNames.getDefinitionName( PropertyNames.padding_left ) ) ).intValue() );
			render.setRightPadding( ((Number)RenderUtil.getPropertyByName(
					field, PropertyNames.getDefinitionName( PropertyNames.padding_right ) ) ).intValue());
		}
		catch(JRInterruptedException ex){
			if(JRLog.isError(2)) {
				JRLog.error(2, "get JRInterruptedException ", ex);
			}
			throw ex;
		}
		catch( Exception e ) {
			if(JRLog.isError(3)) {
				JRLog.error(3, 3300018);
			}
		}
		
		((RenderText)render).setText(field.toString());
		((RenderText)render).setStartLine( 
				field.getStartLine());
		((RenderText)render).setEndLine( 
				field.getEndLine());
		((RenderText)render).setLineBreakPos( 
				field.getLineBreakPos());
	}

	private static void setBarCodeProperties(Render render, DSField field) {
		// Mutates the barcode settings object held by the render, which is read back here rather
		// than created.
		BarcodeConstraints bc = (( RenderBarCode ) render).getBarCode();
		// Uses the font already placed on the render by setCommonRenderProperteis, so the
		// human-readable text matches the field font.
		bc.setBarHRFont( render.getFont());
		bc.setBarHeight( (( Integer ) field
				.getPropertyByName( "BarHeight" ).getObject()).shortValue() );
		bc.setBarNarrowWidth( (( Integer ) field
				.getPropertyByName( "NarrowWidth" ).getObject()).shortValue() );
		bc.setBarHRDisplay( (( Boolean ) field
				.getPropertyByName( "HRDisplay" ).getObject()).booleanValue() );
		// Ratio, CheckEnable and QuietZone are treated as optional: a failure is only traced, and
		// any of these three that comes after the failing one is left unset.
		try {
			bc.setBarRatio( (( Number ) field
					.getPropertyByName( "Ratio" ).getObject()).floatValue() );
			bc.setBarCheckEnable(( Boolean ) field
					.getPropertyByName( "CheckEnable" ).getObject() );
			bc.setBarQuietZone( (( Integer ) field
					.getPropertyByName( "QuietZone" ).getObject()).shortValue() );
		}
		catch(JRInterruptedException ex){
			if(JRLog.isError( 2 )) {
				JRLog.error(2, "get JRInterruptedException ",ex);
			}
			throw ex;
		}
		catch( Exception e ) {
			if(JRLog.isTrace( 3 ) ) {
				JRLog.trace(3, "setRenderBarCodeProperties get error ", e);
			}
		}
		int iSymbology = ((Integer)field.getPropertyByName("Symbology").getObject()).intValue();
		// symbologies past the built-in ones are Code 128 variants
		if(iSymbology>=BarcodeConstants.BUILTINTYPES.length) {
			bc.setBarSymbology(5);
			bc.setBar128Type(iSymbology-BarcodeConstants.BUILTINTYPES.length);
		}
		else {
			bc.setBarSymbology(iSymbology);
		}
		// An index of exactly 5 is also forced to subtype 3, overriding any subtype set earlier.
		if(iSymbology==5){
			bc.setBarSymbology(5);
			bc.setBar128Type(3);
		}

		bc.setBarSupplement( ( String ) field
				.getPropertyByName( "Supplement" ).getObject() );
		bc.setBarScaleMode((( Integer ) field.getPropertyByName( "ScaleMode" ).getObject()).intValue() );
		int iOrientation = (( Integer ) field.getPropertyByName( "Orientation" ).getObject()).intValue();
		// The orientation is stored both in the barcode settings and on the render itself.
		bc.setBarOrientation( iOrientation);
		(( RenderBarCode ) render ).setOrientation(iOrientation);
		// When UseDefaultMessage is true the encoded message is the Message property; otherwise it
		// is the field's current text.
		if(( (Boolean)field.getPropertyByName( "UseDefaultMessage"  ).getObject()).booleanValue()) {
			bc.setBarMessage( ( String ) field
					.getPropertyByName( "Message" ).getObject() );
		} else {
			bc.setBarMessage ( field.toString() );
		}
	}

	private static void setRankProperties(Render render, DSField field) {
		// Both vectors hold numeric strings. The minimum vector must have at least as many entries
		// as the maximum vector, because both arrays are sized and filled from the maximum count.
		// A non-numeric entry throws NumberFormatException, and a null maximum vector yields empty
		// ranges.
		Vector valueMax = (Vector) field.getPropertyByName( "MaxValueVector" ).getObject();
		Vector valueMin = (Vector) field.getPropertyByName( "MinValueVector" ).getObject();
		int sizeMax = valueMax == null ? 0 : valueMax.size();
		double[] maxValue = new double[sizeMax];
		double[] minValue = new double[sizeMax];
		for(int i=0; i<sizeMax; i++) {
			maxValue[i] =  Double.parseDouble( (String)valueMax.get(i) );
			minValue[i] =  Double.parseDouble( (String)valueMin.get(i) );
		}
		((RenderRank ) render).setMaxValue(maxValue);
		((RenderRank ) render).setMinValue(minValue);
		ImageResource defImgResource = field.getImgResourceByPropertyName("DefaultImagePath");
		((RenderRank ) render).setDefImgType(defImgResource.getImageType());
		ImgInfo imgInfo = field.getImgInfo();
		List images = null;
		// Scope images are loaded through an image provider from the path in the image info when
		// one is set, or looked up by scope id otherwise. A stop-engine failure while loading is
		// logged and leaves the image list null.
		if(imgInfo.isWithPath()) {
			File file = new File(imgInfo.getImgPath());
			try{
				images = ImageProviderFactory.createDefaultImageProvider(file, field.getCommunicator().getDataStream(0).getResourceStore().getMemoryStore())
						.getImageResources((ImageListPropertiable)field.getPropertyByName("ImagePathVector"));
			}catch(JRStopEngineException e) {
				if(JRLog.isError(2)){
					JRLog.error(2,e);
				}
				images = null;
			}
		}
		else {
			images = ((ImageListPropertiable)field.getPropertyByName("ImagePathVector")).getImageResourcesByID(imgInfo.getImgScopeId());
		}

		String defImgAlt = (String)field.getPropertyByName("DefaultName").getObject();
		Vector vtImgAlt = (Vector)field.getPropertyByName("NameVector").getObject();

		double rotation = 0.0;
		Vector vtRotate = null;
		String defImgTitle = "";
		Vector vtImgTitle = null;

		// Rotation, the rotate vector, the title and the title vector are optional properties:
		// when absent, rotation stays 0, the title stays empty and the vectors stay null.
		if(field.getPropertyByName("DefaultRotate") != null)
			rotation = ((Number)field.getPropertyByName("DefaultRotate").getObject()).floatValue();
		if(field.getPropertyByName("ImageRotateVector") != null)
			vtRotate = (Vector)field.getPropertyByName("ImageRotateVector").getObject();
		if(field.getPropertyByName("DefaultTitle") != null)
			defImgTitle = (String)field.getPropertyByName("DefaultTitle").getObject();
		if(field.getPropertyByName("ImageTitleVector") != null)
			vtImgTitle = (Vector)field.getPropertyByName("ImageTitleVector").getObject();

		int size = 0;

		Image[] scopeImages = null;
		int[] scopeImageType = null;
		// Without images, both the image array and the type array stay null rather than empty.
		if( images != null ){
			size = images.size();
			scopeImages = new Image[size];
			scopeImageType = new int[size];
			for(int i=0; i<size; i++) {
				scopeImages[i] = ((ImageResource)images.get(i)).getImage();
				if(scopeImages[i] != null){
					scopeImageType[i] = ((ImageResource)images.get(i)).getImageType();
				}
				// -100 marks an image that could not be loaded
				else{
					scopeImageType[i] = -100;
				}
			}
		}

		String[] imageAlt = null;
		if(  vtImgAlt != null ){
			int sizeAlt = vtImgAlt.size();
			imageAlt = new String[sizeAlt];
			for(int i=0; i < sizeAlt; i++){
				// Alt and title entries are trimmed, and a null entry would throw.
				imageAlt[i] = ((String)vtImgAlt.get(i)).trim();
			}
		}

		String[] rotateTmp = null;
		double[] imageRatote = null;
		if( vtRotate != null ){
			int sizeRotate = vtRotate.size();
			rotateTmp = new String[sizeRotate];
			imageRatote = new double[sizeRotate];
			for(int i=0; i < sizeRotate; i++){
				rotateTmp[i] = ((String)vtRotate.get(i)).trim();
				// Each rotation entry is trimmed and parsed as a double; a non-numeric entry
				// throws NumberFormatException, which is not caught here.
				imageRatote[i] = (Double.parseDouble(rotateTmp[i]));
			}
		}

		String[] imageTitle = null;
		if(  vtImgTitle != null ){
			int sizeTitle = vtImgTitle.size();
			imageTitle = new String[sizeTitle];
			for(int i=0; i < sizeTitle; i++){
				imageTitle[i] = ((String)vtImgTitle.get(i)).trim();
			}
		}

		((RenderRank ) render ).setScopeImages( scopeImages );
		((RenderRank ) render ).setScopeImagesType(scopeImageType);
		((RenderRank ) render ).setDefImg(defImgResource.getImage());
		((RenderRank ) render ).setDefImageAlt(defImgAlt);
		((RenderRank ) render ).setImageAlts( imageAlt );
		((RenderRank ) render ).setRotation( rotation );
		((RenderRank ) render ).setImageRankRotate( imageRatote );
		((RenderRank ) render ).setImageRankTitles( imageTitle );
		((RenderRank ) render ).setDefImageTitle( defImgTitle );

		// The rank value comes from the field's data. A database field contributes only a non-null
		// numeric value, while anything else is traced and leaves the value unset.
		if(field instanceof DSDBField){
			DbValue vl = ((DSDBField)field).getValue();
			if(null != vl && !vl.isNull() && vl instanceof DbNumber){
				(( RenderRank ) render).setValue(((DbNumber)vl).doubleValue());
			}
			else if(JRLog.isTrace(6)) {
				JRLog.trace(6, 6300065);
			}
		}
		else if(field instanceof DSParameterField){
			Number nb = null;
			// Reads the first selected value unconditionally, so a parameter field must have at
			// least one selected value or Vector.get throws.
			Object obj0 = (((DSParameterField)field).getSelectedValues()).get(0);
			// A numeric selection is wrapped in the matching DbValue kind (Integer as DbInteger,
			// Float as DbReal, anything else as DbDouble) and passed through its string form
			// before being read back as a double.
			if(obj0 instanceof Number){
				DbValue dbv = null;
				if(obj0 instanceof Integer){
					dbv = new DbInteger();
				}
				else if(obj0 instanceof Float){
					dbv = new DbReal();
				}
				else{
					dbv = new DbDouble();
				}
				dbv.setValue(obj0.toString());
				(( RenderRank ) render).setValue(((DbNumber)dbv).doubleValue());
				dbv = null;
			}
			else if(obj0 instanceof String){
				// A string selection must parse as a double. For example, "3.5" sets the value
				// 3.5, while "abc" is traced and leaves the rank value unset.
				double value = -1.0;
				try {
					value = Double.parseDouble((String)obj0);
					DbValue dbv = new DbDouble();
					dbv.setValue(obj0.toString());
					(( RenderRank ) render).setValue(((DbNumber)dbv).doubleValue());
					dbv = null;
				}catch(JRInterruptedException jie) {
					if(JRLog.isError( 2 )) {
						JRLog.error(2, "get JRInterruptedException ",jie);
					}
					throw jie;
				}catch(Exception e) {
					if(JRLog.isTrace( 6 )) {
						JRLog.trace(6, 6300065);
					}
				}
			}
			else if(JRLog.isTrace(6)) {
				JRLog.trace(6, 6300065);
			}
		}
		else if(JRLog.isTrace(6) ){
			JRLog.trace(6, 6300066);
		}
	}


	private static void setImageProperties(Render render, DSField field) {
		// Reads the same display properties as the image button plus a Rotation value, with the
		// same strict casts.
		boolean bFromURL = ((Boolean)field.getPropertyByName( "FromURL" ).getObject()).booleanValue();
		( ( RenderImage)render ).setFromURL( bFromURL );
		( ( RenderImage)render ).setWidth( 
				((Integer)field.getPropertyByName( "Image_Display_Width" ).getObject()).intValue() );
		( ( RenderImage)render ).setHeight( 
				((Integer)field.getPropertyByName( "Image_Display_Height" ).getObject()).intValue() );
		( ( RenderImage)render ).setOriginalSize( ((Boolean)field.getPropertyByName( "Original_Size" ).getObject()).booleanValue());
		( ( RenderImage)render ).setScaleMode( 
				((Integer)field.getPropertyByName( "ScalingMode" ).getObject()).intValue());
		( ( RenderImage)render ).setMaxRatio( 
				((Number)field.getPropertyByName( "MaxScalingRatio" ).getObject()).floatValue());
		( ( RenderImage)render ).setRotation( 
				((Number)field.getPropertyByName( "Rotation" ).getObject()).floatValue());
		if( bFromURL ) {
			ImageResource res = field.getImgResourceByPropertyName("Src");
			// Unlike the image button, a URL resource is applied only when it actually holds an
			// image, so a resource that failed to load leaves the render without one.
			if(res.getImage() != null){
				(( RenderImage ) render ).setImageResource( res );
			}
		}
		else if(field instanceof DSDBField){
			DbValue vl = ((DSDBField)field).getValue();
			((RenderImage)render).setValue( vl );
		}
		else if(JRLog.isError(3)){
			JRLog.error(3, 3300017);
		}
	}

	/**
	 * A non-empty WebValue overrides the field's text. For example, WebValue "abc" becomes the
	 * text, while a missing, null or empty WebValue falls back to field.toString().
	 */
	private static void setTextFieldProperties(Render render, DSField field) {
		boolean bIsText = false;
		Propertiable prop = field.getPropertyByName( "WebValue" );
		if(prop != null) {
			String str = (String)prop.getObject();
			if((str != null) && (str.length() > 0)){
				bIsText = true;
				render.setText(str);
			}
		}
		if(!bIsText)
			render.setText(field.toString());
	}

	/**
	 * Same WebValue rule as text fields, then reads the Disabled flag, which must be a Boolean.
	 */
	private static void setButtonProperties(Render render, DSField field) {
		boolean bIsText = false;
		Propertiable prop = field.getPropertyByName( "WebValue" );
		if(prop != null) {
			String str = (String)prop.getObject();
			if((str != null) && (str.length() > 0)){
				bIsText = true;
				render.setText(str);
			}
		}
		if(!bIsText)
			((RenderButton)render).setText(field.toString());
		(( RenderButton )render ).setDisabled( 
				((Boolean)field.getPropertyByName( "Disabled" ).getObject()).booleanValue() );
	}

	private static void setCheckBoxProperties(Render render, DSField field) {
		// Check boxes and radio buttons always use resolution 96, replacing the field resolution
		// set by the common properties.
		render.setResolution(96);
		((RenderCheckBox)render).setChecked( 
				((Boolean)field.getPropertyByName( "Check_Condition" ).getObject()).booleanValue() );
		((RenderCheckBox)render).setText(field.toString());
	}

	private static void setRadioButtonProperties(Render render, DSField field) {
		render.setResolution(96);
		((RenderRadioButton)render).setChecked( 
				((Boolean)field.getPropertyByName( "Check_Condition" ).getObject()).booleanValue() );
		((RenderRadioButton)render).setText(field.toString());
	}

	private static void setTextAreaProperties(Render render, DSField field) {
		boolean bIsText = false;
		Propertiable prop = field.getPropertyByName( "WebValue" );
		if(prop != null) {
			String str = (String)prop.getObject();
			if((str != null) && (str.length() > 0)){
				bIsText = true;
				render.setText(str);
			}
		}
		if(!bIsText)
			render.setText(field.toString());
	}

	/**
	 * Submit and reset buttons ignore WebValue and always show the field's own text.
	 */
	private static void setSubmitButtonProperties(Render render, DSField field) {
		((RenderButton)render).setText(field.toString());
		(( RenderButton )render ).setDisabled( 
				((Boolean)field.getPropertyByName( "Disabled" ).getObject()).booleanValue() );
	}

	private static void setResetButtonProperties(Render render, DSField field) {
		((RenderButton)render).setText(field.toString());
		(( RenderButton )render ).setDisabled( 
				((Boolean)field.getPropertyByName( "Disabled" ).getObject()).booleanValue() );
	}

	/**
	 * Sets resolution, border widths and line styles, shadow, font, alignment, word wrap and
	 * auto-fit from the field. The font size is converted from report units to pixels at the
	 * field's resolution, and the style flags combine, so Bold and Italic together give
	 * BOLD|ITALIC.
	 */
	public static void setCommonRenderProperteis(Render render, DSField field) {
		int resolution = field.getResolution();
		render.setResolution(resolution);
		render.setBorderWidth( 
				RenderUtil.getIntPropertyByName(field, "BorderWidth" ) );
		render.setLeftStyle( 
				RenderUtil.getIntPropertyByName(field, "LeftLine" ) );
		render.setRightStyle( 
				RenderUtil.getIntPropertyByName( field, "RightLine" ) );
		render.setTopStyle( 
				RenderUtil.getIntPropertyByName(field, "TopLine" ) );
		render.setBottomStyle( 
				RenderUtil.getIntPropertyByName(  field, "BottomLine" ) );
		render.setShadow( 
		RenderUtil.getBooleanPropertyByName(  field, "Shadow" ) );
		// The shadow width is set only when the shadow is on; otherwise the render keeps whatever
		// width it already had.
		if(render.isShadow())
			render.setShadowWidth(DEFAULT_SHADOW_WIDTH);

		String ftname = RenderUtil.getStringPropertyByName( field, "FontFace" );
		int style = Font.PLAIN;
		if( RenderUtil.getBooleanPropertyByName( field, "Bold" ) )
			style = style | Font.BOLD;
		if( RenderUtil.getBooleanPropertyByName( field, "Italic" ) )
			style = style | Font.ITALIC;
		float fsize = (float)RenderUtil.getIntPropertyByName( field, "FontSize" );
		float size = Unit.convertUnitToPixel( fsize, resolution );
		// At resolution 60 the pixel size is rounded up and passed as an int. A size of 10.2
		// becomes 11.2 and is then truncated to 11, while an exact 10.0 stays 10. An NLS
		// replacement size, however, is only truncated.
		if(resolution == 60){
			if ( size > (int)size ) size += 1;
			// When the field qualifies for NLS, the font may be replaced per subreport. The lookup
			// uses the original size converted at 72, and a replacement size is converted back to
			// units at 72, truncated to a whole unit, and then converted at the render's
			// resolution.
			if(RenderGraphicsToolkit.checkConditionNLS(field)){
				// NLS map of the (possibly nested) subreport
				int idx = field.getSubIdxOfRpt();
				if(idx<0) idx=0; //didn't nest into subreport
				INLSMap nlsMap = null;
				Hashtable maps;
				if(field.getCommunicator()!=null){
					maps = field.getCommunicator().getINLSMaps();
					// The Hashtable is keyed by the boxed subreport index, so a missing entry for
					// that index simply leaves the font unchanged.
					if(maps!=null)
						nlsMap=(INLSMap)maps.get(idx);					
				}
				if(nlsMap!=null){
					NLSFontValue nlsValue = nlsMap.getFontValue(ftname, Unit.convertUnitToPixel( fsize, 72 ));
					if(nlsValue!=null && !nlsValue.isEmptyValue()){
						ftname = nlsValue.getFontName();
						size = Unit.convertUnitToPixel( (float)(int) Unit.convertPixelToUnit( nlsValue.getFontSize(), 72 ), resolution );						
					}
				}
			}
			render.setFont(RenderGraphicsToolkit.getFont( ftname, style, (int)size ));
		}
		else{
			// Precondition: a field whose render type is TEXT must have a RenderText here, or the
			// cast fails. For such renders without precision the size is rounded to the nearest
			// whole pixel (10.4 gives 10, 10.5 gives 11), while all other renders keep the
			// fractional size.
			if(field.getRenderType() == TEXT && !(( RenderText)render).isPrecision() ) {
				size = Math.round( size ); 
			}
			if(RenderGraphicsToolkit.checkConditionNLS(field)){
				// NLS map of the (possibly nested) subreport
				int idx = field.getSubIdxOfRpt();
				if(idx<0) idx=0; //didn't nest into subreport
				INLSMap nlsMap = null;
				Hashtable maps;
				if(field.getCommunicator()!=null){
					maps = field.getCommunicator().getINLSMaps();
					if(maps!=null)
						nlsMap=(INLSMap)maps.get(idx);					
				}
				if(nlsMap!=null){
					NLSFontValue nlsValue = nlsMap.getFontValue(ftname, Unit.convertUnitToPixel( fsize, 72 ));
					if(nlsValue!=null && !nlsValue.isEmptyValue()){
						ftname = nlsValue.getFontName();
						size = Unit.convertUnitToPixel( (float)(int) Unit.convertPixelToUnit( nlsValue.getFontSize(), 72 ), resolution );						
					}
				}		
			}
			render.setFont(RenderGraphicsToolkit.getFont( ftname, style, size ));
		}
		// Separate horizontal and vertical alignments are preferred. If either cannot be read as a
		// Number, the single Alignment property is used instead.
		try {
			int iHorAlignment = ((Number)RenderUtil.getPropertyByName(field, "HorizontalAlignment" )).intValue();
			int iVerAlignment = ((Number)RenderUtil.getPropertyByName(field, "VerticalAlignment" )).intValue();
			render.setLayout(RenderUtil.parseAlignment( iHorAlignment, iVerAlignment));
		}
		catch( JRInterruptedException ex ){
			if(JRLog.isError( 2 )) {
				JRLog.error(2, "get JRInterruptedException ", ex);
			}
			throw ex;
		}
		catch(Exception ee){
			render.setLayout(RenderUtil.getIntPropertyByName(field, "Alignment" ));
		}
		render.setWordwrap( 
				RenderUtil.getBooleanPropertyByName( field, "WordWrap" ) );
		// A template without an AutoFit property turns auto-fit off instead of reading a value
		// from the field.
		if(field.getTemplate().getPropertyByName("AutoFit") == null) {
			render.setAutoFit(false);
		}
		else {
			render.setAutoFit( RenderUtil.getBooleanPropertyByName( field, "AutoFit" ) );
		}
	}

	/**
	 * Rounds to a multiple of 80, with remainders above 40 going up and the rest going down. For
	 * example, 130 has remainder 50 and becomes 160, 100 has remainder 20 and becomes 80, and 40
	 * becomes 0. A negative measure keeps its negative remainder, so -50 gives 0.
	 */
	private static float roundToNearest80(float measure) {
		int s = 40;//定义偏差值为1/2
		float a = 0f;
		if((measure % 80)>s){
			a = (measure + (80-measure%80));
		}
		else{
			a = (measure - (measure%80));
		}
		return a;
	}
}
