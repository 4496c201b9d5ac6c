/*
 * Reads a text file of name=value lines into a map from trimmed name to value. Escaped equals
 * signs may appear in names, and a trailing backslash continues a value onto the next line.
 */
package jet.ie;

import guitools.toolkit.JDebug;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class ParameterConvertor {

	 /**
	  * Blank lines give no tokens and add nothing, and a later line with the same name replaces
	  * the earlier one. Values are kept untrimmed, while names are trimmed. On an I/O failure a
	  * trace message with the file name is logged and the exception is rethrown. The reader is
	  * closed in every case.
	  */
	 public HashMap prepareFileValues(String fileName) throws IOException {
		 
		 HashMap paramValues = new HashMap();		
		 try {

			 BufferedReader reader = new BufferedReader(new FileReader(fileName));
			 try {
			 	String line;
				StringBuffer value = new StringBuffer();
				String name = "";
				// The literal is two backslash characters; a name piece ending in them escapes the
				// '=' that follows it.
				final String magicTag = "\\\\";
				int suffixIndex = 0;
				while((line=reader.readLine()) != null) {
					try {
						StringTokenizer st = new StringTokenizer(line,"=");
							while(st.hasMoreTokens()) {
							    String token = st.nextToken();
								// For a line a\\=b=c, the piece a\\ adds "a=" to the name, so the
								// name becomes a=b and the value c.
								if(token.endsWith(magicTag)) {
									String key = token.substring(0,token.length()-2);
									name = name + key + '=';
									continue;
								}
								else {
									String paramName = name + token;
									name = "";
									value.setLength(0);
									// StringTokenizer skips empty tokens, so runs of '=' collapse
									// when the value is joined back: a==b gives the value b, and
									// x=1=2 gives 1=2. A line with no '=' gives the whole line as
									// the name and an empty value.
									if(st.hasMoreTokens()) {
										value.append(st.nextToken());
										while(st.hasMoreTokens()) {
											value.append('=').append(st.nextToken());										
										}

										suffixIndex = value.length();
										// A single trailing backslash is dropped and the following
										// lines are appended with '\n' until a line does not end
										// that way. For example, x=1\ followed by 2 gives "1\n2".
										// A trailing double backslash at the end is cut to one.
										if (value.charAt(suffixIndex - 1) == '\\' && (suffixIndex < 2 || value.charAt(suffixIndex-2) != '\\')) {   // continue 
											
											value.setLength(suffixIndex - 1);
											while ((line = reader.readLine()) != null) {
												value.append('\n').append(line);
												suffixIndex = value.length();
												
												if (value.charAt(suffixIndex - 1) == '\\' && value.charAt(suffixIndex-2) != '\\') {
													value.setLength(suffixIndex - 1);                                  												
												}
												else {
													if (value.charAt(suffixIndex - 1) == '\\' && value.charAt(suffixIndex-2) == '\\') {
														value.setLength(suffixIndex - 1);
													}
													break;
												}											
											}
										}
										else {
											if (value.charAt(suffixIndex - 1) == '\\' && value.charAt(suffixIndex-2) == '\\') {
												value.setLength(suffixIndex - 1);
											}
										}
									}
									paramValues.put(paramName.trim(),value.toString()); 
									break;
								}
						}
					}
					catch (NoSuchElementException e ) {
						throw e;
					}
				} 

			} 
			finally {
				reader.close();
			}
		 }
		  catch (IOException e) {
			JDebug.OUTMSG("Trace info", this.toString(), "Parameter file name:" + fileName, 1);
			throw e;
		 }
	 
	 return paramValues;
		
	}
}
