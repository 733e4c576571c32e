package edu.alvetec.space.swaves.stereoLib.item.itemparser.ReadFile.ReturnMode;

/**
 *  This is a plugin for when in Search mode Nearest is selected
 *  The code extracts the nearest values and then determine which is closer
 *	Example: InputIndepen = 2.7 and the values HiIndepen = 3, LowIndepen = 2
 *    this returns the corresponding dependent variable value for 3 (HiIndepen)
 */
public class Nearest_ReturnModePlugin implements ReturnModePlugin
{
	public double extractValue(
		double InputIndepen, 
		double HiIndepen, 
		double LowIndepen,
		double HiDepen,
		double LowDepen
		)
	{
		double Output = LowDepen;
		// The comparison is strict, so an input exactly midway between the two points keeps the
		// lower value. Example: input 2.5 between 2 and 3 returns LowDepen.
		if ((InputIndepen - LowIndepen) > (HiIndepen - InputIndepen))
			{Output = HiDepen;}
		return Output;
	}
}
