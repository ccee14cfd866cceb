package ex1;

import javax.swing.JOptionPane;

/**
 * Contains parameter and value information for a single parameter
 */
// FileName: ParameterVal.java

public class ParameterVal
{
 private ParamDef info;
 private String value;
 private boolean modified;

 /**
  * Create parm value object given parm def and default value
  * @param info - Param def
  * @param val - current value
  */
 ParameterVal(
    ParamDef info, // I - Param def
    String val) // I - current value
 {
  this.info=info;
  value=new String(val);
  this.modified=false;
 }

 /**
  * Get parameter value
  * @param altUnits - true for alternate units
  * @return string containing value or choice name
  */
 public String getVal(
    boolean altUnits) // I - true for alternate units
 {
  int Val;
  String Str;
  if(info.getType()!=3) // not a choice
  {
   if(!altUnits)
    return value;
   else
    return info.getAltValue(value);
  }
  else
  {
   try
   {
    // Choice parameters store the integer code as text and show the matching choice name.
    Val=Integer.parseInt(value);
   }
   catch(NumberFormatException ex)
   {
    Str="Error in number: '"+value+"' for parameter "+info.name;
    ErrorSink.add(Str);
    System.out.println(Str);
    // -999 marks a parse failure, so a stored code of -999 also shows as "???".
    Val=-999;
   };
   if(Val!=-999)
   {
    Str=info.findChoiceString(Val);
    if(Str!=null)
     return Str;
    else
     return"???";
   }
   else
    return"???";
  }
 }

 /**
  * Get parameter value in raw form
  * @return string containing raw parm value
  */
 public String getRawVal()
 {
  return value;
 }

 /**
  * Set parameter value into object. Check validity.
  * @param valStr - current value
  * @param altUnits - true for alternate units
  * @return true for valid value
  */
 public boolean setVal(
    String valStr, // I - current value
    boolean altUnits) // I - true for alternate units
 {
  int Val;
  boolean good;
  good=true;
  // Check if is proper float
  switch(info.getType())
  {
   case 0:try
    {
     Float.valueOf(valStr);
    }catch(NumberFormatException ex)
    {
     JOptionPane.showMessageDialog(null,
       "You must enter a float value for this parameter",
       "Invalid Float Number",JOptionPane.ERROR_MESSAGE);
     good=false;
    };
    break;
    // Check if proper integer
   case 1:try
    {
     Integer.valueOf(valStr);
    }catch(NumberFormatException ex)
    {
     JOptionPane.showMessageDialog(null,"You must enter an integer value for this parameter",
       "Invalid Integer Number",JOptionPane.ERROR_MESSAGE);
     good=false;
    };
  }
  if(!good)
   return good;
  if(altUnits==true)
   valStr=info.getAltRevValue(valStr);
  if(info.getType()!=3) // not a choice
  {
   // modified is set only when the stored text actually changes and is never cleared in this
   // class.
   if(!value.equals(valStr))
   {
    modified=true;
    value=new String(valStr);
   }
  }
  else
  {
   Val=info.findChoiceVal(valStr);
   // Text that matches no choice leaves the value unchanged and is not valid.
   if(Val>=0)
   {
    valStr=new String(String.valueOf(Val));
    if(!value.equals(valStr))
    {
     modified=true;
     value=valStr;
    }
   }
   else
    good=false;
  }
  return good;
 }

 /**
  * True if value has been modified
  * @return true for modified
  */
 public boolean isModified()
 {
  return modified;
 }

 /**
  * Get parameter name
  * @return string containing parm name
  */
 public String getName()
 {
  return info.name;
 }

 /**
  * Get parameter info object
  * @return parameter information
  */
 public ParamDef getInfo()
 {
  return info;
 }
}
