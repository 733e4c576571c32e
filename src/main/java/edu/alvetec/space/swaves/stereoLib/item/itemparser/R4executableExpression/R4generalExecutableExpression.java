/*
 * Contract for expression nodes that evaluate to a float array, possibly throwing GSEException.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R4executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

public interface R4generalExecutableExpression {
    
    public float[] resolve() throws GSEException;
    
}
