package edu.alvetec.space.swaves.util.xml;

import edu.alvetec.space.swaves.GSEException.GSEException;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

/*
 * This class creates an object that searchs an XML file for a match to an XPath
 * expression selecting an attribute of a node whose name attribute matches
 * the requested name, ignoring case.
 */


public class SearchXMl_TreeBasedOnAttrValues {
   
   
   
   private XPath xPath;
   private Document document;
   private File ConfigFile;
  
   private String AttributeToRetrun; 
   private String LowCaseNodeName; 
   private String NodeType;
   private String LowCaseRequestedName;

    
    /**
     *  Sets up the XML parse and the DOM tree to be searched in the
     *  evaluate method
     * 
     */
    public SearchXMl_TreeBasedOnAttrValues(File inConfigFile)
       throws GSEException {


       try {
          ConfigFile = inConfigFile;
          DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
          DocumentBuilder builder = domFactory.newDocumentBuilder();
          document = builder.parse(ConfigFile);
          XPathFactory xFactory = XPathFactory.newInstance();
          xPath = xFactory.newXPath();
       } catch (Exception x) {
          // A file that does not parse can not be searched.
          x.printStackTrace();
          throw new GSEException(inConfigFile + " could not be read: " + x.getMessage(),
                "Universe.edu.umn.space.swaves..util.xml.ERROR_GETTING_PARAMETER_FROM_CONFIG_FILE");
       }

    }//end constructor
    
    
    

    

    //these are the methods that set the parameters to be searched
    
    //sets the attribute whose value names a node, compared in lower case
   public void setAttrTypeUsedToNameNode(String inAttrTypeUsedToNameNode) {
      
      // For "NAME" this yields translate(string(@NAME), 'ABC...Z', 'abc...z'), the attribute value
      // in lower case.
      String ValueOfNameAttr = "string(@"+inAttrTypeUsedToNameNode+")";
      LowCaseNodeName = XpathStringToLowerCase(ValueOfNameAttr);

   }
    
   //sets the element type where the reference can be found    
   public void setNodeType(String inNodeType) {
      
      NodeType = inNodeType;
      
   }
   
   //the node needed for the result
   public void setRequestedNodeName(String RequestedNodeName) {
      // The name is quoted as an XPath literal and closes the predicate; a name containing a
      // single quote makes the expression invalid, and evaluate then returns null.
      LowCaseRequestedName = "'"+RequestedNodeName.toLowerCase()+"'] ";
   }
   
   //the attribute whose value is returned
   public void setAttributeToRetrun(String inAttributeToRetrun) {
      AttributeToRetrun = inAttributeToRetrun;
   }
   
   
   private String XpathStringToLowerCase(String MixedCaseString) {
      
      // XPath 1.0 has no lower-case function; translate maps only ASCII letters A to Z.
      return "translate("+MixedCaseString+", 'ABCDEFGHIJKLMNOPQRSTUVWXYZ', 'abcdefghijklmnopqrstuvwxyz')";
   }
   
   public String getCanonicalPath(){
      String OutputPath = null;
      try {
         OutputPath=ConfigFile.getCanonicalPath();
      } catch (IOException excep) {
         excep.printStackTrace();
      }
      return OutputPath;
      }
   
    /**
     * Evaluates the search set up by the setters
     * @return the attribute value, or null if nothing was found
     */
    public String evaluate() {


       
       String PathToNode = "*/"+NodeType+"[";
    
       String XPathStr =  PathToNode +  LowCaseNodeName + " = " + LowCaseRequestedName + "/@" + AttributeToRetrun;
       String OutputAttrValue = null;
       try {
          OutputAttrValue = xPath.evaluate(XPathStr, document);
       } catch (XPathExpressionException excep) {         
          OutputAttrValue = null;
       }
        
       // XPath string evaluation gives "" when nothing matches, so "" is mapped to null to signal
       // not found.
       if (OutputAttrValue != null && OutputAttrValue.equals(""))OutputAttrValue=null;    
       return OutputAttrValue;
       
    }   

}
