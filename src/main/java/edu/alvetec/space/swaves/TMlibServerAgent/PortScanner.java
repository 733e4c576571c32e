package edu.alvetec.space.swaves.TMlibServerAgent;

import edu.alvetec.space.swaves.GSEException.GSEException;

import java.io.IOException;
import java.net.Socket;
import java.util.Hashtable;

/**
 * <P>
 * Finds free ports on the local host for newly launched TM library servers.
 * </P>
 */

public final class PortScanner {

  /** Server name we are checking for open ports. Set to localhost */
  static String host = "localhost";

  /**
   * Hash of ports that are launched but may
   * not be loaded (are in a gray state)
   */
  static Hashtable PortsLaunchedButNotComplete=new Hashtable();

  /** Range of ports to check in a search of reserved ports. */
  int startingPortNumber, finishingPortNumber;

  /** ErrPath for this module **/
  private String ErrPath="Universe.edu.umn.space.swaves..tcpServer.";


  /* ===========================================================
   * FUNCTIONS
   * =========================================================== */

  /**
    * The portScanner class is a class which is used to check the ports 
    *between minPort and maxPort. This is complicated, though, by the 
    *fact that the whole class can be launched, and none of the 
    *tcpServers which it launches have actually binded yet
    *during that period things get processed as though they did so a set of 
    *bits marking whether they are gray are kept. 
    *
    * @param inStartingPortNumber The port to begin checking for numbers
    * @param infinishingPortNumber The port to end checking for numbers
    */
  public PortScanner(int inStartingPortNumber,int infinishingPortNumber) {
    // finishingPortNumber is exclusive: PortScanner(5000, 5003) checks 5000, 5001 and 5002 only.
    startingPortNumber=inStartingPortNumber;
    finishingPortNumber=infinishingPortNumber;
  }//--------------------------End portScanner Constructor--------------------


  /**
    * findOpenPort is a method which actually finds an open port between the 
    *two given numbers. The ports are checked in ascending order and ports
    *that are launched but not yet complete are skipped.

    * @return The number of a port which is open
    */
  public synchronized int findOpenPort() throws GSEException {
    // A port counts as open when connecting to it fails. Ports handed out earlier but not yet
    // released are skipped by restarting the scan just after them. The chosen port is recorded
    // before returning, so later calls do not return it again until releasePort.
    int goodPort=-1;
    boolean KeepLooking=true;
    int LoopStart=startingPortNumber;
    //* The port which is found to be open. If no open port is found this is -1.

    while (KeepLooking) {
      goodPort=-1;
      for (int port = LoopStart; port < finishingPortNumber; port++) {
	/* ===========================================================
	 * BOOLEAN WHICH MARKS A PORT AS IN USE
	 * =========================================================== */
	boolean PortTaken=false;
	/* ===========================================================
	 * CHECK PORT IS OPEN
	 * =========================================================== */

	try {

	  // Any IOException, not only a refused connection, is taken to mean the port is free.
	  Socket connection = new Socket(host, port);
	  connection.close();
	  PortTaken=true;
	} catch (IOException e) { /* Must be available until founds out that its not */ }
	/* ===========================================================
	 * PROCESS PORTS WHICH HAVE BEEN FOUND
	 * =========================================================== */
	if (!PortTaken) {
	  goodPort=port;
	  break;
	}

      }

      // No free port was found in the whole range, including the case where every free port is
      // already reserved.
      if (goodPort==-1) {
	/* ===========================================================
	 * THROW EXCEPTION
	 * =========================================================== */

	String ErrComment="No open port between "+startingPortNumber+"and "+ finishingPortNumber;
	String ExcepName=ErrPath+"NO_OPEN_PORT_FOR_TMLIB";
	throw new GSEException(ErrComment,ExcepName);

      }

      /* ===========================================================
       * KEEP LOOKING IF THE PORT IS IN USE
       * =========================================================== */
      if (PortsLaunchedButNotComplete.containsKey(new Integer(goodPort)))
	LoopStart=goodPort+1;
      else {
	// Reserving before returning keeps later calls from picking the same port while its server is
	// still starting.
	KeepLooking=false;
	PortsLaunchedButNotComplete.put(new Integer(goodPort),new Integer(1));
      }

    }

    return goodPort;

  }//--------------------------End findOpenPort() --------------------------


  /**
    * When we release a port we tell it all is complete then the port can be read
    * @param PortThatHasConnected is the port we are releasing. This only has to be sent after the port is connected up not before because before it was already written
    */

  public void releasePort(int PortThatHasConnected) {
    // Call this once the server on this port is bound; until then findOpenPort keeps skipping the
    // port. Removing a port that was never reserved does nothing.
    PortsLaunchedButNotComplete.remove(new Integer(PortThatHasConnected));
  }


  /**
    * Wait for the new TCPServer to bind. The reason we must do this rather
    * then just go forward and return the value is so that the remote client
    * doesn't try to connect to a machine that is still not in the 
    *process of binding.

    * @param portNum is the port the new server is expected to bind to
    */

  public void waitForNewTCPServer(int portNum) throws GSEException {

    /** Number of trys at connection attempts */
    int NumTrys=1000;

    // With 1000 attempts at 120 ms each, this gives up after roughly 120 seconds of sleeping, plus
    // the time spent on connection attempts.
    long sleepTimeWaitingForNewServer=120;

    boolean serverMade=false;
    for (int limit=0;limit<NumTrys;limit++) {
      // Make sure there is a server bound
      // to the port indicated by portNum
      try {             
	// A successful connect and close is the only sign that the new server is bound; no data is
	// sent.
	Socket connection = new Socket ("localhost", portNum);
	connection.close(); // Close the connection since we are not really sending
	serverMade=true;
	// If it gets here without throwing, there is a server there
	break;

      }
      catch (IOException e) {
	// Wait between attempts to avoid swamping the network
	try {
	  Thread.sleep( sleepTimeWaitingForNewServer );
	}
	catch (InterruptedException Interrupte) {
	  // An interrupt only cuts the current pause short; the loop keeps trying.
	  e.printStackTrace();
	}
      }
    }
    // Can't start a server on the input port
    if (!serverMade) {

      String ErrComment="Server not bound in "+sleepTimeWaitingForNewServer+"millisec";
      String ExcepName=ErrPath+"LAUNCH_OF_TMLIB_PROCESS_FAILED_IN_TIMELIMIT";

      throw new GSEException (ErrComment,ExcepName);

    } // End If

  }//------------------------------------waitForNewTCPServer() -------------------





  // end class PortScanner
}
