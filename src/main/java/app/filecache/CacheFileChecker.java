/*
 * Decides, for each file a scan reports, whether to keep it. It reads the whole file, decodes it
 * with the manager's decoder, classifies the result through checkContent, and may ask the cache to
 * repair itself. Unreadable results, and any read or decode failure, are kept only when
 * keepInvalid is set. Each removal is reported to the cache.
 */
package app.filecache;

import com.filecache.scan.FileScanCallback;

import java.io.File;
import java.io.FileInputStream;

class CacheFileChecker implements FileScanCallback {
    final FileCacheManager manager;

    CacheFileChecker(final FileCacheManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFileFound(final File file) {
    }

    @Override
    public boolean verify(final File file) {
        boolean keep = false;
        FileInputStream input = null;

        try {
            input = new FileInputStream(file);
            final byte[] data = IoUtils.readAll(input);
            IoUtils.close(input);
            // Clearing the reference stops the finally block from closing the stream a second
            // time.
            input = null;
            final byte[] result = this.manager.decoder.decode(data);
            // A null decode result counts as unreadable without calling checkContent.
            final int rc = result == null ? FileCacheManager.UNREADABLE : manager
                    .checkContent(result);
            // A repairable file only triggers a repair when the cache allows it, and it is kept
            // either way because it is not unreadable.
            if ((rc == FileCacheManager.REPAIRABLE) && this.manager.cache.canRepair()) {
                this.manager.cache.repair();
            }
            if (this.manager.keepInvalid || rc != FileCacheManager.UNREADABLE) {
                keep = true;
            }

        } catch (final Exception e) {
            // an unreadable file counts as invalid, and is kept when keepInvalid
            keep = this.manager.keepInvalid;
        } finally {
            if (null != input) {
                IoUtils.close(input);
            }
        }
        return keep;
    }

    @Override
    public void onFileRemoved(final File file) {
        this.manager.cache.onDeleted();
    }
}
