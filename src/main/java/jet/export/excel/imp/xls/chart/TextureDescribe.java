/*
 * Writes a texture fill as one record. The record starts with a fixed header and one six-byte
 * property entry per value in data. Three trailing shorts follow, then a blob made of a 17-byte
 * id, the image bytes and the name. Both len and length are computed only by the constructor that
 * takes image data. Colour indexes in data are remapped through the shared ColorTable just before
 * writing.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.ColorTable;

import util.RandomAccessStream;

public class TextureDescribe extends GelFrame {
	byte[] id = {8, 108, 98, 115, -33, 112, -80, -59, -110, -3, -79, -84, -5, 91, 102, -19, -1};
	int len1;
	byte[] imgData;
	char[] name;

	public TextureDescribe(int[] grfData,ColorTable colorTable) {
		super(colorTable);
		data = grfData;
	}
	
	public TextureDescribe(int[] grfData,byte[] imgData,String name,ColorTable colorTable){
		super(colorTable);
		data = grfData;
		this.imgData = imgData;
		this.name =new char[name.length()];
		name.getChars(0,this.name.length,this.name,0);
		len1 = imgData.length+id.length;
		// Each entry takes six bytes (two-byte id plus four-byte value), the trailing shorts take
		// 6, the blob header 8 and the name takes two bytes per char plus a two-byte terminator.
		// Example: two entries, a 10-byte image and the name "ab" give len1 27, len 12+6+8+27+6 =
		// 59 and length 67.
		len = data.length*6+6+8+len1+ (this.name.length+1)*2;
		length = len + 8;
	}
		
	public int output(RandomAccessStream os) throws IOException {
		if(colorTable.needUpdateIndex()){
			updateColorIndx();
		}
		writeShort(os, (short)(opcode()));
		writeShort(os, (short)0x2020);
		writeShort(os, (short)0x01E3);
		writeShort(os,(short)0xF00B);
		writeInt(os, len);
		for(int i=0;i<data.length;i++){
			// Entry ids are 0x0180 plus the index, except indexes 6, 7 and 23, which use 0xC180
			// plus the index.
			if(i==6||i==7||i==23) writeShort(os, (short)(0xC180+i));
			else writeShort(os,(short)(0x0180+i));
			writeInt(os, data[i]);
			
		}
		writeShort(os, (short)0x01BF);
		writeShort(os, (short)0x001C);
		writeShort(os, (short)0x001F);
		_output(os);
		return length + 4;
	}
	
	void updateColorIndx(){
		// Slots 1 and 3 store a colour index offset by 0x08000000; the index is remapped only when
		// the short left after removing that offset is positive, e.g. 0x08000005 gives 5.
		short fore = (short)(data[1] - 0x08000000);
		if(fore > 0){
			int index = colorTable.updateColorIndex(fore);
			data[1] = index + 0x08000000;
		}
		short back = (short)(data[3]-0x08000000);
		if(back > 0){
			int index = colorTable.updateColorIndex(back);
			data[3] = index + 0x08000000;
		}
	}

	int _output(RandomAccessStream os) throws IOException {
		writeInt(os, 0xF01D46A0);//Header1
		writeInt(os, len1);//Len1
		os.writeByteArray(id);//Header2
		os.writeByteArray(imgData);//Data1
		// write name
		byte[] bv = new byte[name.length*2+2];
		int index = 0;
		for(int i=0;i<name.length;i++){
			bv[index++] = (byte)name[i];
			bv[index++] = (byte)(name[i]>>8);
		}
		os.writeByteArray(bv);
		return 8+id.length+imgData.length+bv.length;
	}

	void _input(RandomAccessStream is)throws IOException{
		readInt(is);
		len1 = readInt(is);
		byte[] bv = is.readByteArray(17);
		imgData = is.readByteArray(len1-17);
		// The name length is derived from len, so len must already hold the value set before
		// input.
		int len = this.len - len1 - 188;
		bv = is.readByteArray(len);
		name = new char[len/2];
		int index = 0;
		for(int i=0;i<len/2;i++){
			name[index] = (char)(bv[i*2] & 0xFF);
			name[index++] +=((char)bv[i*2+1] & 0xFF)<<8;
		}
	}
	
}
