package jet.dataengine8.util.dataswap;

import com.mirevo.resstore.OutOfSpaceException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * This class is responsible for saving the data buffer address. The design is
 * for the disk cache scenario. Addresses are kept in pages of 1024 ints which
 * hold the low 32 bits of each address. If all addresses are less than 4G
 * bytes, only 4 bytes are used to save the address; otherwise a parallel byte
 * page holding the next 8 bits is allocated for that page, so 5 bytes are used.
 *
 *  If the hasHighBits flag is true, the high byte pages are written to and
 *  read from the index file as well; otherwise they are all null.
 */
public class AddressCache {
    private ArrayList   intPages;
    private ArrayList   highBytePages;
    private CacheAttributes attributes;
    private static final int   PAGE_SIZE = 1024;
    private static final int   PAGE_MASK = PAGE_SIZE-1;

    private File indexFile;

    private boolean hasHighBits;

    public AddressCache(CacheAttributes attributes){
        this.attributes=attributes;
        intPages = new ArrayList();
        intPages.add(new int[PAGE_SIZE]);
        highBytePages = new ArrayList();
        highBytePages.add(null);


    }


    /**
     * Stores an address for pageNo. The high bits pick the page and the low 10 bits pick the slot,
     * so pageNo 2050 goes to page 2, slot 2. Pages are added on demand, and each new page gets a
     * null high-byte entry so both lists keep the same length.
     */
    public void putAddress(int pageNo, long address) {
        int pageIdx = pageNo >> 10;
        while( pageIdx >= intPages.size() ){
            intPages.add(new int[PAGE_SIZE]);
            highBytePages.add(null);
        }

        ((int[])intPages.get(pageIdx))[pageNo&PAGE_MASK] = (int)address;

        //if high 32 bits exist , use one byte array to save every low byte of high 32 bit file offset
        if (address >= 0xffffffffL ){
            // Once set, this flag is never cleared, and hibernate and active use it to decide
            // whether byte pages are in the file. A high-byte page is only allocated for pages
            // that actually hold such an address.
            hasHighBits = true;
            byte[] highBytes = (byte[])highBytePages.get(pageIdx);
            if (highBytes == null ){
                highBytes = new byte[PAGE_SIZE];
                highBytePages.set(pageIdx, highBytes);
            }
            // Only bits 32 to 39 are kept here. For example, 0x123456789L stores 0x01 here and
            // 0x23456789 in the int page.
            highBytes[pageNo&PAGE_MASK] = (byte)(address >> 32);

        }
    }

    public long getAddress(int pageNo) {
        int pageIdx = pageNo >> 10;
        assert( pageIdx < intPages.size() );


        int[] u32array = (int[])intPages.get(pageIdx);
        byte[] u8array = (byte[]) highBytePages.get(pageIdx);
        // The mask undoes sign extension of the stored int, so a stored -1 reads back as
        // 4294967295. With no byte page, the high bits are taken as zero.
        if (u8array == null)
            return ( (u32array[pageNo&PAGE_MASK] & 0xffffffffL));
        else
            return (( (u32array[pageNo&PAGE_MASK] & 0xffffffffL)) | (u8array[pageNo&PAGE_MASK] & 0xffL) <<32);
    }

    public void close(){
        intPages = null;
        highBytePages=null;
    }

    /**
     * Reloads the pages written by hibernate on this same instance, which relies on the indexFile
     * and hasHighBits it left behind. The file layout is a little-endian page count, then 1024
     * little-endian ints per page, then, only if hasHighBits, 1024 bytes per page. The file is
     * deleted afterwards.
     */
    public void active() {
        try {
            InputStream is = new BufferedInputStream(new FileInputStream(indexFile), 1024);
            byte[] iob = new byte[4];
            is.read(iob);
            int pageCount = decodeInt(iob);
            intPages = new ArrayList(pageCount);
            for (int i = 0; i < pageCount; i++) {
                int[] uint = new int[PAGE_SIZE];
                for (int j = 0, size =uint.length; j < size; j++) {
                    is.read(iob);
                    // Little-endian assembly, the same as decodeInt. The top byte is left
                    // unmasked, so it carries the sign.
                    uint[j] = ((iob[3] << 24) + ((iob[2]&0xff) << 16) + ((iob[1]&0xff) << 8) + (iob[0] & 0x000000ff));
                }
                intPages.add(uint);
            }
            highBytePages = new ArrayList(pageCount);
            if (hasHighBits){
                for (int i = 0; i < pageCount; i++) {
                    byte[] ibs=new byte[PAGE_SIZE];
                    is.read(ibs);
                    highBytePages.add(ibs);
                }
            }else{
                for (int i = 0; i < pageCount; i++) {
                    highBytePages.add(null);
                }
            }

            is.close();
        }catch(IOException e){
            throw new RuntimeException(e);
        }
        indexFile.delete();
        indexFile = null;
    }

    /**
     * Writes every page to a temp file from the disk store and drops the in-memory lists.
     * putAddress and getAddress must not be used again until active has run.
     */
    public void hibernate() {
        try {
            indexFile = attributes.getDiskStore().createTempFile("AddressIndex", "tem");
            OutputStream os = new BufferedOutputStream(new FileOutputStream(indexFile), 1024);
            byte[] iob=new byte[4];
            os.write(encodeInt(intPages.size(),iob));
            int pageSize=intPages.size();
            for (int i = 0; i < pageSize; i++) {
                int[] uint = (int[])intPages.get(i);
                for (int j = 0, size =uint.length; j < size; j++) {
                    int intt=uint[j];
                    iob[0]=(byte)intt;
                    iob[1]=(byte)(intt>>8);
                    iob[2]=(byte)(intt>>16);
                    iob[3]=(byte)(intt>>24);
                    os.write(iob);
                }
            }
            if (hasHighBits){
                pageSize=intPages.size();
                for (int i = 0; i < pageSize; i++) {
                    byte[] ibs=(byte[])highBytePages.get(i);
                    // A page with no high bytes is written as zeros, so every page takes exactly
                    // 1024 bytes and active can read them by position.
                    if (ibs==null){
                        ibs=new byte[PAGE_SIZE];
                    }
                    for (int j = 0, size =ibs.length; j < size; j++) {
                        os.write(ibs[j]);
                    }
                }
            }
            os.close();
        }catch(IOException e){
            throw new RuntimeException(e);
        } catch (OutOfSpaceException e) {
            throw new RuntimeException(e);
        }
        intPages = null;
        highBytePages=null;
    }

    /**
     * Little-endian decoding, the inverse of encodeInt.
     */
    private static int decodeInt(byte[] b) {
        return ((b[3] << 24) + ((b[2]&0xff) << 16) + ((b[1]&0xff) << 8) + (b[0] & 0x000000ff));
    }


    private static byte[] encodeInt(int i,byte[] iob) {
        iob[0]=(byte)i;
        iob[1]=(byte)(i>>8);
        iob[2]=(byte)(i>>16);
        iob[3]=(byte)(i>>24);
        return iob;
    }
}
