package edu.alvetec.space.swaves.stereoLib.item.itemparser.ReadFile.ReturnMode;

/**
 *  This is a plugin to determine which subclass to use when searching for a
 *    value in the ascii one dimensional array
*/
public interface ReturnModePlugin
{
	/*
	 This should "do" the plugin code and then return a double corresponding
   to the answer.
   InputIndepen is the original independent value input
   HiIndepen is the independent value above the input from the file
   LowIndepen is the independent value below the input from the file
   HiDepen is the dependent value above the input from the file
   LowDepen is the dependent value below the input from the file
   Output is the corresponding dependent value returned
 */	  
	public double extractValue(
		double InputIndepen, 
		double HiIndepen, 
		double LowIndepen,
		double HiDepen,
		double LowDepen
		);
}
