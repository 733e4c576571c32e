/*
 * The common contract for every node in the expression tree: resolve evaluates the node and
 * returns a vector of doubles, or throws GSEException.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.R8executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

public interface R8generalExecutableExpression
  {
    public double[] resolve() throws GSEException;
  }
