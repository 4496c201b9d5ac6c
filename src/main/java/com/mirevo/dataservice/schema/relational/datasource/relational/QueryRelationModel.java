/*
 * Models a query as a relation that can combine several table models. Once put has added any
 * model, getAttributes and getDataFields join those of every collected model in insertion order.
 * Before that, they fall back to the inherited behaviour. toString joins the attributes with
 * semicolons, and dump adds the query name to the inherited debug output.
 */
package com.mirevo.dataservice.schema.relational.datasource.relational;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.schema.relational.RelationModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import jet.dataengine.api.DSException;

public class QueryRelationModel extends RelationModel
{
    private String queryName = "";
    /**
     * Stays null until the first non-null put; that null is what sends the getters back to the
     * superclass. getTabModels hands out this same vector, or null.
     */
    private Vector tabModels = null;

    public QueryRelationModel(String name) throws DSException
    {
        super(name);
    }

    public void setQueryName(String name)
    {
        queryName = name;
    }

    public String getQueryName()
    {
        return queryName;
    }

    public Vector getTabModels()
    {
        return tabModels;
    }

    public void put(RelationModel model)
    {
        if (model == null)
        {
            return;
        }
        if (tabModels == null)
        {
            tabModels = new Vector();
        }
        // A model already present by equals is skipped, so putting the same model twice keeps one
        // entry and its attributes are not listed twice.
        if (!tabModels.contains(model))
        {
            tabModels.add(model);
        }
    }

    public void dump()
    {
        super.dump();
        log.debug("queryName: " + getQueryName());
    }

    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        JAttribute[] atts = this.getAttributes();

        // Each attribute is followed by a semicolon, the last one included, so attributes a and b
        // give "a;b;" and no attributes give an empty string.
        for (JAttribute att : atts)
        {
            buf.append(att);
            buf.append(";");
        }
        return buf.toString();
    }

    public JAttribute[] getAttributes()
    {
        if (tabModels == null)
        {
            return super.getAttributes();
        }
        int modelSize = tabModels.size();
        ArrayList atts = new ArrayList();

        for (int i = 0; i < modelSize; i++)
        {
            atts.addAll(Arrays.asList(((RelationModel)tabModels.get(i)).getAttributes()));
        }

        return (JAttribute[])atts.toArray(new JAttribute[0]);
    }

    public JDataField[] getDataFields()
    {
        if (tabModels == null)
        {
            return super.getDataFields();
        }
        int modelSize = tabModels.size();
        ArrayList atts = new ArrayList();

        for (int i = 0; i < modelSize; i++)
        {
            atts.addAll(Arrays.asList(((RelationModel)tabModels.get(i)).getDataFields()));
        }

        return (JDataField[])atts.toArray(new JDataField[0]);
    }
}
