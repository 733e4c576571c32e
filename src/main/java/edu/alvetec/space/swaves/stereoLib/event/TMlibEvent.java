/*
 * Contract for event builders: the setters hand over the stream, XML database and item object a
 * builder works with, and each call to next builds one event from them.
 */
package edu.alvetec.space.swaves.stereoLib.event;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.Stream.StreamSource_Plugins.TMlibStream;
import edu.alvetec.space.swaves.stereoLib.item.ItemDB;
import edu.alvetec.space.swaves.stereoLib.item.item;

public interface TMlibEvent {
	/**
	 * Builds the next event from the incoming records.
	 * 
	 * @throws GSEException
	 */
	abstract void next() throws GSEException;

	abstract void setTMlibStream(TMlibStream blockObject);

	abstract void setXmlDB(ItemDB xmlDB);

	abstract void setItemObj(item itemObj) throws GSEException;
}
