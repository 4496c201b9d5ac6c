/*
 * Turns one SAX event stream into rows for several XML relation models at once, with one
 * RelationPool per model. startElement and endElement keep currentPath as the slash-joined chain
 * of local names and drive a per-model state machine. In it, inRecord says a record element is
 * open, recordStartPath says where, tuples holds the row being filled, and finishedTuples parks
 * rows while a nested record or a deeper element is open. Direct children of the record whose last
 * XPath step names a field select a column, and characters writes the trimmed text into it;
 * attributes are copied when the record opens. Leaving the record calls flushRecord to append the
 * row, endDocument finishes every pool, and getAllRowDataSet wraps each pool as a PooledRelation.
 */
package com.mirevo.dataservice.relational.datasource.xml;

import com.mirevo.dataservice.api.schema.relational.datasource.xml.JXmlField;
import com.mirevo.dataservice.api.schema.relational.datasource.xml.JXmlRelationModel;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.swap.PooledRelation;
import com.mirevo.dataservice.relational.swap.RelationPool;
import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;
import java.util.Vector;

import jet.dataengine.api.DSException;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class XPathContentHandler implements ContentHandler {

    /**
     * Each startElement appends "/" plus the local name, so a root element data yields "/data";
     * endElement strips the last step again.
     */
    private String currentPath = "";
    /**
     * Each per-model flag is indexed like models. columnMatched means a field child is open, and
     * appendPending routes its next text to the tuple just pushed on finishedTuples.
     */
    private boolean inRecord[];
    private boolean columnMatched[];
    private boolean appendPending[];

    /**
     * Per-model stacks of tuples parked while a nested record or a deeper element is open;
     * handleEnd pops them back.
     */
    private Stack[] finishedTuples;
    /**
     * Column index of the open field, valid only while columnMatched is true for that model.
     */
    private int[] matchedColumn;
    private JXmlRelationModel[] relationModels;

    private String[] recordXPaths;
    /**
     * Per model, the record XPath split on "//" into the parts that matchPath searches for.
     */
    private ArrayList recordPaths;
    private String[] recordNames;
    private String[] recordStartPath;

    private ArrayList fieldNames;
    /**
     * One Record per model, reused for every row: flushRecord fills it and appends it to the pool.
     */
    private Record[] records;
    private RelationPool[] pools;
    private int modelCount;
    private boolean checkContent;
    /**
     * Shared by all models and set true at every start and end tag, so the first text chunk
     * replaces the column value and later chunks of the same text run are appended.
     */
    private boolean noTextYet;

    private TempXMLTuple[] tuples;

    private String[] naturePrimaryPaths;
    private String[] natureForeignPaths;
    /**
     * Per model, the foreign-key XPath split on "//" for nature models, and "" otherwise.
     */
    private ArrayList natureFieldPaths;

    /**
     * Per nature model, the number of records started so far, written to column 0; localCount
     * counts elements on the foreign-key path and goes to column 1.
     */
    private int[] recordCount;
    private int[] localCount;

    private Locator locator;

    private HashMap optionMap;

    /**
     * Delegates with checkContent true, so flushRecord skips tuples without content.
     */
    public XPathContentHandler(Vector models, HashMap optionMap) throws DSException {
        this(models, true, optionMap);
    }

    private RelationOption getRelationOption(JXmlRelationModel model, HashMap optionMap) {
        return MutipleContentHandler.findRelationOption(model, optionMap);
    }

    /**
     * Sizes every per-model array to models.size(). For each model, which must be a
     * JXmlRelationModel, it builds the pool from the model's attributes and the option found by
     * findRelationOption, plus one reusable Record and an empty tuple, then precomputes path
     * splits and field names.
     */
    public XPathContentHandler(Vector models, boolean checkContent, HashMap optionMap) throws DSException {
        this.optionMap = optionMap;
        this.modelCount = 0;
        this.checkContent = true;
        this.noTextYet = true;
        this.checkContent = checkContent;
        modelCount = models.size();
        inRecord = new boolean[modelCount];
        columnMatched = new boolean[modelCount];
        appendPending = new boolean[modelCount];
        matchedColumn = new int[modelCount];
        relationModels = new JXmlRelationModel[modelCount];
        recordXPaths = new String[modelCount];
        recordNames = new String[modelCount];
        recordStartPath = new String[modelCount];
        records = new Record[modelCount];
        pools = new RelationPool[modelCount];
        recordPaths = new ArrayList(modelCount);
        fieldNames = new ArrayList(modelCount);
        finishedTuples = new Stack[modelCount];
        naturePrimaryPaths = new String[modelCount];
        natureForeignPaths = new String[modelCount];

        recordCount = new int[modelCount];
        localCount = new int[modelCount];

        tuples = new TempXMLTuple[modelCount];
        natureFieldPaths = new ArrayList(modelCount);
        for (int i = 0; i < modelCount; i++) {
            inRecord[i] = false;
            columnMatched[i] = false;
            appendPending[i] = false;
            finishedTuples[i] = new Stack();
            relationModels[i] = (JXmlRelationModel) models.get(i);
            RelationMetaData metaData = new RelationMetaData(relationModels[i].getAttributes());
            RelationOption option = getRelationOption(relationModels[i], optionMap);
            pools[i] = new RelationPool("", metaData, option);
            records[i] = pools[i].createRecord();
            tuples[i] = new TempXMLTuple(relationModels[i].getAttributes());

            recordXPaths[i] = relationModels[i].getXPathExp();
            // For example "/data//item" splits into "/data" and "item".
            recordPaths.add(recordXPaths[i].split("//"));
            recordNames[i] = recordXPaths[i].substring(recordXPaths[i].lastIndexOf("/") + 1, recordXPaths[i].length());
            int fieldNum = relationModels[i].getDataFields().length;
            String[] names = new String[fieldNum];
            for (int j = 0; j < fieldNum; j++) {
                names[j] = ((JXmlField) relationModels[i].getDataFields()[j]).getXPathExp();
                // Keeps only the text after the last "/", so "list/item/name" becomes "name".
                names[j] = names[j].substring(names[j].lastIndexOf("/") + 1, names[j].length());
            }
            fieldNames.add(names);

            if (relationModels[i].hasNatureStructure()) {
                naturePrimaryPaths[i] = relationModels[i].getNaturePrimaryKey().getXPathExp();
                natureForeignPaths[i] = relationModels[i].getNatureForeignKey().getXPathExp();
                natureFieldPaths.add(natureForeignPaths[i].split("//"));
                recordCount[i] = 0;
                localCount[i] = 0;
            } else {
                natureFieldPaths.add("");
            }
        }
    }

    public void setDocument(Locator locator) {
        this.locator = locator;
    }

    /**
     * Every pool gets appendFinished only here, so results read before the parse ends come from
     * unfinished pools. Clearing fieldNames leaves later element events without names, so one
     * handler serves one document.
     */
    public void endDocument() throws SAXException {
        fieldNames.clear();
        for (int i = 0; i < modelCount; i++) {
            pools[i].appendFinished();
        }
    }

    public void startDocument() throws SAXException {

    }

    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
    }

    public void endPrefixMapping(String prefix) throws SAXException {

    }

    public void skippedEntity(String name) throws SAXException {
    }

    public void setDocumentLocator(Locator locator) {
    }

    public void processingInstruction(String target, String data) throws SAXException {
    }

    public void startPrefixMapping(String prefix, String uri) throws SAXException {
    }

    /**
     * The step is appended before dispatch so each handler sees the path including this element,
     * and noTextYet is reset so its text starts fresh.
     */
    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        currentPath += "/" + localName;
        noTextYet = true;
        for (int i = 0; i < modelCount; i++) {
            if (relationModels[i].hasNatureStructure()) {
                handleNatureElement(currentPath, localName, i, atts);
            } else {
                handlePlainElement(currentPath, localName, i, atts);
            }
        }
    }

    /**
     * Each part is searched with indexOf in order, each search starting where the previous part
     * begins, and the path must end with the last part. For example, "/data/list/item" against
     * "/data" and "item" finds "/data" at 0 and "item" at 11, leaving tail "item", so it matches;
     * "/data/list" fails because "item" is absent.
     */
    private boolean matchPath(String currentPath, String[] recordPath) {
        if (recordPath.length == 0) {
            if (currentPath.equals(recordPath[0])) {
                return true;
            } else {
                return false;
            }
        }
        int currentIndex = 0;
        String tail = currentPath;
        for (int i = 0; i < recordPath.length; i++) {
            currentIndex = tail.indexOf(recordPath[i]);
            if (currentIndex == -1) {
                return false;
            } else {
                tail = tail.substring(currentIndex, tail.length());
            }
        }
        // After the loop tail begins with lastPart, so tail is never shorter than it.
        String lastPart = recordPath[recordPath.length - 1];
        String lastString = tail.substring(tail.length() - lastPart.length(), tail.length());
        if (lastPart.equals(lastString)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Does the same test on a raw XPath string; without "//" only exact equality matches, so
     * "/data/item" matches only "/data/item".
     */
    private boolean matchXPath(String currentPath, String recordXPath) {
        if (recordXPath.indexOf("//") == -1) {
            if (currentPath.equals(recordXPath)) {
                return true;
            } else {
                return false;
            }
        }

        String[] parts = recordXPath.split("//");
        int currentIndex = 0;
        String tail = currentPath;
        for (int i = 0; i < parts.length; i++) {
            currentIndex = tail.indexOf(parts[i]);
            if (currentIndex == -1) {
                return false;
            } else {
                tail = tail.substring(currentIndex, tail.length());
            }
        }
        String lastPart = parts[parts.length - 1];
        String lastString = tail.substring(tail.length() - lastPart.length(), tail.length());
        if (lastPart.equals(lastString)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Text is trimmed, so a whitespace-only chunk becomes "". Only models with an open field
     * column take it.
     */
    public void characters(char[] ch, int start, int length) throws SAXException {
        String text = new String(ch, start, length).trim();
        for (int i = 0; i < columnMatched.length; i++) {
            if (columnMatched[i]) {
                // The parked tuple is popped, updated and pushed back once, then the flag clears
                // so further chunks go to tuples[i].
                if (appendPending[i]) {
                    TempXMLTuple tuple = (TempXMLTuple) finishedTuples[i].pop();
                    if (noTextYet) {
                        tuple.setValue(matchedColumn[i], text);
                    } else {
                        tuple.appendValue(matchedColumn[i], text);
                    }
                    finishedTuples[i].push(tuple);
                    appendPending[i] = false;
                } else {
                    if (noTextYet) {
                        tuples[i].setValue(matchedColumn[i], text);
                    } else {
                        tuples[i].appendValue(matchedColumn[i], text);
                    }
                }
            }
        }
        // Cleared only after the loop so every model sees the same first-chunk state.
        if (noTextYet == true) {
            noTextYet = false;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // "/data/item/name" becomes "/data/item", so handleEnd receives the parent of the closing
        // element.
        currentPath = currentPath.substring(0, currentPath.lastIndexOf("/"));
        noTextYet = true;
        for (int i = 0; i < inRecord.length; i++) {
            handleEnd(currentPath, i);
        }
    }

    /**
     * Works like handlePlainElement, but columns 0 and 1 are reserved, so the field search starts
     * at 2. Every element on the foreign-key path bumps localCount whether or not a record is
     * open, and a record opens through readNatureAttributes, which sets inRecord.
     */
    public void handleNatureElement(String currentPath, String name, int modelIndex, Attributes atts) {
        if (!(inRecord[modelIndex])) {
            if (matchPath(currentPath, (String[]) natureFieldPaths.get(modelIndex))) {
                this.localCount[modelIndex]++;
            }
            if (matchPath(currentPath, (String[]) recordPaths.get(modelIndex))) {
                recordStartPath[modelIndex] = currentPath;
                readNatureAttributes(modelIndex, atts);
            }
        } else {
            String[] currentFragment = currentPath.split("/");
            String[] recordFragment = recordStartPath[modelIndex].split("/");
            // Depth difference. For example, "/data/item" splits into 3 pieces and
            // "/data/item/name" into 4, so delta 1 means a direct child of the record.
            int delta = currentFragment.length - recordFragment.length;
            if (delta == 1) {
                String[] matchedNames = (String[]) fieldNames.get(modelIndex);
                for (int i = 2; i < matchedNames.length; i++) {
                    if (name.equals(matchedNames[i])) {
                        columnMatched[modelIndex] = true;
                        matchedColumn[modelIndex] = i;
                        break;
                    }
                }
                if (matchPath(currentPath, (String[]) natureFieldPaths.get(modelIndex))) {
                    this.localCount[modelIndex]++;
                }
                // A record element directly inside a record: the outer tuple is parked and a fresh
                // one begins. If a field column is open, the next text goes to the parked outer
                // tuple.
                if (matchPath(currentPath, (String[]) recordPaths.get(modelIndex))) {
                    if (columnMatched[modelIndex]) {
                        appendPending[modelIndex] = true;
                    }
                    TempXMLTuple tuple = tuples[modelIndex];
                    recordStartPath[modelIndex] = currentPath;
                    finishedTuples[modelIndex].push(tuple);
                    tuples[modelIndex] = new TempXMLTuple(relationModels[modelIndex].getAttributes());
                    readNatureAttributes(modelIndex, atts);
                }
            } else if (delta > 1) {
                // Push current result on
                TempXMLTuple tuple = tuples[modelIndex];
                finishedTuples[modelIndex].push(tuple);
                tuples[modelIndex] = new TempXMLTuple(relationModels[modelIndex].getAttributes());
                // With inRecord false, later element events skip field matching until handleEnd
                // reaches a path matching the record path and pops the parked tuple.
                inRecord[modelIndex] = false;
                if (matchPath(currentPath, (String[]) natureFieldPaths.get(modelIndex))) {
                    this.localCount[modelIndex]++;
                }
                if (matchPath(currentPath, (String[]) recordPaths.get(modelIndex))) {
                    recordStartPath[modelIndex] = currentPath;
                    readNatureAttributes(modelIndex, atts);
                }
            }
        }
    }

    /**
     * Opens a record when the path matches, sets inRecord itself and copies attributes. Inside a
     * record it selects field columns or parks the row, as handleNatureElement does, using every
     * column.
     */
    public void handlePlainElement(String currentPath, String name, int modelIndex, Attributes atts) {
        if (!(inRecord[modelIndex])) {
            if (matchPath(currentPath, (String[]) recordPaths.get(modelIndex))) {
                inRecord[modelIndex] = true;
                recordStartPath[modelIndex] = currentPath;
                readAttributes(modelIndex, atts);
            }
        } else {
            String[] currentFragment = currentPath.split("/");
            String[] recordFragment = recordStartPath[modelIndex].split("/");
            int delta = currentFragment.length - recordFragment.length;
            if (delta == 1) {
                String[] matchedNames = (String[]) fieldNames.get(modelIndex);
                // The break makes the first field with this name win when names repeat.
                for (int i = 0; i < matchedNames.length; i++) {
                    if (name.equals(matchedNames[i])) {
                        columnMatched[modelIndex] = true;
                        matchedColumn[modelIndex] = i;
                        break;
                    }
                }

                if (matchPath(currentPath, (String[]) recordPaths.get(modelIndex))) {
                    if (columnMatched[modelIndex]) {
                        appendPending[modelIndex] = true;
                    }
                    TempXMLTuple tuple = tuples[modelIndex];
                    recordStartPath[modelIndex] = currentPath;
                    finishedTuples[modelIndex].push(tuple);
                    tuples[modelIndex] = new TempXMLTuple(relationModels[modelIndex].getAttributes());
                    readAttributes(modelIndex, atts);
                }
            } else if (delta > 1) {
                // Push current result on
                TempXMLTuple tuple = tuples[modelIndex];
                finishedTuples[modelIndex].push(tuple);
                tuples[modelIndex] = new TempXMLTuple(relationModels[modelIndex].getAttributes());
                // The parked row stays parked; if this deeper element is itself a record, a new
                // record starts here.
                inRecord[modelIndex] = false;
                if (matchPath(currentPath, (String[]) recordPaths.get(modelIndex))) {
                    inRecord[modelIndex] = true;
                    recordStartPath[modelIndex] = currentPath;
                    readAttributes(modelIndex, atts);
                }
            }
        }
    }

    /**
     * Runs with the parent path of the element just closed, and closing any element ends an open
     * field column.
     */
    public void handleEnd(String currentPath, int modelIndex) {
        if (inRecord[modelIndex]) {
            if (columnMatched[modelIndex]) {
                columnMatched[modelIndex] = false;
            }
            // The parent is off the record path, so the record element itself has closed: its row
            // is flushed and a fresh tuple starts.
            if (!(matchPath(currentPath, (String[]) recordPaths.get(modelIndex)))) {
                flushRecord(modelIndex);
                tuples[modelIndex] = new TempXMLTuple(relationModels[modelIndex].getAttributes());
                inRecord[modelIndex] = false;
            } else {
                // Still on the record path but at a different element, so a nested record closed
                // inside its outer one: flush the inner row and resume the outer from the stack.
                if (!(currentPath.equals(recordStartPath[modelIndex]))) {
                    flushRecord(modelIndex);
                    recordStartPath[modelIndex] = currentPath;
                    if (finishedTuples[modelIndex].size() > 0) {
                        tuples[modelIndex] = (TempXMLTuple) finishedTuples[modelIndex]
                                .pop();
                    }
                }
            }
        } else {
            // Back at a record-path element after a deeper element parked the row, so the record
            // reopens with its parked tuple.
            if (matchPath(currentPath, (String[]) recordPaths.get(modelIndex))) {
                inRecord[modelIndex] = true;
                if (finishedTuples[modelIndex].size() > 0) {
                    tuples[modelIndex] = (TempXMLTuple) finishedTuples[modelIndex]
                            .pop();
                }
            }
        }
    }

    /**
     * Converts the tuple into the shared records[i] and appends it to the pool. A DSException is
     * only logged at trace level, so that row is dropped and parsing goes on; the tuple is not
     * reset here.
     */
    public void flushRecord(int i) {
        if (checkContent) {
            if (tuples[i].hasContent()) {
                try {
                    long start = System.currentTimeMillis();
                    tuples[i].impToRecord(records[i]);
                    pools[i].appendRecord(records[i]);
                } catch (DSException e) {
                    if (JRLog.isTrace(6))
                        JRLog.trace(7, e);
                }
            }
        } else {
            try {
                long start = System.currentTimeMillis();
                tuples[i].impToRecord(records[i]);
                pools[i].appendRecord(records[i]);
            } catch (DSException e) {
                if (JRLog.isTrace(6))
                    JRLog.trace(7, e);
            }
        }
    }

    /**
     * Incrementing first makes the first record get "1"; column 1 takes the current localCount.
     */
    public void readNatureAttributes(int i, Attributes atts) {
        inRecord[i] = true;
        this.recordCount[i]++;
        tuples[i].setValue(0, String.valueOf(this.recordCount[i]));
        tuples[i].setValue(1, String.valueOf(this.localCount[i]));
        String[] matchedNames = (String[]) fieldNames.get(i);
        for (int j = 0; j < atts.getLength(); j++) {
            String name = "@" + atts.getLocalName(j);
            // Attributes are compared as "@" plus the local name, for example id="7" fills the
            // column whose name is "@id"; with no break, every column of that name gets the value.
            for (int k = 2; k < matchedNames.length; k++) {
                if (name.equals(matchedNames[k])) {
                    tuples[i].setValue(k, atts.getValue(j));
                }
            }
        }
    }

    /**
     * Same attribute copy starting at column 0; the caller has already set inRecord.
     */
    public void readAttributes(int i, Attributes atts) {
        String[] matchedNames = (String[]) fieldNames.get(i);
        for (int j = 0; j < atts.getLength(); j++) {
            String name = "@" + atts.getLocalName(j);
            for (int k = 0; k < matchedNames.length; k++) {
                if (name.equals(matchedNames[k])) {
                    tuples[i].setValue(k, atts.getValue(j));
                }
            }
        }
    }

    /**
     * Returns the internal array itself, one pool per model in model order.
     */
    public RelationPool[] getAllResults() {
        return pools;
    }

    public PooledRelation[] getAllRowDataSet() {
        int len = pools.length;
        PooledRelation[] table = new PooledRelation[len];
        for (int i = 0; i < len; i++) {
            try {
                // If createRelation fails, the error is logged and that slot stays null.
                table[i] = (PooledRelation) pools[i].createRelation();
            } catch (DSException e) {
                if (JRLog.isTrace(6))
                    JRLog.trace(6, e);
            }
        }
        return table;
    }
}
