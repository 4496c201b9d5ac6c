/*
 * Extracts rows for several XML relation models in one SAX pass, keeping one parallel slot per
 * model in each array field. startElement extends a slash-joined path and lets each model decide,
 * through dealHasNature or dealHasNoNature, whether the element opens a record, names a field, or
 * leaves the record. characters writes text into the tuple being filled, and endElement trims the
 * path so dealEndElement can close records through addRecord into the model's RelationPool. Nested
 * records park the outer tuple on a per-model stack until the inner one closes.
 */
package com.mirevo.dataservice.relational.datasource.xml;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.datasource.xml.JXmlField;
import com.mirevo.dataservice.api.schema.relational.datasource.xml.JXmlRelationModel;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.swap.PooledRelation;
import com.mirevo.dataservice.relational.swap.RelationPool;
import com.mirevo.dataservice.schema.relational.TransformRelationModel;
import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

import jet.dataengine.api.DSException;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MutipleContentHandler extends DefaultHandler
{
	private String path = "";

	/**
	 * Per model, true while the parser is inside one of its record elements, or after it has
	 * resumed one.
	 */
	private boolean[] inElement;

	private boolean[] fieldMatched;

	/**
	 * Set when a direct child both names a field and opens a nested record; its text then belongs
	 * to the outer tuple on top of finishedTuples, not to the fresh inner one.
	 */
	private boolean[] pendingValue;

	/**
	 * Per-model stacks of tuples set aside when a nested record or a deeper subtree starts;
	 * dealEndElement pops them to resume the outer record.
	 */
	private Stack[] finishedTuples;

	private int[] matchedIndex;

	private JXmlRelationModel[] models;

	private String[] xPaths;

	/**
	 * Per model, the record XPath split on "//"; for example, "/root//item" becomes ["/root",
	 * "item"] for matchesPath.
	 */
	private ArrayList recordPaths;

	private String[] recordNames;

	private String[] currentPaths;

	private ArrayList fieldPaths;

	/**
	 * One reusable Record per model, which addRecord overwrites for each row before appending it
	 * to the pool.
	 */
	private Record[] natureRecords;

	private RelationPool[] pools;

	private int modelCount = 0;

	private boolean includeNature = true;

	/**
	 * True until the first characters call after a start or end tag, so the first text chunk is
	 * set and later chunks of the same run are appended.
	 */
	private boolean atElementStart = true;

	private TempXMLTuple[] tuples;

	private String[] naturePrimaryKeys;

	private String[] natureForeignKeys;

	private ArrayList naturePaths;

	/**
	 * Running number of records seen per nature model, written into value 0 of each tuple.
	 */
	private int[] natureCounts;

	/**
	 * Count of elements matching the nature foreign-key path per model, written into value 1, so
	 * records under the same parent share it.
	 */
	private int[] natureIndexes;


	/**
	 * Delegates with includeNature true, so addRecord skips tuples without content.
	 */
	public MutipleContentHandler(Vector models, HashMap map) throws DSException
	{
		this(models, true, map);
	}


	private static boolean containsAttribute(JAttribute attribute, JAttribute[] attributes)
	{
		for (JAttribute attr : attributes)
		{
			if (attribute.equals(attr))
			{
				return true;
			}
		}
		return false;
	}


	/**
	 * Returns the option mapped to the first key whose attributes equal the model's as sets (same
	 * length and each side contained in the other, by equals), in HashMap iteration order; returns
	 * null when no key matches.
	 */
	public static RelationOption findRelationOption(JXmlRelationModel m, HashMap map)
	{
		JAttribute[] attrs = m.getAttributes();

		int i = 0;
		for (Iterator it = map.keySet().iterator(); it.hasNext();)
		{
			TransformRelationModel model = (TransformRelationModel) it.next();
			JAttribute[] modelAttrs = model.getAttributes();
			if (attrs.length == modelAttrs.length)
			{
				boolean equal = true;
				for (JAttribute attr : attrs)
				{
					if (!containsAttribute(attr, modelAttrs))
					{
						equal = false;
						break;
					}
				}
				if (equal)
				{
					for (JAttribute modelAttr : modelAttrs)
					{
						if (!containsAttribute(modelAttr, attrs))
						{
							equal = false;
							break;
						}
					}
				}
				if (equal)
				{
					return (RelationOption) map.get(model);
				}
			}
		}

		return null;
	}


	public MutipleContentHandler(Vector models, boolean includeNature, HashMap map) throws DSException
	{
		this.includeNature = includeNature;
		this.modelCount = models.size();
		this.inElement = new boolean[this.modelCount];
		this.fieldMatched = new boolean[this.modelCount];
		this.pendingValue = new boolean[this.modelCount];
		this.matchedIndex = new int[this.modelCount];
		this.models = new JXmlRelationModel[this.modelCount];
		this.xPaths = new String[this.modelCount];
		this.recordNames = new String[this.modelCount];
		this.currentPaths = new String[this.modelCount];
		this.natureRecords = new Record[this.modelCount];
		this.pools = new RelationPool[this.modelCount];
		this.recordPaths = new ArrayList(this.modelCount);
		this.fieldPaths = new ArrayList(this.modelCount);
		this.finishedTuples = new Stack[this.modelCount];
		this.naturePrimaryKeys = new String[this.modelCount];
		this.natureForeignKeys = new String[this.modelCount];
		this.natureCounts = new int[this.modelCount];
		this.natureIndexes = new int[this.modelCount];
		this.tuples = new TempXMLTuple[this.modelCount];

		this.naturePaths = new ArrayList(this.modelCount);

		for (int i = 0; i < this.modelCount; i++)
		{
			this.inElement[i] = false;
			this.fieldMatched[i] = false;
			this.pendingValue[i] = false;
			this.finishedTuples[i] = new Stack();

			this.models[i] = (JXmlRelationModel) models.get(i);

			RelationMetaData metaData = new RelationMetaData(this.models[i].getAttributes());
			RelationOption relationOption = findRelationOption(this.models[i], map);

			this.pools[i] = new RelationPool("", metaData, relationOption);
			this.natureRecords[i] = this.pools[i].createRecord();
			this.tuples[i] = new TempXMLTuple(this.models[i].getAttributes());

			this.xPaths[i] = this.models[i].getXPathExp();

			this.recordPaths.add((this.xPaths[i]).split("//"));

			this.recordNames[i] = this.xPaths[i].substring((this.xPaths[i].lastIndexOf("/") + 1), (this.xPaths[i].length()));

			int fieldCount = this.models[i].getDataFields().length;
			String[] fieldPathTmp = new String[fieldCount];

			for (int j = 0; j < fieldCount; j++)
			{
				fieldPathTmp[j] = ((JXmlField) this.models[i].getDataFields()[j]).getXPathExp();
				fieldPathTmp[j] = fieldPathTmp[j].substring(fieldPathTmp[j].lastIndexOf("/") + 1, fieldPathTmp[j].length());
			}

			this.fieldPaths.add(fieldPathTmp);

			if (this.models[i].hasNatureStructure())
			{
				this.naturePrimaryKeys[i] = this.models[i].getNaturePrimaryKey().getXPathExp();
				this.natureForeignKeys[i] = this.models[i].getNatureForeignKey().getXPathExp();

				this.naturePaths.add((this.natureForeignKeys[i]).split("//"));
				this.natureCounts[i] = 0;
				this.natureIndexes[i] = 0;
			}
			else
			{
				// Placeholder that keeps naturePaths aligned with model indices; only
				// dealHasNature reads this list, and only for models with a nature structure.
				this.naturePaths.add("");
			}
		}
	}


	@Override
	public void endDocument() throws SAXException
	{

		// Drops the field names and signals each pool that appending is over, after which
		// getAllResults and getAllRowDataSet read the rows.
		this.fieldPaths.clear();

		for (int i = 0; i < this.modelCount; i++)
		{
			this.pools[i].appendFinished();
		}
	}


	@Override
	public void startDocument() throws SAXException
	{
	}


	@Override
	public void ignorableWhitespace(char ac[], int i, int j) throws SAXException
	{
	}


	@Override
	public void endPrefixMapping(String s) throws SAXException
	{
	}


	@Override
	public void skippedEntity(String s) throws SAXException
	{
	}


	@Override
	public void setDocumentLocator(Locator locator)
	{
	}


	@Override
	public void processingInstruction(String s, String s1) throws SAXException
	{
	}


	@Override
	public void startPrefixMapping(String s, String s1) throws SAXException
	{
	}


	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		// path holds qualified names joined by slashes, e.g. "/root/item/name"; endElement strips
		// the last step again.
		this.path += "/" + qName;

		this.atElementStart = true;

		for (int i = 0; i < this.modelCount; i++)
		{
			if (this.models[i].hasNatureStructure())
			{
				this.dealHasNature(this.path, qName, i, attributes);
			}
			else
			{
				this.dealHasNoNature(this.path, qName, i, attributes);
			}
		}
	}


	@Override
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		// SAX may split one text run into several calls, so each chunk is trimmed and then either
		// set or appended depending on atElementStart.
		String tmpStr = new String(ch, start, length);

		for (int i = 0; i < this.fieldMatched.length; i++)
		{
			if (this.fieldMatched[i])
			{
				if (this.pendingValue[i])
				{
					// Pop, write, then push back, so the outer tuple stays parked on the stack
					// while the inner record is filled.
					TempXMLTuple tuple = (TempXMLTuple) this.finishedTuples[i].pop();

					if (this.atElementStart)
					{
						tuple.setValue(this.matchedIndex[i], tmpStr.trim());
					}
					else
					{
						tuple.appendValue(this.matchedIndex[i], tmpStr.trim());
					}

					this.finishedTuples[i].push(tuple);

					this.pendingValue[i] = false;
				}
				else
				{
					if (this.atElementStart)
					{
						this.tuples[i].setValue(this.matchedIndex[i], tmpStr.trim());
					}
					else
					{
						this.tuples[i].appendValue(this.matchedIndex[i], tmpStr.trim());
					}
				}
			}
		}

		if (this.atElementStart)
		{
			this.atElementStart = false;
		}
	}


	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		// After trimming, path names the parent element, which is what dealEndElement compares
		// against the record paths.
		this.path = this.path.substring(0, this.path.lastIndexOf("/"));

		this.atElementStart = true;

		for (int i = 0; i < this.inElement.length; i++)
		{
			this.dealEndElement(this.path, i);
		}
	}


	public void dealHasNature(String path, String qName, int i, Attributes attributes)
	{
		if (!this.inElement[i])
		{
			if (this.matchesPath(path, (String[]) this.naturePaths.get(i)))
			{
				// Each element matching the nature foreign-key path bumps the index, so records
				// under the first and second matching parent get 1 and 2 in value 1.
				this.natureIndexes[i]++;
			}

			if (this.matchesPath(path, (String[]) this.recordPaths.get(i)))
			{
				this.currentPaths[i] = path;

				this.dealWithNatureAttribute(i, attributes);
			}
		}
		else
		{
			// Depth below the current record: "/r/name" splits into 3 parts and "/r" into 2,
			// giving deep 1 for a direct child.
			int deep = path.split("/").length - this.currentPaths[i].split("/").length;

			if (deep == 1)
			{
				String[] fieldNames = (String[]) this.fieldPaths.get(i);

				// Values 0 and 1 hold the generated count and index, so field matching starts at
				// 2.
				for (int k = 2; k < fieldNames.length; k++)
				{
					if (qName.equals(fieldNames[k]))
					{
						this.fieldMatched[i] = true;
						this.matchedIndex[i] = k;
						break;
					}
				}

				if (this.matchesPath(path, (String[]) this.naturePaths.get(i)))
				{
					this.natureIndexes[i]++;
				}

				if (this.matchesPath(path, (String[]) this.recordPaths.get(i)))
				{
					if (this.fieldMatched[i])
					{
						this.pendingValue[i] = true;
					}

					// The child opens a nested record, so the outer tuple is parked and a fresh
					// one is started for the inner record.
					TempXMLTuple tuple = this.tuples[i];
					this.currentPaths[i] = path;

					this.finishedTuples[i].push(tuple);
					this.tuples[i] = new TempXMLTuple(this.models[i].getAttributes());

					this.dealWithNatureAttribute(i, attributes);
				}
			}
			else if (deep > 1)
			{
				// The element is deeper than a direct child, so the current tuple is parked and
				// collection stops until dealEndElement sees the record path again and restores
				// it.
				TempXMLTuple tuple = this.tuples[i];

				this.finishedTuples[i].push(tuple);
				this.tuples[i] = new TempXMLTuple(this.models[i].getAttributes());

				this.inElement[i] = false;

				if (this.matchesPath(path, (String[]) this.naturePaths.get(i)))
				{
					this.natureIndexes[i]++;
				}

				if (this.matchesPath(path, (String[]) this.recordPaths.get(i)))
				{
					this.currentPaths[i] = path;

					this.dealWithNatureAttribute(i, attributes);
				}
			}
		}
	}


	public void dealHasNoNature(String path, String qName, int i, Attributes attributes)
	{
		if (!this.inElement[i])
		{
			// Entering a record: attributes named as "@name" steps in fieldPaths are copied
			// straight into the tuple.
			if (this.matchesPath(path, (String[]) this.recordPaths.get(i)))
			{
				this.inElement[i] = true;
				this.currentPaths[i] = path;
				this.dealWithAttribute(i, attributes);
			}
		}
		else
		{
			int deep = path.split("/").length - this.currentPaths[i].split("/").length;

			if (deep == 1)
			{
				String[] fieldNames = (String[]) this.fieldPaths.get(i);

				for (int k = 0; k < fieldNames.length; k++)
				{
					if (qName.equals(fieldNames[k]))
					{
						this.fieldMatched[i] = true;
						this.matchedIndex[i] = k;
						break;
					}
				}

				if (this.matchesPath(path, (String[]) this.recordPaths.get(i)))
				{
					if (this.fieldMatched[i])
					{
						this.pendingValue[i] = true;
					}

					TempXMLTuple tuple = this.tuples[i];
					this.currentPaths[i] = path;
					this.finishedTuples[i].push(tuple);
					this.tuples[i] = new TempXMLTuple(this.models[i].getAttributes());

					this.dealWithAttribute(i, attributes);
				}
			}
			else if (deep > 1)
			{
				TempXMLTuple tuple = this.tuples[i];

				this.finishedTuples[i].push(tuple);
				this.tuples[i] = new TempXMLTuple(this.models[i].getAttributes());
				this.inElement[i] = false;

				if (this.matchesPath(path, (String[]) this.recordPaths.get(i)))
				{
					this.inElement[i] = true;
					this.currentPaths[i] = path;

					this.dealWithAttribute(i, attributes);
				}
			}
		}
	}


	public void dealEndElement(String path, int i)
	{
		if (this.inElement[i])
		{
			if (this.fieldMatched[i])
			{
				this.fieldMatched[i] = false;
			}

			// The parent path no longer matches the record path, so the record element itself has
			// closed and its row is emitted.
			if (!this.matchesPath(path, (String[]) this.recordPaths.get(i)))
			{
				this.addRecord(i);

				this.inElement[i] = false;

			}
			else
			{
				// The parent still matches but differs from currentPaths, meaning a nested record
				// just closed; it is emitted and the outer tuple is resumed from the stack.
				if (!path.equals(this.currentPaths[i]))
				{
					this.addRecord(i);
					this.currentPaths[i] = path;

					if (this.finishedTuples[i].size() > 0)
					{
						this.tuples[i] = (TempXMLTuple) this.finishedTuples[i].pop();
					}
				}
			}
		}
		else
		{
			// Returning to a record level after a deeper subtree resumes the tuple parked by the
			// deep > 1 branch.
			if (this.matchesPath(path, (String[]) this.recordPaths.get(i)))
			{
				this.inElement[i] = true;

				if (this.finishedTuples[i].size() > 0)
				{
					this.tuples[i] = (TempXMLTuple) this.finishedTuples[i].pop();
				}
			}
		}
	}


	public void addRecord(int i)
	{
		// With includeNature, only tuples that report content become rows; otherwise every tuple
		// is converted.
		if (this.includeNature)
		{
			if (this.tuples[i].hasContent())
			{
				try
				{
					long sTime = System.currentTimeMillis();
					this.tuples[i].impToRecord(this.natureRecords[i]);

					this.pools[i].appendRecord(this.natureRecords[i]);
				}
				catch (DSException e1)
				{

					// A row that fails conversion or appending is dropped, and the exception is
					// only traced at level 6.
					if (JRLog.isTrace(6))
					{
						JRLog.trace(6, e1);
					}
				}
			}
		}
		else
		{
			try
			{
				long sTime = System.currentTimeMillis();
				this.tuples[i].impToRecord(this.natureRecords[i]);

				this.pools[i].appendRecord(this.natureRecords[i]);
			}
			catch (DSException e1)
			{
				if (JRLog.isTrace(6))
				{
					JRLog.trace(6, e1);
				}
			}
		}
	}


	public void dealWithNatureAttribute(int i, Attributes attributes)
	{
		// Marks the model as inside a record and stamps values 0 and 1; e.g. the third record
		// overall, under the second matching parent, gets count 3 and index 2.
		this.inElement[i] = true;
		this.natureCounts[i]++;

		this.tuples[i].setValue(0, String.valueOf(this.natureCounts[i]));
		this.tuples[i].setValue(1, String.valueOf(this.natureIndexes[i]));

		String[] fieldNames = (String[]) this.fieldPaths.get(i);

		int length = attributes.getLength();

		for (int k = 0; k < length; k++)
		{
			String attrName = "@" + attributes.getQName(k);

			for (int j = 2; j < fieldNames.length; j++)
			{
				if (attrName.equals(fieldNames[j]))
				{
					this.tuples[i].setValue(j, attributes.getValue(k));
				}
			}
		}
	}


	public void dealWithAttribute(int i, Attributes attributes)
	{
		String[] fieldNames = (String[]) this.fieldPaths.get(i);

		int length = attributes.getLength();

		for (int k = 0; k < length; k++)
		{
			// Attribute names are prefixed with "@" to match field steps such as "@id", and every
			// field with that name receives the value.
			String attrName = "@" + attributes.getQName(k);

			for (int j = 0; j < fieldNames.length; j++)
			{
				if (attrName.equals(fieldNames[j]))
				{
					this.tuples[i].setValue(j, attributes.getValue(k));
				}
			}
		}
	}


	// checks that the segments occur in order in the path and the path ends with the last one
	private boolean matchesPath(String path, String[] values)
	{
		if (values.length == 0)
		{
			if (path.equals(values[0]))
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		String pathClone = path;

		int indexOf = -1;

		// Each segment must appear after the previous one; e.g. "/root/a/item" with ["/root",
		// "item"] finds "/root" at 0, then "item" at 8, leaving "item".
		for (int i = 0; i < values.length; i++)
		{
			indexOf = pathClone.indexOf(values[i]);

			if (indexOf == -1)
			{
				return false;
			}

			pathClone = pathClone.substring(indexOf, pathClone.length());
		}

		String tmpString = values[values.length - 1];

		// The path must also end with the last segment, so "/root/item/name" does not match a
		// record at "/root//item".
		if (tmpString.equals((pathClone.substring((pathClone.length() - tmpString.length()), pathClone.length()))))
		{
			return true;
		}

		return false;
	}


	private boolean matchesXPath(String path, String record)
	{
		// Same matching as matchesPath but on the raw XPath; without "//" the path must equal it
		// exactly.
		if (record.indexOf("//") == -1)
		{
			if (path.equals(record))
			{
				return true;
			}
			return false;
		}

		String[] values = record.split("//");

		String pathClone = path;

		int indexOf = -1;

		for (int i = 0; i < values.length; i++)
		{
			indexOf = pathClone.indexOf(values[i]);

			if (indexOf == -1)
			{
				return false;
			}

			pathClone = pathClone.substring(indexOf, pathClone.length());
		}

		String tmpString = values[values.length - 1];

		if (tmpString.equals((pathClone.substring((pathClone.length() - tmpString.length()), pathClone.length()))))
		{
			return true;
		}

		return false;
	}


	public RelationPool[] getAllResults()
	{
		return this.pools;
	}


	public PooledRelation[] getAllRowDataSet()
	{
		int len = this.pools.length;
		PooledRelation[] tmp = new PooledRelation[len];

		for (int i = 0; i < len; i++)
		{
			try
			{
				tmp[i] = (PooledRelation) this.pools[i].createRelation();
			}
			catch (DSException e)
			{
				// A pool whose relation cannot be built leaves its slot null after the stack trace
				// is printed.
				e.printStackTrace();
			}
		}

		return tmp;
	}

}
