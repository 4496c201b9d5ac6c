/*
 * Runs several command-line entry points in child JVMs and checks their exit codes, printed output
 * and written files. run builds the java command from this JVM's module flags, headless mode, the
 * given system properties and the class path. It starts the child with the temporary folder as
 * working directory and collects stdout and stderr together until the stream ends. The tests point
 * reporthome at the temporary folder through home, so files a tool reads there, such as
 * lib/JFont.properties, are the ones the test writes.
 */
package jet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The command-line tools started as the README starts them: java with the flags of the build
 * (taken from this JVM), -Dreporthome and the class path.
 */
public class CommandLineToolsTest
{
	/**
	 * Serves both as the working directory of each child and as the report home.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Runs the main class in a new JVM; returns the exit code and then the output. */
	private Object[] run(String[] props, String mainClass, String[] args) throws Exception
	{
		List cmd = new ArrayList();
		cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		for (Iterator it = ManagementFactory.getRuntimeMXBean().getInputArguments().iterator(); it.hasNext();)
		{
			String arg = (String)it.next();
			if (arg.startsWith("--add-exports"))
				cmd.add(arg);
			else if (arg.startsWith("--patch-module="))
			{
				// the tool runs in another folder: the patch folder is made absolute
				int eq = arg.indexOf('=', "--patch-module=".length());
				// The search for '=' starts after the flag's own '=', so it finds the one between
				// module name and path: --patch-module=m=dir becomes --patch-module=m= followed by
				// the absolute path of dir.
				cmd.add(arg.substring(0, eq + 1) + new File(arg.substring(eq + 1)).getAbsolutePath());
			}
		}
		// Headless, so the tools need no display.
		cmd.add("-Djava.awt.headless=true");
		cmd.addAll(Arrays.asList(props));
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		cmd.add(mainClass);
		cmd.addAll(Arrays.asList(args));
		ProcessBuilder pb = new ProcessBuilder(cmd);
		pb.redirectErrorStream(true);
		// Relative paths the child resolves land in the temporary folder.
		pb.directory(tmp.getRoot());
		Process p = pb.start();
		// Closing stdin gives the child end of input at once, so a tool that reads from it cannot
		// block.
		p.getOutputStream().close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = p.getInputStream();
		byte[] buf = new byte[4096];
		// The output is read to the end before waitFor, so the child cannot stall on a full output
		// pipe.
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		// Exit code first, output second; the tests cast the entries back.
		return new Object[]{ Integer.valueOf(p.waitFor()), out.toString() };
	}

	private String home() throws Exception
	{
		return "-Dreporthome=" + tmp.getRoot().getPath();
	}

	@Test
	public void convertersRefuseInTheEvaluationEdition() throws Exception
	{
		// An empty report file; it must still be empty after both converters ran, so neither wrote
		// to it.
		File report = tmp.newFile("old.cls");
		Object[] r = run(new String[]{ home() }, "jet.report.EvlConverter", new String[]{ report.getPath() });
		// The evaluation edition still exits with 0 and only reports that it refuses.
		assertEquals((String)r[1], Integer.valueOf(0), r[0]);
		assertTrue((String)r[1], ((String)r[1]).contains("evaluation version"));

		// ConvertUnit gets the extra property resolution=72.
		r = run(new String[]{ home(), "-Dresolution=72" }, "jet.report.ConvertUnit", new String[]{ report.getPath() });
		assertEquals((String)r[1], Integer.valueOf(0), r[0]);
		assertTrue((String)r[1], ((String)r[1]).contains("evaluation version"));
		assertEquals(0, report.length());

		// without files ConvertUnit tells how it is used
		r = run(new String[]{ home() }, "jet.report.ConvertUnit", new String[0]);
		// Only the usage text naming the class is checked here, not the exit code.
		assertTrue((String)r[1], ((String)r[1]).contains("jet.report.ConvertUnit"));
	}

	@Test
	public void reportUtilWithoutArgumentsPrintsItsUsage() throws Exception
	{
		Object[] r = run(new String[]{ home() }, "jet.report.JReportUtil", new String[0]);
		assertEquals((String)r[1], Integer.valueOf(0), r[0]);
		assertTrue((String)r[1], ((String)r[1]).contains("jet.report.JReportUtil [reportfile] [destFolder]"));
	}

	@Test
	public void imageEncoderWritesTheImageAgain() throws Exception
	{
		File src = new File(tmp.getRoot(), "in.png");
		BufferedImage img = new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB);
		// A 6 by 4 source image written as PNG.
		ImageIO.write(img, "png", src);
		File dst = new File(tmp.getRoot(), "out.img");
		Object[] r = run(new String[0], "com.mirevo.image.encoder.ImageEncoder", new String[]{ src.getPath(), dst.getPath() });
		assertEquals((String)r[1], Integer.valueOf(0), r[0]);
		// The output must be readable by ImageIO and keep the size; pixel values are not compared.
		BufferedImage back = ImageIO.read(dst);
		assertEquals(6, back.getWidth());
		assertEquals(4, back.getHeight());

		r = run(new String[0], "com.mirevo.image.encoder.ImageEncoder", new String[0]);
		// Unlike the report tools, the encoder exits with 1 when it gets no arguments.
		assertEquals(Integer.valueOf(1), r[0]);
		assertTrue((String)r[1], ((String)r[1]).startsWith("Usage:"));
	}

	@Test
	public void fontMappingReadsTheFontFileOfTheReportHome() throws Exception
	{
		File lib = tmp.newFolder("lib");
		FileWriter w = new FileWriter(new File(lib, "JFont.properties"));
		// Two keys for the same family; the child must report the file of Serif.Bold, so the
		// styled key has to be the one looked up.
		w.write("# JFont.properties\nSerif.Bold=serifb.ttf\nSerif=serif.ttf\n");
		w.close();
		Object[] r = run(new String[]{ home() }, "com.mirevo.awt.JFontMapping", new String[0]);
		assertEquals((String)r[1], Integer.valueOf(0), r[0]);
		assertTrue((String)r[1], ((String)r[1]).contains("get:serifb.ttf"));
	}
}
