package edu.alvetec.space.swaves.stereoLib.event;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.item.ItemDB;
import edu.alvetec.space.swaves.stereoLib.item.item;

/**
 * This takes the appropriate actions to setup the correct stereo library Event 
 * Plugin according the user setup in the internal Xml database.  It also takes 
 * actions to allocate the amount of memory need per stereo library Event object.
 */

public class EventPluginSelector {
	
	/**
	 * The item name used for the maximum event size when the event has no
	 * maxeventbytes attribute.
	 */
	public static String RECORD_LENGTH_STRING="TOTAL_RECORD_LENGTH_BYTES";
	
	private static String ErrPath = "Universe.edu.umn.space.swaves..stereoLib.event.";

	/**
	 * Creates and initializes the event builder named by the event_builder
	 * attribute of the event.
	 * @param XmlDB
	 * @param MSIE_Item
	 * @return
	 * @throws GSEException
	 */
    public static TMlibEvent pickEventBuilder(ItemDB XmlDB, item MSIE_Item) 
        throws GSEException {
    	
    	// do a first look to get the hint at how much memory should be allocated
    	// within the area buffers for this streams object.
    	int MainAreaLength = findMaxBytesInEvent(XmlDB, MSIE_Item);
    	
    	// now process other more complex elements of XmlDB
    	MSIE_Item.createPrimaryArea(MainAreaLength);
    	// The stream area is the primary area just created, and it is marked readable so items can
    	// be extracted from it.
    	MSIE_Item.setAreaReadable(item.FROM_STREAM_AREA, true);
    	TMlibEvent EventBuilder = null;
    	String EventName = XmlDB.getStrAttrLowCase("name","event");

    	// determine the type of event builder, single or multiple packet
    	if(! XmlDB.hasAttribute("event_builder","event")) {
    		String ExcepName = ErrPath+"EVENT_BUILDER_ATTRIBUTE_NOT_DEFINED";
    		String ErrComment = "The event: "+EventName+" does " +
    				"not have the event_builder attribute defined." +
    				"This attribute is required.";
    		throw new GSEException(ErrComment, ExcepName);
    	}
    	String BuilderType 
    	    = XmlDB.getStrAttrLowCase("event_builder", "event");
    	// The builder type is compared after lowercasing, so the XML value matches in any letter
    	// case.
    	if(BuilderType.equals("general_spe")) {
    		EventBuilder = new SinglePacket_EventPlugin();
    	} else if(BuilderType.equals("general_mpe")) {
        	// Both packet bounds are checked here, so a multi packet builder is never created
        	// without them.
        	if(! XmlDB.hasAttribute("firstpacket","event")) {
        		String ExcepName=ErrPath+"FIRST_PACKET_ATTRIBUTE_NOT_DEFINED";
        		String ErrComment = "The multi packet event: "+EventName+" " +
        				"does not have the firstpacket attribute defined." +
        				"This attribute is required for a multi packet event.";
        		throw new GSEException(ErrComment, ExcepName);
        	} 
        	if(! XmlDB.hasAttribute("lastpacket","event")) {
        		String ExcepName= ErrPath+"LAST_PACKET_ATTRIBUTE_NOT_DEFINED";
        		String ErrComment = "The multi packet event: "+EventName+" " +
        				"does not have the lastpacket attribute defined." +
        				"This attribute is required for a multi packet event.";
        		throw new GSEException(ErrComment, ExcepName);
        	}
    		EventBuilder = new MultiPacket_EventPlugin();
    	} else {
    		String ExcepName = ErrPath+"EVENT_BUILDER_ATTRIBUTE_NOT_DEFINED";
    		String ErrComment = "The event: "+EventName+" names the event_builder " +
    				BuilderType+", which is neither general_spe nor general_mpe.";
    		throw new GSEException(ErrComment, ExcepName);
    	}
    	// at this point EventBuilder should be defined, 
    	// if not something is very wrong.

    	// initialize the event builder to allow it the opportunity to obtain
    	// information about itself
    	EventBuilder.setXmlDB(XmlDB);
    	// The item object is set after the XML database, because the plugin may need the database
    	// while it takes the item.
    	EventBuilder.setItemObj(MSIE_Item);
        return EventBuilder;
    }
    
    /**
     * Returns the maximum number of bytes in an event, read from the item
     * named by the maxeventbytes attribute, or from RECORD_LENGTH_STRING
     * when that attribute is missing.
     * @param XmlDB
     * @param MSIE_Item
     * @return
     * @throws GSEException
     */
    public static int findMaxBytesInEvent( ItemDB XmlDB, item MSIE_Item) 
        throws GSEException {
    	
        String StrMaxBytesInEvent;
    	// check for attribute determine the maximum size of event.
    	if(! XmlDB.hasAttribute("maxeventbytes","event")) {
    		// when the attribute is missing, fall back to the record length
    		StrMaxBytesInEvent = RECORD_LENGTH_STRING;
    	} else {
    		StrMaxBytesInEvent = XmlDB.getStrAttrLowCase("maxeventbytes", "event");
    	}
    	// The attribute value, or RECORD_LENGTH_STRING, is an item name and not a number. Its
    	// integer value is read from the item, so the item must be able to resolve it.
    	return MSIE_Item.getItemInt(StrMaxBytesInEvent);
    }
}
