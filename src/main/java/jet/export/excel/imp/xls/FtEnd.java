/*
 * Biff subclass with no state whose final opcode() always returns 0.
 */
package jet.export.excel.imp.xls;

class FtEnd extends Biff
{

    public FtEnd()
    {
    }

    public final int opcode()
    {
        return 0;
    }
}
