/*
 * Adds nine named logging levels with values from 10 to 100, and converts between level strings
 * and Level objects. parse tries the standard java.util.logging names first and then falls back to
 * this class's names or values. OneHigher and OneLower move a name one place along a fixed list
 * ordered from Fatal to Item_Low. Both use one static iterator, which fillList creates on first
 * use.
 */
package edu.alvetec.space.swaves.logServer.ClientSide;

import java.util.LinkedList;
import java.util.ListIterator;
import java.util.logging.Level;

public class TMlibLogLevel extends Level
{
	public TMlibLogLevel(String name, int value){ super(name, value); }

	/**
	 * All nine values lie below Level.FINEST (300), so a logger set to any of them passes records
	 * at every standard level from FINEST up.
	 */
	@SuppressWarnings("deprecation")
	public static final Level Fatal 		= new TMlibLogLevel("Fatal", 100);
	@SuppressWarnings("deprecation")
	public static final Level Domain_High 	= new TMlibLogLevel("Domain_High", 80);
	@SuppressWarnings("deprecation")
	public static final Level Domain_Low 	= new TMlibLogLevel("Domain_Low", 70);
	@SuppressWarnings("deprecation")
	public static final Level Stream_High 	= new TMlibLogLevel("Stream_High", 60);
	@SuppressWarnings("deprecation")
	public static final Level Stream_Low 	= new TMlibLogLevel("Stream_Low", 50);
	@SuppressWarnings("deprecation")
	public static final Level Event_High 	= new TMlibLogLevel("Event_High", 40);
	@SuppressWarnings("deprecation")
	public static final Level Event_Low 	= new TMlibLogLevel("Event_Low", 30);
	@SuppressWarnings("deprecation")
	public static final Level Item_High 	= new TMlibLogLevel("Item_High", 20);
	@SuppressWarnings("deprecation")
	public static final Level Item_Low 		= new TMlibLogLevel("Item_Low", 10);

	public static LinkedList<String> NameList = null;
	private static ListIterator<String> IterateList = null;

	/**
	 * A null name throws NullPointerException, and a string that matches neither Level.parse nor
	 * any name or value below throws IllegalArgumentException. For example, "Event_Low" or "30"
	 * gives Event_Low when Level.parse rejects the string.
	 */
	public static Level parse (String name) throws IllegalArgumentException, NullPointerException
	{
		if (name == null) throw new NullPointerException();

		Level OutLevel = null;
		try { OutLevel = Level.parse(name);}
		catch(IllegalArgumentException excp)
		{
			if (name.equals("Fatal") || name.equals("100"))	OutLevel = Fatal;
			if (name.equals("Domain_High") || name.equals("80"))	OutLevel = Domain_High;
			if (name.equals("Domain_Low") || name.equals("70"))	OutLevel = Domain_Low;
			if (name.equals("Stream_High") || name.equals("60"))  OutLevel = Stream_High;
			if (name.equals("Stream_Low") || name.equals("50"))   OutLevel = Stream_Low;
			if (name.equals("Event_High") || name.equals("40"))  OutLevel = Event_High;
			if (name.equals("Event_Low") || name.equals("30"))    OutLevel = Event_Low;
			if (name.equals("Item_High") || name.equals("20"))   OutLevel = Item_High;
			if (name.equals("Item_Low") || name.equals("10"))     OutLevel = Item_Low;
		}

		if(OutLevel == null)
		{
			throw new IllegalArgumentException();
		}
		return OutLevel;
	}

	private static void fillList()
	{
		// The order here, from Fatal (100) down to Item_Low (10), decides what OneHigher and
		// OneLower return.
		LinkedList<String> NameList = new LinkedList<String>();
		NameList.add("Fatal");
		NameList.add("Domain_High");
		NameList.add("Domain_Low");
		NameList.add("Stream_High");
		NameList.add("Stream_Low");
		NameList.add("Event_High");
		NameList.add("Event_Low");
		NameList.add("Item_High");
		NameList.add("Item_Low");
		IterateList = NameList.listIterator();
	}

	/**
	 * Rewinds the shared iterator to the start, then walks forward, matching without regard to
	 * case, and returns the entry after the match, so "Event_High" gives "Event_Low". At the end
	 * of the list the match itself comes back, so "Item_Low" stays "Item_Low".
	 */
	public static String OneHigher(String CurentLevel)
	{
		String OutputLevel = null;
		if (IterateList == null) fillList();

		while (IterateList.hasPrevious())
		{
			IterateList.previous();
		}

		while (IterateList.hasNext())
		{
			OutputLevel = IterateList.next();
			if (OutputLevel.equalsIgnoreCase(CurentLevel))
			{
				if (IterateList.hasNext()) OutputLevel = IterateList.next();
				break;
			}
		}
		return OutputLevel;
	}

	/**
	 * Moves the iterator to the end and walks backward, returning the entry before the match, so
	 * "Event_Low" gives "Event_High" and "Fatal" stays "Fatal".
	 */
	public static String OneLower(String CurentLevel)
	{
		String OutputLevel = null;
		if (IterateList == null) fillList();

		while (IterateList.hasNext())
		{
			IterateList.next();
		}

		while (IterateList.hasPrevious())
		{
			OutputLevel = IterateList.previous();
			if (OutputLevel.equalsIgnoreCase(CurentLevel))
			{
				if (IterateList.hasPrevious()) OutputLevel = IterateList.previous();
				break;
			}
		}
		return OutputLevel;
	}
}
