/*
 * Builds an in-memory tree of HDSElementNode objects from SAX events, then answers fetchData calls
 * by finding the next element for a dotted table path and packing its column values into a
 * DataProcessor. startDocument must run first because it creates the node stack. After
 * endDocument, curNode holds the document root and fromNode starts there. Each successful
 * fetchData moves fromNode to the element it used and detaches consumed nodes and attributes, so
 * repeated calls move forward through sibling records. Handlers are cached per UFakeHDSTable in a
 * static table until removeInstanceByroot drops them.
 */
package jet.datasource.hds;

import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.log.JRLogger;
import jet.universe.engine.UFakeHDSColumn;
import jet.universe.engine.UFakeHDSTable;
import jet.xml.model.AttValuesNode;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * DataHandler.java<br>
 * <br>
 * xml数据解析类<br>
 * <br>
 */
public class DataHandler extends DefaultHandler {
	/**
	 * One handler per root table object, shared by every caller of getInstanceByRoot, so a
	 * handler's tree and search position persist between those callers.
	 */
	private static Hashtable handlers = new Hashtable();
	/**
	 * Volatile so that stop() called on another thread is seen by startElement during parsing.
	 */
	private volatile boolean canceled = false;
	/**
	 * Maps a table full name to the Vector of its columns, filled by getUsedColumns or by the root
	 * case in fetchData.
	 */
	private Hashtable usedColumns = new Hashtable();
	/**
	 * During parsing this is the element that receives character data; after the last end tag it
	 * is the root element.
	 */
	HDSElementNode curNode = null;
	/**
	 * Search anchor for fetchData; it is set to the root by endDocument and then to each record
	 * element returned.
	 */
	HDSElementNode fromNode = null;
	private Stack nodeStack;
	private UFakeHDSTable table = null;
	private boolean clear = true;
	/*存放临时搜索的结果*/
	private Vector foundNodes = new Vector();
	Vector fName = null;
	DataProcessor dataProc = null;
	private static JRLogger logger = JRLogger.getLogger(DataHandler.class
			.getName());
	/**
	 * Counts whether the root itself has already been served as a record; the root can be returned
	 * only once.
	 */
	int rootNum = 0;

	/**
	 * 根据给定的root获取其对应的处理器
	 *
	 * @param root
	 * @return 与root对应的处理器，第一次使用root获取属于新建的处理器；
	 */
	public static DataHandler getInstanceByRoot(UFakeHDSTable root) {
		// The first call for a given root creates and caches a handler; later calls get the same
		// instance.
		DataHandler result = (DataHandler) handlers.get(root);
		if (result == null) {
			result = new DataHandler(root);
			handlers.put(root, result);
		}
		return result;
	}

	/**
	 * 根据给定的root移除其对应的处理器
	 *
	 * @param root
	 */
	public static void removeInstanceByroot(UFakeHDSTable root) {
		handlers.remove(root);
	}

	/**
	 * 构造函数
	 *
	 * @param table
	 */
	public DataHandler(UFakeHDSTable table) {
		this.table = table;
	}

	/**
	 * 实现DefaultHandler接口的方法，xml读取开始事件
	 */
	@Override
	public void startDocument() throws SAXException {
		// The stack holds the chain of open elements; its top is the parent of the next start tag.
		nodeStack = new Stack();
	}

	/**
	 * 实现DefaultHandler接口的方法，xml读取元素开始事件，处理xml元素
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Throwing from here aborts the SAX parse after stop() has been called.
		if (canceled) {
			throw new SAXException("SAX parser process Canceled by HDSEngine");
		}
		localName = elementName(localName, qName);
		HDSElementNode elementNode = null;
		HDSElementNode node = new HDSElementNode(localName);
		elementNode = node;
		/* 添加节点的属性信息 */
		if (attributes != null) {
			for (int i = 0; i < attributes.getLength(); i++) {
				String attName = attributes.getLocalName(i);
				// Without namespace processing the local name is empty, so the qualified name is
				// used and its prefix cut off, e.g. "xsi:type" becomes "type".
				if ("".equals(attName))
					attName = attributes.getQName(i);
				if (attName.lastIndexOf(":") > -1)
					attName = attName.substring(attName.lastIndexOf(":") + 1);
				node.addAttribute(attName);
				node.setAttValue(attName, attributes.getValue(i));
			}
		}
		// The first element finds an empty stack and becomes the root; every later element is
		// attached to the open element on top.
		if (!nodeStack.empty() && elementNode != null) {
			HDSElementNode head = (HDSElementNode) nodeStack.peek();
			head.appendChild(elementNode);
		}
		// Making the new element current directs the following characters() calls to it.
		curNode = elementNode;
		nodeStack.push(elementNode);
	}

	/**
	 * 实现DefaultHandler接口的方法，xml读取元素字符数据事件
	 */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// After a child closes, curNode still points at that ended child, so text after a child's
		// end tag is ignored.
		if (!curNode.isEnd()) {
			String value = new String(ch, start, length);
			// Whitespace-only chunks are still appended but do not set haveData, so getValue
			// reports such elements as empty.
			if (value.trim().length() > 0)
				curNode.setHaveData();
			// SAX may deliver one text run in several chunks; setData joins them into a single
			// value entry.
			curNode.setData(value);
		}
	}

	/**
	 * 实现DefaultHandler接口的方法，xml读取元素结束事件，处理xml元素
	 */
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		localName = elementName(localName, qName);
		try {
			if (logger.isDebugEnabled()) {
				// The name check runs only when debug logging and Java assertions are both
				// enabled.
				assert (((HDSElementNode) nodeStack.peek()).getName().equals(
						localName)) : "Stack " + nodeStack.peek()
						+ " not equal to end Element " + localName + " !!";
			}
			// After popping, curNode is the element just closed; after the final end tag it is the
			// root.
			curNode = (HDSElementNode) nodeStack.pop();
			curNode.setEnd(true);
		} catch (Exception e) {
			if (logger.isErrorEnabled()) {
				// Failures such as popping an empty stack are logged and not rethrown, so parsing
				// continues.
				logger.error("", e);
			}
		}
	}

	/**
	 * 实现DefaultHandler接口的方法，xml读取结束事件
	 */
	@Override
	public void endDocument() throws SAXException {
		// Searches start from the root, which is the last element closed.
		fromNode = curNode;
	}

	/**
	 * 获取节点的局部名称
	 *
	 * @param localName 局部名
	 * @param qName     限定名
	 * @return
	 */
	private static String elementName(String localName, String qName) {
		// The local name is used when present; otherwise the qualified name without its prefix,
		// e.g. "ns:item" gives "item".
		String elementName = localName;
		if ("".equals(elementName)) {
			if (qName.lastIndexOf(":") > -1)
				elementName = qName.substring(qName.lastIndexOf(":") + 1);
			else
				elementName = qName;
		}
		return elementName;
	}

	/**
	 * 获取xml树形结构的最顶层节点
	 *
	 * @return
	 */
	public HDSElementNode getRootNode() {
		// Returns the root only after parsing has finished; during parsing it returns the current
		// element.
		return curNode;
	}

	/**
	 * 获取路径地深度
	 *
	 * @param path
	 * @return
	 */
	private int depth(String path) {
		String tmpStr = path;
		int deep = 0;
		int charPos = -1;
		// Counts the dots, so "root.orders.order" has depth 2.
		while ((charPos = tmpStr.indexOf(".")) > -1) {
			tmpStr = tmpStr.substring(charPos + 1);
			deep++;
		}
		return deep;
	}

	String temp = null;

	/**
	 * 取出指定的表数据
	 *
	 * @param table
	 */
	public boolean fetchData(String table) {
		// The first path requested is kept so that a failed search can be retried one level
		// higher.
		if (temp == null)
			temp = table;
		/*临时节点名称*/
		String nodeName = null;
		int deep = 0;
		int charPos = -1;
		if ((charPos = table.indexOf(".")) > -1) {
			deep = depth(table);
			// Climbs from the previous record until the anchor is shallower than the requested
			// path, then until the path starts with the anchor's path. E.g. after
			// "root.orders.order" was returned, the anchor rises to "root.orders" and nodeName
			// becomes "order".
			while (depth(fromNode.getFullPath()) >= deep) {
				fromNode = (HDSElementNode) fromNode.getParent();
			}
			while (!table.startsWith(fromNode.getFullPath())) {
				fromNode = (HDSElementNode) fromNode.getParent();
			}
			int offSet = fromNode.getFullPath().length();
			// At the root the first path segment is dropped instead, so "root.orders.order" is
			// searched as "orders.order" below the root.
			if (fromNode != curNode)
				nodeName = table.substring(offSet + 1);
			else
				nodeName = table.substring(charPos + 1);
		} else
			nodeName = table;
		boolean isRoot = false;
		// A request for the root name itself, when the root has children, returns the whole root
		// as one record the first time and false on every later call.
		if (table.equalsIgnoreCase(curNode.getName())
				&& curNode.getChildren().size() > 0) {
			if (rootNum == 0) {
				rootNum++;
				isRoot = true;
			} else {
				return false;
			}
		}
		if (isRoot == false) {
			foundNodes = HDSElementNode.findNodesByName(nodeName, fromNode,
					new Vector());
		} else {
			foundNodes.add(curNode);
		}

		// If nothing is found, the root gives up. Otherwise, for the first requested path, the
		// anchor moves up one level and the search is retried from there.
		if (foundNodes.size() <= 0) {
			if (fromNode == curNode) {
				return false;
			}
			if (table.equalsIgnoreCase(temp)) {
				fromNode = fromNode.getParent() != null ? ((HDSElementNode) fromNode.getParent())
						: getRootNode();
				return fetchData(temp);
			} else {
				return false;
			}
		}
		// 如果使用根的时候取的是全部的数据列
		if (isRoot) {
			// The root record uses every column of the bound table.
			usedColumns.put(this.table.getFullName(), this.table.getAllCols());
		} else {
			String str = null;
			/*取得给定表/视图所用的字段信息*/
			if (table.indexOf(".") > -1) {
				// The first segment is dropped because getUsedColumns starts matching below the
				// bound table.
				str = table.substring(table.indexOf(".") + 1);
			} else
				str = table;
			getUsedColumns(str, DataHandler.this.table);
		}
		HDSElementNode begin = (HDSElementNode) foundNodes.elementAt(0);
		fromNode = begin;

		if (!usedColumns.isEmpty()) {
			// Columns are looked up under the same path string that was passed in.
			Vector cols = (Vector) usedColumns.get(table);
			/*存放单值数据 Hashtable(UFakeHDSColumn, 节点或属性)，未找到的字段值为Boolean */
			Hashtable data = new Hashtable();
			/*存放数组字段的值 index : Vector(String)*/
			Vector[] arrayFields = new Vector[cols.size() + 1];

			Vector specPaths = new Vector();
			for (int i = 0; i < cols.size(); i++) {
				UFakeHDSColumn column = (UFakeHDSColumn) cols.elementAt(i);
				specPaths.add(column.getFullName());
			}
			// Collects the leaf elements and attributes under the record whose full paths match
			// the columns.
			Vector result = begin.getSpecLeaves(specPaths, new Vector());

			for (int i = 0; i < cols.size(); i++) {
				UFakeHDSColumn column = (UFakeHDSColumn) cols.elementAt(i);
				String fullName = column.getFullName();
				boolean found = false;
				for (int j = 0; j < result.size(); j++) {
					HDSElementNode node = null;
					if (result.elementAt(j) instanceof HDSElementNode
							&& !column.getAttribute()) {
						node = (HDSElementNode) result.elementAt(j);
						String nodePath = HDSElementNode.getFullPath(node);
						if (nodePath.equalsIgnoreCase(fullName)) {
							found = true;
							// Only the first matching node is kept as the column's single value.
							if (!data.containsKey(column)) {
								data.put(column, result.elementAt(j));
							}
							// 检查是否是数组
							if (column.isArray()) {
								arrayFields[column.getColIndex()] = new Vector();
								HDSElementNode lastNode = null;
								// An array column takes the last text entry of every later result
								// with the same path and removes those results, so they are not
								// matched again for other columns.
								for (int k = j; k < result.size(); k++) {
									if (!(result.elementAt(k) instanceof HDSElementNode))
										continue;
									lastNode = (HDSElementNode) result
											.elementAt(k);
									String value = lastNode.getValue().size() > 0 ? (String) lastNode
											.getValue().lastElement() : null;

									if (HDSElementNode.getFullPath(lastNode)
											.equalsIgnoreCase(nodePath)) {
										arrayFields[column.getColIndex()]
												.add(value);
										result.remove(k);
										k--;// 因为删除了，所以要把标志位前移一个
									}
								}
								// A single collected value is split on whitespace, so one element
								// holding "1 2 3" yields three array items.
								if (arrayFields[column.getColIndex()].size() < 2
										&& arrayFields[column.getColIndex()]
												.size() >= 1) {
									String element = (String) arrayFields[column
											.getColIndex()].elementAt(0);
									if (element != null) {
										StringTokenizer st = new StringTokenizer(
												element);
										arrayFields[column.getColIndex()]
												.clear();
										while (st.hasMoreTokens())
											arrayFields[column.getColIndex()]
													.add(st.nextToken());
									}
								}
							} else {
								// A non-array leaf is detached from the tree so later searches
								// cannot return it again.
								begin.rmvNode(result.elementAt(j));
							}
						}
					} else {
						if (result.elementAt(j) instanceof AttValuesNode
								&& ((AttValuesNode) result.elementAt(j))
										.getFullName().equalsIgnoreCase(
												column.getFullName())) {
							found = true;
							if (!data.containsKey(column)) {
								data.put(column, result.elementAt(j));
							}
							if (column.isArray()) {
								arrayFields[column.getColIndex()] = new Vector();
								AttValuesNode lastNode = (AttValuesNode) result
										.elementAt(j);
								String value = lastNode.getValues().size() > 0 ? (String) lastNode
										.getValues().elementAt(0) : null;

								if (value != null) {
									StringTokenizer st = new StringTokenizer(
											value);
									arrayFields[column.getColIndex()].clear();
									while (st.hasMoreTokens())
										arrayFields[column.getColIndex()]
												.add(st.nextToken());
								}
								// Removing the attribute from the result and stepping j back keeps
								// the loop on the next entry.
								result.remove(j);
								j--;// 因为删除了，所以要把标志位前移一个
							} else {
								// The attribute is removed only if it sits directly on the record
								// element.
								begin.removeAtt((AttValuesNode) result
										.elementAt(j));
							}
						}
					}
				}
				// The Boolean marker tells DataProcessor that this column had no node and is null.
				if (!found)
					data.put(column, new Boolean(true));
			}
			// Values are converted now, so later changes to the tree do not affect this record.
			dataProc = new DataProcessor(data, arrayFields);
			result.clear();
			return true;
		} else
			return false;
	}

	/**
	 * 获取指定表/视图的数据处理器
	 *
	 * @return
	 */
	public DataProcessor getProc() {
		return dataProc;
	}

	/**
	 * 清理数据处理器
	 */
	public void clear() {
		// Releases the value buffers but keeps the processor object returned by getProc.
		if (dataProc != null)
			dataProc.clear();
	}

	/*
	 * 根据给定的表名获取指定表/视图所有的字段信息
	 */
	void getUsedColumns(String table, UFakeHDSTable utable) {
		Vector tabs = utable.getTabs();

		for (int i = 0; i < tabs.size(); i++) {
			UFakeHDSTable ufTable = (UFakeHDSTable) tabs.elementAt(i);
			// A dotted name is matched one segment at a time through nested tables, e.g. "a.b"
			// finds the sub-table "a" and then "b" inside it.
			int charPos = table.indexOf(".");
			if (charPos > -1) {
				String tableName = table.substring(0, charPos);
				if (ufTable.getTableName().equalsIgnoreCase(tableName)) {
					getUsedColumns(table.substring(charPos + 1), ufTable);
				}
			} else if (ufTable.getTableName().equalsIgnoreCase(table)) {
				// A table already registered keeps its first column list.
				if (!usedColumns.containsKey(ufTable.getFullName())) {
					usedColumns.put(ufTable.getFullName(), ufTable.getAllCols());
				}
			}
		}
	}
	
	public void stop() {
		// Takes effect at the next start tag, which then throws.
		canceled = true;
	}
}
