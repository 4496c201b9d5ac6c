/*
 * Holds one subreport's rendered result on a report page. It reads and writes its state in a
 * versioned binary stream and paints its sections, table and attached shapes. It can also reorder
 * the sections of one template by a key column. readProperties first binds the subreport to a
 * communicator and data stream, then lets the container read its part, then reads each field whose
 * version gate the stream passes; writeProperties emits the newest layout and propLength adds up
 * the same fields. Copies made by dup share the communicator and level-value tables, and sort uses
 * the communicator to reach neighbouring pages and save changed ones.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.ie.PJFCommunicator;
import jet.ie.io.PJFDataOutput;
import jet.naming.PropertyNames;
import jet.util.Containable;
import jet.util.JRInterruptedException;
import jet.util.QuickSorter;
import jet.util.VersionControlable;
import jet.util.nls.INLSMap;

public class DSSubReport extends DSContainer
{
	int pageNum = -1;
	/**
	 * A negative value here is a pending lookup, not just "unset": checkTotalPageNum passes its
	 * negation to the communicator, so a stored -3 asks getTotalPageNumber(3) and caches the
	 * answer.
	 */
	int totalPageNum = -1;
	Communicator communicator;//the communicator belong independent resultset.
	DSDataStreamable datastream;//the datastream that may belong to independent resultset.
	int subidx = -1;//the index of DSSubReportInfo in DSTemplate's idx map.
	/**
	 * When true, readProperties returns without reading any property beyond the flag, and
	 * writeProperties writes nothing at all.
	 */
	boolean bError = false;
	private int begRecord = 0;
	private int endRecord = 0;
	/**
	 * Only consulted for object type 33: when true the image info is not carried in the stream,
	 * and a read takes it from the communicator's main report instead.
	 */
	private boolean exportRST = false;
	public boolean isExportRST()
	{
		return exportRST;
	}

	public void setExportRST(boolean newExportRST)
	{
		this.exportRST = newExportRST;
	}

	/**
	 * Null means "use the container's image info", see getImgInfo.
	 */
	private ImgInfo imgInfo = null;
	/**
	 * Keyed by name; addHLevelValue keeps the first value stored for a key, while addFLevelValue
	 * lets the last one win.
	 */
	public Hashtable pageHLevelValues;
	public Hashtable pageFLevelValues;
	private int totalBlockNum = -1;
	private String blockedInstName = null;
	private int gRootIdx = -1;
	/**
	 * Never null through setEngineKeyWord, so writeUTF in writeProperties always has a string.
	 */
	private String engineKeyWord = "";
	private int startLocation = 0;
	/**
	 * Kept in step with parameterKey by setParameterKey; writeProperties writes the key only when
	 * this is true.
	 */
	private boolean hasParameterKey = false;
	private int parameterKey = -1;
	private boolean firstPart = false;
	private boolean lastPart = false;
	public boolean isLastPart()
	{
		return lastPart;
	}

	public void setLastPart(boolean lastPart)
	{
		this.lastPart = lastPart;
	}

	public boolean isFirstPart()
	{
		return firstPart;
	}

	public void setFirstPart(boolean firstPart)
	{
		this.firstPart = firstPart;
	}

	public void setGRootIdx(int newGRootIdx)
	{
		gRootIdx = newGRootIdx;
	}

	public int getGRootIdx()
	{
		return gRootIdx;
	}

	/**
	 * Set the page number in the report.
	 * 
	 * @param newPageNum
	 *            the page number.
	 */
	public void setPageNumber(int newPageNum)
	{
		pageNum = newPageNum;
	}

	public int getPageNum()
	{
		return pageNum;
	}

	/**
	 * Set total page number in the report.
	 * 
	 * @param newTotalPageNum
	 *            the number of total page in report.
	 */
	public void setTotalPageNumber(int newTotalPageNum)
	{
		totalPageNum = newTotalPageNum;
	}

	public int getTotalPageNum()
	{
		return checkTotalPageNum(communicator);
	}

	/**
	 * Resolves a pending (negative) total lazily and caches it once the communicator returns a
	 * non-negative value; with a null communicator the negative value is returned unchanged.
	 * Example: totalPageNum -2 calls getTotalPageNumber(2), and a result of 7 is stored and
	 * returned on every later call without asking again.
	 */
	public int checkTotalPageNum(Communicator com)
	{
		if (totalPageNum < 0 && com != null)
			totalPageNum = com.getTotalPageNumber(-totalPageNum);
		return totalPageNum;
	}

	public void setSubIdx(int si)
	{
		subidx = si;
	}

	public int getSubIdx()
	{
		return subidx;
	}

	/**
	 * The communicator must already be set. A sub index of -1 means the communicator has no entry
	 * for this template, so the stream passed in (the enclosing one) is used; otherwise the
	 * communicator's own stream for that index is used.
	 */
	private void resolveDataStream(DSDataStreamable dataStream)
			throws JRStopEngineException
	{
		subidx = communicator.getSubIdx(template);
		if (subidx == -1)
			datastream = dataStream;
		else
			datastream = communicator.getDataStream(subidx);
	}

	public boolean isError()
	{
		return bError;
	}

	public void setError(boolean b)
	{
		bError = b;
	}

	public int getBegRecord()
	{
		return begRecord;
	}

	public void setBegRecord(int newBegRecord)
	{
		begRecord = newBegRecord;
	}

	public int getEndRecord()
	{
		return endRecord;
	}

	public void setEndRecord(int newEndRecord)
	{
		endRecord = newEndRecord;
	}

	/**
	 * First value per key wins; a later value for the same key is ignored. Hashtable rejects a
	 * null key or value with a NullPointerException.
	 */
	public void addHLevelValue(String s, DbValue newDbv)
	{
		if (pageHLevelValues == null)
			pageHLevelValues = new Hashtable();
		if (pageHLevelValues.get(s) == null)
			pageHLevelValues.put(s, newDbv);
	}

	/**
	 * Unlike addHLevelValue, a later value for the same key replaces the earlier one.
	 */
	public void addFLevelValue(String s, DbValue newDbv)
	{
		if (pageFLevelValues == null)
			pageFLevelValues = new Hashtable();
		pageFLevelValues.put(s, newDbv);
	}

	public Object getHLevelValue(String s)
	{
		if (pageHLevelValues == null)
			return null;
		return pageHLevelValues.get(s);
	}

	public Object getFLevelValue(String s)
	{
		if (pageFLevelValues == null)
			return null;
		return pageFLevelValues.get(s);
	}

	/**
	 * Version 0 is treated as the newest layout throughout: every "version >= n || version == 0"
	 * gate reads its field, and every "version < n && version != 0" gate skips its old field.
	 */
	@Override
	protected void readProperties(DataInput di, DSDataStreamable dataStream)
			throws IOException, JRStopEngineException
	{
		int dsSubReportVer;
		// For input without a version the error flag keeps its current value, and reading stops
		// after the container's properties.
		if (di instanceof VersionControlable)
		{
			dsSubReportVer = ((VersionControlable) di).getVersion();
			// Only these older streams carry the error flag in front of the properties; newer ones
			// never write it.
			if (dsSubReportVer < 262176 && dsSubReportVer != 0)
				bError = di.readBoolean();
		}
		if (bError)
			return;
		// Must come before resolveDataStream, which asks this communicator for the sub index and
		// stream.
		communicator = dataStream.getCommunicator();
		//resolve the data stream for this sub report
		resolveDataStream(dataStream);

		// The container reads with the resolved stream, which may differ from the one passed in
		// when the subreport has its own result set.
		super.readProperties(di, datastream);
		// the remaining properties are only present in versioned streams
		if (!(di instanceof VersionControlable))
			return;
		dsSubReportVer = ((VersionControlable) di).getVersion();
		if (dsSubReportVer >= 131075 || dsSubReportVer == 0)
		{
			//prop version 0x20003 add begRecord.
			begRecord = di.readInt();
		}
		if (dsSubReportVer >= 131080 || dsSubReportVer == 0)
		{
			pageNum = di.readInt();
			totalPageNum = di.readInt();
			// Resolves a negative total that was written before the communicator had finished (see
			// writeProperties).
			checkTotalPageNum(communicator);
			if (dsSubReportVer < 262176 && dsSubReportVer != 0)
			{
				// skip two obsolete page numbers
				di.readInt();
				di.readInt();
			}
		}
		// Each table is a short count followed by that many UTF keys with their DbValues; here put
		// overwrites directly, bypassing the first-wins rule of addHLevelValue.
		if (dsSubReportVer >= 131082 || dsSubReportVer == 0)
		{
			short num = di.readShort();
			String s = null;
			DbValue db = null;
			if (num > 0)
			{
				if (pageHLevelValues == null)
					pageHLevelValues = new Hashtable();
				for (int i = 0; i < num; i++)
				{
					s = di.readUTF();
					db = DSOtherField.readDbValue(di);
					pageHLevelValues.put(s, db);
				}
			}
			num = di.readShort();
			if (num > 0)
			{
				if (pageFLevelValues == null)
					pageFLevelValues = new Hashtable();
				for (int i = 0; i < num; i++)
				{
					s = di.readUTF();
					db = DSOtherField.readDbValue(di);
					pageFLevelValues.put(s, db);
				}
			}
		}
		// Only streams inside this version range carry endRecord; newer ones and version 0 do not,
		// and writeProperties never writes it.
		if (dsSubReportVer >= 131092 && dsSubReportVer < 262176)
		{
			endRecord = di.readInt();
		}
		if (dsSubReportVer >= 262145 || dsSubReportVer == 0)
		{
			gRootIdx = di.readInt();
			engineKeyWord = di.readUTF();
		}
		// Streams older than this gate have no stored start location, so it is derived from the
		// container's start y position.
		if (dsSubReportVer >= 262160 || dsSubReportVer == 0)
		{
			startLocation = di.readInt();
		}
		else
			startLocation = getStartYPos();
		if (dsSubReportVer >= 262176 || dsSubReportVer == 0)
		{
			hasParameterKey = di.readBoolean();
			if (hasParameterKey)
				parameterKey = di.readInt();
		}

		if (dsSubReportVer >= 262656 || dsSubReportVer == 0)
		{
			firstPart = di.readBoolean();
		}
		//last partition for DS
		if (dsSubReportVer >= 262704 || dsSubReportVer == 0)
		{
			lastPart = di.readBoolean();
		}

		//image info
		if (getObjectType() == 33)
		{
			// Older streams of this type have no flag, so exportRST is taken as true and the image
			// info comes from the main report.
			if (dsSubReportVer < 262704 && dsSubReportVer != 0)
			{
				exportRST = true;
			}
			else
			{
				exportRST = di.readBoolean();
			}
			if (!exportRST)
			{
				readImgInfo(di);
			}
			else
			{
				setImgInfo(communicator.getImgInfoInMainRpt());
			}
		}
		//rounding mode
		if (getObjectType() == 45
				&& (dsSubReportVer >= 263168 || dsSubReportVer == 0))
		{
			// Rounding mode is stored only for object type 45, and only in streams new enough to
			// carry it.
			roundingMode = di.readInt();
		}

	}

	/**
	 * Writes the fields in the order readProperties reads them for version 0, so a stream written
	 * here reads back with every version gate taken.
	 */
	@Override
	protected void writeProperties(DataOutput dout) throws IOException
	{
		if (bError)
			return;
		super.writeProperties(dout);
		dout.writeInt(begRecord);
		dout.writeInt(pageNum);
		// only refresh the total page number once the communicator has finished
		Communicator com = getCommunicator();
		// Until the communicator has finished, the total may still be negative; writing it as is
		// lets the reader resolve it through checkTotalPageNum.
		if (com != null && com.isFinish())
		{
			checkTotalPageNum(com);
		}
		dout.writeInt(totalPageNum);

		dout
				.writeShort(pageHLevelValues == null
						? 0
						: (short) pageHLevelValues.size());
		if (pageHLevelValues != null)
		{
			for (Enumeration e = pageHLevelValues.keys(); e.hasMoreElements();)
			{
				String s = (String) e.nextElement();
				DbValue db = (DbValue) pageHLevelValues.get(s);
				dout.writeUTF(s);
				DSOtherField.writeDbValue(dout, db);
			}
		}
		dout
				.writeShort(pageFLevelValues == null
						? 0
						: (short) pageFLevelValues.size());
		if (pageFLevelValues != null)
		{
			for (Enumeration e = pageFLevelValues.keys(); e.hasMoreElements();)
			{
				String s = (String) e.nextElement();
				DbValue db = (DbValue) pageFLevelValues.get(s);
				dout.writeUTF(s);
				DSOtherField.writeDbValue(dout, db);
			}
		}
		dout.writeInt(gRootIdx);
		dout.writeUTF(engineKeyWord);
		dout.writeInt(startLocation);
		dout.writeBoolean(hasParameterKey);
		if (hasParameterKey)
			dout.writeInt(parameterKey);
		dout.writeBoolean(firstPart);
		//last partition for DS
		dout.writeBoolean(lastPart);
		//save img info
		if (getObjectType() == 33)
		{
			// exportRST is recomputed on every write: true only for a PJFDataOutput whose status
			// is not LAYOUTSWAP, false for any other output, which then gets the image info
			// inline. The field keeps the new value, so later calls to propLength and dup see it.
			exportRST = false;
			if (dout instanceof PJFDataOutput
					&& ((PJFDataOutput) dout).getOutStatus() != PJFDataOutput.LAYOUTSWAP)
				exportRST = true;
			dout.writeBoolean(exportRST);
			if (!exportRST)
				writeImgInfo(dout);
		}
		//save rounding mode
		if (getObjectType() == 45)
		{
			dout.writeInt(roundingMode);
		}
	}

	/**
	 * Byte count of the fields writeProperties adds on top of the container: 8 for begRecord and
	 * gRootIdx, 12 for pageNum, totalPageNum and startLocation, and 2 plus 2 for the two short
	 * counts.
	 */
	@Override
	protected int propLength()
	{
		int len = 0;
		len =
				8
				// begRecord, gRootIdx
						+ 12
						// pageNum, totalPageNum, startLocation
						+ super.propLength()
						+ 2
						+ 2;
		// Each entry costs the 2-byte writeUTF length prefix, the key's UTFLength and the value's
		// length; a key whose UTFLength is 3 adds 5 plus its value.
		if (pageHLevelValues != null)
		{
			for (Enumeration e = pageHLevelValues.keys(); e.hasMoreElements();)
			{
				String s = (String) e.nextElement();
				DbValue db = (DbValue) pageHLevelValues.get(s);
				len = len + 2 + UTFLength(s) + DSOtherField.valueLength(db);
			}
		}
		if (pageFLevelValues != null)
		{
			for (Enumeration e = pageFLevelValues.keys(); e.hasMoreElements();)
			{
				String s = (String) e.nextElement();
				DbValue db = (DbValue) pageFLevelValues.get(s);
				len = len + 2 + UTFLength(s) + DSOtherField.valueLength(db);
			}
		}
		// The engine key word costs its length prefix plus its UTF bytes, then 1 byte for
		// hasParameterKey, 4 more when a key exists, and 2 for the firstPart and lastPart
		// booleans.
		len = len + 2 + UTFLength(engineKeyWord);
		//hasParameterKey
		len = len + 1;
		//parameter key
		if (hasParameterKey)
			len = len + 4;
		//firstPart, lastPart
		len = len + 2;
		// For type 33: 1 byte for exportRST, and when it is false, 1 for the with-path flag plus
		// the prefixed path or scope id, mirroring writeImgInfo.
		if (getObjectType() == 33)
		{
			//exportRST
			len = len + 1;
			if (!exportRST)
			{
				//img info 
				len = len + 1;
				if (getImgInfo().isWithPath())
					len = len + (2 + UTFLength(getImgInfo().getImgPath()));
				else
					len = len
							+ (2 + UTFLength(getImgInfo().getImgScopeId()));
			}
		}
		//rounding mode
		if (getObjectType() == 45)
		{
			len = len + 4;
		}

		return len;
	}

	@Override
	public Object copyObject()
	{
		return dup(new DSSubReport());
	}

	/**
	 * References are copied, not contents: the copy shares the communicator, data stream and both
	 * level-value Hashtables, so adding a value through one object is seen by the other.
	 */
	public DSSubReport dup(DSSubReport s)
	{
		super.dup(s);
		s.communicator = communicator;
		s.datastream = datastream;
		s.subidx = subidx;
		s.bError = bError;
		s.begRecord = begRecord;
		s.endRecord = endRecord;
		s.pageNum = pageNum;
		s.totalPageNum = totalPageNum;
		s.gRootIdx = gRootIdx;
		s.startLocation = startLocation;
		s.hasParameterKey = hasParameterKey;
		s.parameterKey = parameterKey;
		s.pageHLevelValues = pageHLevelValues;
		s.pageFLevelValues = pageFLevelValues;
		s.firstPart = firstPart;
		s.lastPart = lastPart;
		s.exportRST = this.exportRST;
		// The image info is rebuilt for the copy; if the ImgInfo constructor rejects the values,
		// the error is logged and the copy gets null, so its getImgInfo falls back to the
		// container's.
		if (getObjectType() == 33 && !exportRST)
		{
			ImgInfo newImgInfo = null;
			try
			{
				newImgInfo =
						new ImgInfo(
								getImgInfo().isWithPath(),
								getImgInfo().getImgPath(),
								getImgInfo().getImgScopeId());
			}
			catch (IllegalImgInfoException ex)
			{
				if (JRLog.isError(2))
					JRLog.error(2, ex);
			}
			s.setImgInfo(newImgInfo);
		}
		if (getObjectType() == 45)
			s.roundingMode = this.roundingMode;
		return s;
	}

	/**
	 * Layers are painted in this order: own background, table, shape interiors, sections, then
	 * shape outlines, so shape fills sit below the sections and shape lines above them.
	 */
	@Override
	public void paint(Graphics g)
	{
		//we should take DSSection into account to recalculating the y and the height
		Vector v = getChildren();

		int sz = v.size();
		JRObjectResult child;
		int lastYPos = -1;
		int height = 0;
		boolean needResizeSections = true;

		// First pass, last child to first: each section flagged as needing adjustment gets a new y
		// and height relative to this subreport, then the flag is cleared.
		while (--sz >= 0)
		{
			child = (JRObjectResult) v.elementAt(sz);
			if (child instanceof DSSection)
			{
				//mark: checking that this section is an ad
				if (((JRVisiableResult) child).isNeedAd())
				{
					int lastYPos_two = 0;
					int previousHeight = 0;
					int yPos;
					// A section with start y 0 is placed at its offset from the subreport's start.
					// Example: section y 120 and subreport start y 100 give yPos 20.
					if (((DSSection) child).getStartYPos() == 0)
					{
						yPos = ((JRVisiableResult) child).getY() - getStartYPos();
					}
					else
					{
						//than get a y offset
						lastYPos_two = 0;
						// The offset from the parent's start y is used only when the parent is
						// type 33 and its template reports it embedded; otherwise it stays 0.
						JRObjectResult parent =
								(JRObjectResult) ((DSSection) child).getParent();
						if (parent.getObjectType() == 33)
						{
							if (((DSSubReport) parent).getTemplate().getEmbedded(parent))
								lastYPos_two =
										Math
												.max(
														0,
														(((DSSection) child).getY() - ((DSSubReport) parent)
																.getStartYPos()));
						}
						// lastYPos is not changed in this loop, so with its initial -1
						// previousHeight is lastYPos_two whenever that is positive.
						previousHeight = Math.max(lastYPos, lastYPos_two);
						//last section was ad or last section is not the idx-1 section.put the section 0 height as top
						yPos = previousHeight > 0 ? previousHeight : 0;
					}
					// With a positive offset the height is capped by the whole subreport height;
					// otherwise it is capped by the space left below yPos. Example: subreport
					// height 300, yPos 250, section height 100 give height 50.
					if (needResizeSections && previousHeight > 0)
					{
						height =
								Math.min(
										getHeight(),
										((JRVisiableResult) child).getHeight());
					}
					else
					{
						if (needResizeSections)
							height =
									Math.min(
											(getHeight() - yPos),
											((JRVisiableResult) child)
													.getHeight());
					}
					((JRVisiableResult) child).setY(yPos);
					((JRVisiableResult) child).setHeight(height);
					((JRVisiableResult) child).setAd(false);
				}
			}
		}
		int sectionWidth = -1;
		Color bgcolor = getTemplate().getBackground(this);
		// With a null clip every visible child is skipped below, so only the background is
		// painted.
		Rectangle clip = g.getClipBounds();
		Rectangle rb = getBounds();
		if (bgcolor != null)
		{
			g.setColor(bgcolor);
			g.fillRect(0, 0, rb.width - 1, rb.height - 1);
		}

		// Second pass, also last child to first: keeps only visible children whose bounds meet the
		// clip, filling section and table backgrounds with the clip intersection.
		int totalNum = v.size();
		Vector shapes = new Vector();
		Vector sections = new Vector();
		DSTable dsTable = null;
		layoutAttachedShapes();

		for (int i = totalNum; --i >= 0;)
		{
			JRObjectResult obj = (JRObjectResult) v.elementAt(i);
			if (obj instanceof JRVisiableResult)
			{
				JRVisiableResult res = (JRVisiableResult) obj;
				Rectangle rr = res.getBounds();
				if (res.getTemplate().getInvisible(res)//invisible
						|| clip == null//no clip rectangle
						|| !clip.intersects(rr)//not in clip rectangle
				)
					continue;
				Color c = res.getTemplate().getBackground(res);

				Rectangle clipBnd = clip.intersection(rr);
				if (res instanceof DSSection)
				{
					sections.addElement(res);
					if (c != null)
					{
						g.setColor(c);
						g.fillRect(clipBnd.x, clipBnd.y, clipBnd.width,
								clipBnd.height);
					}
					if (sectionWidth != -1)
						((DSSection) res).setLineWidth(sectionWidth);
				}
				else if (res instanceof DSTable)
				{
					dsTable = (DSTable) res;
					// The table's width becomes the line width of sections visited after it, which
					// are the ones earlier in the child list.
					sectionWidth = rr.width;//for table column inside section's line width
					if (c != null)
					{
						g.setColor(c);
						g.fillRect(clipBnd.x, clipBnd.y, clipBnd.width,
								clipBnd.height);
					}
				}
			}
			else if (obj instanceof DSShape)
			{
				//paint shapes after sections
				shapes.addElement(obj);
			}
		}
		// Only the table seen last in the reverse scan, the one with the lowest child index, is
		// painted.
		if (dsTable != null)
		{
			Rectangle rr = dsTable.getBounds();
			// Each child paints into its own Graphics translated to its bounds, disposed in
			// finally even if painting throws.
			Graphics cg = g.create(rr.x, rr.y, rr.width, rr.height);
			try
			{
				dsTable.paint(cg);
			}
			finally
			{
				cg.dispose();
			}
		}
		Graphics cg = null;
		// Interiors are painted only for shapes whose template gives a background color; outlines
		// are painted for every collected shape.
		int shapeSize = shapes.size();
		int sectionSize = sections.size();
		for (int i = 0; i < shapeSize; i++)
		{
			DSShape dsObj = (DSShape) shapes.elementAt(i);
			DSTemplatible dsTemplate = dsObj.getTemplate();
			Color c = dsTemplate.getBackground(dsObj);
			if (c != null)
			{
				Rectangle rr = dsObj.getBounds();
				cg = g.create(rr.x, rr.y, rr.width, rr.height);
				try
				{
					dsObj.paintInterior(cg);
				}
				finally
				{
					cg.dispose();
				}
			}
		}
		for (int i = 0; i < sectionSize; i++)
		{
			JRVisiableResult visResult =
					(JRVisiableResult) sections.elementAt(i);
			DSTemplatible tmp = visResult.getTemplate();
			tmp.getBackground(visResult);
			visResult = (DSSection) sections.elementAt(i);
			Rectangle rr = visResult.getBounds();
			cg = g.create(rr.x, rr.y, rr.width, rr.height);
			try
			{
				visResult.paint(cg);
			}
			finally
			{
				cg.dispose();
			}
		}
		for (int i = 0; i < shapeSize; i++)
		{
			DSShape dsObj = (DSShape) shapes.elementAt(i);
			Rectangle rr = dsObj.getBounds();
			cg = g.create(rr.x, rr.y, rr.width, rr.height);
			try
			{
				dsObj.paintShape(cg);
			}
			finally
			{
				cg.dispose();
			}
		}
	}

	//layout the shapes that attach to sections before displaying them.
	private void layoutAttachedShapes()
	{
		// Positions shapes of types 18, 19, 20, 22 and 23 from the sections they attach to. Attach
		// indexes count only visible children with bit 0x200 set that precede the shape in child
		// order, since that list grows as the loop runs.
		Vector v = getChildren();
		Vector atVisiable = new Vector();
		int resolution = getResolution();
		int size = v.size();
		DSShape shp;
		//line width
		int yLine = 0;
		// These persist across shapes, so a shape with no top (or bottom) attach reuses the value
		// left by the previous shape, starting from 0 and the bottom edge.
		int yBgLine = getBounds().height - 1;
		DSTemplatible cTemplate;
		Rectangle rs;
		DSSection sect = null;
		JRObjectResult child;
		boolean bErr;
		int ii, bottomIdx, i;
		for (i = 0; i < size; i++)
		{
			child = (JRObjectResult) v.elementAt(i);
			int objType = child.getObjectType();
			// Only visible children are collected, so hidden sections do not take an attach index.
			if ((objType & 0x200) == 512)
			{
				if (!child.getTemplate().getInvisible(child))
					atVisiable.addElement(child);
			}
			else if (objType == 18
					|| objType == 23
					|| objType == 22
					|| objType == 19
					|| objType == 20)
			{
				shp = (DSShape) child;
				cTemplate = shp.getTemplate();
				try
				{
					if (child.getTemplate().getInvisible(child))
						continue;
				}
				catch (JRInterruptedException jrie)
				{
					if (JRLog.isError(2))
						JRLog.error(2, jrie);
					throw jrie;
				}
				catch (Exception e)
				{
					if (JRLog.isError(2))
						JRLog.error(2, e);
				}
				int yLeft = 0;
				int yRight = 0;
				// top index
				ii = shp.getTopAttachIndex();
				// bottom index
				bottomIdx = shp.getBottomAttachIndex();
				//initial value
				bErr = false;
				// A failed lookup (index out of range or not a section) is caught and the next
				// higher index is tried until one succeeds or the list ends; an interruption is
				// logged and rethrown instead.
				if (ii != -1)
				{
					try
					{
						sect = (DSSection) atVisiable.elementAt(ii);
					}
					catch (JRInterruptedException jrie)
					{
						if (JRLog.isError(2))
							JRLog.error(2, jrie);
						throw jrie;
					}
					catch (Exception e)
					{
						bErr = true;
					}
					for (int idx = ii + 1; bErr
							&& idx < atVisiable.size(); idx++)
					{
						try
						{
							sect = (DSSection) atVisiable.elementAt(idx);
							bErr = false;
						}
						catch (JRInterruptedException jrie)
						{
							if (JRLog.isError(2))
								JRLog.error(2, jrie);
							throw jrie;
						}
						catch (Exception e)
						{
							bErr = true;
						}
					}
					if (!bErr)
					{
						rs = sect.getBounds();
						yLeft = rs.x;
						// Attach y is converted to pixels and added to the section's y less its
						// start y. Example: a converted offset of 10 px on a section at y 200 with
						// start y 150 gives 60.
						yLine =
								Unit
										.convertUnitToPixel(
												cTemplate
														.getTopAttachPosY(shp),
												resolution)
										+ rs.y - sect.getStartYPos();
					}
				}
				if (bottomIdx != -1)
				{
					try
					{
						sect = (DSSection) atVisiable.elementAt(bottomIdx);
					}
					catch (JRInterruptedException jrie)
					{
						if (JRLog.isError(2))
							JRLog.error(2, jrie);
						throw jrie;
					}
					catch (Exception e)
					{
						bErr = true;
					}
					// The fallback for a bottom attach searches downward and stops before index 0,
					// so the first section is never taken as a fallback.
					for (int idx = bottomIdx - 1; bErr && idx > 0; idx--)
					{
						try
						{
							sect = (DSSection) atVisiable.elementAt(idx);
							bErr = false;
						}
						catch (JRInterruptedException jrie)
						{
							if (JRLog.isError(2))
								JRLog.error(2, jrie);
							throw jrie;
						}
						catch (Exception e)
						{
							bErr = true;
						}
					}
					if (!bErr)
					{
						rs = sect.getBounds();
						yRight = rs.x;
						yBgLine =
								Unit
										.convertUnitToPixel(
												cTemplate
														.getBottomAttachPosY(shp),
												resolution)
										+ rs.y - sect.getStartYPos();
					}
				}
				if (!bErr)
				{
					int lftLineX =
							Unit
									.convertUnitToPixel(
											cTemplate
													.getTopAttachPosX(shp),
											resolution);
					int rtLineX =
							Unit
									.convertUnitToPixel(
											cTemplate
													.getBottomAttachPosX(shp),
											resolution);
					// Type 22 takes its two endpoints directly; the other types get bounds whose
					// width and height include both edges. Example: x from 10 to 50 gives width
					// 41.
					if (objType == 22)
						shp.setCoordinates(
								yLeft + lftLineX,
								yLine,
								yRight + rtLineX,
								yBgLine);
					else
						shp.setBounds(
								yLeft + lftLineX,
								yLine,
								yRight + rtLineX - yLeft - lftLineX + 1,
								yBgLine - yLine + 1);
				}
			}
		}
	}

	public void setTotalBlockNum(int num)
	{
		totalBlockNum = num;
	}

	public int getTotalBlockNum()
	{
		return totalBlockNum;
	}

	public void setBlockedInstName(String bn)
	{
		blockedInstName = bn;
	}

	public String getBlockedInstName()
	{
		return blockedInstName;
	}

	/**
	 * The report must sit under a DSPage; the walk follows parents until one is found.
	 */
	private DSPage findPage(DSSubReport report)
	{
		Containable cont = report.getParent();

		while (!(cont instanceof DSPage))
		{
			cont = ((JRObjectResult) cont).getParent();
		}
		return (DSPage) cont;
	}

	/**
	 * Set by sort from the clicked section's BranchIdx and read by both collect methods: only
	 * sections with the same branch index are gathered.
	 */
	private int branchKey = -1;

	/**
	 * Gathers the sections of this branch around the given one, first on this page and then on
	 * earlier and later pages, sorts their record indexes by keyValue's column, then lays the
	 * sections out again in sorted order and saves every page it changed.
	 */
	public void sort(DSSection section, DSSubReport report, DbValue keyValue,
			boolean desc) throws JRStopEngineException
	{
		Vector headings = new Vector(20);
		int sectionIdx = report.getChildren().indexOf(section);
		short reportIdx = report.getTemplateIndex();
		//re-setting branchKey in advance.
		branchKey =
				((Number) section
						.getTemplate()
						.getPropertyByName(
								PropertyNames.getDefinitionName(PropertyNames.BranchIdx))
						.getObject()).intValue();
		//first locate the bound page
		DSPage page = null;
		if (page == null)
		{
			page = findPage(report);
		}
		DSDataStreamable dataStream = page.getDataStream();
		//dataStream which a report belongs to may be the main stream,get it from section object.
		if (datastream == null)
			datastream = section.getDataStream();
		// When the report has no stream of its own, the section's stream and its communicator are
		// used instead.
		if (communicator == null)
			communicator = datastream.getCommunicator();
		boolean tailEnd = collectPrecedingSections(sectionIdx, report, headings);
		tailEnd = false;//disable the detail from previous pages.
		if (!tailEnd
				&& !(communicator
						instanceof PJFCommunicator))
		{
			int pageNo = page.getPageNum();
			if (pageNo != 1)
			{
				// Walks back page by page and takes the last subreport with the same template
				// index on each; the walk stops at the first page without one or when the
				// collector hits a section that ends the run. Cross-page gathering is skipped for
				// PJFCommunicator.
				for (int i = pageNo - 1; i > 0; i--)
				{
					DSPage tmpp = communicator.getPage(i);
					DSSubReport rp = tmpp.searchLastSubReport(reportIdx);
					if (rp != null)
					{
						tailEnd = collectPrecedingSections(-1, rp, headings);
						if (tailEnd)
							break;
					}
					else
						break;
				}
			}
		}
		tailEnd = collectFollowingSections(sectionIdx + 1, report, headings);
		tailEnd = false;
		if (!tailEnd)
		{
			int count = communicator.getPageNum();
			int pageNo = page.getPageNum();
			if (pageNo != count
					&& !(communicator instanceof PJFCommunicator))
			{
				// Same walk forward through the later pages, taking the first matching subreport
				// on each.
				for (int i = pageNo + 1; i <= count; i++)
				{
					DSPage tmpp = communicator.getPage(i);
					DSSubReport rp = tmpp.searchFirstSubReport(reportIdx);
					if (rp != null)
					{
						tailEnd = collectFollowingSections(0, rp, headings);
						if (tailEnd)
							break;
					}
					else
						break;
				}
			}
		}
		// The sort vector holds record indexes only; its comparison record is created from the
		// cursor behind the first matching section's record, and a DSException there is logged,
		// leaving the record null.
		DbColDesc cldesc = keyValue.getColDesc();
		QuickSortIntVector sortVector = null;
		for (int i = 0; i < headings.size(); i++)
		{
			DSSection sect = (DSSection) headings.elementAt(i);
			//perhaps too rigid
			if (section.getTemplate() != sect.getTemplate())
				continue;
			if (sortVector == null)
			{
				JDbBufferCursor dbc;
				//get it's dbc from some field,
				//strange, we may get null
				dbc = sect.getRecord().getDependCursor();
				JRecord r = null;
				try
				{
					r = dbc.createRecord();
				}
				catch (DSException e)
				{
					if (JRLog.isError(2))
						JRLog.error(2, e);
				}
				sortVector = new QuickSortIntVector(20, r, cldesc);
			}
			//sort those with different records in the numeric order
			sortVector.addElement(sect.getRecordIndex());
		}
		int[] sortKeyDirection = new int[1];
		sortKeyDirection[0] =
				desc ? QuickSorter.ASCENDING : QuickSorter.DESCENDING;
		QuickSorter sorter = new QuickSorter(sortVector, sortKeyDirection);
		//the algorithm should generate a one-to-one relationship of the order here
		sorter.sort();
		boolean bHorizontal =
				((Boolean) report
						.getPropertyByName("Horizontal")
						.getObject())
						.booleanValue();
		//now move all the vectors values to the appropriate order.
		Hashtable heightHash = new Hashtable();
		// Both tables are keyed by each section's original record index: one holds its height (its
		// width when Horizontal), the other its DSDBField children, all captured before anything
		// moves.
		int sz = headings.size();
		Hashtable healHash = new Hashtable(sz);
		for (int i = 0; i < sz; i++)
		{
			DSSection sect2 = (DSSection) headings.elementAt(i);
			//only dealing with the same template
			if (section.getTemplate() != sect2.getTemplate())
				continue;
			int orign = sect2.getRecordIndex();
			Vector vm = new Vector(5);
			Vector vm2 = sect2.getChildren();
			for (int j = 0; j < vm2.size(); j++)
			{
				Object obj = vm2.elementAt(j);
				if (obj instanceof DSDBField)
				{
					//only DSDBField children are moved with the record
					vm.addElement(obj);
				}
			}
			healHash.put(orign, vm);
			if (bHorizontal)
				heightHash.put(orign, sect2.getWidth());
			else
				heightHash.put(orign, sect2.getHeight());
		}
		int pgn = -1;
		int pgno = 0;
		DSPage lastPage = null;
		DSPage cPage = null;
		int startOffSet = 0;
		int count = 0;
		// Lays the gathered sections end to end from the first one's position. Sections of another
		// template are only shifted; matching ones take, in sorted order, the record index, size
		// and fields of the record now in that slot. Invisible sections keep a slot but do not
		// advance the offset. Example: start y 100 and sorted heights 30 and 40 put sections at
		// 100 and 130, with the next at 170.
		for (int i = 0; i < sz && count < sortVector.size(); i++)
		{
			DSSection sect2 = (DSSection) headings.elementAt(i);
			if (i == 0)
			{
				//value of sectYpos may be different from value of getY() when the first part
				//the only one way to get the true value is this.
				if (bHorizontal)
					startOffSet = sect2.getX();
				else
					startOffSet = sect2.getY();
			}
			if (section.getTemplate() != sect2.getTemplate())
			{
				//sections of other templates are only moved to the running offset
				if (bHorizontal)
				{
					if (startOffSet != sect2.getX())
						sect2.setX(startOffSet);
					if (!((Boolean) sect2
							.getPropertyByName("Invisible")
							.getObject())
							.booleanValue())
						startOffSet = startOffSet + sect2.getWidth();
				}
				else
				{
					if (startOffSet != sect2.getY())
						sect2.setY(startOffSet);
					if (!((Boolean) sect2
							.getPropertyByName("Invisible")
							.getObject())
							.booleanValue())
						startOffSet = startOffSet + sect2.getHeight();
				}
			}
			else
			{
				//we should set this section's y-pos according to the
				//sorted order
				int nIdx = sortVector.elementAt(count++);
				int n = 0;
				n =
						((Integer) heightHash
								.get(nIdx))
								.intValue();
				if (bHorizontal)
				{
					sect2.setX(startOffSet);
					sect2.setWidth(n);
					if (!((Boolean) sect2
							.getPropertyByName("Invisible")
							.getObject())
							.booleanValue())
						startOffSet += n;
				}
				else
				{
					sect2.setY(startOffSet);
					sect2.setHeight(n);
					if (!((Boolean) sect2
							.getPropertyByName("Invisible")
							.getObject())
							.booleanValue())
						startOffSet += n;
				}
				sect2.setRecordIndex(nIdx);
				//move the fields of the sorted record into this section
				Vector stm = (Vector) healHash.get(nIdx);
				// Each field is detached from its current parent before being added here; since
				// all field lists were captured earlier, moving one set does not disturb the
				// others.
				for (int k = 0; k < stm.size(); k++)
				{
					JRVisiableResult res = (JRVisiableResult) stm.elementAt(k);
					DSContainer tp = (DSContainer) res.getParent();
					if (tp != null)
					{
						tp.remove(res);
					}
					sect2.add(res);
				}
				// When sorted sections cross onto another page, the page just left is saved
				// through savePageIfInDisk; the last page is saved after the loop.
				DSSubReport reportt = (DSSubReport) sect2.getParent();
				if (reportt != null && cPage != findPage(reportt))
				{
					lastPage = cPage;
					cPage = findPage(reportt);
				}
				pgno = cPage.getPageNum();
				if (reportt != null && pgn == -1)
				{
					pgn = pgno;
				}
				if (reportt != null && pgn != pgno)
				{
					((DataStream) dataStream)
							.savePageIfInDisk(pgn, lastPage);
					pgn = pgno;
				}
			}
		}
		((DataStream) dataStream).savePageIfInDisk(pgn, cPage);
	}

	/**
	 * Scans backward from start (-1 means the last child), skipping children without bit 0x200 and
	 * types 514 and 517. Type 519 sections of the current branch are inserted at the front, so the
	 * list stays in document order. Any other section type stops the scan, and true is returned.
	 */
	private boolean collectPrecedingSections(int start, DSSubReport report,
			Vector headings)
	{
		int z;
		boolean ended = false;
		JRObjectResult result;
		Vector v = report.getChildren();
		if (start == -1)
		{
			start = v.size() - 1;
		}
		int type;
		for (z = start; z >= 0; z--)
		{
			result = (JRObjectResult) v.elementAt(z);
			type = result.getObjectType();
			if ((type & 0x200) != 512
					|| type == 514
					|| type == 517)
				continue;
			else if (type != 519)
			{
				ended = true;
				break;
			}
			else
			{
				//now we get this branch idx.
				int bidx =
						((Number) result
								.getTemplate()
								.getPropertyByName(
										PropertyNames.getDefinitionName(PropertyNames.BranchIdx))
								.getObject()).intValue();
				//if it's not in the section's braches,
				//it must belongs to another DSSection
				if (bidx == branchKey)
				{
					headings.insertElementAt(result, 0);
				}
				else
				{
					continue;
				}
			}
		}
		return ended;
	}

	/**
	 * Forward counterpart: scans from start to the end with the same skipping and stop rules and
	 * appends matching sections, so later pages land after earlier ones.
	 */
	private boolean collectFollowingSections(int start, DSSubReport report,
			Vector headings)
	{
		int z;
		boolean ended = false;
		JRObjectResult result;
		Vector v = report.getChildren();
		int sz = v.size();
		if (start == -1)
		{
			start = v.size() - 1;
		}
		int type;
		for (z = start; z < sz; z++)
		{
			result = (JRObjectResult) v.elementAt(z);
			type = result.getObjectType();
			if ((type & 0x200) != 512
					|| type == 514
					|| type == 517)
				continue;
			else if (type != 519)
			{
				ended = true;
				break;
			}
			else
			{
				//now we get this branch idx.
				int bidx =
						((Number) result
								.getTemplate()
								.getPropertyByName(
										PropertyNames.getDefinitionName(PropertyNames.BranchIdx))
								.getObject()).intValue();
				//if it's not in the section's braches,
				//it must belongs to another DSSection
				if (branchKey == bidx)
				{
					headings.addElement(result);
				}
				else
				{
					continue;
				}
			}
		}
		return ended;
	}

	public String getEngineKeyWord()
	{
		return engineKeyWord;
	}

	/**
	 * A null value is logged and ignored, keeping the previous key word.
	 */
	public void setEngineKeyWord(String s)
	{
		if (s != null)
			engineKeyWord = s;
		else
		{
			if (JRLog.isError(3))
				JRLog.error(3, " who set a null engine key word !!");
		}
	}

	public int getStartLocation()
	{
		return startLocation;
	}

	public void setStartLocation(int newStartLocation)
	{
		startLocation = newStartLocation;
	}

	public int getParameterKey()
	{
		return parameterKey;
	}

	/**
	 * Passing -1 clears hasParameterKey, so the key is then left out of the stream and of
	 * propLength.
	 */
	public void setParameterKey(int newParameterKey)
	{
		hasParameterKey = newParameterKey != -1;
		this.parameterKey = newParameterKey;
	}

	/**
	 * Layout: a with-path boolean, then one UTF string, the path when true and the scope id when
	 * false; readImgInfo reads the same pair back.
	 */
	private void writeImgInfo(DataOutput out) throws IOException
	{
		//with path
		boolean with = getImgInfo().isWithPath();
		out.writeBoolean(with);
		if (with)
			out.writeUTF(getImgInfo().getImgPath());
		else
		{
			out.writeUTF(getImgInfo().getImgScopeId());
		}
	}

	/**
	 * If ImgInfo rejects the values read, the error is logged and null is stored, so getImgInfo
	 * falls back to the container's.
	 */
	private void readImgInfo(DataInput in) throws IOException
	{
		boolean with = in.readBoolean();
		String path = null;
		String scopeId = null;
		if (with)
			path = in.readUTF();
		else
			scopeId = in.readUTF();
		ImgInfo newImgInfo = null;
		try
		{
			newImgInfo = new ImgInfo(with, path, scopeId);
		}
		catch (IllegalImgInfoException ex)
		{
			if (JRLog.isError(2))
				JRLog.error(2, ex);
		}
		setImgInfo(newImgInfo);
	}

	@Override
	public ImgInfo getImgInfo()
	{
		return imgInfo != null ? imgInfo : super.getImgInfo();
	}

	public void setImgInfo(ImgInfo imgInfo)
	{
		this.imgInfo = imgInfo;
	}

	/**
	 * Serialized only for object type 45; dup copies it only for that type as well.
	 */
	private int roundingMode = 0;

	@Override
	public int getRoundingMode()
	{
		return roundingMode;
	}

	@Override
	public void setRoundingMode(int roundingMode)
	{
		this.roundingMode = roundingMode;
	}

	/**
	 * Looks up the map by this subreport's sub index in the communicator returned by
	 * getCommunicator.
	 */
	public INLSMap getINLSMap()
	{
		return getCommunicator().getINLSMap(subidx);
	}
}
