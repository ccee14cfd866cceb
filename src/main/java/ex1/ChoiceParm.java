package ex1;

/**
 * A data type to hold the information about each of the 'choice' buttons in the 
 * ActionConfig panel.
 * 
 *
 */
class ChoiceParm
{
	/**
	 * Pairs a choice number with its display text.
	 */
	public int val;
	public String choice;
	
	public ChoiceParm(int v, String c)
	{
		val = v;
		choice = c;
	}
}
