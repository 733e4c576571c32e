package edu.alvetec.space.swaves.stereoLib.DbFileSearch;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.util.xml.ConfigFileAccess;
import edu.alvetec.space.swaves.util.xml.XmlTransform;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

// ******************** class SearchList *******************************
// **********************************************************************
/** SearchList loads the XML database files along a common and a
 *  specific search path.
 *
 */


public class SearchList extends TMlibDB{


		/** A member variable to store the keys of the search path
		 * directories whose files have been loaded.
		 * A directory's files are only loaded once per instance of
		 * SearchList. Once they have been loaded, the key is a member
		 * of the NodesFromFileHaveBeenLoaded hash set.
		 *
		 */

	private HashSet<String> NodesFromFileHaveBeenLoaded = new HashSet<>();
                 
		/** The entity resolver that looks for include files in the
		 * search paths.
		 *
		 */

   
	private IncludeEntityResolve HandleIncludeFiles = new IncludeEntityResolve();
	
		/** Member variables to contain the DB search and
		 * resolve paths.
		 *
		 */

	private String CommonSearchDirStr = null;
	private String SpecificSearchDirStr = null;

		/** The pattern for recognizing the .xml extension of a
		 * filename string.
		 *
		 */

	private Pattern XMLFilePattern;

		/** Member variables for the DOM parser, the XML transformer
		 * and the output encoding.
		 *
		 */

	private Charset AsciiCharset;
	private DocumentBuilder DocBuilder;
	private XmlTransform TransXML;

		/** Whether the last path resolved by getXmlItemDBHelp was a
		 * directory.
		 * 
		 */

	private boolean LastFileDir = true;

		/** Interval member variables for Exception handling
		 *
		 */

	private static final String ErrPath = "Universe.edu.umn.space.swaves..stereoLib.MSIE.";
	private String ExcepName;
	private String ErrComment;

	/**
	 * The order here is the descent order. getXmlItemDBHelp and LoadDB index this array by path
	 * depth, so entry i must be the type of the i-th path component.
	 */
	private  String[] LevelTypes = {"mission", "spacecraft", "instrument", "context", "event", "item"};
	
	private String pathToTopLevelFile;
        
        // ********************************************************************
	// ********************************************************************
	//S
    public SearchList()
    throws GSEException{
	// The level types must be registered before any DOM is loaded, because TMlibDB creates one
	// hash set per type here.
	super.setLevelTypes(LevelTypes);

		// make Java Xml parser objects

	XMLFilePattern = Pattern.compile("(.*)\\.xml");
	AsciiCharset = Charset.forName("US-ASCII");

		// Get top level path

	ConfigFileAccess propData = new ConfigFileAccess("TMLibConfig");
        // This root is both the common and the specific starting point; each lookup resets both
        // search strings to it.
        pathToTopLevelFile = propData.getStr("FileSystem#*MISSION_DB_FILES");
        
        try{
	    DocumentBuilderFactory factory =
		DocumentBuilderFactory.newInstance();

	    DocBuilder = factory.newDocumentBuilder();

	    TransXML = new XmlTransform();
	    // This resolver instance is replaced below, so the transformer keeps the old one until
	    // readXMLandIncludeEntities sets it again.
	    TransXML.setEntityResolver(HandleIncludeFiles);
	}catch(Exception Exp){}
	
	// DocBuilder is given this new instance, and the path setters in loadFiles and
	// readXMLandIncludeEntities act on it. If the try block failed, DocBuilder is null here and
	// the next line throws.
	HandleIncludeFiles = new IncludeEntityResolve();

	DocBuilder.setEntityResolver(HandleIncludeFiles);
    }

        // ********************************************************************
	// ********************************************************************
 /** The method getXmlItemDBHelp supplies a Java Iterator for a location
  * into the item database.
    *
  * @param PathFromURL - the path into the item database
  *
  * @returns item DB iterator - A Java iterator over the files at that location.
  *
  * @throws  GSEException
    *
  */

    public Iterator getXmlItemDBHelp(String PathFromURL)
    throws GSEException{

		// Break the path from URL into a list

	CommonSearchDirStr = pathToTopLevelFile;
	// Both search strings restart at the top so that repeated calls don't keep extending the
	// previous path.
	SpecificSearchDirStr = pathToTopLevelFile;
	
	String ChopFirstForwardSlash = PathFromURL;	
	
	// The leading slashes are removed one at a time, so that "//a/b" splits into "a","b" instead
	// of starting with an empty name.
	while (ChopFirstForwardSlash.startsWith("/")){
	    ChopFirstForwardSlash = ChopFirstForwardSlash.trim().substring(1);
	}
	// Runs of slashes count as one separator. An empty path still yields a one-element array
	// holding "".
	String[] Path = ChopFirstForwardSlash.split("/+");
    
		// Every name in the path must be a single entry of the DB tree

	for (int i=0; i < Path.length; i++){
	    // Any name that is ".." or contains a separator is rejected with null, which keeps the
	    // lookup inside the database tree.
	    if (!isPathComponent(Path[i])){
		return null;
	    }
	}

		// Decend the DB to one level above the item level.
		// The mission level is loaded for reference.
       
	Iterator OutputIterator = null;
	
	// Every component except the last is descended. More than seven components would index past
	// LevelTypes.
	for (int i=0; i < Path.length - 1; i++){

	    // The mission level is also loaded so that its SearchList_Common attribute is available
	    // when the spacecraft level is descended.
	    if (LevelTypes[i].equalsIgnoreCase("mission")){
		loadOneLevel(Path[i], "mission");
	    }
			
	    decendOneLevelNoFork(Path[i], LevelTypes[i]);
	}

		// Branch the search path to point to either spec or common

        String CommonBranchFile = null;
	String SpecificBranchFile = null;
		
	// This branch cannot be reached by a split result, since split always returns at least one
	// element.
	if(Path.length == 0){			
		// branch to the top of the DB
	    CommonBranchFile = CommonSearchDirStr;
	    SpecificBranchFile = SpecificSearchDirStr;

	}else{
		// branch to the last name in the URL
	    CommonBranchFile = CommonSearchDirStr + File.separator +
                Path[Path.length - 1];
	    SpecificBranchFile = SpecificSearchDirStr + File.separator +
                Path[Path.length - 1];
	}
		// Create an output Iterator that allows traversing down the DB.
		// The specific branch is preferred over the common one; the
		// result is either the single file or the files of a directory.
		
	File SpecificFile = new File(SpecificBranchFile);
	File CommonFile = new File(CommonBranchFile);
	
	// The specific branch wins when it exists. The common one is used only when there is no
	// specific entry.
	if(SpecificFile.exists()){

			// A single file: return just that file.

	    if(SpecificFile.isFile()){

		// A single file yields a one-element iterator, and isLastFileDir then reports false.
		LastFileDir = false;
		
		Set FileSet = new HashSet();
		FileSet.add(SpecificFile);
		
		OutputIterator = FileSet.iterator();
	    }else{ 
		
			// if not a file add its files to the temp. search list
		
		LastFileDir = true;
		
		// For a directory, the union of both branches is returned, with specific names overriding
		// common ones.
		OutputIterator =
		    selectFilesFromBothBranches(CommonBranchFile,
						SpecificBranchFile);
	    }
	} else if(CommonFile.exists()){

			// A single file: return just that file.

	    if(CommonFile.isFile()){

		LastFileDir = false;
		Set FileSet = new HashSet();
		FileSet.add(CommonFile);
		
		OutputIterator = FileSet.iterator();
	    }else{
		
			// if not a file add its files to the temp. search list
		
		LastFileDir = true;
		
		OutputIterator =
		    selectFilesFromBothBranches(CommonBranchFile,
						SpecificBranchFile);
	    }
	}
	// This is null when neither branch exists.
	return OutputIterator;    
    }
        // ********************************************************************
	// ********************************************************************
 /** isLastFileDir returns a boolean value which identifies the DB structure
  * as one that (possibly) includes files to load. Otherwise, the path is to
  * a single file.
    *
  * @returns LastFileDir- logical value for reporting on whether the last
  * path resolved by getXmlItemDBHelp was a directory
    *
  */

    public boolean isLastFileDir(){

	return LastFileDir; 
    }

    private static boolean isPathComponent(String Name){

	// This is true only for a plain single name. For example, "a/b" gives the name "b" and fails,
	// and ".." fails explicitly.
	return !Name.trim().equals("..") && new File(Name).getName().equals(Name);
    }

        // ********************************************************************
	// ********************************************************************
 /** The method readXMLandIncludeEntities performs several steps. It dumps
  * the passed File's data into a ByteBuffer as a single unparsed  
  * character stream, or String. The input File may include data from other
  * files through the use of entity references.
    *
  * @param RequestedFile - the File to read and enter into the ByteBuffer.
  * @param HelpBuff      - The ByteBuffer receiving the contents of the input
    *                        file.
    *
  * @throws  GSEException
    *
  */

    public void readXMLandIncludeEntities(File RequestedFile, ByteBuffer HelpBuff)
    throws GSEException{
             
		// Resolve any include files in the requested xml file
			      
	if(CommonSearchDirStr != null){
	    // The resolver follows whatever search path the last getXmlItemDBHelp or LoadDB call left.
	    HandleIncludeFiles.setCommonPath(CommonSearchDirStr);
	}

	if(SpecificSearchDirStr != null){
	    HandleIncludeFiles.setSpecPath(SpecificSearchDirStr);
	}
		// Transform the file (s) into a String
	
	try{
	    TransXML.reset();
	    TransXML.setEntityResolver(HandleIncludeFiles);
	    TransXML.setFile(RequestedFile);
	    // The transformed text is encoded as US-ASCII, so non-ASCII characters are replaced. A
	    // buffer that is too small throws, like a file that does not parse.
	    HelpBuff.put(AsciiCharset.encode(TransXML.XmlToStringBuffer().toString()));

	}catch(Exception e){
	    e.printStackTrace();
	    throw new GSEException("In file "+ RequestedFile+"\n"+e.getMessage(),
		    "Universe.edu.umn.space.swaves..stereoLib.MSIE.XML_SYNTAX_ERROR");
	}

    }

        // ********************************************************************
	// ********************************************************************
 /** The method LoadDB uses the single-level loadOneLevel method
  * to load several levels of the MSIE into the hash sets of TMlibDB.
  *
  *  @param  LevelNames - names of the levels being loaded
    *
    *  @throws  GSEException
    *
  */
        
    public void LoadDB(String[] LevelNames)
    throws GSEException{

	// Load a set of names

	CommonSearchDirStr = pathToTopLevelFile;
	// LoadDB starts from the top each time, so levels are never appended to an earlier descent.
	SpecificSearchDirStr = pathToTopLevelFile;	
	
	for (int i=0; i < LevelNames.length; i++){
	    if( LevelNames[i] != null){
		// A null name skips loading and validation for that level, but the descent below still
		// uses it. LevelNames must not be longer than LevelTypes.
		loadOneLevel(LevelNames[i], LevelTypes[i]);
	    }
	    // The context level is not descended, so the event and item levels are resolved beneath
	    // the instrument path.
	    if( !LevelTypes[i].equalsIgnoreCase("context")) {
		decendOneLevel(LevelNames[i], LevelTypes[i]);
	    }

	}

	// This loads the files at the final depth reached. If they were loaded before, the
	// already-loaded key makes it a no-op.
	loadFiles(CommonSearchDirStr, SpecificSearchDirStr);	


    }

        // ********************************************************************
	// ********************************************************************
 /** Support LoadDB by loading files in the directory just below
  *  the LevelType directories in the FileSystem.
  *
  *  @param   LevelName  - Name being requested
  *  @param   LevelType  - type among:mission,spacecraft,instrument,context,event
  *
  *  @throws  GSEException
    *
  */
    
    private void loadOneLevel(String LevelName, String LevelType)
    throws GSEException{
	


	// Look at the common file system object and load the files.
		
	loadFiles(CommonSearchDirStr, SpecificSearchDirStr);
             
		// See if there is a forking directory beneath the top-level.
		
        File MainForkDir = new File(CommonSearchDirStr + File.separator +
                                        LevelType);
             
		// If a forking directory in the tree, Load in its files.
		
        if(MainForkDir.exists()){

	    // The fork directory is tested only under the common path, and the specific counterpart is
	    // assumed to be parallel.
	    String CommonForkDirStr = CommonSearchDirStr + File.separator +
		LevelType;
		
	    String SpecificForkDirStr = SpecificSearchDirStr + File.separator +
		LevelType;
		
	    loadFiles(CommonForkDirStr, SpecificForkDirStr); 

        }

		// Call TMlibDB's setThisLevelName to set the level item to the
		// specific level and insure that the level being loaded is
		// actually in the database.

	try{ 
            // This must run after the level's files are loaded, since names are looked up only
            // among elements already parsed.
            super.setThisLevelName(LevelName, LevelType);

	}catch(GSEException excep){
	    
		// parse out the level of db traverse being done

	    if(LevelType.equals("mission")){
		    
		// Each known level type is rethrown as a typed error. For any other type, including
		// "item", the lookup failure is silently swallowed.
		ExcepName = "Universe.edu.umn.space.swaves..stereoLib.MSIE.REQUESTED_MISSION_NOT_IN_DB"; 
		ErrComment = "The mission \""+ LevelName+
		    "\" is not in the database\n";
                
		throw new GSEException(ErrComment, ExcepName);
	    }else if(LevelType.equals("spacecraft")){

		ExcepName = "Universe.edu.umn.space.swaves..stereoLib.MSIE.REQUESTED_SPACECRAFT_NOT_IN_DB"; 
		ErrComment = "The spacecraft \""+ LevelName
		    + "\" is not in the database\n";
                
		throw new GSEException(ErrComment, ExcepName);
	    }else if( LevelType.equals("instrument")){
		
		ExcepName = "Universe.edu.umn.space.swaves..stereoLib.MSIE.REQUESTED_INSTRUMENT_NOT_IN_DB";
		ErrComment = "The instrument \""+ LevelName+
		    "\" is not in the database\n";
                 
		throw new GSEException(ErrComment, ExcepName);
                 
	    }else if( LevelType.equals("context")){
		 
		ExcepName = "Universe.edu.umn.space.swaves..stereoLib.MSIE.REQUESTED_CONTEXT_NOT_IN_DB";
		ErrComment = "The context \""+ LevelName+"\" is not in the database\n";
		throw new GSEException(ErrComment, ExcepName);
                 
	    }else if( LevelType.equals("event")){
		 
		ExcepName = "Universe.edu.umn.space.swaves..stereoLib.MSIE.REQUESTED_EVENT_TYPE_NOT_IN_DB";
		ErrComment = "The EventType \""+ LevelName+
		    "\" is not in the database\n";
		throw new GSEException(ErrComment, ExcepName);
	    }  // end of else if
	}      // end of catch

		// See if a directory of context items exists in the tree
		
        if( LevelType.equalsIgnoreCase("context")){

	    // The context items live in a subdirectory named by the selected context element's
	    // subdirWithItemFiles attribute.
	    String SubDir = "context" + File.separator +
		super.getStrAttrValue("subdirWithItemFiles","context");

	    String CommonContextDirStr = CommonSearchDirStr + File.separator +
		SubDir;
		
	    String SpecificContextStr = SpecificSearchDirStr + File.separator +
		SubDir;

	    loadFiles(CommonContextDirStr, SpecificContextStr);
			
	}
    }

        // ********************************************************************
	// ********************************************************************
 /** Support loadOneLevel LoadDB by loading files out of some
  *  directory that has been made a member of the search list.
  *
  *  @param  CommonSearchDirStr  - the search List common directory
  *  @param  SpecificSearchDirStr - the search List Specific directory 
    *
    * @throws  GSEException
    *
  */
    
    private void loadFiles(String CommonSearchDirStr, String SpecificSearchDirStr)
    throws GSEException{

	// The key combines both directories and is lowercased, so paths differing only in case count
	// as already loaded.
	String FilesLoadedKey = CommonSearchDirStr + "_" +
	    SpecificSearchDirStr;

	FilesLoadedKey = FilesLoadedKey.toLowerCase();
	

		// For this SearchList member, DB files aren't loaded more than
		// once. So, if the files are to be loaded, include the
		// directories in the already-loaded hash key.
		
	if(!NodesFromFileHaveBeenLoaded.contains(FilesLoadedKey)){

            HandleIncludeFiles.setCommonPath(CommonSearchDirStr);
	    HandleIncludeFiles.setSpecPath(SpecificSearchDirStr);

	    // Specific files replace common files of the same lowercase name before parsing.
	    Iterator FilesToLoad = selectFilesFromBothBranches(CommonSearchDirStr, SpecificSearchDirStr);


			// if there are files to load, parse the xml ones and
			// record the directories so that this won't happen
			// again for this SearchList object.
                                     
	    File DBFile = null;
	    if(FilesToLoad != null){

		try{

		    while (FilesToLoad.hasNext()){

			
			DBFile = (File) FilesToLoad.next();
			// Only a path ending in ".xml" matches, so a backup such as "x.xml.bak" is passed
			// over.
			Matcher XMLMatch = XMLFilePattern.matcher(DBFile.toString());


			if (XMLMatch.matches()){


			    // Elements are tagged with the common directory, not the specific one.
			    Document document = DocBuilder.parse(DBFile.toURI().getPath());

			    super.LoadOneDOM(document, CommonSearchDirStr);
			}
		    }
		} catch(Exception exp){

		    ExcepName = "Universe.edu.umn.space.swaves..stereoLib.MSIE.XML_SYNTAX_ERROR";
		    // If the failure occurs before the first file is taken, DBFile is still null and this
		    // line throws NullPointerException instead.
		    ErrComment = "In file "+ DBFile.toString()+"\n";

		    throw new GSEException(ErrComment, ExcepName);
		}
	    }
	    // The key is recorded even when no directory existed, so a missing directory is not
	    // scanned again.
	    NodesFromFileHaveBeenLoaded.add(FilesLoadedKey);
        }
    }

        // ********************************************************************
	// ********************************************************************
 /** Support loadFiles by returning an iterator of a union of files
  *  of both common and specific files systems. Where Specific file
  *  system files have the same name as common files, they supercede
  *  the common ones.
  *
  * @param  CommonSearchDirStr  - the search List common directory
  * @param  SpecificSearchDirStr - the search List Specific directory 
    *
  * @returns  FilesToLoad - An iterator over the union of common and local
  *                         files
    *
  */
    
    private Iterator selectFilesFromBothBranches(String CommonSearchDirStr, String SpecificSearchDirStr)
    throws GSEException{

        Iterator FilesToLoad = null;
				              
		// Interval AbstractMap objects in which to accumulate file names
		// in the two parts of the DB search path.
	      
        AbstractMap JointDBFiles;
        AbstractMap SpecificDBFiles;
	
		// Return a map of the files in the common search path, and 
		// then for common files which are also in the specific search 
		// path, replace them.
		// The names are keyed in lowercase.
		
        JointDBFiles = getDirContents(CommonSearchDirStr);

        SpecificDBFiles = getDirContents(SpecificSearchDirStr);

        Iterator NamesOfSpecificFiles = SpecificDBFiles.keySet().iterator();
	
	while(NamesOfSpecificFiles.hasNext()){

	    String FileName = (String) NamesOfSpecificFiles.next(); 

            if(JointDBFiles.containsKey(FileName)){

                    JointDBFiles.remove(FileName);
                }
	    // Putting the entry after removing it gives override semantics: the specific File replaces
	    // the common one under the same key.
	    JointDBFiles.put(FileName, SpecificDBFiles.get(FileName));
	}
	
	// This is always non-null, because getDirContents returns an empty map for a missing
	// directory.
	if (JointDBFiles != null){

	    FilesToLoad = JointDBFiles.values().iterator();
	}
	
	return FilesToLoad;
    }

        // ********************************************************************
	// ********************************************************************
 /** Support selectFilesFromBothBranches by returning a map
  *  of the files in the named searchPath (either Common or specific).
  *  The file's lowercase shortname is the key. The File object is the
  *  value.
  *
  *  @param  DirName  - the search List directory
  *   
  *  @returns map containing the files in the input directory
    *
  */

    private AbstractMap getDirContents(String DirName){

        AbstractMap FileHash = new HashMap();

		// The directory whose files are listed

	File DirWhereXMLfilesLive = new File(DirName);
			      
	// listFiles returns null for a missing path or a non-directory, and that yields an empty map.
	File[] FilesToCheck = DirWhereXMLfilesLive.listFiles();

        if(FilesToCheck != null){

		// If there are files in the directory, generate a hash map of
		// them for use in compiling a hash set representing the next
		// lower level in the DB.
		
            
                for (int i=0;i<FilesToCheck.length;i++){

		    // Keys are lowercased, so two files differing only in case collapse to the last one
		    // listed.
		    FileHash.put(FilesToCheck[i].getName().toLowerCase(), FilesToCheck[i]);

		}
	}
        return FileHash;
    }

        // ********************************************************************
	// ********************************************************************
 /** The method descendOneLevel descend down one level in the search list
  * from one member of a list of, for example, instruments in a spacecraft
  * to one instrument or one spacecraft to one mission.
    *
  * @param  LevelName  - the item which is to search for
  * @param  LevelType  - level type: mission, spacecraft, instrument, interval
    *
    * @throws  GSEException
    *
  */
    
    private void decendOneLevel(String LevelName, String LevelType)
    throws GSEException{
             
                // See if there is a next level directory beneath the common
                             // search dir.
                     
        File MainForkDir = new File(CommonSearchDirStr + File.separator + LevelType);
             
		// If there are sub-levels in the tree, append the name of the
		// next level down the DB tree to the sublevel.
		
        if(MainForkDir.exists()){
	    // The layout with a fork directory is type/name. For example, "root/spacecraft/stereoA".
	    SpecificSearchDirStr = SpecificSearchDirStr + File.separator +
		LevelType + File.separator + LevelName;
	    CommonSearchDirStr = CommonSearchDirStr + File.separator +
		LevelType + File.separator + LevelName;
                    
        }else{  // no forking directory: append the level name only
			// Without a fork directory, only the name is appended, with the spacecraft special
			// case applied.
			decendOneLevelNoFork(LevelName, LevelType);
		}
	    }
    
        // ********************************************************************
	// ********************************************************************
 /** Support decendOneLevel in the case where there is no
  * forking directory added to the search path for the current leaf.
  * This version of decendOneLevel is used when a node is a leaf
  * (like a spacecraft) and the next hierarchal level does not have
  * its own directory, but just appends the name of the interval file.
  * (like in /spacecraft/stereoA/Swea).
    *
  * @param  LevelName    - the item which is to search for
  * @param  LevelType    - level type: mission, spacecraft, instrument, interval
    *
    * @throws  GSEException
    *
  */
    
    private void decendOneLevelNoFork(String LevelName, String LevelType)
    throws GSEException{
                
	// The specific path always takes the level name. The common path may diverge for spacecraft.
	SpecificSearchDirStr = SpecificSearchDirStr +File.separator + LevelName;
                
                        // if level is a spacecraft, use the mission's SearchList_Common
	if (LevelType.equalsIgnoreCase("Spacecraft")){
	    // This needs the mission element selected earlier, so loadOneLevel for the mission must
	    // precede the spacecraft descent.
	    if (super.hasAttribute("SearchList_Common","mission")){

		String CommonPathFromFile =
		    super.getStrAttrValue("SearchList_Common","mission");

			// append the common path from the file to the dir str

		CommonSearchDirStr = CommonSearchDirStr + File.separator + CommonPathFromFile;

	    } else {			// no dir from Common: use the level name
		
		CommonSearchDirStr = CommonSearchDirStr + File.separator + LevelName;
	    }
	}
	else { 			// every other level just extends the path

	    CommonSearchDirStr = CommonSearchDirStr +File.separator+LevelName;
	}

    }      // end of decendOneLevelNoFork
    
}                               	// end of class SearchList
