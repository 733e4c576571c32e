/*
 * Builds each event from exactly one record: the next record that passes both the filter and
 * validation goes into the buffer, and the event is completed.
 */
package edu.alvetec.space.swaves.stereoLib.event;

import edu.alvetec.space.swaves.GSEException.GSEException;

public class SinglePacket_EventPlugin extends EventFilters 
implements TMlibEvent {
	
	@Override
	public void next() throws GSEException {
		super.NewEvent();
		
		boolean EventFound = false;
		while(!EventFound) {
			super.getNextRecord();
			if(! super.filter()) {
				continue;
			}
			if(! super.validate()) {
				continue;
			}
		    super.insertFirstRecordIntoBuffer();
			EventFound = true;
		}
		super.completeEventBuild();
	}	
}
