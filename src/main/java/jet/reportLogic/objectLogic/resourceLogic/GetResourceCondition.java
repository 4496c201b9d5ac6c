/*
 * Selects which kinds of resources to gather, as eighteen independent bits in one int, each with a
 * getter that masks it and a setter that ORs it in or ANDs its complement out. The two
 * constructors pick a starting mix: a boolean turns on either the twelve lowest bits or none, and
 * a name-type code picks one of two fixed groups. Two getters, for referenced and anonymous
 * parameters, also require the parameter bit, so they read false whenever parameters are off.
 */
package jet.reportLogic.objectLogic.resourceLogic;

public class GetResourceCondition
{

	public GetResourceCondition(boolean value)
	{
		flags = 0;
		// 4095 is 0x1 through 0x800 together, so original names and the CTF options, 4096 and
		// above, stay off even with true.
		if(value)
			flags = 4095;
	}

	public GetResourceCondition(int nameType)
	{
		flags = 0;
		// For BLCOLUMN_NAME (1), 480 = 32+64+128+256 turns on dimension, measure, detail info and
		// fly resources; any other code, MAPPING_NAME (0) included, gets 2079 = 1+2+4+8+16+2048,
		// the DB field, formula, parameter, referenced and anonymous parameter and BL-referenced
		// parameter bits.
		if(nameType == 1)
			flags = 480;
		else
			flags = 2079;
	}

	public boolean isIncludeDBField()
	{
		return (flags & 1) == 1;
	}

	public void setIncludeDBField(boolean value)
	{
		// -2 is ~1; every setter clears its bit by ANDing with a complement like this.
		if(value)
			flags |= 1;
		else
			flags &= -2;
	}

	public boolean isIncludeFormula()
	{
		return (flags & 2) == 2;
	}

	public void setIncludeFormula(boolean value)
	{
		if(value)
			flags |= 2;
		else
			flags &= -3;
	}

	public boolean isIncludeParameter()
	{
		return (flags & 4) == 4;
	}

	public void setIncludeParameter(boolean value)
	{
		if(value)
			flags |= 4;
		else
			flags &= -5;
	}

	public boolean isIncludeRefParameter()
	{
		// With bit 8 set this still reads false while bit 4 is clear, so
		// setIncludeParameter(false) hides it without clearing bit 8.
		return isIncludeParameter() && (flags & 8) == 8;
	}

	public void setIncludeRefParameter(boolean value)
	{
		if(value)
			flags |= 8;
		else
			flags &= -9;
	}

	public boolean isIncludeAnonymousParmeter()
	{
		// Same rule as referenced parameters: bit 16 counts only while the parameter bit 4 is set.
		return isIncludeParameter() && (flags & 0x10) == 16;
	}

	public void setIncludeAnonymousParmeter(boolean value)
	{
		if(value)
			flags |= 0x10;
		else
			flags &= -17;
	}

	public boolean isIncludeDimension()
	{
		return (flags & 0x20) == 32;
	}

	public void setIncludeDimension(boolean value)
	{
		if(value)
			flags |= 0x20;
		else
			flags &= -33;
	}

	public boolean isIncludeDetailInfo()
	{
		// Detail info uses 0x80 while measure, declared after it, uses 0x40; add new bits by the
		// constants, not by method order.
		return (flags & 0x80) == 128;
	}

	public void setIncludeDetailInfo(boolean value)
	{
		if(value)
			flags |= 0x80;
		else
			flags &= -129;
	}

	public boolean isIncludeMeasure()
	{
		return (flags & 0x40) == 64;
	}

	public void setIncludeMeasure(boolean value)
	{
		if(value)
			flags |= 0x40;
		else
			flags &= -65;
	}

	public boolean isIncludeFlyRsc()
	{
		return (flags & 0x100) == 256;
	}

	public void setIncludeFlyRsc(boolean value)
	{
		if(value)
			flags |= 0x100;
		else
			flags &= -257;
	}

	public boolean isIncludeBLRefDBField()
	{
		return (flags & 0x200) == 512;
	}

	public void setIncludeBLRefDBField(boolean value)
	{
		if(value)
			flags |= 0x200;
		else
			flags &= -513;
	}

	public boolean isIncludeBLRefFormula()
	{
		return (flags & 0x400) == 1024;
	}

	public void setIncludeBLRefFormula(boolean value)
	{
		if(value)
			flags |= 0x400;
		else
			flags &= -1025;
	}

	public boolean isIncludeBLRefParameter()
	{
		return (flags & 0x800) == 2048;
	}

	public void setIncludeBLRefParameter(boolean value)
	{
		if(value)
			flags |= 0x800;
		else
			flags &= -2049;
	}

	public boolean isIncludeOriginalColumnName()
	{
		return (flags & 0x1000) == 4096;
	}

	public void setIncludeOriginalColumnName(boolean value)
	{
		if(value)
			flags |= 0x1000;
		else
			flags &= -4097;
	}

	public boolean isIncludeOriginalBLColumnName()
	{
		return (flags & 0x2000) == 8192;
	}

	public void setIncludeOriginalBLColumnName(boolean value)
	{
		if(value)
			flags |= 0x2000;
		else
			flags &= -8193;
	}

	public boolean isIncludeOriginalCTF()
	{
		// Original CTF is 0x8000 and plain CTF 0x4000, the reverse of the order their methods
		// appear in.
		return (flags & 0x8000) == 32768;
	}

	public void setIncludeOriginalCTF(boolean value)
	{
		if(value)
			flags |= 0x8000;
		else
			flags &= -32769;
	}

	public boolean isIncludeCTF()
	{
		return (flags & 0x4000) == 16384;
	}

	public void setIncludeCTF(boolean value)
	{
		if(value)
			flags |= 0x4000;
		else
			flags &= -16385;
	}

	public boolean isIncludeCTF_bl()
	{
		return (flags & 0x10000) == 65536;
	}

	public void setIncludeCTF_bl(boolean value)
	{
		if(value)
			flags |= 0x10000;
		else
			flags &= -65537;
	}

	public boolean isIncludeOriginalCTF_bl()
	{
		return (flags & 0x20000) == 131072;
	}

	public void setIncludeOriginalCTF_bl(boolean value)
	{
		// 0xfffdffff is ~0x20000 in hex, the same complement the other setters write as negative
		// decimals.
		if(value)
			flags |= 0x20000;
		else
			flags &= 0xfffdffff;
	}

	private static final int INCLUDE_DB_FIELD = 1;
	private static final int INCLUDE_FORMULA = 2;
	private static final int INCLUDE_PARAMETER = 4;
	private static final int INCLUDE_REF_PARAMETER = 8;
	private static final int INCLUDE_ANONYMOUS_PARAMETER = 16;
	private static final int INCLUDE_DIMENSION = 32;
	private static final int INCLUDE_MEASURE = 64;
	private static final int INCLUDE_DETAIL_INFO = 128;
	private static final int INCLUDE_FLY_RSC = 256;
	private static final int INCLUDE_BL_REF_DB_FIELD = 512;
	private static final int INCLUDE_BL_REF_FORMULA = 1024;
	private static final int INCLUDE_BL_REF_PARAMETER = 2048;
	private static final int INCLUDE_ORIGINAL_COLUMN_NAME = 4096;
	private static final int INCLUDE_ORIGINAL_BL_COLUMN_NAME = 8192;
	private static final int INCLUDE_CTF = 16384;
	private static final int INCLUDE_ORIGINAL_CTF = 32768;
	private static final int INCLUDE_CTF_BL = 65536;
	private static final int INCLUDE_ORIGINAL_CTF_BL = 131072;
	public static final int MAPPING_NAME = 0;
	public static final int BLCOLUMN_NAME = 1;
	/**
	 * An int leaves room above the highest bit used, 0x20000, for more options.
	 */
	private int flags;
}
