/*
 * Stand-in for an outside file-scan library (it can't be had): walks a folder, has each file
 * verified, and deletes the ones that fail.
 */
package com.filecache.scan;

import java.io.File;

public class FileScanner {

	public static void scan(File folder, FileScanCallback callback) {
		File[] files = folder.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				scan(file, callback);
				continue;
			}
			callback.onFileFound(file);
			if (!callback.verify(file) && file.delete()) {
				callback.onFileRemoved(file);
			}
		}
	}
}
