package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Extsst extends Biff{
    short dSst;
    Isstinf[] rgiSstinf;
    public Extsst(short dSst ){
        super();
        // 1018 is the 2-byte dSst plus 1016 bytes of entries.
        this.length = 1018;
        this.dSst= dSst;
    }

    public final int opcode(){
        return 0x00ff;
    }

    public int output(RandomAccessStream o ) throws IOException{
        // getLength runs before super.output, so with no entries the length is already 2.
        int length = getLength();
        super.output(o);

        writeShort( o, dSst);
        if( rgiSstinf!=null){
            // Each entry takes 8 bytes. Up to 126 entries are zero-padded to 1016 bytes; 127 or
            // more are written without padding.
            if( (rgiSstinf.length*8) <1016){
                for( int i= 0; i< rgiSstinf.length; i++){
                    rgiSstinf[i].output(o, this);
                }
                // pad the rest of the record with zeros
                o.writeByteArray( new byte[ 1016-rgiSstinf.length*8]);
            }
            else{
                for( int i= 0; i< rgiSstinf.length; i++){
                    rgiSstinf[i].output(o, this);
                }
            }
        }
        return length;
    }

    public int getLength(){
        // With no entries only dSst is written.
        if( rgiSstinf==null){
            length = 2;
        }
        return length+4;
    }

    public void input( RandomAccessStream i) throws IOException{
    }

}
