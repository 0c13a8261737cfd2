/*
 * Writes an HTTP response to a socket stream in two phases: header lines first, then body bytes.
 * The blank line that ends the headers is written once, by whichever of begin or either write
 * comes first. headerSended records that, so later writes go straight to the body.
 */
package com.pririnex.client.mobile.servers;

import java.io.IOException;
import java.io.OutputStream;

public class Response {
	OutputStream outputStream;
	boolean headerSended;

	public OutputStream getOutputStream() {
		return outputStream;
	}

	public void setOutputStream(OutputStream outputStream) {
		this.outputStream = outputStream;
	}

	/**
	 * Must come before any write or begin; after the blank line this text would land in the body.
	 */
	public Response writeHeader(String name, String value) throws IOException {
		this.outputStream.write((name + ": " + value + "\n").getBytes());
		return this;
	}

	public Response write(String str) throws IOException {
		if (headerSended == false) {
			outputStream.write("\n".getBytes());
			headerSended = true;
		}
		// Body strings are encoded as UTF-8, while header lines use the platform default charset.
		outputStream.write(str.getBytes("UTF-8"));
		return this;
	}

	public Response write(byte[] bytes) throws IOException {
		if (headerSended == false) {
			outputStream.write("\n".getBytes());
			headerSended = true;
		}
		outputStream.write(bytes);
		return this;
	}

	public void begin() throws IOException {
		if (headerSended == false) {
			outputStream.write("\n".getBytes());
			headerSended = true;
		}
	}
}
