/*
 * Compresses and decompresses byte arrays in memory with GZIP, and files or directories on disk
 * with ZIP. It also moves ZIP archives in and out of PJF data streams. The PJF variants stage the
 * archive in a file created by the DiskStore, report changes with fileUpdated, and delete that
 * file in a finally block. On the PJF stream an archive is a long byte count followed by that many
 * raw bytes, as written by zip(PJFDataOutput, ...) and read by unzip(PJFDataInput, ...). Each
 * extraction method writes every entry's content into the one dst file.
 */
package jet.ie;

import com.mirevo.resstore.DiskStore;
import com.mirevo.resstore.OutOfSpaceException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import jet.ie.io.PJFDataInput;
import jet.ie.io.PJFDataOutput;

public class ZipToolkit{

    //-----------------------------------------------------------------------------------------------
    // In-memory GNU ZIP algorithm calls
    //-----------------------------------------------------------------------------------------------

    public static byte [] GZip(byte [] arr) throws IOException
    {
        ByteArrayOutputStream os=new ByteArrayOutputStream();
        // GZIPOutputStream has no constructor that takes a level, so the level is set on the
        // protected def field in an initializer of an anonymous subclass.
        GZIPOutputStream gos=new GZIPOutputStream(os)
        {
            { def.setLevel(java.util.zip.Deflater.BEST_SPEED); } // speed it up a bit
        };
        try{
          gos.write(arr);
          gos.flush();
        }
        finally{
            // close writes the GZIP trailer, so the bytes are read only afterwards.
            gos.close();
        }
        return os.toByteArray();
    }

    public static byte [] UnGZip(byte [] arr) throws IOException
    {
        final int READ_BUFFER_SIZE=0x1000;
        byte []data=new byte[0];

        GZIPInputStream gis=new GZIPInputStream(new ByteArrayInputStream(arr));
        try
        {
            // The buffer starts at the compressed length and grows as the inflated data exceeds
            // it.
            ByteArrayOutputStream bos=new ByteArrayOutputStream(arr.length);
            try
            {
                byte [] buffer=new byte[READ_BUFFER_SIZE];
                int readed=0;
                while(readed!=-1)
                {
                    // Data is read in 4096-byte chunks until read returns -1.
                    readed=gis.read(buffer,0,READ_BUFFER_SIZE);
                    if(readed!=-1)
                    {
                        bos.write(buffer,0,readed);
                    }
                }
                data=bos.toByteArray();
            }
            finally
            {
                bos.close();
            }
        }
        finally
        {
            gis.close();
        }
        return data;
    }

    //-----------------------------------------------------------------------------------------------
    // ZIP calls
    //-----------------------------------------------------------------------------------------------

    public static void zip(OutputStream os, File src) throws IOException{

        ZipOutputStream zos = new ZipOutputStream(os);

        zip(zos, src, src.getName());

        // finish writes the central directory without closing os, so the caller still owns the
        // stream.
        zos.finish();
    }

    public static void zip(PJFDataOutput pjf_out, File src, String ename, DiskStore rer) throws IOException, OutOfSpaceException{

        File target = rer.createFile(ename);

        try{

            ZipOutputStream zos =
                new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(target)));

            try{
                zip(zos, src, src.getName());
            }
            finally{
                // The archive is closed and reported before its length is taken, so the length
                // includes the central directory.
                zos.close();
                rer.fileUpdated(target);
            }

            // The long prefix must equal the number of bytes copied below, because
            // unzip(PJFDataInput, ...) reads exactly that many.
            pjf_out.writeLong(target.length());

            InputStream is = new BufferedInputStream(new FileInputStream(target));

            try{
                int c = -1;
                while((c = is.read()) != -1){
                    pjf_out.write(c);
                }
            }
            finally{
                is.close();
            }

        }
        finally{
           rer.delete(target);
        }
    }

    private static void zip(ZipOutputStream zos, File src, String ename) throws IOException{

        if(src.isDirectory()){

            File [] children = src.listFiles();

            // Directory entries end with "/", e.g. a directory "d" holding "a.txt" gives the
            // entries "d/" and "d/a.txt".
            zos.putNextEntry(new ZipEntry(ename + "/" ));

            // With an empty entry name, the children are added without any prefix.
            String prefix = (ename.length()==0) ? "" : ename + "/";
            for(int index = 0; index < children.length; index++){
                zip(zos, children[index], prefix + children[index].getName());
            }
        }
        else{

        zos.putNextEntry(new ZipEntry(ename));

        InputStream is = new BufferedInputStream(new FileInputStream(src));
        try{
            int c = -1;
            while((c = is.read()) != -1){
                zos.write(c);
            }
        }
        finally{
            is.close();
        }
        }
    }

    public static void unzip(String zname, File dst, DiskStore rer) throws FileNotFoundException, IOException, OutOfSpaceException{

        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zname)));

        try{
            java.util.zip.ZipEntry entry = null;
            // Each entry truncates and rewrites dst, so when the loop ends dst holds the last
            // entry's bytes.
            while((entry = zis.getNextEntry()) != null){
                rer.fileUpdated(dst);
                OutputStream os = new BufferedOutputStream(new FileOutputStream(dst));
                try{
                    int c = -1;
                    while((c = zis.read()) != -1){
                        os.write(c);
                    }
                }
                finally{
                    os.close();
                    rer.fileUpdated(dst);
                }
            }
        }
        finally{
            zis.close();
        }
    }

	//-----------------------------------------------------------
	// unzip
	//-----------------------------------------------------------
    public static void unzip(InputStream is, File dst, DiskStore rer) throws FileNotFoundException, IOException, OutOfSpaceException{

		// zis is not closed here, so the caller's stream stays open.
		ZipInputStream zis = new ZipInputStream(is);

        java.util.zip.ZipEntry entry = null;
        while((entry = zis.getNextEntry()) != null){
            rer.fileUpdated(dst);
            OutputStream os = new BufferedOutputStream(new FileOutputStream(dst));
            try{
                int c = -1;
                while((c = zis.read()) != -1){
                    os.write(c);
                }
            }
            finally{
                os.close();
                rer.fileUpdated(dst);
            }
        }
    }

    public static void unzip(PJFDataInput pjf_in, File dst, String ename, DiskStore rer) throws FileNotFoundException, IOException, OutOfSpaceException{

        File target = rer.createFile(ename);
        try{

            FileOutputStream fos = new FileOutputStream(target);
            try{
                byte [] buffer = new byte[0x1000];
                // The file is copied as whole 4096-byte blocks followed by a remainder, e.g. 10000
                // bytes gives 2 blocks and 1808 residual bytes.
                long read = pjf_in.readLong();

                long reads = read / (long)0x1000;

                for(; reads > 0; reads--){
                    pjf_in.readFully(buffer);
                    fos.write(buffer);
                }

                // The remainder is always below 4096, so the int cast cannot overflow.
                int residual = (int)(read % (long)0x1000);

                pjf_in.readFully(buffer, 0, residual);
                fos.write(buffer, 0, residual);
            }
            finally{
                fos.close();
                rer.fileUpdated(target);
            }

            // The staged archive is extracted the same way as unzip(String, ...), each entry
            // rewriting dst.
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(target)));

            try{
                java.util.zip.ZipEntry entry = null;
                while((entry = zis.getNextEntry()) != null){
                    rer.fileUpdated(dst);
                    OutputStream os = new BufferedOutputStream(new FileOutputStream(dst));
                    try{
                        int c = -1;
                        while((c = zis.read()) != -1){
                            os.write(c);
                        }
                    }
                    finally{
                        os.close();
                        rer.fileUpdated(dst);
                    }
                }
            }
            finally{
                zis.close();
            }
        }
        finally{
           rer.delete(target);
        }
    }
}
