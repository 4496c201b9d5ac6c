/*
 * Maps integer type codes to expression token nodes (TOperand, TOp, TAnd, TOr, TLPar, TRPar, EOF)
 * that carry Element data. The one-argument overload derives a display name for parentheses, EOF
 * and operator codes. Every overload funnels into the four-argument method, which picks the node
 * class, stamps type, flag, text and children on it, and returns null for codes it does not list.
 * ExpressionUtil.parseStringValue and IExpParser build their element lists through it.
 */
package jet.util.expression;

import java.util.List;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorTypes;
import jet.report.JRUnSupportedSpecialTypeException;
import jet.report.JetRptSystemField;
import jet.util.expression.node.EOF;
import jet.util.expression.node.TAnd;
import jet.util.expression.node.TLPar;
import jet.util.expression.node.TOp;
import jet.util.expression.node.TOperand;
import jet.util.expression.node.TOr;
import jet.util.expression.node.TRPar;

public class ElementFactory {

	/**
	 * Codes other than the parentheses, EOF and the listed operator codes keep a null name. The
	 * listed codes include the and/or codes that FilterAnalysis passes to createBinaryLogicOp. For
	 * instance, an operand code such as 32769 still yields a TOperand, just with no text.
	 */
	public static Element createElement(int type) throws ConditionException {
		String name = null;
		switch (type) {
        case ExpressionUtil.LeftPar:  
        	name ="(";
        	break;
        case ExpressionUtil.RightPar:
        	name = ")";
            break;
        case ExpressionUtil.EOF:
            name = "EOF";
            break;
        case -2125463550:
        case -2125463548:
        case 288358401:
        case 288358402:
        case 290455553:
        case 301989889:
        case 301989890:
        case 402653185:
        case 402653186:
        case 402653188:
        case 402653192:
        case 556793857:
        case 556793858:
        case 556793860:
        case 556793864:
        case 556793872:
        case 556793888:
        case 556793920:
        case 556793984:
        case 556794112:
        case 556794368:
        case 603979778:
        case 603979780:
        case 603979784:
        case 603979792:
        case 603979808:
        case 603979840:
        case 603979904:
        case 671089664:
        case 671090688:
        case 671090689:
        case 671090690:
        case 671090692:
        case 671090696:
        case 1093664769:
        case 1093664770:
        	// Operator codes take their display text from OperatorTypes.
        	name = OperatorTypes.getOpTypeName(type);
        	break;
		}
		// No children and, through the three-argument overload, flag -1.
		return createElement(type,name, null);
	}
	
    public static Element createElement(int type, String textValue) {
    	return createElement(type, textValue, null);
    }
    
    public static Element createElement(int type, String textValue, List list) {
    	// Flag -1 is the default; buildOperand treats only flag 0 specially, so -1 leaves a
    	// reference's qualification to the caller's isQualify.
    	return createElement(type, textValue, list, -1);
    }
    
    /**
     * Builds the node for type, then applies type, flag and any non-null text or children; a null
     * text or list leaves whatever the new node holds by default.
     */
    public static Element createElement(int type, String textValue, List list, int flag) {    	
    	Element e = null;
    	switch(type) {
        case 32769:
        case 32770:
        case 32776:
        case 32784:
        	e = new TOperand();
        	break;
        case ExpressionUtil.EOF:
        	e = new EOF();
        	break;

        // Special fields and the code that buildOperand turns into a formula share this path. If
        // JetRptSystemField recognizes textValue as a system field, the type is rewritten to
        // SPECIALFIELD; if it throws JRUnSupportedSpecialTypeException, the type stays as passed.
        // So "@'x'" read by parseStringValue becomes a SPECIALFIELD element when x is a known
        // system field and a formula element otherwise.
        case ExpressionUtil.SPECIALFIELD:
        case 32772:
        	try {
        		JetRptSystemField.getFormatType(textValue);
        		type = ExpressionUtil.SPECIALFIELD;
        	} catch( JRUnSupportedSpecialTypeException e1 ) {}
        	e = new TOperand();
        	break;
        case 288358401:
        case 288358402:
        case 290455553:
        case 301989889:
        case 301989890:
        case 402653185:
        case 402653186:
        case 402653188:
        case 402653192:
        case 556793857:
        case 556793858:
        case 556793860:
        case 556793864:
        case 556793872:
        case 556793888:
        case 556793920:
        case 556793984:
        case 556794112:
        case 556794368:
        case 603979778:
        case 603979780:
        case 603979784:
        case 603979792:
        case 603979808:
        case 603979840:
        case 603979904:
        case 671089664:
        case 671090688:
        case 671090689:
        case 671090690:
        case 671090692:
        case 671090696:
        case 1093664769:
        case 1093664770:
        	e = new TOp();
        	break;
        case -2125463550:
        	e = new TAnd();
        	break;
        case -2125463548:
        	e = new TOr();
        	break;
        case ExpressionUtil.LeftPar:
        	e = new TLPar();
        	break;
        case ExpressionUtil.RightPar:
        	e = new TRPar();
        	break;
    	}
    	// Unlisted codes, including Unkown, give null rather than an exception, so callers can end
    	// up with null entries in their lists; getStringValue skips them.
    	if (e == null) {
			return null;
		}
    	// Set after the switch so that a type rewritten to SPECIALFIELD is the one stored.
    	e.setType(type);
    	e.setFlag(flag);
    	if (textValue != null) {
    		e.setTextValue(textValue);
		}
    	if (list != null) {
    		e.setChildren(list);
		}
    	return e;
    }
}
