/*
 * Writes a tree of StreamObject nodes depth-first, each parent before its children. Each node puts
 * its type, child count, getLength() and subclass properties into one shared RandomAccessStream.
 * It then passes that stream's pointer and the destination to stream.write and seeks back to 0
 * before recursing into its children.
 */
package util;

import java.io.DataOutput;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * ストリームクラス
 *  ストリーム出力時に使用する各オブジェクトの抽象クラス
 */
public abstract class StreamObject extends Node
{
	/**
	 * 出力
	 */
	public static void output(OutputStream os, StreamObject object) throws IOException
	{
		// Each static overload creates the shared buffer and closes it after the whole tree has
		// been written.
		RandomAccessStream ras = new RandomAccessStream(0xFF);
		object.output(os, ras);
		ras.close();
	}
	/**
	 * 出力
	 */
	public static void output(File file, StreamObject object) throws IOException
	{
		// The file stream is closed in finally, so it is released even when writing throws, and
		// the exception still reaches the caller.
		OutputStream os = new FileOutputStream(file);

		try {
			StreamObject.output(os, object);
		}
		catch(IOException e) {
			throw e;
		}
		finally {
			os.close();
		}
	}
	/**
	 * 出力（幅・高さ付き）
	 */
	public static void output(OutputStream os, StreamObject object, int width, int height) throws IOException
	{
		RandomAccessStream ras = new RandomAccessStream(0xFF);

		// Width and height go into the buffer before the root's header, so they are written out
		// with the root record.
		ras.writeInt(width);
		ras.writeInt(height);
		object.output(os, ras);
		ras.close();
	}
	/**
	 * 出力（幅・高さ付き）
	 */
	public static void output(File file, StreamObject object, int width, int height) throws IOException
	{
		OutputStream os = new FileOutputStream(file);

		try {
			StreamObject.output(os, object, width, height);
		}
		catch(IOException e) {
			throw e;
		}
		finally {
			os.close();
		}
	}
	/**************************************************************
	 * オブジェクト（サブクラス）
	 **************************************************************/
	// コンストラクタ
	public StreamObject() {}
	/**
	 * getType is the first int of each record. getLength defaults to 0, and length from Node
	 * counts the children, each of which must be a StreamObject for the cast in output.
	 */
	public abstract int getType();
	public int getLength() { return 0; }

	/**
	 * 出力
	 */
	protected void output(OutputStream os, RandomAccessStream stream) throws IOException
	{
		// 種類
		stream.writeInt(getType());
		// 要素数
		stream.writeInt(length);
		// 大きさ
		stream.writeInt(getLength());
		// プロパティ
		outputProps(stream);
		stream.write(stream.getPointer(), os);

		// Seeking back to 0 lets each child start at the front of the buffer instead of after its
		// parent's bytes.
		stream.seek(0);

		// 子
		for(int i = 0; i < length; i++) {
			((StreamObject)nodes[i]).output(os, stream);
		}
	}
	/**
	 * プロパティの出力
	 */
	protected void outputProps(RandomAccessStream stream) throws IOException
	{
	}
	/**
	 * 出力
	 */
	protected void output(DataOutput out, RandomAccessStream stream) throws IOException
	{
		// 種類
		stream.writeInt(getType());
		// 要素数
		stream.writeInt(length);
		// 大きさ
		stream.writeInt(getLength());
		// プロパティ
		outputProps(stream);
		stream.write(stream.getPointer(), out);

		stream.seek(0);

		// 子
		for(int i = 0; i < length; i++) {
			((StreamObject)nodes[i]).output(out, stream);
		}
	}
}
