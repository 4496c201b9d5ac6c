/*
 * One parser stack entry: an automaton state number and the nodes shifted or reduced into it.
 */
package jet.util.expression.parser;

import java.util.ArrayList;

final class State
{
    int state;
    ArrayList nodes;

    State(final int state, final ArrayList nodes)
    {
        this.state = state;
        this.nodes = nodes;
    }
}
