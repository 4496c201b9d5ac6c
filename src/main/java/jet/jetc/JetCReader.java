/*
 * Parses a binary JetC report file, or an XML catalog file chosen by a .cls.xml or .cat.xml name,
 * into a tree of JetObject instances, and can also pull just the universe name or the formula
 * record out of a binary file. Every binary read begins with readHeader, which fills the size,
 * count and version fields that readStringTable, readObjects, readFormula and readUniverseName
 * then use to walk or skip the later sections. readStringTable must run before readObjects,
 * because objects name their classes, properties and values by index into the string table.
 * Trailing tagged records after the object data are found by readRecord. Parsing uses instance
 * fields, so each read holds the reader's monitor.
 */
package jet.jetc;

import guitools.Encoding;
import guitools.toolkit.Unit;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import jet.JResource;
import jet.controls.BytedProperty;
import jet.controls.Integerable;
import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.export.xml.LoadXSDException;
import jet.export.xml.XMLToObject;
import jet.log.JRLogger;
import jet.report.JRObjectTemplate;
import jet.report.JetRptArea;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptChart2DCoordinatepaper;
import jet.report.JetRptChartCoordinatepaper;
import jet.report.JetRptDataSource;
import jet.report.JetRptGeometryObject;
import jet.report.JetRptObject;
import jet.report.JetRptParamLink;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubReport;
import jet.report.JetRptTable;
import jet.report.chart.JetRptChartLabel;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartPaper;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportset.JetRptReportSet;
import jet.udos.JBrowserTmpl;
import jet.udos.JHyperLinkTmpl;
import jet.udos.JRotatorTemplate;
import jet.util.LinkPar;
import jet.util.convertRTF;

import timer.Clocker;

public class JetCReader {

	/**
	 * Number of entries in the string table, and so also the number of 4-byte length slots in
	 * front of the string bytes.
	 */
	private int stringCount;

	/**
	 * Once readHeader has run, holds only the string bytes, with the 4-byte length slots taken
	 * out.
	 */
	private int stringDataSize;

	/**
	 * Byte size of the object section, which readObjects loads into memory in one piece.
	 */
	private int objectDataSize;

	/**
	 * Decoded string table. Every class name, instance name, property name and string value in the
	 * object section is an index into this array.
	 */
	private String[] strings;

	/**
	 * Packed version read from the header, with the major number in the high 16 bits. Its
	 * thresholds pick the legacy conversions applied while parsing.
	 */
	private int version = 0;

	private int buildNumber;

	/**
	 * Path of the file being read, or null for a plain stream. A name ending in .cls.xml or
	 * .cat.xml sends read to the XML loader, and the name prefixes error messages.
	 */
	private String sourceName = null;

	/**
	 * Name of the charset used to decode strings and the catalog name. It stays null for files
	 * with a version below 65536, which then use the platform default.
	 */
	private String cache = null;

	/**
	 * Header value passed on to a JetRptReportSet root after loading.
	 */
	private int innerType = 0;

	/**
	 * When true, a property name the object doesn't know still receives its value through a new
	 * JetString, so the value doesn't fall to the property-less branches.
	 */
	private boolean convert = false;

	/**
	 * Logger for fatal parse and I/O failures. Each failure is logged before it is wrapped in a
	 * ReadFailureException.
	 */
	private static JRLogger LOG = JRLogger.getLogger(JetCReader.class
			.getName());

	public JetCReader() {
	}

	/**
	 * Keeps the file name only so that error messages and the XML check have a source. The stream
	 * read methods still need a stream.
	 */
	public JetCReader(String fileName) {
		super();
		sourceName = fileName;
	}

	/**
	 * When true, every created object has setEditable called on it, and legacy report panels also
	 * get their same-name counts rebuilt.
	 */
	private boolean convertUnitToPixel = false;

	/**
	 * 对象数组每次扩容的大小
	 */
	private static final int OBJECT_BATCH = 20;

	/**
	 * 字符串读取缓冲区的初始大小
	 */
	private static final int BUFFER_SIZE = 256;

	/**
	 * Sets both the source name and the editable flag used by readObjects.
	 */
	public JetCReader(String fileName, boolean convertUnitToPixel) {
		sourceName = fileName;
		this.convertUnitToPixel = convertUnitToPixel;
	}

	/**
	 * Creates a reader that keeps values of unknown properties as JetString properties.
	 */
	public JetCReader(boolean convert) {
		super();
		this.convert = convert;
	}

	/**
	 * 设为可编辑
	 *
	 */
	public void setEditable() {
		// Called by read after an XML load as well, so that the flag stays set for later reads on
		// this reader.
		convertUnitToPixel = true;
	}

	/**
	 * 读取表达式
	 */
	public byte[] getFormula(String fileName) throws ReadFailureException {
		// Returns null when the file's version is below 9, and also when no type-7 record follows
		// the object data.
		return (byte[]) read(fileName, false, true);
	}

	/**
	 * 读取数据源名称
	 */
	public String getUniverseName(String fileName) throws ReadFailureException {

		// Only the header and the bytes needed to reach the type-5 record are read. The result is
		// null for files whose version is below 7.
		return (String) read(fileName, true, false);
	}

	/**
	 * 读取数据源名称
	 */
	public String getUniverseName(DataInputStream dis)
			throws ReadFailureException {
		// Clearing the name keeps read from taking the XML branch, and keeps errors from being
		// prefixed with an earlier file name.
		sourceName = null;
		return (String) read(dis, true, false);
	}

	/**
	 * 读取指定JetC文件
	 *
	 * @param fileName
	 *            要读入的JetC文件文件名
	 * @return 返回根JetObject
	 */
	public JetObject read(String fileName) throws ReadFailureException {

		return (JetObject) read(fileName, false, false);
	}

	/**
	 * 读取指定的JetC文件
	 *
	 * @param fileName
	 *            要读入的JetC文件名
	 * @param universeName
	 *            true:只读取数据源名称
	 * @param formula
	 *            true:只读取表达式
	 * @return 返回根JetObject
	 */
	private Object read(String fileName, boolean universeName, boolean formula)
			throws ReadFailureException {

		// Stored before opening so that read can pick the XML branch and label errors with this
		// name.
		require("fileName != null", fileName != null);
		sourceName = fileName;

		FileInputStream fis = null;

		try {
			// The stream is always closed in the finally block. A close failure is thrown as
			// 200031 from finally, so it takes the place of any result or earlier exception.
			fis = new FileInputStream(fileName);
			return read(fis, universeName, formula);
		} catch (FileNotFoundException ex) {
			// A missing file is logged as fatal and reported as code 200030.
			String msg = JResource.getMessage("JET_1", fileName);
			if (LOG.isFatalEnabled()) {
				LOG.fatal(msg, ex);
			}
			throw new ReadFailureException(200030,
					new String[] { msg }, ex);
		} finally {
			if (fis != null) {
				try {
					fis.close();
					fis = null;
				} catch (IOException ex) {
					throw new ReadFailureException(200031,
							new String[] { JResource.getMessage("JET_2",
									fileName) }, ex);
				}
			}
		}
	}

	/**
	 * 读取指定输入流中的JetC源文件
	 *
	 * @param is
	 *            输入流
	 * @return 返回根JetObject
	 */
	public JetObject read(DataInputStream is) throws ReadFailureException {

		return (JetObject) read(is, false, false);
	}

	/**
	 * 读取指定输入流中的JetC源文件
	 *
	 * @param is
	 *            输入流
	 * @return 返回根JetObject
	 */
	public JetObject read(InputStream is) throws ReadFailureException {

		return (JetObject) read(is, false, false);
	}

	/**
	 * 读取指定输入流中的JetC源文件
	 *
	 * @param is
	 *            输入流
	 * @param universeName
	 *            true:只读取数据源名称
	 * @param formula
	 *            true:只读取表达式
	 * @return 返回根JetObject
	 */
	private Object read(InputStream is, boolean universeName, boolean formula)
			throws ReadFailureException {
		// Times the whole load. The time is reported through clocker.output once parsing ends.
		Clocker clocker = new Clocker();
		clocker.reset();
		DataInputStream dis;

		require("is != null", is != null);
		JetObject jetobject3 = null;

		// The XML branch parses the file by its name and never reads the given stream.
		if ((sourceName != null)
				&& (sourceName.endsWith(".cls.xml") || sourceName
						.endsWith(".cat.xml"))) {
			try {
				// XML loading and setEditable run under the same monitor that guards the binary
				// parse.
				synchronized (this) {
					jetobject3 = XMLToObject.toObject(sourceName);

					setEditable();
				}
			} catch (LoadXSDException e) {
				throw new ReadFailureException(200022,
						new String[] { e.getMessage() }, e);
			}
		} else {
			// All binary sections are read in order from this one stream: header, then string
			// table, then objects, then the tagged records.
			dis = new DataInputStream(is);

			String errStr = sourceName == null ? "" : sourceName + ": ";

			// The whole parse is guarded because readHeader, readStringTable and readObjects share
			// the instance fields.
			synchronized (this) {
				try {
					readHeader(dis);
					// The early returns skip the version stamping further down, because they
					// return a String or byte[] rather than an object tree.
					if (universeName) {
						if (version >= 7) {
							return readUniverseName(dis, true);
						} else {
							return null;
						}
					} else {
						if (formula) {
							if (version >= 9) {
								return readFormula(dis);
							} else {
								return null;
							}
						} else {
							// The string table must be decoded first, because readObjects looks up
							// class and property names by index into it.
							readStringTable(dis);

							jetobject3 = readObjects(dis);

							// After the object section, the stream sits at the trailing records. A
							// type-5 record, if one is present, is decoded with the file's charset
							// and stored in the root's CatalogName property when that property
							// exists.
							byte catalogNameBytes[] = readRecord((byte) 5, dis);
							if (catalogNameBytes != null) {
								String catalogName = null;
								if (cache != null)
									catalogName = new String(catalogNameBytes,
											cache);
								else
									catalogName = new String(catalogNameBytes);

								JetProperty catalogNameProp = jetobject3
										.nameToProperty("CatalogName");
								if (catalogNameProp != null) {
									catalogNameProp.set(catalogName);
								}
							}
						}

					}
				} catch (java.io.IOException e) {
					// Each checked exception maps to its own code, 200032 to 200038. Each message
					// carries the file prefix, the exception class name and its message.
					final String msg = errStr;
					if (LOG.isFatalEnabled()) {
						LOG.fatal(msg, e);
					}
					throw new ReadFailureException(200032,
							new String[] { errStr, e.getClass().getName(),
									e.getMessage() }, e);
				} catch (InvalidJetCVersionException e) {
					final String msg = errStr;
					if (LOG.isFatalEnabled()) {
						LOG.fatal(msg, e);
					}
					throw new ReadFailureException(200033,
							new String[] { errStr, e.getClass().getName(),
									e.getMessage() }, e);
				} catch (InvalidJetCFileFormatException e) {
					final String msg = errStr;
					if (LOG.isFatalEnabled()) {
						LOG.fatal(msg, e);
					}
					throw new ReadFailureException(200034,
							new String[] { errStr, e.getClass().getName(),
									e.getMessage() }, e);
				} catch (ClassNotFoundException e) {
					final String msg = errStr;
					if (LOG.isFatalEnabled()) {
						LOG.fatal(msg, e);
					}
					throw new ReadFailureException(200035,
							new String[] { errStr, e.getClass().getName(),
									e.getMessage() }, e);
				} catch (InstantiationException e) {
					final String msg = errStr;
					if (LOG.isFatalEnabled()) {
						LOG.fatal(msg, e);
					}
					throw new ReadFailureException(200036,
							new String[] { errStr, e.getClass().getName(),
									e.getMessage() }, e);
				} catch (IllegalAccessException e) {
					final String msg = errStr;
					if (LOG.isFatalEnabled()) {
						LOG.fatal(msg, e);
					}
					throw new ReadFailureException(200037,
							new String[] { errStr, e.getClass().getName(),
									e.getMessage() }, e);
				} catch (InvalidPropertyValueException e) {
					final String msg = errStr;
					if (LOG.isFatalEnabled()) {
						LOG.fatal(msg, e);
					}
					throw new ReadFailureException(200038,
							new String[] { errStr, e.getClass().getName(),
									e.getMessage() }, e);
				}
			}
		}

		// Reached only by full loads. The universe-name and formula requests return before this
		// point.
		clocker.output("Load " + (sourceName != null ? sourceName : ""));
		// Only roots that implement JetRootable learn the file version. Report sets also get the
		// innerType value read from the header.
		if (jetobject3 instanceof JetRootable) {
			((JetRootable) jetobject3).setVersion(version);
			if (jetobject3 instanceof JetRptReportSet)
				((JetRptReportSet) jetobject3).setInnerType(innerType);
		}
		return jetobject3;
	}

	public int getVersion() {
		return version;
	}

	public int getBuildNumber() {
		return buildNumber;
	}

	/**
	 * 读取指定JetC文件头
	 */
	public void readHeader(String fileName) throws IOException,
			InvalidJetCVersionException, InvalidJetCFileFormatException {

		// Opens the file only to parse its header. The header fields remain on this reader
		// afterwards.
		FileInputStream file = null;
		try {
			file = new FileInputStream(fileName);
			readHeader(new DataInputStream(file));
		} finally {
			if (file != null)
				try {
					file.close();
					file = null;
				} catch (Throwable e) {
					file = null;
					throw e;
				}
		}

	}

	/**
	 * 读取指定输入流中的JetC头
	 */
	public void readHeader(DataInputStream is) throws IOException,
			InvalidJetCVersionException, InvalidJetCFileFormatException {

		// The header is eight big-endian ints: signature, version, string data size, string count,
		// object data size, one ignored int, build number and inner type.
		int signature = 0;

		signature = is.readInt();

		// A wrong signature is rejected as 200039 before any other field is trusted.
		if (signature != -87098658)
		{
			throw new InvalidJetCFileFormatException(200039);
		}

		// 高16位为主版本号，低16位为次版本号
		version = is.readInt();
		// An incompatible version is reported as 200040, with the major and minor parts split out
		// from the packed int.
		if (!BinaryJetC.isCompatibleJetC(version)) {
			throw new InvalidJetCVersionException(200040,
					new String[] { String.valueOf(version >> 16),
							String.valueOf(version & 0xFFFF) }, null);

		}

		// 字符串数据总长度中包含每个字符串4字节的长度
		stringDataSize = is.readInt();
		stringCount = is.readInt();
		// For example, 3 strings holding 10 text bytes give a stored size of 22, and 22 - 3*4
		// leaves 10.
		stringDataSize -= stringCount * 4;

		objectDataSize = is.readInt();
		// Read only to move past this int. Its value is not kept.
		is.readInt();
		buildNumber = is.readInt();

		innerType = is.readInt();
	}

	/**
	 * 读取字符串表
	 */
	private void readStringTable(DataInputStream is) throws IOException,
			UnsupportedEncodingException {
		byte[] stringLengthBuffer = null;

		int arrayIndex = 0;
		int stringLength = 0;

		byte[] readBuffer = null;
		byte[] data = null;

		// The lengths come first as stringCount big-endian ints, followed by all the string bytes
		// packed together with no separators.
		stringLengthBuffer = new byte[stringCount * 4];
		data = new byte[stringDataSize];
		strings = new String[stringCount];
		is.readFully(stringLengthBuffer);
		is.readFully(data);
		arrayIndex = 0;
		int sum = 0;

		readBuffer = new byte[BUFFER_SIZE];

		for (int i = 0; i < stringCount; i++) {
			// The four length bytes are joined high byte first. Only the first byte keeps its
			// sign; the rest are masked with 0xFF.
			stringLength = (int) stringLengthBuffer[arrayIndex++];
			stringLength <<= 8;
			stringLength |= stringLengthBuffer[arrayIndex++] & 0xFF;
			stringLength <<= 8;
			stringLength |= stringLengthBuffer[arrayIndex++] & 0xFF;
			stringLength <<= 8;
			stringLength |= stringLengthBuffer[arrayIndex++] & 0xFF;

			// The scratch buffer only ever grows, so one buffer serves every string no longer than
			// the longest one seen so far.
			if (readBuffer.length < stringLength)
				readBuffer = new byte[stringLength];

			// sum is the offset of the current string inside data. It advances by each length, so
			// strings are read strictly in order.
			System.arraycopy(data, sum, readBuffer, 0, stringLength);

			// Versions below 65536 carry no charset entry, so every string is decoded with the
			// platform default.
			if (version < 65536) {
				strings[i] = new String(readBuffer, 0, stringLength);
			} else if (i > 0) {
				// Index 0 always sets cache before any later index is decoded, so this branch has
				// a charset ready.
				strings[i] = new String(readBuffer, 0, stringLength, cache);
			} else {
				// 第一个字符串为编码名称
				if (version >= 65540) {
					cache = BinaryJetC.ENCODING;
					strings[i] = cache;
				} else {
					cache = new String(readBuffer, 0, stringLength);
					strings[i] = cache;
					cache = Encoding.getEncoding();
				}
			}

			sum += stringLength;
		}
	}

	/**
	 * 读取输入流中的MetaObject
	 *
	 * @param is
	 *            输入流
	 * @return 返回根MetaObject
	 */
	private JetObject readObjects(DataInputStream is) throws IOException,
			UnsupportedEncodingException, InvalidJetCFileFormatException,
			ClassNotFoundException, InstantiationException,
			IllegalAccessException, InvalidPropertyValueException {

		// objectsDepth counts the open objects on the jetObjects stack. The root stays at index 0,
		// and each deeper object sits at its nesting level.
		int objectsDepth = 0;
		JetObject jetObjects[] = new JetObject[OBJECT_BATCH];
		int objectsCapacity = OBJECT_BATCH;
		byte data[] = null;
		int arrayIndex = 0;
		int keyIndex = 0;
		JetObject currentObject = null;
		int currentTypeStringIndex, currentNameStringIndex;

		data = new byte[objectDataSize];

		// Parsing starts at index 1, because byte 0 must be zero and is checked below.
		arrayIndex = 1;
		is.readFully(data);
		Hashtable nameMap_ = null;
		if (data[0] != 0) {
			throw new InvalidJetCFileFormatException(200041);
		}
		// Files older than 65553 get their JetRptArea Link values rewritten into the LinkPar form.
		boolean convertToPixel = version < 65553;
		try {
			while (true) {

				currentTypeStringIndex = (int) data[arrayIndex++];
				currentTypeStringIndex <<= 8;
				currentTypeStringIndex |= data[arrayIndex++] & 0xFF;
				currentTypeStringIndex <<= 8;
				currentTypeStringIndex |= data[arrayIndex++] & 0xFF;
				currentTypeStringIndex <<= 8;
				currentTypeStringIndex |= data[arrayIndex++] & 0xFF;
				currentNameStringIndex = (int) (data[arrayIndex++]);
				currentNameStringIndex <<= 8;
				currentNameStringIndex |= data[arrayIndex++] & 0xFF;
				currentNameStringIndex <<= 8;
				currentNameStringIndex |= data[arrayIndex++] & 0xFF;
				currentNameStringIndex <<= 8;
				currentNameStringIndex |= data[arrayIndex++] & 0xFF;

				// 根对象记录中类型与名称的顺序相反
				Class objectClass = Class.forName(
						strings[objectsDepth == 0 ? currentNameStringIndex
								: currentTypeStringIndex], false,
						JetCReader.class.getClassLoader());
				// Any class that isn't a JetObject is rejected as 200041 before an instance is
				// made.
				if (!JetObject.class.isAssignableFrom(objectClass)) {
					throw new InvalidJetCFileFormatException(200041);
				}
				// Needs an accessible no-argument constructor. Failures surface as
				// InstantiationException or IllegalAccessException, which read maps to 200036 and
				// 200037.
				currentObject = (JetObject) objectClass.newInstance();
				boolean needToFixLineSize = false;
				if (convertToPixel && currentObject instanceof JetRptArea)
					needToFixLineSize = true;
				if (convertUnitToPixel)
					currentObject.setEditable();

				// 旧版本的子报表关闭缓存
				if (version <= 65549
						&& currentObject instanceof JetRptSubReport) {
					((JetRptSubReport) currentObject).cache.set(false);
				}

				// 老版本没默认字体,以老版本的默认字体为默认字体
				if (version < 65568) {
					// These defaults are applied before the object's own properties are read, so
					// any value stored in the file still overrides them.
					Hashtable properties = new Hashtable(4);
					if (currentObject instanceof JetRptChartCoordinatepaper) {// 坐标系
						properties.put("AxisYFontFace", "Default");
						properties.put("AxisZFontFace", "Default");
						properties.put("AxisXFontFace", "Default");
						properties.put("HintFontFace", "Default");
					} else if (currentObject instanceof JetRptChart2DCoordinatepaper) {
						properties.put("AxisXFontFace", "Default");
						properties.put("AxisY1FontFace", "Default");
						properties.put("AxisY2FontFace", "Default");
						properties.put("HintFontFace", "Default");
					} else if (currentObject instanceof JetRptChartPaper) {// 图表画笔
						properties.put("AxisXLabelTextFontName",
								"Default");
						properties.put("AxisYLabelTextFontName",
								"Default");

						properties.put("AxisY2LabelTextFontName",
								"Default");
						properties.put("AxisZLabelTextFontName",
								"Default");

						properties.put("HintTextFontName", "Dialog");
					} else if (currentObject instanceof JetRptChartLabel
							|| currentObject instanceof JetRptChartLegend) {// 文本或分类
						properties
								.put("LabelTextFontName", "Default");
					} else if (currentObject instanceof JetRptParagraph) {// 文本段
						properties.put("FontFace", "TimesRoman");
					} else if (currentObject instanceof JBrowserTmpl) {// 浏览器控件
						properties = new Hashtable(1);
						properties.put("fontFace", "Default");
					} else if (currentObject instanceof JHyperLinkTmpl) {// 超链接
						properties.put("fontFace", "Dialog");
					} else if (currentObject instanceof JRotatorTemplate) {// 旋转器
						properties.put("FontFace", "Dialog");
					} else if (currentObject instanceof JRObjectTemplate) {
						// Templates whose object type is 4096 get no default font at all.
						if (((JRObjectTemplate) currentObject).getObjectType() != 4096)
							properties.put("FontFace", "Default");
						else
							properties = null;
					} else {// 其它
						properties.put("FontFace", "Default");
					}
					if (properties != null)
						applyDefaults(properties, currentObject);
					properties = null;
				}

				// The root is not added to any parent. Objects that implement JetRootable take the
				// instance name from the type index, because the indexes are swapped for the root.
				if (objectsDepth == 0) {// 根层特殊处理
					if (currentObject instanceof JetRootable)
						currentObject
								.setInstName(strings[currentTypeStringIndex]);
					if (strings[currentNameStringIndex]
							.equals("jet.report.JetRptReportPanel")) {
						// Same-name counting is turned on only for a JetRptReportPanel root from a
						// file older than 65543 that is read with convertUnitToPixel set.
						boolean needCut = version < 65543;
						needCut = convertUnitToPixel && needCut;
						if (needCut) {
							nameMap_ = new Hashtable();
						}
					}
				} else {
					// Each child is added to the object one level up the stack, which must
					// implement JetContainable.
					currentObject.setInstName(strings[currentNameStringIndex]);
					((JetContainable) jetObjects[objectsDepth - 1])
							.add(currentObject);
				}
				// 统计同名对象
				if (nameMap_ != null) {
					// Occurrences are counted from 0. Three objects named Label leave Label mapped
					// to 2, and that table later replaces the file's naming counts in tag 3.
					String instName = currentObject.getInstName();
					Object objCount = nameMap_.get(instName);
					int count = (objCount == null) ? 0 : ((Integer) objCount)
							.intValue() + 1;
					nameMap_.put(instName, new Integer(count));
				}

				// 扩充对象数组
				if (objectsDepth >= objectsCapacity) {
					JetObject newJetObjectList[] = new JetObject[objectsCapacity
							+ OBJECT_BATCH];
					System.arraycopy(jetObjects, 0, newJetObjectList, 0,
							objectsCapacity);
					objectsCapacity += OBJECT_BATCH;
					jetObjects = newJetObjectList;
				}
				jetObjects[objectsDepth++] = currentObject;

				// Reads single-byte tags for the current object until tag 2 starts a child object,
				// or until -1 closes the root.
				while (true) {
					switch (data[arrayIndex++]) {
					case 1:
						int length = ((int) data[arrayIndex++]);
						length <<= 8;
						length |= data[arrayIndex++] & 0xFF;
						length <<= 8;
						length |= data[arrayIndex++] & 0xFF;
						length <<= 8;
						length |= data[arrayIndex++] & 0xFF;
						// Each property entry takes 9 bytes: a 4-byte name index, a 1-byte type
						// and a 4-byte value. A block size of 27 therefore gives 3 properties.
						length = length / (4 + 1 + 4);// 属性个数

						for (int i = 0; i < length; i++) {
							int propertyIndex = ((int) data[arrayIndex++]);
							propertyIndex <<= 8;
							propertyIndex |= data[arrayIndex++] & 0xFF;
							propertyIndex <<= 8;
							propertyIndex |= data[arrayIndex++] & 0xFF;
							propertyIndex <<= 8;
							propertyIndex |= data[arrayIndex++] & 0xFF;

							JetProperty property = null;
							String propName = strings[propertyIndex];

							// TOCAnchor is tied directly to the anchor field, which assumes the
							// object is a JetRptObject.
							if (propName.equals("TOCAnchor"))
								property = ((JetRptObject) currentObject).anchor;
							else
								property = currentObject
										.nameToProperty(propName);
							// for convert REPORT pro
							boolean fixLineSize = needToFixLineSize
									&& (propName.equals("Link"));
							if (property == null && convert) {
								property = new JetString(currentObject,
										strings[propertyIndex]);
							}
							// The 4-byte value is read at fixed offsets without moving arrayIndex.
							// The type byte and value are stepped over together at the end of the
							// loop.
							int value = (int) data[arrayIndex + 1];
							value <<= 8;
							value |= data[arrayIndex + 2] & 0xFF;
							value <<= 8;
							value |= data[arrayIndex + 3] & 0xFF;
							value <<= 8;
							value |= data[arrayIndex + 4] & 0xFF;

							// Type 12 carries no usable value. It only marks the property as
							// auto-valued, and only when the property allows that.
							if (data[arrayIndex] == 12) {// 老版本为系统缺省值
								if (property != null && property.isEnableAutoValue())
									property.setAsAutoValue(true);
							} else if (data[arrayIndex] == 4) {// 整型

								// Files before 65539 store FontSize, BorderSize and LabelWidth in
								// pixels, which are turned into units here. Other unit numbers are
								// rescaled. For example, at version 65537 or below, 120 becomes
								// 120 * 5760 / 120 = 5760.
								if (version < 65539) {

									if (property != null
											&& (propName.equals("FontSize")
													|| propName
															.equals("BorderSize") || propName
													.equals("LabelWidth"))) {
										value = Unit.convertPixelToUnit(value);
									} else if (property != null
											&& property instanceof JetUnitNumber) {

										if (version <= 65537) {
											value = (int) Math.round(value
													* 5760.0 / 120.0);
										} else if (version <= 65540) {
											value = (int) Math.round(value
													* 5760.0 / 65535.0);
										}
									}
								} else if (version <= 65540) {

									// Files from 65539 to 65540 rescale only unit numbers. For
									// example, 65535 becomes 5760.
									if (property != null
											&& property instanceof JetUnitNumber)

										value = (int) Math.round(value * 5760.0
												/ 65535.0);
								}
								// A vector property takes the value as text. Any other property
								// found here must implement Integerable.
								if (property != null) {
									if (property instanceof JetVector) {
										((JetVector) property)
												.set(String.valueOf(value));
									} else {
										((Integerable) property).setInt(value);
									}
								} else {
									// With no property object, only these four object types accept
									// a raw named int. On any other type the value is dropped.
									if (currentObject instanceof JRObjectTemplate)
										((JRObjectTemplate) currentObject)
												.setInt(propName, value,
														version);
									else if (currentObject instanceof JetRptBreakContainer)
										((JetRptBreakContainer) currentObject)
												.setInt(propName, value,
														version);
									else if (currentObject instanceof JetRptParamLink)
										((JetRptParamLink) currentObject)
												.setInt(propName, value);
									else if (currentObject instanceof JetRptCTAggInfo)
										((JetRptCTAggInfo) currentObject)
												.setInt(propName, value);
								}
							} else if (data[arrayIndex] == 5) {// 浮点型
								// The 4 value bytes are the raw IEEE bits of a float. Unit numbers
								// get the float converted from units to pixels first.
								float data2 = Float.intBitsToFloat(value);
								if (property instanceof JetUnitNumber)
									((JetUnitNumber) property).set(Unit
											.convertUnitToPixel(data2));
								else if (property != null)
									((JetNumber) property).set(data2);
							} else if (property instanceof JetReference) {
								if (data[arrayIndex] == 2)
									((JetReference) property)
											.setReference((JetObject) null);
								else if (data[arrayIndex] == 1) {// 引用
									((JetReference) property)
											.set(strings[value]);
								} else
									throw new InvalidPropertyValueException(
											200029,
											new String[] { property.getName(),
													strings[value] }, null);
							} else if (data[arrayIndex] == 3) // 变化通知
							{
								// A JetRptArea Link from a pre-65553 file is stored as a LinkPar
								// string built from the trimmed, upper-cased value.
								if (fixLineSize) {
									property.setUnitValue("1:<0><"
											+ strings[value].trim()
													.toUpperCase()
											+ LinkPar.BL_DELIM + ">");
								} else if (property != null) {
									// Type 3 values are change-by expressions. Objects without a
									// property object take them only when they are templates or
									// break containers.
									property.loadFullChangeBy(strings[value]);
								} else {
									if (currentObject instanceof JRObjectTemplate)
										((JRObjectTemplate) currentObject)
												.setChangeBy(propName,
														strings[value]);
									else if (currentObject instanceof JetRptBreakContainer)
										((JetRptBreakContainer) currentObject)
												.setChangeBy(propName,
														strings[value]);
								}
							}

							else if (property != null
									&& version < 65539
									&& (propName.equals("LineWidth") || propName
											.equals("BorderWidth"))) {
								// Files before 65539 store LineWidth and BorderWidth as decimal
								// strings of pixels. These are parsed and converted to units for a
								// JetUnitNumber.
								int value1 = Unit.convertPixelToUnit(Integer
										.parseInt(strings[value]));
								((JetUnitNumber) property).setUnitValue(value1);

							} else if (version < 65539
									&& (propName.equals("LineWidth") || propName
											.equals("BorderWidth"))) {
								// Without a property object, the parsed pixel width goes only to
								// templates, which get the version to interpret it.
								int value1 = Integer.parseInt(strings[value]);
								if (currentObject instanceof JRObjectTemplate) {
									((JRObjectTemplate) currentObject)
											.setInt(propName, value1, version);
								}
							} else if (property != null) {// 一般
								if (fixLineSize) {
									property.setUnitValue("1:<-1><"
											+ LinkPar.BL_DELIM + ">"
											+ strings[value]);
								} else {
									// RTF text in version 65545 files is converted once, and the
									// result is written back into the string table. Later uses of
									// the same index therefore see the converted text.
									if (version == 65545
											&& property.getName().equals(
													"RTFProperty")) {
										strings[value] = convertRTF
												.convert(strings[value]);
									}
									property.setUnitValue(strings[value]);

								}
							} else {
								// A name ending in _by names a change-by for its base property.
								// For example, Color_by is applied to Color.
								if (propName.endsWith("_by")) {
									propName = propName.substring(0, propName
											.length()
											- "_by".length());
									if (currentObject instanceof JRObjectTemplate)
										((JRObjectTemplate) currentObject)
												.setChangeBy(propName,
														strings[value]);
									else if (currentObject instanceof JetRptBreakContainer)
										((JetRptBreakContainer) currentObject)
												.setChangeBy(propName,
														strings[value]);
								} else if (propName.equals("TopAttach")
										|| propName.equals("BottomAttach")) {
									// Attachment names are kept as temporary names on geometry
									// objects or tables, for resolution outside this reader.
									if (currentObject instanceof JetRptGeometryObject)
										((JetRptGeometryObject) currentObject)
												.setTempName(propName,
														strings[value]);
									else if (currentObject instanceof JetRptTable)
										((JetRptTable) currentObject)
												.setTempName(propName,
														strings[value]);
								} else {
									// Every other unknown name is passed as a primitive unit to
									// whichever of these types the object is. Objects of other
									// types drop it.
									if (currentObject instanceof JRObjectTemplate)
										((JRObjectTemplate) currentObject)
												.setPrimUnit(propName,
														strings[value]);
									else if (currentObject instanceof JetRptBreakContainer)
										((JetRptBreakContainer) currentObject)
												.setPrimUnit(propName,
														strings[value]);
									else if (currentObject instanceof JetRptDataSource)
										((JetRptDataSource) currentObject)
												.setPrimUnit(propName,
														strings[value]);
									else if (currentObject instanceof JetRptSubLink)
										((JetRptSubLink) currentObject)
												.setPrimUnit(propName,
														strings[value]);
									else if (currentObject instanceof JetRptCTAggInfo)
										((JetRptCTAggInfo) currentObject)
												.setPrimUnit(propName,
														strings[value]);
								}
							}
							// Steps over the type byte and the 4-byte value. The name index was
							// already consumed at the top of the loop.
							arrayIndex += 5;
						}
						continue;

					case 3:
						int anotherNumSize = (int) data[arrayIndex++];
						anotherNumSize <<= 8;
						anotherNumSize |= data[arrayIndex++] & 0xFF;
						anotherNumSize <<= 8;
						anotherNumSize |= data[arrayIndex++] & 0xFF;
						anotherNumSize <<= 8;
						anotherNumSize |= data[arrayIndex++] & 0xFF;
						// Each naming-count entry takes 8 bytes: a name index and a count. A block
						// size of 24 gives 3 entries.
						anotherNumSize = anotherNumSize / (4 + 4);
						if (anotherNumSize > 0) {
							Hashtable table = new Hashtable();
							for (int i = 0; i < anotherNumSize; i++) {
								int keyIndex2 = ((int) data[arrayIndex++]);
								keyIndex2 <<= 8;
								keyIndex2 |= data[arrayIndex++] & 0xFF;
								keyIndex2 <<= 8;
								keyIndex2 |= data[arrayIndex++] & 0xFF;
								keyIndex2 <<= 8;
								keyIndex2 |= data[arrayIndex++] & 0xFF;

								int keyValue = ((int) data[arrayIndex++]);
								keyValue <<= 8;
								keyValue |= data[arrayIndex++] & 0xFF;
								keyValue <<= 8;
								keyValue |= data[arrayIndex++] & 0xFF;
								keyValue <<= 8;
								keyValue |= data[arrayIndex++] & 0xFF;

								table.put(strings[keyIndex2],
										new Integer(keyValue));
							}
							((JetRootable) currentObject)
									.setNamingCount(nameMap_ == null ? table
											: nameMap_);
						}

						continue;

					case 6: {
						int binarySize = ((int) data[arrayIndex++]);
						binarySize <<= 8;
						binarySize |= data[arrayIndex++] & 0xFF;
						binarySize <<= 8;
						binarySize |= data[arrayIndex++] & 0xFF;
						binarySize <<= 8;
						binarySize |= data[arrayIndex++] & 0xFF;

						keyIndex = ((int) data[arrayIndex++]);
						keyIndex <<= 8;
						keyIndex |= data[arrayIndex++] & 0xFF;
						keyIndex <<= 8;
						keyIndex |= data[arrayIndex++] & 0xFF;
						keyIndex <<= 8;
						keyIndex |= data[arrayIndex++] & 0xFF;

						// The stored size includes the 4-byte key index. For example, a size of 20
						// leaves 16 bytes of payload.
						binarySize -= 4;
						byte[] dataArray = new byte[binarySize];
						System.arraycopy(data, arrayIndex, dataArray, 0,
								binarySize);
						arrayIndex += binarySize;
						JetProperty property = currentObject
								.nameToProperty(strings[keyIndex]);
						// The bytes are consumed even when the property doesn't accept a byte
						// array, so parsing stays aligned.
						if (property instanceof BytedProperty)
							((BytedProperty) property).setByteArray(dataArray);
					}
						continue;

					case 10:
					case 11: {
						// Tag 10 is an 8-byte long and tag 11 is the raw bits of a double. The tag
						// byte has just been consumed, so it sits at arrayIndex - 1.
						int typeCode = (int) data[arrayIndex - 1];
						long value = 0;
						// Skips the four bytes that follow the tag without reading them.
						arrayIndex += 4;
						int nameIndex = ((int) data[arrayIndex++]);
						nameIndex <<= 8;
						nameIndex |= data[arrayIndex++] & 0xFF;
						nameIndex <<= 8;
						nameIndex |= data[arrayIndex++] & 0xFF;
						nameIndex <<= 8;
						nameIndex |= data[arrayIndex++] & 0xFF;

						JetProperty property = currentObject
								.nameToProperty(strings[nameIndex]);
						// Unit numbers get the value converted from units to pixels. Any other
						// property must be a JetNumber.
						if (property != null) {
							value = ((long) data[arrayIndex++]);
							value <<= 8;
							value |= (long) (data[arrayIndex++] & 0xFF);
							value <<= 8;
							value |= (long) (data[arrayIndex++] & 0xFF);
							value <<= 8;
							value |= (long) (data[arrayIndex++] & 0xFF);
							value <<= 8;
							value |= (long) (data[arrayIndex++] & 0xFF);
							value <<= 8;
							value |= (long) (data[arrayIndex++] & 0xFF);
							value <<= 8;
							value |= (long) (data[arrayIndex++] & 0xFF);
							value <<= 8;
							value |= (long) (data[arrayIndex++] & 0xFF);
							if (typeCode == 10) {// 长整型
								if (property instanceof JetUnitNumber)
									((JetUnitNumber) property)
											.set(Unit.convertUnitToPixel(value));
								else
									((JetNumber) property).set(value);
							} else {// 双精度
								if (property instanceof JetUnitNumber)
									((JetUnitNumber) property).set(Unit
											.convertUnitToPixel(Double
													.longBitsToDouble(value)));
								else
									((JetNumber) property)
											.set(Double.longBitsToDouble(value));
							}
						} else
							arrayIndex += 8;
					}
						continue;

					// Leaving the switch reaches the break below, which ends the tag loop so the
					// outer loop can read the child's header.
					case 2:// 后面紧跟子对象
						break;

					// Closing an object makes its parent current again. Closing the root ends both
					// loops, and the root stays in slot 0.
					case -1:// 对象结束
						if (--objectsDepth > 0)
							currentObject = jetObjects[objectsDepth - 1];
						else {
							break;
						}
						continue;
					default:
						// Unknown tags are skipped by their 4-byte size, which counts only the
						// bytes after the size field.
						int size = (int) data[arrayIndex++];
						size <<= 8;
						size |= data[arrayIndex++] & 0xFF;
						size <<= 8;
						size |= data[arrayIndex++] & 0xFF;
						size <<= 8;
						size |= data[arrayIndex++] & 0xFF;
						arrayIndex += size;
						continue;
					}

					break;
				}

				// The outer loop stops only once the root has been closed. Otherwise it goes on to
				// read the next child header.
				if (objectsDepth <= 0) {
					break;
				}
			}

		} catch (ArrayIndexOutOfBoundsException ex) {
			if (LOG.isFatalEnabled()) {
				LOG.fatal("", ex);
			}
			throw new InvalidJetCFileFormatException(200042, ex);
		}
		return jetObjects[0];
	}

	/**
	 * 读取表达式
	 */
	private byte[] readFormula(DataInputStream dis) throws java.io.IOException {
		// Skips the length slots, string bytes and object bytes that follow the header, which
		// leaves the stream at the trailing records.
		dis.skip(stringCount * 4 + stringDataSize + objectDataSize);
		return readRecord((byte) 7, dis);
	}

	/**
	 * 读取数据源名称
	 */
	private String readUniverseName(DataInputStream dis, boolean canCache)
			throws java.io.IOException {
		// Total bytes between the header and the trailing records: the length slots, the string
		// bytes and the object data.
		int skipSize = stringCount * 4 + stringDataSize + objectDataSize;
		// Files with a charset entry read only the first length slot, skip the other slots, and
		// read past the first string. cache is then set the same way readStringTable sets it.
		if (version >= 65536) {
			byte[] b1 = new byte[4];
			dis.readFully(b1);
			int cacheLength = (int) b1[0];
			cacheLength <<= 8;
			cacheLength |= b1[1] & 0xFF;
			cacheLength <<= 8;
			cacheLength |= b1[2] & 0xFF;
			cacheLength <<= 8;
			cacheLength |= b1[3] & 0xFF;

			dis.skip(stringCount * 4 - 4);
			byte[] cacheArray = new byte[cacheLength];
			dis.readFully(cacheArray);

			if (version >= 65540)
				cache = BinaryJetC.ENCODING;
			else
				cache = Encoding.getEncoding();

			// For example, 3 strings, 10 string bytes, 50 object bytes and a 5-byte charset entry
			// give 72 - (12 + 5) = 55 bytes still to skip.
			skipSize -= (stringCount * 4 + cacheLength);
		}
		dis.skip(skipSize);
		// Decoded with the file's charset when one is known, and with the platform default
		// otherwise. Returns null when no type-5 record exists.
		byte[] srcArray = readRecord((byte) 5, dis);
		if (srcArray != null) {
			if (cache != null)
				return new String(srcArray, cache);
			else
				return new String(srcArray);
		} else
			return null;

	}

	/*
	 * 读取指定类型的记录：1字节记录类型，4字节记录长度（包含长度字段本身）
	 */
	private byte[] readRecord(byte sIID, DataInputStream dis)
			throws IOException {
		// Reads records until a type matches or the stream reports no more bytes available.
		// Non-matching records are skipped whole.
		byte recordSetting[] = new byte[5];
		int recordLength;

		while (dis.available() > 0) {
			dis.readFully(recordSetting);

			recordLength = (int) recordSetting[1];
			recordLength <<= 8;
			recordLength |= recordSetting[2] & 0xFF;
			recordLength <<= 8;
			recordLength |= recordSetting[3] & 0xFF;
			recordLength <<= 8;
			recordLength |= recordSetting[4] & 0xFF;

			// The stored length counts its own 4 bytes. For example, a length field of 12 leaves 8
			// payload bytes.
			recordLength -= 4;
			if (recordSetting[0] == sIID) {
				byte[] record = new byte[recordLength];

				dis.readFully(record);
				return record;
			} else
				dis.skip(recordLength);
		}

		return null;
	}

	private void require(String key, boolean pos) {
	}

	/**
	 * 应用缺省值
	 */
	private static void applyDefaults(Hashtable defaults, JetObject into) {
		// Only names that resolve to a property on the object are set, and every value is set as a
		// string.
		Set entries = defaults.entrySet();
		for (Iterator i = entries.iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			JetProperty prop = into.nameToProperty((String) entry.getKey());
			if (prop != null) {
				prop.set((String) entry.getValue());
			}
		}
	}
}
