package edu.alvetec.space.swaves.util.xml;

import edu.alvetec.space.swaves.GSEException.GSEException;

import java.io.File;
import java.util.Vector;

/*
 * This program searches the list of config files for a given parameter
 * The files are searched in order until the first file that has a non-null
 * value for the parameter is found.  This then becomes the value to return
 * 
 * The use of this class is limited to looking for this kind of fallback  
 * tree search pattern.
 */
public class SearchConfigFileList {



    /**
     * The list is static and built once per JVM; files created later, or changes to
     * CONFIG_FILES_IN_ORDER, are not seen.
     */
    private static Vector<SearchXMl_TreeBasedOnAttrValues> ConfigFilesAsXPath = null;
    private  static final String ErrPath = "Universe.edu.umn.space.swaves..util.xml.";
    private static String TMlibRoot;

    /**
     *  The Vector of config files is created only if  this is the first object to 
     *  open the list.  Otherwise, it uses the existing list.
     * 
     */
    public SearchConfigFileList()
       throws GSEException {
    	

       // The null check and the assignment are not synchronized, so two threads constructing at
       // once can both build the list; each publishes it only once it is filled.
       if (ConfigFilesAsXPath==null){

          ConfigFileAccess propData = new ConfigFileAccess("TMLibConfig");
          TMlibRoot = propData.findGseTopDir();

          String ConfigFiles = propData.getStr("FileSystem#*CONFIG_FILES_IN_ORDER");
          // The value is a comma-separated list of paths; surrounding spaces are trimmed, and
          // files that do not exist are skipped.
          String[] PosssibleConfigFiles = ConfigFiles.split(",");
          
          //Many of these will not exist in every case
          Vector<SearchXMl_TreeBasedOnAttrValues> FilesAsXPath = new Vector<SearchXMl_TreeBasedOnAttrValues>();

          for (int i=0;i<PosssibleConfigFiles.length;i++){
             File TestFile = new File(PosssibleConfigFiles[i].trim());
             if (TestFile.exists()){
                SearchXMl_TreeBasedOnAttrValues XPathSearch =  new SearchXMl_TreeBasedOnAttrValues(TestFile); 
                // In these files nodes are named by a lower-case "name" attribute, unlike the NAME
                // attribute used in the MOC list.
                XPathSearch.setAttrTypeUsedToNameNode("name");
                FilesAsXPath.add(XPathSearch);
              }//end if test exists
          }


          // Vector order is the search order, so earlier files take priority over later ones.
          FilesAsXPath.trimToSize();
          ConfigFilesAsXPath = FilesAsXPath;

       }//end if list is not yet initialized
    	

    }//end constructor



    public String getMOC_ForCurrentSession() 
       throws GSEException { 
       return getGeneralValue("TMlib_MOC", "TMlib_MOC_default","MOC_selection");
    }//end method
    
    public String getLoggerPath() 
    	       throws GSEException { 
    	       return getGeneralValue("TMlib_path", "TMlib_Logger","path");
    }//end method

    /**
     * Gets any general path information in the TMlib path block of any 
     * configuration file
     * @throws GSEException 
     */
    public String getPath(String PathName)
       throws GSEException { 
       return getGeneralValue("TMlib_path", PathName,"path");
    }//end method



    /**
     * Get the wildcard root directory path for a given mission
     * @throws GSEException 
     */
    public String getWILDCARD_ROOT(String MissionName)
    throws GSEException { 
    return getGeneralValue("mission_paths", MissionName,"wildcard_root");
 }//end method

    /**
     * Get Directory path to Initial home directory of the file chooser
     * @throws GSEException 
     */
    public String getCHOOSER_ROOT(String MissionName)
    throws GSEException { 
    return getGeneralValue("mission_paths", MissionName,"file_chooser_root");
 }//end method
    
    /**
    * Get the ancillary root directory path for a given mission
    * @throws GSEException 
    */
 public String getANCILLARY_ROOT(String MissionName)
 throws GSEException { 
 return getGeneralValue("mission_paths", MissionName,"ancillary_root");
}//end method

 /**
  * Get the LZ range root directory path for a given mission
  * @param MissionName   name of the mission
  * @return the configured path
  * @throws GSEException
  */
public String getLZ_ROOT(String MissionName)
        throws GSEException { 
        return getGeneralValue("mission_paths", MissionName,"LZ_range_root");
     }
 	






   
   //This version of getGeneralValue allows you to change the node names
    private String getGeneralValue(String NodeType, String RequestedNodeName, String AttributeToRetrun)
       throws GSEException {


       String OutString = null;

       for(int  i=0;i<ConfigFilesAsXPath.size();i++){
          SearchXMl_TreeBasedOnAttrValues ConfigFileToSearch = ConfigFilesAsXPath.get(i); 
          

          // The shared searchers are changed in place, so concurrent lookups can overwrite each
          // other's parameters.
          ConfigFileToSearch.setNodeType(NodeType);
          ConfigFileToSearch.setRequestedNodeName(RequestedNodeName);
          ConfigFileToSearch.setAttributeToRetrun(AttributeToRetrun);
          
          OutString=ConfigFileToSearch.evaluate();

          // The first non-empty value wins; later files act only as fallbacks.
          if (OutString!=null){
             break;
          }
       }// end file loop
       
       if (OutString==null){
          
           String ListOfFiles ="";
           for(int  i=0;i<ConfigFilesAsXPath.size();i++){
              SearchXMl_TreeBasedOnAttrValues ConfigFileToSearch = ConfigFilesAsXPath.get(i); 
              ListOfFiles=ListOfFiles+ConfigFileToSearch.getCanonicalPath()+"\n";
           }
          
          String ExcepName = ErrPath+"ERROR_GETTING_PARAMETER_FROM_CONFIG_FILE";
          String ErrComment = "The parameter "+AttributeToRetrun+"\n"+
                    " was not found in a node of type  "+NodeType+"\n"+
                    "The requested node had the name: "+RequestedNodeName+"\n"+
                    "The following files were searched: \n"+ListOfFiles;
          throw new GSEException(ErrComment,ExcepName);
       }// end error checking
       else{
          //allow reusable default to be put in default list, but
          //filled in correctly
          OutString=OutString.replace("TMLIB_ENGINE_ROOT",TMlibRoot);
          return OutString;
       }

      
    }



}
