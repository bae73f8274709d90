/*
 * Writes timestamped messages and stack traces to standard error and, once a stream or file has
 * been set, to that stream too; every entry gets its timestamp from one shared Date that is reset
 * on each call.
 */
package nic.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.util.Date;

public class Log {

	private final static Date now = new Date();
	private static PrintStream output;
	
	public static void setOutputStream(PrintStream out) {
		Log.output = out;
	}

	public static void setOutputFile(String filename) {
		try {
			// The whole log directory is removed and recreated, so earlier log files do not
			// survive; if the new file cannot be opened the exception is swallowed and the
			// previous stream stays in use.
			Resource.deleteDir(new File("log"));
			Resource.createDir("log");
			String time = timestamp().replaceAll("/", "-").replaceAll(":", ".");
			setOutputStream(new PrintStream(new FileOutputStream("log/" + filename + " " + time + ".log")));
		} catch (FileNotFoundException e) {}	
	}
	
	public static void log(Throwable e) {
		System.err.print(timestamp() + " ");
		e.printStackTrace();
		if(output != null) {
			output.print(timestamp() + " ");
			e.printStackTrace(output);
		}
	}

	public static void log(String message) {
		System.err.print(timestamp() + " ");
		System.err.println(message);
		if(output != null) {
			output.print(timestamp() + " ");
			output.println(message);
		}
	}

	public static void log(String message, Throwable e) {
		log(message);
		log(e);
	}

	private static String timestamp() {
		now.setTime(System.currentTimeMillis());
		DateFormat format = DateFormat.getInstance();
		return format.format(now);
	}

}
