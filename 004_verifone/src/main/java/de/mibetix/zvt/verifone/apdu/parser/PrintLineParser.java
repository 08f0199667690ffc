package de.mibetix.zvt.verifone.apdu.parser;

import de.mibetix.zvt.verifone.apdu.api.PrintLineAPDU;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Splits a print-line payload into the attribute byte and the text. An attribute of 0x80 and above
 * marks the last line of a receipt; a line without text gives null.
 */
public class PrintLineParser {

	private int attribute = 0;
	private String text = null;

	/**
	 * Fields keep the values of an earlier call when data is null or empty, so use one parser per
	 * line.
	 */
	public void parse(final Charset charset, PrintLineAPDU apdu) throws IOException {
		final byte[] data = apdu.getData();
		if (data != null && data.length > 0) {
			// Masked so that 0x81 reads as 129, not as a negative byte.
			attribute = data[0] & 0xff;
			if (data.length > 1) {
				text = new String(data, 1, data.length - 1, charset);
			}
		}
	}

	public int getAttribute() {
		return attribute;
	}

	public String getText() {
		return text;
	}
}
