package jet.export.excel.imp.xls;

/**
 * End-of-records marker. It declares no body fields and sets no length.
 */
class Eof extends Biff{
    public Eof() {
        super();
    }

    public final int opcode() { return 10; }
}
