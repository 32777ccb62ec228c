/*
 * Holds process-wide static state that the screens read and write directly instead of passing data
 * between them. The list pairs hold parallel image and title data filled from server responses and
 * shown in list adapters, so the same index in both lists describes one row. Each screen clears
 * its own pair before it fetches, and FragmentHome uses the counter `check` to limit its first-run
 * hint to one view creation.
 */
package com.tellazo.cabdegoa;

import java.util.ArrayList;
import java.util.Hashtable;

public class Datafields {

	public static int code=0;
	/**
	 * FragmentHome increments this on every view creation and shows its showcase only when the
	 * value is exactly 1.
	 */
	public static int check=0;
	public static float Scaling_factor=0;
	public static double screensize=0.0;
	/**
	 * FragmentHome's getNextImage and getNextTitle read these two lists cyclically with their own
	 * cursors.
	 */
	public static ArrayList<String> NewsImage=new ArrayList<String>();
	public static ArrayList<String> NewsTitle=new ArrayList<String>();
	public static ArrayList<String> Image=new ArrayList<String>();
	public static ArrayList<String> Title=new ArrayList<String>();
        public static Hashtable<String,Integer> Quantity=new Hashtable<String,Integer>();
	public static Hashtable<String,String> PhoneNumber=new Hashtable<String,String>();
	public static Hashtable<String,String> FromDate=new Hashtable<String,String>();
	/**
	 * Filled by FragmentGoanInsides, always one image and one title per row, so the two lists keep
	 * equal length.
	 */
	public static ArrayList<String> InImage=new ArrayList<String>();
	public static ArrayList<String> InTitle=new ArrayList<String>();
	/**
	 * Filled the same way by FragmentNorth.
	 */
	public static ArrayList<String> NTImage=new ArrayList<String>();
	public static ArrayList<String> NTTitle=new ArrayList<String>();
	public static ArrayList<String> STImage=new ArrayList<String>();
	public static ArrayList<String> STTitle=new ArrayList<String>();
	public static ArrayList<Integer> position=new ArrayList<Integer>();
	public static ArrayList<String> GITitle=new ArrayList<String>();
	public static ArrayList<String> GIContent=new ArrayList<String>();
	public static double latitude=0.0;
	public static double longitude=0.0;
	/**
	 * These strings start as the literal "NODATA" rather than null.
	 */
	public static String CurrentLocation="NODATA";
	public static String Destination="NODATA";
	public static String PhNumber="NODATA";
	public static String FromDateStr="NODATA";
	public static String Tour="NODATA";
	public static String regId="NODATA";
	public static Hashtable<Integer, ArrayList<String>> images=new Hashtable<Integer, ArrayList<String>>();
}
