package edu.alvetec.space.swaves.stereoLib.item.itemparser.ReadFile.ReturnMode;

/**
 *  This is a plugin for when in Search mode Linear is selected
 *  The code extracts the nearest values and then assumes a linear relation
 *    between the two points.
 *	Example: InputIndepen = 2.5 and the values HiIndepen = 3, LowIndepen = 2
 *    this returns the average of their dependent variable value
 */
public class Linear_ReturnModePlugin implements ReturnModePlugin
{
	public double extractValue(
		double InputIndepen, 
		double HiIndepen, 
		double LowIndepen,
		double HiDepen,
		double LowDepen
		)
	{
		// The result is only finite when the two independent values differ. Example: Low (2,10),
		// Hi (3,20), input 2.5 gives slope 10, delta 0.5, output 15.
		double slope = (HiDepen-LowDepen)/(HiIndepen-LowIndepen);
		double delta_x = InputIndepen - LowIndepen;
		double Output = slope*delta_x + LowDepen;
		return Output;
	}
}
