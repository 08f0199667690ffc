// Stand-in for a ZVT card-payment terminal (PT, e.g. a Verifone) reached over TCP: the cash register
// (ECR, de.mibetix.zvt.verifone.ApplicationLayer) connects to it and sends APDUs "CC II LEN data".
// Answers, in protocol order, each message after the first waiting for the ECR's 80 00 00:
//   06 00 registration      -> 80 00 00, 06 0F (19 status, 29 TID, 49 EUR)
//   06 01 authorisation     -> 80 00 00, 04 FF, 04 0F (27 00, 04 amount, 0B trace, 0C/0D time/date,
//                              29 TID, 87 receipt no), 06 D1 merchant receipt, 06 D1 customer receipt
//                              (each ended by a line with attribute 0x81), 06 0F
//   06 30 reversal          -> same, for the amount booked under the receipt no sent in BMP 87
//   06 50 end of day        -> 80 00 00, 04 0F (27 00, 04 total since the last end of day), one receipt, 06 0F
//   06 93 initialisation    -> 80 00 00, one receipt, 06 0F
//   05 01 status enquiry    -> 80 00 00, 04 0F (27 00, 29 TID), 06 0F
// Receipt and trace numbers count up from 1 over the life of the stand-in; end of day closes the batch.
// Decline rule: a payment of exactly the decline amount (default 666 = 6,66 EUR) gets result code 05,
// a reversal of a receipt no that is not booked (unknown, already reversed, before end of day) gets B5:
// 04 0F with 27 <code>, then abort 06 1E 01 <code>. Other commands get 84 83 00.
// Run: java stubs.zvt.ZvtTerminal [port, default 20007] [decline amount in cents, default 666]
package stubs.zvt;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ZvtTerminal {

  private static final long TID = 52500038L;
  private static final Charset CP437 = Charset.forName("IBM437");

  private final ServerSocket server;
  private final long declineAmount;
  private final Map<Long, Long> booked = new HashMap<>();
  private long receiptNo = 0;
  private long traceNo = 0;
  private long total = 0;
  private int count = 0;

  public ZvtTerminal(int port, long declineAmount) throws IOException {
    this.server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
    this.declineAmount = declineAmount;
  }

  public static void main(String[] args) throws IOException {
    ZvtTerminal t = new ZvtTerminal(args.length > 0 ? Integer.parseInt(args[0]) : 20007,
        args.length > 1 ? Long.parseLong(args[1]) : 666L);
    System.out.println("ZVT terminal stand-in on 127.0.0.1:" + t.getPort() + ", declines " + t.declineAmount);
    t.accept();
  }

  public int getPort() {
    return server.getLocalPort();
  }

  public void start() {
    Thread t = new Thread(this::accept, "zvt-terminal");
    t.setDaemon(true);
    t.start();
  }

  public void stop() throws IOException {
    server.close();
  }

  private void accept() {
    while (!server.isClosed()) {
      try {
        Socket s = server.accept();
        Thread t = new Thread(() -> new Session(s).run(), "zvt-session");
        t.setDaemon(true);
        t.start();
      } catch (IOException e) {
        return;
      }
    }
  }

  private class Session {
    private final Socket socket;
    private DataInputStream in;
    private OutputStream out;

    Session(Socket socket) {
      this.socket = socket;
    }

    void run() {
      try (socket) {
        socket.setTcpNoDelay(true);
        in = new DataInputStream(socket.getInputStream());
        out = socket.getOutputStream();
        while (true) {
          socket.setSoTimeout(0);
          byte[] f = read();
          byte[] data = Arrays.copyOfRange(f, 2, f.length);
          switch ((f[0] & 0xff) << 8 | (f[1] & 0xff)) {
            case 0x8000 -> { } // late acknowledgement, e.g. of an abort
            case 0x0600 -> {
              send(0x80, 0x00);
              message(0x06, 0x0f, bytes(0x19, 0x00, 0x29), bcd(TID, 4), bytes(0x49, 0x09, 0x78));
            }
            case 0x0601 -> payment(bmp(data, 0, 0x04));
            case 0x0630 -> reversal(bmp(data, 3, 0x87));
            case 0x0650 -> endOfDay();
            case 0x0693 -> {
              send(0x80, 0x00);
              receipt("Initialisierung", "Initialisierung erfolgreich");
              message(0x06, 0x0f);
            }
            case 0x0501 -> {
              send(0x80, 0x00);
              message(0x04, 0x0f, bytes(0x27, 0x00, 0x29), bcd(TID, 4));
              message(0x06, 0x0f);
            }
            default -> send(0x84, 0x83);
          }
        }
      } catch (IOException e) {
        System.out.println("ZVT   connection closed (" + e.getMessage() + ")");
      }
    }

    private void payment(long amount) throws IOException {
      send(0x80, 0x00);
      message(0x04, 0xff, bytes(0x0a)); // "insert card"
      if (amount == declineAmount) {
        refuse(0x05, bytes(0x04), bcd(amount, 6));
        return;
      }
      long no;
      synchronized (ZvtTerminal.this) {
        no = ++receiptNo;
        booked.put(no, amount);
        total += amount;
        count++;
      }
      book("Zahlung", amount, no);
    }

    private void reversal(long receipt) throws IOException {
      send(0x80, 0x00);
      Long amount;
      long no = 0;
      synchronized (ZvtTerminal.this) {
        amount = booked.remove(receipt);
        if (amount != null) {
          no = ++receiptNo;
          total -= amount;
          count++;
        }
      }
      if (amount == null) {
        refuse(0xb5, bytes(0x87), bcd(receipt, 2));
        return;
      }
      book("Storno Beleg " + receipt, amount, no);
    }

    private void book(String title, long amount, long no) throws IOException {
      long trace = nextTrace();
      LocalDateTime now = LocalDateTime.now();
      message(0x04, 0x0f, bytes(0x27, 0x00, 0x04), bcd(amount, 6), bytes(0x0b), bcd(trace, 3),
          bytes(0x0c), bcd(now.getHour() * 10000 + now.getMinute() * 100 + now.getSecond(), 3),
          bytes(0x0d), bcd(now.getMonthValue() * 100 + now.getDayOfMonth(), 2),
          bytes(0x29), bcd(TID, 4), bytes(0x87), bcd(no, 2));
      String[] lines = {title, String.format("Beleg-Nr. %04d  Trace %06d", no, trace), "Betrag EUR " + euro(amount)};
      receipt("H\u00e4ndlerbeleg", lines);
      receipt("Kundenbeleg", lines);
      message(0x06, 0x0f);
    }

    private void endOfDay() throws IOException {
      send(0x80, 0x00);
      long sum;
      int n;
      synchronized (ZvtTerminal.this) {
        sum = total;
        n = count;
        total = 0;
        count = 0;
        booked.clear();
      }
      message(0x04, 0x0f, bytes(0x27, 0x00, 0x04), bcd(sum, 6), bytes(0x0b), bcd(nextTrace(), 3));
      receipt("Kassenschnitt", "Anzahl " + n, "Summe EUR " + euro(sum));
      message(0x06, 0x0f);
    }

    private void refuse(int code, byte[]... bmp) throws IOException {
      byte[][] parts = new byte[bmp.length + 1][];
      parts[0] = bytes(0x27, code);
      System.arraycopy(bmp, 0, parts, 1, bmp.length);
      message(0x04, 0x0f, parts);
      send(0x06, 0x1e, bytes(code));
    }

    private void receipt(String type, String... lines) throws IOException {
      LocalDateTime now = LocalDateTime.now().withNano(0);
      message(0x06, 0xd1, bytes(0x00), ("ZVT STAND-IN  TID " + TID).getBytes(CP437));
      message(0x06, 0xd1, bytes(0x00), (now.toLocalDate() + " " + now.toLocalTime()).getBytes(CP437));
      message(0x06, 0xd1, bytes(0x00), type.getBytes(CP437));
      for (String line : lines) {
        message(0x06, 0xd1, bytes(0x00), line.getBytes(CP437));
      }
      message(0x06, 0xd1, bytes(0x81));
    }

    // sends one APDU and waits for the ECR's acknowledgement 80 00 00
    private void message(int cmd, int fn, byte[]... data) throws IOException {
      send(cmd, fn, data);
      socket.setSoTimeout(10000);
      byte[] f = read();
      if ((f[0] & 0xff) != 0x80) {
        throw new IOException("expected 80 00, got " + hex(f));
      }
    }

    private void send(int cmd, int fn, byte[]... data) throws IOException {
      ByteArrayOutputStream b = new ByteArrayOutputStream();
      b.write(cmd);
      b.write(fn);
      b.write(0);
      for (byte[] d : data) {
        b.write(d);
      }
      byte[] frame = b.toByteArray();
      frame[2] = (byte) (frame.length - 3);
      System.out.println("ZVT > " + hex(frame));
      out.write(frame);
      out.flush();
    }

    // reads one APDU, returns command, function and data (the length is dropped)
    private byte[] read() throws IOException {
      int cmd = in.readUnsignedByte();
      int fn = in.readUnsignedByte();
      int len = in.readUnsignedByte();
      if (len == 0xff) {
        len = in.readUnsignedByte() | in.readUnsignedByte() << 8;
      }
      byte[] f = new byte[len + 2];
      f[0] = (byte) cmd;
      f[1] = (byte) fn;
      in.readFully(f, 2, len);
      System.out.println("ZVT < " + hex(f));
      return f;
    }
  }

  private synchronized long nextTrace() {
    return ++traceNo;
  }

  // value of the BCD bitmap tag in data from offset on; 0 if absent. Only the bitmaps an ECR sends
  // with these commands are known (04, 87, 49, 19, 01, 02, 05).
  private static long bmp(byte[] data, int offset, int tag) {
    int i = offset;
    while (i < data.length) {
      int t = data[i++] & 0xff;
      int len = switch (t) {
        case 0x04 -> 6;
        case 0x87, 0x49 -> 2;
        case 0x19, 0x01, 0x02, 0x05 -> 1;
        default -> -1;
      };
      if (len < 0) {
        break;
      }
      if (t == tag) {
        long v = 0;
        for (int k = i; k < i + len && k < data.length; k++) {
          v = v * 100 + ((data[k] >> 4) & 0x0f) * 10 + (data[k] & 0x0f);
        }
        return v;
      }
      i += len;
    }
    return 0;
  }

  private static byte[] bcd(long value, int length) {
    byte[] b = new byte[length];
    for (int i = length - 1; i >= 0; i--) {
      b[i] = (byte) ((value / 10 % 10) << 4 | value % 10);
      value /= 100;
    }
    return b;
  }

  private static byte[] bytes(int... values) {
    byte[] b = new byte[values.length];
    for (int i = 0; i < values.length; i++) {
      b[i] = (byte) values[i];
    }
    return b;
  }

  private static String euro(long cents) {
    return String.format("%d,%02d", cents / 100, cents % 100);
  }

  private static String hex(byte[] b) {
    StringBuilder sb = new StringBuilder();
    for (byte x : b) {
      sb.append(String.format("%02x ", x));
    }
    return sb.toString().trim();
  }
}
