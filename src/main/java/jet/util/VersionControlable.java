package jet.util;

/**
 * Implemented by classes that carry a version number.
 * The major version no is "VER_NO >> 16",
 * and the minor version no is "VER_NO & 0xffff".
 */
 
public interface VersionControlable
{

	/**
	 * 0x950 is above 0x900, so this sorts after PJF_V13_5_VER_NO when versions are compared as
	 * ints.
	 */
	public static final int PJF_V13_5_SP70643_VER_NO		= (4 <<16) + 0x950;

	/**
	 * (4 << 16) + 0x900 = 262144 + 2304 = 264448, which splits into major 4 and minor 2304.
	 */
	public static final int PJF_V13_5_VER_NO		= (4 <<16) + 0x900;	// V13.5 version no.
	public static final int PJF_V13_1_UP2_SP69780_VER_NO		= (4 <<16) + 0x850;
	public static final int PJF_V13_1_UP1_SP67428_VER_NO		= (4 <<16) + 0x800;	// V13.1 Update1 SP version no.
	public static final int PJF_DUCATI_VER_NO		= (4 <<16) + 0x700;
	public static final int PJF_V13_UP1_68057_VER_NO		= (4 <<16) + 0x650;
	public static final int PJF_V13_UP1_VER_NO		= (4 <<16) + 0x600;	// V13.0 Update 1 version no.
	public static final int PJF_CORVETTE_VER_NO		= (4 <<16) + 0x500;
	public static final int PJF_V12_UP2_63780_VER_NO		=  (4 <<16) + 0x420;
	public static final int PJF_V12_UP2_63891_VER_NO		=  (4 <<16) + 0x410;
	public static final int PJF_BMW_VER_NO		=  (4 <<16) + 0x400;
	public static final int PJF_V12_VER_NO		= (4 <<16) + 0x300;	// V12.0 version no.
	public static final int PJF_V11_1_VER_NO		= (4 <<16) + 0x230;	// V11.1 version no.
	public static final int PJF_V11_VER_NO		= (4 <<16) + 0x220;	// V11.0 version no.
	public static final int PJF_V10_1_59971_VER_NO		= (4 <<16) + 0x213;
	public static final int PJF_V10_1_VER_NO		= (4 <<16) + 0x210;	// V10.1 version no.
	public static final int PJF_V10_VER_NO		= (4 <<16) + 0x200;	// V10.0 version no.
	public static final int PJF_V9_0_SP1_VER_NO		= (4 <<16) + 0x110;	// V9.0 SP1 version no.
	public static final int PJF_V9_0_VER_NO		= (4 <<16) + 0x100;	// V9.0 version no.
	public static final int PJF_V8_2_UP1_NO		= (4 <<16) + 0x21;
											
	public static final int PJF_V8_2_VER_NO		= (4 <<16) + 0x20;	// V8.2 version no.
	public static final int PJF_V8_1_VER_NO		= (4 <<16) + 0x10;	// V8.1 version no.
	public static final int PJF_V8_VER_NO		= (4 <<16) + 1;	// V8.0 version no.

	public static final int PJF_VER_NO		= PJF_V13_5_VER_NO ;	//Default V13.5

	/**
	 * Uses major 2, so it compares below every major 4 PJF number.
	 */
	public static final int PJF_V7_VER_NO		= (2 << 16) + 30;

	/**
	 * RSD numbers use major 2. Every minor must stay below 0x10000, or it spills into the major
	 * bits and breaks ordering.
	 */
	public static final int RSD_V13_5_VERSION_NO	= (2 <<16) + 0x800;	// V13.5 version no.
	public static final int RSD_V13_1_UP1_SP67428_VER_NO		= (2 <<16) + 0x750;	// V13.1 UPDATE 1 SP version no.
	public static final int RSD_DUCATI_VER_NO		= (2 <<16) + 0x700;
	public static final int RSD_CORVETTE_VERSION_NO	= (2 <<16) + 0x600;
	public static final int RSD_BMW_VERSION_NO	= (2 <<16) + 0x500;
	public static final int RSD_V12_VERSION_NO	= (2 <<16) + 0x400;	// V12.0
	public static final int RSD_V11_1_VERSION_NO	= (2 <<16) + 0x330;	// V11.1 version no.
	public static final int RSD_V11_VERSION_NO	= (2 <<16) + 0x321;	// V11.0 version no.
	public static final int RSD_V10_1_VERSION_NO = (2 <<16) + 0x311;	// V10.1 version no.
	public static final int RSD_V10UP1_61773_VERSION_NO   =    (2 <<16) + 0x305;
	public static final int RSD_V10_VERSION_NO   =    (2 <<16) + 0x301;	// V10.0 version no.
	public static final int RSD_V9_0_SP1_VER_NO   =    (2 <<16) + 0x210;	// V9.0_SP1
	public static final int RSD_V9_VERSION_NO   =    (2 <<16) + 0x201;

	public static final int RSD_V8_2_VER_NO  = (2 <<16) + 0x101; //8.2
	public static final int RSD_V8_VER_NO  = (2 << 16) + 1;//8.0
	/**
	 * Major 1, so it compares below every major 2 RSD number.
	 */
	public static final int RSD_V730_VER_NO  = (1 << 16) + 13;//7.3.0

	public static final int RSD_VER_NO = RSD_V13_5_VERSION_NO ;

	public int getMajorVersion();

	public int getMinorVersion();
	
	public void	setVersion( int ver_no );
	public int	getVersion();
	
}
