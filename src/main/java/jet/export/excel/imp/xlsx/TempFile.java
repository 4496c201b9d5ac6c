package jet.export.excel.imp.xlsx;

import com.mirevo.resstore.OutOfSpaceException;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Hashtable;

import jet.export.excel.imp.xlsx.util.RandomAccessFileWrapper;
import jet.export.excel.imp.xlsx.util.TempFilesManager;

/**
 * This class uses a RandomAccessFile temp file to save the data. The data
 * which put into it was saved in the temp file firstly, then the class will
 * return an index to the caller, and the caller can read the data through
 * the index. If the index's corresponding data can not be found, the null
 * value will return to the caller.
 *
 */

class TempFile {
    /**
     * The temp files manager which the temp files belong to.
     */
    private TempFilesManager m;
    /**
     * The temp file which contains RandomAcessFile instance to save
     * the data.
     */
    private RandomAccessFileWrapper createTempRAF;

    /**
     * The table structure to save the information of the data which had
     * been put into it.
     */
    private Hashtable fileUpdated = new Hashtable();

    /**
     * The public constructor.
     *
     * @param m   the temp file manager which will manage all the temp files
     */

    public TempFile(TempFilesManager m) {
        this.m = m;
    }

    /**
     * Write data into temp, return index so the user can read the data
     * through index, after writing, if the table structure will be natural
     * increment, the index value will start at zero. So when the data do not
     * save in temp yet, the null value will return to caller.
     *
     * @param values the byte array that contains the values for writing
     * @param offset the start index in values where to read value
     * @param len    the count of values to be read from values and to be written
     * @return the current temp file item index, it can be used for reading
     * the data in the temp file
     * @throws IOException                 when some IO error occurs
     * @throws XlsxDocumentException      when the total file size in the cache
     *                                     is bigger than the cache size limit
     */
    public int write(byte values[], int offset, int len)
            throws IOException, XlsxDocumentException {
        // The temp file is created on the first write only, so a TempFile that is never written to
        // creates no file.
        if (createTempRAF == null)
            createTempRAF = m.createTempRAF();
        // Entries are never removed, so the index equals the number of earlier writes: the first
        // write returns 0, the second 1, and so on.
        int itemIdx = fileUpdated.size();
        RandomAccessFile raFile = createTempRAF.getRaFile();
        // Each item is appended at the current end of the file. For example, with a file length of
        // 100 and len 20, the item occupies bytes 100 to 119, and the entry records offset 100 and
        // length 20.
        long len1 = raFile.length();
        Object itemInfo[] = new Object[]{new Long(len1), new Integer(len)};
        fileUpdated.put(new Integer(itemIdx), itemInfo);
        // The seek is needed because read moves the same file pointer, so the pointer may no
        // longer be at the end.
        raFile.seek(len1);
        raFile.write(values, offset, len);

        // Inform out cache we modified the file size
        try {
            // The cache is told after every write so that its size accounting includes this
            // growth. If the cache is out of space, the bytes are already in the file but the
            // caller gets an exception instead of the index.
            m.getCache().fileUpdated(createTempRAF.getFile());
        } catch (OutOfSpaceException e) {
            throw new XlsxDocumentException(e);
        }

        return itemIdx;
    }

    /**
     * Read the data in the temp file using RandomAccessFile according to
     * the index parameter.
     *
     * @param idx the index of the data that should be read
     * @return the values should be read in the temp file; the null value may
     * return to caller
     * @throws IOException when some IO error occurs
     */
    public byte[] read(int idx) throws IOException {
        // An unknown index, including any index asked for before the first write, finds no entry
        // and gives null, so the temp file is never touched in that case.
        Object itemInfo[] = (Object[]) fileUpdated.get(new Integer(idx));
        byte values[] = null;
        if (itemInfo != null) {
            RandomAccessFile raFile = createTempRAF.getRaFile();
            raFile.seek(((Long) itemInfo[0]).longValue());
            int len = ((Integer) itemInfo[1]).intValue();
            // The array length comes from the recorded entry, so a zero-length write reads back as
            // an empty array, not null.
            values = new byte[len];
            raFile.read(values);
        }

        return values;
    }


}
