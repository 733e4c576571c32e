package edu.alvetec.space.swaves.TMlibServerAgent;

/**
 * <p>
 * This class is used to launch a tcp pidsession which then registers itself
 * with the associated TM Library
 * </p>
 *
 */

public final class LaunchTMlibTCP_Session {

  //--------------------------------------------------------------------------
  /**
    * Starts tcpPidSess.jar as a separate process with the given port, TM
    * library ID and parameter string.
    *
    * @return the launched process, or null if it could not be started
    */

  public static synchronized Process launchNewSession(int portNum,
						 int TMlibID,
						 String ParamString ) {

    Process NewProcess=null;
    // Runtime.exec splits this command on whitespace and runs it without a shell, so every token,
    // including any spaces inside ParamString and the trailing "&", reaches the jar as a separate
    // argument.
    String ExecCmd="java -jar tcpPidSess.jar " + Integer.toString(portNum)+ " "+Integer.toString(TMlibID)+ " "+ParamString+" "+"&";

    try{
      NewProcess = Runtime.getRuntime().exec(ExecCmd);
    }
    catch(Throwable t) {
      // A failure is only printed, so callers get null and must check for it.
      t.printStackTrace();
    }
    return NewProcess;

  } //--------------------------- End launchNewSession() -----------------------


}
