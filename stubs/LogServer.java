/*
 * Stand-in for the TMlib log server, an outside program that is not part of this code.
 * Run: java stubs/LogServer.java [port]   (port: Logs#*LOG_PORT of config/Info.plist, 47300)
 * It accepts any number of connections from LogClient/SocketChannelLogHandler, decodes each
 * record (mode 1: level, time, logger, source class, source method, message) and prints
 * "<level> <logger>: <message>"; a close command (mode 2, 0xDEAD) ends that connection.
 */
package stubs;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class LogServer {

  private static final Map<Integer, String> LEVELS = Map.ofEntries(
      Map.entry(100, "Fatal"), Map.entry(80, "Domain_High"), Map.entry(70, "Domain_Low"),
      Map.entry(60, "Stream_High"), Map.entry(50, "Stream_Low"), Map.entry(40, "Event_High"),
      Map.entry(30, "Event_Low"), Map.entry(20, "Item_High"), Map.entry(10, "Item_Low"),
      Map.entry(1000, "SEVERE"), Map.entry(900, "WARNING"), Map.entry(800, "INFO"),
      Map.entry(700, "CONFIG"), Map.entry(500, "FINE"), Map.entry(400, "FINER"), Map.entry(300, "FINEST"));

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 47300;
    try (ServerSocket server = new ServerSocket(port)) {
      System.out.println("log server listening on port " + port);
      while (true) {
        Socket client = server.accept();
        new Thread(() -> serve(client)).start();
      }
    }
  }

  private static void serve(Socket client) {
    try (client; DataInputStream in = new DataInputStream(client.getInputStream())) {
      while (true) {
        int mode = in.readInt();
        if (mode == 1) {
          int level = in.readInt();
          in.readLong();
          String logger = readString(in);
          readString(in);
          readString(in);
          String message = readString(in);
          System.out.println(LEVELS.getOrDefault(level, Integer.toString(level)) + " " + logger + ": " + message);
        } else if (mode == 2 && in.readInt() == 0xDEAD) {
          System.out.println("close command");
          return;
        } else {
          System.out.println("unknown mode " + mode);
          return;
        }
      }
    } catch (EOFException end) {
      // the client went away without a close command
    } catch (IOException e) {
      System.out.println("connection failed: " + e);
    }
  }

  private static String readString(DataInputStream in) throws IOException {
    byte[] text = new byte[in.readInt()];
    in.readFully(text);
    return new String(text, StandardCharsets.US_ASCII);
  }
}
