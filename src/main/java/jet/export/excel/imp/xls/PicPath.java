/*
 * Holds one record made of a short id, an int byte length, a block of shorts and an optional
 * two-byte-per-char string. input reads such a record, updateIndex remaps color indexes inside the
 * shorts, and output writes it back. getLength and output both add 6 header bytes on top of len.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

class PicPath {
    short id;
    int len;

    short normal[];
    char rgb[];
    
    public PicPath(){
        
    }
    public PicPath(short[] data){
        normal = data;
        id = (short)0xf00b;
        len = (short)(normal.length*2);
    }
    public PicPath(short[] data, String path){
        id = (short)0xf00b;
        normal = data;
        int l = path==null?0:path.length();
        if(path != null){
            rgb = new char[l];
            path.getChars(0, l, rgb, 0);
            // Writes the string's byte size plus 2 for the trailing zero short into the caller's
            // array. For example, "ab" gives 6, and len then adds the same 6 to the bytes of the
            // shorts.
            normal[4] = (short)(l*2+2);
        }
        len = normal.length*2+(path==null?0:l*2+2);
    }
    
    int getLength(){
        return len+6;
    }
    
    // remaps the color indexes stored in normal to the given color table
    void updateIndex(ColorTable colorTable){
        // Which slots hold color indexes depends on normal[0] and on the array length. Negative
        // values are left unmapped.
        if(normal[0] == 0x4104){
            short c = normal[22];
            if(c >= 0)
                normal[22] = colorTable.updateColorIndex(c);
        }else if(normal[0] != 0x7f){
            if(normal.length == 30){
                short c = normal[7];
                if(c >= 0)
                    normal[7] = colorTable.updateColorIndex(c);
                
                c = normal[16];
                if(c >= 0)
                    normal[16] = colorTable.updateColorIndex(c);
                
            }else{
                short c = normal[13];
                if(c >= 0)
                    normal[13] = colorTable.updateColorIndex(c);
                
                if(normal[3] != 0x144){
                    c = normal[4];
                    if(c >= 0){
                        normal[4] = colorTable.updateColorIndex(c);
                    }
                }
            }
                
        }
        
    }
    
    int output(RandomAccessStream out, Biff biff)throws IOException{
        
        biff.writeShort(out, id);
        biff.writeInt(out, len);
        
        biff.writeShortArray(out, normal);
        
        if(rgb != null){
            // Each char is written low byte first. The zero short written after the string is what
            // the +2 in len accounts for.
            byte[] path = new byte[rgb.length*2];
            for(int i = 0, j=0; i < rgb.length; i++){
                path[j++] = (byte)rgb[i];
                path[j++] = (byte)(rgb[i]>>8);
            }
            
            out.writeByteArray(path);
            biff.writeShort(out, (short)0);
        }
        
        return len+6;
    }
    
    void input(RandomAccessStream in, Biff biff, boolean point, boolean metafile)throws IOException{
        id = biff.readShort(in);
        len = biff.readInt(in);
        
        // Point or metafile records carry 30 shorts; all others carry 27.
        if(!point){
            if(metafile)
                normal = new short[30];
            else
                normal = new short[27];
        }
        else
            normal = new short[30];
        
        for(int i = 0; i < normal.length; i++)
            normal[i] = biff.readShort(in);
        
        // Computes the string's byte count as len minus the shorts, minus the 2-byte terminator,
        // minus slot 28 or slot 25. For example, len 80 with 27 shorts and slot 25 = 0 gives 24
        // bytes, which is 12 chars. When the count is not positive, neither a string nor a
        // terminator is read.
        int count = len-normal.length*2-2-
            (metafile?normal[28]:normal[25]);
        if(count > 0){
            byte[] path = in.readByteArray(count);
            rgb = new char[count/2];
            for(int i = 0; i < count/2; i++){
                rgb[i] = (char)((path[i*2] & 0xff) | ((path[i*2+1] & 0xff) << 8));
            }
            
            biff.readShort(in);
        }
    }
    
}
