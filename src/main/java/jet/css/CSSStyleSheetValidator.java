package jet.css;

import com.mirevo.css.regularlib.CSSRegulationLibV8;
import com.mirevo.css.regularlib.CSSRegulationV8;
import com.mirevo.css.regularlib.SelectorKeyWord;
import com.mirevo.css.sac.impl.JRLexicalUnitImpl;
import com.mirevo.css.sac.impl.JRSelectorListImpl;
import com.mirevo.css.util.SupportColor;
import com.mirevo.css.util.W3CStyleSheetConvert;
import com.mirevo.dom.css.JCSSProperty;
import com.mirevo.dom.css.JCSSRuleList;
import com.mirevo.dom.css.JCSSStyleDeclaration;
import com.mirevo.dom.css.JCSSStyleRule;
import com.mirevo.dom.css.JCSSStyleSheet;
import com.mirevo.dom.css.impl.CSSValueImpl;
import com.mirevo.dom.css.impl.JCSSPropertyImpl;
import com.mirevo.dom.css.impl.JCSSRuleListImpl;
import com.mirevo.dom.css.impl.JCSSStyleDeclarationImpl;
import com.mirevo.dom.css.impl.JCSSStyleRuleImpl;
import com.mirevo.dom.css.impl.JCSSStyleSheetImpl;
import com.mirevo.util.JRLog;
import com.mirevo.validation.NoError;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.Validator;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.util.JStringToolKit;
import jet.util.ValueToUnit;

import org.w3c.css.sac.ConditionalSelector;
import org.w3c.css.sac.DescendantSelector;
import org.w3c.css.sac.ElementSelector;
import org.w3c.css.sac.Selector;
import org.w3c.css.sac.SelectorList;
import org.w3c.css.sac.SiblingSelector;
import org.w3c.dom.css.CSSPrimitiveValue;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleRule;
import org.w3c.dom.css.CSSStyleSheet;
import org.w3c.dom.css.CSSValue;
import org.w3c.dom.css.CSSValueList;
import org.w3c.dom.css.RGBColor;

public class CSSStyleSheetValidator extends Validator {
	protected ValidationError check(ValidationContext context){
		CSSStyleSheetValidateContext c=(CSSStyleSheetValidateContext)context;
		c.output=validate(c.input);
		return NoError.getInstance();
	}
	
	protected void handleValidationError(ValidationError e)throws ValidationException{
	}

	JCSSValidatorErrorHandler curErrHandler = null;

	public CSSStyleSheetValidator() {
		if (regLib == null)
		regLib = CSSRegulationLibV8.getRegulationLibHash();
		if (universalReg == null)
		universalReg = CSSRegulationLibV8.getUniversalRegulartion();
	}

	public JCSSValidatorErrorHandler setValidateErrorHandler(JCSSValidatorErrorHandler errorHandler)
	{
		JCSSValidatorErrorHandler oldErrHandler = curErrHandler;
		curErrHandler = errorHandler;
		return oldErrHandler;
	}
	
	static volatile Map regLib = null;

	public synchronized JCSSStyleSheet validate(CSSStyleSheet ss) {
		if (JRLog.isTrace(6))
			JRLog.trace(6, 6205207, new String[] {String.valueOf(ss)});

		JCSSRuleList ruleList = null;
		ruleList = new JCSSRuleListImpl();

		int i = 0, len = 0;
		W3CStyleSheetConvert jss = null;
		JCSSStyleSheet jCSSStyleSheet = null;
		if (ss instanceof JCSSStyleSheet)
			jCSSStyleSheet = (JCSSStyleSheet)ss;
		else if (ss != null) {
			if (JRLog.isTrace(6))
				JRLog.trace(6, 6205208);
			jss = new W3CStyleSheetConvert();
			jCSSStyleSheet = (JCSSStyleSheet) jss.convertW3CStyleSheet(ss);
		}

		if (jCSSStyleSheet != null) {
			CSSRuleList rl = jCSSStyleSheet.getCssRules();
			for (i = 0, len = rl.getLength(); i < len; i++) {
				CSSRule r = rl.item(i);
				if (r.getType() == CSSRule.STYLE_RULE) {
					JCSSStyleRule sr = (JCSSStyleRule)r;
					SelectorList sl = filterSelectors(sr);
					if (sl.getLength() != 0)
						addValidatedRules(ruleList, sl, sr);
				} else {

					if (curErrHandler != null)
					curErrHandler.unsupportedRule(r);
					JRLog.trace(5, 5205005, new String[] {
							r.getCssText(), String.valueOf(r.getType())});
				}
			}
		}

		JCSSStyleSheet sheet = new JCSSStyleSheetImpl();
		sheet.setRuleList(ruleList);
		return sheet;
	}

	private SelectorList filterSelectors(JCSSStyleRule sr) {
		SelectorList sl = sr.getSelectors();
		JRSelectorListImpl result = new JRSelectorListImpl();
		for (int i = 0, len = sl.getLength(); i < len; i++)
		{
			Selector s = sl.item(i);
			if (isSupportedSelector(s))
			result.addSelector(s);
			else {
				if (curErrHandler != null)
				curErrHandler.unsupportedSelector(sr, s);
				if (JRLog.isTrace(5))
					JRLog.trace(5, 5205006,
						new String[] {String.valueOf(s), sr.getCssText()});
			}
		}
		return result;
	}

	private boolean isSupportedSelector(Selector s) {
		switch (s.getSelectorType()) {
			case Selector.SAC_CONDITIONAL_SELECTOR :
				return isSupportedSelector(((ConditionalSelector)s).getSimpleSelector());
			case Selector.SAC_ELEMENT_NODE_SELECTOR :
				String name = ((ElementSelector)s).getLocalName() == null ? "*" : ((ElementSelector)s).getLocalName();
				return SelectorKeyWord.getSelectorID(name) != Integer.MIN_VALUE;
			case Selector.SAC_DESCENDANT_SELECTOR :
			case Selector.SAC_CHILD_SELECTOR :
				return (isSupportedSelector(((DescendantSelector)s).getSimpleSelector()) && isSupportedSelector(((DescendantSelector)s).getAncestorSelector()));
			case Selector.SAC_DIRECT_ADJACENT_SELECTOR :
				return (isSupportedSelector(((SiblingSelector)s).getSiblingSelector()) && isSupportedSelector(((SiblingSelector)s).getSelector()));
			default :
				if (JRLog.isTrace(5))
					JRLog.trace(5, 5205008, new String[] {String.valueOf(s), String.valueOf(s.getSelectorType())});
				return false;
		}
	}

	private int selectorKey(Selector s) { // id of the element part the selector applies to
		switch (s.getSelectorType()) {
			case Selector.SAC_CONDITIONAL_SELECTOR :
				return selectorKey(((ConditionalSelector)s).getSimpleSelector());
			case Selector.SAC_ELEMENT_NODE_SELECTOR :
				String name = ((ElementSelector)s).getLocalName() == null ? "*" : ((ElementSelector)s).getLocalName();
				return SelectorKeyWord.getSelectorID(name);
			case Selector.SAC_DESCENDANT_SELECTOR :
			case Selector.SAC_CHILD_SELECTOR :
				return selectorKey(((DescendantSelector)s).getSimpleSelector());
			case Selector.SAC_DIRECT_ADJACENT_SELECTOR :
				return selectorKey(((SiblingSelector)s).getSiblingSelector());
			default :
				return Integer.MIN_VALUE;
		}
	}

	private void addValidatedRules(JCSSRuleList ruleList, SelectorList listSelector, JCSSStyleRule jssRule) {
		List keyList = new Vector();
		List newRules = new Vector();
		for (int i = 0; i < listSelector.getLength(); i++) {
			Selector curSelector = listSelector.item(i);
			JCSSStyleRule rule;
			int key;

			key = selectorKey(curSelector);
			rule = new JCSSStyleRuleImpl(null, null, curSelector);
			rule.setStyle(new JCSSStyleDeclarationImpl(rule));
			keyList.add(Integer.valueOf(key));
			newRules.add(rule);
		} 

		// check the properties...
		JCSSStyleDeclaration sd = (JCSSStyleDeclaration)jssRule.getStyle();

		for (int i = 0; i < newRules.size(); i++) {
			JCSSStyleRule newRule = (JCSSStyleRule)newRules.get(i);
			int key = ((Integer)keyList.get(i)).intValue();
			CSSRegulationV8 regu = (CSSRegulationV8)CSSRegulationLibV8.getRegulationLibHash().get(key);
			if (regu == null) {
				int len = sd.getLength();
				for (int j = 0; j < len; j++) {
					JCSSProperty p = sd.itemAt(j);
					String pro = p.getName();
					CSSRegulationV8.Property npro = universalReg.getPropertyByName(pro);
					if (npro != null) {
						if (curErrHandler != null)
						curErrHandler.invalidProperty(newRule, p);

					} else {
						if (curErrHandler != null)
						curErrHandler.unsupportedProperty(p);
					}
				}
			} else {
				int len = sd.getLength();
				for (int j = 0; j < len; j++) {
					JCSSProperty p = sd.itemAt(j);
					String pro = p.getName();
					CSSRegulationV8.Property npro = regu.getPropertyByName(pro);
					if (npro != null) {
						if (checkValue(npro.getPropertyType(), p.getValue()))
							convertPixelToUnit((JCSSStyleDeclaration)newRule.getStyle(), p, npro);
						else {
							if (curErrHandler != null)
							curErrHandler.invalidValue(newRule, p);
							if (JRLog.isTrace(5)) {
								JRLog.trace(5, 5205004, new String[] { p.getValue().getCssText(), p.getName(), newRule.getSelectorText()});
							}
						}
					} else {

						npro = universalReg.getPropertyByName(pro);
						if (npro != null) {
							if (curErrHandler != null)
							curErrHandler.invalidProperty(newRule, p);

						} else {
							if (curErrHandler != null)
							curErrHandler.unsupportedProperty(p);
						}
					}
				} // for(j) end
			}
		} // for(i) end

		for (int i = 0; i < newRules.size(); i++) {
			CSSStyleRule newRule = (CSSStyleRule)newRules.get(i);
			if (newRule.getStyle() == null || newRule.getStyle().getLength() == 0)
				continue;
			ruleList.addAndMerge(newRule);
		}
	}

	private boolean convertByFlags(int flags, CSSValue value) {
		if (value.getCssValueType() == CSSPrimitiveValue.CSS_PRIMITIVE_VALUE) {
			if ((flags & 0x10) == 0x10)
			return convertCentimeterToUnit((CSSPrimitiveValue)value);
			else if ((flags & 0x40) == 0x40)
			return convertInchToUnit((CSSPrimitiveValue)value);
			else if ((flags & 0x20) == 0x20)
			return convertMillimeterToUnit((CSSPrimitiveValue)value);
			else if ((flags & 0x80) == 0x80)
			return convertPicaToUnit((CSSPrimitiveValue)value);
			else
			return false;
		} else
			return false;
	}

	private boolean checkValue(int flags, CSSValue valueType) {
		if ((flags & 0x2000) == 0x2000)
		return convertByFlags(flags, valueType);
		else if ((flags & 0x4000) == 0x4000) {
			if (valueType.getCssValueType() == CSSValueList.CSS_VALUE_LIST) {
				CSSValueList valueList = (CSSValueList)valueType;
				int len = valueList.getLength();
				if ((flags & 0x10) == 0x10) {
					for (int i = 0; i < len; i++) {
						CSSValue v = valueList.item(i);
						if (v.getCssValueType() != CSSPrimitiveValue.CSS_PRIMITIVE_VALUE)
							return false;
						if (!convertCentimeterToUnit((CSSPrimitiveValue)v))
							return false;
					}
					return true;
				} else if ((flags & 0x40) == 0x40) {
					for (int i = 0; i < len; i++) {
						CSSValue v = valueList.item(i);
						if (v.getCssValueType() != CSSPrimitiveValue.CSS_PRIMITIVE_VALUE)
							return false;
						if (!convertInchToUnit((CSSPrimitiveValue)v))
							return false;
					}
					return true;
				} else if ((flags & 0x20) == 0x20) {
					for (int i = 0; i < len; i++) {
						CSSValue v = valueList.item(i);
						if (v.getCssValueType() != CSSPrimitiveValue.CSS_PRIMITIVE_VALUE)
							return false;
						if (!convertMillimeterToUnit((CSSPrimitiveValue)v))
							return false;
					}
					return true;
				} else if ((flags & 0x80) == 0x80) {
					for (int i = 0; i < len; i++) {
						CSSValue v = valueList.item(i);
						if (v.getCssValueType() != CSSPrimitiveValue.CSS_PRIMITIVE_VALUE)
							return false;
						if (!convertPicaToUnit((CSSPrimitiveValue)v))
							return false;
					}
					return true;
				} else
					return false;
			} else
				return convertByFlags(flags, valueType);
		} else if ((flags & 0x8000) == 0x8000)
			return false;
		else
			return convertByFlags(flags, valueType);
	}


	private boolean convertCentimeterToUnit(CSSPrimitiveValue cssprim) {
		switch (cssprim.getPrimitiveType()) {
			case CSSPrimitiveValue.CSS_NUMBER :
			case CSSPrimitiveValue.CSS_PX :
			case CSSPrimitiveValue.CSS_CM :
			case CSSPrimitiveValue.CSS_MM :
			case CSSPrimitiveValue.CSS_IN :
			case CSSPrimitiveValue.CSS_PT :
			case CSSPrimitiveValue.CSS_PC :
				return true;
			case CSSPrimitiveValue.CSS_EMS :
			case CSSPrimitiveValue.CSS_EXS :
				return false;
			default :
				return false;
		}
	}

	private boolean convertInchToUnit(CSSPrimitiveValue cssprim) {
		switch (cssprim.getPrimitiveType()) {
			case CSSPrimitiveValue.CSS_IDENT :
			case CSSPrimitiveValue.CSS_STRING :
				String sValue = cssprim.getStringValue();
				return (sValue.equalsIgnoreCase("Transparent") || SupportColor.isDefinedColorIdent(sValue));
			case CSSPrimitiveValue.CSS_RGBCOLOR :
				RGBColor rc = cssprim.getRGBColorValue();
				return (rc.getRed().getPrimitiveType() == CSSPrimitiveValue.CSS_NUMBER && rc.getGreen().getPrimitiveType() == CSSPrimitiveValue.CSS_NUMBER && rc.getBlue().getPrimitiveType() == CSSPrimitiveValue.CSS_NUMBER);
			default :
				return false;
		}
	}

	private boolean convertMillimeterToUnit(CSSPrimitiveValue cssprim) {
		if (cssprim.getPrimitiveType() == CSSPrimitiveValue.CSS_UNKNOWN)
		return false;
		else
		return true;
	}

	private boolean convertPicaToUnit(CSSPrimitiveValue cssprim) {
		switch (cssprim.getPrimitiveType()) {
			case CSSPrimitiveValue.CSS_IDENT :
			case CSSPrimitiveValue.CSS_STRING :
				String sValue = cssprim.getStringValue();
				return (sValue.equalsIgnoreCase("true") || sValue.equalsIgnoreCase("false"));
			default :
				return false;
		}
	}

	private void convertPixelToUnit(JCSSStyleDeclaration sd, JCSSProperty p, CSSRegulationV8.Property npro) {
		int type = npro.getPropertyType();
		CSSValue value = p.getValue();
		List mappingTo = npro.getAdvanceMappingTo();
		if ((type & 0x2000) == 0x2000) {
			if (value.getCssValueType() == CSSValue.CSS_PRIMITIVE_VALUE)
			sd.addProperty(new JCSSPropertyImpl((String)mappingTo.get(0), convertPointToUnit(type - 0x2000, value), p.isImportant()));
		} else if ((type & 0x4000) == 0x4000) {
			if (value.getCssValueType() == CSSValue.CSS_PRIMITIVE_VALUE) {
				for (int k = 0; k < 4; k++)
					sd.addProperty(new JCSSPropertyImpl((String)mappingTo.get(k), convertPointToUnit(type, value), p.isImportant()));
			} else {
			CSSValueList list = (CSSValueList)value;
			switch (list.getLength()) {
				case 4 :
					sd.addProperty(new JCSSPropertyImpl((String)mappingTo.get(0), convertPointToUnit(type, list.item(0)), p.isImportant()));
					sd.addProperty(new JCSSPropertyImpl((String)mappingTo.get(1), convertPointToUnit(type, list.item(1)), p.isImportant()));
					sd.addProperty(new JCSSPropertyImpl((String)mappingTo.get(2), convertPointToUnit(type, list.item(2)), p.isImportant()));
					sd.addProperty(new JCSSPropertyImpl((String)mappingTo.get(3), convertPointToUnit(type, list.item(3)), p.isImportant()));
					break;
				case 3 :
					sd.addProperty(new JCSSPropertyImpl((String)mappingTo.get(0), convertPointToUnit(type, list.item(0)), p.isImportant()));
					sd.addProperty(new JCSSPropertyImpl((String)mappingTo.get(1), convertPointToUnit(type, list.item(1)), p.isImportant()));
					sd.addProperty(new JCSSPropertyImpl((String)mappingTo.get(2), convertPointToUnit(type, list.item(2)), p.isImportant()));
					sd.addProperty(new JCSSPropertyImpl((String)mappingTo.get(3), convertPointToUnit(type, list.item(1)), p.isImportant()));
					break;
				case 2 :
					sd.addProperty(new JCSSPropertyImpl((String)mappingTo.get(0), convertPointToUnit(type, list.item(0)), p.isImportant()));
					sd.addProperty(new JCSSPropertyImpl((String)mappingTo.get(1), convertPointToUnit(type, list.item(1)), p.isImportant()));
					sd.addProperty(new JCSSPropertyImpl((String)mappingTo.get(2), convertPointToUnit(type, list.item(0)), p.isImportant()));
					sd.addProperty(new JCSSPropertyImpl((String)mappingTo.get(3), convertPointToUnit(type, list.item(1)), p.isImportant()));
					break;
				case 1 :
					sd.addProperty(new JCSSPropertyImpl((String)mappingTo.get(0), convertPointToUnit(type, list.item(0)), p.isImportant()));
					sd.addProperty(new JCSSPropertyImpl((String)mappingTo.get(1), convertPointToUnit(type, list.item(0)), p.isImportant()));
					sd.addProperty(new JCSSPropertyImpl((String)mappingTo.get(2), convertPointToUnit(type, list.item(0)), p.isImportant()));
					sd.addProperty(new JCSSPropertyImpl((String)mappingTo.get(3), convertPointToUnit(type, list.item(0)), p.isImportant()));
					break;
			} 
			}

		} else if ((type & 0x8000) == 0x8000) {
		} else if (npro.getPropertyID() == 332) {
			sd.addProperty(new JCSSPropertyImpl("border-top-width", convertPointToUnit(17,
						value), p.isImportant()));
			sd.addProperty(new JCSSPropertyImpl("border-left-width", convertPointToUnit(17,
					value), p.isImportant()));
			sd.addProperty(new JCSSPropertyImpl("border-bottom-width", convertPointToUnit(17,
					value), p.isImportant()));
			sd.addProperty(new JCSSPropertyImpl("border-right-width", convertPointToUnit(17,
					value), p.isImportant()));
			sd.addProperty(new JCSSPropertyImpl("BorderWidth", convertPointToUnit(17,
					value), p.isImportant()));
		} else if (npro.getPropertyID() == 329) {
			sd.addProperty(new JCSSPropertyImpl("border-top-color", convertPointToUnit(64,
					value), p.isImportant()));
			sd.addProperty(new JCSSPropertyImpl("border-left-color", convertPointToUnit(64,
					value), p.isImportant()));
			sd.addProperty(new JCSSPropertyImpl("border-bottom-color", convertPointToUnit(64,
					value), p.isImportant()));
			sd.addProperty(new JCSSPropertyImpl("border-right-color", convertPointToUnit(64,
					value), p.isImportant()));
			sd.addProperty(new JCSSPropertyImpl("BorderColor", convertPointToUnit(64,
					value), p.isImportant()));
		} else
			sd.addProperty(new JCSSPropertyImpl(p.getName(), convertPointToUnit(type, p.getValue()), p.isImportant()));
	}

	private CSSPrimitiveValue convertPointToUnit(int cssType, CSSValue cssvalue) {
		if (cssvalue.getCssValueType() != CSSPrimitiveValue.CSS_PRIMITIVE_VALUE) {
			if (JRLog.isError(2))
			JRLog.error(2, 2505025);
			return new CSSValueImpl(JRLexicalUnitImpl.createIdent(null, cssvalue.toString()));
		}
		CSSPrimitiveValue primitivevalue = (CSSPrimitiveValue)cssvalue;
		CSSValueImpl jpv;
		String value = "";
		short primitivetype = primitivevalue.getPrimitiveType();
		switch (primitivetype) {
			case CSSPrimitiveValue.CSS_NUMBER :
				jpv = new CSSValueImpl(JRLexicalUnitImpl.createIdent(null, primitivevalue.getCssText()));
				break;
			case CSSPrimitiveValue.CSS_PX :
				float i = primitivevalue.getFloatValue(primitivetype);
				value = String.valueOf((int)ValueToUnit.convertPixelToUnit(i));
				jpv = new CSSValueImpl(JRLexicalUnitImpl.createIdent(null, value));
				break;
			case CSSPrimitiveValue.CSS_CM :
				value = String.valueOf(ValueToUnit.convertCentimeterToUnit(primitivevalue.getFloatValue(primitivetype)));
				jpv = new CSSValueImpl(JRLexicalUnitImpl.createIdent(null, value));
				break;
			case CSSPrimitiveValue.CSS_MM :
				value = String.valueOf((int)ValueToUnit.convertMillimeterToUnit(primitivevalue.getFloatValue(primitivetype)));
				jpv = new CSSValueImpl(JRLexicalUnitImpl.createIdent(null, value));
				break;
			case CSSPrimitiveValue.CSS_IN :
				value = String.valueOf(ValueToUnit.convertInchToUnit(primitivevalue.getFloatValue(primitivetype)));
				jpv = new CSSValueImpl(JRLexicalUnitImpl.createIdent(null, value));
				break;
			case CSSPrimitiveValue.CSS_PT :
				value = String.valueOf((int)ValueToUnit.convertPointToUnit(primitivevalue.getFloatValue(primitivetype)));
				jpv = new CSSValueImpl(JRLexicalUnitImpl.createIdent(null, value));
				break;
			case CSSPrimitiveValue.CSS_PC :
				value = String.valueOf((int)ValueToUnit.convertPicaToUnit(primitivevalue.getFloatValue(primitivetype)));
				jpv = new CSSValueImpl(JRLexicalUnitImpl.createIdent(null, value));
				break;
			case CSSPrimitiveValue.CSS_IDENT :
			case CSSPrimitiveValue.CSS_STRING : {
					String sValue = primitivevalue.getStringValue();
					if ((cssType & 0x40) == 0x40) {
						if (sValue.equalsIgnoreCase("Transparent"))
						jpv = new CSSValueImpl(JRLexicalUnitImpl.createIdent(null, "Transparent"));
						else
						jpv = new CSSValueImpl(JRLexicalUnitImpl.createIdent(null,
								(String)SupportColor.toRGBHex(sValue)));
					} else if ((cssType & 0x22) == 0x22) {
						int st = sValue.indexOf('\'', 1);
						sValue = sValue.substring(st + 1);
						sValue = JStringToolKit.replaceAll(sValue, "'", "\u0007");
						jpv = new CSSValueImpl(JRLexicalUnitImpl.createIdent(null,
								(String)SupportColor.toRGBHex(sValue)));
					} else {
						jpv = new CSSValueImpl(JRLexicalUnitImpl.createIdent(null, sValue));
					}
					break;
				}
			case CSSPrimitiveValue.CSS_RGBCOLOR : {
					RGBColor rc = primitivevalue.getRGBColorValue();
					String sto = Integer.toHexString((int)rc.getRed().getFloatValue(CSSPrimitiveValue.CSS_NUMBER));
					String sg = Integer.toHexString((int)rc.getGreen().getFloatValue(CSSPrimitiveValue.CSS_NUMBER));
					String sb = Integer.toHexString((int)rc.getBlue().getFloatValue(CSSPrimitiveValue.CSS_NUMBER));
					sto = (sto.length() < 2) ? "0" + sto : sto;
					sg = (sg.length() < 2) ? "0" + sg : sg;
					sb = (sb.length() < 2) ? "0" + sb : sb;
					value = "0x" + sto + sg + sb;
					jpv = new CSSValueImpl(JRLexicalUnitImpl.createIdent(null, value));
					break;
				}
			case CSSPrimitiveValue.CSS_URI :
			case CSSPrimitiveValue.CSS_ATTR :
				value = primitivevalue.getStringValue();
				jpv = new CSSValueImpl(JRLexicalUnitImpl.createIdent(null, value));
				break;
			default :
				if (JRLog.isError(2))
				JRLog.error(2, 2205026);
				jpv = new CSSValueImpl(JRLexicalUnitImpl.createIdent(null, cssvalue.toString()));
				break;
		} 
		return jpv;
	}

	static volatile CSSRegulationV8 universalReg = null;
}
