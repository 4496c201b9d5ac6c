/*
 * Converts a BigDecimal to bytes and back. The first four bytes hold the scale, written and read
 * through Bits, and the rest hold BigInteger.toByteArray of the unscaled value. For example, 12.34
 * has unscaled value 1234 and scale 2, which gives 6 bytes in all.
 */
package jet.formula.aggarray;

import com.mirevo.dataservice.util.Bits;

import java.math.BigDecimal;
import java.math.BigInteger;

public class SerializeTool {
    public static byte[] bigDecimalToBytes(BigDecimal d) {
        byte[] bigbyte = d.unscaledValue().toByteArray();
        
        int len = bigbyte.length;

        byte[] bytes = new byte[len + 4];

        Bits.putInt(bytes, 0, d.scale());

        System.arraycopy(bigbyte, 0, bytes, 4, len);

        return bytes;
    }

    public static BigDecimal bytesTogetBigDecimal(byte[] bytes) {
        int scale = Bits.getInt(bytes, 0);

        byte[] bigbyte = new byte[bytes.length - 4];

        System.arraycopy(bytes, 4, bigbyte, 0, bigbyte.length);

        return new BigDecimal(new BigInteger(bigbyte), scale);
    }
}
