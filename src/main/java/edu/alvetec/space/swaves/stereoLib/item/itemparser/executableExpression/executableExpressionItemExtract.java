package edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.item.TMlibAreaDataBuffers;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.Extract.Exhaustive_Extract;

//extract function in reality, changes the input arrays into a real byte array
//converts the byte array to a int array
//and it finally returns the converted int array
public class executableExpressionItemExtract implements generalExecutableExpression
{
	public generalExecutableExpression LengthInBitsExpression=null;
	public generalExecutableExpression BitsOffsetToNextElementInDataBlockExpression=null;
	public generalExecutableExpression RepetitionsInSingleDataBlockExpression=null;
	public generalExecutableExpression BitsOffsetToNextDataBlockExpression=null;
	public generalExecutableExpression TotalNumberOfDataBlocksExpression=null;
	public generalExecutableExpression AreaExpression=null;
	public generalExecutableExpression BitsOffsetFromStartOfAreaExpression=null;
	public generalExecutableExpression SignedPullExpression=null;
	public String ItemName=null;

	public TMlibAreaDataBuffers EventData;

	/**
	 * Only the first element of each parameter expression is used. Extract writes into
	 * EventData.OutBuf, and the buffer is then read back as ints.
	 */
	public int[] resolve() throws GSEException {

		// Every parameter expression must be set before resolve, since all fields start null and
		// are dereferenced here.
		int lengthInBits = LengthInBitsExpression.resolve()[0];
		int bitsOffsetToNextElementInDataBlock = BitsOffsetToNextElementInDataBlockExpression.resolve()[0];
		int repetitionsInSingleDataBlock = RepetitionsInSingleDataBlockExpression.resolve()[0];

		int numBytesToAreaStart = AreaExpression.resolve()[0];
		
		int totalNumberOfDataBlocks = TotalNumberOfDataBlocksExpression.resolve()[0];
		int bitsFromStartOfArea = BitsOffsetFromStartOfAreaExpression.resolve()[0];
		int bitsOffsetToNextDataBlock = BitsOffsetToNextDataBlockExpression.resolve()[0];
		int SignedPull = SignedPullExpression.resolve()[0];
		
		// The exhaustive puller writes the extracted values into EventData.OutBuf.
		Exhaustive_Extract Puller = new Exhaustive_Extract();
		Puller.extract(numBytesToAreaStart, bitsFromStartOfArea, lengthInBits, bitsOffsetToNextElementInDataBlock, repetitionsInSingleDataBlock, bitsOffsetToNextDataBlock, totalNumberOfDataBlocks, SignedPull, ItemName, EventData);
		
		// Flip switches OutBuf from writing to reading, so the limit marks how much extract wrote
		// and the position returns to 0. Without it, getInt would read past the written data.
		EventData.OutBuf.flip();
		// convert EventData.OutBuf into
		// an integer array of the same length
		
		int numInts = EventData.OutBuf.limit()/4;
		int [] intArrayPull = new int[numInts];
		
		for(int i = 0; i < numInts; i++){
			// The values are read with the buffer's current byte order, advancing the position by
			// 4 each time.
			intArrayPull[i] = EventData.OutBuf.getInt();
		}
		return intArrayPull;
	}
}
