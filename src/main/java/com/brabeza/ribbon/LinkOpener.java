/*
 * Opens a link or a file path with the desktop's default handler. openLink first treats input
 * starting with strings[2] as a URI and hands it to the browser. If that prefix is absent, or
 * parsing or browsing fails, it strips known prefixes and turns strings[7] into spaces. It then
 * tries the path as given, and after that resolved against the folder of absFilename, climbing one
 * folder for each leading strings[4]. toUri, browseUri and openFile log failures through AppLog
 * and report them as null or false, and the static suppressFallback changes whether a successful
 * open returns at once.
 */
package com.brabeza.ribbon;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.logging.Level;

public class LinkOpener {

	/**
	 * Shared by every instance. While it is 0, openLink returns the result of the first file it
	 * opens; a nonzero value lets it continue past a successful open and stops the parent climb
	 * after one step.
	 */
	public static int suppressFallback;

	/**
	 * Returns null rather than throwing on bad URI syntax; openLink takes null as the cue to try
	 * the file route.
	 */
	private URI toUri(String url) {
		URI uri = null;
		try {
			uri = new URI(url);
		} catch (URISyntaxException e) {
			AppLog.log(getClass().getName() + strings[0] + e.getMessage(), Level.SEVERE);
		}
		return uri;
	}

	/**
	 * Returns false on IOException so openLink can fall back to treating the text as a file path.
	 */
	private boolean browseUri(URI uri) {
		boolean ok = true;
		try {
			Desktop.getDesktop().browse(uri);
		} catch (IOException e) {
			ok = false;
			AppLog.log(getClass().getName() + strings[8] + e.getMessage(), Level.SEVERE);
		}
		return ok;
	}

	/**
	 * Same contract as browseUri but for a local file: false on IOException, after logging.
	 */
	private boolean openFile(File f) {
		boolean ok = true;
		try {
			Desktop.getDesktop().open(f);
		} catch (IOException e) {
			ok = false;
			AppLog.log(getClass().getName() + strings[8] + e.getMessage(), Level.SEVERE);
		}
		return ok;
	}

	public boolean openLink(String linkOrPath, String absFilename) {
		boolean ok = true;

		URI uri = null;
		if (linkOrPath.startsWith(strings[2])) {
			uri = toUri(linkOrPath);
			if (uri != null) {
				ok = browseUri(uri);
			}
		}
		// Reached when the prefix did not match (uri stays null), when parsing failed, or when the
		// browser call failed.
		if (uri == null || !ok) {
			try {
				if (linkOrPath.startsWith(strings[1]) || linkOrPath.startsWith(strings[3])) {
					// These two prefixes are cut as a fixed 7 characters and the next two as 8, so
					// only the path part is left.
					linkOrPath = linkOrPath.substring(7);
				}
				if (linkOrPath.startsWith(strings[6]) || linkOrPath.startsWith(strings[5])) {
					linkOrPath = linkOrPath.substring(8);
				}
				String referenced = linkOrPath.replace(strings[7], " ");
	
				// first try the path as it is
				File frel = new File(referenced);
				if (frel.exists()) {
					ok = openFile(frel);
					if (suppressFallback == 0) return ok;
				}
	
				// otherwise resolve it against the folder of absFilename
				String relDir = new File(absFilename).getParentFile().getAbsolutePath();
				while (true) {
					// Each leading strings[4] moves relDir up one folder and drops 3 characters,
					// so two in a row starting from /a/b/c leave /a.
					if (referenced.startsWith(strings[4])) {
						relDir = new File(relDir).getParentFile().getAbsolutePath();
						referenced = referenced.substring(3);
						if (suppressFallback != 0) break;
					} else {
						if (!relDir.endsWith("")) {
							relDir += "";
						}
						break;
					}
				}
				if (referenced.startsWith("")) {
					referenced = referenced.substring(1);
				}
	
				// now try with full path completed
				referenced = relDir + referenced;
				frel = new File(referenced);
				if (frel.exists()) {
					ok = openFile(frel);
					if (suppressFallback == 0) return ok;
				}
				ok = false;

			} catch(Exception e) {
				// Any exception on the file route, including a missing parent folder, makes the
				// result false.
				ok = false;
			}
		}
		return ok;
	}

	private static final String[] strings;
	static {
		String[] encoded = new String[] {
			"", "", "", "", "", "", "", "", "",
		};
		// Decodes each entry once, at class load.
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			strings[n] = decode(encoded[n]);
		}
	}

	// string constants are stored XOR-masked with a rolling five-step key
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int n = 0; n < cs.length; n++) {
			int mask;
			switch (n % 5) {
				case 0:
					mask = 8;
					break;
				case 1:
					mask = 120;
					break;
				case 2:
					mask = 126;
					break;
				case 3:
					mask = 75;
					break;
				default:
					mask = 73;
					break;
			}
			cs[n] = (char) (cs[n] ^ mask);
		}
		return new String(cs).intern();
	}

}
