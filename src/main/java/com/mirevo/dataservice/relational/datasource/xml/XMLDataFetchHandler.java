/*
 * Streams an XML document through SAX into one RelationPool per TransformRelationModel, filling
 * rows from xpath rules. The constructor registers a TupleHandler for each rule under that rule's
 * xpath. startElement extends a slash-separated path of local names, and when that path matches a
 * rule (as an exact path or as a "//" suffix) it starts a record on the matching handlers.
 * endElement passes each closed node's text and attributes to the handlers of the open record and
 * of every enclosing record, and appends the row when the record's own element closes. The stacks
 * stay aligned only through matched start/end calls; endDocument finishes the pools and clears
 * state.
 */
package com.mirevo.dataservice.relational.datasource.xml;

import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.swap.RelationPool;
import com.mirevo.dataservice.schema.relational.TransformRelationModel;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelation;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelationRule;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;
import java.util.TimeZone;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.log.JRLogger;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

public class XMLDataFetchHandler extends DefaultHandler {
    /**
     * Copies of each open element's attributes, innermost on top; handlers receive the whole
     * stack.
     */
    private Stack attributesStack = new Stack();
    /**
     * Depth of each open element as a string, pushed and popped together with attributesStack.
     */
    private Stack indexStack = new Stack();
    /**
     * Emptied text buffers kept for reuse by later elements.
     */
    private Stack bufferPool = new Stack();
    /**
     * Text buffers of enclosing open elements, restored one by one as each child closes.
     */
    private Stack bufferStack = new Stack();
    /**
     * recordPaths of enclosing records interrupted by a nested record, paired by position with the
     * entries of finishedPaths.
     */
    private Stack finishedStack = new Stack();
    private Stack finishedPaths = new Stack();
    /**
     * Scratch list for matchRecord, emptied on every call.
     */
    private Vector matchedPaths = new Vector();
    private Vector exactPaths = new Vector();
    private Vector suffixPaths = new Vector();
    /**
     * Character data of the innermost open element only; a child element's text goes into the
     * child's own buffer.
     */
    private StringBuffer currentText = null;
    private HashMap relationDataSet = new HashMap();
    /**
     * Maps a rule xpath to the list of TupleHandlers registered under it.
     */
    private Hashtable handlersByPath = new Hashtable();
    private IRelationData[] relationDatas;
    private int depth = 0;
    private int tableCount;
    private boolean inRecord = false;
    /**
     * May be set from another thread through setCancel; it is checked at each element start.
     */
    private volatile boolean cancelled = false;
    /**
     * Path of the innermost open element, for example "/root/item" while inside item under root.
     */
    private String currentPath = "";
    private String recordPath = "";
    /**
     * Rule xpaths matched by the element that opened the current record; their handlers receive
     * every node inside it.
     */
    private String[] recordPaths;
    /**
     * Current path relative to recordPath, for example "./name" at "/root/item/name" inside the
     * record "/root/item".
     */
    private String relativePath = null;
    private static JRLogger logger = JRLogger.getLogger(XMLDataFetchHandler.class.getName());
    private boolean namespaced = false;

    /**
     * Builds each model's RelationPool, taking its RelationOption from options keyed by the model,
     * and maps the model to that pool. It then registers one TupleHandler per transform rule, so
     * all handlers of one table write into that table's pool.
     */
    public XMLDataFetchHandler(TransformRelationModel[] models, TimeZone zone, Locale locale, HashMap options) throws DSException {
        this.tableCount = models.length;
        this.relationDatas = new IRelationData[this.tableCount];
        logger.debug("***[XMLDataFetchHandler] was created. there: " + this.tableCount + " tables ***");

        for(int i = 0; i < this.tableCount; ++i) {
            TransformRelationModel model = models[i];
            this.relationDatas[i] = new RelationPool(model.getName(), new RelationMetaData(model.getAttributes()), (RelationOption)options.get(models[i]));
            this.relationDataSet.put(models[i], this.relationDatas[i]);
            XmlTransformToRelation transform = (XmlTransformToRelation)model.getTransformToRelation();
            XmlTransformToRelationRule[] rules = transform.getXmlTransformRules();

            String xpath;
            for(int j = 0; j < rules.length; ++j) {
                xpath = rules[j].getXmlTransformSource().getXpath();
                logger.debug("*** Table:" + (i + 1) + " , XmlTransformToRelationRule " + (j + 1) + " xpath is:" + xpath + ".***");
                // a ':' in the xpath means element paths must carry namespace prefixes
                if (xpath.indexOf(58) > 0) {
                    this.namespaced = true;
                }

                this.addHandler(new TupleHandler(rules[j], this.relationDatas[i], zone, locale), xpath);
            }
        }

    }

    /**
     * Set in startDocument; used only for the elapsed-time debug message.
     */
    private long startTime = 0L;

    public void startDocument() throws SAXException {
        this.startTime = System.currentTimeMillis();
    }

    /**
     * Checks cancellation first, so a cancelled parse stops at the next element after releasing
     * all state.
     */
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if (this.cancelled) {
            this.clear();
            throw new SAXException("stop process by outside");
        } else {
            // keep the parent's text buffer and reuse a pooled one for this element
            this.bufferStack.push(this.currentText);
            if (this.bufferPool.size() > 0) {
                this.currentText = (StringBuffer)this.bufferPool.pop();
            } else {
                this.currentText = new StringBuffer();
            }

            // Depth and path grow here and shrink in endElement, which keeps indexStack and
            // attributesStack aligned with the open elements.
            ++this.depth;
            this.currentPath += "/";
            ArrayList handlers;
            // When any rule is namespaced, an element with a namespace gets its URL-encoded URI as
            // a prefix: URI "urn:a" with local name item gives "/urn%3Aa:item". Elements without a
            // URI keep the bare local name.
            if (this.namespaced && !"".equalsIgnoreCase(uri)) {
                handlers = null;

                String encodedUri;
                try {
                    encodedUri = URLEncoder.encode(uri, "utf8");
                } catch (Exception e) {
                    // If encoding fails, the prefix is dropped and only the local name is used.
                    encodedUri = "";
                }

                if (!"".equalsIgnoreCase(encodedUri)) {
                    this.currentPath = this.currentPath + encodedUri + ":";
                }
            }

            this.currentPath += localName;
            this.indexStack.push(String.valueOf(this.depth));
            this.pushAttributes(attributes);
            // A match opens a record; matchRecord has already saved any enclosing record and set
            // recordPaths.
            if (this.matchRecord(this.currentPath)) {
                this.recordPath = this.currentPath;
                this.inRecord = true;

                // The handlers of each matched xpath start a new row, receiving the path plus the
                // current attribute and depth stacks; a DSException aborts the parse as a
                // SAXException.
                for(int i = 0; i < this.recordPaths.length; ++i) {
                    handlers = (ArrayList)this.handlersByPath.get(this.recordPaths[i]);

                    try {
                        for(int j = 0; j < handlers.size(); ++j) {
                            TupleHandler handler = (TupleHandler)handlers.get(j);
                            handler.startNewRecord(this.currentPath, this.attributesStack, this.indexStack);
                        }
                    } catch (DSException e) {
                        throw new SAXException(e);
                    }
                }
            }

            // Relative path of this element to the record; it is "." for the record element
            // itself.
            if (this.inRecord) {
                this.relativePath = "." + this.currentPath.substring(this.recordPath.length(), this.currentPath.length());
            }

        }
    }

    /**
     * Stores a copy because a SAX parser may reuse the Attributes object after startElement
     * returns, while handlers read the stack later, in endElement.
     */
    private void pushAttributes(Attributes attributes) {
        Object unused = null;
        AttributesImpl copy = new AttributesImpl(attributes);
        this.attributesStack.push(copy);
    }

    /**
     * Can be called several times for one element; the pieces accumulate in the innermost buffer.
     */
    public void characters(char[] chars, int start, int length) throws SAXException {
        String text = new String(chars, start, length);
        this.currentText.append(text);
    }

    /**
     * Delivers the closing element's text while its buffer is still intact, then appends the row
     * if this element opened the record, and last pops this element off the path and the stacks.
     */
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (this.inRecord) {
            int i;
            ArrayList handlers;
            int j;
            for(i = 0; i < this.recordPaths.length; ++i) {
                handlers = (ArrayList)this.handlersByPath.get(this.recordPaths[i]);

                for(j = 0; j < handlers.size(); ++j) {
                    ((TupleHandler)handlers.get(j)).dealNode(this.recordPath, this.relativePath, this.attributesStack, this.currentText.toString());
                }
            }

            // enclosing records that are still open also see this node
            i = this.finishedStack.size();

            for(j = 0; j < i; ++j) {
                String[] paths = (String[])this.finishedStack.get(j);
                String outerPath = (String)this.finishedPaths.get(j);
                // For example, outer record "/a" seen from "/a/b/c" gives the relative path
                // "./b/c".
                String outerRelative = "." + this.currentPath.substring(outerPath.length(), this.currentPath.length());

                for(int k = 0; k < paths.length; ++k) {
                    ArrayList outerHandlers = (ArrayList)this.handlersByPath.get(paths[k]);
                    int size = outerHandlers.size();

                    for(int m = 0; m < size; ++m) {
                        ((TupleHandler)outerHandlers.get(m)).dealNode(outerPath, outerRelative, this.attributesStack, this.currentText.toString());
                    }
                }
            }
        }

        // The buffer is cleared and pooled only after every dealNode call has read it. The
        // parent's buffer becomes current again, so the parent's later text keeps appending to it.
        this.currentText.delete(0, this.currentText.length());
        this.bufferPool.push(this.currentText);
        this.currentText = (StringBuffer)this.bufferStack.pop();
        // The record's own element is closing; its handlers append the row after dealNode has
        // already seen this element's text and attributes.
        if (this.currentPath.equals(this.recordPath)) {
            try {
                for(int i = 0; i < this.recordPaths.length; ++i) {
                    ArrayList handlers = (ArrayList)this.handlersByPath.get(this.recordPaths[i]);

                    for(int j = 0; j < handlers.size(); ++j) {
                        TupleHandler handler = (TupleHandler)handlers.get(j);
                        handler.apendRecord();
                    }
                }
            } catch (DSException e) {
                throw new SAXException(e.getMessage(), e);
            }

            // If there is no enclosing record, recordPath stays null, which skips the
            // relative-path update below.
            this.relativePath = null;
            this.recordPath = null;
            this.recordPaths = null;
            this.inRecord = false;
            // resume the enclosing record, if any
            if (this.finishedStack.size() > 0) {
                this.recordPath = (String)this.finishedPaths.pop();
                this.recordPaths = (String[])this.finishedStack.pop();
                this.inRecord = true;
            }
        }

        this.indexStack.pop();
        this.attributesStack.pop();
        // Drops the last segment, so "/root/item" goes back to "/root"; any namespace prefix sits
        // after the slash and is removed with it.
        this.currentPath = this.currentPath.substring(0, this.currentPath.lastIndexOf("/"));
        // Recomputed for the parent, because relativePath was last set for the element that just
        // closed.
        if (this.recordPath != null) {
            this.relativePath = "." + this.currentPath.substring(this.recordPath.length(), this.currentPath.length());
        }

    }

    /**
     * Whitespace reported as ignorable is dropped and is not added to element text.
     */
    public void ignorableWhitespace(char[] chars, int start, int length) throws SAXException {
    }

    /**
     * Prefix mappings are ignored; namespaces enter paths only through the uri passed to
     * startElement.
     */
    public void endPrefixMapping(String prefix) throws SAXException {
    }

    /**
     * Tells each pool that appending is finished, and when debug is on logs per-handler record
     * counts and the elapsed time. It then releases parser state and handlers.
     */
    public void endDocument() throws SAXException {
        for(int i = 0; i < this.tableCount; ++i) {
            ((RelationPool)this.relationDatas[i]).appendFinished();
        }

        long elapsed;
        if (logger.isDebugEnabled()) {
            Iterator lists = this.handlersByPath.values().iterator();

            while(lists.hasNext()) {
                ArrayList handlers = (ArrayList)lists.next();
                Iterator iterator = handlers.iterator();

                while(iterator.hasNext()) {
                    TupleHandler handler = (TupleHandler)iterator.next();
                    logger.debug("record number of " + handler.getTableXPath() + "=" + handler.getRecordNumber());
                }
            }

            elapsed = System.currentTimeMillis() - this.startTime;
            logger.debug("Time to fetch xml: " + elapsed);
        }

        this.clear();
    }

    /**
     * Closes every TupleHandler and empties the handler map, which only the constructor fills, so
     * no handlers remain afterwards; cancellation also calls it. The pools returned by
     * getRelationDataSet are left untouched.
     */
    public void clear() {
        this.attributesStack.clear();
        this.indexStack.clear();
        this.bufferPool.clear();
        this.bufferStack.clear();
        this.currentText = null;
        this.finishedPaths.clear();
        this.matchedPaths.clear();
        Iterator lists = this.handlersByPath.values().iterator();

        while(lists.hasNext()) {
            ArrayList handlers = (ArrayList)lists.next();
            int size = handlers.size();

            for(int i = 0; i < size; ++i) {
                TupleHandler handler = (TupleHandler)handlers.get(i);
                handler.close();
            }

            handlers.clear();
        }

        this.handlersByPath.clear();
    }

    /**
     * Skipped entities, the locator and processing instructions add nothing to the data.
     */
    public void skippedEntity(String name) throws SAXException {
    }

    public void setDocumentLocator(Locator locator) {
    }

    public void processingInstruction(String target, String data) throws SAXException {
    }

    public void startPrefixMapping(String prefix, String uri) throws SAXException {
    }

    /**
     * Rules that share an xpath share one handler list, so each rule still gets its own
     * TupleHandler for the same elements.
     */
    private void addHandler(TupleHandler handler, String xpath) {
        if (this.handlersByPath.containsKey(xpath)) {
            ArrayList handlers = (ArrayList)this.handlersByPath.get(xpath);
            handlers.add(handler);
        } else {
            ArrayList handlers = new ArrayList();
            handlers.add(handler);
            this.handlersByPath.put(xpath, handlers);
        }

        // paths with "//" match by suffix, the rest must match exactly
        if (xpath.indexOf("//") != -1) {
            this.suffixPaths.add(xpath);
        } else {
            this.exactPaths.add(xpath);
        }

    }

    /**
     * Tests the path against every exact and suffix xpath. On any match it saves the open record,
     * if there is one, on the finished stacks, and makes the matched xpaths the new recordPaths.
     * It returns whether a record starts at this element.
     */
    private boolean matchRecord(String path) {
        boolean matched = false;
        if (this.exactPaths.contains(path)) {
            matched = true;
            this.addMatch(path);
        }

        int size = this.suffixPaths.size();

        for(int i = 0; i < size; ++i) {
            String suffixPath = (String)this.suffixPaths.get(i);
            // The leading '/' is dropped, so "//item" tests the suffix "/item": "/root/list/item"
            // matches, but "/root/xitem" does not.
            if (path.endsWith(suffixPath.substring(1, suffixPath.length()))) {
                matched = true;
                this.addMatch(suffixPath);
            }
        }

        if (matched) {
            // a nested record starts; remember the current one
            if (this.inRecord) {
                this.finishedStack.push(this.recordPaths);
                this.finishedPaths.push(this.recordPath);
            }

            // With no match, recordPaths is left unchanged, so an open record keeps collecting
            // nodes.
            this.recordPaths = new String[this.matchedPaths.size()];

            for(int i = 0; i < this.matchedPaths.size(); ++i) {
                this.recordPaths[i] = (String)this.matchedPaths.get(i);
            }
        }

        this.matchedPaths.clear();
        return matched;
    }

    /**
     * Keeps each xpath once, so a suffix xpath registered twice does not start or feed its
     * handlers twice.
     */
    private void addMatch(String path) {
        if (!this.matchedPaths.contains(path)) {
            this.matchedPaths.add(path);
        }

    }

    /**
     * Maps each model to its pool, filled by the constructor; the pools are complete once
     * endDocument has run.
     */
    public Map getRelationDataSet() {
        return this.relationDataSet;
    }

    /**
     * Takes effect at the next startElement, which clears state and throws a SAXException.
     */
    public void setCancel(boolean cancel) {
        this.cancelled = cancel;
    }
}
