/*
 * Holds the settings for one PDF export: page selection, file-splitting limits, layout flags,
 * encryption and digital signature data. Plain setters and getters store and return these values
 * unchanged. setEncryption and setDigitalSignature also turn on the hasEncryption and hasSignature
 * flags, and nothing in the class turns them off again. The three passwords are transient, so
 * writeObject appends each one after the default fields through writeString. writeString splits
 * the UTF-8 bytes into three interleaved segments and shifts each byte by a repeating key, and
 * readObject reverses this in the same order. copy() builds a new instance field by field,
 * duplicating the arrays and sharing the strings.
 */
package jet.bean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * PDF导出参数类
 * 说明： 所有导出参数类中，最后拼合的文件是最小单位. 最终拼合文件名：滤掉扩展名后的基础文件名加上尾缀名. 如果最小单位中的文件太大，不会进一步分割文件.
 */
public class PDFParameter implements Serializable
{
/**
 * 导出文档的权限设置 没有任何权限 *
 */
	public static final int AllowNone = 0;
/**
 * 导出文档可以低精度打印 *
 */
	public static final int AllowLowResPrint = 4;
/**
 * 导出文档可以高精度打印 *
 */
	public static final int AllowHighResPrint = 4 + 2048;
/**
 * 导出文档可以插入删除和旋转 *
 */
	public static final int AllowInsertDeleteRotate = 1024;
/**
 * 导出文档可以填写表单和确认签名 *
 */
	public static final int AllowFillInSign = 256;
/**
 * 导出文档可以被注释 *
 */
	public static final int AllowCommentFillIn = 32;
/**
 * 导出文档可以改变除了提取操作外的任何其他操作，包括加密 *
 */
	public static final int AllowAnyExceptExtract = 32 + 8;
/**
 * 导出文档可以提取内容 *
 */
	public static final int AllowCopy = 16;
/**
 * 导出文档可以提取头文件 *
 */
	public static final int AllowScreenReaders = 512;
/**
 * 导出文档可以填写表单 *
 */
	public static final int AllowLayoutFillInSign = 8;
/**
 * 导出文档可以改变文档，包括添加注释和签名，填写表单 *
 */
	public static final int AllowAll = 2108;

	// PDF加密解密强度，40位or 128位
	public static final boolean STRENGTH40BITS = false;
	/**
	 * The encryption strength is a boolean rather than a bit count: true selects 128 bits and is
	 * also the initial value of strength128Bits, so a new instance stays 128-bit until
	 * setEncryption passes STRENGTH40BITS.
	 */
	public static final boolean STRENGTH128BITS = true;
	
	// 数字签名，默认为self-signed
	public static final int SELF_SIGNED = 0;
	/**
	 * Signature method codes are stored in signatureMethod as given and returned by
	 * getSignatureMethod; nothing in this class checks that a value is one of these three.
	 */
	public static final int VERISIGN_SIGNED = 1;
	public static final int WINCER_SIGNED = 2;

	private boolean noMargin = false;
	private boolean isSimPrintMode = false;

	/**
	 * -1 means no ratio was set; the setter stores any int unchanged, with no range check.
	 */
	private int imageCompressRatio = -1;

	private boolean hasToc = false;
	private boolean hasDrill = false;
	/**
	 * Both page selections start as null, meaning none was set; the setters keep the caller's
	 * array itself, so later changes to that array show through the getters.
	 */
	private int[] pages = null;
	private int[][] pageRange = null; // 输出页面范围，第[0]下标——起始页，第[1]下标——结束页
	/**
	 * Both limits start at -1; the setter docs treat any value of 0 or less as having no effect,
	 * so -1 is the off state.
	 */
	private int maxSizeOfOneFile = -1; // 每个PDF文件最大尺寸，单位K
	private int maxPageOfOneFile = -1; // 每个PDF文件最大页数
	private boolean transparent = false; // 导出的PDF文档是否透明

	// 加密相关变量
	private boolean hasEncryption = false;
	/**
	 * The three password fields are transient, so defaultWriteObject leaves them out and
	 * writeObject sends them separately through writeString.
	 */
	private transient String userPassword = null;
	private transient String ownerPassword = null;
	private boolean strength128Bits = STRENGTH128BITS;
	/**
	 * Starts at 0, equal to AllowNone, until setEncryption or setPassword assigns a value.
	 */
	private int permissions;

	// 签名相关变量
	private boolean hasSignature = false;
	/**
	 * Not transient, so the raw ID bytes travel with defaultWriteObject, while only their password
	 * goes through writeString.
	 */
	private byte[] digitalIDValues;
	private transient String digitalIDFilePassword = null;
	private int signatureMethod = SELF_SIGNED;
	private String reason = null;
	private String location = null;
	private String contact = null;
	
	private boolean clippingArea = true;

	/**
	 * defaultWriteObject must come first and the three strings must follow in this order, because
	 * readObject reads them back by position and the stream holds no names for them.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		out.defaultWriteObject();
		writeString(out, userPassword);
		writeString(out, ownerPassword);
		writeString(out, digitalIDFilePassword);
	}

	/**
	 * Writes one string as four ints and up to three byte blocks: the total byte length, then each
	 * segment's length followed by its bytes. A null string writes -1 four times and no bytes,
	 * which readString turns back into null; an empty string writes 0 four times.
	 */
	private void writeString(ObjectOutputStream out, String toWrite) throws IOException
	{
		int cipherLen = -1;
		byte[] cipher1 = null;
		byte[] cipher2 = null;
		byte[] cipher3 = null;

		if (toWrite != null)
		{
			byte[] tmp1 = null;
			byte[] tmp2 = null;
			byte[] tmp3 = null;
			byte[] key1 = null; // 加解密用到的密钥
			byte[] key2 = null;
			byte[] key3 = null;
			int j = 0;
			// From here on, lengths count UTF-8 bytes rather than characters, so a multi-byte
			// character may be split across segments; readString restores the byte order before
			// decoding.
			byte[] _srcString = toWrite.getBytes("UTF-8"); // 获取写入字符串的字节数组
			int srcLen = _srcString.length;
			cipherLen = srcLen;

			// 将明文字符串分为3段，第一段包含第1+3n号的字符串，第二段包含第2+3n号的字符串，第三段包含第3+3m号的字符串
			// 第二段的长度小于或等于第一段，第三段的长度小于或等于第二段。如果总长度能被3整除，三段长度相同
			// 如果长度=4=3*1+1，则第一段长度是2，第二段和第三段长度是1
			// 如果长度=5=3*1+2，则第一段和第二段长度是2，第三段长度是1
			int len = srcLen / 3;
			// The remainder decides which segments get one extra byte; tmp3 always gets exactly
			// len. For 8 bytes, len is 2 and mod is 2, so tmp1 and tmp2 hold 3 bytes each and tmp3
			// holds 2, adding back to 8.
			int mod = srcLen % 3;
			int len1 = len;
			int len2 = len;

			switch (mod)
			{
				case 0:
					len1 = len;
					len2 = len;
					break;

				case 1:
					len1 = len + 1;
					len2 = len;
					break;

				case 2:
					len1 = len + 1;
					len2 = len1;
					break;
			}

			tmp1 = new byte[len1];
			tmp2 = new byte[len2];
			tmp3 = new byte[len];
			j = 0;

			int j1 = 0;
			int j2 = 0;
			int j3 = 0;

			// (i + 1) % 3 sends byte i to tmp1 when the result is 1, to tmp2 when it is 2 and to
			// tmp3 when it is 0. With 8 bytes, indices 0, 3 and 6 go to tmp1, indices 1, 4 and 7
			// go to tmp2, and indices 2 and 5 go to tmp3, exactly filling the sizes chosen above.
			for (int i = 0; i < srcLen; i++)
			{
				switch ((i + 1) % 3)
				{
					case 0:
						tmp3[j3++] = _srcString[i];
						break;

					case 1:
						tmp1[j1++] = _srcString[i];
						break;

					default:
						tmp2[j2++] = _srcString[i];
						break;
				}
			}

			// 初始化加密用到的3个密钥
			key1 =
					new byte[]
					{ 'K', 'E', 'Y', '_', 'O', 'N', 'E' };
			key2 =
					new byte[]
					{ 'K', 'E', 'Y', '_', 'T', 'W', 'O' };
			key3 =
					new byte[]
					{ 'K', 'E', 'Y', '_', 'T', 'H', 'R', 'E', 'E' };

			// 密钥循环加密
			for (int i = 0, keyIndex = 0; tmp1 != null && i < tmp1.length; i++)
			{
				// Each byte has the key byte at position i modulo the key length added to it, and
				// the byte cast wraps the sum into range; with a 7-byte key, position 7 reuses
				// key1[0]. readString subtracts the same key byte at the same position, so the
				// keys in both methods must stay identical.
				keyIndex = i % key1.length;
				tmp1[i] = (byte) (tmp1[i] + key1[keyIndex]);
			}

			for (int i = 0, keyIndex = 0; tmp2 != null && i < tmp2.length; i++)
			{
				keyIndex = i % key2.length;
				tmp2[i] = (byte) (tmp2[i] + key2[keyIndex]);
			}

			for (int i = 0, keyIndex = 0; tmp3 != null && i < tmp3.length; i++)
			{
				keyIndex = i % key3.length;
				tmp3[i] = (byte) (tmp3[i] + key3[keyIndex]);
			}

			cipher1 = tmp1;
			cipher2 = tmp2;
			cipher3 = tmp3;
		}

		// The total comes first so that readString can size its output array before reading any
		// segment.
		out.writeInt(cipherLen);

		int cipher1Len = -1;

		if (cipher1 != null)
			cipher1Len = cipher1.length;

		out.writeInt(cipher1Len);

		// A length of -1 writes no bytes, while a length of 0 writes an empty block that adds
		// nothing to the stream but still records 0.
		if (cipher1Len > -1)
			out.write(cipher1);

		int cipher2Len = -1;

		if (cipher2 != null)
			cipher2Len = cipher2.length;

		out.writeInt(cipher2Len);

		if (cipher2Len > -1)
			out.write(cipher2);

		int cipher3Len = -1;

		if (cipher3 != null)
			cipher3Len = cipher3.length;

		out.writeInt(cipher3Len);

		if (cipher3Len > -1)
			out.write(cipher3);
	}

	/**
	 * Reads the record written by writeString in the same order: the total length, then each
	 * segment's length and bytes. It then subtracts the keys and re-interleaves the segments into
	 * the original byte order.
	 */
	private String readString(ObjectInputStream in) throws IOException
	{
		int srcLen = in.readInt(); // 写入字符串的长度，即读出字符串的长度

		byte[] tmp1 = null;
		byte[] tmp2 = null;
		byte[] tmp3 = null;

		byte[] ret = null;

		// ret stays null for a -1 total, so the reassembly loop below does not run and the method
		// returns null.
		if (srcLen > -1)
			ret = new byte[srcLen];

		int cipher1Len = in.readInt();

		if (cipher1Len > -1)
		{
			tmp1 = new byte[cipher1Len];
			in.read(tmp1);
		}

		int cipher2Len = in.readInt();

		if (cipher2Len > -1)
		{
			tmp2 = new byte[cipher2Len];
			in.read(tmp2);
		}

		int cipher3Len = in.readInt();

		if (cipher3Len > -1)
		{
			tmp3 = new byte[cipher3Len];
			in.read(tmp3);
		}

		byte[] key1; // 解密用到的密钥
		byte[] key2;
		byte[] key3;

		// 初始化解密用到的3个密钥
		key1 = new byte[]
		{ 'K', 'E', 'Y', '_', 'O', 'N', 'E' };
		key2 = new byte[]
		{ 'K', 'E', 'Y', '_', 'T', 'W', 'O' };
		key3 = new byte[]
		{ 'K', 'E', 'Y', '_', 'T', 'H', 'R', 'E', 'E' };

		// 密钥循环解密
		for (int i = 0, keyIndex = 0; tmp1 != null && i < tmp1.length; i++)
		{
			keyIndex = i % key1.length;
			// Subtracting and casting back to byte undoes the wrapped addition in writeString
			// exactly, for every byte value.
			tmp1[i] = (byte) (tmp1[i] - key1[keyIndex]);
		}

		for (int i = 0, keyIndex = 0; tmp2 != null && i < tmp2.length; i++)
		{
			keyIndex = i % key2.length;
			tmp2[i] = (byte) (tmp2[i] - key2[keyIndex]);
		}

		for (int i = 0, keyIndex = 0; tmp3 != null && i < tmp3.length; i++)
		{
			keyIndex = i % key3.length;
			tmp3[i] = (byte) (tmp3[i] - key3[keyIndex]);
		}

		int j1 = 0;
		int j2 = 0;
		int j3 = 0;

		int j = 0;

		// Uses the same (i + 1) % 3 mapping as writeString, so each segment is consumed in the
		// order it was filled.
		for (int i = 0; i < srcLen; i++)
		{
			switch ((i + 1) % 3)
			{
				case 0:
					ret[i] = tmp3[j3++];
					break;

				case 1:
					ret[i] = tmp1[j1++];
					break;

				default:
					ret[i] = tmp2[j2++];
					break;
			}
		}

		String result = null;
		if (ret != null)
			result = new String(ret, "UTF-8");
		return result;
	}

	/**
	 * Reads the default fields first and then the three strings in the order writeObject wrote
	 * them; the transient fields get their values only here.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		this.userPassword = this.readString(in);
		this.ownerPassword = this.readString(in);
		this.digitalIDFilePassword = this.readString(in);
	}

	/**
	 * 设置报表是否不输出左右边距
	 * 
	 * @param noMargin
	 *            ：布尔类型。true:不输出左右边距
	 */
	public void setNoMargin(boolean noMargin)
	{
		this.noMargin = noMargin;
	}

	/**
	 * 仿真打印开关
	 * 
	 * @param isSimPrintMode
	 *            : 布尔类型。true：按网格线切割仿真打印
	 */
	public void setIsSimPrintMode(boolean isSimPrintMode)
	{
		this.isSimPrintMode = isSimPrintMode;
	}

	/**
	 * 设置图片质量
	 * @param imageCompressRatio
	 *            图片压缩率
	 */
	public void setImageCompressRatio(int imageCompressRatio)
	{
		this.imageCompressRatio = imageCompressRatio;
	}

	/**
	 * 是否生成PDF文档目录
	 * @param hasToc
	 *            布尔类型， true：导出的PDF文档添加目录，false：不添加目录
	 */
	public void setToc(boolean hasToc)
	{
		this.hasToc = hasToc;
	}

	/**
	 * 导出的PDF文档是否提供钻取功能
	 * @param hasDrill
	 *            布尔类型，true：导出的PDF文档提供钻取功能，false：不提供
	 */
	public void setDrill(boolean hasDrill)
	{
		this.hasDrill = hasDrill;
	}

	/**
	 * 设置输出指定的页面。 注意：使用该方法前，请先将前一次的页面设置取消。取消单页面设置，请设置参数pages为null.
	 * 取消范围页面设置，请设置参数 pageRange为null. 如果该参数设置错误，结果将不可预知并且任何值都可能返回。
	 * 这些都不会影响到指定的打包输出.
	 * 
	 * @param pages
	 *            指定输出页面数组
	 */
	public void setExportPages(int[] pages)
	{
		this.pages = pages;
	}

	/**
	 * 设置输出指定的页面。 注意：使用该方法前，请先将前一次的页面设置取消。取消单页面设置，请设置参数pages为null.
	 * 取消范围页面设置，请设置参数 pageRange为null. 如果该参数设置错误，结果将不可预知并且任何值都可能返回。
	 * 这些都不会影响到指定的打包输出.
	 * 
	 * @param pageRange
	 *            指定输出页面范围，第[0]下标——起始页，第[1]下标——结束页
	 */
	public void setExportPageRange(int[][] pageRange)
	{
		this.pageRange = pageRange;
	}

	/**
	 * 获取报表是否不输出左右边距
	 * 
	 * @return ：布尔类型。true:不输出左右边距
	 */
	public boolean noMargin()
	{
		return this.noMargin;
	}

	/**
	 * 获取报表是否采用仿真打印
	 * @return isSimPrintMode boolean型 true：按网格线切割仿真打印,false:默认的输出方式
	 */
	public boolean isSimPrintMode()
	{
		return this.isSimPrintMode;
	}

	/**
	 * 获取图片质量
	 * @return imageCompressRatio 整型
	 */
	public int getImageCompressRatio()
	{
		return this.imageCompressRatio;
	}

	/**
	 * 获取是否生成PDF文档目录
	 * @return hasToc boolean型
	 */
	public boolean hasToc()
	{
		return this.hasToc;
	}

	/**
	 * 获取导出的PDF文档是否提供钻取功能
	 * @return hasDrill boolean型
	 */
	public boolean hasDrill()
	{
		return this.hasDrill;
	}

	/**
	 * 返回用户设置的输出页面列表.
	 * 
	 * @return 用户设置的输出页面
	 */
	public int[] getExportPages()
	{
		return this.pages;
	}

	/**
	 * 返回用户设置的输出页面范围.
	 * 
	 * @return 用户设置的输出页面范围
	 */
	public int[][] getExportPageRange()
	{
		return this.pageRange;
	}

	/**
	 * 设置每个PDF文件最大尺寸
	 * 
	 * @param maxSizeOfOneFile
	 *            每个PDF文件最大尺寸，单位K。当少于等于0时，该参数不生效。
	 */
	public void setMaxSizeOfOneFile(int maxSizeOfOneFile)
	{
		this.maxSizeOfOneFile = maxSizeOfOneFile;
	}

	/**
	 * 获取每个PDF文件最大尺寸
	 * 
	 * @return 每个PDF文件最大尺寸，单位K
	 */
	public int getMaxSizeOfOneFile()
	{
		return this.maxSizeOfOneFile;
	}

	/**
	 * 设置每个PDF文件最大页数
	 * 
	 * @param maxPageOfOneFile
	 *            设置每个PDF文件最大页数。当少于等于0时，该参数不生效。
	 */
	public void setMaxPageOfOneFile(int maxPageOfOneFile)
	{
		this.maxPageOfOneFile = maxPageOfOneFile;
	}

	/**
	 * 获取每个PDF文件最大页数
	 * 
	 * @return 每个PDF文件最大页数
	 */
	public int getMaxPageOfOneFile()
	{
		return this.maxPageOfOneFile;
	}
	
	public void setPassword(String password)
	{
		// Uses one password as both the user and the owner password, with 128-bit strength and
		// AllowAll. AllowAll is 2108, which is AllowHighResPrint (2052) + AllowLayoutFillInSign
		// (8) + AllowCopy (16) + AllowCommentFillIn (32), without the 1024, 256 and 512 bits.
		this.setEncryption(this.STRENGTH128BITS, password, password, this.AllowAll);
	}
	
	public void setEncryption(boolean strength128Bits, String userPassword,
			String ownerPassword, int permissions)
	{
		this.userPassword = userPassword;
		this.ownerPassword = ownerPassword;
		this.permissions = permissions;
		this.strength128Bits = strength128Bits;
		// Either password alone turns encryption on; passing two nulls leaves hasEncryption as it
		// was, so an earlier true is never cleared here.
		if (userPassword != null || ownerPassword != null)
			this.hasEncryption = true;
	}
	/**
	 * Reads the whole stream into memory in 4096-byte chunks until read returns -1, then stores
	 * the bytes through the byte-array overload. The stream is not closed here, so the caller
	 * still owns it.
	 */
	public void setDigitalSignature(int signatureMethod, InputStream digitalIdFileStream, String digitalIDFilePassword)
	{		
		try
		{
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int n;
			while ((n = digitalIdFileStream.read(chunk)) != -1)
				buf.write(chunk, 0, n);
			byte[] idValues = buf.toByteArray();
			
			this.setDigitalSignature(signatureMethod, idValues, digitalIDFilePassword);
			
			idValues = null;
		}
		catch (Exception e)
		{
			// Any failure, a null stream included, is rethrown unchecked as IllegalStateException
			// with the original exception as its cause.
			throw new IllegalStateException(e);
		}
	}
	public void setDigitalSignature(int signatureMethod, byte[] values, String digitalIDFilePassword)
	{
		this.signatureMethod = signatureMethod;
		this.digitalIDValues = values;
		this.digitalIDFilePassword = digitalIDFilePassword;
		// Only a non-null byte array marks the parameter as signed; the method and the password
		// are stored either way, and a null array does not clear an earlier true.
		if (values != null)
			this.hasSignature = true;
	}
	/**
	 * Reads the file named by filepath and hands its bytes to the byte-array overload.
	 * try-with-resources closes the file, and an IOException, such as one for a missing file, is
	 * rethrown as IllegalStateException.
	 */
	public void setDigitalSignature(int signatureMethod, String filepath, String password)
	{		
		try (FileInputStream fis = new FileInputStream(filepath))
		{
			byte[] idValues = new byte[fis.available()];
			
			fis.read(idValues);
			
			this.setDigitalSignature(signatureMethod, idValues, password);
			
			idValues = null;
		}
		catch(IOException e)
		{
			throw new IllegalStateException(e);
		}
	}
	public boolean hasSignature()
	{
		return this.hasSignature;
	}
	public boolean hasEncryption()
	{
		return this.hasEncryption;
	}
	public void setSigningReason(String text)
	{
		this.reason = text;
	}
	public void setSigningLocation(String text)
	{
		this.location = text;
	}
	public void setSigningContact(String text)
	{
		this.contact = text;
	}
	
	public boolean isStrength128Bits()
	{
		return this.strength128Bits;
	}
	public String getUserPassword()
	{
		return this.userPassword;
	}
	public String getOwnerPassword()
	{
		return this.ownerPassword;
	}
	public int getPermissions()
	{
		return this.permissions;
	}
	public int getSignatureMethod()
	{
		return this.signatureMethod;
	}
	/**
	 * Returns a new stream over the stored bytes on every call, so each caller reads from the
	 * start.
	 */
	public InputStream getDigitalIDFileStream()
	{
		return new ByteArrayInputStream(this.digitalIDValues);
	}
	public String getDigitalIDFilePassword()
	{
		return this.digitalIDFilePassword;
	}
	public String getSigningReason()
	{
		return this.reason;
	}
	public String getSigningLocation()
	{
		return this.location;
	}
	public String getSigningContact()
	{
		return this.contact;
	}

	/**
	 * 判断导出的PDF文档是否透明
	 * @return boolean 透明则返回true
	 */
	public boolean isTransparent()
	{
		return this.transparent;
	}

	/**
	 * 设置生成的PDF是否透明
	 * 
	 * @param transparent
	 *            boolean透明则为true
	 */
	public void setTransparent(boolean transparent)
	{
		this.transparent = transparent;
	}

	/**
	 * 设置导出要含有裁剪区域
	 * @param enable
	 *            是否含有裁剪区域
	 */
	public void setClippingArea(boolean enable)
	{
		this.clippingArea = enable;
	}

	/**
	 * 获取导出是否要含有裁剪区域
	 * @return boolean 导出要含有裁剪区域
	 */
	public boolean getClippingArea()
	{
		return this.clippingArea;
	}

	/**
	 * Builds the new instance field by field rather than through serialization, so the transient
	 * passwords are carried over too.
	 */
	public PDFParameter copy()
	{
		PDFParameter newParam = new PDFParameter();

		newParam.noMargin = this.noMargin;
		newParam.isSimPrintMode = this.isSimPrintMode;
		newParam.imageCompressRatio = this.imageCompressRatio;
		newParam.hasToc = this.hasToc;
		newParam.hasDrill = this.hasDrill;

		if (this.pages != null)
			newParam.pages = this.pages.clone();
		if (this.pageRange != null)
			newParam.pageRange = this.pageRange.clone();

		newParam.maxSizeOfOneFile = this.maxSizeOfOneFile;
		newParam.maxPageOfOneFile = this.maxPageOfOneFile;
		newParam.transparent = this.transparent;
		
		newParam.hasEncryption = this.hasEncryption;
		newParam.userPassword = this.userPassword;
		newParam.ownerPassword = this.ownerPassword;
		newParam.strength128Bits = this.strength128Bits;
		newParam.permissions = this.permissions;		
			
		newParam.hasSignature = this.hasSignature;
		if (this.digitalIDValues != null)
			newParam.digitalIDValues = this.digitalIDValues.clone();
		newParam.digitalIDFilePassword = this.digitalIDFilePassword;
		newParam.signatureMethod = this.signatureMethod;
		newParam.reason = this.reason;
		newParam.location = this.location;
		newParam.contact = this.contact;
		
		newParam.clippingArea = this.clippingArea;

		return newParam;
	}
}
