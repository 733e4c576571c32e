package edu.alvetec.space.swaves.stereoLib.tcpServer;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.logServer.ClientSide.LogClient;
import edu.alvetec.space.swaves.logServer.ClientSide.TMlibLogLevel;
import edu.alvetec.space.swaves.util.threads.threadWatchDog;
import edu.alvetec.space.swaves.util.threads.watchDogInterface;
import edu.alvetec.space.swaves.util.xml.ConfigFileAccess;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

/**
 * This is the launcher for threads that service TCP_IP clients
 */
public final class tcpPidSess implements watchDogInterface {



/**
 * Cleared by the watch dog to stop accepting TCP clients */
private boolean            continueWaitingForClients = true;


/**
 * Interrupts the client connect wait if no client appears in time. */
private threadWatchDog     ClientConnectWatchDog;


/**
 * The server socket for one TMlibSess. */
private ServerSocketChannel ServerForTmClients;

/**
 * This value is used both for the connect watch dog and for each session's inactivity limit.
 */
private int                TimeOut_sec;


/** The number this TMlibSess is waiting for */
private int               idNumOfClient;

// ******** Inner Class **********
/**
* This triggers the actions to service the tm client.
*/
private class TestIncomingRequest extends Thread {
  /**
  * A socket to the client that is being tested.
  */
  SocketChannel SocketToClient;
  /**
  * The id number that we think the test client might be.
  */
  int           ClientIdNum;
  //================================
  /**
  * The constructor for checking out the incoming client request
  * @param inSocketToClient
  * @param inClientIdNum
  */
  public TestIncomingRequest(SocketChannel inSocketToClient,
                             int           inClientIdNum) {
    SocketToClient  = inSocketToClient;
    ClientIdNum     = inClientIdNum;
  }

  /**
   * The method that checks the ID to make sure the client is okay and then
   * starts servicing the client
   */
  public void run() {
    // Any failure, including a bad frame, ends this thread silently and leaves the connect watch
    // dog running.
    try {
      ByteBuffer ClientBuff  = ByteBuffer.allocate(12);
      TCP_TMlibThread.readBufferVariableLen(SocketToClient,ClientBuff);
      ClientBuff.flip();
      // The client ID is read from bytes 5 to 8 of the frame, which sit past the 4-byte length and
      // one byte after it.
      ClientBuff.position(5);
      int  InputID_Num      = ClientBuff.getInt();
      // A mismatched ID gets error 1502 but the socket stays open, and the server keeps accepting
      // other clients.
      if (InputID_Num != ClientIdNum) {
        TCP_TMlibThread.sendErrorMessage(SocketToClient,ClientBuff,
                                      1502);
      }else {
        TCP_TMlibThread.sendErrorMessage(SocketToClient,ClientBuff,
                                      0);
        // The watch dog is stopped only after a matching ID, so a wrong client cannot keep the
        // session alive.
        ClientConnectWatchDog.eliminateTimer();
        //============= Start Servicing the Client ===============

        TCP_TMlibThread TheNewTmLibSession =
                      new TCP_TMlibThread();

        // This blocks for the whole session and exits the JVM when it ends.
        TheNewTmLibSession.conversationWithClient(SocketToClient,
                                                  TimeOut_sec);

      }
    } catch (Throwable FatalThrow) {
    }
  }
}

// ***** End of Inner Class Thread

  

  //================================

  /** Constructor for the TmLibSession */
  public tcpPidSess(int inputIdNumOfClient) throws GSEException {

    //================ Get the ID number of client for this Session=
    idNumOfClient = inputIdNumOfClient;
    String ClientStringID = "_"+idNumOfClient;
    LogClient.getLogger(LogClient.TM_LOGGER,ClientStringID);

    // ================ Set up the timer and watch dog =========
    // ================ for dealing with incoming clients ======
    ConfigFileAccess propData = new ConfigFileAccess("TMLibConfig");

    // The key must be present in the TMLibConfig file, because the watch dog timing depends on it.
    TimeOut_sec  = propData.getInt("TMlibSession#*TMlibSessionTimeOut_sec");

    ClientConnectWatchDog = new threadWatchDog(this, TimeOut_sec*1000);
    ClientConnectWatchDog.setName("Client Connect WatchDog "+ClientStringID);
    // The timer starts in the constructor, so the time spent binding the port also counts against
    // the connect timeout.
    ClientConnectWatchDog.beginTimer();
  }

  //================================
  /**
   * This first listens for a TMlib Client then starts the thread that
   * does all the real work.  The watch dog will trigger
   * <code>shutdownFromWatchDog()</code> if a client does not connect
   * In time then the method parks on a blocking
   * <code>ServerSocketChannel</code>
   * @param portOfWaitingServer The TCP port that TMlib clients
   * connect to.
   */
  public void waitForClientsToConnect(int portOfWaitingServer) {
    // This should not throw any exceptions if it does the server
    // has crapped out
    try {
      ServerForTmClients = ServerSocketChannel.open();
      ServerForTmClients.socket().bind(
                                       new InetSocketAddress(portOfWaitingServer));
      LogClient.log(TMlibLogLevel.Domain_High,
                    "TMlibSession bound to port: "+portOfWaitingServer);
      ServerForTmClients.configureBlocking(true); // shut off async
      // The flag is checked only between accepts; in practice the watch dog ends the loop by
      // closing the channel, which makes accept() throw.
      while (continueWaitingForClients) {
        SocketChannel SocketToClient = ServerForTmClients.accept();
        // ============ Launch a thread to check out the request from the
        // ============ client and start/deny the connection
        TestIncomingRequest checkClient =
                  new TestIncomingRequest(SocketToClient,idNumOfClient);
        checkClient.setName("TestIncomingRequest["+idNumOfClient+"]");
        checkClient.start();
      }

    } catch (Exception e) {
      System.exit(1); // If you can't listen, it's over
    }
  }



  /**
   * If a client does not connect then this method is called.
   * All it does is close the server socket that was waiting
   * for tmClients, Then it quits
   * @see edu.alvetec.space.swaves.util.threads.watchDogInterface#shutdownFromWatchDog()
   */
  public void shutdownFromWatchDog() {
    // This must run before the socket is closed, so the accept loop does not go round again.
    continueWaitingForClients = false;
    try {
      ServerForTmClients.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    LogClient.log(TMlibLogLevel.Domain_High,
                  "Watchdog fired before client connection complete");
    System.exit(1);
  }



  public static void main(String[] args) {

    // The arguments are the port and the client ID number, in that order; missing or non-numeric
    // arguments throw before any setup.
    int port  = Integer.parseInt(args[0]);
    int idNum = Integer.parseInt(args[1]);

    try {
      tcpPidSess LauncherForTmThreads = new tcpPidSess(idNum);
      LauncherForTmThreads.waitForClientsToConnect(port);
    } catch (GSEException Excep) {
      System.out.println("GSEException Exception while launching session:");
      System.out.println("Name:        "+Excep.getErrorName());
      System.out.println("Code:        "+Excep.getErrorCode());
      System.out.println("Description: "+Excep.getErrorDescription());
      System.out.println("Message:     "+Excep.getMessage());

      // Exit code 0 is used here even though the launch failed.
      System.exit(0);
    }
  }
}
