package com.mitavio.usm.common.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes certificate material to files.
 */
public class CertUtils {

	private CertUtils() {
	}

	/**
	 * Writes the given bytes as they are to the file, replacing it: a Cert's publicKey (the X.509
	 * certificate, DER, for a .crt file) or its privateKey (a PKCS#12 .pfx file). Missing parent
	 * folders are created. Null data throws IOException.
	 */
	public static void writeCertFile(String path, byte[] data) throws IOException {
		if (data == null) {
			throw new IOException("no certificate data for " + path);
		}
		File file = new File(path);
		File dir = file.getAbsoluteFile().getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}
}
