/*
 * Holds the int codes of the operator kinds, a display name (n-prefix) for many of them, and the
 * textual symbol (op-prefix) for the condition and logic kinds, plus lookups between them.
 * getOpTypeName turns a code into its display name, getOpTypeValue turns a condition or logic code
 * into its symbol, and getOpType goes back from a symbol or from a relation, sort or special
 * display name to the code. convertOpType maps one alternate AND/OR encoding onto AND and OR. The
 * codes are bit patterns read by the OperatorToolKit masks, so changing a value changes which of
 * those tests it passes.
 */
package jet.dataengine.api.expression;

/**
 * <p>Description: operator的类型常量及其名称</p>
 *
 */
public final class OperatorTypes {

    /**select 操作*/
    public static final int SELECT = 402653185;
    /**
     * Display names like this one are what getOpTypeName returns, and getOpType maps "SELECT" back
     * to SELECT ignoring case.
     */
    public static final String nSELECT = "SELECT";
    /**sort 操作*/
    public static final int SORT = 402653186;
    /**
     * getOpType maps "RELATION SORT" to SORT (0x18000002), whereas plain "SORT" (nSORT) yields
     * SORT_OPERATOR.
     */
    public static final String nRELATIONSORT = "RELATION SORT";
    /**project 操作*/
    public static final int PROJECT = 402653188;
    public static final String nPROJECT = "PROJECT";
    /**extend 操作*/
    public static final int EXTEND = 402653192;
    public static final String nEXTEND = "EXTEND";
    /**relation topN 操作*/
    public static final int RELTOPN = 402653200;
    /**
     * Neither lookup method has a case for RELTOPN or nRELTOPN, so getOpTypeName takes its default
     * branch for this code.
     */
    public static final String nRELTOPN = "RELATION TOPN";

    /**Cartesian 操作*/
    public static final int CARTESTIAN= 671089664;
    public static final String nCARTESIAN = "CARTESIAN";
    /**join 操作*/
    public static final int JOIN= 671090688;
    /**
     * JOIN is 0x28000800 with its low four bits clear; THETA_JOIN and the outer joins below each
     * OR in one of them, giving distinct codes that still contain JOIN.
     */
    public static final String nJOIN = "JOIN";
    /**Theta Join 操作*/
    public static final int THETA_JOIN =JOIN|1;
    public static final String nTHETA_JOIN = "THETA JOIN";
    /**left out join 操作*/
    public static final int LEFT_OUTJOIN=JOIN|1<<1;
    public static final String nLEFT_OUTJOIN = "LEFT OUT JOIN";
    /**right out join 操作*/
    public static final int RIGHT_OUTJOIN =JOIN|1<<2;
    public static final String nRIGHT_OUTJOIN = "RIGHT OUT JOIN";
    /**full out join 操作*/
    public static final int FULL_OUTJOIN =JOIN|1<<3;
    public static final String nFULL_OUTJOIN = "FULL OUT JOIN";
    /**union 操作*/
    public static final int UNION=671092736;
    /**
     * UNION (0x28001000), like CARTESTIAN (0x28000400) and JOIN, carries the 0x28000000 pattern
     * tested by OperatorToolKit.isBinaryRelationOperator; getOpTypeName names it, but getOpType
     * has no branch for "UNION".
     */
    public static final String nUNION = "UNION";

    /**add 操作*/
    public static final int ADD = 603979777;
    /**sub 操作*/
    public static final int SUB = 603979778;
    /**multiply 操作*/
    public static final int MULTIPLY = 603979780;
    /**division 操作*/
    public static final int DIVISION = 603979784;
    /**div 操作*/
    public static final int DIV = 603979792;
    /**mod 操作*/
    public static final int MOD= 603979808;
    /**power 操作*/
    public static final int POWER= 603979840;
    /**round 操作*/
    public static final int ROUND = 603979904;

    /**
     * ADD through ROUND above are 0x24000000 with one distinct low bit each and have no case in
     * any lookup here; SPECIALFUN (0x14000001) is mapped in both directions.
     */
    public static final int SPECIALFUN = 335544321;
    public static final String nSPECIALFUN = "SPECIAL FUNCTION";

    /** 排序算子SORT_OPERATOR*/
    public static final int SORT_OPERATOR=301989889;
    /**
     * SORT_OPERATOR (0x12000001) and TOPN_OPERATOR (0x12000002) are reached by the display names
     * "SORT" and "TOP N" in getOpType.
     */
    public static final String nSORT =  "SORT";

    /** TopN算子TOPN_OPERATOR*/
   public static final int TOPN_OPERATOR=301989890;
   public static final String nTOPN =  "TOP N";

   /**is null 操作*/
   public static final int ISNULL =288358401;
   public static final String nISNULL = "ISNULL";
   /**
    * Symbols with the op prefix are matched ignoring case by getOpType and
    * OperatorToolKit.createOPerator and are what getOpTypeValue returns.
    */
   public static final String opISNULL = "is null";

   /**not is null 操作*/
   public static final int NOT_ISNULL =288358402;
   public static final String nNOT_ISNULL = "NOT ISNULL";
   public static final String opNOT_ISNULL = "is not null";

   /**in操作*/
   public static final int IN = 556793857;
   /**
    * The comparison codes IN through LESS_THAN_EQUALS are 0x21300000 plus one distinct low bit
    * each, from IN 0x21300001 to LESS_THAN_EQUALS 0x21300200.
    */
   public static final String nIN = "IN";
   public static final String opIN = "in";

   /**not in 操作*/
   public static final int NOT_IN =556793858;
   public static final String nNOT_IN = "NOT IN";
   public static final String opNOT_IN = "not in";
   /**like 操作*/
   public static final int LIKE =556793860;
   public static final String nLIKE ="LIKE";
   public static final String opLIKE ="like";
   /**not like 操作*/
   public static final int NOT_LIKE = 556793864;
   public static final String nNOT_LIKE ="NOT LIKE";
   public static final String opNOT_LIKE ="not like";
   /**等于运算操作*/
   public static final int EQUALS = 556793872;
   public static final String nEQUALS ="EQUALS";
   public static final String opEQUALS ="=";
   /**不等于运算操作*/
   public static final int NOT_EQUALS = 556793888;
   public static final String nNOT_EQUALS ="NOT EQUALS";
   /**
    * "!=" is the only not-equals symbol getOpType accepts; createOPerator also takes "<>".
    */
   public static final String opNOT_EQUALS ="!=";
   /**大于运算操作*/
   public static final int MORE_THAN = 556793920;
   public static final String nMORE_THAN ="MORE THAN";
   public static final String opMORE_THAN =">";

   /**大于等于运算操作*/
   public static final int MORE_THAN_EUQALS = 556793984;
   public static final String nMORE_THAN_EQUALS ="MORE THAN EQUALS";
   public static final String opMORE_THAN_EQUALS =">=";

   /**小于运算操作*/
   public static final int LESS_THAN = 556794112;
   public static final String nLESS_THAN ="LESS THAN";
   public static final String opLESS_THAN ="<";

   /**小于等于运算操作*/
   public static final int LESS_THAN_EQUALS = 556794368;
   public static final String nLESS_THAN_EQUALS ="LESS THAN EQUALS";
   public static final String opLESS_THAN_EQUALS ="<=";

   /**制定的operator不需要check*/
   public static final int UNCHECKED_OPERTAOR  = 1<<23;

   /**between 操作*/
   public static final int BETWEEN = 1093664769;
   /**
    * BETWEEN (0x41300001) and NOT_BETWEEN carry 0x40000000, the bit tested by the OperatorToolKit
    * ternary checks.
    */
   public static final String nBETWEEN ="BETWEEN";
   public static final String opBETWEEN ="between";

   /**not between 操作*/
   public static final int NOT_BETWEEN = 1093664770;
   public static final String nNOT_BETWEEN ="NOT BETWEEN";
   public static final String opNOT_BETWEEN ="not between";

   /**not 逻辑操作*/
   public static final int NOT = 290455553;
   public static final String nNOT ="NOT";
   /**
    * opNOT, opAND and opOR are capitalised, but getOpType and createOPerator both ignore case, so
    * "not", "AND" or "oR" match too.
    */
   public static final String opNOT ="Not";

   /**and 逻辑操作*/
   public static final int AND = -2125463550;
   /**
    * AND (0x81500002) and OR (0x81500004) are negative ints because their top bit is set;
    * convertOpType maps another encoding onto them.
    */
   public static final String nAND ="AND";
   public static final String opAND ="And";

   /**or 逻辑操作*/
   public static final int OR = -2125463548;
   public static final String nOR ="OR";
   public static final String opOR ="Or";

   public static String getOpTypeName(int opType)throws ConditionException
   {
      String result = "UNKNOWN OP TYPE";
      // Each label is a compile-time constant and Java rejects duplicate case labels, so every
      // code listed in this switch is distinct.
      switch (opType) {
         case AND:
            result = nAND;
            break;
         case IN:
            result = nIN;
            break;
         case NOT_IN:
            result = nNOT_IN;
            break;
         case EQUALS:
            result = nEQUALS;
            break;
         case NOT_EQUALS:
            result = nNOT_EQUALS;
            break;
         case UNION:
            result = nUNION;
            break;
         case JOIN:
            result = nJOIN;
            break;
         // THETA_JOIN has its own label, so only that exact code gets "THETA JOIN"; unlike
         // OperatorToolKit.isJoin, no mask is applied here.
         case THETA_JOIN:
            result = nTHETA_JOIN;
            break;
         case CARTESTIAN:
            result = nCARTESIAN;
            break;
         case LEFT_OUTJOIN:
            result = nLEFT_OUTJOIN;
            break;
         case RIGHT_OUTJOIN:
            result = nRIGHT_OUTJOIN;
            break;
         case FULL_OUTJOIN:
            result = nFULL_OUTJOIN;
            break;
         case NOT:
            result = nNOT;
            break;
         case NOT_ISNULL:
            result = nNOT_ISNULL;
            break;
         case OR:
            result = nOR;
            break;
         case PROJECT:
            result = nPROJECT;
            break;
         case ISNULL:
            result = nISNULL;
            break;
         case EXTEND:
            result = nEXTEND;
            break;
         case SELECT:
            result = nSELECT;
            break;
         case SORT:
            result = nRELATIONSORT;
            break;
         case LIKE:
            result = nLIKE;
            break;
         case NOT_LIKE:
            result = nNOT_LIKE;
            break;
         case MORE_THAN:
            result = nMORE_THAN;
            break;
         case LESS_THAN:
            result = nLESS_THAN;
            break;
         case MORE_THAN_EUQALS:
            result = nMORE_THAN_EQUALS;
            break;
         case LESS_THAN_EQUALS:
            result = nLESS_THAN_EQUALS;
            break;
         case BETWEEN:
            result = nBETWEEN;
            break;
         case NOT_BETWEEN:
            result = nNOT_BETWEEN;
            break;
         case SORT_OPERATOR:
            result = nSORT;
            break;
         case TOPN_OPERATOR:
            result = nTOPN;
            break;
         case SPECIALFUN:
            result = nSPECIALFUN;
            break;
         default:
            // With assertions disabled, the JVM default, this line does nothing and the method
            // returns "UNKNOWN OP TYPE"; with -ea it throws AssertionError. RELTOPN and ADD
            // through ROUND end up here.
            assert false : "operator type error";
            break;
      }
      return result;
   }

   /**
    * A chain of case-insensitive comparisons: symbols are used for the condition and logic kinds
    * and display names for the relation, sort and special kinds, so "EQUALS" finds nothing while
    * "=" gives EQUALS. A null name throws NullPointerException at the first comparison.
    */
   public static int getOpType(String opTypeName) throws ConditionException
   {
      // -1 matches no defined code; it is returned for an unmatched name when assertions are
      // disabled, while with -ea the final assert throws instead.
      int type = -1;
      if (opTypeName.equalsIgnoreCase(OperatorTypes.opIN))
         type = IN;
      else if (opTypeName.equalsIgnoreCase(OperatorTypes.opNOT_IN))
         type = NOT_IN;
      else if (opTypeName.equalsIgnoreCase(OperatorTypes.opEQUALS))
         type = EQUALS;
      else if (opTypeName.equalsIgnoreCase(OperatorTypes.opNOT_EQUALS))
         type = NOT_EQUALS;
      else if (opTypeName.equalsIgnoreCase(OperatorTypes.opMORE_THAN_EQUALS))
         type = MORE_THAN_EUQALS;
      else if (opTypeName.equalsIgnoreCase(OperatorTypes.nSELECT))
         type = SELECT;
      else if (opTypeName.equalsIgnoreCase(OperatorTypes.nRELATIONSORT))
         type = SORT;
      else if (opTypeName.equalsIgnoreCase(OperatorTypes.nPROJECT))
         type = PROJECT;
      else if (opTypeName.equalsIgnoreCase(OperatorTypes.nEXTEND))
         type = EXTEND;
      else if (opTypeName.equalsIgnoreCase(OperatorTypes.nCARTESIAN))
         type = CARTESTIAN;
      else if (opTypeName.equalsIgnoreCase(OperatorTypes.nJOIN))
         type = JOIN;
      else if (opTypeName.equalsIgnoreCase(OperatorTypes.nTHETA_JOIN))
         type= THETA_JOIN;
      else if (opTypeName.equalsIgnoreCase(OperatorTypes.nLEFT_OUTJOIN))
         type = LEFT_OUTJOIN;
      else if (opTypeName.equalsIgnoreCase(OperatorTypes.nRIGHT_OUTJOIN))
         type = RIGHT_OUTJOIN;
      else if (opTypeName.equalsIgnoreCase(OperatorTypes.nFULL_OUTJOIN))
          type = FULL_OUTJOIN;
      else if (opTypeName.equalsIgnoreCase(OperatorTypes.opNOT))
         type = NOT;
      else if (opTypeName.equalsIgnoreCase(OperatorTypes.opAND))
         type = AND;
      else if (opTypeName.equalsIgnoreCase(OperatorTypes.opOR))
         type = OR;
      else if (opTypeName.equalsIgnoreCase(OperatorTypes.opISNULL))
         type = ISNULL;
      else if (opTypeName.equalsIgnoreCase(OperatorTypes.opNOT_ISNULL))
         type = NOT_ISNULL;
      else if (opTypeName.equalsIgnoreCase(OperatorTypes.opLIKE))
         type = LIKE;
      else if (opTypeName.equalsIgnoreCase(OperatorTypes.opNOT_LIKE))
         type = NOT_LIKE;
      else if (opTypeName.equalsIgnoreCase(OperatorTypes.opMORE_THAN))
         type = MORE_THAN;
      else if (opTypeName.equalsIgnoreCase(OperatorTypes.opLESS_THAN))
         type = LESS_THAN;
      else if (opTypeName.equalsIgnoreCase(OperatorTypes.opLESS_THAN_EQUALS))
         type = LESS_THAN_EQUALS;
      else if(opTypeName.equalsIgnoreCase(OperatorTypes.opBETWEEN))
         type = BETWEEN;
      else if(opTypeName.equalsIgnoreCase(OperatorTypes.opNOT_BETWEEN))
         type = NOT_BETWEEN;
      else if(opTypeName.equalsIgnoreCase(OperatorTypes.nSORT))
         type = SORT_OPERATOR;
      else if(opTypeName.equalsIgnoreCase(OperatorTypes.nTOPN))
         type= TOPN_OPERATOR;
      else if(opTypeName.equalsIgnoreCase(OperatorTypes.nSPECIALFUN))
          type= SPECIALFUN;
      else
         assert false : "operator type name error";
      return type;

   }

   /**
    * 根据operator的类型，获得operator的声明类型
    * @param opType int，查询表达是上的operator类型
    * @return String，operator的声明类型，例如：=
    * @throws ConditionException
    */
   public static String getOpTypeValue(int opType) throws ConditionException
   {
      // Covers the same 17 condition and logic codes that getOpType maps from symbols, so
      // getOpType(getOpTypeValue(c)) returns c for each of them; relation, sort and arithmetic
      // codes fall to the default.
      String result = "UNKNOWN OP TYPE";
      switch (opType) {
         case AND:
            result = opAND;
            break;
         case ISNULL:
            result = opISNULL;
            break;
         case NOT_ISNULL:
            result = opNOT_ISNULL;
            break;
         case NOT:
            result = opNOT;
            break;
         case EQUALS:
            result = opEQUALS;
            break;
         case NOT_EQUALS:
            result = opNOT_EQUALS;
            break;
         case OR:
            result = opOR;
            break;
         case LIKE:
            result = opLIKE;
            break;
         case NOT_LIKE:
            result = opNOT_LIKE;
            break;
         case IN:
            result = opIN;
            break;
         case NOT_IN:
            result = opNOT_IN;
            break;
         case BETWEEN:
            result = opBETWEEN;
            break;
         case NOT_BETWEEN:
            result = opNOT_BETWEEN;
            break;
         case LESS_THAN:
            result = opLESS_THAN;
            break;
         case MORE_THAN:
            result = opMORE_THAN;
            break;
         case LESS_THAN_EQUALS:
            result = opLESS_THAN_EQUALS;
            break;
         case MORE_THAN_EUQALS:
            result = opMORE_THAN_EQUALS;
            break;
         default:
            // As in getOpTypeName, "UNKNOWN OP TYPE" is returned unless assertions are enabled.
            assert false : "operator type error";
            break;
      }
      return result;
   }

   // 将另一种编码的and/or类型值转换为AND/OR，其它类型原样返回
   public static int convertOpType(int opType)
	{
		// Codes without a case are returned unchanged.
		int newType = opType;
		
		 switch (opType)
		 {
		 // 558891010 is 0x21500002: it shares the low part 0x500002 with AND (0x81500002) and
		 // differs only in the top byte; 558891012 relates to OR the same way.
		 case 558891010:
			 
			 newType = OperatorTypes.AND;
			 
			 break;
			 
		 // This last case needs no break because control leaves the switch after it anyway.
		 case 558891012:
			 
			 newType = OperatorTypes.OR;
			 
		 }
		 return newType;
		
	 }
}
