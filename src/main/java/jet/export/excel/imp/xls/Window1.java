/*
 * Holds window position, size, tab state and option flags for a record (opcode 61). It is written
 * as nine two-byte fields, and its flag bits can be set and read one at a time.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * The window 1 record stores window position, size and option flags.
 */
class Window1 extends Biff{

    /**
     * Bit masks within grbit; 0x4 is not defined here, so setters leave that bit as it is.
     */
    public static final int HIDDEN = 0x1;
    public static final int ICONIC  = 0x2;
    public static final int DSPHSCROLL = 0x8;
    public static final int DSPVSCROLL = 0x10;
    public static final int BOTADORNMENT  = 0x20;

	/**
	 * Written in declaration order, one short each.
	 */
	short
	    x,
        y,
        width,
        height,
        grbit, /*option flags*/
        itabCur,
        itabFirst,
        ctabSel,
        wTabRatio; /* Width of sheet tab / width of horizontal
                       scroll bar * 1000 */


	public Window1(short x, short y, short width, short height,
              short grbit, short itabCur, short itabFirst,
              short ctabSel, short wTabRatio){
		// Nine two-byte fields make the fixed 18-byte body.
		this.length = 18;
		this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.grbit = grbit;
        this.itabCur = itabCur;
        this.itabFirst = itabFirst;
        this.ctabSel = ctabSel;
        this.wTabRatio = wTabRatio;
	}


	public final int opcode(){
		return 61;	
	}


	public int output( RandomAccessStream stream )
		throws IOException
	{
		// The field order must match the declaration order of the record layout.
		super.output( stream );

		writeShort( stream, x );
		writeShort( stream, y );
		writeShort( stream, width );
		writeShort( stream, height );
		writeShort( stream, grbit );
		writeShort( stream, itabCur );
		writeShort( stream, itabFirst );
		writeShort( stream, ctabSel );
		writeShort( stream, wTabRatio );

		// Always 22: the 18-byte body plus 4.
		return length + 4;
	}
    
    //---------------------------------------------------------------
    /**
       set hidden flag.
    */
    public void setHidden( boolean hidden ){
        // Java widens the bitwise result to int, so the cast is needed; other bits are kept. With
        // grbit 0x18, hiding gives 0x19, and un-hiding returns 0x18.
        grbit = ( short )( hidden ? ( grbit | HIDDEN ) : ( grbit & ~HIDDEN ) );
    }
   
    //---------------------------------------------------------------
    /**
       set icon flag.
    */
    public void setIcon( boolean icon ){
        // Same read-modify-write on bit 0x2, so enabling it on 0x19 gives 0x1B.
        grbit = ( short )( icon ? ( grbit | ICONIC ) : ( grbit & ~ICONIC ) );
    }
    
    //---------------------------------------------------------------
    /**
       set DspHScroll flag.
    */
    public void setDspHScroll( boolean dspHScroll ){
        // Sets or clears bit 0x8 and keeps every other flag.
        grbit = ( short )( dspHScroll ? ( grbit | DSPHSCROLL ) :
              ( grbit & ~DSPHSCROLL ) );
    }
    
    //---------------------------------------------------------------
    /**
       set DspVScroll flag.
    */
    public void setDspVScroll( boolean dspVScroll ){
        // Sets or clears bit 0x10 and keeps every other flag.
        grbit = ( short )( dspVScroll ? ( grbit | DSPVSCROLL ) :
              ( grbit & ~DSPVSCROLL ) );
    }
    
    //---------------------------------------------------------------
    /**
       set BotAdornment flag.
    */
    public void setBotAdorment( boolean botAdorment ){
        // Sets or clears bit 0x20; with grbit 0 enabling it yields 0x20.
        grbit = ( short )( botAdorment ? ( grbit | BOTADORNMENT ) :
              ( grbit & ~BOTADORNMENT ) );
    }
    
    //---------------------------------------------------------------
    /**
       get hidden flag.
    */
    public boolean getHidden(){
        // The flag is true only when its bit is set, whatever the other bits hold.
        return (grbit & HIDDEN) == HIDDEN;
    }
    
    
    //---------------------------------------------------------------
    /**
       get Icon flag.
    */
    public boolean getIcon(){
        // Tests bit 0x2 alone.
        return (grbit & ICONIC) == ICONIC;
    }
    
    
    //---------------------------------------------------------------
    /**
       get DspHScroll flag.
    */
    public boolean getDspHScroll(){
        // Tests bit 0x8 alone, so grbit 0x18 reports true.
        return (grbit & DSPHSCROLL) == DSPHSCROLL;
    }
    
    //---------------------------------------------------------------
    /**
       get DspVScroll flag.
    */
    public boolean getDspVScroll(){
        // Tests bit 0x10 alone.
        return (grbit & DSPVSCROLL) == DSPVSCROLL;
    }
    
    //---------------------------------------------------------------
    /**
       get BotAdornment flag.
    */
    public boolean getBotAdornment(){
        // Tests bit 0x20 alone.
        return (grbit & BOTADORNMENT) == BOTADORNMENT;
    }
}
