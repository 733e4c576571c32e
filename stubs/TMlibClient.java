/*
 * Stand-in for a TMlib client, an outside program that is not part of this code.
 * Run: java stubs/TMlibClient.java <host> <agentPort> COMMAND[=arg] ...
 *  or: java stubs/TMlibClient.java <host> <sessionPort> <id> COMMAND[=arg] ...
 * The first form asks the ServerAgent for a session; both then do the id handshake and send
 * the commands in order. COMMAND is a command name of TMLibWireProtServer (HELP, ERROR_STACK,
 * SELECT_DOMAIN, SELECT_STREAM, FIND_EVENT, GET_ITEMI4, GET_ITEMR8, GET_ITEMCHAR, CLOSE_STREAM,
 * GET_ITEMR4, GET_POSITION, SET_POSITION, NOOP, SELECT_STREAM_TIMERANGE) or a bare number for a
 * raw command code. Text arguments go as ASCII, SET_POSITION=<ur8> as one double and
 * SELECT_STREAM_TIMERANGE=<bor>,<eor> as two doubles. Each reply is printed as
 * "COMMAND: <error word> <payload>", the payload as ints, floats, doubles or text.
 */
package stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class TMlibClient implements AutoCloseable {

  static final Map<String, Integer> CODES = Map.ofEntries(
      Map.entry("HELP", 1), Map.entry("ERROR_STACK", 2), Map.entry("SELECT_DOMAIN", 3),
      Map.entry("SELECT_STREAM", 4), Map.entry("FIND_EVENT", 5), Map.entry("GET_ITEMI4", 6),
      Map.entry("GET_ITEMR8", 8), Map.entry("GET_ITEMCHAR", 9), Map.entry("CLOSE_STREAM", 11),
      Map.entry("GET_ITEMR4", 12), Map.entry("GET_POSITION", 13), Map.entry("SET_POSITION", 14),
      Map.entry("NOOP", 15), Map.entry("SELECT_STREAM_TIMERANGE", 16));

  private final Socket socket;
  private final DataInputStream in;

  public TMlibClient(String host, int port) throws IOException {
    socket = new Socket(host, port);
    socket.setSoTimeout(60000);
    in = new DataInputStream(socket.getInputStream());
  }

  /** Asks the agent for a session; returns the reply words after the length: [error, port, id]. */
  public static int[] requestSession(String host, int agentPort) throws IOException {
    try (Socket agent = new Socket(host, agentPort)) {
      agent.getOutputStream().write(new byte[] {0, 0, 0, 0});
      DataInputStream reply = new DataInputStream(agent.getInputStream());
      int[] words = new int[reply.readInt() / 4];
      for (int i = 0; i < words.length; i++) {
        words[i] = reply.readInt();
      }
      return words;
    }
  }

  /** Sends the id frame; returns the error word of the reply (0 when the id matches). */
  public int handshake(int id) throws IOException {
    write(ByteBuffer.allocate(9).putInt(5).put((byte) 0).putInt(id));
    in.readInt();
    return in.readInt();
  }

  /** Sends one COMMAND[=arg] and returns "<error word> <payload>". */
  public String send(String command) throws IOException {
    String[] parts = command.split("=", 2);
    String name = parts[0];
    String arg = parts.length > 1 ? parts[1] : "";
    int code = CODES.containsKey(name) ? CODES.get(name) : Integer.parseInt(name);
    byte[] argBytes;
    if (code == 14) {
      argBytes = ByteBuffer.allocate(8).putDouble(Double.parseDouble(arg)).array();
    } else if (code == 16) {
      String[] range = arg.split(",");
      argBytes = ByteBuffer.allocate(16).putDouble(Double.parseDouble(range[0]))
          .putDouble(Double.parseDouble(range[1])).array();
    } else {
      argBytes = arg.getBytes(StandardCharsets.US_ASCII);
    }
    write(ByteBuffer.allocate(5 + argBytes.length).putInt(1 + argBytes.length).put((byte) code).put(argBytes));
    byte[] reply = new byte[in.readInt()];
    in.readFully(reply);
    ByteBuffer payload = ByteBuffer.wrap(reply);
    StringBuilder text = new StringBuilder(Integer.toString(payload.getInt()));
    if (!payload.hasRemaining()) {
      return text.toString();
    }
    if (code == 1 || code == 2 || code == 9) {
      return text.append(' ').append(StandardCharsets.US_ASCII.decode(payload)).toString();
    }
    while (payload.hasRemaining()) {
      text.append(' ');
      if (code == 8 || code == 13) {
        text.append(payload.getDouble());
      } else if (code == 12) {
        text.append(payload.getFloat());
      } else {
        text.append(payload.getInt());
      }
    }
    return text.toString();
  }

  private void write(ByteBuffer frame) throws IOException {
    socket.getOutputStream().write(frame.array());
  }

  @Override
  public void close() throws IOException {
    socket.close();
  }

  public static void main(String[] args) throws IOException {
    String host = args[0];
    int port = Integer.parseInt(args[1]);
    int first = 2;
    int id;
    if (args.length > 2 && args[2].matches("\\d+")) {
      id = Integer.parseInt(args[2]);
      first = 3;
    } else {
      int[] words = requestSession(host, port);
      System.out.println("AGENT: " + words[0] + (words.length > 2 ? " port " + words[1] + " id " + words[2] : ""));
      if (words[0] != 0) {
        return;
      }
      port = words[1];
      id = words[2];
    }
    try (TMlibClient client = new TMlibClient(host, port)) {
      int error = client.handshake(id);
      System.out.println("HANDSHAKE: " + error);
      for (int i = first; i < args.length && error == 0; i++) {
        System.out.println(args[i] + ": " + client.send(args[i]));
      }
    }
  }
}
