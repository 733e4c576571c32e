package edu.alvetec.space.swaves.util.strings;

/**
 * Both pad routines return the input unchanged when it is already at or beyond the requested
 * length; nothing is ever truncated.
 */
public class stringTools {

	private static StringBuffer PadBuffer;
	
	private static StringBuffer ZeroBuffer;
    


    /**
     * This routine simply pads the right hand side of the inputString with blanks up to (and including) length = requested_length.
     * If the input string is less than length requested_length then blanks will be appended to the right hand side
     */
    public static String pad(String inputString, int requested_length) {

    	PadBuffer = new StringBuffer(inputString);

        // A zero or negative difference skips the loop, e.g. "ab" to 5 gives "ab   " with three
        // blanks.
        int amountToPad = requested_length - PadBuffer.length();

        while (amountToPad-- > 0) {
            PadBuffer.append(' ');
        }
        
        return(PadBuffer.toString());
    }



    /**
     * This routine simply pads the left hand side of the inputString with zeros up to (and including) length = requested_length.
     * If the input string is less than length requested_length then zeros will be inserted on the left hand side
     */
    public static String zeroInsertToFixedLength(String inputString, int requested_length) {

        // Each zero goes in at index 0, so "42" to length 5 gives "00042".
        ZeroBuffer = new StringBuffer(inputString);

        int amountToPad = requested_length - ZeroBuffer.length();
        
        while(amountToPad-- > 0){
           ZeroBuffer.insert(0, "0");
        }
        
        return(ZeroBuffer.toString());
    }
}
