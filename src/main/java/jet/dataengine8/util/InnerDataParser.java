/*
 * Converts primitive values to big-endian byte arrays and back. Each parse method writes into a
 * static buffer of the value's width and returns that same array, so a later call of the same
 * width overwrites an earlier result. parseByte and parseBoolean share the one-byte buffer,
 * parseShort and parseChar share the two-byte one, parseInt and parseFloat share the four-byte
 * one, and parseLong and parseDouble share the eight-byte one. A caller must copy the bytes before
 * the next call. The revert methods read only the first one to eight bytes of the array they are
 * given.
 */
package jet.dataengine8.util;

public class InnerDataParser{
	
	/**
	 * Shared by parseByte and parseBoolean; every call returns this same array object.
	 */
	protected static byte oneByteType[] = new byte[1];
	/**
	 * Shared by parseShort and parseChar, and overwritten by whichever of them runs last.
	 */
	protected static byte twoByteType[] = new byte[2];	
	protected static byte fourByteType[] = new byte[4];
	protected static byte eightByteType[] = new byte[8];	

	public synchronized static byte[] parseByte(byte data){
		oneByteType[0] = data;	
		return oneByteType;
	}
	
	public synchronized static byte[] parseShort(short data){

		// High byte first, for example 0x1234 gives {0x12, 0x34}.
		twoByteType[0] = (byte)((data>>>8) & 0xFF);
		twoByteType[1] = (byte)((data>>>0) & 0xFF);

		return twoByteType;
	}
	
	public synchronized static byte[] parseInt(int data){

		fourByteType[0] = (byte)((data >>> 24) & 0xFF);
		fourByteType[1] = (byte)((data >>> 16) & 0xFF);
		fourByteType[2] = (byte)((data >>>  8) & 0xFF);
		fourByteType[3] = (byte)((data >>>  0) & 0xFF);

		
		return fourByteType;
		
	}
	
	public synchronized static byte[] parseLong(long data){

		eightByteType[0] = (byte)((data >>> 56) & 0xFF);
		eightByteType[1] = (byte)((data >>> 48) & 0xFF);
		eightByteType[2] = (byte)((data >>> 40) & 0xFF);
		eightByteType[3] = (byte)((data >>> 32) & 0xFF);
		eightByteType[4] = (byte)((data >>> 24) & 0xFF);
		eightByteType[5] = (byte)((data >>> 16) & 0xFF);
		eightByteType[6] = (byte)((data >>>  8) & 0xFF);
		eightByteType[7] = (byte)((data >>>  0) & 0xFF);
		
		return eightByteType;

	}

	public synchronized static byte[] parseFloat(float data){

		// parseInt is also static synchronized on this class, so this reentrant call still holds
		// the lock. It fills the four-byte buffer with the IEEE bits, for example 1.0f gives
		// 0x3F800000, which is {0x3F, 0x80, 0, 0}.
		return parseInt(Float.floatToIntBits(data));
	}

	public synchronized static byte[] parseDouble(double data){
		return parseLong(Double.doubleToLongBits(data));
	}

	public synchronized static byte[] parseChar(char data){
		twoByteType[0] = (byte)((data >>> 8) & 0xFF);
		twoByteType[1] = (byte)((data >>> 0) & 0xFF);
		
		return twoByteType;
	}	
	
	public synchronized static byte[] parseBoolean(boolean data){

		oneByteType[0] = data ? (byte)1 : (byte)0;
		
		return oneByteType;

	}
	
	public synchronized static byte revertByte(byte[] data){
		return data[0];
	}

	public synchronized static short revertShort(byte[] data){
		// Masking with 0xFF stops sign extension of each byte. For example {0xFF, 0xFE} gives
		// (short)0xFFFE, which is -2, while revertUnsignedShort gives 65534.
		return (short)(((short)(data[0] & 0xFF) << 8) | ((short)(data[1] & 0xFF) << 0));				
	}
	
	public synchronized static int revertUnsignedShort(byte[] data){
		return (((data[0] & 0xFF) << 8) | ((data[1] & 0xFF) << 0));				
	}
	
	public synchronized static int revertInt(byte[] data){
		return (((data[0] & 0xFF) << 24) | ((data[1] & 0xFF) << 16) | ((data[2] & 0xFF) <<  8) | ((data[3] & 0xFF) <<  0));						
	}

	public synchronized static long revertLong(byte[] data){
		// Each byte is widened to long before the shift, because an int shift uses only the low 5
		// bits of the count, so 56 would act as 24.
		return (((long)(data[0] & 0xFF) << 56) | ((long)(data[1] & 0xFF) << 48) | ((long)(data[2] & 0xFF) << 40) | ((long)(data[3] & 0xFF) << 32) | ((long)(data[4] & 0xFF) << 24) | ((long)(data[5] & 0xFF) << 16) | ((long)(data[6] & 0xFF) << 8) | ((long)(data[7] & 0xFF) << 0));
	}

	public synchronized static float revertFloat(byte[] data){
		return Float.intBitsToFloat(revertInt(data));
	}

	public synchronized static double revertDouble(byte[] data){
		return Double.longBitsToDouble(revertLong(data));
	}
	
	public synchronized static char revertChar(byte[] data){
		return (char)(((char)(data[0] & 0xFF) << 8) | ((char)(data[1] & 0xFF) << 0));			
	}
	
	public synchronized static boolean revertBoolean(byte[] data){
		// Only the byte value 1 reads as true, and every other value reads as false.
		return data[0]==1;
	}
	
}
