package edu.alvetec.space.swaves.util.xml;

import edu.alvetec.space.swaves.GSEException.GSEException;

import java.io.File;

/*
 * This program provides utilities to open the configuration XML file that holds 
 * MOC paramaters and extract a variety of properties from the file.
 * Mocs are referenced by their NAME attribute.
 */
public class MocListExtract {

    private String MocListFileName;
    private SearchXMl_TreeBasedOnAttrValues XPathSearch;
    
    private  static final String ErrPath = "Universe.edu.umn.space.swaves..util.xml.";
    private String RequestedNodeName;//name of MOC user is requesting
    private String NodeType = "MocSource";

    /**
     * All data will be from the Moc list named in the main config file
     * 
     * @throws GSEException 
     */
    public MocListExtract()
       throws GSEException {
    	

    	// The MOC list file path is read from the main config under FileSystem, MOC_LIST.
    	ConfigFileAccess propData = new ConfigFileAccess("TMLibConfig");
    	MocListFileName = propData.getStr("FileSystem#*MOC_LIST");

    	XPathSearch = new SearchXMl_TreeBasedOnAttrValues(new File(MocListFileName));
    	// MOCs are selected by their NAME attribute, compared without regard to case.
    	XPathSearch.setAttrTypeUsedToNameNode("NAME");
    	XPathSearch.setNodeType("MocSource");

    }//end constructor


    /**
     * Selects the MOC whose values are returned by the getters
     */

    public void selectNode(String inRequestedNodeName) throws GSEException {
    	// selectNode must be called before any getter; until then the XPath comparison holds the
    	// text "null".
    	RequestedNodeName = inRequestedNodeName;
    	XPathSearch.setRequestedNodeName(RequestedNodeName);
    }
    
    public String getNAME() 
       throws GSEException { 
       return getGeneralValue("NAME");
    }

    public String getMISSION() 
       throws GSEException { 
       return  getGeneralValue("MISSION");
    }

    public String getMOC_TELMETRY_HOST()
       throws GSEException { 
       return getGeneralValue("MOC_TELMETRY_HOST");
    }

    public String getMOC_CMD_HOST() 
       throws GSEException { 
       return getGeneralValue("MOC_CMD_HOST");
    }

    public String getDESCRIPTION() 
       throws GSEException { 
       return getGeneralValue("DESCRIPTION");
    }

    public int getMOC_TELMETRY_PORT() 
       throws GSEException { 
    // A non-numeric port throws an unchecked NumberFormatException, not a GSEException.
    int port =  Integer.parseInt(getGeneralValue("MOC_TELMETRY_PORT"));
    return port;
    }

    public int getMOC_CMD_PORT() 
       throws GSEException {
    int port = Integer.parseInt(getGeneralValue("MOC_CMD_PORT"));
    return port;
    }

    public String getOUTPUT_FILE_DESCRIP() 
       throws GSEException {
       return getGeneralValue("OUTPUT_FILE_DESCRIP");
    }
    
    public String getWRITE_PATH() 
    	       throws GSEException {
    	       return getGeneralValue("WRITE_PATH");
    	    }
    
    /**
     * Method that will return a value from one of the moc attributes
     * @throws GSEException if the attribute is not found
     */
    public String getGeneralValue(String AttributeToRetrun) 
       throws GSEException {
    	String OutString = null;
    	
    	XPathSearch.setAttributeToRetrun(AttributeToRetrun);
    	OutString=XPathSearch.evaluate();
    	
    	// evaluate returns null both for a missing value and for an empty attribute, so both are
    	// reported as not found.
    	if (OutString==null){
    		String ExcepName = ErrPath+"ERROR_GETTING_PARAMETER_FROM_CONFIG_FILE";
    		String ErrComment = "\nThe parameter:                    "+AttributeToRetrun+"\n"+
                    "was not found in a node of type:  "+NodeType+"\n"+
                    "The user requested the node name: "+RequestedNodeName+"\n"+
                    "The following file was searched: \n"+MocListFileName;
    		throw new GSEException(ErrComment,ExcepName);
    	}
    	
      return OutString;
    }

}
