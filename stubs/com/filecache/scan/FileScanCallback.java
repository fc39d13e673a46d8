/*
 * Stand-in for an outside file-scan library (it can't be had): what FileScanner tells about each file.
 */
package com.filecache.scan;

import java.io.File;

public interface FileScanCallback {
	void onFileFound(File file);

	/** false: the file is deleted and onFileRemoved follows. */
	boolean verify(File file);

	void onFileRemoved(File file);
}
