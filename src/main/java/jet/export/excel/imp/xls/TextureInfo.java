/*
 * Holds a name and a byte array read from a file stream, built only through the static factory.
 */
package jet.export.excel.imp.xls;

import java.io.FileInputStream;
import java.io.IOException;

/**
 *
 * Texture information includes data and other information.
 */

public class TextureInfo{

	private byte[] data;
	private String name;


   private TextureInfo(byte [] data, String name){
		this.data = data;
		this.name = name;
	}
	
	public static TextureInfo makeTextureInfo(FileInputStream is, String name)throws IOException{
		// The array is sized from available(), and one read call fills it.
		byte[] data = new byte[is.available()];
		is.read(data);
		return new TextureInfo(data, name);
	}
	
	public byte[] getData(){
		return data;
	}
	
	public String getName(){
		return name;
	}
		

}
