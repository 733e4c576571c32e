package edu.alvetec.space.swaves.util.xml;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class parses an XML file into a DOM tree.
 * 
 * User defines the tree path as delimited layer names, each matched against
 * an attribute of the nodes. The search stops at the leaf name earlier specified.
 * One included method returns an attribute value of the current node
 */



public class XMLtoTree {

    // Needed to turn into a DOM tree
    protected Document doc;
    /**
     * After findLeafNode this holds the deepest node matched, which may not be the leaf if the
     * path stopped early.
     */
    protected Node CurrentNode;

    // defaults depend on kind of search
    protected String leafName = null;
    protected String AttributeNodeName = null;
    private String Delimiter = null;
    

   
    
    /**
     * Sets the node name at which the search stops
     */
    public XMLtoTree(String inputLeafName) {

       leafName = inputLeafName;
    }
       
    
    public void setAttributeNodeName(String inAttributeNodeName)
       {
          
              AttributeNodeName = inAttributeNodeName;
       }
    
    //the delimiter is used as a regex
    public void setDelimiter (String inDelimiter)
    {
       
            Delimiter = inDelimiter;
     }
    
    /**
     * A file that can not be parsed raises IllegalArgumentException, as no tree can be searched.
     */
    public void ParseXMLfile(String uri)
     {

      try{ 

       // Step 1: create a DocumentBuilderFactory
       DocumentBuilderFactory factory =
           DocumentBuilderFactory.newInstance();

       // Step 2: create a DocumentBuilder
       DocumentBuilder builder = factory.newDocumentBuilder();
       // Step 3: parse the input file
       doc = builder.parse(uri);
        
       
       // The default starting node is the top one
       CurrentNode = doc;
       
      }

       //parse errors are reported and reach the caller
       catch (Exception e) {
       System.out.println("Error reading URI: " + e.getMessage());
       throw new IllegalArgumentException("Error reading URI: " + uri, e);
        }
    
    }//end method

  // Use the output of findLeafNode with this to get an attribute of the 
  // the current leaf, e.g. find the leaf, then call this with
  //Value as the parameter
  public String getCurrentNodeAttibuteValue(String NameOfAttribute) { 
    
    // The cast fails if CurrentNode is still the Document because no layer matched.
    Element thisElement = (Element) CurrentNode;
    String AttributeValue=null; 
    
    if (thisElement.hasAttribute(NameOfAttribute)){
       AttributeValue=thisElement.getAttribute(NameOfAttribute);
    }
    
    return AttributeValue;
    
    }


    
    //Searches for the layer names given by PathInXML
    //and places that in  "CurrentNode".  When the leaf is found, "CurrentNode"
    //is the node with the leaf name
   public void findLeafNode(String PathInXML){
     
     
      //Delimiter must be a valid regex
      String[] PathArray = PathInXML.split(Delimiter);
      
      
      String NextLayerName;
      
      Node newLevelinTree;
      CurrentNode = doc;//Reset the search to the top of the tree

     //loop through all layers (match each to stored value) until
     //found or run out.
     for (int i=0; i<PathArray.length; i++){
        NextLayerName = PathArray[i];
        
       //Searches through all the children of the current node
       //If found, it moves down one level in the search tree
        newLevelinTree = checkNextLayerNodes(CurrentNode, NextLayerName);
         // A layer with no match is skipped and the search goes on from the same node with the
         // next name.
         if(newLevelinTree != null){       
          CurrentNode = newLevelinTree;
          String nameTest = CurrentNode.getNodeName();

          // The search returns as soon as a matched node has the leaf name, ignoring any remaining
          // layers.
          if (nameTest.equals(this.leafName)){
             return;
          }
       }       
     }
    return;
   }
   
   private Node checkNextLayerNodes(Node startNode, String NextLayer) {
      
      Node outputNode = null;
      
      Node checkNode;
      NodeList NextLevelNodes = startNode.getChildNodes();
      
      // Entity references and "Book" nodes are searched through to any depth
     for (int k=0; k<NextLevelNodes.getLength(); k++) {
           checkNode = NextLevelNodes.item(k);
           
           //search the children of an entity reference node
           int nodeType= checkNode.getNodeType();
           if ( nodeType==Node.ENTITY_REFERENCE_NODE ){
              // A match found inside an entity reference is returned as though it were a direct
              // child.
              checkNode= checkNextLayerNodes(checkNode,NextLayer);
              if(checkNode == null)continue;
           }
           
          //follow and book paths that match to any depth
          String NodeName = checkNode.getNodeName();
          // Book nodes are transparent: their descendants are searched, and if nothing matches the
          // Book itself is tested below.
          if (NodeName.equals("Book")==true){
             checkNode = checkNextLayerNodes( checkNode,NextLayer);
             if(checkNode ==null)continue;
          }
          
           //use the search attribute; text, comments and
           //"JavaXML:Book" nodes are skipped
          if (NodeName.equals("#text")||NodeName.equals("#comment")||NodeName.equals("JavaXML:Book"))continue;   
         
           // Processing instructions or CDATA reaching this point would make the cast throw
           // ClassCastException.
           Element thisElement = (Element)  checkNode;
           // getAttribute returns "" for a missing attribute, so nodes without it never match a
           // non-empty layer; setAttributeNodeName must be called first.
           String NodeTitle = thisElement.getAttribute(AttributeNodeName).trim();
           if(NodeTitle.equalsIgnoreCase(NextLayer)==true){
              outputNode = checkNode;
              break;
          }
     }
     
    return outputNode;

   }
}
