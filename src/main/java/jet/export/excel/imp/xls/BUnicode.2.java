package jet.export.excel.imp.xls;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import util.RandomAccessStream;

/**
 * BIFF string: a character count (1 byte if isByte, else 2), the grbit flags, then the characters.
 * Long strings can be spread over CONTINUE records.
 */
public class BUnicode implements DataConstants 
{

	boolean isByte;

	byte grbit;

	char rgb[];

	boolean isTail;

	int split[];

	int block;

	int continuelen;

	OutputStream out;

	RandomAccessFile file;

	private InputStream source;

	public BUnicode(boolean i) {
		isByte = i;
	}

	public BUnicode(String value) {
		setValue(value);
	}

	void setValue(String value) {
		rgb = new char[value.length()];
		value.getChars(0, rgb.length, rgb, 0);
	}

	public BUnicode(String value, boolean i) {
		this(value);
		isByte = i;
	}

	public BUnicode(char r[]) {
		rgb = r;
	}

	public BUnicode(char r[], boolean i) {
		rgb = r;
		isByte = i;
	}

	public BUnicode(InputStream p) {
		source = p;
	}

	public void setHighByte(boolean type) {
		grbit = (byte) (type ? (0x1 | grbit) : (0xfe & grbit));
	}

	public boolean hasHighByte() {
		// ...Bit Mask Contents
		// ...0x01 >> 0 fHighByte the high byte is zero or one
		return (grbit & 0x1) == 0x1;
	}

	public void setExtSt(boolean type) {
		grbit = (byte) (type ? (grbit | 0x4) : (grbit & 0xfb));
	}

	public boolean hasExtSt() {
		// ...Bit Mask Contents
		// ...0x04 >> 2 fExtSt extended string
		return (grbit & 0x4) == 0x4;
	}

	public void setRichSt(boolean type) {
		grbit = (byte) (type ? (grbit | 0x8) : (grbit & 0xf7));
	}

	public boolean hasRichSt() {
		// ...Bit Mask Contents
		// ...0x08 >> 3 fRichSt rich-text string
		return (grbit & 0x8) == 0x8;
	}

	public int getLength() {
		// For example, "Arial" with isByte and 16-bit chars: 5*2 + 2 = 12. With a 2-byte count and
		// 8-bit chars: 5 + 3 = 8.
		return isByte ? ((grbit & 0x1) == 1 ? (rgb.length * 2) : rgb.length) + 2 : ((grbit & 0x1) == 1 ? (rgb.length * 2) : rgb.length) + 3;
	}

	public int output(RandomAccessStream file, Biff obj) throws IOException {
		int ret;
		if (split == null) {
			ret = writeHeader(file, obj, rgb.length);
			ret += writeBytes(file, 0, (grbit & 0x1) == 1 ? rgb.length * 2 : rgb.length);
		} else {
			// After split(), split[0] is the first chunk, split[2] each middle chunk, split[1] the
			// last chunk, and block the chunk count.
			int pos = split[0] - 1;
			int threold = split[0] + (isByte ? 1 : 2);
			int offset;
			// isTail means the string starts inside the current record, so the first chunk is
			// written before any CONTINUE header.
			if (isTail) {
				offset = 0;
				ret = writeHeader(file, obj, rgb.length);
				ret += writeBytes(file, offset, offset + pos);
				if (out != null) {
					// Each chunk is flushed from the buffer to out, or to file when out is null,
					// and then the buffer is rewound. One of them must be set.
					file.write(file.getPointer(), out);
				} else {
					file.write(file.getPointer(), this.file);
				}
				file.seek(0);
			} else {
				// A continuelen left by the previous string replaces the computed length of the
				// first CONTINUE.
				ret = writeContinue(file, obj, continuelen != 0 && block == 1 ? continuelen : threold);
				ret += writeHeader(file, obj, rgb.length);
				offset = 0;
				ret += writeBytes(file, offset, offset + pos);
				if (out != null) {
					file.write(file.getPointer(), out);
				} else {
					file.write(file.getPointer(), this.file);
				}
				file.seek(0);
			}
			if (block > 1) {
				for (int i = 1; i < block - 1; i++) {
					ret += writeContinue(file, obj, split[2]);
					offset += pos;
					ret += writeBytes(file, offset, offset + split[2] - 1);
					pos = split[2] - 1;
					if (out != null) {
						file.write(file.getPointer(), out);
					} else {
						file.write(file.getPointer(), this.file);
					}
					file.seek(0);
				}
				ret += writeContinue(file, obj, continuelen == 0 ? split[1] : continuelen);
				offset += pos;
				ret += writeBytes(file, offset, offset + split[1] - 1);
				if (out != null) {
					file.write(file.getPointer(), out);
				} else {
					file.write(file.getPointer(), this.file);
				}
				file.seek(0);
			}
		}
		return ret;
	}

	int writeHeader(RandomAccessStream file, Biff obj, int size) throws IOException {
		if (isByte) {
			file.writeByte((byte) size);
			return 1;
		}
		obj.writeShort(file, (short) size);
		return 2; // ushort
	}

	int writeContinue(RandomAccessStream file, Biff obj, int size) throws IOException {
		// 0x3c is the CONTINUE opcode.
		obj.writeShort(file, (short) 0x3c);
		obj.writeShort(file, (short) size);
		return 4; // ushort * 2
	}

	int writeBytes(RandomAccessStream file, int start, int end) throws IOException {
		int n = 0;
		// grbit leads every chunk because each CONTINUE repeats the option flags.
		file.writeByte(grbit);
		byte copy[] = new byte[end - start];
		if ((grbit & 0x1) == 0x1) {
			// start and end are byte offsets, so the char index is half of them. Chars are written
			// low byte first.
			for (int i = (start / 2); i < (end / 2); ++i) {
				copy[n++] = (byte) rgb[i];
				copy[n++] = (byte) (rgb[i] >> 8);
			}
		} else {
			for (int i = start; i < end; ++i) {
				// In 8-bit mode only the low byte of each char is kept.
				copy[n++] = (byte) (rgb[i] & 0xff);
			}
		}
		file.writeByteArray(copy);
		return (end - start) + 1;
	}

	public void input(RandomAccessStream file, Biff obj) throws IOException {
		int i = 0;
		short size;
		if (isByte) {
			size = file.readByte();
		} else {
			size = obj.readShort(file);
		}
		grbit = file.readByte();
		rgb = new char[size];
		int nx = (grbit & 0x1) == 0x1 ? size * 2 : size;
		// 8224 is the largest record body. next is the number of string bytes still left in the
		// current record.
		int next = 8224 - file.getPointer() - (isByte ? 0 : 1);

		if (nx > next) {
			i += readBytes(file, 0, next);
			while (i < nx) {
				file.seek(0);
				file.read(5, source);
				obj.readShort(file); // header
				// Each CONTINUE carries a 4-byte header and one grbit byte. count excludes that
				// grbit byte.
				int count = obj.readShort(file) - 1; // sub grbit + rgb
				file.readByte();
				file.seek(0);
				file.read(count, source);
				i += readBytes(file, (grbit & 0x1) == 0x1 ? i / 2 : i, count);
			}
		} else {
			readBytes(file, 0, nx);
		}
		// The input stream is released after a single read.
		source = null;
	}

	int readBytes(RandomAccessStream file, int n, int size) throws IOException {
		byte copy[] = new byte[size];
		copy = file.readByteArray(size);
		if ((grbit & 0x1) == 0x1) {
			for (int i = 0; i < size / 2; ++i) {
				rgb[n] = (char) (copy[i * 2] & 0xff);
				rgb[n++] += (char) ((copy[i * 2 + 1] & 0xff) << 8);
			}
		} else {
			for (int i = 0; i < size; ++i) {
				rgb[n++] = (char) (copy[i] & 0xff);
			}
		}
		return size;
	}

	int split(BUnicode up, int baseoffset, int offset) {
		continuelen = 0;
		int len = getLength();
		int ret;
		split = new int[3];
        // Usable bytes per CONTINUE after its grbit byte.
        int limit = 8224 - ((grbit & 0x01) == 0x01 ? 2 : 1);
		// The offset cannot hold the count plus one byte, so the string starts in a new record.
		if (offset < (isByte ? 1 : 2) + 1) {
			isTail = false;
			if (len <= 8224) {
				split[0] = len - (isByte ? 1 : 2);
				split[1] = 0;
				block = 1;
			} else {
				split[0] = 8224 - (isByte ? 1 : 2) - ((grbit & 0x1) == 0x1 ? 1 : 0);
				int remain = len - (split[0] + (isByte ? 1 : 2));
				// For example, remain 20000 with limit 8222: 2 full blocks plus 1 partial, plus
				// the label block, gives 4.
				block = (remain / limit) + (remain % limit == 0 ? 0 : 1) + 1; // label + continue[1..n]
				split[2] = 8224 - ((grbit & 0x1) == 0x1 ? 1 : 0); // continue length
				split[1] = remain - (split[2] - 1) * (block - 2) + 1;
			}
			if (up != null) {
				up.continuelen = baseoffset - 4;
			}
		} else {
			isTail = true;
			if (grbit == 0) {
				split[0] = offset - (isByte ? 1 : 2);
			} else {
				// For 16-bit text the first chunk is kept even so that no char is cut in half.
				split[0] = offset - (isByte ? 1 : 2) - ((offset - (isByte ? 1 : 2) + 1) % 2 == 0 ? 0 : 1);
			}
			int remain = len - split[0] - (isByte ? 1 : 2);
			block = (remain / limit) + (remain % limit == 0 ? 0 : 1) + 1; // label + continue[1..n]
			split[2] = 8224 - ((grbit & 0x1) == 0x1 ? 1 : 0); // continue length
			split[1] = remain - (split[2] - 1) * (block - 2) + 1;
			if (up != null) {
				up.continuelen = baseoffset - 4 + split[0] + (isByte ? 1 : 2);
			}
		}
		// Total bytes the split string occupies, record headers included.
		ret = split[0] + (isTail ? (isByte ? 1 : 2) : ((isByte ? 1 : 2) + 4)) +
			  split[1] + (split[1] == 0 ? 0 : 4) + (split[2] + 4) * (block > 1 ? block - 2 : 0);
		return ret;
	}

	public String toString() {
		return new String(rgb);
	}

	/**
	 * Compares characters only. grbit is ignored.
	 */
	public boolean equal(BUnicode str) {
		boolean result = this.rgb.length == str.rgb.length;
		if (result) {
			int len = rgb.length;
			for (int i = 0; i < len; i++) {
				if (rgb[i] != str.rgb[i]) {
					result = false;
					break;
				}
			}
		}
		return result;
	}

}
