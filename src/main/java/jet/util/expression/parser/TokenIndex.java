/*
 * A visitor that maps each terminal to the token index actionTable uses: TLPar 0, TRPar 1,
 * TOperand 2, TOp 3, TAnd 4, TOr 5 and EOF 6. Token types without a case leave index untouched.
 * The parser therefore resets index to -1 before applying this visitor, and any token still at -1
 * is skipped as ignored.
 */
package jet.util.expression.parser;

import jet.util.expression.analysis.AnalysisAdapter;
import jet.util.expression.node.EOF;
import jet.util.expression.node.TAnd;
import jet.util.expression.node.TLPar;
import jet.util.expression.node.TOp;
import jet.util.expression.node.TOperand;
import jet.util.expression.node.TOr;
import jet.util.expression.node.TRPar;

class TokenIndex extends AnalysisAdapter
{
    /**
     * Result of the last apply; each matching case overwrites it.
     */
    int index;

    @Override
    public void caseTLPar(final TLPar node)
    {
        this.index = 0;
    }

    @Override
    public void caseTRPar(final TRPar node)
    {
        this.index = 1;
    }

    @Override
    public void caseTOperand(final TOperand node)
    {
        this.index = 2;
    }

    @Override
    public void caseTOp(final TOp node)
    {
        this.index = 3;
    }

    @Override
    public void caseTAnd(final TAnd node)
    {
        this.index = 4;
    }

    @Override
    public void caseTOr(final TOr node)
    {
        this.index = 5;
    }

    @Override
    public void caseEOF(final EOF node)
    {
        this.index = 6;
    }
}
