/*
 * Classifies a text file by scanning its lines. The first line holding one of four report markers
 * gives REPORT, and one holding one of two DSO markers gives DSO. On each line the report markers
 * are tested first. A file with no marker, or any IOException, gives UNKOWN.
 */
package com.mirevo.dataservice.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class ReportUtil {
	public static final int REPORT = 1;
	public static final int DSO = 2;
	public static final  int UNKOWN = 0;

	public static int getXMLType(String fileName) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(fileName));
			String str = null;
			while ((str = reader.readLine()) != null) {
				if (str.indexOf("<reportSet ") != -1
						|| str.indexOf("<report") != -1
						|| str.indexOf("=sfqpsuTfu!") != -1
						|| str.indexOf("=sfqpsu") != -1) {
					reader.close();
					return REPORT;
				} else if (str.indexOf("<DSO ") != -1
						|| str.indexOf("=ETP!") != -1) {
					reader.close();
					return DSO;
				}
			}
			reader.close();
		} catch (IOException ex) {
			return UNKOWN;
		}
		return UNKOWN;
	}
}
