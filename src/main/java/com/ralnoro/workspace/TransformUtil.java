package com.ralnoro.workspace;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.DatabaseSchema;
import com.ralnoro.metadata.DeployedComponent;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.RelationalSchema;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.metadata.ServerComponent;

public class TransformUtil {
	protected static WAdminResource bundle = new WAdminResource(TransformUtil.class);

    /**
     * Same as <code>createWorkTableName(0)</code>.
     */
	public static String createWorkTableName() {
		return createWorkTableName( 0 );
	}

	/**
	 * Creates a unique name of the format WXXXXXX. <p> <b>Note</b>
     * that the base-36 value includes 0-9 and A-Z.
	 */
    public static String createWorkTableName( int numEntriesAdded ) {

        // base the names on the time in 1/10th seconds, converted to base-36 (0-9, A-Z)
        //
        // since we may be adding a batch of tables, add an extra 10 * 1/10th seconds for each entry
        //
        long timeslice = (System.currentTimeMillis() / 100) + (10 * numEntriesAdded);
        // Each added entry shifts the time by 10 tenths, i.e. one second. For example,
        // numEntriesAdded 3 adds 30. The digit count is not fixed and grows with the time value.
        char[] digits = new char[]{'0', '1', '2', '3', '4', '5', '6',
                                   '7', '8', '9', 'A', 'B', 'C', 'D', 'E',
                                   'F', 'G', 'H', 'I', 'J', 'K', 'L',
                                   'M', 'N', 'O', 'P', 'Q', 'R', 'S',
                                   'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};

        // generate the base-36 name using this time-slice
        boolean done = false;
        StringBuffer winame = new StringBuffer( "" );
        // A do-while so a time-slice of 0 still yields one digit, giving "W0".
        do {
            long currDigit = timeslice % 36;
            timeslice = timeslice / 36;
            // The remainder gives the least significant digit first, so each digit is inserted at
            // the front. For example, 1295 = 35*36 + 35 gives "ZZ".
            winame.insert( 0, digits[ (int) currDigit ] );
            if (timeslice == 0) {
                done = true;
            }
        } while (! done);
        // The 'W' prefix makes the name start with a letter even when the first base-36 digit is
        // numeric.
        winame.insert( 0, 'W' );
        return winame.substring( 0 );
	}

	/**
	 * Returns the product name of the DBMS that holds the table.
	 *
	 * @param table the table
	 * @return "SAS" for a SAS library, the deployed component's product name otherwise,
	 *         or null if the table has no package
	 * @throws MdException if no deployed component is found
	 */
    public static String getDBMSProductName( PhysicalTable table )
            throws MdException {
        String productName;
        RelationalSchema path = table.getTablePackage();
        // A table with no package returns null rather than throwing.
        if (null == path) {
        	return null;
        }
        
		// A SAS library always reports "SAS" without looking at deployed components.
		if (path instanceof SASLibrary) {
			productName = "SAS";
            
		}
		else {
			AssociationList list = path.getDeployedComponents();
			if (null != list && list.size() > 0) {
				// Only the first deployed component is used. A null first entry and an absent or
				// empty list throw the same message.
				DeployedComponent dbms = (DeployedComponent) list.get(0);
				if (null != dbms) {
					productName = dbms.getProductName();
				}
				else {
					throw new MdException(bundle.getString("TransformUtil.NoDeployedComponent.msg.txt"));
				}
			}
			else {
				throw new MdException(bundle.getString("TransformUtil.NoDeployedComponent.msg.txt"));
			}
		}
		return productName;
	}

    /**
     * Like getDBMSProductName, but returns "REMOTE" when the database schema's
     * SAS library is deployed on a share server.
     */
    public static String getClientDBMSProductName( PhysicalTable table )
            throws MdException {
        String productName;
        RelationalSchema path = table.getTablePackage();
        if (null == path) {
        	return null;
        }

        if (path instanceof SASLibrary) {
            productName = "SAS";

        }
        else {
            ServerComponent dbms = null;
            // check for library masquerading as an RDBMS
            AssociationList list;
            // Only DatabaseSchema paths are checked for a share server. If no SAS library is
            // found, this returns null, not an exception.
            if (path instanceof DatabaseSchema) {
                SASLibrary library = LibraryUtil.getSASLibrary( path );
                if (library == null) {
                    return null;
                }
                list = library.getDeployedComponents();
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        // Every entry is cast to ServerComponent. The first whose class identifier
                        // is "SHARE" makes the result "REMOTE".
                        dbms = (ServerComponent) list.get( i );
                        if (dbms.getClassIdentifier().equals( "SHARE" )) {
                            productName = "REMOTE";
                            return productName;
                        }
                    }
                }
            }

			// With no share server, this falls back to the same first-component lookup as
			// getDBMSProductName.
			list = path.getDeployedComponents();
			if (null != list && list.size() > 0) {
				DeployedComponent dbms2 = (DeployedComponent) list.get(0);
				if (null != dbms2) {
					productName = dbms2.getProductName();
				}
				else {
					throw new MdException(bundle.getString("TransformUtil.NoDeployedComponent.msg.txt"));
				}
			}
			else {
				throw new MdException(bundle.getString("TransformUtil.NoDeployedComponent.msg.txt"));
			}
		}
		return productName;
	}

}
