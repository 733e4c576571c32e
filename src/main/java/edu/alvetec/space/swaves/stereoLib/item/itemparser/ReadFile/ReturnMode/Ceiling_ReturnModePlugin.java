package edu.alvetec.space.swaves.stereoLib.item.itemparser.ReadFile.ReturnMode;

/**
 *  This is a plugin for when in Search mode Ceiling is selected
 *  The code extracts the ceiling values for when Ceiling was selected.
 *	Example: InputIndepen = HiIndepen = 10 and this returns the correct values
 */
public class Ceiling_ReturnModePlugin implements ReturnModePlugin
{
	public double extractValue(
		double InputIndepen, 
		double HiIndepen, 
		double LowIndepen,
		double HiDepen,
		double LowDepen
		)
	{
		// Returns the dependent value at the upper bracketing point whatever the input, so
		// InputIndepen, LowIndepen and LowDepen are never read.
		return HiDepen;
	}
}
