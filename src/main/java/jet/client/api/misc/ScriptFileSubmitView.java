/*
 * Loads a text file of tagged blocks and submits the tasks it describes to a report server,
 * collecting a readable result message. The constructor does all the work in order. readFile loads
 * the text, and parseTasks maps each tag name to its body, numbering task blocks task0, task1 and
 * so on. If parsing succeeded, runTasks expands each task body by inlining the bodies named by
 * do-prefixed tags, then passes it to submit. submit checks the required properties, the task
 * class and the permission, then calls JRClient. Every step appends to retMess, which
 * getOutMessage returns afterwards.
 */
package jet.client.api.misc;

import guitools.toolkit.JDebug;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import jet.JCliResource;
import jet.client.api.JRClient;
import jet.cs.CSUtil;

public class ScriptFileSubmitView {
          public static final String TASK_START = "task";
          public static final String TASK_END = "/";
          public static final String TAG_START = "<";
          public static final String TAG_END = ">";
          public static final String DO_ADD = "do";
          /**
           * Static, so its value is shared by every instance and holds the text of the most
           * recently read file.
           */
          private static String line = "";
          /**
           * Counts submit calls and is incremented first, so the first task is reported as
           * Task[1].
           */
          int count = 0;
          public static final String COMPART_STR = "/:;,?|";

          String urlString = null;
          String user = null;
          /**
           * Accumulates one or more newline-terminated result lines across all submitted tasks.
           */
          String retMess = null;
          String fileName = null;

          /**
           * Cleared by parseTasks when any start tag lacks a matching end tag, which rejects the
           * whole file.
           */
          boolean isValid = true; //check for a file, default is valid

          /**
           * Processes the file completely in the constructor, so the result is ready from
           * getOutMessage as soon as the object exists.
           */
          public ScriptFileSubmitView(File file, String user, String urlString) {
                    this.urlString = urlString;

                    if( ! urlString.endsWith("/") )
                              ;
                    this.user = user;
                    fileName = file.toString();
                    Hashtable tags = new Hashtable();
                    Hashtable tasks;

                    line = readFile(file);

                    tasks = parseTasks(line);

                    // A single unmatched tag anywhere stops every task in the file from running,
                    // not just the bad one.
                    if (isValid == true)
                              runTasks(tasks, line);
                    else
                              retMess = JCliResource.getMessage("CS_MSG_177");
          }

          /**
           * Builds the text one byte at a time, casting each byte to a char. Reading stops at the
           * first non-positive read result, and end of stream gives -1. On an IOException the
           * warning is logged and the text read so far is returned.
           */
          private String readFile(File file) {

                    String contain = "";
                    int in;
                    try {
                              InputStream fis = new FileInputStream(file);
                              in = fis.read();
                              while (in > 0) {
                                        contain += (char) in;
                                        in = fis.read();
                              }
                    }
                    catch (IOException fe) {
                              JDebug.WARNING(fe);
                    }

                    return contain;
          }

          /**
           * Returns the position of the first "<" in l, or -1 if there is none or l is null or
           * blank.
           */
          private int indexOfTagStart(String l) {
                    int index;
                    String cLine = "";
                    if ( (l == null) || (l.trim().length() < 1))
                              return -1;
                    else {
                              index = l.indexOf(TAG_START);
                              if (((index >= 0) && (index < l.length())))
                                        return index;
                              else
                                        return -1;
                    }
          }

          /**
           * Returns the position of the first ">" in l, or -1 for none, null or blank input.
           */
          private int indexOfTagEnd(String l) {
                    int index;
                    String cLine = "";
                    if ( (l == null) || (l.trim().length() < 1))
                              return -1;
                    else {
                              index = l.indexOf(TAG_END);
                              if (index >= 0)
                                        return index;
                              else
                                        return -1;
                    }
          }

          /**
           * Walks the text tag by tag and consumes it as it goes. Each non-do tag's body up to its
           * matching "</name>" becomes a table entry. Duplicate names other than task overwrite
           * earlier entries, so the last one wins.
           */
          private Hashtable parseTasks(String line) {
                    String mLine = line;
                    String tagName = null;
                    String mbody = null;
                    int keyi = 0;
                    Hashtable tasks = new Hashtable();

                    int fIndex = 0;
                    int lIndex = 0;

                    // The loop ends when no "<name>" with a non-empty name remains, or when mLine
                    // is set to null.
                    while (extractTagName(mLine) != null) {
                              tagName = extractTagName(mLine);
                              fIndex = indexOfTag(mLine, tagName);
                              if (fIndex >= 0) {
                                        // Skips the three characters "<", ">" and the one after
                                        // the start tag. For "<task>\nbody\n</task>" this leaves
                                        // "body\n</task>".
                                        mLine = mLine.substring(fIndex + tagName.trim().length() + 3);
                                        // Tags starting with "do" are inclusion markers with no
                                        // end tag. They are skipped here and resolved later by
                                        // expandTemplate.
                                        if (!tagName.startsWith("do")) {
                                                  lIndex = indexOfTag(mLine, "/" + tagName);
                                                  // An end tag found at position 0, immediately after
                                                  // the start tag, fails this test and is treated like
                                                  // a missing end tag.
                                                  if (lIndex > 0) { //start with "/" is the end of tag
                                                            // Drops the character just before the end tag. In
                                                            // the example lIndex is 5, so the body is "body"
                                                            // without the trailing newline.
                                                            mbody = mLine.substring(0, lIndex - 1);
                                                            // Task blocks are numbered in order of appearance,
                                                            // so several task tags do not overwrite one another.
                                                            // The first becomes task0 (or TASK0, keeping the
                                                            // original case).
                                                            if (tagName.equalsIgnoreCase("task")) {
                                                                      tagName = tagName + Integer.toString(keyi);
                                                                      keyi++;
                                                            }
                                                            //if its a email task; then need to strip and retain the line feed before it so that it could be used later

                                                            if (tagName.toLowerCase().startsWith("email") ||
                                                                tagName.toLowerCase().startsWith("mail")) {
                                                                      // Newlines in mail bodies are kept as '&' instead of
                                                                      // being lost. This stops them being taken as line
                                                                      // breaks when the body is later inlined into a task.
                                                                      mbody = mbody.replace('\n', '&');
                                                            }
                                                            tasks.put(tagName, mbody);
                                                            // For a tag renamed to task0, ("/task0").length()+1
                                                            // is 7, the length of "</task>", so scanning resumes
                                                            // just after the end tag.
                                                            mLine = mLine.substring (lIndex + ("/" + tagName).length()+1);
                                                  }
                                                  else { //no match end tag, no match start tag
                                                            // The loop continues because mLine has already moved
                                                            // past the start tag. Later tags are still parsed,
                                                            // but the file is marked invalid.
                                                            isValid = false;
                                                  }
                                        }
                              }
                              else {
                                        // extractTagName returns null for null input, so this ends
                                        // the while loop.
                                        mLine = null; //no more match; aviod dead loop
                                        isValid = false;
                              }

                    }

                    return tasks;
          }

          /**
           * Case-insensitive search for the exact text "<tag>". Returns its first position or -1.
           */
          private int indexOfTag(String l, String tag) {
                    int index = -1;
                    if (l.toLowerCase().indexOf( (TAG_START + tag + TAG_END).toLowerCase()) >= 0) {
                              index = l.toLowerCase().indexOf( (TAG_START + tag + TAG_END).toLowerCase());
                    }
                    return index;
          }

          /**
           * Returns the text between the first "<" and the first ">" after it, or null when no
           * such pair exists. Null is also returned when the name would be empty, as in "<>".
           */
          private String extractTagName(String l) {
                    String stName = null;
                    int fIndex = 0;
                    int lIndex = -1;
                    String et = null;
                    if ( (l != null) && (l.trim().length() > 0)) {
                              fIndex = indexOfTagStart(l);
                              if (fIndex >= 0) {
                                        et = l.substring(fIndex + 1);
                                        lIndex = indexOfTagEnd(et);
                                        // lIndex > 0 rejects an empty name, which also makes an
                                        // empty "<>" end the parsing loops.
                                        if ( (lIndex > 0) && (lIndex <= et.length())) {
                                                  stName = et.substring(0, lIndex);
                                        }
                              }
                    }
                    return stName;
          }

          /**
           * Submits each task body in numbered order. The lookup name is built from the enumerated
           * key's first four characters plus the counter i, so task0, task1 and so on are fetched
           * in sequence whatever order the Hashtable enumerates its keys. Every key that starts
           * with "task" in any case adds one step to i.
           */
          private void runTasks(Hashtable tasks, String dLine) {
                    int i = 0;
                    String nTemplate = null;
                    String threadID = null;
                    Enumeration taskenum = tasks.keys();
                    boolean hasTask = false;
                    while (taskenum.hasMoreElements()) {
                              String taskname = (String) taskenum.nextElement();
                              if (taskname.toLowerCase().startsWith(TASK_START.toLowerCase())) {
                                        hasTask = true;
                                        nTemplate = expandTemplate(tasks,
                                                                   (String) tasks.get(taskname.substring(0, TASK_START.length()) +
                                                                           Integer.toString(i)));
                                        submit(nTemplate);
                                        i++;
                              }
                    }
                    // Reached when the file held no task blocks, and replaces any earlier message
                    // with CS_MSG_177.
                    if (hasTask == false) {
                              retMess = JCliResource.getMessage("CS_MSG_177");
                    }
          }

          /**
           * Rebuilds temp with every tag removed. A tag "do"+X is replaced by the stored body of X
           * when one exists. For example, "a<domail>b" with mail mapped to "m" becomes "amb".
           * Returns null for a null or blank template.
           */
          private String expandTemplate(Hashtable tags, String temp) {
                    String sTemplate = temp;
                    String exTemplate = null;
                    String mTag = null;
                    int fIndex = 0;
                    int lIndex = -1;
                    if ( (sTemplate == null) || (sTemplate.trim().length() < 1)) {
                              return null;
                    }
                    while (extractTagName(sTemplate) != null) { //exists tag
                              mTag = extractTagName(sTemplate);
                              fIndex = indexOfTag(sTemplate, mTag);
                              // substring never returns null, so the text before each tag is
                              // always kept. A tag at position 0 starts exTemplate as "".
                              if (sTemplate.substring(0, fIndex) != null) { //it needs to be expanded
                                        if (exTemplate != null) { //keep prev part
                                                  exTemplate = exTemplate + sTemplate.substring(0, fIndex);
                                        }
                                        else {
                                                  exTemplate = sTemplate.substring(0, fIndex);
                                        }
                              }
                              // Skips exactly "<" + name + ">", which is name length plus 2. Tags
                              // that are not do-inclusions, such as closing tags, simply vanish
                              // from the output.
                              sTemplate = sTemplate.substring(fIndex + mTag.trim().length() + 2);
                              // The "do" prefix is matched in any case, but the table lookup of
                              // the remaining name is case-sensitive. If no entry matches, the
                              // marker is dropped with nothing inserted.
                              if (mTag.toLowerCase()
                                  .startsWith(DO_ADD.toLowerCase())
                                  && ( (String) tags.get(mTag.substring(DO_ADD.length())) != null)) { //expand
                                        exTemplate = exTemplate + (String) tags.get(mTag.substring(DO_ADD.length()));
                              }
                    }

                    // Appends the text after the last tag. A template with no tags is returned
                    // unchanged.
                    if (sTemplate != null) { //final part
                              if (exTemplate != null) {
                                        exTemplate = exTemplate + sTemplate;
                              }
                              else {
                                        exTemplate = sTemplate;
                              }
                    }
                    return exTemplate;
          }

          /**
           * Submits one expanded task and appends a numbered result line to retMess. Each early
           * return still leaves a CS_MSG_177 line, so every call reports something.
           */
          private void submit(String dbrep) {
                    count++;
                    String header = null;
                    boolean isOk = false;
                    Properties ps = new Properties();

                    Properties props;
                    Runtime rt = null;
                    // Turns the expanded task text into properties, split according to
                    // CSUtil.LINE.
                    props = CSUtil.parseQueryWithTag(dbrep, CSUtil.LINE);
                    // Any task id given in the file is dropped, and the submitting user is set as
                    // jrs.uid.
                    props.remove("jrs.task_id");
                    props.put("jrs.uid", user);
                    String taskClass = (String) props.get("jrs.task_class");
                    // Catalog and report go through CSUtil.replaceSubstrings from " " to "%20"
                    // before being used to build the request URL.
                    String jrsCatalog = CSUtil.replaceSubstrings( (String) props.get("jrs.catalog"), " ", "%20");
                    ;
                    String jrsReport = CSUtil.replaceSubstrings( (String) props.get("jrs.report"), " ", "%20");
                    String jrsType = (String) props.get("jrs.launch_type");

                    // All four of task class, catalog, report and launch type must be present and
                    // non-blank. Otherwise the task is rejected without contacting the server.
                    if ( (taskClass == null) || (taskClass.trim().length() <= 0) ||
                        (jrsCatalog == null) || (jrsCatalog.trim().length() <= 0) ||
                        (jrsReport == null) || (jrsReport.trim().length() <= 0) ||
                        (jrsType == null) || (jrsType.trim().length() <= 0)) {
                              if (retMess == null) {
                                        retMess = "Task[" + count + "] " + JCliResource.getMessage("CS_MSG_177") + "\n";
                              }
                              else {
                                        retMess = retMess + "Task[" + count + "] " + JCliResource.getMessage("CS_MSG_177") + "\n";
                              }
                              return;
                    }

                    // Only these seven task class names, compared ignoring case, are submitted.
                    // Any other class gets CS_MSG_177.
                    if ( (taskClass.equalsIgnoreCase("jet.server.schedule.jrtasks.UpdateRptTask")) ||
                        (taskClass.equalsIgnoreCase("jet.server.schedule.jrtasks.PublishToDiskTask")) ||
                        (taskClass.equalsIgnoreCase("jet.server.schedule.jrtasks.SendJRMailTask")) ||
                        (taskClass.equalsIgnoreCase("jet.server.schedule.jrtasks.PrintRptTask")) ||
                        (taskClass.equalsIgnoreCase("jet.server.schedule.jrtasks.ValueTriggerTask")) ||
                        (taskClass.equalsIgnoreCase("jet.server.schedule.jrtasks.SendMailTask")) ||
                        (taskClass.equalsIgnoreCase("jet.server.schedule.jrtasks.PublishRptTask"))) {
                              try {
                                        // Any exception during the permission check is treated the
                                        // same as a denial.
                                        isOk = JRClient.hasPermissionOk(null, urlString, jrsCatalog, jrsReport);
                              }
                              catch (Exception pe) {
                                        isOk = false;
                              }
                              if (isOk == true) {
                                        String taskID = null;
                                        try {
                                                  // A "/" is added to the catalog so it joins the
                                                  // report name as a path, giving urlString + catalog/
                                                  // + report.
                                                  if (!jrsCatalog.endsWith("/")) {
                                                            jrsCatalog = jrsCatalog + "/";
                                                  }
                                                  taskID = JRClient.submitTask(null, (urlString +
                                                          jrsCatalog +
                                                          jrsReport), props);
                                                  if (retMess == null) {
                                                            retMess = "Task[" + count + "] Task ID:" + taskID + "\n";
                                                  }
                                                  else {
                                                            retMess = retMess + "Task[" + count + "] Task ID:" +
                                                                      taskID + "\n";
                                                  }
                                                  // A blank task id adds a "not loaded" line after the
                                                  // Task ID line. Any exception from submission adds
                                                  // only the "not loaded" line.
                                                  if (taskID.trim().length() > 0) {
                                                            retMess = retMess + "Task[" + count + "] in " + fileName +
                                                                      " has been loaded successful." + "\n";
                                                  }
                                                  else {
                                                            retMess = retMess + "Task[" + count + "] in " + fileName +
                                                                      " has not been loaded ." + "\n";
                                                  }
                                        }
                                        catch (Exception ex) {
                                                  if (retMess == null) {
                                                            retMess = "Task[" + count + "] in " + fileName +
                                                                      " has not been loaded ." + "\n";
                                                  }
                                                  else {
                                                            retMess = retMess + "Task[" + count + "] in " + fileName +
                                                                      " has not been loaded ." + "\n";
                                                  }
                                        }
                              }
                              else if (retMess == null) {
                                        retMess = "Task[" + count + "] in " + fileName + "\n";
                                        retMess = retMess + JCliResource.getMessage("CS_MSG_178") + "\n";
                              }
                              else {
                                        retMess = retMess + "Task[" + count + "] in " + fileName + "\n";
                                        retMess = retMess + JCliResource.getMessage("CS_MSG_178") + "\n";
                              }
                    }
                    else {
                              if (retMess == null) {
                                        retMess = "Task[" + count + "] " + JCliResource.getMessage("CS_MSG_177") + "\n";
                              }
                              else {
                                        retMess = retMess + "Task[" + count + "] " + JCliResource.getMessage("CS_MSG_177") + "\n";
                              }
                              return;
                    }

          }

          /**
           * Returns the messages gathered while the constructor ran, in the order the tasks were
           * processed.
           */
          public String getOutMessage() {
                    return retMess;
          }

}
