package ex1;

import java.util.Comparator;

/**
 * Compare to parm values for use in collection classes
 */
public class ParamCompare implements Comparator
{
 public int compare(Object o1,Object o2)
 {
  Float f1,f2;
  String s1,s2;
  // Initiate values
  s1=o1.toString();
  s2=o2.toString();
  // Check for equal
  if(s1.equals(s2))
   return 0;
  // Check for numeric
  try
  {
   // When both parse as numbers the numeric order is used, so "9" sorts before "10". "1" and "1.0"
   // compare equal and land in the same group.
   f1=Float.valueOf(s1);
   f2=Float.valueOf(s2);
   if(f1>f2)
    return 1;
   else
   if(f1<f2)
    return -1;
   else
    return 0;
  }
  catch(NumberFormatException e)
  {
  }
  return s1.compareTo(s2);
 }
}
