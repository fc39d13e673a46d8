/*
 * Reads an input stream fully into a byte array, either as-is or after gzip decompression, using a
 * 1024-byte copy buffer. readAll leaves the caller's stream open, while gunzip closes both the
 * gzip wrapper and the stream it was given, whether reading succeeds or fails.
 */
package cn.evledex.automail.framework.lang;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * 流相关操作工具类
 */
public class StreamUtils {
	/**
	 * 读取整个输入流中的数据
	 * @param from InputStream
	 * @return 读取到的数据(字节数组)
	 * @throws IOException
	 */
	public static byte[] readAll(InputStream from) throws IOException {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[1024];
			int length;
			// Copies until read returns -1 at end of stream; each pass writes only the count
			// actually read, which may be shorter than the buffer.
			while ((length = from.read(buffer, 0, buffer.length)) != -1) {
				byteArrayOutputStream.write(buffer, 0, length);
			}
			// Closing a ByteArrayOutputStream does not discard its contents, so toByteArray still
			// returns everything written.
			byteArrayOutputStream.close();
			return byteArrayOutputStream.toByteArray();
		} finally {
			if (byteArrayOutputStream != null) {
				try {
					byteArrayOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 在解压完成之后，将关闭流
	 * @throws IOException
	 */
	public static byte[] gunzip(InputStream zipStream)  throws IOException {
		
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		GZIPInputStream in = null;
		try {
			in = new GZIPInputStream(zipStream);
			byte[] buffer = new byte[1024];
			int length;
			// The bytes read here are already decompressed by GZIPInputStream.
			while ((length = in.read(buffer)) != -1) {
				byteArrayOutputStream.write(buffer, 0, length);
			}
			byteArrayOutputStream.close();
			return byteArrayOutputStream.toByteArray();
		} catch(Exception e)  {
            // The failure is printed and then rethrown unchanged, so callers still receive it.
            e.printStackTrace();
            throw e;
		} finally {
            if (in != null) {
                in.close();
            }
            if (zipStream != null) {
                zipStream.close();
            }
		}
	}
}
