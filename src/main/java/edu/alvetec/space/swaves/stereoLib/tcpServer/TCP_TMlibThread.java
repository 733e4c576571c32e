package edu.alvetec.space.swaves.stereoLib.tcpServer;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.logServer.ClientSide.LogClient;
import edu.alvetec.space.swaves.logServer.ClientSide.TMlibLogLevel;
import edu.alvetec.space.swaves.stereoLib.ServerShutdownException;
import edu.alvetec.space.swaves.stereoLib.TMLibWireProtServer;
import edu.alvetec.space.swaves.util.threads.threadWatchDog;
import edu.alvetec.space.swaves.util.threads.watchDogInterface;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.SocketChannel;
import java.nio.channels.WritableByteChannel;

/**
 * <P>Services the requests of one connected TMlib client until the
 * client disconnects, an error occurs or the watch dog fires.
 */



public final class TCP_TMlibThread  implements watchDogInterface {

  /** The interface that is used to service requests from the client */
  private               TMLibWireProtServer  TmLib         =
                          new TMLibWireProtServer();



  /** The name of this package used for error messages */
  private static final String ErrPath            =
                      "Universe.edu.umn.space.swaves.tcpServer.";


  /** Abstract description of the client for logging purposes */
  private               String              RemoteClient;
  
  
  /**
   * Held so that shutdown() can send a final message on the same channel.
   */
  private      SocketChannel       ClientSock;
  
  /**
   * This caps both reads and writes at 11 attempts 50 ms apart, about half a second, before the
   * peer is treated as failed.
   */
  private static final int  ReadFailsLimit = 10;
  
  


  /**
   * The default constructor does nothing
   * @throws GSEException
   */
  public TCP_TMlibThread() throws GSEException {

  }






  public void conversationWithClient(SocketChannel   inClientSock,
                                     int             InactiveTimeLimit) {



    ClientSock = inClientSock;

    // The timeout is given in seconds and the watch dog takes milliseconds.
    threadWatchDog TcpReadWatchDog = new threadWatchDog(this,
                                                        InactiveTimeLimit*1000);

    InetSocketAddress RemoteAddress =
            (InetSocketAddress)ClientSock.socket().getRemoteSocketAddress();
    String RemoteIP = RemoteAddress.getAddress().getHostAddress();
    String RemoteAdd = RemoteAddress.getHostName();
    RemoteClient =     "Remote IP  : "+RemoteIP+"\n"+
                       "Remote Name: "+RemoteAdd;

    LogClient.log(TMlibLogLevel.Domain_High,
                  "Launching new server process \n"+RemoteClient);

    // Replies must fit in 500000 bytes, and requests may be at most 696 bytes after the 4-byte
    // length prefix.
    ByteBuffer ToClientByteBuff  = ByteBuffer.allocate(500000);
    ByteBuffer FromClientByteBuff = ByteBuffer.allocate(700);
    try {
      while (true) {
          // The timer runs only while waiting for a request, so long command processing cannot
          // trigger the watch dog.
          TcpReadWatchDog.beginTimer();
          ToClientByteBuff.clear();
          readBufferVariableLen(ClientSock,FromClientByteBuff);
          TcpReadWatchDog.halt();
          // The buffer still contains the 4-byte length prefix; CommandToTmLib is handed the whole
          // frame.
          FromClientByteBuff.flip();

          TmLib.CommandToTmLib(FromClientByteBuff,ToClientByteBuff);

          ToClientByteBuff.flip();

          writeSocketCH(ClientSock,ToClientByteBuff);
      }
    } catch( ServerShutdownException excep) { // clean shutdown from client
      String ErrorMessage = "Shut down requested by client";
      String ErrorCode    = ErrPath + "CLIENT_REQUESTED_SHUTDOWN";
      GSEException CloseExcep = new GSEException(ErrorMessage,ErrorCode);
      shutdown(CloseExcep);
    } catch(ClosedChannelException e) {
      String ErrorMessage = "Tried to read/write to/from a closed socket. \n "+
              "Client: \n"+RemoteClient;
      String ErrorCode    = ErrPath + "FATAL_TCP_IP_ERROR";
      GSEException CloseExcep = new GSEException(ErrorMessage,ErrorCode);
      shutdown(CloseExcep);
    } catch (IOException e) {
      String ErrorMessage = "IOException while talking to client";
      String ErrorCode    = ErrPath + "FATAL_TCP_IP_ERROR";
      GSEException CloseExcep = new GSEException(ErrorMessage,ErrorCode);
      shutdown(CloseExcep);
    } catch (Exception FatalException) {
      String ErrorCode    = ErrPath + "FATAL_UNHANDLED_ERROR";
      String ErrorMessage = "Fatal Unhandled Error \n "+
                             FatalException.toString()+"\n";
      for (int i=0; i< FatalException.getStackTrace().length; i++) {
        ErrorMessage = ErrorMessage+
                       FatalException.getStackTrace()[i].toString().trim()
                       +"\n";
      }
      GSEException CloseExcep = new GSEException(ErrorMessage,ErrorCode);
      shutdown(CloseExcep);
    }
  }

  /**
   * This is called from the watch dog thread; shutdown() is synchronized so it cannot overlap with
   * a shutdown from the session thread.
   */
  public void shutdownFromWatchDog() {
    String ErrorMessage = "While waiting for a command from the client the watch dog timed out";
    String ErrorCode    = ErrPath + "WATCH_DOG_FIRED_WAITING_FOR_CLIENT";
    GSEException CloseExcep = new GSEException(ErrorMessage,ErrorCode);
    shutdown(CloseExcep);
  }
  




  /**
   * The first four bytes of the message from the client encodes the
   * length of the message.  This method does repeated reads until
   * "InBuffer" has that many bytes.  It is assumed that the
   * first four character feed the location of the limit.
   * @param InChannel  The socket we are reading from
   * @param InBuffer   Buffer to hold data from client
   * @throws IOException
   */
  public static   void readBufferVariableLen(ReadableByteChannel InChannel,
                                      ByteBuffer   InBuffer)
                                            throws IOException {
    InBuffer.clear();
    InBuffer.limit(4);
    readSocketCH(InChannel,InBuffer);

    // The length is read big-endian, the ByteBuffer default, and counts only the bytes that follow
    // the prefix.
    int NumBytesFromClient   = InBuffer.getInt(0);

    // Checking the length before setting the limit prevents limit() from throwing on a length the
    // buffer cannot hold.
    if (NumBytesFromClient < 0 ||
        NumBytesFromClient > InBuffer.capacity() - 4) {
      throw new IOException("Invalid message length from TMlib Client: "+
                            NumBytesFromClient);
    }

    InBuffer.limit(NumBytesFromClient+4);

    readSocketCH(InChannel,InBuffer);

  }

  public static void readSocketCH(ReadableByteChannel  InChannel,
                                  ByteBuffer InBuffer)  throws IOException {
    int num = 0;
    while(true) {
      // A closed stream makes read return -1 and adds no data, so it ends only through the retry
      // limit.
      InChannel.read(InBuffer);
            
      // The loop returns as soon as the buffer is full, so the sleep only runs when a read or
      // write was partial.
      if (!InBuffer.hasRemaining())  { return; }
      sleeper(50);
      if (++num > ReadFailsLimit) {
        throw new IOException("Read failed from TMlib Client");        
      }
    }
  }
  public static void writeSocketCH(WritableByteChannel OutChannel,
                                   ByteBuffer OutBuffer)  throws IOException {
    int num = 0;
    while(true) {
      OutChannel.write(OutBuffer);

      if (!OutBuffer.hasRemaining()) { return; }
      sleeper(50);
      if (++num > ReadFailsLimit) {
        throw new IOException("Write failed to TMlib Client");        
      }
    }
  }

  /**
   * Any call that failed or any command that should not return data
   * calls this command.  The "Error" field of the expected output
   * is set to "ErrorCode" and the length of the message is set to
   * zero.
   *
   * @param ErrorCode
   * @param OutBuffer
   * @throws IOException
   */
  public static void sendErrorMessage(WritableByteChannel OutChannel,
                               ByteBuffer   OutBuffer,
                               int          ErrorCode)    throws IOException {
    TMLibWireProtServer.setNoDataJustError(ErrorCode, OutBuffer);
    // setNoDataJustError is expected to leave the buffer in write mode; flipping it here exposes
    // the written bytes.
    OutBuffer.flip();
    writeSocketCH(OutChannel,OutBuffer);
  }




/**
 * Wait for a number of milliseconds then wake up
 */
  public static void sleeper(long sleepTime) {
    try {
      Thread.sleep(sleepTime);
    }catch (InterruptedException e) {
      // An interrupt is logged and cut short, not passed on; the caller's retry count still
      // advances.
      e.printStackTrace();
    }
  }


  /**
   * Do the close
   * @param CloseExcep
   */
  private synchronized void shutdown(GSEException CloseExcep) {
    // Twelve bytes is the size of the error-only reply that setNoDataJustError writes.
    ByteBuffer FinalMessage = ByteBuffer.allocate(12);
    LogClient.log(TMlibLogLevel.Domain_High, "Server Process Will Exit\n"+
                  "For Client: \n"+RemoteClient+"\n"+
                  "Cause: "+CloseExcep.getMessage()
                 );

    try { // If the shutdown is clean then send a message to the client
          // if the shutdown is dirty don't bother.
      if (CloseExcep.getErrorName().equals("CLIENT_REQUESTED_SHUTDOWN")) {
        TMLibWireProtServer.setNoDataJustError(CloseExcep.getErrorCode(),
                                               FinalMessage);
        FinalMessage.flip();
        writeSocketCH(ClientSock,FinalMessage);
        ClientSock.close();
      }
    }catch (Exception excep){}
    try { LogClient.close(); }catch (Exception excep) {}

    // Exit the whole session process
    System.exit(1);
  }

}
