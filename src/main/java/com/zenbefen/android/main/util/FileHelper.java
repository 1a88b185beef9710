package com.zenbefen.android.main.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files addressed as a folder path (ending in "/") plus a file name.
 */
public class FileHelper {

	public static boolean fileExist(String dir, String name) {
		return dir != null && new File(dir, name).isFile();
	}

	/** Copies dir/name to toDir/toName, making toDir when needed; false when it fails. */
	public static boolean copyFile(String dir, String name, String toDir, String toName) {
		File from = new File(dir, name);
		if (!from.isFile()) {
			return false;
		}
		File folder = new File(toDir);
		if (!folder.exists() && !folder.mkdirs()) {
			return false;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(from);
			out = new FileOutputStream(new File(folder, toName));
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (IOException e) {
			Util.log("copyFile : " + e);
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}
}
