package edu.alvetec.space.swaves.TMlibServerAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * <p>
 * Reads an output stream of a session process to its end so that the
 * pipe never fills, and writes each line with its type to the output
 * of the agent.
 *</p>
 */

public final class StreamGobbler extends Thread {

   /** stream of the session process **/
   private InputStream StreamToRead;

   /** type written in front of each line, e.g. ERROR or OUTPUT **/
   private String Type;

   //--------------------------------------------------------------------------

   /**
    * Constructor
    *
    * @param inStreamToRead - stream of the session process.
    * @param inType - type written in front of each line.
    */

   public StreamGobbler(InputStream inStreamToRead, String inType) {
      StreamToRead=inStreamToRead;
      Type=inType;
   }

   /**
    * Reads lines until the session process closes the stream.
    */

   public void run() {
      try {
	 // Decodes the process output with the platform default charset.
	 BufferedReader Reader=new BufferedReader(new InputStreamReader(StreamToRead));
	 String Line;
	 // readLine returns null only at end of stream, so this thread runs until the process closes
	 // its side.
	 while ((Line=Reader.readLine()) != null)
	    System.out.println(Type+">"+Line);
      }
      catch (IOException e) {e.printStackTrace();}
   }
}
