package edu.alvetec.space.swaves.stereoLib.DbFileSearch;

import edu.alvetec.space.swaves.GSEException.GSEException;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// ................... Class TMlibDB .............................
// ...............................................................................

        /** Holds the elements of the database, one hash set per level
	 * type, and the element currently selected at each level.
	 *
	 */


	 public class TMlibDB {

		/** A member variable to maintain a hash of file hash codes to
		 * ensure that a file is only loaded once at a given level.
		 * Some levels may access the same file again when installing
		 * descriptor or date interval information even though the file
		 * is installed at the top level.
		 *
		 */

	private HashSet FileAlreadyOpenedHash = new HashSet();

		/** The element selected for each level type while the
		 * database is being descended.
		 *
		 */

	private AbstractMap<String,Element> NodeForMSIElevel;

		/** The XmlDB hash table stores the elements of each level
		 * type in the instrument database.
		 * 
		 */

	private AbstractMap<String,HashSet> XmlDB;

		/** Interval member variables for Exception handling
		 *
		 */

	private static final String ErrPath = "Universe.edu.umn.space.swaves.";
	private String ExcepName;
	private String ErrComment;
	private String[] LevelTypes;
	        
	public TMlibDB() {

		NodeForMSIElevel = new HashMap<String,Element>();

		XmlDB = new HashMap<String,HashSet>();

	}
	public void setLevelTypes(String[] inLevelTypes) {
		LevelTypes = inLevelTypes;
		// Each call replaces the sets for these types with fresh empty ones, discarding anything
		// loaded earlier.
		for(int i=0;i<LevelTypes.length;i++){
			String LevelType = LevelTypes[i];
			XmlDB.put(LevelType, new HashSet());
		}
	}

// ....................................................................
// ....................................................................
 /** The method getHash gets the hash set of one of the LevelTypes
    * from the hashtable.
    *
    * @param Type is a string with the level type to find in
    *            the hash table.
    *
    * @returns a HashSet
    *
    */

     public HashSet getHash(String Type){

	return XmlDB.get(Type);

    }

// ....................................................................
// ....................................................................
 /** The method setThisLevelName sets the appropriate node and level
  * from the database to supply lookup names for later searches and
  * lookups.
  *
  *   @param  LevelName  - a string of the name of the Level requested
  *   @param  LevelType - a string of the level type of the request
    *
    * @throws  GSEException
    *
  */
        
    public void setThisLevelName(String LevelName, String LevelType)
    throws GSEException{

		// Find the element whose name has been requested and set
		// the member element variable to that element. Note that
		// getNodeVectFromName throws an Exception if the
		// name is not found.
           
		// trim the name

	LevelName = LevelName.trim();
	// getNodeVectFromName throws when nothing matches, so the get(0) below never sees an empty
	// vector.
	Vector LevelProperties = getNodeVectFromName(LevelName,LevelType);

			// Use the first element whose name matches the request.

	Element SingleDbElement = (Element) LevelProperties.get(0);
	// A later selection for the same type replaces the earlier one.
	NodeForMSIElevel.put(LevelType,SingleDbElement);
    }
               
// ....................................................................
// ....................................................................
 /** The method LoadOneDOM loads a single DOM tree from a single
  * xml file containing elements of the levels of the
  * Instrument Database.
    *
  * @param domTreeOfFile  - An XML tree.
  * @param PathToCommonBranch - a string naming the search path
    * 
    * @throws  GSEException
    *
  */

    protected void LoadOneDOM(Document domTreeOfFile, String PathToCommonBranch)
    throws GSEException{

	try{
	    // Duplicates are detected by the Document object's hashCode, not by the file name.
	    // Reparsing the same file produces a new Document, which is loaded again.
	    Integer DocHash = new Integer(domTreeOfFile.hashCode());

		// This document wasn't loaded before, so map its nodes

	    if(!FileAlreadyOpenedHash.contains(DocHash)){

					// Load all nodes of this type into a
					// hash for later use of name-based lookup

		for (int j=0;j<LevelTypes.length;j++){

		    String Type=LevelTypes[j];
					// Place the elements of this type from this DOM tree
					// into the hash set of the type
		    HashSet LevelHash= getHash(Type);
		    // This finds elements of the type at any depth, so nested elements are indexed too.
		    NodeList nameNodeList = domTreeOfFile.getElementsByTagName(Type);
		    if (nameNodeList != null) {

						// put all of the Elements found
			for(int i = 0 ; i < nameNodeList.getLength();i++) {

			    Element DBelement = (Element)nameNodeList.item(i);
			    // This mutates the parsed element so that the branch it was loaded from stays with
			    // it.
			    DBelement.setAttribute("CommonSearchDir", PathToCommonBranch);
			    // Equality for Element is identity here, so identical elements from different
			    // files all remain in the set.
			    LevelHash.add(DBelement);

			}
		    }
		}

		// Add this new document's hashcode to the list of those
		// already loaded

		FileAlreadyOpenedHash.add(DocHash);
	    }
	} catch(DOMException excep){
	    excep.printStackTrace();
	}
    }
        
// ....................................................................
// ....................................................................
 /** The method hasAttribute tells whether the element selected for
    *  the level type has the named attribute.
    */

    public boolean hasAttribute(String AttrName, String LevelType)
    throws GSEException{

	Element SingleDbElement = NodeForMSIElevel.get(LevelType);
	// This throws NullPointerException if no element has been selected for the level type.
	return SingleDbElement.hasAttribute(AttrName);
    }
	        // .....................................................................
// .....................................................................
 /** The method getStrAttrValue extracts a String attribute of the
    *  element selected for the level type.
    *
    *   @param  AttrName  - attribute name to find.
    *   @param  LevelType - the type of the node
    *
    *   @returns String    - the String value for the named attribute.
    *
    *   @throws  GSEException
    */

    public String getStrAttrValue(String AttrName, String LevelType)
    throws GSEException{

	Element SingleDbElement = NodeForMSIElevel.get(LevelType); 
	// The DOM returns an empty string, not null, for an absent attribute.
	return SingleDbElement.getAttribute(AttrName);
    }

// ..................................................................
// ..................................................................
    /**
     * Gets the string attribute value in lower case
     *
 *   @param  AttrName  - attribute name to find.
    *  @param  LevelType - the type of the node
    *
 *   @returns String    - the String value for the named attribute.
    *
 *   @throws  GSEException
    */
    public String getStrAttrLowCase(String AttrName, String LevelType)
    throws GSEException{

	return this.getStrAttrValue(AttrName,LevelType).toLowerCase();

    }

// ..................................................................
// ..................................................................
 /** The method getNodeVectFromName returns the Elements among
  *  the nodes of the level type whose name matches the named entity.
    *
  *   @param LevelName  - a string of the name requested
  *   @param LevelType  - the level type to search
    *
  *   @throws                - GSEException if no element matches
    *
  *   @returns  a Vector of the matching nodes
    */

    public Vector getNodeVectFromName(String LevelName, String LevelType)
    throws GSEException{

	// The type must be one registered by setLevelTypes, or getHash returns null and this throws.
	Iterator DBStuctIter = getHash(LevelType).iterator();

	Vector ThisLevelVectNode  = new Vector();
               
        LevelName = LevelName.trim();

		// Loop over the nodes at the input level looking for a name
		// match in the name attribute of each node.

	while (DBStuctIter.hasNext()){

	    Element SingleDbElement = (Element) DBStuctIter.next();
               
	    String NameOfElement = SingleDbElement.getAttribute("name");
               
	    // Names are compared trimmed and case-insensitively. The order of matches follows the
	    // HashSet, so "first match" is arbitrary.
	    if (NameOfElement.trim().equalsIgnoreCase(LevelName)){

				// If the name at this level matches the requested name,
				// add it to a vector of node levels.

		ThisLevelVectNode.add(SingleDbElement);
	    }
	}
        
        if(ThisLevelVectNode.size() == 0){

		// Catch the exceptional case when the name was not found
		// in the database. Throw an exception for this.
		
	    ExcepName = "Universe.edu.umn.space.swaves..ItemDataBase.REQUESTED_NAME_NOT_IN_DATABASE"; 
	    ErrComment = LevelName + " is not found in the DB";

	    throw new GSEException(ErrComment, ExcepName);             
	}


	return ThisLevelVectNode;
    }
}
// ............................. end of class TMlibDB
