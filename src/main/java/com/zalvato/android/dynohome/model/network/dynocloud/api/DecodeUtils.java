/*
 * Static helpers that turn encoded payloads back into raw bytes: Base64 text into bytes, and
 * gzip-compressed bytes into their uncompressed form. Both return null for null input.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;

public class DecodeUtils {
	/*
	 * 将字符串base64转码，返回字节数组
	 */
	public static byte[] decodeByBase64(String data) {
		byte[] decodedata = null;
		if (data != null) {
			decodedata = Base64.decode(data, Base64.DEFAULT);
		}
		return decodedata;
	}

	public static byte[] unZip(final byte[] zippedBuff) {
		byte[] buff = null;

		final int BUFF_SIZE = 1024;

		if (zippedBuff != null) {
			int readLen;
			byte[] bytes = new byte[BUFF_SIZE];

			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ByteArrayInputStream in = new ByteArrayInputStream(zippedBuff);
				GZIPInputStream gzi = new GZIPInputStream(in);
				// Reads up to 1024 bytes per pass and appends each chunk, stopping when read
				// returns -1 at end of stream. Malformed gzip data or any I/O error yields null
				// rather than a partial result.
				readLen = gzi.read(bytes, 0, BUFF_SIZE);

				while (readLen >= 0) {
					out.write(bytes, 0, readLen);
					readLen = gzi.read(bytes, 0, BUFF_SIZE);
				}

				gzi.close();
				in.close();
				buff = out.toByteArray();
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
				buff = null;
			}
		}

		return buff;
	}

}
