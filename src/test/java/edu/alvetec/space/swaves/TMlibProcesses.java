package edu.alvetec.space.swaves;

import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

import stubs.TMlibClient;

/**
 * Starts the packaged program (build/lib/java/tcpPidSess.jar) and the log server stand-in
 * as processes, the way the README starts them, with the shipped config/Info.plist.
 */
public final class TMlibProcesses {

  public static final Path TOP = Path.of(System.getProperty("user.dir"));
  public static final Path JAVA_DIR = TOP.resolve("build/lib/java");
  public static final int AGENT_PORT = 47000;
  public static final int LOG_PORT = 47300;

  /**
   * These lists are synchronized because test threads add to them while the shutdown hook thread
   * reads them.
   */
  private static final List<Process> STARTED = Collections.synchronizedList(new ArrayList<>());
  private static final List<Path> MADE = Collections.synchronizedList(new ArrayList<>());
  private static List<String> logLines;
  private static int nextSessionPort = 47400;
  private static Document errors;

  static {
    Runtime.getRuntime().addShutdownHook(new Thread(() -> {
      STARTED.forEach(Process::destroy);
      // Reversed so that files are removed before the folders that were made for them earlier.
      Collections.reverse(MADE);
      MADE.forEach(TMlibProcesses::remove);
    }));
  }

  private TMlibProcesses() {
  }

  /** Keeps a file or folder that a test made under data/, to be removed when the run ends; returns it. */
  public static Path made(Path path) {
    MADE.add(path);
    return path;
  }

  /** Removes a file or empty folder that a test made, then each folder above it left empty, up to data/. */
  private static void remove(Path path) {
    try {
      Files.deleteIfExists(path);
      // Precondition: path lies below a folder named data, where the walk upward stops.
      for (Path folder = path.getParent(); !folder.endsWith("data"); folder = folder.getParent()) {
        // A folder that still holds files throws DirectoryNotEmptyException, which ends the walk.
        Files.delete(folder);
      }
    } catch (IOException notEmpty) {
      // the folder still holds other files
    }
  }

  /**
   * Starts java with the arguments in build/lib/java; every output line goes into lines, unless
   * lines is null.
   */
  public static Process java(List<String> lines, String... args) throws IOException {
    return java(TOP, lines, args);
  }

  /** Starts java with the arguments in build/lib/java of the program under top. */
  public static Process java(Path top, List<String> lines, String... args) throws IOException {
    List<String> command = new ArrayList<>(List.of("java"));
    command.addAll(List.of(args));
    // Standard error is merged into the output, so error text also reaches lines or run's result.
    Process process = new ProcessBuilder(command).directory(top.resolve("build/lib/java").toFile())
        .redirectErrorStream(true).start();
    STARTED.add(process);
    if (lines == null) {
      return process;
    }
    Thread reader = new Thread(() -> {
      try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
        for (String line = out.readLine(); line != null; line = out.readLine()) {
          lines.add(line);
        }
      } catch (IOException closed) {
        // the process ended
      }
    });
    // A daemon thread, so the reader never keeps the test JVM alive.
    reader.setDaemon(true);
    reader.start();
    return process;
  }

  /** Runs java with the arguments in build/lib/java to its end; returns its output lines. */
  public static List<String> run(int exitCode, String... args) throws Exception {
    // With null lines no reader thread is started, and the output is read here to its end before
    // waitFor. This way a full pipe can not stall the child.
    Process process = java(null, args);
    List<String> lines = new ArrayList<>();
    try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
      out.lines().forEach(lines::add);
    }
    assertEquals(exitCode, process.waitFor(), String.join("\n", lines));
    return lines;
  }

  /** Waits until a line of lines contains text; returns that line. */
  public static String waitFor(List<String> lines, String text, int seconds) throws InterruptedException {
    // The list is polled every 50 ms, so 10 seconds gives 200 polls.
    for (int i = 0; i < seconds * 20; i++) {
      // Iterating over a synchronizedList needs its lock, because the reader thread appends while
      // this loop reads.
      synchronized (lines) {
        for (String line : lines) {
          if (line.contains(text)) {
            return line;
          }
        }
      }
      Thread.sleep(50);
    }
    throw new AssertionError("not seen within " + seconds + " s: " + text + " in " + lines);
  }

  /** The lines printed by the log server stand-in, which is started on first use. */
  public static synchronized List<String> logServer() throws Exception {
    // Started once per JVM; every later caller shares the same lines.
    if (logLines == null) {
      List<String> lines = Collections.synchronizedList(new ArrayList<>());
      java(lines, "-cp", TOP.resolve("build/maven/test-classes").toString(), "stubs.LogServer",
          Integer.toString(LOG_PORT));
      waitFor(lines, "listening", 20);
      logLines = lines;
    }
    return logLines;
  }

  /** A copy of the packaged program under build/folder, with the shipped config and db and a data folder of its own. */
  public static Path copyOfTheProgram(String folder) throws IOException {
    Path top = TOP.resolve("build/" + folder);
    Files.createDirectories(top.resolve("build/lib/java"));
    Files.copy(JAVA_DIR.resolve("tcpPidSess.jar"), top.resolve("build/lib/java/tcpPidSess.jar"), REPLACE_EXISTING);
    for (String shipped : new String[] {"config", "db"}) {
      if (Files.notExists(top.resolve(shipped))) {
        // Symbolic links make the copies share config and db, while data is not linked, so each
        // copy writes its own.
        Files.createSymbolicLink(top.resolve(shipped), TOP.resolve(shipped));
      }
    }
    return top;
  }

  /** Starts a session by hand, as java -jar tcpPidSess.jar port id; returns its process. */
  public static synchronized Process startSession(int port) throws Exception {
    return startSession(TOP, port);
  }

  /** Starts a session of the program under top by hand; returns its process. */
  public static synchronized Process startSession(Path top, int port) throws Exception {
    List<String> log = logServer();
    // The port is passed twice, once as the port and once as the session id.
    Process session = java(top, new ArrayList<>(), "-jar", "tcpPidSess.jar", Integer.toString(port), Integer.toString(port));
    waitFor(log, "TMlibSession bound to port: " + port, 20);
    return session;
  }

  /**
   * Starts a session, connects a client stand-in that passed the id handshake and sends it the
   * commands, each of which must succeed.
   */
  public static TMlibClient openSession(String... commands) throws Exception {
    return openSession(TOP, commands);
  }

  /** Opens a session of the program under top as openSession does. */
  public static TMlibClient openSession(Path top, String... commands) throws Exception {
    // Each opened session takes the next port from 47400 upward.
    int port = nextSessionPort++;
    startSession(top, port);
    TMlibClient client = new TMlibClient("localhost", port);
    assertEquals(0, client.handshake(port));
    for (String command : commands) {
      assertEquals("0", client.send(command), command);
    }
    return client;
  }

  /** The code of an error name in the shipped error database. */
  public static synchronized int code(String errorName) throws Exception {
    if (errors == null) {
      errors = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(TOP.resolve("config/TMlibErrors.xml").toFile());
    }
    String code = XPathFactory.newInstance().newXPath().evaluate("//errorCode[@name='" + errorName + "']/@code", errors);
    // A missing name evaluates to "" and fails here with the name, instead of in parseInt.
    assertTrue(!code.isEmpty(), errorName);
    return Integer.parseInt(code);
  }

  /** Checks that a reply is the error word 0 and the expected numbers, each within delta. */
  public static void assertNumbers(String reply, double delta, double... expected) {
    // For example, the reply "0 1.5 2" gives the error word "0" and the numbers 1.5 and 2.
    String[] words = reply.split(" ");
    assertEquals("0", words[0], reply);
    assertArrayEquals(expected, Arrays.stream(words).skip(1).mapToDouble(Double::parseDouble).toArray(), delta, reply);
  }

  /** The reply of a command that failed with errorName. */
  public static String error(String errorName) throws Exception {
    return Integer.toString(code(errorName));
  }
}
