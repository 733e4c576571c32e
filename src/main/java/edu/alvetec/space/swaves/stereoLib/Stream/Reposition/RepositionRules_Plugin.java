/*
 * Contract for reading record times: the time at an index, the time of the current record, and a
 * backward refinement toward a target.
 */
package edu.alvetec.space.swaves.stereoLib.Stream.Reposition;

import edu.alvetec.space.swaves.GSEException.GSEException;

public interface RepositionRules_Plugin {

    public double getStreamPosition(long RecordLocationInStream) throws GSEException;
    public double getStreamPosition() throws GSEException;
    public void getStreamPositionBySingleStep(double TargetUR8, long RecordLocationInStream, double ErrorInUR8) throws GSEException;

}
