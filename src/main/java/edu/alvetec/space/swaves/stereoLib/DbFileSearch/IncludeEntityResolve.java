package edu.alvetec.space.swaves.stereoLib.DbFileSearch;

import edu.alvetec.space.swaves.GSEException.GSEException;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

// ........................................................................
// ........................................................................
/** IncludeEntityResolve resolves include file references found while
 *  parsing the XML database files.
 *
 */


public class IncludeEntityResolve implements EntityResolver {


		/** The pattern for recognizing the file name in the filepath
		 * string and the regular expression for pulling the file name
		 * out of the path.
		 *
		 */

	private Pattern IncludePattern;
	private String Sep = File.separator;

		/** The common search path.
		 *  Used as a search path for top-level and include files.
		 */

	private String CommonPath;

		/** The location of spacecraft files or instrument files.
		 * Searched before the common path.
		 */

	private String SpecPath;

		/** Exception naming for this class.
		 */
	private static final String ErrPath = "Universe.edu.umn.space.swaves..ItemDataBase.";
	private String ExcepName;
	private String ErrComment;

// ***********************************************************************

		/** Constructor: creates IncludeEntityResolve object.  Used by
		 * SearchList to make a SAX implementation that looks for
		 * included files.
		 *
		 */

	
	public IncludeEntityResolve(){

		// The pattern matches any system id containing "include" followed by a slash, the separator
		// of the URIs that system ids are; group 2 is everything after the last such match, since
		// the first group is greedy. For example, "a/include/b/include/x.xml" gives "x.xml".
		IncludePattern = Pattern.compile("(.*)include/(.*)");
	}
    
// .........................................................................
// .........................................................................
 /** The method setCommonPath sets the common path of the search list.
  * The XML parser looks in the common path for include files that
  * are not found in the specific path.
    *
  *   @param  inCommonPath    - the String name of the system path
    *
  *  @throws  GSEException 
    *
  */
        
    public void setCommonPath(String inCommonPath)
	throws GSEException{
	
	CommonPath = inCommonPath;
    }
 
// .........................................................................
// .........................................................................
 /** The method setSpecPath sets the path of the spacecraft dir or the
  * instrument dir in order to find include files used by the locally
  * determined properties.  It enables the XML EntityResolver to look
  * for include files in this path.
    *
  *   @param  inSpecPath    - the String name of the system path
    *
  *  @throws  GSEException 
    *
  */
        
    public void setSpecPath(String inSpecPath)
	throws GSEException{
	
	SpecPath = inSpecPath;

    }

// .........................................................................
// .........................................................................
 /** The method resolveEntity implements the Sax EntityResolver to
  * resolve include file references in the sax process.  When XmlTransform
  * sets the Sax EntityResolver to be an instance of this hand-crafted
  * class, this class will look for include files in the filesystem.
  *
  * @param publicId      - the String name of the public named identifier
  * @param systemId      - the String name of the system named identifier
  *
  *  @returns inputSource - the Sax InputSource file.
    *
  */

    public InputSource resolveEntity(String publicId, String systemId){

	InputSource EntitySource = null;
	
	// This is a null return for any system id without an include segment, which lets the parser
	// fall back to its default resolution.
	Matcher IncludeMatcher = IncludePattern.matcher(systemId);
	if (IncludeMatcher.find()){

                // get the included file name, look for it

	    String FileName = IncludeMatcher.group(2);

	    // The specific path is tried first, so a spacecraft or instrument include file shadows a
	    // common one of the same name.
	    if(SpecPath != null){
		EntitySource = findIncludeFileInputSource(FileName, SpecPath);
	    }
	    // The common path is consulted only when the specific lookup found nothing; with both
	    // paths unset, the result stays null.
	    if(EntitySource == null && CommonPath != null){
		EntitySource = findIncludeFileInputSource(FileName, CommonPath);
	    }
	}
	return EntitySource;	
    }

// ...................................................................
// ...................................................................
 /** The method findIncludeFileInputSource looks in the file system and
  * returns an Sax InputSource for the include file named in the XML file
  * This is part of the EntityResolver method to enable XmlTransfrom to
  * find the include files.
    *
  *   @param FileName         - a String for the name of the include file.
  *   @param PathInSearchList - the String name of the system path
  *
  *   @returns InputSource
  */

    private InputSource findIncludeFileInputSource(String FileName, String PathInSearchList){

	InputSource  EntitySourceForIncludeFile = null;
            
                // is the include file there?
            
	String IncludeFilePath = PathInSearchList+Sep+"include"+Sep+FileName;
	// The file name from the system id is appended as is, so it may itself contain further
	// separators below the include directory.
	File IncludeFile = new File(IncludeFilePath);
	if (IncludeFile.exists()){

		// A URI is used so that the parser can open the file by system id.
		String inclURI = IncludeFile.toURI().toString();

			// File exists: return an InputSource for its URI

		EntitySourceForIncludeFile = new InputSource(inclURI);
	}
	// This returns null when the file is absent, so the caller can try the next path.
	return EntitySourceForIncludeFile;
    }
}
// ........................................................................
// ........................................................................
