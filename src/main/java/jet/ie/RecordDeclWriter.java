/*
 * Writes a DbBuffer's record layout header in the field order RecordDeclReader.read expects. It
 * always uses the int forms for record size and precision, and keeps the written values in its
 * inherited fields.
 */
package jet.ie;

import java.io.DataOutput;
import java.io.IOException;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;

public class RecordDeclWriter extends RecordDecl {
    /**
     * colCount, scale, nullable, column index and records per block are written as shorts, so only
     * their low 16 bits are kept.
     */
    public void write(DbBuffer db, DataOutput dos) throws IOException {
        colDescs = db.getRecordModel().getColDescs();
        recordsPerBlock = db.getRecordPerPage();
        recSize = db.getRecordSize();
        recCount = db.countRecords();

        int colCount = colDescs.length;

        dos.writeShort(colCount);
        dos.writeInt(recSize);

        for (int i = 0; i < colCount; i++) {
            DbColDesc colDesc = colDescs[i];

            dos.writeShort(colDesc.getSqlType());

            String colName = colDesc.getColName();
            dos.writeUTF((colName == null) ? "" : colName);

            dos.writeInt(colDesc.getPrecision());
            dos.writeShort(colDesc.getScale());
            dos.writeShort(colDesc.getNullable());
            dos.writeShort(colDesc.getColIndex());
            dos.writeInt(colDesc.getFlag());

            dos.writeUTF(colDesc.getEncodingName());
            dos.writeBoolean(false);                // it can not be array 
        }

        // Block size is derived here rather than taken from the buffer: a 120-byte record with 50
        // records per page gives 6000.
        blockSize = recSize * recordsPerBlock;

        dos.writeShort(recordsPerBlock);
        dos.writeInt(blockSize);
        dos.writeInt(recCount);
    }


}
