package net.sf.jazzlib;

/**
 * Stand-in for jazzlib's ZipEntry (jazzlib, a pure-Java zip library, is not served by any
 * registry): java.util.zip's entry under jazzlib's name.
 */
public class ZipEntry extends java.util.zip.ZipEntry {

	public ZipEntry(java.util.zip.ZipEntry entry) {
		super(entry);
	}
}
