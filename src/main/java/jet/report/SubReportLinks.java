/*
 * Holds one link of a report element and converts it to and from a string made of a type prefix
 * and a body. Report ("0:"), filter ("2:") and content ("6:") links carry a root report name plus
 * encoded sub-links, while URL ("1:") and mail ("3:") links carry a list of URL patterns.
 * setAsUnitString resets every field and dispatches on the prefix to parseSubLinks or
 * parseURLPatterns, and getAsUnitString rebuilds the same layout through encodeLinks or
 * encodePatterns. A type of -1 marks an unrecognised or unset link.
 */
package jet.report;

import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.report.link.OldLinkFuncUtil;
import jet.report.link.URLPattern;
import jet.util.JStringToolKit;
import jet.util.LinkPar;

/**
 * 定义报表及相关连接的描述。
 * 
 */
public class SubReportLinks
{

	/**
	 * May become null through setLinks or setAsUnitString, so readers must check for null, as
	 * encodeLinks does.
	 */
	public Vector links = new Vector<JetRptSubLink>(3);

	public JetLink owner;

	/**
	 * 类型：有导航{@link #RPTPREFIX},url{@link #URLPREFIX},过滤器{@link #FLTPREFIX},邮件{@link #MAILPREFIX}
	 */
	private int linkType = -1;
	private String fileName;// 目的文档路径及文件名，包含后缀,不带instName
	private String instName;
	private String viewName;

	// url patterns of url and mail links
	private List urlPatterns;

	// 各种类型的报表间链接前缀
	protected static final String RPTPREFIX = "0:";
	protected static final String URLPREFIX = "1:";
	protected static final String FLTPREFIX = "2:";
	protected static final String MAILPREFIX = "3:";
	protected static final String CONTENTPREFIX = "6:";

	public SubReportLinks(JetLink owner)
	{
		this.owner = owner;
	}

	protected SubReportLinks(int type)
	{
		this.linkType = type;
	}

	public SubReportLinks(JetLink owner, int type)
	{
		this.owner = owner;
		this.linkType = type;
	}

	protected void setLinkType(int type)
	{
		this.linkType = type;
	}

	public int getLinkType()
	{
		return linkType;
	}

	protected void setOwner(JetLink link)
	{
		this.owner = link;
	}

	public JetLink getOwner()
	{
		return this.owner;
	}

	/**
	 * 只包含文件路径名，如：d:\temp\Rpt1.in
	 * @return
	 */
	public String getFileName()
	{
		return fileName;
	}

	/**
	 * 参数是带后缀的文件名
	 * @param fileName
	 */
	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	public String getInstName()
	{
		return this.instName;
	}

	public String getViewName()
	{
		return viewName;
	}

	public void setRptName(String fileName, String instName, String viewName)
	{
		this.setFileName(fileName);
		this.instName = instName;
		this.viewName = viewName;
	}

	public List getURLPatternList()
	{
		return urlPatterns;
	}

	public void setURLPatternList(List list)
	{
		// A null or empty list stores null rather than an empty list; null and empty patterns are
		// dropped, and the rest are stored through cloneIt.
		int size = list == null ? 0 : list.size();
		if (size == 0)
		{
			this.urlPatterns = null;
		} else
		{
			this.urlPatterns = new Vector(size);
			for (int i = 0; i < size; i++)
			{
				URLPattern p = (URLPattern) list.get(i);
				if (p != null && !p.isEmpty())
					urlPatterns.add(p.cloneIt());
			}
		}
	}

	public List getLinks()
	{
		return links;
	}

	public void setLinks(List list)
	{
		int size = list == null ? 0 : list.size();
		if (size == 0)
		{
			// Unlike URL patterns, sub-links are kept as the same objects, with only null entries
			// dropped.
			this.links = null;
		} else
		{
			this.links = new Vector(size);
			for (int i = 0; i < size; i++)
			{
				JetRptSubLink p = (JetRptSubLink) list.get(i);
				if (p != null)
					links.add(p);
			}
		}
	}

	protected SubReportLinks cloneIt()
	{
		// When this.links is null, the copy keeps the empty Vector from the field initializer, so
		// a clone never has null links. Sub-links are shared between the two objects, while URL
		// patterns are cloned one by one.
		SubReportLinks c = new SubReportLinks(this.owner, this.linkType);
		c.fileName = this.fileName;
		c.instName = this.instName;
		c.viewName = this.viewName;
		if (this.links != null)
			c.links = new Vector(this.links);
		int size = this.urlPatterns == null ? 0 : this.urlPatterns.size();
		if (size == 0)
		{
			c.urlPatterns = null;
		} else
		{
			c.urlPatterns = new Vector(size);
			for (int i = 0; i < size; i++)
			{
				URLPattern p = (URLPattern) urlPatterns.get(i);
				c.urlPatterns.add(p.cloneIt());
			}
		}
		return c;
	}

	public boolean isFiltered()
	{
		return linkType == 2;
	}

	public String getRptName()
	{
		return OldLinkFuncUtil.assembleRptName(fileName, this.instName, this.viewName);
	}

	protected final boolean isEmptyLinkURN()
	{
		// Report, filter and content links need a non-blank file name, URL and mail links need at
		// least one pattern, and any other type always counts as empty.
		if (linkType == 0 || linkType == 2)
		{
			return fileName == null || fileName.trim().isEmpty();
		} else if (linkType == 3 || linkType == 1)
		{
			return urlPatterns == null || urlPatterns.isEmpty();
		} else if (linkType == 6)
		{
			return fileName == null || fileName.trim().isEmpty();
		}
		return true;
	}

	protected final String getAsUnitString()
	{
		switch (linkType)
		{
			// An unknown type, including -1, encodes as an empty string.
			default :
				return "";
			case 0 :
				// Only report links collapse to "" without a file name; filter and content links
				// are still encoded.
				if (this.fileName == null || this.fileName.length() <= 0)
					return "";
				return RPTPREFIX + this.encodeLinks();
			case 2 :
				return FLTPREFIX + this.encodeLinks();
			case 6 :
				return CONTENTPREFIX + this.encodeLinks();
			case 1 :
				return URLPREFIX + this.encodePatterns();

			case 3 :
				return MAILPREFIX + this.encodePatterns();
		}
	}

	/**
	 * Encodes the url patterns in the form read by parseURLPatterns.
	 * @return
	 */
	private final String encodePatterns()
	{
		// type list
		int numB = this.urlPatterns == null ? 0 : urlPatterns.size();
		// Type-1 patterns are concatenated into sb as plain text. Types 2, 3 and 4 each add a
		// descriptor "<pos><type D value D ...>", where pos is the plain-text length so far and
		// therefore the insertion point. Any other type is dropped.
		List list = new Vector();
		StringBuilder sb = new StringBuilder();
		StringBuilder sb_head = new StringBuilder();

		URLPattern pattern;
		int type;
		String value = null;
		for (int i = 0; i < numB; i++)
		{
			pattern = (URLPattern) urlPatterns.get(i);
			if (pattern.isEmpty())
			{
				continue;
			}
			type = pattern.getPatternType();
			
			// 直接值类型
			if (type == 1)
			{
				sb.append(pattern.getPatternValue());
				
			}else if (type == 2)
			{
				value = pattern.getPatternValue();
				
				list.add("<" 
						+ sb.length() 
						+ ">" 
						+ "<"
						+ type
						+ LinkPar.BL_DELIM
						+ value
						+ LinkPar.BL_DELIM
						+ pattern.getBLPatternValue()
						+ ">");
				
			}else if (type == 3 || type == 4)
			{
				value = pattern.getPatternValue();
				
				list.add("<" 
						+ sb.length() 
						+ ">" 
						+ "<"
						+ type
						+ LinkPar.BL_DELIM
						+ value
						+ LinkPar.BL_DELIM
						+ ">");
				
			}
		}
		

		
		numB = list.size();
		if (numB == 0)
		{
			// 没有特殊的模式描述,输出-1
			sb_head.append("<-1><>");
		}else
		{
			// The count is written only when there is more than one descriptor, because the parser
			// assumes one when the body starts with '<'. For example, text "a", a type-3 pattern
			// "x", then text "b" give "<1><3DxD>ab", where D is LinkPar.BL_DELIM.
			if (numB > 1) sb_head.append(numB);
			// 取出预置的模式描述
			for (Object aList : list)
			{
				sb_head.append(aList);
			}
			list.clear();
		}
		list = null;
		sb_head.append(sb);
		sb = null;
		
		return sb_head.toString();
	}

	/**
	 * 参考setAsUnitString相关编码方式。
	 * 
	 * @return
	 */
	private final String encodeLinks()
	{
		StringBuilder sb = new StringBuilder();
		// root path
		sb.append(OldLinkFuncUtil.assembleRptName(fileName, instName, viewName));
		// The ';' separator is written only when there are sub-links; parseSubLinks treats a
		// missing ';' as a bare report name with no links.
		if (links != null && (!links.isEmpty()))
		{
			// add link list
			sb.append(";");

			int numB = links.size();
			for (int i = 0; i < numB; i++)
			{
				sb.append(((JetRptSubLink) links.get(i)).encodeToString());
			}
		}
		return sb.toString();
	}

	/**
	 * Parses a link string made of a type prefix and its content.
	 * 
	 * @param str
	 */
	protected final void setAsUnitString(String str)
	{
		// Every field is reset so that nothing from a previous value survives. Lists obtained
		// earlier from getLinks or getURLPatternList are emptied here as well.
		fileName = instName = viewName = null;
		if (links != null)
		{
			links.clear();
			links = null;
		}
		if (urlPatterns != null)
		{
			urlPatterns.clear();
			urlPatterns = null;
		}
		// str must not be null, since startsWith is called on it directly.
		if (str.startsWith(MAILPREFIX) || str.startsWith(URLPREFIX))
		{
			if (str.startsWith(MAILPREFIX))
			{
				linkType = 3;
				str = str.substring(MAILPREFIX.length());
			} else
			{
				linkType = 1;
				str = str.substring(URLPREFIX.length());
			}
			parseURLPatterns(str);
		} else if (str.startsWith(RPTPREFIX) || str.startsWith(FLTPREFIX))
		{
			if (str.startsWith(RPTPREFIX))
			{
				linkType = 0;
				str = str.substring(RPTPREFIX.length());
			} else
			{
				linkType = 2;
				str = str.substring(FLTPREFIX.length());
			}
			parseSubLinks(str);
		} else if (str.startsWith(CONTENTPREFIX))
		{
			linkType = 6;
			str = str.substring(CONTENTPREFIX.length());
			parseSubLinks(str);
		} else
		{
			// With an unrecognised prefix, every field stays null.
			linkType = -1;
		}
	}

	/**
	 * Parses url patterns: an optional pattern count, then for each pattern
	 * its position and description in angle brackets, then the plain text.
	 * 
	 * @param str
	 */
	private final void parseURLPatterns(String str)
	{
		List buffs = new Vector();
		// An empty body yields an empty pattern list, not null.
		if (str == null || str.isEmpty())
		{
			urlPatterns = buffs;
			return;
		}

		URLPattern pattern;
		int ntyp, idx;
		int pos1, pos2, end;
		String[] ss;
		int sss_len, s_len;
		String ps1 = null;

		// 取出预置的模式描述
		pos1 = str.indexOf('<');
		// A leading '<' means no count and exactly one descriptor; otherwise the digits before the
		// first '<' give the count, e.g. "2<0><...>" means 2.
		if (pos1 == 0)
		{
			// 没有预置描述
			idx = 1;
		} else
		{
			// 解释预置描述 首先取出预置描述的数量
			idx = Integer.parseInt(str.substring(0, pos1));
			// 从正披分析的正则表达式中剥离预置描述部分
			str = str.substring(pos1);
		}
		List optionLen = new Vector(idx);
		List options = new Vector(idx);

		for (int i = 0; i < idx; i++)
		{
			// position of the pattern in the plain text
			pos1 = Integer.parseInt(str.substring(str.indexOf("<") + 1, str.indexOf(">")));

			// pattern description inside the second pair of brackets
			pos2 = str.indexOf("><") + 2;
			end = str.indexOf(">", pos2);
			ss = JStringToolKit.splitString(str.substring(pos2, end), LinkPar.BL_DELIM);

			pattern = null;
			sss_len = ss.length;
			// 取出预置的模式描述
			if (sss_len == 1)
			{
				pattern = new URLPattern(ss[0], "");
			} else if (sss_len == 2)
			{
				pattern = new URLPattern(ss[0], ss[1]);
			} else if (sss_len == 3)
			{
				ntyp = Integer.parseInt(ss[0]);
				if (ntyp == 2)
				{
					pattern = new URLPattern(ss[1], ss[2]);
				} else if (ntyp == 3)
				{
					pattern = new URLPattern(Integer.parseInt(ss[1]));
				} else
				{
					pattern = new URLPattern(ntyp, ss[1], new String[0]);
				}
			}

			str = str.substring(end + 1);
			if (pattern != null && !pattern.isEmpty())
			{
				// Negative positions, such as -1 from the "<-1><>" placeholder, are clamped to 0.
				pos1 = pos1 < 0 ? 0 : pos1;
				optionLen.add(pos1);
				options.add(pattern);
			}
		}

		// 现在开始构造URLPatterns对象
		pos1 = 0;
		s_len = str.length();

		sss_len = optionLen.size();
		// 先加固定不变部分
		for (idx = 0; idx < sss_len; idx++)
		{
			pos2 = (Integer) optionLen.get(idx);
			if (pos2 <= pos1)
			{
				// 直接加表达式
				buffs.add(options.remove(0));
				continue;
			}
			// 加入固定内容
			ps1 = str.substring(pos1, pos2);
			buffs.add(new URLPattern(1, ps1, new String[]{}));
			// 加入表达式
			buffs.add(options.remove(0));
			pos1 = pos2;
		}
		// Any text after the last insertion point becomes a final plain-text pattern.
		if (pos1 < s_len)
		{

			ps1 = str.substring(pos1);
			buffs.add(new URLPattern(1, ps1, new String[]{}));
		}
		optionLen.clear();
		optionLen = null;
		options.clear();
		options = null;

		urlPatterns = buffs;
	}

	private final void parseSubLinks(String str1)
	{
		//先找到 ";" 获取根Rpt与links
		String str = str1;
		// The text before the first ';' is the root name, split by OldLinkFuncUtil.parseRptName
		// into file, instance and view. Without ';', the whole string is the name and links
		// becomes an empty list.
		int pos1 = str.indexOf(";");
		if (pos1 >= 0)
		{
			String[] ss = OldLinkFuncUtil.parseRptName(str.substring(0, pos1));
			fileName = ss[0];
			this.instName = ss[1];
			this.viewName = ss[2];
			String linkStr = str.substring(pos1 + 1);
			// Each '}'-separated piece becomes an editable JetRptParamLink; StringTokenizer skips
			// empty pieces.
			StringTokenizer tkn = new StringTokenizer(linkStr, "}");
			Vector subLinks = new Vector();
			while (tkn.hasMoreTokens())
			{
				String atk = tkn.nextToken();
				JetRptParamLink subLink = new JetRptParamLink();
				subLink.setEditable();
				subLink.decodeFromString(atk);
				subLinks.add(subLink);
			}
			this.links = subLinks;
		} else
		{
			String[] ss = OldLinkFuncUtil.parseRptName(str);
			fileName = ss[0];
			this.instName = ss[1];
			this.viewName = ss[2];
			this.links = new Vector();
		}

	}

}
