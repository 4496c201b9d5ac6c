/*
 * A table-driven LR parser that turns the lexer's tokens for a boolean condition expression into a
 * Start tree. parse loops over the input. It skips tokens TokenIndex cannot classify and attaches
 * them to the next real token. It then finds a shift, reduce, accept or error action for the
 * current state and lookahead, and applies it. The state stack is a ListIterator whose cursor sits
 * just after the top State: currentNodes pops by stepping back, and setState pushes by overwriting
 * the next stale entry or appending. Each reduce method pops its rule's states and builds one
 * node, which gotoState places under the newly exposed state.
 */
package jet.util.expression.parser;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import jet.dataengine.api.expression.ConditionException;
import jet.util.expression.Lexer;
import jet.util.expression.analysis.Analysis;
import jet.util.expression.analysis.AnalysisAdapter;
import jet.util.expression.lexer.LexerException;
import jet.util.expression.node.AAndlogicFactor;
import jet.util.expression.node.AConditionTerm;
import jet.util.expression.node.AExpTerm;
import jet.util.expression.node.AFactorExp;
import jet.util.expression.node.AOrlogicExp;
import jet.util.expression.node.ATermFactor;
import jet.util.expression.node.EOF;
import jet.util.expression.node.PExp;
import jet.util.expression.node.PFactor;
import jet.util.expression.node.PTerm;
import jet.util.expression.node.Start;
import jet.util.expression.node.Switchable;
import jet.util.expression.node.TAnd;
import jet.util.expression.node.TLPar;
import jet.util.expression.node.TOp;
import jet.util.expression.node.TOperand;
import jet.util.expression.node.TOr;
import jet.util.expression.node.TRPar;
import jet.util.expression.node.Token;

public class Parser
{
    /**
     * Holds, for each token, the unclassified tokens the lexer produced just before it; parse
     * fills it through setIn.
     */
    public final Analysis ignoredTokens = new AnalysisAdapter();
    /**
     * Nodes of the state most recently set; protected so the filter hook can read them.
     */
    protected ArrayList nodeList;

    private final Lexer lexer;
    /**
     * The cursor sits right after the top State; entries past the cursor are left over from
     * earlier pops and get overwritten on the next push.
     */
    private final ListIterator stateStack = new LinkedList().listIterator();
    /**
     * Position of the current lookahead, used in error messages.
     */
    private int tokenPosition;

    private Token currentToken;
    private final TokenIndex tokenIndex = new TokenIndex();
    /**
     * Scratch pair filled for each lookahead: action[0] is one of the ACTION_ constants; action[1]
     * is the target state for a shift, the rule number for a reduce, or the state number for an
     * error.
     */
    private final int[] action = new int[2];
    private static final int ACTION_SHIFT = 0;
    private static final int ACTION_REDUCE = 1;
    private static final int ACTION_ACCEPT = 2;
    private static final int ACTION_ERROR = 3;

    public Parser(final Lexer lexer)
    {
        this.lexer = lexer;
    }

    /**
     * Has no effect here. setState calls it after every state change except the initial one, with
     * nodeList already pointing at the new state's nodes.
     */
    protected void filter() throws ParserException, LexerException
    {
    }

    private void setState(final int state, final ArrayList nodeList, final boolean shift)
            throws ParserException, LexerException
    {
        this.nodeList = nodeList;
        if(!shift)
        {
            filter();
        }
        // No stale entry past the cursor, so append a new State; this leaves the cursor after it.
        if(!stateStack.hasNext())
        {
            stateStack.add(new State(state, this.nodeList));
            return;
        }
        // Reuse the entry an earlier pop left behind instead of allocating a new one.
        final State s = (State) stateStack.next();
        s.state = state;
        s.nodes = this.nodeList;
    }

    /**
     * Finds the state to enter after reducing to nonterminal 0 (exp), 1 (factor) or 2 (term),
     * based on the state now on top. Row 0 holds the default target; rows from 1 are sorted by
     * state and searched by bisection. Example: reducing to exp with state 1 on top finds {1, 6}
     * and returns 6; any other state yields the default 3.
     */
    private int gotoState(final int nonterminal)
    {
        final int state = currentState();
        int min = 1;
        int max = gotoTable[nonterminal].length - 1;

        int mid;
        int value = gotoTable[nonterminal][0][1];

        while(min <= max)
        {
            mid = (min + max) / 2;
            if(state < gotoTable[nonterminal][mid][0])
            {
                max = mid - 1;
            }
            else if(state > gotoTable[nonterminal][mid][0])
            {
                min = mid + 1;
            }
            else
            {
                value = gotoTable[nonterminal][mid][1];
                break;
            }
        }

        return value;
    }

    /**
     * Peeks at the top State: previous() moves the cursor back onto it and next() restores the
     * cursor, so the stack is unchanged.
     */
    private int currentState()
    {
        final State s = (State) stateStack.previous();
        stateStack.next();

        return s.state;
    }

    /**
     * Pops the top State and returns its nodes; the cursor stays before the popped entry, so the
     * next call pops the State below it.
     */
    private ArrayList currentNodes()
    {
        return ((State) stateStack.previous()).nodes;
    }

    /**
     * Returns the terminal index TokenIndex assigns to the token, or -1 when none of its cases
     * matches; parse treats -1 as a token to skip.
     */
    private int tokenIndexOf(final Switchable token) throws ConditionException
    {
        // The reset is required because TokenIndex keeps the value set for the previous token.
        tokenIndex.index = -1;
        token.apply(tokenIndex);

        return tokenIndex.index;
    }

    public Start parse() throws ParserException, LexerException, ConditionException
    {
        // Push start state 0 with no nodes; passing true skips the filter hook for this first
        // state.
        setState(0, null, true);
        List ignoredTokens = null;
        while(true)
        {
            // Skip every token TokenIndex cannot classify, collecting them in a list that is
            // created only when one is found.
            while(tokenIndexOf((Switchable) lexer.peek()) == -1)
            {
                if(ignoredTokens == null)
                {
                    ignoredTokens = new LinkedList();
                }

                ignoredTokens.add(lexer.next());
            }

            if(ignoredTokens != null)
            {
                // Attach the skipped tokens to the token that follows them, then drop the list so
                // the next run of skipped tokens starts afresh.
                this.ignoredTokens.setIn(lexer.peek(), ignoredTokens);
                ignoredTokens = null;
            }
            tokenPosition = lexer.peek().getPos();
            Token token = lexer.peek();
            currentToken = token;
            int index = tokenIndexOf((Switchable) lexer.peek());
            // check for action in table for current state, using index of current token
            // if the array for this state does not contain this index:
            // - if the array contains an entry with index = -1
            //     take this entry (default action)
            // - else
            //     take predefined error action (ACTION_ERROR)
            action[0] = actionTable[currentState()][0][1];
            action[1] = actionTable[currentState()][0][2];

            // Entries from index 1 are sorted by token index, so bisection finds the match.
            // Example: in state 0 the token '(' (index 0) hits {0, 0, 1}, a shift to state 1.
            int min = 1;
            int max = actionTable[currentState()].length - 1;

            while(min <= max)
            {
                final int mid = (min + max) / 2;
                if(index < actionTable[currentState()][mid][0])
                {
                    max = mid - 1;
                }
                else if(index > actionTable[currentState()][mid][0])
                {
                    min = mid + 1;
                }
                else
                {
                    action[0] = actionTable[currentState()][mid][1];
                    action[1] = actionTable[currentState()][mid][2];
                    break;
                }
            }

            switch(action[0])
            {
            // Consume the lookahead and push it, alone in its node list, under the target state.
            case ACTION_SHIFT:
            {
                final ArrayList list = new ArrayList();
                list.add(lexer.next());
                setState(action[1], list, false);
            }
            break;
            case ACTION_REDUCE:
            {
                // action[1] is the rule number. Each case builds the rule's node from the popped
                // states, then enters the state gotoState returns for that rule's nonterminal.
                switch(action[1])
                {
                case 0: // or
                {
                    final ArrayList nodelist = reduceOr();
                    setState(gotoState(0), nodelist, false);
                }
                break;
                case 1: // factor
                {
                    final ArrayList nodelist = reduceFactor();
                    setState(gotoState(0), nodelist, false);
                }
                break;
                case 2: // and
                {
                    final ArrayList nodelist = reduceAnd();
                    setState(gotoState(1), nodelist, false);
                }
                break;
                case 3: // term
                {
                    final ArrayList nodelist = reduceTerm();
                    setState(gotoState(1), nodelist, false);
                }
                break;
                case 4: // paren
                {
                    final ArrayList nodelist = reduceParen();
                    setState(gotoState(2), nodelist, false);
                }
                break;
                case 5: // condition
                {
                    final ArrayList nodelist = reduceCondition();
                    setState(gotoState(2), nodelist, false);
                }
                break;
                }
            }
            break;
            // Only state 3 accepts, and only on EOF. The finished exp is popped from that state
            // and paired with the consumed EOF token.
            case ACTION_ACCEPT:
            {
                final EOF node2 = (EOF) lexer.next();
                final PExp node1 = (PExp) currentNodes().get(0);
                return new Start(node1, node2);
            }
            case ACTION_ERROR:
                // For an error, action[1] is the state number, which errorOf maps to a message;
                // for example, state 2 reports errorMessages[1].
                throw new ParserException(currentToken, "Element[" + tokenPosition + "] " + errorMessages[errorOf[action[1]]]);
            }
        }
    }

    /**
     * Builds exp '|' factor. currentNodes pops right to left: the first call yields the factor,
     * the second the '|' token, the third the left exp. Reordering these calls would break the
     * casts.
     */
    ArrayList reduceOr()
    {
        final ArrayList list = new ArrayList();
        final ArrayList nodelist = currentNodes();
        final ArrayList nodelist1 = currentNodes();
        final PExp node1 = (PExp) currentNodes().get(0);
        final TOr node2 = (TOr) nodelist1.get(0);
        final PFactor node3 = (PFactor) nodelist.get(0);
        list.add(new AOrlogicExp(node1, node2, node3));
        return list;
    }

    /**
     * Wraps a lone factor as an exp, popping one state.
     */
    ArrayList reduceFactor()
    {
        final ArrayList list = new ArrayList();
        final PFactor node1 = (PFactor) currentNodes().get(0);
        list.add(new AFactorExp(node1));
        return list;
    }

    /**
     * Builds factor '&' term, popping the term first, then the '&' token, then the left factor.
     */
    ArrayList reduceAnd()
    {
        final ArrayList list = new ArrayList();
        final ArrayList nodelist = currentNodes();
        final ArrayList nodelist1 = currentNodes();
        final PFactor node1 = (PFactor) currentNodes().get(0);
        final TAnd node2 = (TAnd) nodelist1.get(0);
        final PTerm node3 = (PTerm) nodelist.get(0);
        list.add(new AAndlogicFactor(node1, node2, node3));
        return list;
    }

    /**
     * Wraps a lone term as a factor, popping one state.
     */
    ArrayList reduceTerm()
    {
        final ArrayList list = new ArrayList();
        final PTerm node1 = (PTerm) currentNodes().get(0);
        list.add(new ATermFactor(node1));
        return list;
    }

    /**
     * Builds '(' exp ')', popping the ')' token first, then the inner exp, then the '(' token.
     */
    ArrayList reduceParen()
    {
        final ArrayList list = new ArrayList();
        final ArrayList nodelist = currentNodes();
        final ArrayList nodelist1 = currentNodes();
        final TLPar node1 = (TLPar) currentNodes().get(0);
        final PExp node2 = (PExp) nodelist1.get(0);
        final TRPar node3 = (TRPar) nodelist.get(0);
        list.add(new AExpTerm(node1, node2, node3));
        return list;
    }

    /**
     * Builds operand op operand, popping the right operand first, then the TOp token, then the
     * left operand.
     */
    ArrayList reduceCondition()
    {
        final ArrayList list = new ArrayList();
        final ArrayList nodelist = currentNodes();
        final ArrayList nodelist1 = currentNodes();
        final TOperand node1 = (TOperand) currentNodes().get(0);
        final TOp node2 = (TOp) nodelist1.get(0);
        final TOperand node3 = (TOperand) nodelist.get(0);
        list.add(new AConditionTerm(node1, node2, node3));
        return list;
    }

    /**
     * Indexed by state. Each row starts with {-1, default action, argument}, followed by {token
     * index, action, argument} entries sorted by token index for bisection.
     */
    private static int[][][] actionTable = {
        {{-1, 3, 0}, {0, 0, 1}, {2, 0, 2}},
        {{-1, 3, 1}, {0, 0, 1}, {2, 0, 2}},
        {{-1, 3, 2}, {3, 0, 7}},
        {{-1, 3, 3}, {5, 0, 8}, {6, 2, -1}},
        {{-1, 1, 1}, {4, 0, 9}},
        {{-1, 1, 3}},
        {{-1, 3, 6}, {1, 0, 10}, {5, 0, 8}},
        {{-1, 3, 7}, {2, 0, 11}},
        {{-1, 3, 8}, {0, 0, 1}, {2, 0, 2}},
        {{-1, 3, 9}, {0, 0, 1}, {2, 0, 2}},
        {{-1, 1, 4}},
        {{-1, 1, 5}},
        {{-1, 1, 0}, {4, 0, 9}},
        {{-1, 1, 2}},
    };

    /**
     * Indexed by nonterminal. Row 0 is {-1, default target}; the remaining rows are {state,
     * target}, sorted by state.
     */
    private static int[][][] gotoTable = {
        {{-1, 3}, {1, 6}},
        {{-1, 4}, {8, 12}},
        {{-1, 5}, {9, 13}},
    };

    /**
     * Text placed after the "Element[position]" prefix of a ParserException message; errorOf
     * selects the entry.
     */
    private static String[] errorMessages = {
        "expecting: '(', 'operand'",
        "expecting: 'relation'",
        "expecting: '|', EOF",
        "expecting: ')', '&', '|', EOF",
        "expecting: ')', '|'",
        "expecting: 'operand'",
    };

    /**
     * One entry per parser state, giving the errorMessages index reported when that state meets an
     * unexpected token. Its length must match the number of rows in actionTable.
     */
    private static int[] errorOf = {
        0,
        0,
        1,
        2,
        3,
        3,
        4,
        5,
        0,
        0,
        3,
        3,
        3,
        3,
    };
}
