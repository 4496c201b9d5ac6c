package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class HLink extends Biff
{
	//linkString type
	private static final byte URL_TYPE=3;
	private static final byte BOOKMARK_TYPE=8;
	private static final byte FILE_TYPE=1;
	
	static final byte[] id=new byte[]
       {(byte)0xD0,(byte)0xC9,(byte)0xEA,(byte)0x79,(byte)0xF9,(byte)0xBA,
		(byte)0xCE,0x11,(byte)0x8C,(byte)0x82,0x00,(byte)0xAA, 0x00,
		(byte)0x4B,(byte)0xA9,(byte)0x0B,0x02,0x00,0x00,0x00};
	byte[] urlId=new byte[]
       {URL_TYPE,0x00,0x00,0x00,(byte)0xE0,(byte)0xC9,(byte)0xEA,(byte)0x79,
		(byte)0xF9,(byte)0xBA,(byte)0xCE,
		0x11,(byte)0x8C,(byte)0x82,0x00,(byte)0xAA, 0x00,
		(byte)0x4B,(byte)0xA9,(byte)0x0B};
	
	byte[] bmId=new byte[]
	{
		
		0x08, 0x00, 0x00, 0x00
			
	};
	byte[] fileId=new byte[]{0x01, 0x00, 0x00, 0x00, 0x03, 0x03, 0x00, 0x00, 
			
			0x00, 0x00, 0x00, 0x00, (byte)0xC0, 0x00, 0x00, 0x00, 
			
			0x00, 0x00, 0x00, 0x46, 0x01, 0x00};
	byte[] fileId1=new byte[]
                            {(byte)0xFF, (byte)0xFF, (byte)0xAD, (byte)0xDE, 0x00, 0x00, 0x00, 0x00, 
							
							0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 
							
							0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 
							
							0x00, 0x00, 0x00, 0x00};
	//row range
	int rwF,rwL;
	//col range
	short colF,colL;
	
	int len;
	char[] name;
	
	private String value;
	
	int type;
	
	private Tip tip;
	
	/**
	 * create a hyperlink
	 */
	public HLink(int rwF, int rwL, short colF, short colL, String name, int type,String tip)
	{
		this(rwF,rwL,colF,colL,name,type);
		if(tip!=null&&tip.length()!=0)
		{
			this.tip=new Tip(rwF,rwL,colF,colL,tip);
		}
	}
	Tip getTip()
	{
		return tip;
	}
	public HLink()
	{
		
	}
	private HLink(int rwF,int rwL,short colF,short colL,String value,int type)
	{
		this.rwF=rwF;
		this.rwL=rwL;
		this.colF=colF;
		this.colL=colL;
		
		if(type==8)
			this.value=quote(value);
		else
			this.value=value;
		name=new char[this.value.length()];
		this.value.getChars(0,name.length,name,0);
		
		this.type=type;
		switch(type)
		{
		case FILE_TYPE:
			//file moniker, 0x00 end of string
			len=name.length+1;
			length=len+12+id.length+fileId.length+fileId1.length;
			break;
		case URL_TYPE:
			//encoding unicode two bytes on char
			len=(name.length+1)*2;
			//12 hyperlink object fixed
			length=len+12+id.length+urlId.length;
			break;
		case BOOKMARK_TYPE:
			//encoding unicode two bytes on char
			len=name.length+1;
			//12 hyperlink object fixed
			length=len*2+12+id.length+bmId.length;
			break;
		}
	}
	public HLink(String value,int type)
	{
		if(type==8)
			this.value=quote(value);
		else
			this.value=value;
		name=new char[this.value.length()];
		this.value.getChars(0,name.length,name,0);
		this.type=type;
		switch(type)
		{
		case FILE_TYPE:
			//file moniker, 0x00 end of string
			len=name.length+1;
			length=len+4+id.length+fileId.length+fileId1.length;
			break;
		case URL_TYPE:
			//encoding unicode two bytes on char
			len=(name.length+1)*2;
			length=len+4+id.length+urlId.length;
			break;
		case BOOKMARK_TYPE:
			//encoding unicode two bytes on char
			len=name.length+1;
			length=len*2+4+id.length+bmId.length;
			break;
		}
	}
	
	public int opcode()
	{
		return 440;
	}
	public int output(RandomAccessStream out) throws IOException
	{
		super.output(out);
		writeShort(out,rwF);
		writeShort(out,rwL);
		writeShort(out,colF);
		writeShort(out,colL);
		outputData(out);
		//length+head
		return length+4;
	}
	int outputData(RandomAccessStream out) throws IOException
	{
		out.writeByteArray(id);
		byte[] str=new byte[len];
		//hop link object
		switch(type)
		{
		case FILE_TYPE:
			out.writeByteArray(fileId);
			break;
		case URL_TYPE:
			out.writeByteArray(urlId);
			break;
		case BOOKMARK_TYPE:
			out.writeByteArray(bmId);
			//encoding unicode two bytes on char
			str=new byte[len*2];
			break;
		}
		//link string
		writeInt(out,len);
		if(type==FILE_TYPE)
		{
			//last byte 0 acsII
			for(int i=0;i<name.length;i++)
				str[i]=(byte)name[i];
			str[len-1]=0;
			out.writeByteArray(str);
			out.writeByteArray(fileId1);
		}
		else
		{
			//encoding unicode two bytes on char , 0x00 end of string
			int j=0;
			for(int i=0;i<name.length;i++)
			{
				str[j++]=(byte)name[i];
				//high byte
				str[j++]=(byte)(name[i]>>8);
			}
			//0x00
			str[j++]=0;
			str[j++]=0;
			//write
			out.writeByteArray(str);
		}
		//length+head
		return length+4;
	}
	public void input(RandomAccessStream in) throws IOException
	{
		rwF=readIntWithShortFormat(in);
		rwL=readIntWithShortFormat(in);
		colF=readShort(in);
		colL=readShort(in);
		//input hlink data
		inputData(in);
	}
	
	void inputData(RandomAccessStream in) throws IOException
	{
		//hop id
		in.skip(id.length);
		type=in.readByte();
		//and skip more
		switch(type)
		{
		case FILE_TYPE:
			in.skip(fileId.length-1);
			break;
		case URL_TYPE:
			in.skip(urlId.length-1);
			break;
		case BOOKMARK_TYPE:
			in.skip(bmId.length-1);
			break;
		}
		//link string
		len=readInt(in);
		byte[] str=new byte[len];
		if(type==FILE_TYPE)
		{
			byte[] rs=in.readByteArray(len);
			name=new char[len-1];
			//ignore the end 0x00 byte
			for(int i=0;i<name.length;i++)
				name[i]=(char)rs[i];
			//skip string end flag
			in.skip(fileId1.length);
		}
		else
		{
			if(type==URL_TYPE)
			{
				str=in.readByteArray(len);
				name=new char[len/2-1];
			}
			else if(type==BOOKMARK_TYPE)
			{
				str=in.readByteArray(len*2);
				name=new char[len-1];
			}
			
			for(int i=0;i<name.length;i++)
			{
				//ignore the end 0x00 bytes
				short b1=(short)((short)(str[i*2]&0xFF));
				short b2=(short)(str[i*2+1]<<8&0xFF00);
				short high=(short)(b1+b2);
				name[i]=(char)high;
			}
		}
	}
	
	public int getType()
	{
		return type;
	}
	
	public void setType(int type)
	{
		this.type=type;
	}

	public String getValue()
	{
		return value;
	}
	public void setValue(String name)
	{
		this.value=name;
	}
	public short getColF()
	{
		return colF;
	}
	public short getColL()
	{
		return colL;
	}
	public  int getRowF()
	{
		return rwF;
	}
	public  int getRowL()
	{
		return rwL;
	}
	private String quote(String link)
	{
		if(link==null)
			return null;
		if(link.startsWith("'"))
			return link;
		if(link.indexOf('-')>=0&&link.indexOf('!')>=0)
		{
			String sh=link.substring(0,link.indexOf('!'));
			String pography=link.substring(link.indexOf('!'));
			String qh="'"+sh+"'";
			return qh+pography;
		}
		return link;
	}
}
