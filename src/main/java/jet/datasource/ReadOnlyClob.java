/*
 * Read-only java.sql.Clob over a String, used to bind text to CLOB parameters. Reads use the Clob
 * interface's 1-based positions, every writing method throws SQLFeatureNotSupportedException, and
 * free does nothing.
 */
package jet.datasource;

import java.io.CharArrayReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

class ReadOnlyClob implements Clob {

	private String text;

	public ReadOnlyClob(String text) {
		this.text = text;
	}

	@Override
	public long length() throws SQLException {
		return text.length();
	}

	@Override
	public String getSubString(long pos, int length) throws SQLException {
		// pos is 1-based, so getSubString(2, 3) on hello returns ell.
		return text.substring((int) (pos - 1), (int) (pos - 1) + length);
	}

	@Override
	public Reader getCharacterStream() throws SQLException {
		return new CharArrayReader(text.toCharArray());
	}

	@Override
	public InputStream getAsciiStream() throws SQLException {
		return null;
	}

	@Override
	public long position(String pattern, long start) throws SQLException {
		// start and the result are 1-based; -1 means not found.
		int i = text.indexOf(pattern, (int) (start - 1));
		// Example: position of l from 1 in hello calls indexOf from 0, finds 2 and returns 3.
		return i < 0 ? -1 : i + 1;
	}

	@Override
	public long position(Clob clob, long start) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public int setString(long pos, String str) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public int setString(long pos, String str, int offset, int len)
			throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public OutputStream setAsciiStream(long pos) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public Writer setCharacterStream(long pos) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void truncate(long len) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void free() throws SQLException {
	}

	@Override
	public Reader getCharacterStream(long pos, long length) throws SQLException {
		// Delegates to getSubString, so pos is 1-based and the range must lie inside the text.
		return new CharArrayReader(getSubString(pos, (int) length)
				.toCharArray());
	}

}
