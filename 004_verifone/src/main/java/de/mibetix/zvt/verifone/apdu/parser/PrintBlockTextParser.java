/*
 * Turns block-text data into PrintLine entries: after a header it skips fields tagged 0x09 or
 * 0x25, keeps text fields tagged 0x07, and throws IOException on any other tag. Lines build up
 * across calls on one instance; each call ends with an entry of attribute 129 and empty text.
 */
package de.mibetix.zvt.verifone.apdu.parser;

import de.mibetix.zvt.verifone.apdu.api.PrintBlockTextAPDU;
import de.mibetix.zvt.verifone.utils.PrintLine;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class PrintBlockTextParser {

	private ArrayList<PrintLine> lines = new ArrayList<>();

	public void parse(final Charset charset, PrintBlockTextAPDU apdu) throws IOException {
		ByteArrayInputStream bais = new ByteArrayInputStream(apdu.getData());

		// A first byte other than 0x06 adds two skipped bytes, so the header is 5 or 7 bytes in
		// total.
		int r = bais.read();
		if (r != 0x06) {
			bais.skip(2);
		}
		
		bais.skip(4);
		while (bais.available() > 0) {
			r = bais.read();
			if (r == 0x09) {
				r = bais.read();
				bais.skip(r);
			} else if (r == 0x25) {
				bais.skip(3);
			} else if (r == 0x07) {
				r = bais.read();
				if (r == 0x00) {
					// zero-length text is ignored
				} else if (r == 0x01) {
					bais.skip(1);
				} else {
					byte[] data = new byte[r];
					int len = bais.read(data);
					lines.add(new PrintLine(0, new String(data, 0, len, charset)));
				}
			}else { 
				throw new IOException("parse expected " + r);
			}
		}
		
		lines.add(new PrintLine(129, ""));
	}

	public ArrayList<PrintLine> getLines() {
		return lines;
	}
}
