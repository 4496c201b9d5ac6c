/*
 * Aggregation functions are numbered 0 to 23. Each public function name maps to the list of codes
 * it is computed from, and lookup tables convert between names and codes. A compound function
 * lists its own code first, followed by the basic codes it combines. FunctionNames is indexed by
 * code and gives the display name, while codemap is keyed by uppercase name and gives the code
 * array. Aggregation.mapCode relies on both the uppercase keys and the first-element ordering.
 */
package jet.formula;

import java.util.Hashtable;

/**
 * 聚合函数类型。此类放置一些关于计算函数的常量、变量Aggregation
 *
 */
public class AggregationConstants
{
	// 函数号码
	/** 无效 */
	public static final int NO_AGG_FUNC=0;
	/** 统计函数1 */
	public static final int CNT=1;
	/** 求和函数2 */
	public static final int SUM=2;
	/** 最小函数3 */
	public static final int MIN=3;
	/** 最大函数4 */
	public static final int MAX=4;
	/** 去除重复函数5 */
	public static final int DCNT=5;
	/** 平均函数6 */
	public static final int AVG=6;
	/** 平方和函数7 */
	public static final int SQRSUM=7;
	/** 总体标准偏差函数8 */
	public static final int POPSTDDEV=8;
	/** 总体方差函数9 */
	public static final int POPVRNCE=9;
	/** 标准偏差函数10 */
	public static final int STDDV=10;
	/** 方差函数11 */
	public static final int VRNCE=11;
	/** 记录最小函数12 */
	public static final int RECMIN=12;
	/** 记录最大函数13 */
	public static final int RECMAX=13;
	/** 满足条件记录函数14 */
	public static final int RECSATISFY=14;
	/** 不满足条件记录函数15 */
	public static final int RECNOTSATISFY=15;
	/** 累计统计函数16 */
	public static final int RUNNING_CNT=16;
	/** 累计求和函数17 */
	public static final int RUNNING_SUM=17;
	/** 累计最小函数18 */
	public static final int RUNNING_MIN=18;
	/** 累计最大函数19 */
	public static final int RUNNING_MAX=19;
	/** 累计去除重复函数20 */
	public static final int RUNNING_DCNT=20;
	/** 累计平均函数21 */
	public static final int RUNNING_AVG=21;
	/** 任意函数22 */
	public static final int _ANY=22;
	/** 全部函数23 */
	public static final int _EVERY=23;

	/**
	 * Each basic function maps to a one-element array holding its own code. The arrays are handed
	 * out as they are by codemap and getBasicFunctionCodes, so callers must treat them as
	 * read-only.
	 */
	public static final int[] COUNT={CNT};
	public static final int[] SUMMARY={SUM};
	public static final int[] MINIMUM={MIN};
	public static final int[] MAXIMUM={MAX};
	public static final int[] SQUARESUM={SQRSUM};
	public static final int[] DISTINCTCOUNT={DCNT};
	/**
	 * The order matters: Average.calculate reads the count at index 1 and the sum at index 2 of
	 * the array built from this list.
	 */
	public static final int[] AVERAGE={AVG,CNT,SUM};


	/**
	 * The four statistical functions need the count, the sum and the sum of squares, which sit at
	 * indexes 1 to 3 after the compound code.
	 */
	public static final int[] POPULATIONSTDDEV={POPSTDDEV,CNT,SUM,SQRSUM};
	public static final int[] POPULATIONVARIANCE={POPVRNCE,CNT,SUM,SQRSUM};
	public static final int[] STDDEV={STDDV,CNT,SUM,SQRSUM};
	public static final int[] VARIANCE={VRNCE,CNT,SUM,SQRSUM};
	public static final int[] RECINDMIN={RECMIN};
	public static final int[] RECINDMAX={RECMAX};
	public static final int[] RECSATISFYCON={RECSATISFY};
	public static final int[] RECNOTSATISFYCON={RECNOTSATISFY};
	/**
	 * NONE maps to NO_AGG_FUNC, which makeAgg turns into a NoAggFunc.
	 */
	public static final int[] NONE={NO_AGG_FUNC};

	public static final int[] RUNNING_COUNT ={RUNNING_CNT};
	public static final int[] RUNNING_SUMMARY={RUNNING_SUM};
	public static final int[] RUNNING_MINIMUM={RUNNING_MIN};
	public static final int[] RUNNING_MAXIMUM={RUNNING_MAX};
	public static final int[] RUNNING_DISTINCTCOUNT ={RUNNING_DCNT};
	/**
	 * Same layout as AVERAGE, but built from the running count and running sum.
	 */
	public static final int[] RUNNING_AVERAGE={RUNNING_AVG,RUNNING_CNT,RUNNING_SUM};
	public static final int[] ANY={_ANY};
	public static final int[] EVERY={_EVERY};

//string used to represent function names
	public static final String FUNC_NAME_COUNT="Count";
	/**
	 * Display names; codemap stores them uppercased, so lookups by these names ignore case.
	 */
	public static final String FUNC_NAME_SUMMARY="Sum";
	public static final String FUNC_NAME_MINIMUM="Minimum";
	public static final String FUNC_NAME_MAXIMUM="Maximum";
	public static final String FUNC_NAME_DISTINCTCOUNT="DistinctCount";
	public static final String FUNC_NAME_AVERAGE="Average";
	public static final String FUNC_NAME_SQRSUM="SquareSum";
	public static final String FUNC_NAME_POPULATIONSTDDEV="PopulationStdDev";
	public static final String FUNC_NAME_POPULATIONVARIANCE="PopulationVariance";
	public static final String FUNC_NAME_STDDEV="StdDev";
	public static final String FUNC_NAME_VARIANCE="Variance";
	public static final String FUNC_NAME_RECINDMIN="RecMin";
	public static final String FUNC_NAME_RECINDMAX="RecMax";
	public static final String FUNC_NAME_RECSATISFYCON="RecSatisfy";
	public static final String FUNC_NAME_RECNOTSATISFYCON="RecNotSatisfy";
	public static final String FUNC_NAME_NONE="NONE";

	public static final String FUNC_NAME_RUNNING_COUNT="RunningCount";
	public static final String FUNC_NAME_RUNNING_SUMMARY="RunningSum";
	public static final String FUNC_NAME_RUNNING_MINIMUM="RunningMinimum";
	public static final String FUNC_NAME_RUNNING_MAXIMUM="RunningMaximum";
	public static final String FUNC_NAME_RUNNING_DISTINCTCOUNT="RunningDistinctCount";
	public static final String FUNC_NAME_RUNNING_AVERAGE="RunningAvg";
	public static final String FUNC_NAME_ANY="ANY";
	public static final String FUNC_NAME_EVERY="EVERY";

	/**
	 * Indexed directly by function code; the 24 slots cover codes 0 to 23.
	 */
	protected static String[] FunctionNames=null;
	static{
		// The size must match the highest code plus one; any other code makes getFunctionName
		// throw ArrayIndexOutOfBoundsException.
		FunctionNames= new String[24];
		FunctionNames[NO_AGG_FUNC]=FUNC_NAME_NONE;
		FunctionNames[CNT]= FUNC_NAME_COUNT;
		FunctionNames[SUM]=FUNC_NAME_SUMMARY;
		FunctionNames[MIN]=FUNC_NAME_MINIMUM;
		FunctionNames[MAX]=FUNC_NAME_MAXIMUM;
		FunctionNames[DCNT]=FUNC_NAME_DISTINCTCOUNT;
		FunctionNames[AVG]=FUNC_NAME_AVERAGE;
		FunctionNames[SQRSUM]=FUNC_NAME_SQRSUM;
		FunctionNames[POPSTDDEV]=FUNC_NAME_POPULATIONSTDDEV;
		FunctionNames[POPVRNCE]=FUNC_NAME_POPULATIONVARIANCE;
		FunctionNames[STDDV]=FUNC_NAME_STDDEV;
		FunctionNames[VRNCE]=FUNC_NAME_VARIANCE;
		FunctionNames[RECMIN]=FUNC_NAME_RECINDMIN;
		FunctionNames[RECMAX]=FUNC_NAME_RECINDMAX;
		FunctionNames[RECSATISFY]=FUNC_NAME_RECSATISFYCON;
		FunctionNames[RECNOTSATISFY]=FUNC_NAME_RECNOTSATISFYCON;

		FunctionNames[RUNNING_CNT]=FUNC_NAME_RUNNING_COUNT;
		FunctionNames[RUNNING_SUM]=FUNC_NAME_RUNNING_SUMMARY;
		FunctionNames[RUNNING_MIN]=FUNC_NAME_RUNNING_MINIMUM;
		FunctionNames[RUNNING_MAX]=FUNC_NAME_RUNNING_MAXIMUM;
		FunctionNames[RUNNING_DCNT]=FUNC_NAME_RUNNING_DISTINCTCOUNT;
		FunctionNames[RUNNING_AVG]=FUNC_NAME_RUNNING_AVERAGE;
		FunctionNames[_ANY]=FUNC_NAME_ANY;
		FunctionNames[_EVERY]=FUNC_NAME_EVERY;
	}
	//end of representation of function names

	protected static Hashtable codemap = new Hashtable();
	static {
		// Keys are uppercased, and callers uppercase their input before lookup, so "average" and
		// "Average" both find "AVERAGE" and get {AVG, CNT, SUM}.
		codemap.put(FUNC_NAME_SUMMARY.toUpperCase(), SUMMARY);
		codemap.put(FUNC_NAME_COUNT.toUpperCase(), COUNT);
		codemap.put(FUNC_NAME_MAXIMUM.toUpperCase(), MAXIMUM);
		codemap.put(FUNC_NAME_MINIMUM.toUpperCase(), MINIMUM);
		codemap.put(FUNC_NAME_AVERAGE.toUpperCase(), AVERAGE);
		codemap.put(FUNC_NAME_SQRSUM.toUpperCase(),SQUARESUM);
		codemap.put(FUNC_NAME_DISTINCTCOUNT.toUpperCase(),DISTINCTCOUNT);
		codemap.put(FUNC_NAME_POPULATIONSTDDEV.toUpperCase(),POPULATIONSTDDEV);
		codemap.put(FUNC_NAME_POPULATIONVARIANCE.toUpperCase(),POPULATIONVARIANCE);
		codemap.put(FUNC_NAME_STDDEV.toUpperCase(),STDDEV);
		codemap.put(FUNC_NAME_VARIANCE.toUpperCase(),VARIANCE);
		codemap.put(FUNC_NAME_RECINDMIN.toUpperCase(),RECINDMIN);
		codemap.put(FUNC_NAME_RECINDMAX.toUpperCase(),RECINDMAX);
		codemap.put(FUNC_NAME_RECSATISFYCON.toUpperCase(),RECSATISFYCON);
		codemap.put(FUNC_NAME_RECNOTSATISFYCON.toUpperCase(),RECNOTSATISFYCON);
		codemap.put(FUNC_NAME_NONE.toUpperCase(),NONE);
		codemap.put(FUNC_NAME_RUNNING_SUMMARY.toUpperCase(), RUNNING_SUMMARY);
		codemap.put(FUNC_NAME_RUNNING_COUNT.toUpperCase(), RUNNING_COUNT);
		codemap.put(FUNC_NAME_RUNNING_MAXIMUM.toUpperCase(), RUNNING_MAXIMUM);
		codemap.put(FUNC_NAME_RUNNING_MINIMUM.toUpperCase(), RUNNING_MINIMUM);
		codemap.put(FUNC_NAME_RUNNING_AVERAGE.toUpperCase(), RUNNING_AVERAGE);
		codemap.put(FUNC_NAME_RUNNING_DISTINCTCOUNT.toUpperCase(), RUNNING_DISTINCTCOUNT);
		codemap.put(FUNC_NAME_ANY.toUpperCase(), ANY);
		codemap.put(FUNC_NAME_EVERY.toUpperCase(), EVERY);
	}

	/**
	 * Only the six RUNNING_ codes count as running totals.
	 */
	public static boolean isRunningTotal(int funcCode) {
		boolean bRet = false;
		switch(funcCode){
		case RUNNING_AVG:
		case RUNNING_CNT:
		case RUNNING_DCNT:
		case RUNNING_MAX:
		case RUNNING_MIN:
		case RUNNING_SUM:
			bRet = true;
			break;
		default:
			bRet = false;
			break;
		}
		return bRet;

	}

	/**
	 * Returns the first code of the name's list, which is the compound code for compound names:
	 * "StdDev" gives STDDV (10). An unknown name gives -1.
	 */
	public final static int getFunctionCode(String funcName) {
		int aggCodes[] = (int[])codemap.get(funcName.toUpperCase());
		if (null != aggCodes) {
			return aggCodes[0];
		}
		return -1;
	}

	public final static String getFunctionName(int funcCode) {
		return FunctionNames[funcCode];
	}

	/**
	 * Lists exactly the six codes whose mapping has more than one element. SQRSUM is not compound
	 * even though the statistics depend on it.
	 */
	public static boolean isCompondAggregation(int funcCode) {
		boolean isCompond = false;
		switch (funcCode) {
		case AVG:
		case POPSTDDEV:
		case POPVRNCE:
		case STDDV:
		case VRNCE:
		case RUNNING_AVG:
			isCompond = true;
			break;
		}
		return isCompond;
	}

	/**
	 * Returns the full list for the name, with the compound code first, or null for an unknown
	 * name.
	 */
	public final static int[] getFunctionCodes(String funcName) {
		return (int[])codemap.get(funcName.toUpperCase());
	}

	/**
	 * get the basic function codes
	 *
	 * @param funcCode the function code
	 */
	public final static int[] getBasicFunctionCodes(int funcCode) {
		// Returns only the basic parts, without the compound code: AVG gives {CNT, SUM}, while
		// codemap's AVERAGE is {AVG, CNT, SUM}. NO_AGG_FUNC and any unknown code throw Error.
		int[] funcCodes = new int[0];
		switch (funcCode) {
		case CNT:
			funcCodes = COUNT;
			break;
		case SUM:
			funcCodes = SUMMARY;
			break;
		case MIN:
			funcCodes = MINIMUM;
			break;
		case MAX:
			funcCodes = MAXIMUM;
			break;
		case DCNT:
			funcCodes = DISTINCTCOUNT;
			break;
		case AVG:
			funcCodes = new int[] { CNT, SUM };
			break;
		case SQRSUM:
			funcCodes = SQUARESUM;
			break;
		case POPSTDDEV:
		case POPVRNCE:
		case STDDV:
		case VRNCE:
			funcCodes = new int[] { CNT, SUM, SQRSUM };
			break;
		case RUNNING_CNT:
			funcCodes = RUNNING_COUNT;
			break;
		case RUNNING_SUM:
			funcCodes = RUNNING_SUMMARY;
			break;
		case RUNNING_MIN:
			funcCodes = RUNNING_MINIMUM;
			break;
		case RUNNING_MAX:
			funcCodes = RUNNING_MAXIMUM;
			break;
		case RUNNING_DCNT:
			funcCodes = RUNNING_DISTINCTCOUNT;
			break;
		case RUNNING_AVG:
			funcCodes = new int[] { RUNNING_CNT, RUNNING_SUM };
			break;
		case _ANY:
			funcCodes = ANY;
			break;
		case _EVERY:
			funcCodes = EVERY;
			break;
		default:
			throw new Error("error agg type : " + funcCode);
		}
		return funcCodes;
	}

}
