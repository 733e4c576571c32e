package edu.alvetec.space.swaves.util.Conversions;

import edu.alvetec.space.swaves.util.strings.stringTools;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * This class is a module for performing date and time conversions.
 * This class converts from DayOfYear form to Yr. Mon Day and UR8Format
 *
 */

public class DateTimeConversions extends GregorianCalendar {

	String YYYY;//Four digit year String
	String DOY;//DOY as String
	String MON;//Mon as string
	String DayMon;//Day of Month as string
	String HH;//Hour as string
	String MM;//minute as string
	String SS;//second as string
	String MMM;//Milisecond as string
	private static final int NumberMillsecInDay =1000 * 60 * 60 * 24;//Number of milliseconds in day.
	public static final int kUSE_LOCALTIME =0; //Flag for use local time in c'tor.

	/**
	 * Reference epoch for UR8 time: 1982, day of year 1, midnight GMT.
	 */
	private static final DateTimeConversions Jan1982 =
		new DateTimeConversions(1982,1,0,0,0,0);	



    //////////////////////////////////////////////////////////////////////////

    public DateTimeConversions(int year, int day_of_year, int hour, int min, int sec, int millsecond) {
		super.set(Calendar.YEAR, year);
		super.set(Calendar.DAY_OF_YEAR, day_of_year);
		super.set(Calendar.HOUR_OF_DAY, hour);
		super.set(Calendar.MINUTE, min);
		super.set(Calendar.SECOND, sec);
		super.set(Calendar.MILLISECOND, millsecond);
		// The fields are taken in GMT, as useGMT does; useGMT itself would reach for the epoch,
		// which this constructor makes.
		super.setTimeZone(TimeZone.getTimeZone("GMT + 0"));

	}

    //////////////////////////////////////////////////////////////////////////

    public DateTimeConversions(int year, int month, int date,
							   int hour, int min, 
							   int sec, int millsecond) {

		super.set(Calendar.YEAR, year);
		super.set(Calendar.MONTH, month);
		super.set(Calendar.DATE, date);
		super.set(Calendar.HOUR_OF_DAY, hour);
		super.set(Calendar.MINUTE, min);
		super.set(Calendar.SECOND, sec);
		super.set(Calendar.MILLISECOND, millsecond);

		// The flag constructor skips this call and stays in the default time zone.
		useGMT();

	}

    //////////////////////////////////////////////////////////////////////////

    public DateTimeConversions(Date javaDateObjectToConvert) {
		super.setTime(javaDateObjectToConvert);
		useGMT();
    }

    //////////////////////////////////////////////////////////////////////////

    public DateTimeConversions() {
		super.setTime(new Date());
		useGMT();
    }
    
    //////////////////////////////////////////////////////////////////////////

    public DateTimeConversions(int flag) {
		// Only kUSE_LOCALTIME is named for this, but the flag value is not checked; any int keeps
		// local time.
		super.setTime(new Date());
    }

    //////////////////////////////////////////////////////////////////////////

    public void setYear(int year) {
	super.set(Calendar.YEAR, year);
    }

    public int getYear() {
	return super.get(Calendar.YEAR);
    }

    //////////////////////////////////////////////////////////////////////////

    public void setDOY(int day_of_year) {
	super.set(Calendar.DAY_OF_YEAR, day_of_year);
    }

    public int getDOY() {
	return super.get(Calendar.DAY_OF_YEAR);
    }

    //////////////////////////////////////////////////////////////////////////

    public double getUR8Time() {
	// UR8 is fractional days since the epoch, e.g. 36 hours after it gives 1.5.
	double UR8Time =
	   (super.getTimeInMillis() - Jan1982.getTimeInMillis())
	   / 1000.0 / 86400.0;
	return UR8Time;
    }

    //////////////////////////////////////////////////////////////////////////

    public int  getUR8TimeDayComponent() {
		// floor, not a cast, so times before 1982 give the earlier day, e.g. -0.25 gives -1.
		return (int)Math.floor(getUR8Time());
    }

    //////////////////////////////////////////////////////////////////////////

    public int  getUR8TimeMillSecInDayComponent() {

		double CurrentUR8 = getUR8Time();

		double Days = Math.floor(CurrentUR8);
		double FractDays = CurrentUR8 - Days;

		// With 0.5 days this returns 43200000 milliseconds.
		int MillsecInDay =
			(int)Math.floor(((FractDays)*NumberMillsecInDay));

		return MillsecInDay;

    }

    //////////////////////////////////////////////////////////////////////////

    public void setUR8Time(double inputUR8) {

		// Fractional milliseconds are truncated toward zero by the long cast.
		long millsesSinceJan1982 = (long)(inputUR8*1000*3600*24);

		long MilleSecSince1970 = 
			millsesSinceJan1982 + Jan1982.getTimeInMillis();

		super.setTimeInMillis(MilleSecSince1970);

    }

    static public long secSinceEpoch2MilliSecInDay(long epochSec) {

	double DayFraction = epochSec / 
	    86400.0;

	// Only the time of day is kept, e.g. 90000 seconds gives 3600000 milliseconds.
	return (long) ((DayFraction-Math.floor(DayFraction))*
		       86400.0*1000.0);

    }

    //////////////////////////////////////////////////////////////////////////

    public void dump() {
    	
	System.out.println("ERA: " + super.get(Calendar.ERA) );
	System.out.println("YEAR: " + super.get(Calendar.YEAR) );

	System.out.println("MONTH: " + super.get(Calendar.MONTH) );
	System.out.println("WEEK_OF_YEAR: " + super.get(Calendar.WEEK_OF_YEAR) );
	System.out.println("WEEK_OF_MONTH: " + super.get(Calendar.WEEK_OF_MONTH) );

	System.out.println("DATE: " + super.get(Calendar.DATE) );
	System.out.println("DAY_OF_MONTH: " + super.get(Calendar.DAY_OF_MONTH) );
	System.out.println("DAY_OF_YEAR: " + super.get(Calendar.DAY_OF_YEAR) );
	System.out.println("DAY_OF_WEEK: " + super.get(Calendar.DAY_OF_WEEK) );
	System.out.println("DAY_OF_WEEK_IN_MONTH: " + super.get(Calendar.DAY_OF_WEEK_IN_MONTH) );

	System.out.println("AM_PM: " + super.get(Calendar.AM_PM) );
	System.out.println("HOUR: " + super.get(Calendar.HOUR) );
	System.out.println("HOUR_OF_DAY: " + super.get(Calendar.HOUR_OF_DAY) );

	System.out.println("MINUTE: " + super.get(Calendar.MINUTE) );
	System.out.println("SECOND: " + super.get(Calendar.SECOND) );
	System.out.println("MILLISECOND: " + super.get(Calendar.MILLISECOND) );
	System.out.println("ZONE_OFFSET: " + (super.get(Calendar.ZONE_OFFSET)/(60*60*1000)));
	System.out.println("DST_OFFSET: " + (super.get(Calendar.DST_OFFSET)/(60*60*1000)));
    }

    //////////////////////////////////////////////////////////////////////////

    public String getPtpDaqTimeStamp() {

		double tenthsSec = super.get(Calendar.MILLISECOND) / 100.0;
		long LongTenthsSec = Math.round(tenthsSec);

		// Rounding 950 ms or more gives 10 tenths, so the time is moved to the next whole second
		// to keep the stamp consistent.
		if (LongTenthsSec == 10) {
		    LongTenthsSec = 0;
		    long UnRoundedTimeMilli = super.getTimeInMillis();
		    long RoundUpOneSecond = UnRoundedTimeMilli/1000*1000 + 1000;
		    super.setTimeInMillis(RoundUpOneSecond);
		} 

		YYYY = Integer.toString( super.get(Calendar.YEAR) );

		DOY = Integer.toString( super.get(Calendar.DAY_OF_YEAR) );
		DOY =
		   stringTools.zeroInsertToFixedLength(DOY, 3);


		HH = Integer.toString( super.get(Calendar.HOUR_OF_DAY) );
		HH =
		    stringTools.zeroInsertToFixedLength(HH, 2);


		MM = Integer.toString( super.get(Calendar.MINUTE) );
		MM =
		  stringTools.zeroInsertToFixedLength(MM, 2);

		SS = Integer.toString( super.get(Calendar.SECOND) );
		SS =
	   stringTools.zeroInsertToFixedLength(SS, 2);


		// The result of this conversion is discarded, so tenths never appear in the returned
		// stamp.
		Long.toString(LongTenthsSec, 10);

		// Format is YYYY_DDD_HHMMSS, e.g. 2008_032_041500.
		return YYYY+"_"+DOY+"_"+HH+MM+SS;
    }

    //////////////////////////////////////////////////////////////////////////

    public String getDOY_3CharString() {

		String DOYstr = Integer.toString( super.get(Calendar.DAY_OF_YEAR) );
		DOYstr =
		   stringTools.zeroInsertToFixedLength(DOYstr, 3);

		return DOYstr;
    }
    

    // put the 1958 in milliseconds since 1970

    //////////////////////////////////////////////////////////////////////////

    public void setMilliSecEpoc1958(long inputMilliSec1958) {
	// figure out the delta milliseconds that must be subtracted
	// from the desired milliseconds since 1958

	// 36204 is the modified Julian day of 1958-01-01
	long mjdepoch1958 = 36204;
	// 40587 is the modified Julian day of 1970-01-01
	long mjdepoch1970 = 40587;

	// delta milliseconds between the java calender epoc of 1970
	// and 1958
	
	// 1000 ms * 86400 sec * number of days
	long delta_msec = 1000*86400*(mjdepoch1970-mjdepoch1958) ;

	// The offset is 4383 days, 378691200000 milliseconds, between the two epochs.
	super.setTimeInMillis(inputMilliSec1958 - delta_msec);
    }

    public void setMilliSecEpoc1958(long inputSecSince1958, int fractSec) {
	long MilliSecs = inputSecSince1958*1000;
	// fractSec is in units of 1/256 second, e.g. 128 adds 500 milliseconds.
	double FractSec = fractSec / 256.0; // fixed point
	FractSec *= 1000; // seconds to milli
	MilliSecs += java.lang.Math.round(FractSec);
	setMilliSecEpoc1958(MilliSecs);

    }

    //////////////////////////////////////////////////////////////////////////

    public void setMilliSecEpoc1958(long inputSecSince1958, long fractSec) {
	long MilliSecs = inputSecSince1958*1000;
	// fractSec is in units of 2^-32 second, e.g. 2^31 adds 500 milliseconds.
	double FractSec = 1000*(fractSec / Math.pow(2,32));
	MilliSecs += java.lang.Math.round(FractSec);
	setMilliSecEpoc1958(MilliSecs);
    }

    //////////////////////////////////////////////////////////////////////////

    private void useGMT() {
		super.setTimeZone(TimeZone.getTimeZone("GMT + 0"));
	    // The shared epoch object is set to GMT too, as it already is from its constructor.
	    Jan1982.setTimeZone(TimeZone.getTimeZone("GMT + 0"));
    }


    //////////////////////////////////////////////////////////////////////////

    public static void main(String[] args) {
    	
	DateTimeConversions UR8Finder =
	    new DateTimeConversions(1982, 00, 00, 00, 00, 00, 00);
	
		int Year = 2008;
		for (int DOY=1; DOY<367; DOY++) {
		    UR8Finder.setYear(Year);
		    UR8Finder.setDOY(DOY);
		    System.out.println(Year + " " + DOY + " " + UR8Finder.getUR8Time());
		}
			
    }

}
