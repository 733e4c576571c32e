/*
 * Checks the expressions read by GET_ITEMI4, GET_ITEMR4 and GET_ITEMR8: how operators bind, the
 * functions allowed for each result type, number tokens, type conversions and vector lengths. Each
 * test sends its expressions in a new session that has a domain but no stream.
 */
package edu.alvetec.space.swaves.stereoLib.item.itemparser;

import static edu.alvetec.space.swaves.TMlibProcesses.error;
import static edu.alvetec.space.swaves.TMlibProcesses.openSession;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import stubs.TMlibClient;

/** Expressions sent by the client, read through a session with a domain and no stream. */
class ParseExpressionIT {

  private TMlibClient client;

  @BeforeEach
  void selectDomain() throws Exception {
    client = openSession("SELECT_DOMAIN=1.0 STEREO stereo_a SWAVES HK");
  }

  @AfterEach
  void close() throws Exception {
    client.close();
  }

  /**
   * Sends the expression as an integer item request and returns the raw reply.
   */
  private String i4(String expression) throws Exception {
    return client.send("GET_ITEMI4=" + expression);
  }

  @Test
  void integerOperatorsBindFromUnaryToLogical() throws Exception {
    assertEquals("0 14", i4("2 + 3 * 4"));
    assertEquals("0 20", i4("(2 + 3) * 4"));
    // ** groups from the right, as 2 ** 9 = 512. Unary minus binds tighter than **, so (-2) ** 2 =
    // 4.
    assertEquals("0 512", i4("2 ** 3 ** 2"));
    assertEquals("0 4", i4("-2 ** 2"));
    assertEquals("0 -5", i4("-(2 + 3)"));
    // ! flips every bit, so 0 becomes -1, while .not. is logical and gives 1.
    assertEquals("0 -1", i4("!0"));
    assertEquals("0 1", i4(".not. 0"));
    assertEquals("0 3", i4("7 / 2"));
    // + binds tighter than <<, so this is 1 << 3 = 8. On the next line, a single = compares and
    // gives 1 for true.
    assertEquals("0 8", i4("1 << 2 + 1"));
    assertEquals("0 1", i4("1 + 2 = 3"));
    // The reply 0 shows the grouping (4 | 1) & 2 = 5 & 2; the grouping 4 | (1 & 2) would give 4.
    assertEquals("0 0", i4("4 | 1 & 2"));
    assertEquals("0 1", i4("1 .and. 0 .or. 1"));
  }

  @Test
  void integerFunctions() throws Exception {
    assertEquals("0 5", i4("max(3, 5)"));
    assertEquals("0 3", i4("min(3, 5)"));
    // The remainder takes the sign of -7.
    assertEquals("0 -1", i4("mod(-7, 3)"));
    // The coefficients rise in powers of x = 2: 1 + 2 * 2 + 3 * 4 = 17.
    assertEquals("0 17", i4("poly(2, 1, 2, 3)"));
    assertEquals("0 1 1 3 3 5 5", i4("i4gen(1, 2, 3, 2, 1)"));
    assertEquals("0 1 2 3", i4("i4vector(1, 2, 3)"));
    assertEquals("0 1", i4("checksum(255, 2)"));
    assertEquals("0 3 4", i4("abs(i4vector(-3, 4))"));
    assertEquals("0 -1 0 1", i4("sgn(i4vector(-3, 0, 4))"));
    assertEquals(error("FUNCTION_NOT_ALLOWED_FOR_I4"), i4("sin(1)"));
  }

  @Test
  void floatAndDoubleFunctionsWidenIntegers() throws Exception {
    assertEquals("0 1.0 2.0 3.0", client.send("GET_ITEMR4=r4gen(0, 0.5, 3, 1, 1, 2, 1)"));
    assertEquals("0 0.0", client.send("GET_ITEMR4=sin(0)"));
    assertEquals("0 2.5", client.send("GET_ITEMR4=max(1.5, 2.5)"));
    assertEquals("0 -1.0", client.send("GET_ITEMR4=sgn(-2.5)"));
    // Server_Version / 2 gives 0.5, so the division is done in floating point.
    assertEquals("0 0.5", client.send("GET_ITEMR4=Server_Version / 2"));
    assertEquals(error("FUNCTION_NOT_ALLOWED_FOR_R4"), client.send("GET_ITEMR4=i4gen(1, 1, 1, 1, 1)"));
    assertEquals("0 0.0 0.5 1.0 0.0 0.5 1.0", client.send("GET_ITEMR8=r8gen(0, 1, 3, 1, 2, 0.5, 0)"));
    assertEquals("0 1.0", client.send("GET_ITEMR8=min(1, 2)"));
    assertEquals("0 4.0", client.send("GET_ITEMR8=sqrt(16)"));
    assertEquals("0 -1.0 0.0 1.0", client.send("GET_ITEMR8=sgn(r8vector(-2, 0, 5))"));
    assertEquals("0 0.25", client.send("GET_ITEMR8=Server_Version / 4"));
    // 43200000 ms is half of the 86400000 ms in a day.
    assertEquals("0 9866.5", client.send("GET_ITEMR8=ur8fromdaqtime(9866, 43200000)"));
    assertEquals(error("FUNCTION_NOT_ALLOWED_FOR_R8"), client.send("GET_ITEMR8=i4vector(1)"));
  }

  @Test
  void tokensAndTypesAreChecked() throws Exception {
    // 10-3 reads as a subtraction, not as 10 followed by -3.
    assertEquals("0 7", i4("10-3"));
    assertEquals("0 1.0", client.send("GET_ITEMR8=1e-2 * 100"));
    assertEquals("0 31", i4("0x1F"));
    // Hex constants fill 32 bits and wrap into the signed range, and a constant one digit longer
    // no longer fits.
    assertEquals("0 -2147483648", i4("0x80000000"));
    assertEquals(error("TOKENIZER_INVALID_NUMERIC_CONSTANT"), i4("0x100000000"));
    assertEquals(error("TOKENIZER_INVALID_NUMERIC_CONSTANT"), i4("1.2.3"));
    // Equality is written with one =, so == is refused.
    assertEquals(error("EXPRESSION_UNEXPECTED_SYMBOL"), i4("5 == 5"));
    assertEquals(error("EXPRESSION_MISMATCHED_PARENTHESES"), i4("(1 + 2"));
    assertEquals(error("REQUESTED_NAME_NOT_IN_DATABASE"), i4("no_such_item"));
    // Character and double items are refused as integers, and doubles are refused as floats,
    // instead of being converted.
    assertEquals(error("CHAR_CANNOT_BE_CONVERTED_TO_INT"), i4("HK_TITLE"));
    assertEquals(error("DOUBLE_CANNOT_BE_CONVERTED_TO_INT"), i4("GetTime_UR8"));
    assertEquals(error("DOUBLE_CANNOT_BE_CONVERTED_TO_FLOAT"), client.send("GET_ITEMR4=GetTime_UR8"));
  }

  @Test
  void vectorsOfOtherLengthsThanOneOrTheSameAreRefused() throws Exception {
    // A vector of two elements against one of three is refused for each of *, + and -.
    assertEquals(error("VECTOR_LENGTHS_DO_NOT_MATCH"), client.send("GET_ITEMR4=r4vector(1, 2) * r4vector(1, 2, 3)"));
    assertEquals(error("VECTOR_LENGTHS_DO_NOT_MATCH"), client.send("GET_ITEMR8=r8vector(1, 2) + r8vector(1, 2, 3)"));
    assertEquals(error("VECTOR_LENGTHS_DO_NOT_MATCH"), client.send("GET_ITEMR8=r8vector(1, 2) - r8vector(1, 2, 3)"));
  }
}
