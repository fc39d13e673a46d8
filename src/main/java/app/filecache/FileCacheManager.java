package app.filecache;

import com.filecache.scan.FileScanner;

import java.io.File;

/**
 * 校验缓存目录中的文件：可读、可修复的保留，不可读的删除（keepInvalid 时保留）。
 * The decoder, the cache and the content check are handed in by the caller.
 */
public class FileCacheManager {

    /** Turns a file's bytes into its content; null when they can't be read. */
    public interface Decoder {
        byte[] decode(byte[] data);
    }

    /** The cache whose files are checked. */
    public interface Cache {
        boolean canRepair();

        void repair();

        void onDeleted();
    }

    /** Judges decoded content: VALID, UNREADABLE or REPAIRABLE. */
    public interface ContentChecker {
        int check(byte[] content);
    }

    public static final int VALID = 0;
    public static final int UNREADABLE = 1;
    public static final int REPAIRABLE = 2;

    final Decoder decoder;
    final Cache cache;
    final boolean keepInvalid;
    private final ContentChecker checker;

    public FileCacheManager(final Decoder decoder, final Cache cache, final ContentChecker checker,
            final boolean keepInvalid) {
        this.decoder = decoder;
        this.cache = cache;
        this.checker = checker;
        this.keepInvalid = keepInvalid;
    }

    int checkContent(final byte[] content) {
        return checker.check(content);
    }

    /** Verifies every file under the folder. */
    public void scan(final File folder) {
        FileScanner.scan(folder, new CacheFileChecker(this));
    }
}
