package com.ralnoro.workspace;

import com.ralnoro.metadata.DatabaseSchema;
import com.ralnoro.metadata.Login;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.SASLibrary;

import java.text.CollationKey;
import java.text.Collator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * This is an internal utility class for sorting a list of table or
 * library names. This sorts the items according to the default locale.
 * It returns <code>null</code> in the event that an element is not one of
 * the supported types PhysicalTable, SASLibrary, DatabaseSchema, or Login.
 */
public class SortUtil
{
  /**
   * Finds the supported type (e.g., PhysicalTable, SASLibrary, etc.)
   * that matches the String and adds the found object to a Vector at
   * the index corresponding to the sorted index of the String.
   * This handles dups.
   * 
   * @param objects the objects to sort; matched objects are removed from it
   * @return a List of objects in sorted order, or <code>null</code> if
   *         one or more of the input objects is not a supported type
   */
  public static List sortAscending( List objects ) 
  {
    // A null key array means an element is not one of the four supported types. The whole sort
    // then returns null rather than a partial list.
    CollationKey[] keys = convertToCollatorKeys( objects );
    if ( keys == null )
    {
      return null;
    }
    
    // sort the keys in ascending order
    for ( int i = 0; i < keys.length; i++)
    {
      // This is an exchange sort, O(n²). After pass i, keys[i] holds the smallest remaining key.
      // Equal keys are never swapped.
      for ( int j = i + 1; j < keys.length; j++ )
      {
        int result = keys[i].compareTo( keys[j] );
        if ( result > 0 )
        {
          CollationKey key = keys[i];
          keys[i] = keys[j];
          keys[j] = key;
        }
      }      
    }

    // here we have sorted keys which can be used to sort the original list of objects
    return getSortedList(objects, keys);

  }
  
  /**
   * For each key in order, this takes the first remaining object whose name (or user ID for a
   * Login) matches the key's source string exactly. Each match is removed from the caller's
   * list, so duplicate names each claim a different object. The list passed in comes back without
   * the matched objects.
   */
  protected static List getSortedList( List objects, CollationKey[] keys )
  {
    // now we have keys ordered - compare the string sources to the input strings  
    Object foundObj = null;
    List sortedList = new Vector(1);
    for( int i=0; i<keys.length; i++ ) 
    {
      String keyStr = keys[i].getSourceString();
      foundObj = null;
      for ( int j = 0; j < objects.size(); j++ )
      {
        Object thisObj = objects.get( j );
        if ( thisObj instanceof PhysicalTable )
        {                          
          if ( ((PhysicalTable)thisObj).getName().equals(keyStr) )
          {
            foundObj = thisObj;
            // The loop breaks right after the removal because the removal shifts later elements
            // down one index.
            objects.remove( foundObj );
            break;
          }
        }
        else if ( thisObj instanceof SASLibrary )
        {
          if ( ((SASLibrary)thisObj).getName().equals(keyStr) )
          {
            foundObj = thisObj;
            objects.remove( foundObj );
            break;
          }
        }
        else if ( thisObj instanceof DatabaseSchema )
        {
          if ( ((DatabaseSchema)thisObj).getName().equals(keyStr) )
          {
            foundObj = thisObj;
            objects.remove( thisObj );
            break;
          }
        }
        else if ( thisObj instanceof Login )
        {
          if ( ((Login)thisObj).getUserID().equals(keyStr) )
          {
            foundObj = thisObj;
            objects.remove( thisObj );
            break;
          }
        }
      }
      if ( foundObj != null )
      {
        sortedList.add( i, foundObj );
      }
    }
    
    return sortedList;
  }
  
  /**
   * Builds a collation key for the name of each object in the list.
   * 
   * @param objects the objects to build keys for
   * @return the keys, or <code>null</code> if an object is not a supported type
   */
  protected static CollationKey[] convertToCollatorKeys( List objects )
  {
    // Get a new Collator instance, and change the strength to (TERTIARY)
    Collator collator = Collator.getInstance(Locale.getDefault());
    // TERTIARY strength lets case and accent differences separate keys, so "abc" and "ABC" get
    // distinct keys.
    collator.setStrength(Collator.TERTIARY);
    
    // create an array of keys
    boolean hasUnsupportedType = false;
    // Each key sits at the same index as its element. Slots for unsupported elements stay null,
    // but the array is then discarded.
    CollationKey[] keys = new CollationKey[objects.size()];
    for ( int i = 0; i < objects.size(); i++ )
    {
      Object elem = objects.get(i);
      if ( elem instanceof PhysicalTable )
      {
        keys[i] = collator.getCollationKey( ((PhysicalTable)elem).getName() );
      }
      else if ( elem instanceof SASLibrary )
      {
        keys[i] = collator.getCollationKey( ((SASLibrary)elem).getName() );
      }
      else if ( elem instanceof DatabaseSchema )
      {
        keys[i] = collator.getCollationKey( ((DatabaseSchema)elem).getName() );
      }
      else if ( elem instanceof Login )
      {
        keys[i] = collator.getCollationKey( ((Login)elem).getUserID() );
      }
      else
      {
        hasUnsupportedType = true;
      }
    }
    
    if ( hasUnsupportedType )
    {
      keys = null;
    }
    
    return keys;

  }
}
