/*
 * Holds one client session, which selects a domain (mission, spacecraft, instrument, event type),
 * then a stream, then reads events and serves their items. TM_Select_Domain loads an ItemDB for
 * the domain levels into the shared item and fills its hidden domain area. TM_Select_Stream or
 * TM_SelectStream_TimeRange then chooses a stream, and configMainTMlibObjs reloads the database
 * with the stream's context and rebuilds the event builder and the StreamReposition. nextEvent and
 * TM_Set_Time depend on those objects, which start null. The item's stream area is made readable
 * only around an event read.
 */
package edu.alvetec.space.swaves.stereoLib;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.logServer.ClientSide.LogClient;
import edu.alvetec.space.swaves.logServer.ClientSide.TMlibLogLevel;
import edu.alvetec.space.swaves.stereoLib.Stream.Reposition.MSIE_UR8Rules_Plugin;
import edu.alvetec.space.swaves.stereoLib.Stream.Reposition.RepositionRules_Plugin;
import edu.alvetec.space.swaves.stereoLib.Stream.Reposition.StreamReposition;
import edu.alvetec.space.swaves.stereoLib.Stream.StreamFamily_Plugins.StreamFamilySelector;
import edu.alvetec.space.swaves.stereoLib.Stream.StreamFamily_Plugins.StreamProperties;
import edu.alvetec.space.swaves.stereoLib.Stream.StreamSource_Plugins.RollOverStream;
import edu.alvetec.space.swaves.stereoLib.Stream.StreamSource_Plugins.Stream_Names_Times;
import edu.alvetec.space.swaves.stereoLib.Stream.StreamSource_Plugins.TMlibStream;
import edu.alvetec.space.swaves.stereoLib.Stream.StreamSource_Plugins.TMlibStreamFactory;
import edu.alvetec.space.swaves.stereoLib.TM_Help.TMlibHelp;
import edu.alvetec.space.swaves.stereoLib.event.EventPluginSelector;
import edu.alvetec.space.swaves.stereoLib.event.TMlibEvent;
import edu.alvetec.space.swaves.stereoLib.item.ItemDB;
import edu.alvetec.space.swaves.stereoLib.item.item;
import edu.alvetec.space.swaves.util.xml.ConfigFileAccess;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;

/**
 * 
 * The MSIE is Mission, Spacecraft, Instrument, Event type. In TMlib first, must select
 * the MSIE then, a stream
 */
public class MsieItemDB {
	/**
	 * Filled by TM_Select_Domain; SpaceCraftName may later be replaced by the stream family's
	 * spacecraft name in configMainTMlibObjs.
	 */
	private String MissionName;
	private String SpaceCraftName;
	private String InstrumentName;
	private String EventName;

	/**
	 * Kept only to name the stream in nextEvent's error message.
	 */
	private String UserInputStreamName;

	/**
	 * Null until a stream is selected, and nextEvent uses that to choose its error; the time-range
	 * select replaces it with a RollOverStream.
	 */
	private TMlibStream MSIE_Stream;
	private TMlibEvent MSIE_Event;
	/**
	 * One shared item holds the database ranges, hidden areas and readability flags; it is also
	 * handed to the event builder and to StreamTimesNames.
	 */
	private item MSIE_Item = new item();
	private TMlibHelp MSIE_Help = new TMlibHelp();
	/**
	 * Rebuilt around the current MSIE_Stream on each configMainTMlibObjs call.
	 */
	private StreamReposition JumpInStream;
	// Collects BOx,EOx easy quick UR8 lookup
	private Stream_Names_Times StreamTimesNames = new Stream_Names_Times();

	/**
	 * Set first from the domain names, then replaced from the stream name and mission when a
	 * stream is selected.
	 */
	private StreamProperties StreamFamily;

	private static final String ErrPath = "Universe.edu.umn.space.swaves..stereoLib.MSIE.";
	private ConfigFileAccess propData = new ConfigFileAccess("TMLibConfig");
	private String LogOutput;

	public MsieItemDB() throws GSEException {
	}

	/**
	 * strCommand holds whitespace-separated tokens: version, mission, spacecraft, instrument,
	 * event type, e.g. "2.1 M S I E". Fewer than five tokens or a non-numeric version raises an
	 * unchecked Java exception, not a GSEException.
	 */
	public void TM_Select_Domain(String strCommand) throws GSEException {

		String[] MSIEandVersionNum = strCommand.split("\\s+");
		// First token is the client version number -- the minimum valid
		// version is in the config file
		double VersionNumber = Double.parseDouble(MSIEandVersionNum[0]);
		double MinSupportedClientVersion = propData.getDbl("VersionControl#*ClientVersionMinimum");

		// With a configured minimum of 2.0, a client sending 1.9 is rejected here, before any
		// field changes.
		if (VersionNumber < MinSupportedClientVersion) {
			String pathToExcep = "Universe.edu.umn.space.swaves.stereoLib.stream.CLIENT_NOT_COMPATIBLE_WITH_SERVER";
			throw new GSEException("MSIE will not be formed ", pathToExcep);
		}

		MissionName = MSIEandVersionNum[1];
		SpaceCraftName = MSIEandVersionNum[2];
		InstrumentName = MSIEandVersionNum[3];
		EventName = MSIEandVersionNum[4];
		// The context level is null here; configMainTMlibObjs fills it from the stream family.
		String[] LevelNames = { MissionName, SpaceCraftName, InstrumentName, null, EventName };
		ItemDB XmlDb = new ItemDB();
		XmlDb.LoadDB(LevelNames);
		MSIE_Item.insertRangeForDB(XmlDb);
		// The hidden areas must exist before insertDomainItems writes into them.
		MSIE_Item.createHiddenAreas();
		insertDomainItems();
		MSIE_Help.setMission(MissionName); // Has to select domain before MSIE
		// help

		LogOutput = "Requested Domain: \n " + "Mission    :  " + MissionName + " \n " + "SpaceCraft :  " + SpaceCraftName + " \n " + "Instrument :  "
				+ InstrumentName + " \n " + "Event Type :  " + EventName;
		LogClient.log(TMlibLogLevel.Domain_High, LogOutput);

	}

	private void insertDomainItems() throws GSEException {
		StreamFamily = StreamFamilySelector.getStreamFamilyFromMSI(MissionName, SpaceCraftName, InstrumentName);
		StreamTimesNames.setStreamFamily(StreamFamily);
		StreamTimesNames.setMSIE_Item(MSIE_Item);
		// Relies on the family and item set just above, so these three calls keep this order.
		StreamTimesNames.findBOI_EOI(); // Find BOI/EOI to insert in items
		MSIE_Item.insertStringInHiddenArea("Domain_Mission", MissionName);
		MSIE_Item.insertStringInHiddenArea("Domain_Spacecraft", SpaceCraftName);
		MSIE_Item.insertStringInHiddenArea("Domain_Instrument", InstrumentName);
		MSIE_Item.insertStringInHiddenArea("Domain_EventType", EventName);
		int GseVersion = propData.getInt("VersionControl#*ServerVersion");
		MSIE_Item.insertIntIntoHiddenArea("Server_Version", GseVersion);
		// If the local host cannot be resolved, the hostname and IP entries are skipped and domain
		// selection still succeeds.
		try {
			InetAddress LocalHost = InetAddress.getLocalHost();
			MSIE_Item.insertStringInHiddenArea("SERVER_HOSTNAME", LocalHost.getHostName());
			MSIE_Item.insertStringInHiddenArea("SERVER_IP", LocalHost.getHostAddress());
		} catch (UnknownHostException excep) {
		}

		// The domain area becomes readable only after all its entries are inserted.
		MSIE_Item.setAreaReadable(item.DOMAIN_AREA, true);

	}

	public void TM_Select_Stream(String StreamName) throws GSEException {
		UserInputStreamName = StreamName;
		LogClient.log(TMlibLogLevel.Stream_High, "Requested StreamName: \n" + StreamName);

		MSIE_Stream = TMlibStreamFactory.pickTMlibStream(StreamName, MissionName);
		StreamFamily = StreamFamilySelector.getStreamFamilyFromStreamNameMission(StreamName, MissionName);
		configMainTMlibObjs();

		// JumpInStream was just rebuilt by configMainTMlibObjs and is configured before its first
		// and last time stamps are read.
		JumpInStream.configure();
		double FirstTime = JumpInStream.getFirstTimeStamp();
		double LastTime = JumpInStream.getLastTimeStamp();
		StreamTimesNames.setBOR_UR8(FirstTime);// First and last time stamp in
		// stream
		StreamTimesNames.setEOR_UR8(LastTime);
		// With no user range, the whole stream serves as both the requested range and the file
		// range.
		StreamTimesNames.setBOF_UR8(FirstTime);
		StreamTimesNames.setEOF_UR8(LastTime);

		StreamTimesNames.setStreamName(MSIE_Stream.getStreamName());
		StreamTimesNames.setNumPackets(MSIE_Stream.getNumRecordsInStream());
		// Stream values stay unreadable until nextEvent reads an event.
		MSIE_Item.setAreaReadable(item.FROM_STREAM_AREA, false);
	}

	/**
	 * Reads two doubles, begin then end, from the buffer's current position in its byte order.
	 */
	public void TM_SelectStream_TimeRange(ByteBuffer InputUR8s) throws GSEException {
		double UserBOR = InputUR8s.getDouble();
		double UserEOR = InputUR8s.getDouble();
		StreamTimesNames.resolveBeginEndTimeRange(UserBOR, UserEOR);// Resolve
		// user begin/end times
		LogClient.log(TMlibLogLevel.Stream_High,
				"Resolved BOR/EOR: " + StreamTimesNames.BOR_UR8 + " " + StreamTimesNames.EOR_UR8);

		// The roll-over stream shares StreamTimesNames, so it sees the range just resolved;
		// configMainTMlibObjs reuses whichever StreamFamily was last set.
		RollOverStream NewRollOverStream = new RollOverStream();
		NewRollOverStream.setStream_Names_Times(StreamTimesNames);
		MSIE_Stream = NewRollOverStream;
		configMainTMlibObjs();

		// JumpInStream exists only after configMainTMlibObjs, so it is attached here, before the
		// first file is opened.
		NewRollOverStream.setJumpInStream(JumpInStream);
		NewRollOverStream.openFirstFile();
		MSIE_Item.setAreaReadable(item.FROM_STREAM_AREA, false);

	}

	private void configMainTMlibObjs() throws GSEException {

		String ContextName = StreamFamily.getContext();
		String SpaceCraftNameFromStream = StreamFamily.getSpacecraftName();
		// A null family spacecraft keeps the name given in the domain command.
		if (SpaceCraftNameFromStream != null) {
			SpaceCraftName = SpaceCraftNameFromStream;
		}
		MSIE_Item.insertStringInHiddenArea("Domain_Spacecraft", SpaceCraftName);
		// Adds the context as the fourth level; the reloaded database ranges are inserted over
		// those of the domain-only load.
		String[] LevelNames = { MissionName, SpaceCraftName, InstrumentName, ContextName, EventName };
		ItemDB XmlDb = new ItemDB();
		XmlDb.LoadDB(LevelNames);

		MSIE_Item.insertRangeForDB(XmlDb);
		// The event builder is chosen from this database and bound to the current stream.
		MSIE_Event = EventPluginSelector.pickEventBuilder(XmlDb, MSIE_Item);
		MSIE_Event.setTMlibStream(MSIE_Stream);// Generic ---receives
		// TMlibStream
		MSIE_Item.setAreaReadable(item.STREAM_META_DATA_AREA, true);
		MSIE_Item.setAreaReadable(item.EVENT_BUILD_AREA, true);

		// Reposition rules use the same level names, so time lookups follow the resolved context.
		RepositionRules_Plugin UR8_Rules = new MSIE_UR8Rules_Plugin(MSIE_Stream, LevelNames);

		JumpInStream = new StreamReposition(MSIE_Stream, UR8_Rules);
		StreamTimesNames.setJumpInStream(JumpInStream);

		// Get common Xpath search branch from xml db and insert in items.
		String CommonPath = MSIE_Item.ItemDataBase.getStrAttrValue("SearchList_Common", "mission");
		MSIE_Item.insertStringInHiddenArea("Domain_Common_Branch", CommonPath);

		LogOutput = "Resolved Domain and Context: \n " + "Mission    :  " + MissionName + " \n " + "SpaceCraft :  " + SpaceCraftName + " \n "
				+ "Instrument :  " + InstrumentName + " \n " + "Event Type :  " + EventName + " \n " + "Context    :  " + ContextName;
		LogClient.log(TMlibLogLevel.Domain_High, LogOutput);

	}

	/**
	 * With no event builder, a null stream gives STREAM_NOT_CREATED; a stream without an event
	 * builder gives EVENT_NOT_DEFINED.
	 */
	public void nextEvent() throws GSEException {
		// The stream area is made readable before reading and made unreadable again if the event
		// read fails. This keeps stale item values from being served.
		if (MSIE_Event != null) {
			MSIE_Item.setAreaReadable(item.FROM_STREAM_AREA, true);
			LogClient.log(TMlibLogLevel.Event_High, "Requesting Event: " + EventName);
			try {
				MSIE_Event.next();
			} catch (GSEException EventExep) {
				MSIE_Item.setAreaReadable(item.FROM_STREAM_AREA, false);
				throw EventExep;
			}

		} else if (MSIE_Stream == null) {
			String ExcepName = ErrPath + "STREAM_NOT_CREATED";
			String ErrComment = "The stream named " + UserInputStreamName + " could not be created";
			throw new GSEException(ErrComment, ExcepName);
		} else {
			String ExcepName = ErrPath + "EVENT_NOT_DEFINED";
			String ErrComment = "The event object was not created";
			throw new GSEException(ErrComment, ExcepName);
		}
	}

	public void getItemI4AsByteBuff(String ItemName, ByteBuffer BBuffShipToClient) throws GSEException {
		// The item itself decides whether the named value may be served, based on its area
		// readability flags.
		MSIE_Item.getItemI4AsByteBuff(ItemName, BBuffShipToClient);
	}

	public void getItemR4AsByteBuff(String ItemName, ByteBuffer BBuffShipToClient) throws GSEException {
		MSIE_Item.getItemR4AsByteBuff(ItemName, BBuffShipToClient);
	}

	public void getItemR8AsByteBuff(String ItemName, ByteBuffer BBuffShipToClient) throws GSEException {
		MSIE_Item.getItemR8AsByteBuff(ItemName, BBuffShipToClient);
	}

	public void getItemCharByteBuff(String ItemName, ByteBuffer BBuffShipToClient) throws GSEException {
		MSIE_Item.getItemCharByteBuff(ItemName, BBuffShipToClient);
	}

	public void TM_Set_Time(ByteBuffer InputUR8) throws GSEException {
		// Call to jump in stream to go to nearest packet to the setPos time
		double TargetUR8 = InputUR8.getDouble();

		// JumpInStream is null until a stream is selected, so calling this earlier raises a
		// NullPointerException.
		JumpInStream.TM_Set_Position(TargetUR8);
	}

	public void TM_GET_POSITION(ByteBuffer BBuffShipToClient) throws GSEException {
		// Position is returned as the item named "GetTime_UR8", so it reflects the value held in
		// the item.
		MSIE_Item.getItemR8AsByteBuff("GetTime_UR8", BBuffShipToClient);

	}

	/**
	 * Writes the help text for strCommand into ResultOfHelp.
	 * 
	 * @param strCommand
	 * @param ResultOfHelp
	 * @throws GSEException
	 */
	public void getHelp(String strCommand, ByteBuffer ResultOfHelp) throws GSEException {
		// Help is given for the mission set by TM_Select_Domain.
		MSIE_Help.getHelp(strCommand, ResultOfHelp);

	}

	public void streamClose() throws GSEException {
		// Does nothing when no stream has been selected.
		if (MSIE_Stream != null) {
			MSIE_Stream.close();
		}
	}

}
