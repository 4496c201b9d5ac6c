/*
 * Visitor contract for the condition-expression parse tree, with one case method per node kind.
 * Per-node in and out values let an analysis attach results to nodes during a walk. Case methods
 * for grammar productions may throw ConditionException, while case methods for single tokens
 * cannot.
 */
package jet.util.expression.analysis;

import jet.dataengine.api.expression.ConditionException;
import jet.util.expression.node.AAndlogicFactor;
import jet.util.expression.node.AConditionTerm;
import jet.util.expression.node.AExpTerm;
import jet.util.expression.node.AFactorExp;
import jet.util.expression.node.AOrlogicExp;
import jet.util.expression.node.ATermFactor;
import jet.util.expression.node.EOF;
import jet.util.expression.node.Node;
import jet.util.expression.node.Start;
import jet.util.expression.node.Switch;
import jet.util.expression.node.TAnd;
import jet.util.expression.node.TLPar;
import jet.util.expression.node.TOp;
import jet.util.expression.node.TOperand;
import jet.util.expression.node.TOr;
import jet.util.expression.node.TRPar;

public interface Analysis extends Switch {
	/**
	 * getIn and setIn pair with getOut and setOut to keep two separate value slots per node, each
	 * read back by the same node key.
	 */
	Object getIn(Node node);

	void setIn(Node node, Object in);

	Object getOut(Node node);

	void setOut(Node node, Object out);

	void caseStart(Start node) throws ConditionException;

	void caseAOrlogicExp(AOrlogicExp node) throws ConditionException;

	void caseAFactorExp(AFactorExp node) throws ConditionException;

	void caseAAndlogicFactor(AAndlogicFactor node) throws ConditionException;

	void caseATermFactor(ATermFactor node) throws ConditionException;

	void caseAExpTerm(AExpTerm node) throws ConditionException;

	void caseAConditionTerm(AConditionTerm node) throws ConditionException;

	/**
	 * Token-level cases declare no checked exception, so implementations must handle failures here
	 * without throwing ConditionException.
	 */
	void caseTLPar(TLPar node);

	void caseTRPar(TRPar node);

	void caseTOperand(TOperand node);

	void caseTOp(TOp node);

	void caseTAnd(TAnd node);

	void caseTOr(TOr node);

	void caseEOF(EOF node);
}
