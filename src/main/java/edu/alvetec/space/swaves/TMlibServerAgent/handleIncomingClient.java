package edu.alvetec.space.swaves.TMlibServerAgent;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.tcpServer.tcpPidSess;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

/**
 * <p>
 * This is the thread that process an incoming
 * client request.
 *</p>
 */

public final class handleIncomingClient extends Thread {

   /** socket channel from the client **/
   SocketChannel SocketToClient;

   /** ref to PortScanner object initialized from Config file **/

   private PortScanner portCheck; 

   /**
    * Shared by all handler threads and starts at 0. Only the synchronized getter changes it, so
    * the first ID given out is 1.
    */
   private static int ID_NUM; // ID number given to tmLibrary process

   private boolean myDebug;  // true = run debug server.

   //--------------------------------------------------------------------------

   /**
    * Constructor
    *
    * @param inPortCheck - ref to portCheck object.
    */

   public handleIncomingClient(SocketChannel inSocketToClient,
			       PortScanner  inPortCheck, boolean debugFlag) {
      myDebug = debugFlag;
      SocketToClient=inSocketToClient;
      portCheck=inPortCheck;

   } //---------------------- End Constructor------------------------------------

   //------------------------------- Start run ---------------------------------
   /**
    * main thread 
    */

   public void run() {
      Process NewProcess=null;

      try {
	 // 50 bytes hold the 4-byte length prefix plus at most 46 bytes of request.
	 ByteBuffer CmdFromTmLibClient = ByteBuffer.allocate(50);

	 CmdFromTmLibClient.limit(4);  // length prefix of the request

	 // Each read takes only what has arrived. The limit of 4 stops the buffer at the prefix
	 // however many reads run.
	 for (int i=0; i < 4; i++)
	    SocketToClient.read(CmdFromTmLibClient);

	 // The absolute getInt reads the big-endian prefix at index 0 without moving the position.
	 int NumBytesFromClient = CmdFromTmLibClient.getInt(0);
	 // A negative length, or one over 46, would set the limit below outside the buffer, so the
	 // connection is dropped instead.
	 if (NumBytesFromClient < 0 ||
	     NumBytesFromClient > CmdFromTmLibClient.capacity()-4) {
	    SocketToClient.close();
	    return;
	 }
	 // For example, a prefix of 10 sets the limit to 14, so the next reads append the body after
	 // the prefix.
	 CmdFromTmLibClient.limit(NumBytesFromClient+4);

	 // The body is read here but not examined further in this method.
	 for(int i=0; i<NumBytesFromClient+4; i++)
	    SocketToClient.read(CmdFromTmLibClient);

	 int TMlibID = getID_NUM();

	 int NewPort=portCheck.findOpenPort();

	 // Get the client's host name so that it can be passed to the
	 // TM library in the parameter string so that the TM Library knows where
	 // to send status information.

	 InetSocketAddress RemoteAddress=
	    (InetSocketAddress)SocketToClient.socket().getRemoteSocketAddress();
	 // getHostName may do a reverse lookup; if none is found it returns the address as text.
	 String LaunchParam =  RemoteAddress.getAddress().getHostName();

	 /*******************************************************************
	  * Launch a TmLibrary tcp server on the new port, either as a
	  * separate process or, in debug mode, as a thread in this process
	  ******************************************************************/
	 if ( !myDebug ) {
	    // In debug mode NewProcess stays null, which is why the gobblers are set up only when not
	    // debugging.
	    NewProcess = LaunchTMlibTCP_Session.launchNewSession(NewPort,
								 TMlibID, LaunchParam);
	 }
	 else {
	    launchDebugSession debugSession;
	    debugSession = new launchDebugSession(NewPort, TMlibID);
	    debugSession.setName("launchDebugSession["+TMlibID+"]");
	    debugSession.start();
	 }

	 // Make sure the tcpServer is up and running before sending
	 // the address
	 try {
	    portCheck.waitForNewTCPServer(NewPort);
	 } finally {
	    // Tell the port scanner that no one is using it anymore, also
	    // when the new server did not bind in time
	    portCheck.releasePort(NewPort);
	 }

	 /* ===========================================================
	  * PACK THE NEW PORT AND TM LIBRARY ID INTO THE REPLY
	  * =========================================================== */

	 ByteBuffer MessageToTmLibClient = ByteBuffer.allocate(50);

	 // len counts the bytes after the prefix: cmdID, port and ID as three ints, 12 bytes, so the
	 // reply is 16 bytes.
	 int len = 12;
	 int cmdID = 0x00000000;

	 MessageToTmLibClient.putInt(len);
	 MessageToTmLibClient.putInt(cmdID);
	 MessageToTmLibClient.putInt(NewPort);
	 MessageToTmLibClient.putInt(TMlibID);

	 MessageToTmLibClient.flip();
	 SocketToClient.write(MessageToTmLibClient);
	 SocketToClient.close();

	 // All of this stsuff is executed if debug = false. 
	 if ( !myDebug )
	    manageTheProcessBuffer(NewPort, NewProcess);
      }
      catch (IOException e) {e.printStackTrace();}
      /* GSEException STOPS THE SEQUENCES BEFORE THE CORRECT DATA GETS PUT IN
	 THE BUFFER. THIS MEANS THE RETURN VALUE FOR THE CLIENT WILL NOT BE
	 CORRECT WHEN THE ERROR OCCURS */
      catch (GSEException e) {
	 // The error reply is the length 4 then the error code, 8 bytes, in place of the 16-byte
	 // success reply.
	 try {
	    ByteBuffer MessageToTmLibClient = ByteBuffer.allocate(50);

	    int len = 4;

	    MessageToTmLibClient.putInt(len);
	    MessageToTmLibClient.putInt(e.getErrorCode());
	    MessageToTmLibClient.flip();

	    SocketToClient.write(MessageToTmLibClient);
	    SocketToClient.close();
	 }catch (IOException ioerr) {ioerr.printStackTrace();}
      }
      finally {
	 // A failed read or write leaves the client's socket open otherwise
	 try {SocketToClient.close();} catch (IOException closing) {}
      }

   }//------------------------------- End run ---------------------------------

   //-------------------------------------------------------------------------
   /**
    * getID_NUM
    *
    */

   private static synchronized int getID_NUM() {
      // Pre-increment under the class lock gives each caller its own number. After
      // Integer.MAX_VALUE it wraps to negative values.
      return ++ID_NUM;
   } // -----------------------------------------------------------------------


   /**
    * ManageTheProcessBuffer sends the STDERR and STDOUT of the new
    *session to stream gobblers and waits for the process to end.
    *
    * @param NewPort The port of the newly created session.
    * @param NewProcess The process of the newly created session.
    */

   private void manageTheProcessBuffer(int NewPort, Process NewProcess) {
      // Parse off STDERR and STDOUT
      StreamGobbler STDERR=new StreamGobbler(NewProcess.getErrorStream(),"ERROR");
      StreamGobbler STDOUT=new StreamGobbler(NewProcess.getInputStream(),"OUTPUT");

      // Start the streamGobblers so that the buffers don't fill up
      STDERR.start();STDOUT.start();
      STDERR.setName("errorGobbler "+Integer.toString(NewPort));
      STDOUT.setName("outputGobbler "+Integer.toString(NewPort));
      // Close the input stream since we are not reading from it
      try {
	 // Closing the child's standard input lets a child that reads it see end of stream.
	 NewProcess.getOutputStream().close();

	 // Wait for the process to exit
	 NewProcess.waitFor();
      }
      catch (Exception excep) {excep.printStackTrace();}

   }//--------------------------End manageTheProcessBuffer ---------------------

   /**
    * launchDebugSession runs a tcpPidSess on the given port
    * inside this process.
    */
   private class launchDebugSession extends Thread {

      /**
       * port
       */
      private int myPort;
      /**
       * tmlibID
       */
      private int myID;

      /**
       * constructor
       */
      public launchDebugSession(int port, int id) {
	 myPort = port;
	 myID   = id;
      }

      /**
       * run()
       */
      public void run() {

	 try {
	    // This runs inside this process, so its output goes to the agent's own streams without
	    // gobblers.
	    tcpPidSess tmsession = new tcpPidSess(myID);
	    tmsession.waitForClientsToConnect(myPort);
	 }
	 catch ( Exception e ) {
	    e.printStackTrace();
	 }
      }
   }
}
