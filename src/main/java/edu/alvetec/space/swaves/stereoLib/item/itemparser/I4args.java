/*
 * Turns a comma-separated list of parsed expressions into integer arguments, read either one int
 * at a time or one expression's int array at a time. The constructor resolves each expression to
 * an int[], keeps the arrays in a list and copies all their ints in order into one ByteBuffer. The
 * buffer position and the list iterator are separate cursors that reset and resetArray rewind
 * independently.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.item.itemparser.executableExpression.generalExecutableExpression;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.ListIterator;

public class I4args {
    private ListIterator Args;
    private ListIterator ArrayArgs;
    private ByteBuffer AllTheArgs;
    private int TotalNum;

    /**
     * Works in two passes. The first counts the ints to size the buffer at four bytes each, and
     * the second, after Args is rewound, resolves each expression again to fill it. For arrays [1]
     * and [2,3], TotalNum is 3 and the buffer holds 12 bytes, read from position 0 after flip.
     */
    private I4args(LinkedList ArgsList) throws GSEException{
        TotalNum=0;
        Args=ArgsList.listIterator(0);
        LinkedList theArrayList = new LinkedList<int[]>();
        while (Args.hasNext()){
            int[] temp=((generalExecutableExpression) Args.next()).resolve();
            TotalNum+=temp.length;
            theArrayList.add(temp);
        }
        ArrayArgs=theArrayList.listIterator(0);
        rewindArgsIterator();
        AllTheArgs =ByteBuffer.allocate(TotalNum*4);
        while (Args.hasNext()){
            int[] temp=((generalExecutableExpression) Args.next()).resolve();
            for (int i=0; i<temp.length; i++){
                AllTheArgs.putInt(temp[i]);
            }
        }
        AllTheArgs.flip();
    }

    public int totalNumberInts(){
        return TotalNum;
    }

    public boolean hasNextInt(){
        // Stays true until the position reaches TotalNum*4 bytes.
        return TotalNum!=(AllTheArgs.position()/4);
    }

    public void reset(){
        AllTheArgs.position(0).limit(TotalNum*4);
    }

    public int nextInt(){
        return AllTheArgs.getInt();
    }

    public int[] nextIntArray(){
        int[] OutArray=(int[]) ArrayArgs.next();
        // Moves the buffer past this array's ints, so nextInt and hasNextInt stay in step with the
        // array cursor.
        AllTheArgs.position(AllTheArgs.position()+4*OutArray.length);
        return OutArray;
    }

    public void resetArray(){
        while (ArrayArgs.hasPrevious()){
            ArrayArgs.previous();
        }
    }

    private void rewindArgsIterator(){
        while (Args.hasPrevious()){
            Args.previous();
        }
    }

    /**
     * Parses one expression, then another each time the tokenizer's current token is the ','
     * symbol.
     */
    public static I4args createI4args(ParseExpression I4parse, LexicalTokenizer lt) throws GSEException{
        LinkedList theArgsList = new LinkedList<generalExecutableExpression>();
        theArgsList.clear();
        theArgsList.add(I4parse.expression(lt));
        while ((lt.CurrentToken.isSymbol(','))){
            theArgsList.add(I4parse.expression(lt));
        }
        I4args NewI4argsObj = new I4args(theArgsList);
        return NewI4argsObj;
    }
}
