/*
 * Defines integer codes for expression kinds as bit masks. Base bits mark a category (tuple, set,
 * calculate, variable or relation), an arity (single, binary, triple or multi) and an unchecked
 * flag. Compound codes are built by OR-ing these bits with small low-order values, and most codes
 * have a matching display string. getExpressionName maps a code back to its display string by
 * exact value only, so a code that merely contains a listed bit pattern does not match.
 */
package jet.dataengine.api.expression;

/**
 * Constants that describe Expression types. <p>
 */
public class ExpressionTypes {

	/**
	 * Each base mask uses its own bit from 0x1000 upward, which leaves the low 12 bits free for
	 * sub-kind values such as 0x01, 0x02 and 0x100 used below.
	 */
	public static final int TUPLE_EXPRESSION = 0x00001000;

	public static final int SET_EXPRESSION = 0x00002000;

	public static final int CALCULATE_EXPRESSION = 0x00004000;

	public static final int VARIABLE_EXPRESSION = 0x00008000;

	public static final int RELATION_EXPRESSION = 0x00010000;

	public static final int SINGLE_EXPRESSION = 0x00020000;

	public static final int BINARY_EXPRESSION = 0x00040000;

	public static final int TRIPLE_EXPRESSION = 0x00080000;
	public static final int MULTI_EXPRESSION = 0x00200000;
	public static final int UNCHECKED_EXPRESSION = 0x00400000;
	/**
	 * Worked value: 0x20000 | 0x400000 gives 0x420000. The binary, triple and multi variants give
	 * 0x440000, 0x480000 and 0x600000.
	 */
	public static final int SINGLE_UNCHECKED_EXPRESSION = SINGLE_EXPRESSION |
			UNCHECKED_EXPRESSION;
	public static final String nSingle_Unchecked_Exp = "Single Unchecked Exp";
	public static final int BINARY_UNCHECKED_EXPRESSION = BINARY_EXPRESSION |
			UNCHECKED_EXPRESSION;
	public static final String nBinary_Unchecked_Exp = "Binary Unchecked Exp";
	public static final int TRIPLE_UNCHECKED_EXPRESSION = TRIPLE_EXPRESSION |
			UNCHECKED_EXPRESSION;
	public static final String nTriple_Unchecked_Exp = "Triple Unchecked Exp";
	public static final int MULTI_UNCHECKED_EXPRESSION =
			MULTI_EXPRESSION | UNCHECKED_EXPRESSION;
			
	public static final String nMulti_Unchecked_Exp = "Multi Unchecked Exp";

// ?? Is UNCHECKED necessary for Logic exp.
	public static final int BOOLEAN_EXPRESSION = 0x00101000;

	/**
	 * BOOLEAN_EXPRESSION (0x101000) already contains the tuple bit 0x1000. LOGIC adds 0x01 to give
	 * 0x101001, and CONDITION adds 0x02 to give 0x101002; only this low bit tells the two apart.
	 */
	public static final int LOGIC_EXPRESSION = (BOOLEAN_EXPRESSION | 0x01);
	/**
	 * Worked value: 0x20000 | 0x101001 gives 0x121001 for the single logic code, and the binary
	 * logic code is 0x141001.
	 */
	public static final int SINGLE_LOGIC_EXPRESSION = (SINGLE_EXPRESSION |
			LOGIC_EXPRESSION);
	public static final String nSingle_Logic_Exp = "Single Logic Exp";
	public static final int BINARY_LOGIC_EXPRESSION = (BINARY_EXPRESSION |
			LOGIC_EXPRESSION);
	public static final String nBinary_Logic_Exp = "Binary Logic Exp";
	public static final int MULTI_LOGIC_EXPRESSION =
			(MULTI_EXPRESSION | LOGIC_EXPRESSION);
	public static final String nMulti_Logic_Exp = "Multi Logic Exp";


// ?? Is UNCHECKED necessary for Condition exp.
	public static final int CONDITION_EXPRESSION = (BOOLEAN_EXPRESSION | 0x02);
	/**
	 * Worked values: single 0x121002, binary 0x141002 and triple 0x181002.
	 */
	public static final int SINGLE_CONDITION_EXPRESSION = (SINGLE_EXPRESSION |
			CONDITION_EXPRESSION);
	public static final String nSingle_Condition_Exp = "Single Condition Exp";
	public static final int BINARY_CONDITION_EXPRESSION = (BINARY_EXPRESSION |
			CONDITION_EXPRESSION);
	public static final String nBinary_Condition_Exp = "Binary Condition Exp";
	public static final int TRIPLE_CONDITION_EXPRESSION = (TRIPLE_EXPRESSION |
			CONDITION_EXPRESSION);
	public static final String nTriple_Condition_Exp = "Triple Condition Exp";

	/**
	 * Because BOOLEAN_EXPRESSION already has the tuple bit, this code equals BOOLEAN_EXPRESSION
	 * (0x101000), and CONDITION_TUPLE_EXPRESSION equals CONDITION_EXPRESSION (0x101002).
	 */
	public static final int BOOLEAN_TUPLE_EXPRESSION = (BOOLEAN_EXPRESSION |
			TUPLE_EXPRESSION);
	public static final int CONDITION_TUPLE_EXPRESSION = (CONDITION_EXPRESSION |
			TUPLE_EXPRESSION);

	/**
	 * Worked values: single 0x121000, binary 0x141000 and triple 0x181000.
	 */
	public static final int SINGLE_TUPLE_EXPRESSION = (SINGLE_EXPRESSION |
			BOOLEAN_TUPLE_EXPRESSION);
	public static final int BINARY_TUPLE_EXPRESSION = (BINARY_EXPRESSION |
			BOOLEAN_TUPLE_EXPRESSION);
	public static final int TRIPLE_TUPLE_EXPRESSION = (TRIPLE_EXPRESSION |
			BOOLEAN_TUPLE_EXPRESSION);


	/**
	 * Sort and TopN share the single and set bits, giving 0x22000, and differ only in the low
	 * value: 0x22001 for sort and 0x22002 for TopN.
	 */
	public static final int SORTER_EXPRESSION = (SINGLE_EXPRESSION | SET_EXPRESSION | 0x01);
	public static final String nSort_Exp = "Sort Exp";
	public static final int TOPN_EXPRESSION = (SINGLE_EXPRESSION | SET_EXPRESSION | 0x02);
	public static final String nTopN_Exp = "TopN Exp";

	/**
	 * Worked values: single 0x24000, binary 0x44000 and triple 0x84000.
	 */
	public static final int SINGLE_CALCULATE_EXPRESSION = (SINGLE_EXPRESSION |
			CALCULATE_EXPRESSION);
	public static final String nSingle_Calculate_Exp = "Single Calculate Exp";
	public static final int BINARY_CALCULATE_EXPRESSION = (BINARY_EXPRESSION |
			CALCULATE_EXPRESSION);
	public static final String nBinary_Calculate_Exp = "Binary Calculate Exp";
	public static final int TRIPLE_CALCULATE_EXPRESSION = (TRIPLE_EXPRESSION |
			CALCULATE_EXPRESSION);
	public static final String nTriple_Calculate_Exp = "Triple Calculate Exp";

	/**
	 * Worked values: single 0x30000 and binary 0x50000.
	 */
	public static final int SINGLE_RELATION_EXPRESSION = (SINGLE_EXPRESSION |
			RELATION_EXPRESSION);
	public static final String nSingle_Relation_Exp = "Single Relation Exp";
	public static final int BINARY_RELATION_EXPRESSION = (BINARY_EXPRESSION |
			RELATION_EXPRESSION);
	public static final String nBinary_Relation_Exp = "Binary Relation Exp";


	/**
	 * Each variable sub-kind adds a different low bit from 0x01 to 0x100 to the variable mask
	 * 0x8000, so REFERENCE is 0x8001 and DATACONTAINERFORMULA is 0x8100.
	 */
	public static final int REFERENCE = (VARIABLE_EXPRESSION | 0x01);
	   public static final String nReference = "Reference";
	public static final int CONSTANT = (VARIABLE_EXPRESSION | 0x02);
       public static final String nConstant  = "Constant";
	public static final int FORMULA = (VARIABLE_EXPRESSION | 0x04);
	     public static final String nFormula = "Formula";
    public static final int PARAMETER = (VARIABLE_EXPRESSION | 0x08);
       /**
        * The display string for PARAMETER is "NormalParameter", not the constant's own name.
        */
       public static final String nParameter = "NormalParameter";
	public static final int VARIABLELIST = (VARIABLE_EXPRESSION | 0x10);
	  public static final String nVariableList = "Variable List";
	public static final int QUERYINFOREFERENCE = (VARIABLE_EXPRESSION | 0x20);
	  public static final String nQueryInfoReference = "Reference with additional QueryInfo ";
	public static final int DATACONTAINERREFERENCE = (VARIABLE_EXPRESSION | 0x40);
	  public static final String nDataContainerReference = "Reference to Data container level Resource";
	public static final int QUERYINFOFORMULA = (VARIABLE_EXPRESSION | 0x80);
	  public static final String nQueryInfoFormula = "Formula with additional QueryInfo";
	public static final int DATACONTAINERFORMULA = (VARIABLE_EXPRESSION | 0x100);
	  public static final String nDataContainerFormula = "Formula defined at a data container level";

// relationModele expression id.
	public static final int RELATIONMODELEXP = (SINGLE_RELATION_EXPRESSION | VARIABLE_EXPRESSION | 0x0);
	  public static final String nRelationModelExp = "RelationModel Exp";
	/**
	 * RELATIONMODELEXP works out to 0x38000: single 0x20000, relation 0x10000 and variable 0x8000.
	 * The RDB code adds 0x20 to give 0x38020, and the XML code adds 0x40 to give 0x38040. The RDB
	 * code shares low bit 0x20 with QUERYINFOREFERENCE but differs from it in its upper bits.
	 */
	public static final int RDBRELATIONMODELEXP = (RELATIONMODELEXP | 0x20);
	  public static final String nRDBRelationModelExp = "RDB RelationModel Exp";
	public static final int XMLRELATIONMODELEXP = (RELATIONMODELEXP | 0x40);
	  public static final String nXMLRelationModelExp = "XML RelationModel Exp";

	/**
	 * Worked value: 0x8000 | 0x400000 | 0x80 gives 0x408080.
	 */
	public static final int UNCHECKEDVARABLE = (VARIABLE_EXPRESSION |
			UNCHECKED_EXPRESSION | 0x80);
	  public static final String nUnCheckedVarable = "Unchecked Varable";

	/**
	 * Get the name of exp type.
	 * @param expType--exp type.
	 * @return--the name of exp type.
	 */
	public static String getExpressionName(int expType){
		// Returned for any code without a case, such as QUERYINFOREFERENCE, DATACONTAINERFORMULA,
		// RELATIONMODELEXP, the tuple codes and the bare base masks, even where a display string
		// is defined for them.
		String retName = "UNKNOWN EXP name";
		// A Java switch rejects duplicate case constants at compile time, so every code listed
		// here has a distinct value.
		switch (expType) {
			case REFERENCE :
				retName = nReference;
				break;
			case CONSTANT :
				retName = nConstant;
				break;
			case FORMULA :
				retName = nFormula;
				break;
			case PARAMETER :
				retName = nParameter;
				break;
			case VARIABLELIST :
				retName = nVariableList;
				break;
			case SORTER_EXPRESSION :
				retName = nSort_Exp;
				break;
			case TOPN_EXPRESSION :
				retName = nTopN_Exp;
				break;
			case SINGLE_CALCULATE_EXPRESSION :
				retName = nSingle_Calculate_Exp;
				break;
			case BINARY_CALCULATE_EXPRESSION :
				retName = nBinary_Calculate_Exp;
				break;
			case TRIPLE_CALCULATE_EXPRESSION :
				retName = nTriple_Calculate_Exp;
				break;
			case SINGLE_RELATION_EXPRESSION :
				retName = nSingle_Relation_Exp;
				break;
			case BINARY_RELATION_EXPRESSION :
				retName = nBinary_Relation_Exp;
				break;
			case SINGLE_LOGIC_EXPRESSION :
				retName = nSingle_Logic_Exp;
				break;
			case BINARY_LOGIC_EXPRESSION :
				retName = nBinary_Logic_Exp;
				break;
			case MULTI_LOGIC_EXPRESSION :
				retName = nMulti_Logic_Exp;
				break;
			case SINGLE_CONDITION_EXPRESSION :
				retName = nSingle_Condition_Exp;
				break;
			case BINARY_CONDITION_EXPRESSION :
				retName = nBinary_Condition_Exp;
				break;
			case TRIPLE_CONDITION_EXPRESSION :
				retName = nTriple_Condition_Exp;
				break;
			case RDBRELATIONMODELEXP :
				retName = nRDBRelationModelExp;
				break;
			case XMLRELATIONMODELEXP :
				retName = nXMLRelationModelExp;
				break;

           //Extension
			case SINGLE_UNCHECKED_EXPRESSION :
				retName = nSingle_Unchecked_Exp;
				break;
			case BINARY_UNCHECKED_EXPRESSION :
				retName = nBinary_Unchecked_Exp;
				break;
			case TRIPLE_UNCHECKED_EXPRESSION :
				retName = nTriple_Unchecked_Exp;
				break;
			case MULTI_UNCHECKED_EXPRESSION :
				retName = nMulti_Unchecked_Exp;
				break;

			case UNCHECKEDVARABLE:
				retName = nUnCheckedVarable;
				break;
			default :
				// When assertions are enabled, an unlisted code throws AssertionError here.
				// Otherwise control falls through and the default name is returned.
				assert (false) : "expression type error";
		}
		return retName;
	}

}
