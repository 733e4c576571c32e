/*
 * Builds one event that spans several records. Records that fail the filter are skipped. A valid
 * first record opens the event, and each later record is added only if it passes the match,
 * counter, abort and validation tests. The event ends at its last record. When a test fails,
 * records are ignored until another first record arrives.
 */
package edu.alvetec.space.swaves.stereoLib.event;

import edu.alvetec.space.swaves.GSEException.GSEException;

public class MultiPacket_EventPlugin extends EventFilters
implements TMlibEvent {
		  
	public MultiPacket_EventPlugin() throws GSEException {
		super();
	}

	@Override
	public void next() throws GSEException {
	    super.NewEvent();
		boolean EventBuilt = false;
		boolean FormingMPE = false;
		while(!EventBuilt) {
			super.getNextRecord();
			if(! super.filter()) {
				continue;
			}
			// A first record that arrives while an event is being formed starts the event over
			// from that record.
			if(super.isFirstRecord()) {
				if(! super.validate()) {
					FormingMPE = false;
					continue;
				}
				super.insertFirstRecordIntoBuffer();
				FormingMPE = true;
				super.cacheItemsForNextRecordTests();
			} else if(FormingMPE) {
				// A failed MatchOrSkip skips only this record and keeps the event open.
				if(! super.MatchOrSkip()) {
					continue;
				}
				if(! super.checkCounter()) {
					FormingMPE = false;
					continue;
				}
				if(! super.MatchOrAbort()) {
					FormingMPE = false;
					continue;
				}
				if(! super.validate()) {
					FormingMPE = false;
					continue;
				}
				super.insertAdditionalRecordIntoBuffer();
				super.cacheItemsForNextRecordTests();				
			}
			// the event is complete once its last record has been added
			if(FormingMPE) {
			    if(super.isLastRecord()) {
					EventBuilt = true;
				}
			}
		}
		super.completeEventBuild();
	}
}
