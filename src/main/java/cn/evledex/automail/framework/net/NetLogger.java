/*
 * Writes an upload request's progress through one shared Logger as
 * "[F:file(hash)][url:...][title][step:...]", where the hex hashCode tells apart requests for the
 * same file.
 */
package cn.evledex.automail.framework.net;

import cn.evledex.automail.framework.log.Logger;

public class NetLogger {

    private static Logger logger = Logger.getInstance();

    public static final void logRequest(UploadRequest req, String tag, String title, String step) {
        logger.log(tag, String.format("[F:%s(%s)][url:%s][%s][step:%s]",
                req.fileName, Integer.toHexString(req.hashCode()), req.url, title, step));
    }

}
