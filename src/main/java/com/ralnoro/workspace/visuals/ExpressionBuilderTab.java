package com.ralnoro.workspace.visuals;

import com.ralnoro.expressions.visuals.DataSourceNodeInterface;
import com.ralnoro.expressions.visuals.DataSourceTreeInterface;
import com.ralnoro.expressions.visuals.DataValuesInterface;
import com.ralnoro.expressions.visuals.DefaultFunctionTree;
import com.ralnoro.expressions.visuals.DistinctValuesInterface;
import com.ralnoro.expressions.visuals.ExpressionBuilderPanel;
import com.ralnoro.expressions.visuals.FormattedValuesInterface;
import com.ralnoro.metadata.AbstractTransformation;
import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.FeatureMap;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.RowSelector;
import com.ralnoro.metadata.TextStore;
import com.ralnoro.metadata.TransformationStep;
import com.ralnoro.workspace.DBMSNamesPropertyHandler;
import com.ralnoro.workspace.ExpressionParser;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceTree;
import com.ralnoro.workspace.WsColumnMetadataUtil;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;

/********************** <PRE> **********************************************
 * Description:
 *	This class defines the Expression Builder tab for properties.
 *
 ***************************** </PRE> ****************************************/
public class ExpressionBuilderTab extends WAPropertyTab {
  private static WAdminResource bundle = new WAdminResource(ExpressionBuilderTab.class);

  /** Stores the only widget on the tab */
  protected ExpressionBuilderPanel m_builder;

	/** Metadata of mapping, if mapping made lasr time */
  protected AbstractTransformation m_Metadata;

  /** keeps track of expressions stored with ClassifierMap or FeatureMap */
  protected String m_sExpression;

	/**
	 * Source columns used only when no transformation metadata is given.
	 */
	protected ArrayList m_Cols;

	/**
	 * Tables used only when no transformation metadata is given; null selects the flat column
	 * list.
	 */
	protected ArrayList m_Tables;

  protected boolean m_useSQLSyntax = false;

	/** Keep track of use of metadata */
	protected boolean m_bUseMetadata = true;
	/**
	 * When true, the where expression is stored with tokenized column names and detokenized on
	 * load.
	 */
	protected boolean m_bTokenizeExpression = false;

	/** Keep track of use of quoted identifiers */
	protected boolean m_bUseQuotes = false;

	/** flag to allow auto recalc. mapping (old computed) */
	protected boolean m_bAllowAutoGen;


	/** this is only used by table loader mapping tab */
	protected String m_columnGroupNodeName;

  /**
   * Constructs an expression builder tab.
   * @param dataTrans The data transformation on which the enclosing dialog operates
   */
	public ExpressionBuilderTab(CMetadata dataTrans) {
    super();

		// The argument must be an AbstractTransformation, or the cast throws ClassCastException.
		// Only TransformationStep and FeatureMap are handled in doDataExchange.
		m_Metadata = (AbstractTransformation)dataTrans;
    initialize();
    layoutWidgets();
  }

  public ExpressionBuilderTab(CMetadata dataTrans, boolean useSQLSyntax){
    super();

		m_Metadata = (AbstractTransformation)dataTrans;
    setUseSQLSyntax(useSQLSyntax);
    initialize();
    layoutWidgets();
  }

	/**
	 * Constructs an expression builder tab.
	 * @param dataTrans The data transformation on which the enclosing dialog operates
	 * @param useSQLSyntax true if expression should show SQL syntax naming, false otherwise.
	 * @param bUseMetadata true if permanent metadata should be generated, false otherwise.
	 *  The Where Expression is stored as an RowSelector in ClassifierMap.
	 * @param bTokenizeExpression true if the expression should be stored using tokenized column names, false otherwise.
	 * The expression is stored as  a TextStore in the RowSelector.
	 */
	public ExpressionBuilderTab(CMetadata dataTrans, boolean useSQLSyntax,
															boolean bUseMetadata, boolean bTokenizeExpression){
		super();

		m_Metadata = (AbstractTransformation)dataTrans;
		setUseSQLSyntax(useSQLSyntax);
		m_bUseMetadata = bUseMetadata;
		m_bTokenizeExpression = bTokenizeExpression;
		initialize();
		layoutWidgets();
	}

	/**
	 * Constructs an expression builder tab for table loader use.  Used for mapping.
	 * metadata is not provided.
	 * @param allColumns  The source metadata columns.
	 * @param tables The tables that contain the columns.
	 * @param useSQLSyntax true if expression should show SQL syntax naming, false otherwise.
	 */
	public ExpressionBuilderTab(ArrayList allColumns, ArrayList tables,
																boolean useSQLSyntax){
		super();

		// Null metadata selects the table-loader branch of doDataExchange.
		m_Metadata =  null;
		m_Cols = allColumns;
		m_Tables = tables;
		setUseSQLSyntax(useSQLSyntax);
		initialize();
		layoutWidgets();
	}

	/**
	 * Constructs an expression builder tab for table loader use.
	 * metadata is not provided.
	 * @param allColumns  The source metadata columns, including keys.
	 */
	public ExpressionBuilderTab(ArrayList allColumns){
		super();

		m_Metadata =  null;
		m_Cols = allColumns;
		initialize();
		layoutWidgets();
	}

	/**
	 * Constructs an expression builder tab for table loader use.
	 * metadata is not provided.
	 * @param allColumns  The source metadata columns, including keys.
	 * @param useSQLSyntax true if dialog should show SQL compliant names.
	 * These are used generated when tokening the expressionn string to /
	 * detokenizing it.
	 * This is to be set to true for table loader.
	 */
	public ExpressionBuilderTab(ArrayList allColumns, boolean useSQLSyntax){
		super();

		m_Metadata =  null;
		m_Cols = allColumns;
		setUseSQLSyntax(useSQLSyntax);
		initialize();
		layoutWidgets();
	}

  /**
   * Returns true always due to the fact
   * that the expression builder tool automatically validates when the user clicks
   * the OK button.
   * @return true always
   */
  public boolean validateData(){
		// Always true; validation is left to the expression builder panel.
		return true;
  }

  /**
   * Exchanges data between the widget and the underlying data model.
   * @param isSaving true to retrieve settings from the widgets and store them into the model;
   * false to pull settings from the model to initialize the widgets
   * @throws MdException if error reading or writing Metadata
   * @return true if the data exchange was successful, false otherwise
   */
  public boolean doDataExchange(boolean isSaving) throws MdException {
		TransformationStep step = null;
    FeatureMap featureMap = null;
		// The previous expression is kept so that a save writes to metadata only when the panel
		// text differs from it. The next line overwrites m_sExpression with the panel text on both
		// save and load.
		String old = m_sExpression;
    m_sExpression = m_builder.getExpressionText();
		TextStore store = null;
		AssociationList transformations = null;
		ClassifierMap classMap = null;
		RowSelector rowSel = null;


		if (m_Metadata instanceof TransformationStep) {
			step = (TransformationStep) m_Metadata;
			transformations = step.getTransformations();
			// Only the first transformation is used. When the list is empty, classMap and rowSel
			// stay null.
			if (transformations.size() > 0){
				classMap = (ClassifierMap) transformations.get(0);
				 rowSel = classMap.getAssociatedRowSelector();
			}
			if (isSaving) {
				if (m_bUseMetadata && classMap != null && m_sExpression.compareTo(old) !=0) {
					if (rowSel == null) {
						// The repository name given to the factory is the default repository's
						// FQID with its first nine characters removed.
						String repName = Workspace.getWorkspace().getDefaultRepository().
                    getFQID().substring(9);
						// create one now
						rowSel = (RowSelector)MdObjectFactory.
							createComplexMetadataObject(
							(MdObjectStore)m_Metadata.getObjectStore(),
							null, "Where Clause", "RowSelector", repName);
						// The new RowSelector is linked to the classifier map before its TextStore
						// is created. The flush then leaves the store as its only source code,
						// which is what getSourceCode() returns on the next load.
						classMap.getAssociatedRowSelectors().add(rowSel);
						store = (TextStore) MdObjectFactory.
							createComplexMetadataObject(
							(MdObjectStore) m_Metadata.getObjectStore(),
							null, "Where Source", "TextStore", repName);
						rowSel.getSourceCodes().flushAll();
						rowSel.getSourceCodes().add(store);
					}
					else {
						store = (TextStore)rowSel.getSourceCode();
					}
					// get first table only, both X and Y use these values
					if (m_bTokenizeExpression & !classMap.getClassifierSources().isEmpty()) {
						DataTable table =
							(DataTable) classMap.getClassifierSources().get(0);
						// bQuoteNames is the same value as useQuotes(), so both quote arguments
						// follow the setting from the last load.
						boolean bQuoteNames = useQuotes();
						m_sExpression = ExpressionParser.tokenizeString(m_sExpression,
							table.getColumns(), classMap, useQuotes(),
							bQuoteNames);
					}
					// When tokenizing is on, m_sExpression now holds the tokenized form rather
					// than the panel text, so the next save compares the panel text against the
					// tokenized text.
					store.setStoredText(m_sExpression);
				}
			}
			else{
        // Change listening is off while the panel text and source tree are replaced, so that
        // filling the panel from metadata is not reported as a user edit. Line 269 turns it back
        // on.
        setListeningForChanges(false);
        if (m_bUseMetadata && classMap != null) {
                    				// get first table only, both X and Y use these values
					if (!classMap.getClassifierSources().isEmpty()) {
        		// The quote flag is taken from the first classifier source table and has to be set
        		// before detokenizing below and before the source tree is built, because both read
        		// useQuotes() through quoteName.
        		boolean bQuoted = DBMSNamesPropertyHandler.needQuotes((DataTable) classMap.getClassifierSources().get(0));
						this.setUseQuotes(bQuoted);
					}
					if (rowSel != null) {
						// The stored text is read from the RowSelector's single source code
						// TextStore.
						store = (TextStore) rowSel.getSourceCode();
						m_sExpression = store.getStoredText();
						if (m_bTokenizeExpression) {
							m_sExpression = ExpressionParser.detokenizeString(
								m_sExpression, classMap, useQuotes());
						}
						m_builder.setExpressionText(m_sExpression);
					}
				}
        // The tree is rebuilt on every load, after the quote flag is set, so column insert names
        // pick up the current quote setting.
        m_builder.setDataSourceTreeModel(new MyDataSourceTree(this, m_Metadata));
        setListeningForChanges(true);
			}

		} // end transformation step
    else if (m_Metadata instanceof FeatureMap) {
			featureMap = (FeatureMap) m_Metadata;
      store = (TextStore) featureMap.getSourceCode();
      // A FeatureMap save always writes the text, changed or not, and does not check
      // m_bUseMetadata.
      if (isSaving){
        if (store == null) {
					String repName = Workspace.getWorkspace().getDefaultRepository().
							getFQID().substring(9);
          store = (TextStore) MdObjectFactory.
                  createComplexMetadataObject(
                  (MdObjectStore) m_Metadata.getObjectStore(),
                  null, "FeatureMap Source", "TextStore", repName);
					store.setStoredText(m_sExpression);
          // Flushing first leaves the new TextStore as the feature map's only source code.
          featureMap.getSourceCodes().flushAll();
					featureMap.getSourceCodes().add(store);
        }
        else {
					store.setStoredText(m_sExpression);
        }
      } // end save
       else {
        // For a feature map, the tree lists the feature source columns directly under the root.
        m_builder.setDataSourceTreeModel(new MyDataSourceTree(this,m_Metadata));
				if (store != null) {
          m_sExpression = store.getStoredText();
					m_builder.setExpressionText(m_sExpression);
				}
      } // setting dialog
    } // end feature map
		else if (m_Metadata == null && !isSaving) {
			// then using table architecture
			if (m_Tables == null) {
				m_builder.setDataSourceTreeModel(new MyDataSourceTree(this,m_Cols));
			}
			else {
				m_builder.setDataSourceTreeModel(new MyDataSourceTree(this,m_Cols,m_Tables));
			}
		}
    // Always reports success; metadata errors reach the caller as MdException.
    return true;
  } // end doDataExchange

  /**
   * Initializes the widgets.
   */
  protected void initialize() {
    m_builder = new ExpressionBuilderPanel();
    // Listening is registered on the text pane before any text is set, and is paused by
    // doDataExchange while loading.
    listenForDataChangesTo(m_builder.getExpressionTextPane());
    m_builder.setFunctionListTreeModel(new FunctionTree(this));
		setHelpTopic("about");
		setHelpProduct("expbuild");

		// this is only used by table loader mapping dialog.
		// it is the text to be used for the first level branch of the
		// transformation step tree view. In Table Loader it is the text of a
		// collection of columns. It is used as the title for this node.
		m_columnGroupNodeName = bundle.getString(
				"ExpressionBuilderTab.MappedColumnsNode.txt");
  }

  /**
   * Adds the expression editor widget to the panel.
   */
  protected void layoutWidgets() {
    setLayout(new GridBagLayout());
    add(m_builder,
        new GridBagConstraints(	0, 0, 1, 1, 1.0f, 1.0f,
                               GridBagConstraints.NORTHWEST,
                               GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
  }

  /**
   * Enables or disables the enabled state of the widgets.
   * In this case, the text editing panel is always enabled, so it should not matter
   * if this method passes false.
   * @param enable true to enable the widgets, false to disable them.
   */
  public void setEditable(boolean enable) {
    super.setEditable(enable);
    // The panel is always set editable; the enable argument only reaches the superclass.
    m_builder.setReadOnly(false);
  }

  /**
   * Causes the receiver to do whatever is necessary to destroy itself.
   * Among other things the tab must remove itself from the list of listeners
   * to its properties.
   */
  public void saveSettingsAndCleanUp() {
    super.saveSettingsAndCleanUp();
  }

  public boolean useSQLSyntax() {
    return m_useSQLSyntax;
  }

  public void setUseSQLSyntax(boolean useSQLSyntax) {
    m_useSQLSyntax = useSQLSyntax;
  }

  public void setColumnGroupNodeName(String groupName) {
		m_columnGroupNodeName = groupName;
  }

	public boolean useQuotes() {
		return(m_bUseQuotes);
	}

	public void setUseQuotes(boolean useQuotes) {
		m_bUseQuotes = useQuotes;
	}

  public void setExpression(String expression) {
    m_builder.setExpressionText(expression);
  }

  public String getExpression() {
    return m_builder.getExpressionText();
  }

	/**
	 * With quotes on, a name is wrapped as a SAS name literal, e.g. my col becomes 'my col'n; with
	 * quotes off it is returned unchanged.
	 */
	protected String quoteName(String name) {
		if (useQuotes()) {
			name = "'" + name.replace("'", "''") + "'n";
		}
		return name;
	}


  /**************************************************************************
   *	An internal class that provides the function list model.
   *******************************************************************************/
  protected static class FunctionTree extends DefaultFunctionTree {
		private final ExpressionBuilderTab tab;

		protected FunctionTree(ExpressionBuilderTab tab) {
			this.tab = tab;
		}

    public TreeCellRenderer getJTreeCellRenderer(JTree tree) {
      return new FunctionGroupRenderer(this);
    }

    /*************************************************************************
     * A subclass of DefaultTreeCellRenderer that is used to render the nodes of
     * the function tree.
     *************************************************************************/
    protected static class FunctionGroupRenderer extends DefaultTreeCellRenderer {
			private final FunctionTree functionTree;

			protected FunctionGroupRenderer(FunctionTree functionTree) {
				this.functionTree = functionTree;
			}

      /**
       * Gets the renderer for cells in the function tree. The method is overridden
       * here so that the selected and unselected icons for function group nodes
       * match the icons used in the catalog tree.
       */
      public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                    boolean isSelected,
                                                    boolean isExpanded,
                                                    boolean isLeaf, int row,
                                                    boolean focused) {
        JLabel item =
                (JLabel) super.getTreeCellRendererComponent(tree, value, isSelected, isExpanded,
                                                            isLeaf, row, focused);

        // Initialize to the values that apply to category nodes.
        if (!isLeaf) {
          item.setIcon(isSelected ? WorkspaceTree.getOpenedFolderIcon() :
                       WorkspaceTree.getClosedFolderIcon());
        }

        // Return the rendered item.
        return item;
      }
    } // end inner class FunctionGroupRenderer
  }  // end inner class for function tree model

  /**************************************************************************
   *	An internal class that provides the column list model for columns associated with
	 * a transformation step.
   *******************************************************************************/

  static class MyDataSourceTree
	    extends DefaultTreeModel
	    implements DataSourceTreeInterface {

		private final ExpressionBuilderTab tab;

		MyDataSourceTree(ExpressionBuilderTab tab,
        AbstractTransformation trans) {
      // A placeholder root is passed to the superclass and replaced by setRoot. tab must be
      // assigned before buildRootNode runs, because column nodes read tab for the SQL and quote
      // settings.
      super(new DefaultMutableTreeNode());
			this.tab = tab;
      // create root node
      TreeNode rootNode = buildRootNode(trans);
      setRoot(rootNode);
    }

		MyDataSourceTree(ExpressionBuilderTab tab,
				ArrayList allColumns) {
          super(new DefaultMutableTreeNode());
			this.tab = tab;
				// create root node
				TreeNode rootNode = buildRootNode(allColumns);
				setRoot(rootNode);
			}

		MyDataSourceTree(ExpressionBuilderTab tab,
				ArrayList allColumns,
				ArrayList allTables) {
          super(new DefaultMutableTreeNode());
			this.tab = tab;

						// create root node
						TreeNode rootNode = buildRootNode(allColumns,allTables);
						setRoot(rootNode);
					}

		protected TreeNode buildRootNode(ArrayList allColumns) {
			DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode();

			for (int i=0;i < allColumns.size(); i++) {
				Column col = (Column) allColumns.get(i);
				rootNode.add(new ColumnNode(this, col));
			}
			return rootNode;

		}

		protected TreeNode buildRootNode(ArrayList allColumns,
																		 ArrayList allTables) {
			DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode();
			DefaultMutableTreeNode groupNode = new DefaultMutableTreeNode(
					tab.m_columnGroupNodeName);
			for (int i=0;i < allColumns.size(); i++) {
				Column col = (Column) allColumns.get(i);
				groupNode.add(new ColumnNode(this,col,tab.useSQLSyntax()));
			}
			// use group node only when columns displayed for a table loader

			if (allColumns.size() > 0) {
					rootNode.add(groupNode);
			}
			for (int i=0;i < allTables.size(); i++) {
				DataTable table = (DataTable) allTables.get(i);
				TableNode groupTableNode = new TableNode(this,table);
				rootNode.add(groupTableNode);
				try {
					List cols=table.getColumns();
					for (int j=0;j < cols.size();j++) {
						Column col = (Column) cols.get(j);
						groupTableNode.add(new ColumnNode(this,col));
					}
				}
				catch (MdException mdE) {
					// On a metadata error the message is shown and the partly built tree is
					// returned; tables after the failing one are left out.
					MessageUtil.displayMetadataExceptionMessage(mdE, "Reading");
					return rootNode;
				}
			}

			return rootNode;

		}


    protected TreeNode buildRootNode(CMetadata m) {
      DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode();
			TransformationStep step;
      try {
        if (m instanceof TransformationStep && ((TransformationStep) m).getTransformations().size() > 0) {
          step = (TransformationStep) m;
					Vector classTables = new Vector();
					// Only the first transformation's classifier sources are listed, one table
					// node each with its columns as children.
					AssociationList classifierSources = ((ClassifierMap)step.getTransformations().get(0)).getClassifierSources();

					for (int i=0;i < classifierSources.size(); i++)
						classTables.add((DataTable)classifierSources.get(i));

					for (int i=0; i<classTables.size();i++) {
						DataTable table = (DataTable)classTables.get(i);
						AssociationList cols = table.getColumns();
						TableNode groupNode = new TableNode(this,table);
						rootNode.add(groupNode);
						for (int j = 0; j < cols.size(); j++) {
							Column col = (Column) cols.get(j);
							groupNode.add(new ColumnNode(this, col));
						}
					}
				}
				else if (m instanceof FeatureMap) {
          AssociationList cols = ((FeatureMap) m).getFeatureSources();
          for (int i = 0; i < cols.size(); i++) {
            Column col = (Column) cols.get(i);
						rootNode.add(new ColumnNode(this, col));
          }
        }

			} catch (MdException mdE) {
				// On a metadata error the message is shown and whatever nodes were added so far
				// form the tree.
				MessageUtil.displayMetadataExceptionMessage(mdE, "Reading");
			}

      return (TreeNode) rootNode;
    }

    public TreeCellRenderer getJTreeCellRenderer(JTree tree) {
      return new SourceNodeRenderer(this);
    }

    /**************************************************************************
     *	An internal class denoting a single column in the source table for the mapping.
     *
     *************************** </PRE> *****************************************/
    static class ColumnNode
        extends javax.swing.tree.DefaultMutableTreeNode
        implements DataSourceNodeInterface {
      /** A string denoting the name of the Column object. */
      private String m_name;
      /** A string denoting the display name of the Column object. */
      private String m_displayName;
			/** The insert name for the Column object. */
			private String m_insertName;
      /** The description of the Column object. */
      private String m_description;
      /** A reference to the Column metadata associated with the node. */
      private Column m_column;
			private final MyDataSourceTree dataSourceTree;

      ColumnNode(MyDataSourceTree dataSourceTree, String name,
                 String displayName, String descr, String insertName) {
        super(displayName);
				this.dataSourceTree = dataSourceTree;
        m_name = name;
        m_displayName = displayName;
        m_description = descr;
				m_insertName = insertName;
      }

			ColumnNode(MyDataSourceTree dataSourceTree,
								 Column cm,boolean useSQLSyntax) {
				this(dataSourceTree,cm);
				// In SQL syntax mode the node shows and stores its insert name, including the
				// trailing space, instead of the plain column name.
				if (useSQLSyntax) {
					m_displayName = m_insertName;
					setUserObject(m_insertName);
				}
			}

			ColumnNode(MyDataSourceTree dataSourceTree,Column cm) {
        super(cm.getName());
				this.dataSourceTree = dataSourceTree;
        m_column = cm;
        try {
          m_name = cm.getName();
          m_displayName = cm.getName();
          m_description = cm.getDesc();
					String tableName = "";
          // The table prefix is added only in SQL syntax mode. For example, with quotes on, table
          // CLASS and column Name give 'CLASS'n.'Name'n followed by a space. Without SQL syntax
          // the insert name is just the column's SAS name plus a space.
          if (dataSourceTree.tab.useSQLSyntax()) {
            DataTable table = cm.getTable();
            if (table instanceof PhysicalTable) {
              tableName = ( (PhysicalTable) table).getSASTableName();
            }
						else {
							tableName = table.getName();
						}
						if (tableName.trim().length() > 0) {
							tableName = dataSourceTree.tab.quoteName(tableName) + '.';
						}
          }
          m_insertName = new String(tableName + dataSourceTree.tab.quoteName(cm.getSASColumnName()) + ' ');
        }
        catch (MdException mde) {}
      }

      /** getName returns the name of the column */
      public String getName() {
        return m_name;
      }

      /** getDisplayName returns the name of the column (same as name for now) */
      public String getDisplayName() {
        return m_displayName;
      }

      /** getDescription returns the description of the column */
      public String getDescription() {
        return m_description;
      }

			public String getInsertName() {
				return m_insertName;
			}
      /** getter for column */
      public Column getColumn() {
        return (m_column);
      }

      /** returns the tooltip text for this source node */
      public String getToolTip() {
        return (m_description);
      }

      /** returns the DataValuesInterface for the column to support user defined data items. */
      public DataValuesInterface getDataValuesInterface() {
        return (null);
      }

      /** returns the DistinctValuesInterface for the column to support user defined data items. */
      public DistinctValuesInterface getDistinctValuesInterface() {
        return (null);
      }

      public FormattedValuesInterface getFormattedValuesInterface() {
        return (null);
      }

    } // end column node

    /**************************************************************************
     * An internal class denoting a table in the source tree.
     *
     *************************** </PRE> *****************************************/
    protected static class TableNode
        extends javax.swing.tree.DefaultMutableTreeNode
        implements DataSourceNodeInterface {
      /** A reference to the table metadata */
      private DataTable m_table;
      /** A string denoting the name of the table. */
      private String m_name;
      /** A string denoting the display name of the table. */
      private String m_displayName;
      /** The description of the table for the given occurrence. */
      private String m_description;

			/** no insert name for nodes representing a table */
			private String m_insertName;
			private final MyDataSourceTree dataSourceTree;

      /**
       * Default constructor.
       * @param name The name of the table.
       * @param displayName The display name of the table.
       * @param table The table metadata.
       * @param description The description of the table.
       * @param insertName text to insert for this node.
       */
      TableNode(MyDataSourceTree dataSourceTree, DataTable table, String name,
                String displayName, String description, String insertName) {
        super(displayName);
				this.dataSourceTree = dataSourceTree;
        m_table = table;
        m_name = name;
        m_displayName = displayName;
        m_description = description;
				m_insertName = insertName;
      }

      /** Default constructor, using metadata */
      TableNode(MyDataSourceTree dataSourceTree,DataTable table) {
				// The node's user object, and so its tree label, is the table name set at the end
				// of this constructor. For physical tables this is the SAS table name.
				this.dataSourceTree = dataSourceTree;
        String tableName = "";
        if (table instanceof PhysicalTable) {
          tableName = ( (PhysicalTable) table).getSASTableName();
        }
				else {
					tableName = table.getName();
				}
        m_table = table;
        m_name = tableName;
        m_displayName = tableName;
        m_description = table.getDesc();
				// Table nodes carry no insert name.
				m_insertName = null;
        setUserObject(tableName);
      }

      /** getter for table */
      public DataTable getTable() {
        return (m_table);
      }

      /** getName returns the name of the table */
      public String getName() {
        return m_name;
      }

      /** getDisplayName returns the name of the table (same as name) */
      public String getDisplayName() {
        return m_displayName;
      }

      /** getDescription returns the description of the table */
      public String getDescription() {
        return m_description;
      }

      /** returns the tooltip text for this source node */
      public String getToolTip() {
        return (m_description);
      }

			public String getInsertName() {
				return m_insertName;
			}

      /** returns the DataValuesInterface for the column to support user defined data items. */
      public DataValuesInterface getDataValuesInterface() {
        return (null);
      }

      /** returns the DistinctValuesInterface for the column to support user defined data items. */
      public DistinctValuesInterface getDistinctValuesInterface() {
        return (null);
      }

      public FormattedValuesInterface getFormattedValuesInterface() {
        return (null);
      }

    } // end TableNode

    /**************************************************************************
     *	An internal class that provides the node renderer for the source tree.
     *******************************************************************************/
    protected static class SourceNodeRenderer extends DefaultTreeCellRenderer {
			private final MyDataSourceTree dataSourceTree;

			public SourceNodeRenderer(MyDataSourceTree dataSourceTree) {
        this.dataSourceTree = dataSourceTree;
        // These are the fallback icons. Table and column nodes override them when a type icon is
        // found.
        setLeafIcon(WorkspaceTree.getDefaultLeafIcon());
        setOpenIcon(WorkspaceTree.getOpenedFolderIcon());
        setClosedIcon(WorkspaceTree.getClosedFolderIcon());
      }

      /**
       * Gets the renderer for cells in the source tree. Table and column nodes
       * get the icon matching their metadata type.
       */
      public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                    boolean isSelected,
                                                    boolean isExpanded,
                                                    boolean isLeaf, int row,
                                                    boolean focused) {
        Icon icon = null;
        JLabel item =
                (JLabel) super.getTreeCellRendererComponent(tree, value,
                isSelected,
                isExpanded, isLeaf, row, focused);


				// now determine if the node is a table node
				if (value instanceof TableNode) {
					icon = WAdminResource.getCMTypeIcon(((TableNode)value).getTable(),
																			false);
				}
				else if (value instanceof ColumnNode) {
					icon = WsColumnMetadataUtil.getColumnTypeIcon(
							((ColumnNode)value).getColumn());
				}
				// Keeps the default icon when no type icon is available.
				if (icon != null) item.setIcon(icon);
        // Return the rendered item for the cell.
        return (item);
      }

    } // end SourceNodeRenderer
  }
}
