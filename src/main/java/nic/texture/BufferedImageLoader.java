/*
 * Loads images from a named resource or from a URL through ImageIO, and creates blank images
 * either of a given type or matched to the default screen's configuration. It also writes images
 * out as PNG, logging a failed save instead of throwing.
 */
package nic.texture;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import nic.util.Log;
import nic.util.Resource;

public class BufferedImageLoader {

	public static BufferedImage loadImage(String imageName) throws IOException {
		// The try-with-resources closes the stream once ImageIO has read it; ImageIO.read returns
		// null rather than throwing when no registered reader accepts the data.
		try (InputStream in = new BufferedInputStream(Resource.getResourceAsStream(imageName))) {
			return ImageIO.read(in);
		}
	}

	public static BufferedImage loadImage(URL imageName) throws IOException {
		return ImageIO.read(imageName);
	}

	public static final GraphicsConfiguration GRAPHICS_CONFIG = GraphicsEnvironment
			.getLocalGraphicsEnvironment().getDefaultScreenDevice()
			.getDefaultConfiguration();

	public static BufferedImage createImage(int width, int height, int type) {
		return new BufferedImage(width, height, type);
	}

	public static BufferedImage createImage(int width, int height) {
		return GRAPHICS_CONFIG.createCompatibleImage(width, height);
	}

	public static void saveImage(BufferedImage image, File file) {
		try {
			// An IOException is logged with the file and not rethrown, so the caller gets no
			// signal that the write failed.
			ImageIO.write(image, "png", file);
		} catch (IOException e) {
			Log.log("ERROR: unable to save = " + file);
			Log.log(e);
		}
	}

}
