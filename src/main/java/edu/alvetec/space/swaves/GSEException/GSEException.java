package edu.alvetec.space.swaves.GSEException;

import edu.alvetec.space.swaves.util.xml.ConfigFileAccess;
import edu.alvetec.space.swaves.util.xml.XMLtoTree;

/**
 * <P>
 * GSEException is a class which contains information about an error. 
 * The class contains a method which allows for return of an error code, a
 * name, and a description as well as an exception message as defined by the
 * parent class Exception.
 * </P>
 */
public class GSEException extends Exception {

  /** 
   * The path in the XML error database which redirects errors 
   * to their location in the database. 
   */

  public static final String ErrPath = "Universe.edu.umn.space.swaves.";

  /** 
   * The parsed XML error database, shared by all exceptions. 
   */

  private static XMLtoTree XMLtree;

  /** 
   * Flag to keep track of whether the XML Err Tree is loaded.
   */
  private static boolean DataBaseMade = false;

  /** The string that identifies an error code in the XML error database. */
  private static final String leafName = "errorCode";

  /** The string that delimits the elements of a path in the XML error database */
  private static final String delimiter = "\\.";

  /** 
   * All numbers in the XML file are assumed to 
   * be formatted in base 10 
   */
  private static final int basisForNumbersInXmlFile = 10;

  /** Message of this exception; replaced if the error is not in the database */
  private String customizedErrorMessage;

  /** Name, code and description of this error, read from its node when it is made */
  private String errorName;
  /**
   * Kept as text from the XML attribute. getErrorCode parses it in base 10 on each call, so "042"
   * gives 42 and non-numeric text throws NumberFormatException.
   */
  private String errorCode;
  private String errorDescription;


  /**
   * The GSEException Constructor is the main constuctor for the GSEExceptio
   * class.
   *
   * @param incustomizedErrorMessage The message sent from the library to the 
   * client.
   * @param ErrPath The given path to find the error node in the database.
   */

  public GSEException (String incustomizedErrorMessage,String ErrPath) {
    // Kept unless the path is missing from the database; then the catch below replaces it.
    customizedErrorMessage = incustomizedErrorMessage;

    /* If the database is not made yet - make it */
    if (!DataBaseMade) loadErrorDB();

    /* Search for the name and load the other variable */
    try {
      // This moves the shared tree's current node. The three attribute reads below take their
      // values from whatever node the tree was last moved to.
      XMLtree.findLeafNode(ErrPath);
    } catch (Exception excp) {
      // A reserved entry gives the fields a name, code and description even for an unknown path.
      XMLtree.findLeafNode("ERROR_NAME_NOT_IN_XML_FILE");
      customizedErrorMessage = "The error: "+ErrPath+" is not in the XML error database";
    }
    /* The shared tree moves on with the next error, so this one keeps its own values */
    errorName = XMLtree.getCurrentNodeAttibuteValue("name");
    errorCode = XMLtree.getCurrentNodeAttibuteValue("code");
    errorDescription = XMLtree.getCurrentNodeAttibuteValue("desc");

  }//----------------- End GSEException constructor ---------------------------

  /**
   * The loadErrorDB function parses the XML file containing 
   * information about the different GSEException exceptions.
   */

  private void loadErrorDB() {
    /* Marked first, so an error met while reading the config does not load it again */
    DataBaseMade = true;
    // Leaves named "errorCode" are found by their "name" attribute. The delimiter is a regular
    // expression, so the dot is escaped to match only a literal dot.
    XMLtree = new XMLtoTree(leafName);
    XMLtree.setAttributeNodeName("name");
    XMLtree.setDelimiter(delimiter);
    /* 
          The location of the absolute path to the error XML file is drawn from 
          the config file.
    */
    String PathToErrorXml=null; // Full path to XML file
    try {
      ConfigFileAccess propData = new ConfigFileAccess("TMLibConfig");
      // On failure only a message is printed, and PathToErrorXml is still null when it reaches the
      // parse below.
      PathToErrorXml = propData.getStr("FileSystem#*EXCEPTION_DB");
    } catch (Exception e) {
      System.out.println("Error reading URI: "+e.getMessage() );
    }


    /* parse the XML file; if that fails the next error loads it again */
    try {
      XMLtree.ParseXMLfile(PathToErrorXml);
    } catch (IllegalArgumentException e) {
      DataBaseMade = false;
      // Rethrown, so the constructor that triggered the load ends with this
      // IllegalArgumentException, not a GSEException.
      throw e;
    }

  }//-------------------------End loadErrorDB function-----------------------



  /**
   * The getErrorName <i>accessory</i> function returns the name of this
   * error's XML node.
   *
   * @return String Name of the node found in the XML database tree when
   *  this exception was made
   */

  public String getErrorName() {
    return errorName;
  }


  /**
   * The getErrorCode <i>accessory</i> function returns the code of this
   * error's XML node.
   *
   * @return int Code of the node found in the XML database tree when this
   * exception was made.
   */

  public int getErrorCode () {
    /* CONVERT STRING TO INTEGER */
    return Integer.valueOf(errorCode, basisForNumbersInXmlFile).intValue();
  }


  /**
   * The getMessage <i>accessory</i> function overrides the 
   * Exception class function, getMessage().
   * 
   * @return String Message sent to client.
   */

  @Override
  public String getMessage() {
    // Returns only the constructor's message or the replacement text for an unknown path.
    return customizedErrorMessage;
  }


  /**
   * The getErrorDescription <i>accessory</i> function returns the description 
   * of this error's XML node.
   * 
   * @return String Description of the node found in the XML database tree
   * when this exception was made
   */

  public String getErrorDescription() {
    return errorDescription;
  }


  //  end class GSEException
}
