/*
 * Holds the settings of one data channel: its id, column names, qualified names, component query
 * ids, DHTML filters and an on-screen filter. The setters store the given arrays by reference.
 * deepDup builds an independent copy: it copies the arrays and clones each expression with
 * ExpressionToolKit, wrapping any cloning failure as DSException 4185. toString gives a multi-line
 * text dump of the fields.
 */
package jet.dataservice.impl;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataservice.api.JDataChannel;

public class DataChannelImpl
    implements JDataChannel {
	
	int id;

    String[] columNames;
    String[] qualifyNames;

    int[] qryIds;

    IExpression[] dhtmlFilters;
    IExpression onScreenFilter;

    /**
     * The id is fixed at construction; there is no setter, and deepDup passes it on unchanged.
     */
    DataChannelImpl(int channelId) {
        this.id = channelId;
    }

	public int getChannelId() {
		return this.id;
	}

	public String[] getColums() {
		return this.columNames;
	}
	
	public void setQualifyNames(String[] names) {
		qualifyNames = names;
	}

	public String[] getQualifyNames() {
		return qualifyNames;
	}

	public int[] getComponetQueryIds() {
		return this.qryIds;
	}

	public IExpression[] getDhtmlFilters() {
		return this.dhtmlFilters;
	}

	public IExpression getOnScreenFlt() {
		return this.onScreenFilter;
	}

	public void setColumns(String[] colums) {
		this.columNames = colums;
	}

	public void setComponetQueryIds(int[] queryIds) {
		this.qryIds = queryIds;
	}

	public void setDhtmlFilters(IExpression[] dhtmlFilters) {
		this.dhtmlFilters = dhtmlFilters;
	}

	public void setOnScreenFlt(IExpression onScreenFlt) {
		this.onScreenFilter = onScreenFlt;
	}


  public JDataChannel deepDup() throws DSException {
    DataChannelImpl newChl = new DataChannelImpl(id);

    // qryIds must be set before deepDup is called; unlike the other fields it is read without a
    // null check, so a null array throws NullPointerException.
    int[] tids = new int[qryIds.length];
    System.arraycopy(qryIds, 0, tids, 0, tids.length);
    newChl.setComponetQueryIds(tids);

    //copy dhtmlFilters
    if (dhtmlFilters != null) {
      IExpression[] tfls = new IExpression[dhtmlFilters.length];
      try {
        for (int i = 0; i < tfls.length; i++) {
          // The copy has the same length as the original, and null filters stay null in it rather
          // than being cloned.
          if (dhtmlFilters[i] != null) {
            tfls[i] = ExpressionToolKit.cloneExpression(dhtmlFilters[i]);
          }
        }
      } catch (Exception ex) {
        throw new DSException(4185, ex);
      }
      newChl.setDhtmlFilters(tfls);
    }

    if (columNames != null) {
      String[] tcolm = new String[columNames.length];
      // System.arraycopy copies references only; this is enough for strings because they are
      // immutable.
      System.arraycopy(columNames, 0, tcolm, 0, tcolm.length);
      newChl.setColumns(tcolm);
    }

    if (qualifyNames != null) {
      String[] tqlf = new String[qualifyNames.length];
      System.arraycopy(qualifyNames, 0, tqlf, 0, tqlf.length);
      newChl.setQualifyNames(tqlf);
    }

    try {
      // The on-screen filter is cloned last, and a failure here is also reported as DSException
      // 4185.
      if (onScreenFilter != null) {
        newChl.setOnScreenFlt(ExpressionToolKit.cloneExpression(onScreenFilter));
      }

      return newChl;
    } catch (Exception ex) {
      throw new DSException(4185, ex);
    }

  }

  //put other members input 'buffer'
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    String lineSeparator = "\n";
    String leadingSpace = "  ";
    buffer.append("DataChannel id: " + id + lineSeparator);

    //component query ids
    buffer.append(leadingSpace);
    buffer.append("componnet query ids:");
    // Each array prints one indented line per element, and a null array prints " null" on the
    // header's line.
    if (qryIds != null) {
      buffer.append(lineSeparator);
      for (int qryId : qryIds) {
        buffer.append(leadingSpace);
        buffer.append("id: " + qryId + lineSeparator);
      }
    } else {
      buffer.append(" null" + lineSeparator);
    }

    //dhtml filters
    buffer.append("dhtml filters: ");
    if (dhtmlFilters != null) {
      buffer.append(lineSeparator);
      for (IExpression expr : dhtmlFilters) {
        buffer.append(leadingSpace);
        buffer.append("dhtml filter: " + expr + lineSeparator);
      }
    } else {
      buffer.append(" null" + lineSeparator);
    }

    //column names
    buffer.append("Column Names: ");
    if (columNames != null) {
      buffer.append(lineSeparator);
      for (String name : columNames) {
        buffer.append(leadingSpace);
        buffer.append("column name: " + name + lineSeparator);
      }
    } else {
      buffer.append(" null" + lineSeparator);
    }

    //on screen filter
    buffer.append("on screen filter: ");
    if (onScreenFilter != null) {
      buffer.append(onScreenFilter + lineSeparator);
    } else {
      buffer.append(" null" + lineSeparator);
    }

    return buffer.toString();
  }

}
