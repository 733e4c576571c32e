package edu.alvetec.space.swaves.TMlibServerAgent;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.util.xml.ConfigFileAccess;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

/**
 * <p>
 * Listens on a well known port and hands each client request to a
 * handleIncomingClient thread.
 *</p>
 *
 */

public final class ServerAgent { 

   /**
    * ref to PortScanner object initialized from Config file 
    */
   private PortScanner portCheck; 

   /**
    * Port on which the server accepts client requests 
    */
   private int myAgentPort;

   /* ===========================================================
    * CONSTRUCTOR
    * =========================================================== */
   //--------------------------------------------------------------------------

   /**
     * Constructor
   */
   public ServerAgent() throws GSEException  {

      // Retrieve some parameters from the global configuration object
      ConfigFileAccess propData = new ConfigFileAccess("TMLibConfig");
      // All three settings read below share this prefix in the TMLibConfig file. A GSEException
      // from this constructor is reported by main, and the agent then stops.
      String ConfigTop="Java#*TMlibServerAgent#*";
      int MinPort = propData.getInt(ConfigTop+"LowPortToCheckForTMlibProcess");
      int MaxPort = propData.getInt(ConfigTop+"HiPortToCheckForTMlibProcess");
      // MaxPort is exclusive in PortScanner, so that port itself is never handed out.
      portCheck = new PortScanner(MinPort,MaxPort);
      myAgentPort = propData.getInt(ConfigTop+"WellKnownPortOfTMlibAgent");


   } // End ServerAgent Constructor


   /**
    * listenForClients
    */

   private void listenForClients(boolean debug) {

      // Spin up a server agent for handling a client request.
      try {
	 // If the well-known port cannot be bound or accept fails, the stack trace is printed and the
	 // process exits with status 1.
	 ServerSocketChannel AcceptingServer=ServerSocketChannel.open();
	 AcceptingServer.socket().bind(new InetSocketAddress(myAgentPort));
	 AcceptingServer.configureBlocking(true);

	 // Accept clients until the process is stopped.

	 while (true) {

	    // Must spin off a thread here to handle incoming clients
	    // => don't want the server agent to be disabled during
	    // the time it is trying to launch a process.

	    SocketChannel SocketToClient=AcceptingServer.accept();
	    // Each client gets its own thread so a slow launch does not hold up accept. All these
	    // threads share the one PortScanner.
	    handleIncomingClient newClient = new handleIncomingClient(SocketToClient,portCheck, debug);
	    newClient.setName("handleIncomingClient");
	    newClient.start();

	 }
      } catch (IOException excep) {excep.printStackTrace(); System.exit(1);}

   }//----------------------End listenForClients----------------------------------

   //------------------------------- Start main ---------------------------------
   /**
    * main
    */

   static public void main(String args[]) {

      boolean debug = false;
      // Debug mode is on only when the first argument is exactly "debug", matching case.
      if ( args.length > 0 && args[0].equals("debug") ) {
	 debug = true;
      }
      try {
	 ServerAgent server = new ServerAgent();
	 server.listenForClients(debug);
      }
      catch (GSEException LogExcep) {
	 // Configuration errors are printed to standard output and the process exits without ever
	 // listening.
	 System.out.println("Server Agent Could Not be Configured");
	 System.out.println("GSEException Exception:");
	 System.out.println("Name:        " + LogExcep.getErrorName());
	 System.out.println("Code:        " + LogExcep.getErrorCode());
	 System.out.println("Description: " + LogExcep.getErrorDescription());
	 System.out.println("Message:     " + LogExcep.getMessage());
	 System.exit(0);
      }

   }//------------------------------- End main ---------------------------------


   // end ServerAgent
}
