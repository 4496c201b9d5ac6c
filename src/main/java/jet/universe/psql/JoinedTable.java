/*
 * Holds a join together with its source and target tables; toString lists all three for display.
 */
package jet.universe.psql;

import toolkit.db.PsqlJoin;
import toolkit.db.TableIntf;

class JoinedTable
{
    PsqlJoin pj = null;
    TableIntf from = null;
    TableIntf to = null;

    public JoinedTable(PsqlJoin pj, TableIntf from, TableIntf to)
    {
        this.pj = pj;
        this.from = from;
        this.to = to;
    }

    public String toString()
    {
        return pj + " : from = " + from + " : to = " + to;
    }
}
