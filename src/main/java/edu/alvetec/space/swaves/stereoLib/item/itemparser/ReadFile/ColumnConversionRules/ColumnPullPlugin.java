/*
 * Contract for column-pull plugins: set the delimiter, the 1-based column and a packet, then call
 * getColumnValue; isValidColumn checks a raw line string.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser.ReadFile.ColumnConversionRules;

import edu.alvetec.space.swaves.GSEException.GSEException;

import java.nio.ByteBuffer;

public interface ColumnPullPlugin {
	public void setOnePacket(ByteBuffer inOnePacket);
	public void setColumnNumber(int inColumnNumber);
	public int getColumnNumber();
	public double getColumnValue() throws GSEException;
	public boolean isValidColumn(String Test) throws GSEException;
	public void setFieldDelimiter(String inFieldDelimiter);
}
