package edu.alvetec.space.swaves.GSEException;

import edu.alvetec.space.swaves.util.strings.stringTools;

/**
 * <P>
 * This object is used to store information on a GSEException
 * generated after a call from the client. It is primarily used to store the 
 * error so that the client is able to query the information about a particular 
 * error it has experienced.
 * </P>
 * <P>
 * Only one error stack can be defined on a
 * server. However, multiple pointers to this stack can exist
 * since it is referenced from multiple server
 * classes. Since the returning of these values by the server are linked to 
 * queryErrorStack a pointer to the stack needs to be passed to 
 * clientRequestTransaction when it is created and NOT a error stack object.
 * </P>
 */
public class TMlibErrorStack {

  /** 
    *<P>
    *The current GSEException error 
    *that is in the error stack.
    *</P>
    *<P>
    *<B><I>Invariant</I></B><BR>
    *	If <CODE>sLibError == null</CODE>, then the error stack is empty.<br>
    *	If <CODE>sLibError != null</CODE>, then the error stack contains 
    * a single error located in <CODE>sLibError</CODE>.
    *</P>
    */
  private static GSEException sLibError;

  /**
    *<P>
    *Number of elements currently in the stack. If <CODE>NumberOfElementsInTheStack
    *</CODE> is greater than 1 then the incorrect number of entries has been 
    * put into the stack.
    *</P>
    *<P>
    *<B><I>Invariant</I></B><BR>
    *	<CODE>0 <= NumberOfElementsInTheStack <= 1</CODE>
    * </P>
    */
  public int NumberOfElementsInTheStack=0;

  /**
    *<P>
    *Flag to let the server know whether the error has been read or not.
    *</P>
    *<P>
    *<B><I>Invariant</I></B><BR>
    *	<CODE>ReadingFromErrorStack == true</CODE>, the stack has
    * been queried.<BR>
    *	<CODE>ReadingFromErrorStack == false</CODE>, the stack has not
    * been queried.
    *</P>
    */
  public boolean ReadingFromErrorStack=false;

  //--------------------------------------------------------------------------
  /**
    * Stores the given error as the current error and counts the entry.
    */

  public void enterElementIntoStack(GSEException in_sLibError) {  
    // sLibError is static, so every instance shares one current error while the count and read
    // flag belong to each instance. A second entry replaces the earlier error rather than stacking
    // it, and the count then goes above 1.
    sLibError=in_sLibError;
    NumberOfElementsInTheStack++;
  }
  //--------------------------------------------------------------------------

  public void clear() {
    // Resetting the read flag here is what lets getNewErrorStackCode report the next error that is
    // entered.
    NumberOfElementsInTheStack=0;
    ReadingFromErrorStack=false;
    sLibError=null;
  }//-----------------------------------------------------------------------



  /**
    *<P><I><B>RULE:</B> The request <CODE>getErrorStackCount</CODE>
    * cannot be processed.</I>
    *</P>
    *<P>
    * This forces the programmer to use this
    * methods <CODE>errorPresent()</CODE> and <CODE>getNewErrorStackCode()</CODE>
    * instead.
    *</P>
    *
    */
  public String queryErrorStack(String CmdType) {
    // Every call marks the stack as read, even when it is empty or CmdType is not recognised;
    // after that getNewErrorStackCode returns 0 until clear. Only "code" tolerates surrounding
    // spaces; the other options must match exactly apart from case.
    String errorReport;

    /* Return empty if 0 entries */
    if (NumberOfElementsInTheStack==0)
      errorReport="Server error stack is empty";


    /* Get and process the error */
    else {
      /* Get the error*/
      if (CmdType.trim().equalsIgnoreCase("code"))
	errorReport=Integer.toString(sLibError.getErrorCode());
      else if (CmdType.equalsIgnoreCase("description"))
	errorReport=sLibError.getErrorDescription();
      else if (CmdType.equalsIgnoreCase("name"))
	errorReport=sLibError.getErrorName();
      else if (CmdType.equalsIgnoreCase("message"))
	errorReport=sLibError.getMessage();
      else if (CmdType.equalsIgnoreCase("stackTrace"))
	errorReport=errorStackDump(sLibError);
      else if (CmdType.equalsIgnoreCase("verbose")) {
	// The verbose report gives code, name, description and message, each on its own line ending in
	// a newline.
	int ErrorCode=sLibError.getErrorCode();
	errorReport= "Error Code: "+Integer.toString(ErrorCode)+"\n"+
	  "Name: "+sLibError.getErrorName()+"\n"+
	  "Description: "+sLibError.getErrorDescription()+"\n"+
	  "Message: "+sLibError.getMessage()+"\n";
      }
      else
	errorReport=CmdType+" is not a valid GSEException option";

    }
    /* Set error stack to being read */
    ReadingFromErrorStack=true;


    /* ===========================================================
     * RETURN RESULTS
     * =========================================================== */
    return errorReport;
  }//--------------------------------- End queryErrorStack(CmdLine) --------------


  /**
    *<P><B>Pre:</B> None
    *</P>
    *<P><B>Post:</B> Return if an element exists in the error stack.
    * Boolean.
    *</P>
    *<P>
    */
  public boolean errorPresent() {
    // This looks at sLibError alone, not at the count or the read flag, so it stays true after the
    // error has been read.
    return (sLibError!=null);
  }//------------------------------- End errorPresent() --------------


  /**
    *<P><B>Pre:</B> None
    *</P>
    *<P><B>Post:</B>Return the Code of the error if there is one. If
    *the previous error has been looked at then the error is returned as zero
    *otherwise it is set to what the last error was so that it can be read.
    *</P>
    *<P>
    */
  public int getNewErrorStackCode() {
    // 0 means both "nothing entered" and "already read", so a caller cannot tell the two apart
    // from this value.
    int ErrorCode=0; // Default if the stack is empty or already read
    /* return the last error if it has not been read yet */
    if ((NumberOfElementsInTheStack!=0) && (!ReadingFromErrorStack))
      ErrorCode=sLibError.getErrorCode();

    return ErrorCode;
  }//------------------------------- End getNewErrorStackCode() --------------


  /**
    *<P><B>Pre:</B> An Exception, <CODE>InputException</CODE> is
    *given. 
    *</P>
    *<P><B>Post:</B> Return a string that contains a stack trace for the 
    * Exception <CODE>InputException</CODE>.
    *</P>
    *<P>
    */
  private String errorStackDump(Throwable InputException) {

    StackTraceElement[] stackElements=InputException.getStackTrace();
    String StackString="";

    // The header uses the same widths 7, 35 and 75 as the rows below so the columns line up.
    String LineNumber=stringTools.pad("Line#",7);
    String MethodName=stringTools.pad("Method",35);
    String ClassName=stringTools.pad("Class",75)+"\n";
    StackString+=LineNumber+MethodName+ClassName;

    // One row per frame, innermost call first as getStackTrace returns them; an empty trace gives
    // the header only.
    for (int stackIndex=0;stackIndex<stackElements.length;stackIndex++) {
      // getLineNumber is negative when the line is unknown or the frame is native.
      LineNumber=stringTools.pad(""+stackElements[stackIndex].getLineNumber(),7);
      MethodName=stringTools.pad(stackElements[stackIndex].getMethodName(),35);
      // The class column is trimmed before ".java" is added, so the file name follows the class
      // name with no gap.
      ClassName=stringTools.pad(stackElements[stackIndex].getClassName(),75).trim()+".java\n";
      StackString+=LineNumber+MethodName+ClassName;
    }

    /* Replace periods with slashes so that the stack trace can be clickable in 
       workshop */
    String delim="\\.";
    // The period is escaped because replaceAll takes a regex and a bare "." would replace every
    // character. Example: "edu.alvetec.x.Foo.java" becomes "edu/alvetec/x/Foo/java", then
    // "edu/alvetec/x/Foo.java", then "src/edu/alvetec/x/Foo.java". "edu/" is prefixed wherever it
    // appears in the text.
    StackString=StackString.replaceAll(delim,"/");
    /* Restore the ".java" file extension that was turned into "/java" */
    StackString=StackString.replaceAll("/java\n",".java\n");
    /* Put src in front of all links to files that are edu */
    StackString=StackString.replaceAll("edu/","src/edu/");


    return StackString;
  }//------------------------------- End errorStackDump() --------------

  //  end class TMlibErrorStack
}
