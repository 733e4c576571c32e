package edu.alvetec.space.swaves.util.xml;

import edu.alvetec.space.swaves.GSEException.GSEException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
 * This program provides utilities to open the configuration XML file that holds 
 * all of the program settings and extract a variety of properties from the
 * file.  The strings can be viewed as they are, or converted to numbers.
 * The values in the Plist can be updated by the user.
 */
public class ConfigFileAccess {

    private String XMLFileName;
    private Document ConfigDOM = null;
    private Node topPropertyNode;
    public String delimiter = "#*";
    private String PathToGseDir;  
    private String ErrPath = "Universe.edu.umn.space.swaves..util.xml.";
    private Charset AsciiCharset = Charset.forName("US-ASCII");
    String ExcepName;
    String ErrComment;


    /**
     * Set the XML file from which data will be extracted
     * @param inputXMLFileName The name of the file
     */
    public ConfigFileAccess(String inputXMLFileName)
       throws GSEException{

      // load xml dom tree if needed
      if(ConfigDOM==null){
         // The constructor is the only caller of loadDomTree, so the tree is parsed once per
         // instance; a failed parse throws.
         loadDomTree(inputXMLFileName);
      }

    }


   //DOM is created by the constructor
   private void loadDomTree(String inputXMLFileName) 
      throws GSEException{

      XMLFileName = inputXMLFileName;      

      PathToGseDir= findGseTopDir();

      // "TMLibConfig" is a fixed alias for config/Info.plist under the GSE top directory; any
      // other name is used as a file path.
      if (XMLFileName.equals("TMLibConfig")){
         XMLFileName = PathToGseDir+"/config/Info.plist";
      }
      
      //set up a DOM parser for xml
      try {
         File xmlConfigFile = new File(XMLFileName);
         DocumentBuilderFactory factory =
            DocumentBuilderFactory.newInstance();
         factory.setValidating(false);
         DocumentBuilder builder = factory.newDocumentBuilder();
         // The file is passed as a URI path string, not as a File, so the parser resolves it as a
         // system id.
         ConfigDOM = builder.parse(xmlConfigFile.toURI().getPath());
         findTopPropertyNode(ConfigDOM);
        } 
      //parse errors are reported and end the construction, as no key can be read
      catch (Exception e) {
         System.out.println("Error reading URI: " + e.getMessage());
         ExcepName = ErrPath+"STRING_NOT_IN_CONFIG_FILE";
         ErrComment = XMLFileName+" could not be read: "+e.getMessage();
         throw new GSEException(ErrComment,ExcepName);
       }
    }



   //Derives the GSE top level directory from the location of this class file
   public String findGseTopDir(){

      URL url = this.getClass().getResource("ConfigFileAccess.class");
      String PathToThisJar = url.getPath();     
      // The class must be loaded from a jar under <top>/build/lib/java; for a path such as
      // file:/opt/gse/build/lib/java/x.jar!/..., group 1 is /opt/gse.
      Pattern PathPattern = Pattern.compile("file:(.*)/build/lib/java(.*)");
      Matcher PathMatcher = PathPattern.matcher(PathToThisJar);
      // If the pattern does not match, find() returns false and the following group(1) throws
      // IllegalStateException.
      PathMatcher.find();
      // GSE top level directory the jar was started from
      return  PathMatcher.group(1);
   }
   




   // finds a Node that is one level above the targets of getStr,
   //to avoid searching through the entire dom tree when getting a
   //value or setting a value.
   private void findTopPropertyNode(Document DOMtreeStoresTable){

      // The document node's children are scanned for the second "plist" node. A file with fewer
      // than two "plist" children runs past the list and throws a NullPointerException.
      Node testNode = DOMtreeStoresTable;
      NodeList nodes = testNode.getChildNodes();
      int plistCount  = 0;
      int secondPlistIndex = -1; 
      
      // This gets to the second node named "plist"
      while(plistCount<2){
         secondPlistIndex = secondPlistIndex + 1 ;
         testNode = nodes.item(secondPlistIndex);
         if( testNode.getNodeName().equals("plist")){
            plistCount = plistCount + 1;
         }
      }//end while

      Node secondPlistNode = nodes.item(secondPlistIndex);
      nodes = secondPlistNode.getChildNodes();

      // The first "dict" child of that plist becomes the root of every key lookup; without a dict
      // the loop runs off the end of the list.
      int dictIndex = 0; //reset to start because we are looking in a diff tree
      testNode = nodes.item(dictIndex);     

      //dict is the top of a new tree
      while (testNode.getNodeName().equals("dict")==false){
         dictIndex =  dictIndex+1 ;
         testNode =  nodes.item(dictIndex);
     }

      topPropertyNode =   testNode;

   }//end method





    
   /**
    * Returns the property value as String. Levels of a hierarchical
    * key are separated by the property delimiter.
    * Any "$GSE_DIR" in the value is replaced by the GSE top level directory.
    * 
    * This method only extracts the value as a string, it performs no
    * conversion on it, so the user doesn't need to navigate the tree
    * 
    * @param propertyName The name of the property to find
    * @return The property value (a String)
    */
  public String getStr(String propertyName) 
     throws GSEException {
     String propertyValue = null;

     // A null result means some level of the key path was not found.
     Node propertyNode = getBottomPropertyNode(propertyName);
     
     if(propertyNode != null) {
       // The value is taken as the first child's text, so an empty element such as <string/>
       // throws a NullPointerException here.
       propertyValue = 
     propertyNode.getFirstChild().getNodeValue();
    
       // The directory is put in as it is, whatever characters its path holds.
       propertyValue= propertyValue.replace("$GSE_DIR",PathToGseDir);
       return propertyValue;
     }
     else {
       ExcepName = ErrPath+"STRING_NOT_IN_CONFIG_FILE";

        ErrComment = "The parameter  "+propertyName+" is not in Info.plist";
        throw new GSEException(ErrComment,ExcepName);
      }
  
  }
  





    
    /**
     * Returns the property value as double
     * @param propertyName The name of the property to find
     * @return The property value (a double)
     */
  public double getDbl(String propertyName)
     throws GSEException {
     // The initial 1.0 is never returned, because a failed parse always throws.
     double DblValue = 1.0;
     String StrPropertyValue =getStr(propertyName);
    
     //try and convert the string value to double
     try{
       DblValue = Double.parseDouble(StrPropertyValue);
     }
     catch (NumberFormatException e){
         ExcepName = ErrPath+"CONFIG_VALUE_NOT_DOUBLE";
         ErrComment = "The config parameter "+propertyName+"\n"+
            "has a value: "+StrPropertyValue+"\n"+
            "which cannot be converted to a double ";
         throw new GSEException(ErrComment,ExcepName);
      }


     return DblValue;
    }
  







    
    /**
     * Returns the property value as int
     * @param propertyName The name of the property to find
     * @return The property value (an integer)
     */
    public int getInt(String propertyName)
       throws GSEException {
     int IntValue = 1;
     String StrPropertyValue =getStr(propertyName);

     //try and convert the string value to int
     try{
       // Surrounding whitespace is not trimmed, so " 5" fails here and raises
       // CONFIG_VALUE_NOT_INTEGER.
       IntValue = Integer.parseInt(StrPropertyValue);
     }
     catch (NumberFormatException e){
         ExcepName = ErrPath+"CONFIG_VALUE_NOT_INTEGER";
         ErrComment = "The config parameter "+propertyName+"\n"+
            "has a value: "+StrPropertyValue+"\n"+
            "which cannot be converted to an int ";
         throw new GSEException(ErrComment,ExcepName);
      }

     return IntValue;
    }


    /**
     * Returns the property value as long
     * @param propertyName The name of the property to find
     * @return The property value (a long)
     */
  public long getLong(String propertyName)
     throws GSEException {
     long LongValue = 1;
     String StrPropertyValue =getStr(propertyName);
    
     //try and convert the string value to long
     try{
       LongValue = Long.parseLong(StrPropertyValue);
     }
     catch (NumberFormatException e){
         ExcepName = ErrPath+"CONFIG_VALUE_NOT_LONG";
         ErrComment = "The config parameter "+propertyName+"\n"+
            "has a value: "+StrPropertyValue+"\n"+
            "which cannot be converted to a long ";
         throw new GSEException(ErrComment,ExcepName);
      }
     return LongValue;
   }
  







   // Uses the node that is one level less than the desired node, findTopPropertyNode
   //to locate the correct node in the tree that contains the value.
    private Node getBottomPropertyNode(String propertyName) {

       Node startingNode = topPropertyNode;
       Node propValueNode = null;
       // StringTokenizer treats each character of the delimiter as a separator, so both '#' and
       // '*' split the key; "FileSystem#*MOC_LIST" gives FileSystem, then MOC_LIST.
       StringTokenizer tokenizedPropertyName =
          new StringTokenizer(propertyName, delimiter);
       
       // Descend one level per token till all the tokens are exhausted
       while(tokenizedPropertyName.hasMoreTokens()) {
          String nodePropertyNodeName = tokenizedPropertyName.nextToken();
          //note this call contains a loop
          propValueNode = getPropertyNode
      (nodePropertyNodeName, startingNode);
          

          // Check to see what if anything was returned
          if(propValueNode == null)
             break;
          else
             startingNode = propValueNode;
         }//End while


       return propValueNode;
    }
    
   
    // Searches one layer of nodes in the tree for the target key. 
   // The value of the key is in the next non-#text node
    private Node getPropertyNode(String propertyName,
            Node startingNode) {

        Node nodeWithPropertyValue = null;
        NodeList nodes = startingNode.getChildNodes();
        if(nodes != null)
            for(int i = 0; i < nodes.getLength(); i++) {
                Node nodeToCheck = nodes.item(i);
                String name  = " ";
                name = nodeToCheck.getNodeName();

                // Take the first (only) child of the key and match it up with the desired name
                if(name.equals("key")) {
                    // Keys are matched only against the first child's text, so an empty <key/>
                    // throws a NullPointerException here.
                    Node keyNode = nodeToCheck.getFirstChild();
                    String value = keyNode.getNodeValue();
                    if(value.equals(propertyName)) {
                       //steps past the key and any #text nodes after it
                       name = "#text";
                       // Whitespace text nodes between <key> and its value are skipped; a key that
                       // is the last child runs past the list and fails.
                       while(name.equals("#text")){
                          i=i+1;
                          name = nodes.item(i).getNodeName();
                       }
                       nodeWithPropertyValue = nodes.item(i);
                       return nodeWithPropertyValue;
                    }
                }
            }
        return nodeWithPropertyValue;
    }




    /**
     * Allows the user to set a string value; the whole tree is then
     * written back to the config file
     * 
     * @param propertyName
     *           The name of the property to find
     * @param NewValue
     *           The new value of the property
     */
    
    public void setNodeValue(String propertyName, String NewValue) 
    throws GSEException{

       StringBuffer XmlAsStrBuff = null;
       Node propertyNode = getBottomPropertyNode(propertyName);
       if (propertyNode!=null){
          Node ChildNode= propertyNode.getFirstChild();
          // Only the first child's text is replaced, so an element with no text child throws a
          // NullPointerException.
          ChildNode.setNodeValue(NewValue);
          try {
             XmlTransform TransXML = new XmlTransform();
             TransXML.setTopNode(ConfigDOM);
             // The plist doctype is re-emitted so the rewritten file keeps its DOCTYPE
             // declaration.
             TransXML.setOutputProperty( "doctype-system", "PropertyList-1.0.dtd" );
             XmlAsStrBuff = TransXML.XmlToStringBuffer();
         } 
          
          
          catch (Exception excep){
         excep.printStackTrace();
         }
       
         // The buffer is sized in chars; this matches the encoded size only because US-ASCII gives
         // one byte per char, and unmappable chars become a replacement byte.
         ByteBuffer bbuf = ByteBuffer.allocate(XmlAsStrBuff.length());
         bbuf.position(0);
         bbuf.limit(bbuf.capacity());
         bbuf.put(AsciiCharset.encode(XmlAsStrBuff.toString()));
         bbuf.flip();
         
         File file = new File(XMLFileName);
         boolean append = false;
         
         FileChannel wChannel;
       
       try {
          // append=false overwrites the whole config file with the serialized tree; closing the
          // channel closes its stream too, also when the write fails.
          wChannel = new FileOutputStream(file, append).getChannel();
          try {
             wChannel.write(bbuf);
          } finally {
             wChannel.close();
          }
         
         } catch (IOException e) {
            // Write errors are only printed; the in-memory tree keeps the new value even if the
            // file is unchanged.
            e.printStackTrace();
         }
       }


       else{
          ExcepName = ErrPath+"STRING_NOT_IN_CONFIG_FILE";

           ErrComment = "The parameter  "+propertyName+" is not in Info.plist";
           throw new GSEException(ErrComment,ExcepName);
         }
       return;
       


    }//end set Node value

}
