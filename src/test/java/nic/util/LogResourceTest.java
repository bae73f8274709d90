/*
 * Checks that Log writes to a single file under log/ named with the given prefix and a space, and
 * that Resource reads class-path entries and creates and deletes directory trees.
 */
package nic.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class LogResourceTest {

	@Test
	public void logWritesToTheLogFile() throws Exception {
		Log.setOutputFile("test");
		Log.log("hello log");
		File[] files = new File("log").listFiles();
		// Expects log/ to hold only this run's file.
		assertEquals(1, files.length);
		assertTrue(files[0].getName().startsWith("test "));
		assertTrue(new String(Files.readAllBytes(files[0].toPath())).contains("hello log"));
	}

	@Test
	public void resourcesAndDirectories() throws Exception {
		assertTrue(Resource.getResource("nic/util/Log.class").toString().endsWith("nic/util/Log.class"));
		// Class files open with the magic byte 0xCA.
		assertEquals(0xCA, Resource.getResourceAsStream("nic/util/Log.class").read());

		assertTrue(Resource.createDir("resource-test/a/b"));
		// Creating a path that already exists returns false.
		assertFalse(Resource.createDir("resource-test/a/b"));
		assertTrue(Resource.deleteDir(new File("resource-test")));
		assertFalse(new File("resource-test").exists());
		assertFalse(Resource.deleteDir(new File("resource-test")));
	}
}
