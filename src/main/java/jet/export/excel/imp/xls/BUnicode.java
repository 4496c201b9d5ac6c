/*
 * Holds a string as a char array and writes it in the BIFF string layout. That layout is a 1-byte
 * length (when isByte) or a 2-byte length, a grbit byte, and then 1 or 2 bytes per char, low byte
 * first. getLength sizes this layout. split plans how a string too long for one 8224-byte body is
 * cut into a first part and CONTINUE blocks, filling split, block and continuelen, and output
 * follows that plan. input reverses it, pulling continuation records from source when the text
 * runs past the current record.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import util.RandomAccessStream;

public class BUnicode implements DataConstants
{
	boolean isByte;//BUnicode used for short string or long string(8-bit or 16-bit length header)
//	classifiers grbit(byte)
//	0		fHighByte	=0 if the character array has 8-bit characters.
//					=1 if Unicode chars (high byte for each)
//	2		fExtSt	Extended string included.
//	3		fRichSt	Rich-Text string included.
	byte grbit;
//	Unicode characters (array of char) or Unicode string
 	char[] rgb;
//	The following is used for Serialized string operation
//  -----------------------------------------------------------------------------------
 	boolean isTail;//If the slice is present on tail record
	/**
	 * After split, [0] is the size of the first part, [1] is the last block and [2] is each middle
	 * block. Every count includes the grbit byte that each part repeats.
	 */
	int [] split;
	/**
	 * Number of parts including the first. A value of 1 means no CONTINUE blocks follow.
	 */
	int block;
	int continuelen;
	OutputStream out;
	RandomAccessFile file;

	private InputStream source;

//  ---------------------------------------------------------------------
	public BUnicode(boolean isBiffString)
	{
		this.isByte=isBiffString;
	}

	public BUnicode(String str)
	{
		setValue(str);
	}

	void setValue(String str)
	{
		rgb=new char[str.length()];
		str.getChars(0,rgb.length,rgb,0);
	}

	public BUnicode(String str,boolean isBiffString)
	{
		this(str);
		this.isByte=isBiffString;
	}

	public BUnicode(char[] str)
	{
		this.rgb=str;
	}

	public BUnicode(char[] str,boolean isBiffString)
	{
		this.rgb=str;
		this.isByte=isBiffString;
	}
//	Source used to read the continued records of a split string
	public BUnicode(InputStream source)
	{
		this.source=source;
	}

//  ---------------------------------------------------------------------
	public void setHighByte(boolean bool)
	{
		grbit=(byte)(bool?(1|grbit):(0xFE&grbit));
	}
//  ---------------------------------------------------------------------
	public boolean hasHighByte()
	{
		return (grbit&1)==1;
	}
//  ---------------------------------------------------------------------
	public void setExtSt(boolean fes)
	{
		grbit=(byte)(fes?(grbit|4):(grbit&0xFB));
	}
//  ---------------------------------------------------------------------
	public boolean hasExtSt()
	{
		return (grbit&4)==4;
	}
//  ---------------------------------------------------------------------
	public void setRichSt(boolean frs)
	{
		grbit=(byte)(frs?(grbit|8):(grbit&0xF7));
	}
//  ---------------------------------------------------------------------
	public boolean hasRichSt()
	{
		return (grbit&8)==8;
	}
//  ---------------------------------------------------------------------
	public int getLength()
	{
		// For 5 chars with the high-byte bit there are 10 data bytes, plus 2 when isByte or plus 3
		// with a 2-byte length.
		return isByte?(((grbit&1)==1)?rgb.length*2:rgb.length)+2:(((grbit&1)==1)?rgb.length*2:rgb.length)+3;
	}
//  ---------------------------------------------------------------------
	public int output(RandomAccessStream out, Biff owner) throws IOException
	{
		int outLength=0;
		if(split==null)
		{
			outLength+=writeHeader(out,owner,rgb.length);
			outLength+=writeBytes(out,0,(grbit&1)==1?rgb.length*2:rgb.length);
		}
		else
		{
			int start=0;
			int length=split[start]-1;
			// A tail string continues a record that is already open, so no CONTINUE header comes
			// before its first part.
			if(isTail)
			{
				outLength+=writeHeader(out,owner,rgb.length);
				outLength+=writeBytes(out,0,length);
				// Each part ends with out.write, given the current pointer and the target
				// (this.out when set, else this.file), followed by seek(0).
				if(this.out!=null)
				{
					out.write(out.getPointer(),this.out);
				}
				else
				{
					out.write(out.getPointer(),this.file);
				}
				out.seek(0);
			}
			else
			{
				//	Write Header,length and split fields for first part
				outLength+=writeContinue(out,owner,
						((continuelen!=0)&&(block==1))?continuelen:(split[0]+(isByte?1:2)));
				outLength+=writeHeader(out,owner,rgb.length);
				outLength+=writeBytes(out,0,length);
				if(this.out!=null)
				{
					out.write(out.getPointer(),this.out);
				}
				else
				{
					out.write(out.getPointer(),this.file);
				}
				out.seek(0);
			}

			if(block>1)
			{
				for(int i=1;i<block-1;i++)
				{
					outLength+=writeContinue(out,owner,split[2]);
					outLength+=writeBytes(out,length,length+split[2]-1);
					if(this.out!=null)
					{
						out.write(out.getPointer(),this.out);
					}
					else
					{
						out.write(out.getPointer(),this.file);
					}
					out.seek(0);
					// length tracks the data-byte offset already written.
					length+=split[2]-1;
				}

				outLength+=writeContinue(out,owner,(continuelen==0)?split[1]:continuelen);//last block
				outLength+=writeBytes(out,length,length+split[1]-1);
				if(this.out!=null)
				{
					out.write(out.getPointer(),this.out);
				}
				else
				{
					out.write(out.getPointer(),this.file);
				}
				out.seek(0);
			}
		}
		return outLength;
	}
//  ---------------------------------------------------------------------
	int writeHeader(RandomAccessStream out,Biff owner, int strLength) throws IOException
	{
		if(isByte)
		{
			out.writeByte((byte)strLength);
			return 1;
		}
		else
		{
			owner.writeShort(out,(short)strLength);
			return 2;
		}
	}
//  ---------------------------------------------------------------------
	int writeContinue(RandomAccessStream out,Biff owner, int length) throws IOException
	{
		owner.writeShort(out,(short)60);//CONTINUE
		owner.writeShort(out,(short)length);
		return 4;
	}
//  ---------------------------------------------------------------------
	int writeBytes(RandomAccessStream out,int start, int end) throws IOException
	{
		int index=0;
		// Every part starts with grbit, so the returned count is end-start+1.
		out.writeByte(grbit);
		byte [] buf=new byte[end-start];
		if((grbit&1)==1)
		{
			// start and end are byte offsets. In 16-bit mode they are halved to char indexes. In
			// 8-bit mode each char keeps only its low 8 bits.
			for(int i=start/2;i<end/2;i++)
			{
				buf[index++]=(byte)rgb[i];
				buf[index++]=(byte)(rgb[i]>>8);
			}
		}
		else
		{
			for(int i=start;i<end;i++)
			{
				buf[index++]=(byte)((rgb[i])&0xFF);
			}
		}
		out.writeByteArray(buf);
		return end-start+1;
	}
//  ---------------------------------------------------------------------
	public void input(RandomAccessStream in, Biff owner) throws IOException
	{
		int rgbPos=0;
		short cch=isByte?in.readByte():owner.readShort(in);
		grbit=in.readByte();
		rgb=new char[cch];
		int remain=(((grbit&1)==1)?cch*2:cch);
		int available=8224-in.getPointer()-(((grbit&1)==1)?1:0);

		if(remain>available)//needs record split
		{
			rgbPos+=readBytes(in,0,available);
			while(rgbPos<remain)
			{
				in.seek(0);
				// Each continuation has a 5-byte header (opcode, length, grbit) and then length-1
				// data bytes. That grbit is discarded, so the first grbit sets the char width for
				// the whole string.
				in.read(5,source);//Load header of next record and its grbit
				owner.readShort(in);//opcode of next record,Constant
				int len=owner.readShort(in)-1;//length of next record,-1 for the grbit byte
				in.readByte();//grbit of next record,Constant
				in.seek(0);
				in.read(len,source);
				// rgbPos counts bytes, so in 16-bit mode it is halved to find the next char slot.
				int start=(((grbit&1)==1))?rgbPos/2:rgbPos;
				rgbPos+=readBytes(in,start,len);
			}
		}
		else
		{
			readBytes(in,0,remain);
		}
		source=null;
	}
//  ---------------------------------------------------------------------
	int readBytes(RandomAccessStream in,int start, int len) throws IOException
	{
		byte[] buf=in.readByteArray(len);
		int offset=start;
		if((grbit&1)==1)
		{
			for(int i=0;i<len/2;i++)
			{
				rgb[offset]=(char)(buf[i*2]&0xFF);
				rgb[offset]+=(char)((buf[i*2+1]&0xFF)<<8);
				offset++;
			}
		}
		else
		{
			for(int i=0;i<len;i++)
			{
				rgb[offset++]=(char)(buf[i]&0xFF);
			}
		}
		return len;
	}

	int split(BUnicode string, int length, int offset)
	{
		continuelen=0;
		int size = getLength();

		split=new int[3];
		int nextBlock=8224-(((grbit&1)==1)?2:1);

		// offset is the space left in the current record. If it is smaller than the length field
		// plus one byte, the string begins with its own CONTINUE header instead of being a tail.
		if(offset<(isByte?1:2)+1)
		{
			isTail=false;
			if(size<=8224)
			{
				split[0]=size-(isByte?1:2);//Number of bytes belong to label
				split[1]=0;
				block=1;
			}
			else
			{
				split[0]=8224-(isByte?1:2)-(((grbit&1)==1)?1:0);
				size-=(split[0]+(isByte?1:2));
				// The block count is the remaining bytes divided by nextBlock and rounded up, plus
				// one for the first part.
				block=size/nextBlock+(size%nextBlock==0?0:1)+1;
				split[2]=8224-(((grbit&1)==1)?1:0);
				split[1]=size-(split[2]-1)*(block-2)+1;
			}
			if(string!=null)
			{
				string.continuelen=(length-4);
			}
		}
		else
		{
			isTail=true;
			if(this.grbit==0)//Single Byte
			{
				split[0]=offset-(isByte?1:2);
			}
			else
			{
				int offset2=offset-(isByte?1:2);
				// In 16-bit mode the first part is shortened so that it holds an even number of
				// data bytes and no char is split across records. For example, offset 8218 gives
				// offset2 8216 and split[0] 8215, which is 8214 data bytes.
				split[0]=offset-(isByte?1:2)-(((offset2+1)%2==0)?0:1);
			}
			int temp=size-split[0]-(isByte?1:2);
			block=temp/nextBlock+(temp%nextBlock==0?0:1)+1;
			split[2]=8224-(((grbit&1)==1)?1:0);
			split[1]=temp-(split[2]-1)*(block-2)+1;
			if(string!=null)
			{
				string.continuelen=length-4+split[0]+(isByte?1:2);
			}
		}

		// The total counts the first part with its length field, plus 4 for a CONTINUE header
		// unless it is a tail, then the last block plus 4, then split[2]+4 for each middle block.
		// For 5000 chars at offset 8218 this is 8217+1791=10008.
		length=split[0]+(isTail?(isByte?1:2):((isByte?1:2)+4));
		length+=split[1]+(split[1]==0?0:4);
		length+=(split[2]+4)*(block>1?block-2:0);//block=2 don't have normal block

		return length;
	}
//  ---------------------------------------------------------------------
	public String toString()
	{
		return new String(rgb);
	}
//  ---------------------------------------------------------------------
	public boolean equal(BUnicode bunicode)
	{
		boolean b=false;

		// Returns true only when the lengths match and every char matches, so two empty strings
		// are equal.
		if(this.rgb.length==bunicode.rgb.length)
		{
			b=true;
			for(int i=0,len=rgb.length;i<len;i++)
			{
				if(rgb[i]!=bunicode.rgb[i])
				{
					return false;
				}
			}
		}

		return b;
	}
}
