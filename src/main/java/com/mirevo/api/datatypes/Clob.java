/*
 * Contract for a character large value: its length, reading a substring or a character or ASCII
 * stream, searching for a string or another Clob from a start position, writing strings or streams
 * from a position, and truncating. Every method reports failure through DSException.
 */
package com.mirevo.api.datatypes;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

import jet.dataengine.api.DSException;

public interface Clob {
   long length() throws DSException;

   String getSubString(long pos, int length) throws DSException;

   Reader getCharacterStream() throws DSException;

   InputStream getAsciiStream() throws DSException;

   long position(String searchStr, long start) throws DSException;

   long position(Clob searchStr, long start) throws DSException;

   int setString(long pos, String str) throws DSException;

   int setString(long pos, String str, int offset, int len) throws DSException;

   OutputStream setAsciiStream(long pos) throws DSException;

   Writer setCharacterStream(long pos) throws DSException;

   void truncate(long len) throws DSException;
}
