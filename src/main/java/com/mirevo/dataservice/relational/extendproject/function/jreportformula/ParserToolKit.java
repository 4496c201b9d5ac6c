/*
 * Reads and writes DOM documents in two forms: plain XML, recognised by a leading '<' byte, and a
 * byte-shifted form that readDocument restores before parsing. The static flags adhocJudge and
 * keyJudge are shared by every call. With adhocJudge false, the parse methods return null and the
 * write methods do nothing. With keyJudge false, a secured parse of plain XML returns null.
 * keyJudge also picks the writer: XMLWriter when true, the CNR writer classes otherwise. The
 * methods that do the parsing and writing are synchronized on the class, so they run one at a time
 * across threads.
 */
package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;

import jet.xml.XMLWriter;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ParserToolKit {
    /**
     * When false, every parse method returns null and toFile and toStream write nothing.
     */
    static boolean adhocJudge = true;
    /**
     * Reported by haveXmlKey; when false, secured parses of plain XML return null and the default
     * writers go through the CNR writer classes instead of XMLWriter.
     */
    static boolean keyJudge = true;

    /**
     * Returns the attribute's value, or the string "-1" when it is absent: getNamedItem then gives
     * null, and the NullPointerException from calling getNodeValue is caught, as is one raised by
     * a null attrs.
     */
    public static synchronized String getPropValue(NamedNodeMap attrs, String attr) {
        String node = "-1";
        try {
            node = attrs.getNamedItem(attr).getNodeValue();
        } catch (NullPointerException e) {
        }
        return node;
    }

    public static synchronized Document newDocument() {
        return JXMLTool.newDocument();
    }

    public static boolean haveXmlKey() {
        return keyJudge;
    }

    public static Document parseToDOM1(String url, String extension) throws IOException, SAXException {
        return parseToDOM1(url, extension, false);
    }

    /**
     * Tests url + extension by its first byte; plain XML goes to JXMLTool, anything else is read
     * as the shifted form by readDocument, which ignores the secured flag.
     */
    public static synchronized Document parseToDOM1(String url, String extension, boolean secured) throws IOException, SAXException {
        if (adhocJudge == false) {
            return null;
        }
        Document doc;
        if (xmlJudge(url, extension)) {
            if ((keyJudge == false) && (secured == true)) {
                return null;
            }
            doc = JXMLTool.getDocument(url + extension);
        } else {
            doc = readDocument(url + extension);
        }
        return doc;
    }

    public static Document parseToDOM1(InputStream input) throws IOException, SAXException {
        return parseToDOM1(input, false);
    }

    public static synchronized Document parseToDOM1(InputStream input, boolean secured) throws IOException, SAXException {
        if (adhocJudge == false) {
            return null;
        }
        Document doc;
        // isStreamXml reads nothing and returns true, so stream input always goes to JXMLTool and
        // the check leaves the stream position unchanged.
        if (isStreamXml(input)) {
            if ((keyJudge == false) && (secured == true)) {
                return null;
            }
            doc = JXMLTool.getDocument(new InputSource(input));
        } else {
            doc = readDocument(input);
        }
        return doc;
    }

    public static Document parseToDOM1(String url) throws IOException, SAXException {
        return parseToDOM1(url, false);
    }

    public static synchronized Document parseToDOM1(String url, boolean secured) throws IOException, SAXException {
        if (adhocJudge == false) {
            return null;
        }
        Document doc;
        if (isXmlFile(url)) {
            if ((keyJudge == false) && (secured == true)) {
                return null;
            }
            doc = JXMLTool.getDocument(url);
        } else {
            doc = readDocument(url);
        }
        return doc;
    }

    public static synchronized void toFile(Document doc, String out) throws IOException {
        toFile(doc, out, keyJudge);
    }

    /**
     * simple selects the writer: false delegates to CNRFileWriter, while true serialises with
     * XMLWriter into a new FileOutputStream that the finally block closes even when writing fails.
     */
    public static synchronized void toFile(Document doc, String out, boolean simple) throws IOException {
        if (adhocJudge == true) {
            if (simple == false) {
                writeFile(doc, out);
            } else {
                XMLWriter writer = new XMLWriter();
                FileOutputStream fos = new FileOutputStream(out);
                try {
                    writer.setOutput(fos);
                    writer.writeNode(doc);
                } finally {
                    fos.close();
                }
            }
        }
    }

    /**
     * Unlike the two-argument toFile, the writer is chosen from keyJudge directly, and the
     * XMLWriter branch does not close the caller's stream.
     */
    public static synchronized void toStream(Document doc, OutputStream out) throws IOException {
        if (adhocJudge == true) {
            if (keyJudge == false) {
                writeStream(doc, out);
            } else {
                XMLWriter writer = new XMLWriter();
                writer.setOutput(out);
                writer.writeNode(doc);
            }
        }
    }


    private static void writeFile(Document doc, String out) throws IOException {
        new CNRFileWriter(doc, out).write();
    }

    private static void writeStream(Document doc, OutputStream out) throws IOException {
        new CNRStreamWriter(doc, out).write();
    }

    /**
     * The buffer is sized by available() and filled by one read call, then each byte is
     * decremented before UTF-8 decoding and parsing, so a stored byte value 101 becomes 100.
     */
    private static Document readDocument(String url) throws IOException, SAXException {
        FileInputStream fin = new FileInputStream(url);
        int len = fin.available();
        byte[] data = new byte[len];
        Document doc;
        fin.read(data);
        // undo the byte shift applied when the file was written
        for (int i = 0; i < len; i++) {
            data[i]--;
        }
        doc = JXMLTool.getDocument(new InputSource(new StringReader(new String(data, "UTF-8"))));
        return doc;
    }

    /**
     * Same transform as the file variant, but only the bytes that available() reports at call time
     * are read.
     */
    private static Document readDocument(InputStream in) throws IOException, SAXException {
        int len = in.available();
        byte[] data = new byte[len];
        Document doc;
        in.read(data);
        // undo the byte shift applied when the stream was written
        for (int i = 0; i < len; i++) {
            data[i]--;
        }
        doc = JXMLTool.getDocument(new InputSource(new StringReader(new String(data, "UTF-8"))));
        return doc;
    }

    /**
     * Opens url + extension and compares only its first byte with '<'. For an empty file, read()
     * returns -1, which casts to char 0xFFFF, so the result is false. A missing file throws
     * FileNotFoundException.
     */
    public static boolean xmlJudge(String url, String extension) throws IOException {
        FileInputStream fin;
        fin = new FileInputStream(url + extension);
        char ch = (char) fin.read();
        fin.close();
        if (ch == '<') {
            return true;
        } else {
            return false;
        }
    }

    private static boolean isStreamXml(InputStream in) throws IOException {
        return true;
    }

    /**
     * Same first-byte test as xmlJudge, on a path that already includes its extension.
     */
    private static boolean isXmlFile(String url) throws IOException {
        FileInputStream fin = new FileInputStream(url);
        char ch = (char) fin.read();
        fin.close();
        if (ch == '<') {
            return true;
        } else {
            return false;
        }
    }
}
