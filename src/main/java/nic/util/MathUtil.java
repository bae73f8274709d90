/*
 * Static helpers for sign, rounding, random values and bit tests, plus sine and cosine read from
 * tables filled once when the class loads. random(min, max), randomSign, random(List) and shuffles
 * all build on the inclusive random(int).
 */
package nic.util;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.List;

/**
 * Contains mathematical operations.
 */
public class MathUtil {

  private final static HashMap sines = new HashMap();
  private final static HashMap cosines = new HashMap();
  
  static {
      // Keys run from -359.5 to 359.5 in exact half-degree steps, 1439 entries, and the factor
      // converts degrees to radians.
      for (float i = -359.5f; i <= 359.5f; i+=0.5f) {
        sines.put(i, (float)Math.sin(i * 0.017453292f));
        cosines.put(i, (float)Math.cos(i * 0.017453292f));
      }
  }
  
  private MathUtil() {}
  
  public static float getSin(float degree) {
    // Only tabulated keys are found: getSin(90f) reads the 90.0 entry, while getSin(90.25f) finds
    // no entry and unboxing the null throws NullPointerException.
    return ((Float)sines.get(degree)).floatValue();
  }

  public static float getCos(float degree) {
    return ((Float)cosines.get(degree)).floatValue();
  }

  /**
   * Shuffle the objects in a Java array
   * @param array the array to shuffle in place
   */
  public static void shuffles(Object array) {
    int length = Array.getLength(array);
    
    for (int i = 0; i < length; i++) {
      // Slot i swaps with a slot picked from i to the last index inclusive, so slots already
      // placed are not touched again; reflection lets primitive arrays be shuffled too.
      int j = random(i,  length - 1);
      
      Object temp = Array.get(array, j);
      Array.set(array, j, Array.get(array, i)); 
      Array.set(array, i, temp);
    }
  }
  
  public static int sign(short value) {
    if (value > 0)
      return 1;
    else if (value < 0)
      return -1;
    else
      return 0;
  }

  public static int sign(int value) {
    if (value > 0)
      return 1;
    else if (value < 0)
      return -1;
    else
      return 0;
  }

  public static int sign(long value) {
    if (value > 0)
      return 1;
    else if (value < 0)
      return -1;
    else
      return 0;
  }

  public static int sign(float value) {
    if (value > 0)
      return 1;
    else if (value < 0)
      return -1;
    else
      return 0;
  }

  public static int sign(double value) {
    if (value > 0)
      return 1;
    else if (value < 0)
      return -1;
    else
      return 0;
  }

  public static int ceil(float value) {
  	
  	// Casting truncates toward zero, which is already the ceiling for negatives: 2.3 gives 3, -2.3
  	// gives -2.
  	if(value > 0 && value != (int)value)
  		return (int)value + 1;
  	else
  		return (int)value;
  	
  }

  public static int floor(float value) {
  	
  	// Negative non-integers need one less than the truncation: -2.3 truncates to -2 and returns
  	// -3.
  	if(value >= 0 || value == (int)value)
  		return (int)value;
  	else
  		return (int)value - 1;
  	
  }

  public static int random(int min, int max) {
  	  return min + random(max - min);
  }
  
  /**
   * Each of 0..value inclusive is equally likely; random(min, max) can therefore return max.
   */
  public static int random(int value) {
    return (int)(Math.random() * (value + 1));
  }

  public static int randomSign() {
    if (random(1) <= 0)
      return -1;
    else
      return 1;
  }
  
  public static float random(float min, float max) {
  	  return min + random(max - min);
  }
  
  public static float random(float value) {
    return (float)Math.random() * value;
  }
  
  public static Object random(List list) {
    // An empty list gives random(-1), which is 0, so get(0) throws IndexOutOfBoundsException.
    return list.get(random(list.size() - 1));
  }
    
  public static boolean chance(float value) {
    if (Math.random() <= value)
      return true;
    else return false;
  }
  
  public static boolean isPowerOfTwo(int value) {
    // Subtraction binds tighter than &, so 8 & 7 is 0 and gives true; 0 also gives true.
    if ((value & value - 1) == 0)
      return true;
    return false;
  }
  
  public static int getBitCount(int value) {
    int count = 0;
    // Negative values skip the loop and count as 0; 5 (binary 101) counts 2.
    while (value > 0) {    
        count += (value & 1);
        value >>= 1;
    }
    return count;
  }

}
