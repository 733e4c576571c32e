package edu.alvetec.space.swaves.util.xml;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.SAXException;

/**
 *  This class sets up once the XML objects that are needed
 *  to turn a file or DOM tree into a well formatted StringBuffer.
 * 
 * Methods for outputing are:
 * XmlToStringBuffer
 * 
 *  Methods for input:
 *  setFile(File)
 *  setTopNode(Node)
 */


public class XmlTransform {

    
   private DocumentBuilder builder;
   private Transformer  XMLTransForm;
   private StreamResult TransformResult;
   private DOMSource DOMTreeSource;
   private StringWriter StrBufferResult;
   private EntityResolver HandleEntities; 
   
   
    
    public XmlTransform() 
       throws ParserConfigurationException, TransformerException{

            
       DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
       builder = factory.newDocumentBuilder(); 
       XMLTransForm = TransformerFactory.newInstance().newTransformer();
       
       // These properties persist across every transform made by this instance.
       XMLTransForm.setOutputProperty(OutputKeys.INDENT, "yes");
       XMLTransForm.setOutputProperty(OutputKeys.METHOD, "xml");
       XMLTransForm.setOutputProperty(OutputKeys.MEDIA_TYPE, "text/xml");  

       
       StrBufferResult = new StringWriter();
       // This leading space is removed at the first XmlToStringBuffer call and never reaches the
       // output.
       StrBufferResult.write(" ");
       TransformResult = new StreamResult (StrBufferResult);
       DOMTreeSource = new DOMSource();
       

            
    }

    
    //only one of these should be set 
    public void setFile(File inputFile) 
       throws SAXException, IOException{
       
       
       DOMTreeSource.setNode(builder.parse(inputFile));
         

    }
    

    public void setTopNode(Node inNode) 
       throws SAXException, IOException{
       
       
       // The node is used directly, not copied, so later changes to the tree appear in the next
       // transform.
       DOMTreeSource.setNode(inNode);
         

    }

    public void setOutputProperty(String name, String value){
       
         XMLTransForm.setOutputProperty(name, value);
      
    }  
    
  public void setEntityResolver(EntityResolver inputEntityResolver){
     
     builder.setEntityResolver( inputEntityResolver);
  
  } 
        
  
  public StringBuffer  XmlToStringBuffer() 
  throws TransformerException{

     //the same buffer is returned on every call; its contents
     //must be deleted or it grows with each call
     
   int StrLen = StrBufferResult.getBuffer().length();
   // Clearing first keeps output from earlier calls from piling up in the shared writer.
   StrBufferResult.getBuffer().delete(0, StrLen);
   
     XMLTransForm.transform( DOMTreeSource,  TransformResult );

     
    // The returned buffer is live and is cleared on the next call, so callers must copy it if they
    // keep it.
    return StrBufferResult.getBuffer();  
         
}//end method

  
  public void reset(){

       builder.reset();
       // Transformer.reset drops the output properties, including the INDENT and METHOD set in the
       // constructor.
       XMLTransForm.reset();
       DOMTreeSource.setNode(null);    
          
       }//end method
  
  
   
}
