/*
 * Path and file helpers that work on plain strings: splitting a path into directory, name and
 * extension, checking that files exist, and reading or writing whole files as text. Both '/' and
 * '\\' count as separators. Read and write failures are logged and turned into null or false
 * rather than thrown.
 */
package se.synenia.media.reader.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;


public class FileUtility {
	private final static String TAG = "FileUtility";
	
	static public String fileGetContents(String filename) {
		return fileGetContents(filename, false);
	}

	public static boolean filesExist(String path, String ... filenames) {
		// A separator is appended so each name joins onto the directory; an empty filenames list
		// returns true.
		if (!path.endsWith("/") && !path.endsWith("\\")) {
			path += "/";
		}
		for(String file : filenames) {
			if (!new File(path + file).exists()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 
	 * @param quite  - set to true to not log errors.
	 * @return The file contents, or null on error.
	 */
	static public String fileGetContents(String filename, boolean quite) {
		try {
			File f = new File(filename);
			FileInputStream fis = new FileInputStream(filename);
			byte[] buf = new byte[(int)f.length()];
			fis.read(buf);
			fis.close();
			// The bytes are decoded with the platform default charset.
			return new String(buf);
		} catch (Exception e) {
			if (!quite) {
				Log.e(TAG, e.getMessage(), e);
			}
			return null;
		}
	}
	
	static public String basename(String filename) {
		int slash = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
		if (slash >= 0) {
			return filename.substring(slash + 1);
		}
		return filename;
	}
	
	static public String dirname(String filename) {
		int slash = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
		// The check is > 0, so "/a" and a name with no separator both give "/".
		if (slash > 0) {
			return filename.substring(0, slash);
		}
		return "/";
	}
	
	static public String extension(String filename) {
		// Taking the basename first ignores dots in directory names, e.g. "dir.v2/file" gives "".
		filename = basename(filename);
		int dot = filename.lastIndexOf('.');
		if (dot >= 0) {
			return filename.substring(dot + 1);
		}
		return "";
	}
	
	public static boolean filePutContents(String filename, String data) {
		try {
			FileWriter writer = new FileWriter(filename);
			writer.write(data);
			writer.flush();
			writer.close();
			return true;
		} catch (IOException e) {
			Log.e(TAG, Log.getStackTraceString(e));
			return false;
		}
	}

	public static String removeExtension(String path) {
		// The whole path is searched, so "dir.v2/file" becomes "dir".
		if (path == null || !path.contains(".")) {
			return  path;
		}
		return path.substring(0, path.lastIndexOf("."));
	}
}
