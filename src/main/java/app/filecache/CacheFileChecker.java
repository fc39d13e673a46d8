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
        boolean r = false;
        {
            FileInputStream localFileInputStream = null;

            try {
                localFileInputStream = new FileInputStream(file);
                final byte[] data = IoUtils.readAll(localFileInputStream);
                IoUtils.close(localFileInputStream);
                localFileInputStream = null;
                final byte[] result = this.manager.decoder.decode(data);
                // 1: unreadable data, 2: content the cache may repair
                final int rc = result == null ? 1 : manager
                        .checkContent(result);
                if ((rc == 2) && this.manager.cache.canRepair()) {
                    this.manager.cache.repair();
                }
                if (this.manager.keepInvalid || rc != 1) {
                    r = true;
                }

            } catch (final Exception e) {
                // an unreadable file counts as invalid, and is kept when keepInvalid
                r = this.manager.keepInvalid;
            } finally {
                if (null != localFileInputStream) {
                    IoUtils.close(localFileInputStream);
                }
            }
            return r;
        }
    }

    @Override
    public void onFileRemoved(final File file) {
        this.manager.cache.onDeleted();
    }
}
