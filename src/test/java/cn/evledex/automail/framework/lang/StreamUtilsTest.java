/*
 * Checks that StreamUtils.gunzip returns the exact bytes of a whole gzip stream and throws
 * IOException when the stream is cut short.
 */
package cn.evledex.automail.framework.lang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

public class StreamUtilsTest {

	@Test
	public void gunzipUnpacksWholeDataAndReportsTruncatedData() throws Exception {
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
			out.write("hello mail".getBytes("UTF-8"));
		}
		byte[] data = zipped.toByteArray();
		assertArrayEquals("hello mail".getBytes("UTF-8"), StreamUtils.gunzip(new ByteArrayInputStream(data)));
		try {
			// Cutting the last six bytes removes the 4-byte size field and half of the CRC from
			// the 8-byte gzip trailer, so reading to the end has to fail.
			StreamUtils.gunzip(new ByteArrayInputStream(Arrays.copyOf(data, data.length - 6)));
			fail("truncated data gave no error");
		} catch (IOException expected) {
		}
	}
}
