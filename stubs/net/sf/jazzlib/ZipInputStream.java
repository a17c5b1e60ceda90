package net.sf.jazzlib;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for jazzlib's ZipInputStream (jazzlib is not served by any registry): reads the zip
 * with java.util.zip.ZipInputStream and hands its entries on as jazzlib's ZipEntry.
 */
public class ZipInputStream extends FilterInputStream {

	public ZipInputStream(InputStream in) {
		super(new java.util.zip.ZipInputStream(in));
	}

	/**
	 * The next entry, positioned at its data, or null after the last one.
	 */
	public ZipEntry getNextEntry() throws IOException {
		java.util.zip.ZipEntry entry = ((java.util.zip.ZipInputStream) in).getNextEntry();
		return entry == null ? null : new ZipEntry(entry);
	}
}
