package edu.alvetec.space.swaves.stereoLib.event;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.stereoLib.item.item;

import java.nio.ByteBuffer;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 *
 * The event cache follows an event build requiring that item j refer to the value of item j when evaluated with the event
 * builder's last requested record. Such a item is expressed with the notation j#old in an item string. This class
 * manages that dictionary of <key> <value> pairs :
 * <Item #1> <Item #1 value on last requested record>
 * <Item #2> <Item #2 value on last requested record>
 * ...
 * if it is needed (requested by an item being calculated via an item string in an item DB in the item tree)
 * 
 */

public class EventCache {
   /**
    * Both tables are static, so they are shared by every EventCache. updateCache on any instance
    * refreshes keys registered through the others.
    */
   static HashSet     RequestReferencesOldItems = new HashSet();
   static Hashtable   CacheOfOldItemValues      =new Hashtable();     //Keys are item names without #old, values are the
                                                                      // item's value on the last record as a string
   private Pattern LookForOld;
   /**
    * The double is read at byte 8, after the reply's two int words.
    */
   private ByteBuffer TempBuffer=ByteBuffer.allocateDirect(25);
   private item ItemObj;
   

   public EventCache(item inItemObj) {
   ItemObj=inItemObj;
   // Matches any string that contains "#old" anywhere.
   LookForOld=Pattern.compile(".*\\#old.*");
   }
   
   public void loadItemString(String ItemString) throws GSEException{
                        Matcher MatchOld= LookForOld.matcher(ItemString);
		if(MatchOld.matches() ){//*** String requests a value from a previous event
                                  // The exact original string is stored, before the parentheses
                                  // are removed. evaluateString only substitutes old values for
                                  // that identical string.
                                  RequestReferencesOldItems.add(ItemString);
                        // Parentheses are turned into whitespace so item names split out cleanly
                        ItemString=ItemString.replaceAll("\\(", " ");
                        ItemString=ItemString.replaceAll("\\)", " ");
                        // "(A#old - A) > 0" splits into "A#old", "-", "A", ">", "0", so key "A" is
                        // registered.
                        String[] SplitInput=ItemString.split("\\s+"); // input st separated by whitespace
                         for(int i=0; i<SplitInput.length; i++) {
                        MatchOld= LookForOld.matcher(SplitInput[i]);
                       if(MatchOld.matches()){// **** See if the string piece is in the old nomenclature
                               String ItemStringForCache=SplitInput[i];
                               // put overwrites, so loading a string again resets an already
                               // cached value to the placeholder.
                               CacheOfOldItemValues.put(ItemStringForCache.replaceAll("\\#old",""),
                                                                                          "no_value_put_in_event_cache_yet");// Remove the #old so the key is easy to reference
                             }//  **** end if for the string piece evaluating positive
                       
                         }
		}//**** end if containing
                       
                       Enumeration e = CacheOfOldItemValues.keys();
		while (e.hasMoreElements()) {
		   String Key = (String) e.nextElement();
               
		}
                      
   }
   
        /*
         * This method should be called before an event struct is incremented so we can run though the hash tables
         * functions  while the cache holds the re turned values of hte items whos old value is needed.
         
         */
	public void updateCache() throws GSEException {
		Enumeration e = CacheOfOldItemValues.keys();
		while (e.hasMoreElements()) {
                    String Key = (String) e.nextElement();
                    // Each key is evaluated on the current record, so call this before moving on
                    // to the next one.
                    ItemObj.getItemR8AsByteBuff(Key,TempBuffer);
                    double DblResult=TempBuffer.getDouble(8);
                    CacheOfOldItemValues.put(Key, Double.toString(DblResult));		
		}
	}
     
                  // This method first puts into place the correct old values for each invoked item's #old counter part
                  // This is done only if it is determined the string on inspection contains a #old field
	public boolean evaluateString(String ItemString) throws GSEException {
                      String PullString=ItemString;
                      if(RequestReferencesOldItems.contains(ItemString)) {
		Enumeration e = CacheOfOldItemValues.keys();
		while (e.hasMoreElements()) {
                    String Key = (String) e.nextElement();
                    String CachedValue=(String)CacheOfOldItemValues.get(Key);
                    // Only a whole name is replaced, not the end of a longer name such as PKT_CNT for CNT
                    if(CachedValue.equals("no_value_put_in_event_cache_yet")) {
                        // Until updateCache has stored a value, "#old" falls back to the item's
                        // current value.
                        PullString=PullString.replaceAll("\\b"+Key+"#old", Key);
                    }else {
                        PullString=PullString.replaceAll("\\b"+Key+"#old", CachedValue);                      
                    }//** end else replacing the #old key
                      }
                      }// **** end if records this contains a #old
                      
                    ItemObj.getItemR8AsByteBuff(PullString,TempBuffer);
                    double DblResult=TempBuffer.getDouble(8);
                 // True only when the item string evaluates to exactly 1.0.
                 return DblResult == 1d; 
	}
                }
