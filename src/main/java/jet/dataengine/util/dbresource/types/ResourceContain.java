/*
 * Keeps a registry of the database drivers in use as a map from database name to a Vector of
 * DBVersion entries, stored as XML in ResourceList.xml under the home path's DatabaseResource
 * folder. The no-argument constructor loads the file at once. The DBVersion constructor only
 * records the current version and leaves the map empty until readFileList runs. add, modify and
 * remove edit the map around currentVersion and then call writeFile, which rebuilds the whole file
 * from the map alone, so the file must be loaded first or its earlier entries are overwritten.
 */
package jet.dataengine.util.dbresource.types;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import jet.dataengine.api.DSException;
import jet.dataengine.api.EnvironmentPropertiesFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 系统所使用的数据库的资源文件。<BR>
 * <p>
 * 文件路径：家目录/DatabaseResource/ResourceList.xml
 * 
 * 资源文件的结构：<BR>
 * database（databasename）<BR>
 * databaseinfo（databasename，databaseversion，driver，driverversion）<BR>
 * .... <BR>
 * databaseinfo（databasename，databaseversion，driver，driverversion）<BR>
 * 多个数据库就有多个database节点，同一种数据库的多个版本统一在同一个节点下面
 * <p>
 * 
 * 其中数据库名：databasename<BR>
 * 数据库版本：databaseversion<BR>
 * 驱动类名：driver<BR>
 * 驱动版本：driverversion<BR>
 * 
 * 当添加以前没有的数据库版本时，就向资源文件列表中添加这个版本
 */
class ResourceContain {
	/**
	 * 数据库名称到该数据库版本列表（DBVersion的Vector）的映射
	 */
	private Hashtable resources = new Hashtable();

	/**
	 * 资源文件夹路径
	 */
	private String resourceDir;
	/**
	 * 家目录的路径
	 */
	private String homePath;

	/**
	 * 文件创建工厂
	 */
	private DocumentBuilderFactory documentBuilderFactory;

	/**
	 * 文件创建工厂创建的DocumentBuilder
	 */
	private DocumentBuilder documentBuilder;

	/**
	 * Document对象
	 */
	private Document document;

	/**
	 * 当前使用的数据库驱动信息
	 */
	private DBVersion currentVersion = null;

	/**
	 * 是否在读取文件后添加当前的数据库信息到list中
	 */
	boolean addOnLoad = true;

	/**
	 * 资源文件目录
	 */
	final String filelistpath = "\\DatabaseResource";

	/**
	 * 资源文件列表名称
	 */
	final String filelist = "\\ResourceList.xml";

	/**
	 * 构造函数，用于读取文件
	 * 
	 * @throws DSException
	 */
	public ResourceContain() throws DSException {
		homePath = EnvironmentPropertiesFactory.getEnviromentProperties()
				.getHomePath();
		this.resourceDir = homePath + "\\DatabaseResource";
		// With no current version there is nothing to register, and add would dereference the null
		// currentVersion, so loading must not call it.
		addOnLoad = false;
		readFileList();
	}

	/**
	 * 构造函数
	 * 
	 * @param currentVersion
	 * @throws DSException
	 */
	public ResourceContain(DBVersion currentVersion) throws DSException {
		// addOnLoad stays true, so a later readFileList also registers this version after loading
		// the file.
		this.currentVersion = currentVersion;
		homePath = EnvironmentPropertiesFactory.getEnviromentProperties()
				.getHomePath();
		this.resourceDir = homePath + "\\DatabaseResource";
	}

	/**
	 * 添加此次使用的驱动信息
	 * 
	 * @throws DSException
	 */
	void add() throws DSException {
		String key = currentVersion.getDatabaseName();
		// Versions are compared with CompareTool.equal. An equal entry returns before writeFile,
		// so a duplicate does not rewrite the file.
		if (resources.containsKey(key)) {
			Vector v = (Vector) resources.get(key);
			int count = v.size();
			for (int i = 0; i < count; i++) {
				if (CompareTool.equal((DBVersion) v.get(i), currentVersion))
					return;
			}
			v.add(currentVersion);
		} else {
			Vector v = new Vector();
			v.add(currentVersion);
			resources.put(key, v);
		}
		writeFile();
	}

	/**
	 * 用新的驱动信息替换当前的驱动信息
	 * 
	 * @param newVersion
	 * @throws DSException
	 */
	void modify(DBVersion newVersion) throws DSException {
		String key = currentVersion.getDatabaseName();
		// A new version for a different database is ignored, and neither the map nor the file is
		// touched.
		if (!CompareTool.equal(key, newVersion.getDatabaseName()))
			return;
		if (resources.containsKey(key)) {
			Vector v = (Vector) resources.get(key);
			int count = v.size();
			DBVersion nversion = null;
			// Each element is first checked against the new version; entries equal to the current
			// version are then removed.
			for (int i = 0; i < count; i++) {
				nversion = (DBVersion) v.get(i);
				if (CompareTool.equal(nversion, newVersion))
					return;// 已经存在了相同的版本
				if (CompareTool.equal(nversion, currentVersion)) {
					v.remove(nversion);
					// After a removal the next element shifts into slot i, so count and i step
					// back. For example, with [A, B, C] and A current, removing A at i=0 gives
					// count 2 and i -1, and the loop then reads B at index 0.
					count--;
					i--;
				}
			}
			// The new version becomes current, so a later modify or remove acts on it.
			v.add(newVersion);
			currentVersion = newVersion;
		}
		// When the database name has no entry, nothing is added, but the file is still rewritten
		// from the map.
		writeFile();
	}

	/*
	 * 返回所有已注册的数据库版本
	 */
	Hashtable getResource() throws DSException {
		// Returns the live map, not a copy. An empty map raises error 2633 instead of returning an
		// empty result.
		if (resources.isEmpty()) {
			throw new DSException(2633);
		}
		return resources;
	}

	/**
	 * 获得某一个数据库的所有版本列表
	 * 
	 * @param key
	 * @return
	 * @throws DSException
	 */
	DBVersion[] getDBVersionList(String key) throws DSException {
		// Copies the Vector into a new array in list order. Error 2635 covers an empty registry
		// and 2634 an unknown name, checked in that order.
		if (!resources.isEmpty()) {
			if (resources.containsKey(key)) {
				Vector newResults = (Vector) resources.get(key);
				int count = newResults.size();
				DBVersion[] versions = new DBVersion[count];
				for (int i = 0; i < count; i++) {
					versions[i] = (DBVersion) newResults.get(i);
				}
				return versions;
			} else {
				throw new DSException(2634, new String[] { key
						+ "is not exsit!" });
			}
		} else {
			throw new DSException(2635);
		}
	}

	/**
	 * 将所有已注册的数据库版本写入文件
	 * 
	 * @throws DSException
	 */
	void writeFile() throws DSException {
		// 初始化documentBuilderFactory
		documentBuilderFactory = DocumentBuilderFactory.newInstance();
		documentBuilder = null;
		try {
			documentBuilder = documentBuilderFactory.newDocumentBuilder();
		} catch (ParserConfigurationException pce) {
			throw new DSException(2636, new String[] { pce.getMessage() });
		}
		// A fresh document is built on each call: a root element, one database element per map
		// key, and under each one databaseinfo element per version carrying its four attributes.
		document = documentBuilder.newDocument();

		// 资源文件root节点
		Element eroot = document.createElement("root");
		document.appendChild(eroot);

		/**
		 * 构造资源文件DatabaseResource\ResourceList.xml
		 */
		if (!resources.isEmpty()) {
			// Element order follows Hashtable key iteration, not the order in which the databases
			// were added.
			Iterator it = resources.keySet().iterator();
			String key;
			Vector versions;
			while (it.hasNext()) {
				key = (String) it.next();
				Element edabase = document.createElement("database");
				edabase.setAttribute("databasename", key);
				eroot.appendChild(edabase);
				versions = (Vector) resources.get(key);
				int count = versions.size();
				for (int i = 0; i < count; i++) {
					DBVersion version = (DBVersion) versions.get(i);
					Element ereportcompent = document
							.createElement("databaseinfo");
					ereportcompent.setAttribute("databasename", version
							.getDatabaseName());
					ereportcompent.setAttribute("databaseversion", version
							.getDatabaseVersion());
					ereportcompent.setAttribute("driver", version.getDriver());
					ereportcompent.setAttribute("driverversion", version
							.getDriverVersion());
					edabase.appendChild(ereportcompent);
				}
			}
		}

			TransformerFactory transFactory = TransformerFactory.newInstance();
			Transformer transFormer = null;
			try {
				transFormer = transFactory.newTransformer();
				DOMSource domSource = new DOMSource(document);
				File file = new File(resourceDir, filelist);
				// An existing file is deleted and a missing one is created. In either case
				// StreamResult then writes the complete document to that path.
				if (file.exists()) {
					file.delete();
				} else {
					file.createNewFile();
				}
				StreamResult xmlResult = new StreamResult(file);

				transFormer.transform(domSource, xmlResult);
			} catch (TransformerConfigurationException e) {
				throw new DSException(2637, new String[] { e.getMessage() });
			} catch (TransformerException e) {
				throw new DSException(2638, new String[] { e.getMessage() });
			} catch (IOException e) {
				throw new DSException(2639, new String[] { e.getMessage() });
			}
	}

	/**
	 * 加载资源文件中的数据库版本信息到resources中
	 * 
	 * @param resourcePath
	 * @return
	 * @throws DSException
	 */
	private Hashtable loadResources(String resourcePath) throws DSException {
		documentBuilderFactory = DocumentBuilderFactory.newInstance();
		try {
			// Rejects any DOCTYPE declaration, so a file that contains one fails with a
			// SAXException, reported as error 2641.
			documentBuilderFactory.setFeature(
					"http://apache.org/xml/features/disallow-doctype-decl", true);
			documentBuilder = documentBuilderFactory.newDocumentBuilder();

			document = documentBuilder.parse(resourcePath);
		} catch (ParserConfigurationException pce) {
			throw new DSException(2640, new String[] { pce.getMessage() });
		} catch (SAXException saxe) {
			throw new DSException(2641, new String[] { saxe.getMessage() });
		} catch (IOException ioe) {
			throw new DSException(2642, new String[] { ioe.getMessage() });
		}

		// getElementsByTagName matches at any depth below the root. Each database element's list
		// is stored under its databasename attribute, so a repeated name keeps only the last list.
		NodeList databaseNode = document.getDocumentElement()
				.getElementsByTagName("database");
		int count = databaseNode.getLength();
		Element ereportcompent = null;
		NodeList databaseinfos = null;
		Vector versions = null;
		for (int i = 0; i < count; i++) {
			versions = new Vector();
			Element enode = (Element) databaseNode.item(i);
			String key = enode.getAttribute("databasename");
			databaseinfos = enode.getElementsByTagName("databaseinfo");
			int count1 = databaseinfos.getLength();
			for (int j = 0; j < count1; j++) {
				ereportcompent = (Element) databaseinfos.item(j);
				// Each version reads its own databasename attribute rather than the parent
				// element's key.
				DBVersion version = new DBVersion(ereportcompent
						.getAttribute("databasename"), ereportcompent
						.getAttribute("databaseversion"), ereportcompent
						.getAttribute("driver"), ereportcompent
						.getAttribute("driverversion"));
				versions.add(version);
			}
			resources.put(key, versions);
		}
		// The map filled here is the field itself, so readFileList assigns the same object back.
		return resources;
	}

	/**
	 * 在文件中读取已经保存的数据库版本信息并加载到ResourceContain中
	 * 
	 * @throws DSException
	 */
	void readFileList() throws DSException {
		try {
			File file = new File(resourceDir, filelist);
			// A missing folder and file are created, which leaves an empty file.
			if (!file.exists()) {
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				file.createNewFile();
			}
			FileInputStream streams = new FileInputStream(file);

			// An empty file holds no XML to parse, so loading is skipped. The map stays as it was,
			// and the current version is registered only if addOnLoad is set.
			boolean notexist = (streams.available() == 0);
			streams.close();
			if (notexist) {
				if (addOnLoad)
					add();
				return;
			}

			/**
			 * 读取资源文件信息
			 */
			resources = loadResources(resourceDir + filelist);
			if (addOnLoad)
				add();
		} catch (FileNotFoundException e) {
			throw new DSException(2643, new String[] { e.getMessage() });
		} catch (IOException e) {
			throw new DSException(2644, new String[] { e.getMessage() });
		}
	}

	/**
	 * 提取resources中的所有数据库版本信息
	 */
	public String toString() {
		// Lists every version, one per line via String.valueOf, grouped by database in Hashtable
		// order. An empty map gives an empty string.
		String info = "";
		if (!resources.isEmpty()) {
			Enumeration en = resources.elements();
			Vector v;
			while (en.hasMoreElements()) {
				v = (Vector) en.nextElement();
				int count = v.size();
				for (int i = 0; i < count; i++) {
					info += String.valueOf(v.get(i)) + "\n";
				}
			}
		}
		return info;
	}

	/**
	 * 移出某一条信息
	 * 
	 * @throws DSException
	 */
	void remove() throws DSException {
		String key = currentVersion.getDatabaseName();
		if (resources.containsKey(key)) {
			Vector v = (Vector) resources.get(key);
			DBVersion oldinfo = null;

			// With a single version the whole key is dropped from the map, and the loop below
			// still runs on the detached Vector.
			int count = v.size();
			// 只有一个直接删除
			if (count == 1)
				resources.remove(key);
			// 删除指定项
			for (int i = 0; i < count; i++) {
				// The last entry equal to currentVersion is the one chosen for removal.
				DBVersion nversion = (DBVersion) v.get(i);
				if (CompareTool.equal(currentVersion, nversion))
					oldinfo = nversion;
			}
			v.remove(oldinfo);
		}
		// The file is rewritten even when the database name is not registered.
		writeFile();
	}
}
