/*
 * Loads images and raw bytes from the jar root through one lazily made shared instance. loadImage
 * looks first in a cache that only preload fills, so a preloaded name keeps returning the same
 * Image until release drops it; any other call creates a new Image each time.
 */
package sudoku.ui;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Reads the resources at the jar's root. Images named by preload stay in memory until release.
 */
public final class ResourceLoader {

	private static ResourceLoader instance;

	private Hashtable images = new Hashtable();

	public static ResourceLoader getInstance() {
		if (instance == null)
			instance = new ResourceLoader();
		return instance;
	}

	public Image loadImage(String name) {
		Image image = (Image) images.get(name);
		if (image != null)
			return image;
		try {
			return Image.createImage("/" + name);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public byte[] loadBytes(String name) {
		try {
			InputStream in = getClass().getResourceAsStream("/" + name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[512];
			int read;
			// Copies in 512-byte chunks until read reports the end of the stream, so the array
			// holds exactly the bytes read.
			while ((read = in.read(buffer)) > 0)
				out.write(buffer, 0, read);
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void preload(String[] names) {
		for (int i = 0; i < names.length; i++)
			images.put(names[i], loadImage(names[i]));
	}

	public void release(String name) {
		images.remove(name);
	}
}
