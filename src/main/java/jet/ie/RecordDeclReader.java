/*
 * Rebuilds a RecordDecl from a header laid out in the order RecordDeclWriter.write uses. That
 * order is the column count, the record size, one group of fields per column, and then records per
 * block, block size and record count. The widths of the record size and precision fields depend on
 * the stream version.
 */
package jet.ie;

import java.io.IOException;

import jet.connect.DbColDesc;
import jet.ie.io.PJFDataInput;
import jet.util.VersionControlable;

public class RecordDeclReader extends RecordDecl {
    public void read(PJFDataInput dis) throws IOException {
        short colCount = dis.readShort();
        // The record size is read only when the input is VersionControlable. Otherwise recSize
        // stays 0 and the next read is the first column's SQL type.
        if (dis instanceof VersionControlable) {
            int v = dis.getVersion();
            // a version of 0 is read with the current format
            if (v < 11 && v != 0)
            {
                recSize = dis.readShort();
            } else {
                recSize = dis.readInt();
            }
        }

        colDescs = new DbColDesc[colCount];

        for (int i = 0; i < colCount; i++) {
            short sqlType = dis.readShort();
            String colName = dis.readUTF();
            int precision;
            int flag;
            int v = dis.getVersion();
            // a version of 0 is read with the current format
            if (v < 131097 && v != 0)
            {
                precision = dis.readShort();
            } else {
                precision = dis.readInt();
            }

            short scale = dis.readShort();
            short nullable = dis.readShort();
            // colIndex and the array flag are read to keep the stream aligned, but they are not
            // passed into the descriptor.
            short colIndex = dis.readShort();
            flag = dis.readInt();

            String encoding = dis.readUTF();

            boolean isArray = dis.readBoolean();
            colDescs[i] = new DbColDesc(colName, sqlType, precision, scale, nullable);
            colDescs[i].setFlag(flag);
            colDescs[i].setEncodingName(encoding);
        }

        recordsPerBlock = dis.readShort();
        blockSize = dis.readInt();
        recCount = dis.readInt();
    }
}
