package edu.alvetec.space.swaves.stereoLib.item.itemparser.ReadFile.ReturnMode;

/**
 *  This is a plugin for when in Search mode Floor is selected
 *  The code extracts the floor values for when Floor was selected.
 *	Example: InputIndepen = LowIndepen = 11 and this returns the correct values
 */
public class Floor_ReturnModePlugin implements ReturnModePlugin
{
	public double extractValue(
		double InputIndepen, 
		double HiIndepen, 
		double LowIndepen,
		double HiDepen,
		double LowDepen
		)
	{
		// Returns the dependent value at the lower bracketing point; the input and upper values
		// are ignored.
		return LowDepen;
	}
}
