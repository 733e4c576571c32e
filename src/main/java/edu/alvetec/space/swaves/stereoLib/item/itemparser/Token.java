/*
 * Holds one lexical token for the item expression parser: a type code plus numeric values kept as
 * doubles, a string, a string array, or a string with one number. Static tables map text to codes:
 * boolOps and boolTokens pair dotted operator words with operator codes by position, and functions
 * maps lowercase function names to the codes declared above it. Accessors convert the stored
 * doubles to int, float or double arrays on demand, while isSymbol, isOp and getFunctionCodeInt
 * read only the first value. Each constructor fills only some of the value fields, so which
 * accessors work depends on the constructor used.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser;

import java.util.Hashtable;

public class Token 
{

// Operator codes; boolTokens gives the code for each entry of boolOps

static final int OP_ADD   = 1;
static final int OP_SUB   = 2;
static final int OP_MUL   = 3;
static final int OP_DIV   = 4;
static final int OP_EXP   = 5;
/**
 * The dotted words in boolOps map to the OP_B codes, not to OP_AND, OP_IOR, OP_XOR or OP_NOT.
 */
static final int OP_AND   = 6;
static final int OP_IOR   = 7;
static final int OP_XOR   = 8;
static final int OP_NOT   = 9;
static final int OP_EQ    = 10;
static final int OP_NE    = 11;
static final int OP_LT    = 12;
static final int OP_LE    = 13;
static final int OP_GT    = 14;
static final int OP_GE    = 15;
static final int OP_BAND  = 16;
static final int OP_BIOR  = 17;
static final int OP_BXOR  = 18;
static final int OP_BNOT  = 19;
static final int OP_NEG   = 20;
static final int OP_LEFTSHIFT = 21;
static final int OP_RIGHTSHIFTZERO = 22;
static final int OP_RIGHTSHIFTSIGN = 23;

/**
 * Entry i here pairs with entry i of boolTokens, so both arrays must keep the same length and
 * order; for example, index 5, ".ge.", yields OP_GE, 15.
 */
public static final String[] boolOps = {
 ".and.",
 ".or.",
 ".xor.",
 ".not.",
 ".eq.",
 ".ge.",
 ".gt.",
 ".le.",
 ".lt.",
 ".ne." 
};

public static final int[] boolTokens = {
 OP_BAND,
 OP_BIOR, 
 OP_BXOR,
 OP_BNOT,
 OP_EQ,
 OP_GE,
 OP_GT,
 OP_LE,
 OP_LT,
 OP_NE 
};


// These attributes are used in the function switch to convert functions into
// a pseudo opcode

public static final int   SIN                        = 0;
public static final int   COS                        = 1;
public static final int   TAN                        = 2;
public static final int   ATAN                       = 3;
public static final int   SQRT                       = 4;
public static final int   MAX                        = 5;
public static final int   MIN                        = 6;
public static final int   ABS                        = 7;
public static final int   LOG                        = 8;
public static final int   SGN                        = 9;
public static final int   MOD                        = 10;
public static final int   SWDSP_AUTO                 = 11;
public static final int   SWDSP_CROSS                = 12;
public static final int   UR8FROMDAQTIME             = 13;
public static final int   UR8FROMCCSDSTIME           = 14;
public static final int   SWDSP_UNFLOAT_AUTO_2DBS_V1 = 15;
public static final int   SIGNED_INT_2DBS_V1         = 16;
public static final int   POLY                       = 17;
public static final int   I4GEN                      = 18;
public static final int   R4GEN                      = 19;
public static final int   R8GEN                      = 20;
public static final int   I4VECTOR                   = 21;	
public static final int   R4VECTOR                   = 22;
public static final int   R8VECTOR                   = 23;
public static final int   SWHFR_UNFLOAT_AUTO_2DBS_V1 = 24;
public static final int   SWDSP_UNFLOAT_CROSS_2MAGNITUDE_V1 = 25;
public static final int   SWLFR_UNFLOAT_AUTO_2DBS_V1 = 26;
public static final int   SWDSP_UNFLOAT_CROSS_2DEGREES_V1 = 27;
public static final int   CHECKSUM = 28;
public static final int   UR8FROMPTPTIME = 29;
public static final int   SWDSP_UNFLOAT_CROSS_2MAGNITUDE_DBS_V1 = 30;
public static final int   SWDSP_AGC_2DBS_V1      	      		= 31;
public static final int   ASCII_FILE2I4				  = 32;
public static final int   ASCII_FILE2R4				  = 33;
public static final int   ASCII_FILE2R8				  = 34;
public static final int   ASCII_FIND_DEPENDENT_VALUE_R4		 = 35;
public static final int   ASCII_FIND_DEPENDENT_VALUE_R8		 = 36;

public static final int   SWLFR_CAL_DBS_V1      = 37;
public static final int   SWHFR_CAL_DBS_V1      = 38;
public static final int   SWDSP_UNFLOAT_CROSS_2NORMAL_V1		= 39;
public static final int   SWDSP_UNFLOAT_AUTO_2MAGNITUDE_V1		= 40;
public static final int   SWDSP_UNFLOAT_CROSS_2MAGNITUDE_NORMAL_V1 = 41;
public static final int   SWDSP_UNFLOAT_AUTO_2NORMAL_V1		= 42;
public static final int   SWDSP_UNFLOAT_CROSS_2RADIANS_V1	= 43;

public static final int   SWDSP_CAL_CROSS_IMAG_V1			= 44;
public static final int   SWDSP_CAL_CROSS_REAL_V1			= 45;

public static final int   SWLFR_CAL_PHASE_V1				= 46;
public static final int   SWHFR_CAL_PHASE_V1				= 47;

public static final int   MAP_INDIRECT_V1                   = 48;


public static final int   SWDSP_CAL_PHASE_V1			 	= 49;
public static final int   SWHFR_CAL_DBS_V2		    = 50;
public static final int  TIME_SERIES2SPECTRUM_V1    = 51;
public static final int 	TIME_SERIES2SPECTRUM_DBS_V1    = 52;
public static final int 	UR8FROMSWDPUHKTIME = 53;


/**
 * Hashtable.get returns null for a name that is not a key, and keys match case-sensitively, so
 * only the exact lowercase spelling finds a code.
 */
public static final Hashtable<String,Integer> functions;

static
{
	// Filled once when the class loads; every code from 0 to 53 is reachable from exactly one
	// name.
	functions = new Hashtable<String,Integer>();
	functions.put("sin", SIN);
	functions.put("cos", COS);
	functions.put("tan", TAN);
	functions.put("atan", ATAN);
	functions.put("sqrt", SQRT);
	functions.put("max", MAX);
	functions.put("min", MIN);
	functions.put("abs", ABS);
	functions.put("log", LOG);
	functions.put("sgn", SGN);
	functions.put("mod", MOD);
	
	functions.put("swdsp_unfloat_auto_v1", SWDSP_AUTO);
	functions.put("swdsp_unfloat_cross_v1", SWDSP_CROSS);

	functions.put("ur8fromdaqtime",UR8FROMDAQTIME);
	functions.put("ur8fromccsdstime", UR8FROMCCSDSTIME);
	functions.put("swdsp_unfloat_auto_2dbs_v1", SWDSP_UNFLOAT_AUTO_2DBS_V1);
        functions.put("signed_int_2dbs_v1", SIGNED_INT_2DBS_V1);
	functions.put("poly", POLY);
	
	functions.put("i4gen", I4GEN);
	functions.put("r4gen", R4GEN);
	functions.put("r8gen", R8GEN);

	functions.put("i4vector", I4VECTOR);
	functions.put("r4vector", R4VECTOR);
	functions.put("r8vector", R8VECTOR);

	functions.put("swhfr_unfloat_auto_2dbs_v1", SWHFR_UNFLOAT_AUTO_2DBS_V1);
	functions.put("swdsp_unfloat_cross_2magnitude_v1",SWDSP_UNFLOAT_CROSS_2MAGNITUDE_V1);
	
	functions.put("swlfr_unfloat_auto_2dbs_v1", SWLFR_UNFLOAT_AUTO_2DBS_V1);
	functions.put("swdsp_unfloat_cross_2degrees_v1",SWDSP_UNFLOAT_CROSS_2DEGREES_V1);
	functions.put("checksum",CHECKSUM);

	functions.put("ur8fromptptime", UR8FROMPTPTIME);
	
	functions.put("swdsp_unfloat_cross_2magnitude_dbs_v1",SWDSP_UNFLOAT_CROSS_2MAGNITUDE_DBS_V1);
	functions.put("swdsp_agc_2dbs_v1",SWDSP_AGC_2DBS_V1);

	functions.put("ascii_file2i4", ASCII_FILE2I4);
	functions.put("ascii_file2r4", ASCII_FILE2R4);
	functions.put("ascii_file2r8", ASCII_FILE2R8);
	functions.put("ascii_find_dependent_value_r4", ASCII_FIND_DEPENDENT_VALUE_R4);
	functions.put("ascii_find_dependent_value_r8", ASCII_FIND_DEPENDENT_VALUE_R8);
	
	functions.put("swlfr_cal_dbs_v1",SWLFR_CAL_DBS_V1);
	functions.put("swhfr_cal_dbs_v1",SWHFR_CAL_DBS_V1);
	
	functions.put("swdsp_unfloat_cross_2normal_v1",SWDSP_UNFLOAT_CROSS_2NORMAL_V1);
	
	functions.put("swdsp_unfloat_auto_2magnitude_v1",SWDSP_UNFLOAT_AUTO_2MAGNITUDE_V1);
	functions.put("swdsp_unfloat_cross_2magnitude_normal_v1",SWDSP_UNFLOAT_CROSS_2MAGNITUDE_NORMAL_V1);
	// The key and value repeat the line above; put replaces the entry, so the map still holds one
	// entry for this name.
	functions.put("swdsp_unfloat_cross_2magnitude_normal_v1",SWDSP_UNFLOAT_CROSS_2MAGNITUDE_NORMAL_V1);
	functions.put("swdsp_unfloat_auto_2normal_v1",SWDSP_UNFLOAT_AUTO_2NORMAL_V1);
	
	functions.put("swdsp_unfloat_cross_2radians_v1",SWDSP_UNFLOAT_CROSS_2RADIANS_V1);
		
	functions.put("swdsp_cal_cross_imag_v1",SWDSP_CAL_CROSS_IMAG_V1);
	functions.put("swdsp_cal_cross_real_v1",SWDSP_CAL_CROSS_REAL_V1);
	
	functions.put("swlfr_cal_phase_v1",SWLFR_CAL_PHASE_V1);
	functions.put("swhfr_cal_phase_v1",SWHFR_CAL_PHASE_V1);
	
	functions.put("map_indirect_v1",MAP_INDIRECT_V1);
	functions.put("swdsp_cal_phase_v1",SWDSP_CAL_PHASE_V1);
	functions.put("swhfr_cal_dbs_v2",SWHFR_CAL_DBS_V2);
	
	functions.put("time_series2spectrum_v1",TIME_SERIES2SPECTRUM_V1);
	functions.put("time_series2spectrum_dbs_v1",TIME_SERIES2SPECTRUM_DBS_V1);
	functions.put("ur8fromswdpuhktime",UR8FROMSWDPUHKTIME);
}

// Types of tokens
protected int type;
public static final int SYMBOL    = 0;
public static final int CONSTANT  = 1;
public static final int FUNCTION  = 2;
public static final int OPERATOR  = 4;
public static final int ITEM      = 5;
public static final int ARGS      = 6;

// Values of tokens
protected double[] nValue;
protected String sValue;
protected String[] StringArrayValue;

public Token(int t, double nv)
{
  type = t;
  nValue = new double[1];
  nValue[0] = nv;
}


public Token(int t, String sv)
{
  type = t;
  sValue = sv;
}


public Token(int t, int v)
{
  type = t;
  nValue = new double[] { (double) v };
}


public Token(int t, String sv, int iv)
{
  type = t;
  sValue = sv;
  nValue = new double[] { (double) iv };
}


public Token(int t, int[] v)
{
  type = t;
  nValue = new double[v.length];
  for(int i = 0; i < v.length; ++i) {
    nValue[i] = (double) v[i];
  }
}

/**
 * Stores the caller's array reference, so later changes to that array show through
 * stringArrayValue and getStringArray.
 */
public Token(int t, String[] inStringArrayValue)
{
	type = t;
	StringArrayValue = inStringArrayValue;
}



/**
 * Builds a new int array on every call by casting each double, which truncates toward zero: 2.9
 * gives 2 and -2.9 gives -2. Throws NullPointerException when nValue is null.
 */
public int[] numValue()
{
	int returnval[] = new int[nValue.length];	
	for(int i = 0; i < nValue.length; i++)
		returnval[i] = (int) nValue[i];
	return(returnval);
}

/**
 * Each double rounds to the nearest float, so 16777217.0 becomes 16777216.0f.
 */
public float[] R4NumValue()
{
	float returnval[] = new float[nValue.length];	
	for(int i = 0; i < nValue.length; i++)
		returnval[i] = (float) nValue[i];
	return(returnval);
}

/**
 * Returns the stored array itself, so writes by the caller change this token's value.
 */
public double[] R8NumValue()
{
	return(nValue);
}


public String stringValue()
{
  return sValue;
}

/**
 * Throws if index lies outside the stored array or if no array was stored.
 */
public String stringArrayValue(int index)
{
	return StringArrayValue[index];
}

public String[] getStringArray()
{
	return StringArrayValue;
}


public int typeNum()
{
  return type;
}


/**
 * Compares the first value with the character's code; for example, isSymbol('(') is true for a
 * SYMBOL token holding 40.0. The && skips numValue for non-SYMBOL tokens.
 */
public final boolean isSymbol(char s)
{
  return typeNum() == SYMBOL && numValue()[0] == s;
}


/**
 * Casts nValue[0] to int before comparing, and the type test runs first, as in isSymbol.
 */
public final boolean isOp(int op)
{
  return type == OPERATOR && ((int) nValue[0]) == op; 
}


/**
 * Truncates nValue[0] to int, the value the (int, String, int) constructor stores.
 */
public int getFunctionCodeInt()
{
	return((int) nValue[0]);
}


}
