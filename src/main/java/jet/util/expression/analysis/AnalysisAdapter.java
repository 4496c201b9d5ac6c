/*
 * Base implementation of Analysis that does nothing for any node: every case method forwards to an
 * empty defaultCase, so subclasses override only the cases they need. It also stores per-node in
 * and out values in two hash tables that are created on first write.
 */
package jet.util.expression.analysis;

import java.util.Hashtable;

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
import jet.util.expression.node.TAnd;
import jet.util.expression.node.TLPar;
import jet.util.expression.node.TOp;
import jet.util.expression.node.TOperand;
import jet.util.expression.node.TOr;
import jet.util.expression.node.TRPar;

public class AnalysisAdapter implements Analysis {
	/**
	 * Created by the first setIn call and null until then, so reads before any write return null.
	 */
	private Hashtable inMap;

	private Hashtable outMap;

	public Object getIn(Node node) {

		if (this.inMap == null) {
			return null;
		}

		return this.inMap.get(node);
	}

	public void setIn(Node node, Object o) {

		if (this.inMap == null) {
			// Initial capacity 1; Hashtable grows as entries are added.
			this.inMap = new Hashtable(1);
		}

		// Hashtable rejects null values, so storing null clears the node's entry instead, and
		// getIn then returns null either way.
		if (o != null) {
			this.inMap.put(node, o);
		} else {
			this.inMap.remove(node);
		}
	}

	public Object getOut(Node node) {

		if (this.outMap == null) {
			return null;
		}

		return this.outMap.get(node);
	}

	public void setOut(Node node, Object o) {

		if (this.outMap == null) {
			this.outMap = new Hashtable(1);
		}

		if (o != null) {
			this.outMap.put(node, o);
		} else {
			this.outMap.remove(node);
		}
	}

	/**
	 * Every case method below forwards to defaultCase, so overriding defaultCase alone changes
	 * behaviour for all node kinds not overridden elsewhere.
	 */
	public void caseAAndlogicFactor(AAndlogicFactor node) throws ConditionException {
		defaultCase(node);
	}

	public void caseAConditionTerm(AConditionTerm node) throws ConditionException {
		defaultCase(node);
	}

	public void caseAExpTerm(AExpTerm node) throws ConditionException {
		defaultCase(node);
	}

	public void caseAFactorExp(AFactorExp node) throws ConditionException {
		defaultCase(node);
	}

	public void caseAOrlogicExp(AOrlogicExp node) throws ConditionException {
		defaultCase(node);
	}

	public void caseATermFactor(ATermFactor node) throws ConditionException {
		defaultCase(node);
	}

	public void caseEOF(EOF node) {
		defaultCase(node);
	}

	public void caseStart(Start node) throws ConditionException {
		defaultCase(node);
	}

	public void caseTAnd(TAnd node) {
		defaultCase(node);
	}

	public void caseTLPar(TLPar node) {
		defaultCase(node);
	}

	public void caseTOp(TOp node) {
		defaultCase(node);
	}

	public void caseTOperand(TOperand node) {
		defaultCase(node);
	}

	public void caseTOr(TOr node) {
		defaultCase(node);
	}

	public void caseTRPar(TRPar node) {
		defaultCase(node);
	}

	/**
	 * Empty by default, which makes any unhandled node a silent no-op rather than an error.
	 */
	public void defaultCase(Node node) {
	}
}
