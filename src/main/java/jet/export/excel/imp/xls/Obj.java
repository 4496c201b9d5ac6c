/*
 * Writes and reads an OBJ record made of subrecords: a cmo, an optional cf and pioGrbit, and a
 * closing end subrecord. length is the sum of the present subrecords' lengths and is recomputed
 * after construction and after input.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * per spec, obj is all the cmos
 */
class Obj extends Biff
{
    FtCmo ftCmo;
    private FtEnd ftEnd;	
    private FtCf ftCf;	// may be null
    private FtPioGrbit ftPioGrbit;

    public Obj()
    {
        super();
    }

    public Obj(FtCmo ftCmo, FtEnd ftEnd, FtCf ftCf, FtPioGrbit ftPioGrbit)
    {
        super();
        this.ftCmo = ftCmo;
        this.ftEnd = ftEnd;	
	this.ftCf = ftCf;
	this.ftPioGrbit = ftPioGrbit;
        computeLength();
    }

    /**
     * ftCmo and ftEnd must be non-null, while ftCf and ftPioGrbit count as zero when absent.
     */
    private void computeLength()
    {
        this.length = ftCmo.getLength() + ftEnd.getLength() 
		+ (ftCf==null ? 0 :ftCf.getLength() ) 
		+ (ftPioGrbit==null ? 0 : ftPioGrbit.getLength() );
    }

    /**
     * @return identifier that identify this record type
     */
    public final int opcode()
    {
        return 93;
    }

    public int output(RandomAccessStream stream) throws IOException
    {
        super.output( stream );

        // Written in the fixed order cmo, cf, pioGrbit, end, whatever order they were read in.
        ftCmo.output( stream );
	if (ftCf != null ) {
		ftCf.output( stream );
	}	
	if ( ftPioGrbit != null ) {
		ftPioGrbit.output( stream );
	}
        ftEnd.output( stream );

        return length + 4;
    }

    public void input(RandomAccessStream stream) throws IOException
    {
        // Each subrecord starts with a type short and a length short before its body. Reading
        // stops at type 0, and any type other than 0x15, 0x07 or 0x08 throws IOException.
        short type = readShort(stream);

	while(type != 0x0) { // 0x0 ftEnd 
		switch(type) {
			case 0x0015: // 21 cmo
				ftCmo = new FtCmo();
				ftCmo.length = readShort(stream);
			        ftCmo.input( stream );
				type = readShort(stream);
				break;
		        case 0x07:
			        ftCf = new FtCf();
                		ftCf.length = readShort(stream);
	                ftCf.input( stream);
				type = readShort(stream);
				break;
        		case 0x08:
				ftPioGrbit = new FtPioGrbit();
				ftPioGrbit.length = readShort(stream);
			        ftPioGrbit.input( stream);
				type = readShort(stream);
				break;
			case 0x00:
				break;
			default:
				throw new IOException("Unsupported obj subrecord type: " + type);
		}	
	}
	// Only the end subrecord's length is read, since no body is read for it.
	ftEnd = new FtEnd();
	ftEnd.length = readShort(stream);

        computeLength();
     
    }
}
