package edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression;

import edu.alvetec.space.swaves.GSEException.GSEException;

/**
 *  executableExpressionConstant
 *  This class is to set and fix the value for a integer.
 *  This executable expression will take an integer array and upon resolve, it
 *   will output the integer array.
 */

public class executableExpressionConstant implements generalExecutableExpression
{
  int [] fixedIntervalIntVect;
  
  public executableExpressionConstant(int[] inputArray){
    // The given array is stored and returned by reference, so changes made by the caller or any
    // consumer show up in later resolves.
    fixedIntervalIntVect=inputArray;
  }
  
  public executableExpressionConstant(int inputInt){
    fixedIntervalIntVect=new int[]{inputInt};
  }
  
  private void setFixedValue(int[] inputFixedValue){
    fixedIntervalIntVect=inputFixedValue;
  }
  
  private void setFixedValue(int inputInt){
    fixedIntervalIntVect=new int[]{inputInt};
  }
  
  public int[] resolve() throws GSEException
  {
    //One-to-One Integer Passthrough Method
    return fixedIntervalIntVect;
  }
}
