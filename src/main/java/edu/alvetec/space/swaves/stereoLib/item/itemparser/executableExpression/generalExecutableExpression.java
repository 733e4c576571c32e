package edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

/**
 * Implementations compute their values on demand; each call to resolve() extracts afresh for the
 * item.
 */
public interface generalExecutableExpression {

  /**
   * This method is where the data is extracted for the item being
   * resolved.
   * @return The value computed from "this" Item
   * @throws GSEException 
   */ 
  int[] resolve() throws GSEException;
}
