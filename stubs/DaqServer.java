/*
 * Stand-in for the DAQ ring server, an outside device server that is not part of this code.
 * Run: java stubs/DaqServer.java <recordFile> <recordLength> <spacecraftCode> <contextCode> [port]
 *      (port: Java#*TMDAQring#*Port_Of_DAQ of config/Info.plist, 47200)
 * It serves the records of the file, in order, to the four byte requests of DaqStream on any
 * number of connections: 0x100 the next record (exactly recordLength bytes; after the last
 * record it waits, as a ring with no new data does), 0x200 the spacecraft code and 0x300 the
 * context code (each as [int length][ASCII]), 0xDEAD sign-off (it closes that connection).
 */
package stubs;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class DaqServer {

  private static byte[] records;
  private static int recordLength;
  private static int nextRecord;
  private static String spacecraftCode;
  private static String contextCode;

  public static void main(String[] args) throws IOException {
    records = Files.readAllBytes(Path.of(args[0]));
    recordLength = Integer.parseInt(args[1]);
    spacecraftCode = args[2];
    contextCode = args[3];
    int port = args.length > 4 ? Integer.parseInt(args[4]) : 47200;
    try (ServerSocket server = new ServerSocket(port)) {
      System.out.println("DAQ server listening on port " + port + " with " + records.length / recordLength + " records");
      while (true) {
        Socket client = server.accept();
        new Thread(() -> serve(client)).start();
      }
    }
  }

  private static void serve(Socket client) {
    try (client; DataInputStream in = new DataInputStream(client.getInputStream());
        DataOutputStream out = new DataOutputStream(client.getOutputStream())) {
      while (true) {
        int request = in.readInt();
        if (request == 0x100) {
          out.write(records, takeRecord() * recordLength, recordLength);
        } else if (request == 0x200 || request == 0x300) {
          byte[] code = (request == 0x200 ? spacecraftCode : contextCode).getBytes(StandardCharsets.US_ASCII);
          out.writeInt(code.length);
          out.write(code);
          System.out.println((request == 0x200 ? "spacecraft code " : "context code ") + new String(code, StandardCharsets.US_ASCII));
        } else if (request == 0xDEAD) {
          System.out.println("sign-off");
          return;
        } else {
          System.out.println("unknown request 0x" + Integer.toHexString(request));
          return;
        }
      }
    } catch (EOFException end) {
      // the client went away without signing off
    } catch (IOException | InterruptedException e) {
      System.out.println("connection failed: " + e);
    }
  }

  /** The index of the next record; waits while the file has no more. */
  private static synchronized int takeRecord() throws InterruptedException {
    while ((nextRecord + 1) * recordLength > records.length) {
      DaqServer.class.wait();
    }
    System.out.println("record " + nextRecord);
    return nextRecord++;
  }
}
