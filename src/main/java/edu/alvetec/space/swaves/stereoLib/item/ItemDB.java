package edu.alvetec.space.swaves.stereoLib.item;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.DbFileSearch.SearchList;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.ParseExpression;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Item definitions read from the XML database, cached by item name.
 *
 */
public class ItemDB 
    extends SearchList {
	
	/**
	 * The double dot in this path is part of the exception name as given.
	 */
	private static final String ErrPath 
	    = "Universe.edu.umn.space.swaves..stereoLib.item.itemparser.";
	private String ExcepName;
	private String ErrComment;
	private ParseExpression I4Parse;
	
	/**
	 * The ItemDefExtracted hash table will cache an object of 
	 * ItemDefinitionObjects and the name of the item for every item that
	 * has been looked at.  No matter what the result is.  This will 
	 * facilitate a quick return on any item that doesn't exist or has
	 * multiple definitions associated with it.
	 */
	private AbstractMap ItemDefExtracted = new TreeMap();
	/**
	 * The AlwaysValidDefExtracted can keep track of items that are always valid.
	 * This will allow for very quick response times for valid and certain 
	 * extractions.
	 */
	private AbstractMap AlwaysValidDefExtracted = new HashMap();
	
	/**
	 * @throws GSEException 
	 */
	public ItemDB () 
        throws GSEException {
	    		
	}

	public void setI4Parse(ParseExpression inI4Parse) {
		I4Parse = inI4Parse;
	}

    /**
     * This will return a valid item definition for the item name that
     * the user wants to extract.  There can be many definition for one
     * name in the XML DataBase.  The first definition whose validity
     * evaluates to 1 is returned.
     * @param ItemName
     * @return
     * @throws GSEException
     */	 
	public ItemDefinitionObject getValidItemDefObj(String ItemName) 
        throws GSEException{
		
		String CaseSensitiveItemName=ItemName;
		ItemDefinitionObject ValidItemDef = null;

		// First test to make sure we don't have an easy always valid item.
		String ValidityStr = null;
		// An item cached as always valid skips the validity evaluation against the I4 parser.
		if(! AlwaysValidDefExtracted.containsKey(ItemName)) {
			Vector ItemDefObjVect = getItemDefObjVect(ItemName);
			// Only looking for the object with a validity equal 1
			for(int i=0; i<ItemDefObjVect.size(); i++) {
				ValidItemDef = (ItemDefinitionObject)ItemDefObjVect.get(i);
				ValidityStr = ValidItemDef.getStrValidity();
				// Validity strings are evaluated by the I4 parser for the current event. Only a
				// result of exactly 1 counts, and the first such definition wins.
				if( I4Parse.getItemInt(ValidityStr) == 1) {
					break;
				} else {
					// The reset keeps a definition that failed from being returned once the loop
					// ends.
					ValidItemDef = null;
				}
			}
		} else {
			ValidItemDef = (ItemDefinitionObject) 
			    AlwaysValidDefExtracted.get(ItemName);
		}

		// if the valid item def is not defined, throw exception with a 
		// comment that there is no valid item in this event to work with.
		if(ValidItemDef == null) {
			ExcepName=ErrPath
			    + "VALID_ITEM_NOT_IN_THIS_EVENT";
			ErrComment = "No valid item found for " 
				+ CaseSensitiveItemName;
			throw new GSEException(ErrComment, ExcepName);
		}
		return ValidItemDef;
	}

	/**
	 * Returns all definitions for the item name, reading them from the XML
	 * database the first time and from the cache afterwards.
	 * 
	 * @param ItemName
	 * @return
	 * @throws GSEException 
	 */
	private Vector getItemDefObjVect(String ItemName) throws GSEException {
		Vector ItemDefObjVect = new Vector();
		ItemDefinitionObject ItemDBExtract = null;

		// An empty vector is cached too, so a missing name is not searched again.
		if(ItemDefExtracted.containsKey(ItemName)) {
		  ItemDefObjVect = (Vector)ItemDefExtracted.get(ItemName);
		} else {
			Vector XmlElementVectFromDB 
			    = super.getNodeVectFromName(ItemName, "item");

			for(int i=0; i<XmlElementVectFromDB.size(); i++) {
				ItemDBExtract = new ItemDefinitionObject();
				
				Element DB_Element =(Element)XmlElementVectFromDB.get(i);
				
				 // before anything, find all items with xlate and put them in hash
        		pullXlateFromNode(DB_Element, ItemDBExtract);
        		
        		// pull the plugin parameters if the node has any
        		pullPluginParameters(DB_Element, ItemDBExtract);
        		
				// fill the definition from the attributes of the element
				loadDefObjFromDB(DB_Element, ItemDBExtract);
				
				ItemDefObjVect.add(ItemDBExtract);
			}
			ItemDefExtracted.put(ItemName, ItemDefObjVect);
			
			// load the always valid item into a special cache so 
			// that the next time in no DB access is required to return
			// the result.
			if((XmlElementVectFromDB.size() == 1)  
					&& ("1".equals(ItemDBExtract.getStrValidity()))) {
				AlwaysValidDefExtracted.put(ItemName, ItemDBExtract);
			}
		}
		return ItemDefObjVect;
	}

	/**
	 * Putting each xlate child of the node into the xlate hash of the
	 * definition.
	 * @param XML_Node
	 * @param ItemDBExtract
	 * @throws GSEException 
	 */
	private void pullXlateFromNode(Element XML_Node, 
			ItemDefinitionObject ItemDBExtract) throws GSEException {
		NodeList PossibleXlate = XML_Node.getChildNodes();
		// The key and value carry over between xlate children. A child lacking one of them reuses
		// the previous child's value; the first child's key is 0 if it lacks one, and its string
		// is required.
		int XlateHashKey = 0;
		String XlateHashValue = null;
		for(int i = 0; i<PossibleXlate.getLength(); i++) {
			Node tempNode = PossibleXlate.item(i);
			if(tempNode.getNodeName().equalsIgnoreCase("xlate")) {
				NamedNodeMap AttrList = tempNode.getAttributes();
				for(int j=0; j<AttrList.getLength(); j++) {
					Node current = AttrList.item(j);
					if(current.getNodeName().equalsIgnoreCase("string")) {
						XlateHashValue = current.getNodeValue();
					} 
					
					if( (current.getNodeName().equalsIgnoreCase("value")) ) {
						// A value attribute that is not a number throws NumberFormatException, not
						// GSEException.
						XlateHashKey = convertStrToInt(current.getNodeValue());
					}
				}
				if(XlateHashValue == null) {
					ExcepName = ErrPath + "XLATE_STRING_NOT_DEFINED";
					ErrComment = "The first xlate of the item " + XML_Node.getAttribute("name")
						+ " has no string attribute";
					throw new GSEException(ErrComment, ExcepName);
				}
				ItemDBExtract.putInXlateHash(XlateHashKey,XlateHashValue);
			}
		}
	}

	/**
	 * Plugin parameters are only pulled when the fixed_value attribute
	 * starts with ascii_find_dependent_value.
	 * @param XML_Node
	 * @param ItemDBExtract
	 * @throws GSEException 
	 */
	private void pullPluginParameters(Element XML_Node, 
			ItemDefinitionObject ItemDBExtract) 
        throws GSEException {
		if(! XML_Node.hasAttribute("fixed_value")) return;
        
        String ValueString = XML_Node.getAttribute("fixed_value");
        // Any fixed_value not starting with this prefix produces no plugin arguments.
        if(! ValueString.toLowerCase().
        		startsWith("ascii_find_dependent_value")) return;
        recursivelyFillPluginParameters(XML_Node, ItemDBExtract);
	}
	
	/**
	 * lowercase the element name, attribute name and attribute value before
	 * insertion into the HashMap.
	 * @param XML_Node
	 * @param ItemDBExtract
     * @throws GSEException 
	 */
	private void recursivelyFillPluginParameters
        (Element XML_Node, ItemDefinitionObject ItemDBExtract) 
        throws GSEException {
		NodeList AllChildren = XML_Node.getChildNodes();
		HashMap<String,String> PluginHash = new HashMap<String,String>();
		for(int i=0; i< AllChildren.getLength(); i++) {
			Node OneChildNode = AllChildren.item(i);
			String ChildName = OneChildNode.getNodeName().toLowerCase();
			// Only elements carry attributes; text and comment nodes are skipped.
			if(OneChildNode.getNodeType() != Node.ELEMENT_NODE) continue;
			NamedNodeMap AttrList = OneChildNode.getAttributes();
			for(int j = 0; j < AttrList.getLength(); j++) {
		    	Node currentAttr = AttrList.item(j);
		    	// The key joins the child name and attribute name. For example, a child "arg" with
		    	// attribute "Pos" gives "arg_pos". A repeated pair keeps the last value.
		    	String Key=ChildName+"_"+currentAttr.getNodeName().toLowerCase();
		    	String Value = currentAttr.getNodeValue().toLowerCase();
		    	PluginHash.put(Key, Value);
			}
		}
		// an empty hash means there are no plugin arguments
		if(PluginHash.size() != 0) {
		    ItemDBExtract.setPluginArgs(PluginHash);
		    ItemDBExtract.setPluginArgsPresent(true);
		}
	}

	private int convertStrToInt(String StrVersionOfLong) {
		int TempInt;	
		// determine if the Strings defining this value are in hex or decimal
		// format and assign them to the next level key.
		if (StrVersionOfLong.startsWith("0X")
				|| StrVersionOfLong.startsWith("0x")) {
			StrVersionOfLong = StrVersionOfLong.substring(2);
			TempInt = Integer.valueOf(StrVersionOfLong, 16);
		} else {
			TempInt = Integer.valueOf(StrVersionOfLong, 10);
		}
		return TempInt;
	}

    private void loadDefObjFromDB(Element XML_Node, 
    		ItemDefinitionObject ItemDBExtract) 
        throws GSEException {
    	// A missing dataType attribute gives an empty string and fails with
    	// REQUESTED_DATATYPE_NOT_VALID.
    	String DataTypeString 
    	    = XML_Node.getAttribute("dataType").trim().toLowerCase();
    	
    	ItemDBExtract.setNameOfItem(XML_Node.getAttribute("name").trim());

    	// before anything else, look for the special path info
    	ItemDBExtract.setXMLFileCommonPath
    	   (XML_Node.getAttribute("CommonSearchDir").trim());
    	
    	// optional format of the item
    	if(XML_Node.hasAttribute("format")) {
    		ItemDBExtract.setFormat(XML_Node.getAttribute("format").trim());
    	}
    	
    	// determine the data type and execute the implied actions
    	if(DataTypeString.equals("integer")){
    		ItemDBExtract.setDataType(ItemDefinitionObject.INTEGER_DATA_TYPE);
    	} else if(DataTypeString.equals("float")) {
    		ItemDBExtract.setDataType(ItemDefinitionObject.FLOAT_DATA_TYPE);
    	} else if(DataTypeString.equals("double")){
    	    ItemDBExtract.setDataType(ItemDefinitionObject.DOUBLE_DATA_TYPE);
    	} else if(DataTypeString.trim().equals("char")) {
    		ItemDBExtract.setDataType(ItemDefinitionObject.CHAR_DATA_TYPE);
    		
    		// This is an ASCII string node,  find the string name the node
    		// refers to and save it is the def obj.
    		if(XML_Node.hasAttribute("string")){
    			ItemDBExtract.setStringValue
    			    (XML_Node.getAttribute("string"));
    			// A char node with a string attribute is a non-extracted item, whose value is that
    			// string.
    			ItemDBExtract.setItemType(ItemDefinitionObject.NON_EXTRACT_ITEM);
    			ItemDBExtract.setStrNonExtractCase
    			    (XML_Node.getAttribute("string").trim());
    		}
    	} else {
            ExcepName= ErrPath  
                + ".ItemDataBase.REQUESTED_DATATYPE_NOT_VALID";
            ErrComment = DataTypeString + 
                " is not a valid datatype";
                throw new GSEException(ErrComment, ExcepName);
    	}
    	
    	// Determine if the node has a validity, if so extract string from XML.
    	// otherwise set the default string so that I4Parse can do its work.
    	ItemDBExtract.setStrValidity("1");
    	if(XML_Node.hasAttribute("validity")) {
    		ItemDBExtract.setStrValidity
    		    (XML_Node.getAttribute("validity").trim());
    	}
    	
    	// fixed_value wins over both the string attribute and extractArea. It overwrites the
    	// string set above.
    	if(XML_Node.hasAttribute("fixed_value")) {
    		ItemDBExtract.setItemType(ItemDefinitionObject.NON_EXTRACT_ITEM);
    		ItemDBExtract.setStrNonExtractCase
    		    (XML_Node.getAttribute("fixed_value").trim());
    	} else {
    		if(XML_Node.hasAttribute("extractArea")){
    			ItemDBExtract.setItemType(ItemDefinitionObject.EXTRACT_ITEM);
    			ItemDBExtract.setNameOfItem(XML_Node.getAttribute("name").trim());
    			// the values kept here may still be expressions that are
    			// evaluated later by the I4 parser.
    			ItemDBExtract.setStrArea
    			    (XML_Node.getAttribute("extractArea").trim());
    			ItemDBExtract.setStrLengthInBits
    			    (XML_Node.getAttribute("lengthInBits").trim());
    			ItemDBExtract.setStrBitsOffsetFromStartOfArea
    			    (XML_Node.getAttribute("bitsOffsetFromStartOfArea").trim());
    			// These defaults describe one element in one block with no stride, so an item
    			// without the attributes is extracted once.
    			ItemDBExtract.setStrBitsOffsetToNextElementInDataBlock("0");
    			if(XML_Node.hasAttribute("bitsOffsetToNextElementInBlock")){
    				ItemDBExtract.setStrBitsOffsetToNextElementInDataBlock
    				    (XML_Node.getAttribute("bitsOffsetToNextElementInBlock")
    				    .trim());
    			}
    			ItemDBExtract.setStrRepetitionsInSingleDataBlock("1");
    			if(XML_Node.hasAttribute("repetitionsInSingleDataBlock")) {
    				ItemDBExtract.setStrRepetitionsInSingleDataBlock
    				    (XML_Node.getAttribute("repetitionsInSingleDataBlock")
    				    .trim());
    			}
    			ItemDBExtract.setStrBitsOffsetToNextDataBlock("0");
    			if(XML_Node.hasAttribute("bitsOffsetToNextDataBlock")) {
    				ItemDBExtract.setStrBitsOffsetToNextDataBlock
    				    (XML_Node.getAttribute("bitsOffsetToNextDataBlock")
    				    .trim());
    			}
    			ItemDBExtract.setStrTotalNumberOfDataBlocks("1");
    			if(XML_Node.hasAttribute("totalNumberOfDataBlocks")) {
    				ItemDBExtract.setStrTotalNumberOfDataBlocks
    				    (XML_Node.getAttribute("totalNumberOfDataBlocks")
    				    .trim());
    			}
    			// Items are treated as unsigned unless the signed attribute says otherwise.
    			ItemDBExtract.setStrSigned("0");
    			if(XML_Node.hasAttribute("signed")) {
    				ItemDBExtract.setStrSigned
    				    (XML_Node.getAttribute("signed").trim());
    			}
    		}
		}
	}
}
