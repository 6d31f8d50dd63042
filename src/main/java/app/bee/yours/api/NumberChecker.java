/*
 * Reports whether Double.parseDouble accepts the string, so " 2.5 ", "1e3" and "NaN" all count as
 * numeric.
 */
package app.bee.yours.api;

public class NumberChecker {

public static boolean isNumeric(String str) {  
  try  
  {  
    double d = Double.parseDouble(str);  
  }  
  catch(NumberFormatException nfe)  
  {  
    return false;  
  }  
  return true;  
}
}
