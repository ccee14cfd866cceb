package ex1;

import java.util.ArrayList;

/**
 * Contains information about a defined parameter for a processing step.
 * Each parameter matches a GUI element on the dialog.
 */
// FileName: ParamDef.java

public class ParamDef
{
 public String name, prompt, units, altUnits;
 private int type;
 /* Multiplier from default units to alternate units. */
 public float factor=-99999.0f;
 /* Real Units = (Default Value)*factor+addEnd. */
 public float addEnd=-99999.0f;
 public ArrayList choices;

 /**
  * Get alt value for the measured value by multiplying by factor. if add_end is
  * set, add to this value.
  * @return Alt Value
  */
 public String getAltValue(String defaultVal)
 {
  float altVal;
  if(factor>-99990.0f)
  {
   try
   {
    // A value that is not a number is returned as given. Example: factor 1.8 and addEnd 32 turn
    // "100" into "212.0".
    altVal=Float.valueOf(defaultVal).floatValue()*factor;
   }
   catch(NumberFormatException ex)
   {
    return defaultVal;
   }
   if(addEnd>-99990.0f)
    altVal=altVal+addEnd;
   return Float.toString(altVal);
  }
  else
   return defaultVal;
 }

 /**
  * Get raw value given the alternate value by dividing by factor. if addEnd is
  * set, subtract this value. Return alternate values.
  */
 public String getAltRevValue(String AltVal)
 {
  float altVal;
  if(factor>-99990.0f)
  {
   // This is the reverse of getAltValue: "212" with factor 1.8 and addEnd 32 gives "100.0". Unlike
   // getAltValue, a value that is not a number throws NumberFormatException here.
   altVal=Float.valueOf(AltVal).floatValue();
   if(addEnd>-99990.0f)
    altVal=altVal-addEnd;
   return Float.toString(altVal/factor);
  }
  else
   return AltVal;
 }

 public ParamDef()
 {
  type=0; // float
 }

 public void setType(int newType)
 {
  type=newType;
 }

 public int getType()
 {
  return type;
 }

 // Get choice index value from choice string
 public int findChoiceVal(String ChoiceStr)
 {
  int i;
  ChoiceParm ci;
  for(i=0;i<choices.size();i++)
  {
   ci=(ChoiceParm)choices.get(i);
   if(ci.choice.equals(ChoiceStr))
    return ci.val;
  }
  // -1 means no choice has this text.
  return-1;
 }

 // Get choice string from index value
 public String findChoiceString(int Val)
 {
  int i;
  ChoiceParm ci;
  for(i=0;i<choices.size();i++)
  {
   ci=(ChoiceParm)choices.get(i);
   if(ci.val==Val)
    return ci.choice;
  }
  return null;
 }

 /**
  * Return default pseudo value as defined.
  */
 public String getPseudoVal()
 {
  ChoiceParm cp;
  // Type 0 yields "0.0". Types 1 and 3 yield the first choice's code, or "0" when there are no
  // choices. Other types yield "???".
  if(type==0) // float
   return"0.0";
  else
  if((type==1)||(type==3)) // integer or choice
  {
   if(choices.size()>0)
   {
    cp=(ChoiceParm)choices.get(0);
    return Integer.toString(cp.val);
   }
   else
    return"0";
  }
  else
   return"???";
 }
}
