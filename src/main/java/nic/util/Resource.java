/*
 * Looks up classpath resources through the class loader, ending the program when one is missing,
 * and deletes or creates directories on disk.
 */
package nic.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

/**
 * Contains resource loading and directory operations.
 */
public class Resource {

	public static InputStream getResourceAsStream(String resource) {
		InputStream in = Resource.class.getClassLoader().getResourceAsStream(resource);
		if(in == null) {
			Log.log("Resource not found: " + resource);
			// A missing resource is logged and the JVM terminates, so callers never receive null.
			System.exit(0);
		}
		return new BufferedInputStream(in);
	}

	public static URL getResource(String resource) {
		URL url = Resource.class.getClassLoader().getResource(resource);
		if(url == null) {
			Log.log("Resource not found: " + resource);
			System.exit(0);
		}
		return url;
	}
	
  public static boolean deleteDir(File dir) {
      if (dir.isDirectory()) {
          String[] children = dir.list();
          for (int i=0; i<children.length; i++) {
              // Children are deleted depth-first and the first failure stops the walk, leaving the
              // rest in place; a path that does not exist makes delete return false.
              boolean success = deleteDir(new File(dir, children[i]));
              if (!success) {
                  return false;
              }
          }
      }
      return dir.delete();
  }
  
  public static boolean createDir(String path) {
  	  return new File(path).mkdirs();
  }
  
}
