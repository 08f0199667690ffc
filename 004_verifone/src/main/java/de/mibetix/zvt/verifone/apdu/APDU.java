/*
 * Base type for messages framed as a command byte, a function byte, a one-byte body length and the
 * body each subclass builds in buildRawAPDU. Its helpers encode and decode packed decimal digits
 * and read text for subclasses and parsers. parseAPDU turns a received command and function pair
 * into an empty instance whose bytes come later through setData.
 */
package de.mibetix.zvt.verifone.apdu;

import de.mibetix.zvt.verifone.apdu.api.AbortAPDU;
import de.mibetix.zvt.verifone.apdu.api.CompletionAPDU;
import de.mibetix.zvt.verifone.apdu.api.DisconnectAPDU;
import de.mibetix.zvt.verifone.apdu.api.IntermediateStatusInformationAPDU;
import de.mibetix.zvt.verifone.apdu.api.PrintBlockTextAPDU;
import de.mibetix.zvt.verifone.apdu.api.PrintLineAPDU;
import de.mibetix.zvt.verifone.apdu.api.ResponseAPDU;
import de.mibetix.zvt.verifone.apdu.api.StatusInformationAPDU;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;

public abstract class APDU {

	public static final int EVENT_CONNECT = 0;
	public static final int EVENT_DATA = 1;
	public static final int EVENT_IDLE = 2;
	public static final int EVENT_DISCONNECT = 3;
	public static final int EVENT_APDU = 4;

	/**
	 * Filled by append in call order; copy adds these to the caller's collection without clearing,
	 * so two copies repeat each entry.
	 */
	private final ArrayList<APDU> apdus = new ArrayList<>();
	
	private byte[] data = null;
	
	private final int command;
	private final int function;

	public APDU(final int command, final int function) {
		this.command = command;
		this.function = function;
	}

	public void setData(final byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return this.data;
	}

	/**
	 * write(int) keeps only the low eight bits of the length, so bodies must stay within 255
	 * bytes; an empty body, as in DisconnectAPDU, gives the three bytes 06 1E 00.
	 */
	public static byte[] buildAPDU(final APDU apdu) throws IOException {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(apdu.getCommand());
		baos.write(apdu.getFunction());

		final byte[] byteArray = apdu.buildRawAPDU();

		baos.write(byteArray.length);
		baos.write(byteArray);

		return baos.toByteArray();
	}

	public abstract byte[] buildRawAPDU() throws IOException;

	/**
	 * Each two-character pair is written as one BCD byte, so "12" writes byte 0x12. A trailing
	 * odd character is ignored.
	 */
	public void write(OutputStream out, String s) throws IOException {
		for (int i = 0 ; i < s.length()/2 ; i++) {
			out.write(Integer.parseInt(s.substring(i*2, i*2+2), 16));
		}
		
	}

	// packs the decimal digits of n as BCD, two digits per byte
	public void write(OutputStream out, long n, int digits) throws IOException {
		if (digits > 0) {
			boolean first = true;
			int a = 0;
			int b = 0;
	
			// The first digit of each pair waits in a and the byte is written with the second: n =
			// 1234, digits = 6 gives 00 12 34. Higher digits are dropped, and with an odd count
			// the last digit is never written.
			for(int k = digits-1 ; k>=0 ; k--){
		        long p = (long)Math.pow(10,k);
		        long d = (n/p)%10;
		        if (first) {
		        	a = (int)d;
		        	first = false;
		        }else {
		        	b = (a*16) + (int)d;
		        	out.write(b);
		        	first = true;
		        }
		    }
		}
	}
	
	// reads the given number of BCD digits, two digits per byte
	public long read(InputStream in, int digits) throws IOException {
		long result = 0L;
		
		if (digits > 0) {
			boolean first = true;
			int a = 0;
	
			// Each byte supplies two digits, high nibble first, each weighted by its power of ten:
			// bytes 12 34 with digits = 4 give 1*1000 + 2*100 + 3*10 + 4 = 1234.
			for(int k = digits-1 ; k>=0 ; k--){
		        long p = (long)Math.pow(10,k);
		        if (first) {
		        	a = in.read();
		        	result = result + ((a >> 4) * p);
		        	first = false;
		        }else {
		        	result = result + ((a & 0x0f) * p);
		        	first = true;
		        }
		    }
		}
		
		return result;
	}
	
	/**
	 * Returns the bytes before term, each cast to a char from 0 to 255, or null if available()
	 * hits zero or the stream ends first; bytes read so far are consumed either way.
	 */
	public String terminate(InputStream is, int term) throws IOException {
		StringBuffer sb = new StringBuffer();
		while(is.available() > 0) {
			int b = is.read();
			if (b == -1) {
				break;
			}
			if (b == term) {
				return new String(sb);
			}
			sb.append((char)b);
		}
		
		return null;
	}

	/**
	 * One read call must deliver all len bytes, as a byte-array stream does when enough remain; a
	 * shorter result throws EOFException, and len of zero or less returns null.
	 */
	public String read(InputStream is, int len, Charset charset) throws IOException {
		if (len > 0) {
			byte[] buffer = new byte[len];
			int length = is.read(buffer);
			
			if (length == -1 || length != len) {
				throw new EOFException();
			}
			
			if (length > 0) {
				return new String(buffer, charset);
			}
		}
		
		return null;		
	}
	
	public void append(APDU apdu) {
		this.apdus.add(apdu);
	}

	public void copy(Collection<APDU> collection) {
		collection.addAll(this.apdus);
	}
	
	public int getCommand() {
		return command;
	}

	public int getFunction() {
		return function;
	}

	/**
	 * Both bytes are compared because types share command 0x06 (disconnect and block text differ
	 * only in function). Pairs not listed here return null, so callers must check.
	 */
	public static APDU parseAPDU(final int command, final int function ) {
		if (command == ResponseAPDU.COMMAND && function == ResponseAPDU.FUNCTION) {
			return new ResponseAPDU();
		} else if (command == AbortAPDU.COMMAND && function == AbortAPDU.FUNCTION) {
			return new AbortAPDU();
		} else if (command == DisconnectAPDU.COMMAND && function == DisconnectAPDU.FUNCTION) {
			return new DisconnectAPDU();
		}  else if (command == CompletionAPDU.COMMAND && function == CompletionAPDU.FUNCTION) {
			return new CompletionAPDU();
		} else if (command == PrintLineAPDU.COMMAND && function == PrintLineAPDU.FUNCTION) {
			return new PrintLineAPDU();
		} else if (command == PrintBlockTextAPDU.COMMAND && function == PrintBlockTextAPDU.FUNCTION) {
			return new PrintBlockTextAPDU();

		} else if (command == StatusInformationAPDU.COMMAND && function == StatusInformationAPDU.FUNCTION) {
			return new StatusInformationAPDU();
		} else if (command == IntermediateStatusInformationAPDU.COMMAND && function == IntermediateStatusInformationAPDU.FUNCTION) {
			return new IntermediateStatusInformationAPDU();
		}
		return null;
	}


}
