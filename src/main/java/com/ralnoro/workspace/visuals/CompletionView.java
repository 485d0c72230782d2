package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.Connection;
import com.ralnoro.metadata.DeployedComponent;
import com.ralnoro.metadata.DeployedDataPackage;
import com.ralnoro.metadata.Machine;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.Transformation;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class CompletionView extends WAPropertyTab {
  // Protected Property Attributes
  protected Server    m_server;
  protected Library   m_library;
  protected DBSchema  m_schema;

  // Protected GUI Widget Attributes
  protected WATextArea  m_titleText;
  protected WATextArea  m_summaryText;
  protected JScrollPane m_summaryPane;

   // Constants
  static Class completionViewClass;

  /**
   * The bundle's class is resolved through class$ only once and cached in completionViewClass; a
   * failed lookup ends as a NoClassDefFoundError while this class loads.
   */
  protected static final WAdminResource bundle = new WAdminResource((completionViewClass == null) ? (completionViewClass = class$("com.ralnoro.workspace.visuals.CompletionView")) : completionViewClass);

 public CompletionView(Server  server){
    m_server = server;

    _initialize();
    _layoutWidgets();
  }

  public CompletionView(Library library){
    m_library = library;

    _initialize();
    _layoutWidgets();
  }

  public CompletionView(DBSchema schema){
    m_schema = schema;

    _initialize();
    _layoutWidgets();
  }

  public boolean doDataExchange(boolean bSaveAndValidate) {
    if (bSaveAndValidate) {

      // Switch to wait cursor
      ((WAStandardDialog) getTopLevelAncestor()).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

      // Start the wizard completion process
      try {
        // Each constructor sets only one of these fields, so exactly one completion runs.
        if (m_server  != null) { onServerCompletion();  }
        if (m_library != null) { onLibraryCompletion(); }
        if (m_schema  != null) { onSchemaCompletion(); }
      } catch (MdException ex) {
        // A metadata error is reported, not rethrown, so the cursor below is still reset.
        MessageUtil.displayMetadataExceptionMessage(ex,"Writing");
      }

      // Reset to default cursor
      ((WAStandardDialog) getTopLevelAncestor()).setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

    } else {
      // Each wizard branch below starts with setText, which replaces this text; appends then add
      // to it.
      m_summaryText.setText("");

      // Get the top level widget
      WAWizardDialog wizard = (WAWizardDialog) getTopLevelAncestor();

      // Check for Server Wizard
      if (m_server != null) {
        // Set Deployed Component name
        DeployedComponent deployedComponent = (DeployedComponent)wizard.getWizardData("DeployedComponent");
        // Wizard data must hold a non-null "DeployedComponent", or this throws.
        m_summaryText.setText(bundle.getString("CompletionView.ServerLabel.txt")+"\n\t"+deployedComponent.getName()+"\n\n");

        // Set Connections name
        List connections = (List)wizard.getWizardData("SourceConnections");
        // Without this list the section is left out. An empty list prints only the label.
        if (connections != null) {
          m_summaryText.append(bundle.getString("CompletionView.ConnectionsLabel.txt"));
          for (int i=0; i<connections.size(); i++) {
            Connection connection = (Connection)connections.get(i);
            m_summaryText.append("\n\t"+connection.getName());
          }

          // The transformations section is last, so it gets no trailing blank line.
          m_summaryText.append("\n\n");
        }

        // Set Transformations name
        List transformations = (List)wizard.getWizardData("Transformations");
        if (transformations != null) {
          m_summaryText.append(bundle.getString("CompletionView.TransformationsLabel.txt"));
          for (int i=0; i<transformations.size(); i++) {
            Transformation transformation = (Transformation)transformations.get(i);
            m_summaryText.append("\n\t"+transformation.getName());
          }
        }
      }

      // Check for Library Wizard
      if (m_library != null) {
        // Set Deployed Data Package name
        DeployedDataPackage dataPackage = (DeployedDataPackage)wizard.getWizardData("DeployedDataPackage");
        m_summaryText.setText(bundle.getString("CompletionView.LibraryLabel.txt")+"\n\t"+dataPackage.getName()+"\n\n");

        try {
          // Add servers already assigned to the data package
          List deployedComponents = dataPackage.getDeployedComponents();
          if (deployedComponents != null) {
            m_summaryText.append(bundle.getString("CompletionView.AssignedToServersLabel.txt"));
            for (int i=0; i<deployedComponents.size(); i++) {
              DeployedComponent deployedComponent = (DeployedComponent) deployedComponents.get(i);
              m_summaryText.append("\n\t"+deployedComponent.getName());
            }
          }
        } catch (MdException ex) {
          MessageUtil.displayMetadataExceptionMessage(ex,"Reading");
        }

      }

      // Check for DataBase Schema wizard
      if (m_schema != null) {
        // Set Database Schema name
        DeployedDataPackage dataPackage = (DeployedDataPackage)wizard.getWizardData("DatabaseSchema");
        // The schema wizard stores a DeployedDataPackage under "DatabaseSchema".
        m_summaryText.setText(bundle.getString("CompletionView.SchemaLabel.txt")+"\n\t"+dataPackage.getName()+"\n\n");

        try {
          // Add servers already assigned to the data package
          List deployedComponents = dataPackage.getDeployedComponents();
          if (deployedComponents != null) {
            m_summaryText.append(bundle.getString("CompletionView.AssignedToServersLabel.txt"));
            for (int i=0; i<deployedComponents.size(); i++) {
              DeployedComponent deployedComponent = (DeployedComponent) deployedComponents.get(i);
              m_summaryText.append("\n\t"+deployedComponent.getName());
            }
          }
        } catch (MdException ex) {
          MessageUtil.displayMetadataExceptionMessage(ex,"Reading");
        }

      }
    }

    // Returns false in both directions.
    return false;
  }

  /**
   * Always valid, so the page never blocks on validation.
   */
  public boolean validateData() {
    return true;
  }

  public void onNext() {
    // Get the top level widget
    WAWizardDialog wizard = (WAWizardDialog) getTopLevelAncestor();
  }

  public void onBack() {
    // Get the top level widget
    WAWizardDialog wizard = (WAWizardDialog) getTopLevelAncestor();
    // Removes every deployed component assigned to the package in memory. The summary is rebuilt
    // on the next entry.
    m_summaryText.setText("");

    // Clear the servers assigned to the data package
    try {
      if (m_library != null) {
        m_library.getDeployedDataPackage().getDeployedComponents().removeAllElements();
      }
      if (m_schema != null) {
        m_schema.getSchema().getDeployedComponents().removeAllElements();
      }
    } catch (MdException ex) {
      MessageUtil.displayMetadataExceptionMessage(ex,"Accessing");
    }
  }

  // Protected Methods
  protected void _initialize() {
    // Create a name for the property sheet
    setName(bundle.getString("CompletionView.TabName.txt"));

    // Determine the type of wizard
    String wizardType = null;
    // The last non-null field decides the type. It stays null if none is set, and null is then
    // passed to the title format.
    if (m_server  != null) { wizardType="server";  }
    if (m_library != null) { wizardType="library"; }
    if (m_schema != null)  { wizardType="schema";  }

    // Create the wizard title
    m_titleText = new WATextArea(bundle.messageString("CompletionView.WizardTitle.fmt.txt",wizardType));
    m_titleText.setEditable(false);
    m_titleText.setLineWrap(true);
    m_titleText.setWrapStyleWord(true);
    m_titleText.setBorder(null);
    m_titleText.setBackground(getBackground());

    // Create the summary text
    m_summaryText = new WATextArea();
    m_summaryText.setEditable(false);
    m_summaryText.setLineWrap(true);
    m_summaryText.setWrapStyleWord(true);
    m_summaryText.setBackground(getBackground());

    // Create a scroll pane and add the text area
    m_summaryPane = new JScrollPane(m_summaryText,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    m_summaryPane.setBorder(BorderFactory.createLoweredBevelBorder());
    // Preferred and minimum size are both 315x400, so the pane does not shrink below that.
    m_summaryPane.setPreferredSize(new Dimension(315,400));
    m_summaryPane.setMinimumSize(new Dimension(315,400));
  }

  protected void _layoutWidgets() {
    // Set the dialog layout manager
    GridBagLayout layoutManager = new GridBagLayout();
    setLayout(layoutManager);
    int yLoc=0;

    // Add a wizard title
    GridBagConstraints c1 = new GridBagConstraints();
    // yLoc is still 0 here, so the title sits in column 0, row 0.
    c1.gridx     =yLoc;
    c1.gridy     =0;
    c1.weightx   =1.0D;
    c1.anchor    =GridBagConstraints.WEST;
    c1.gridwidth =GridBagConstraints.REMAINDER;
    c1.fill      =GridBagConstraints.HORIZONTAL;
    c1.insets    = new Insets(12,12,0,12);
    layoutManager.setConstraints(m_titleText, c1);
    add(m_titleText);
    yLoc++;

    // Add the scroll pane containing the text
    GridBagConstraints c2 = new GridBagConstraints();
    c2.gridx     = 0;
    c2.gridy     = yLoc;
    c2.weightx   = 1.0D;
    c2.gridwidth = GridBagConstraints.REMAINDER;
    // With weighty 0 the pane keeps its 400-pixel height and does not grow vertically.
    c2.fill      = GridBagConstraints.HORIZONTAL;
    c2.insets    = new Insets(12,12,0,12);
    layoutManager.setConstraints(m_summaryPane,c2);
    add(m_summaryPane);
    yLoc++;

    // Create panel to push everything up
    JPanel panelHolder = new JPanel();
    // This empty panel has the only weighty, so it takes all extra vertical space and keeps the
    // title and summary at the top.
    GridBagConstraints c30 = new GridBagConstraints();
    c30.gridx      = 0;
    c30.gridy      = yLoc;
    c30.weightx    = 1.0D;
    c30.weighty    = 1.0D;
    c30.fill       = GridBagConstraints.BOTH;
    c30.gridwidth  = GridBagConstraints.REMAINDER;
    c30.gridheight = GridBagConstraints.REMAINDER;
    c30.insets     = new Insets(12,12,12,12);
    layoutManager.setConstraints(panelHolder, c30);
    add(panelHolder);

  }

  /**
   * Turns the checked ClassNotFoundException into an unchecked error, so it can be used in a
   * static field initializer.
   */
  static Class class$(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

    public void onServerCompletion()
      throws MdException
    {
      // Get the top level widget
      WAWizardDialog wizard = (WAWizardDialog) getTopLevelAncestor();
      Machine server = null;

      // Retrieve the collected data from the wizard
      DeployedComponent deployedComponent = (DeployedComponent)wizard.getWizardData("DeployedComponent");
      List connections    = (List)wizard.getWizardData("SourceConnections");
      List transformations= (List)wizard.getWizardData("Transformations");
      Prototype deployedComponentPrototype= (Prototype)wizard.getWizardData("DeployedComponentPrototype");

      // Assign connections to the new deployed component
      for (int i=0; (connections != null) && (i<connections.size()); i++) {
        // Get the Connection object
        Connection connection = (Connection) connections.get(i);

        // Null entries are skipped. The machine from the last non-null connection is the one kept.
        if (connection != null) {
          // Append the new connection to the deployed component
          deployedComponent.getSourceConnections().add(connection);

          // Find the correct machine based on the connection
          server  = m_server.getMachine(connection);
        }
      }

      // Collect all the transformations
      for (int i=0; (transformations != null) && (i<transformations.size()); i++) {
        // Get the Transformation object
        Transformation transformation = (Transformation) transformations.get(i);

        if (transformation != null) {
          // Place the new transformation in the appropriate place on the 
          // new deployed component
          if (deployedComponent.getClassIdentifier().equalsIgnoreCase("IOM Spawner")) {
            deployedComponent.getInitProcesses().add(transformation);
          } else {
            deployedComponent.getTargetTransformations().add(transformation);
          }
        }
      }

      // Move the class identifier of the source deployed components onto
      // the new deployed component and clear it on the sources
      String newTag = deployedComponent.getClassIdentifier();
      // Copies class identifiers from the transformations' source deployed components onto the new
      // one and blanks them on the sources. If newTag is "A" and the sources carry "A" then "B",
      // sourceTag becomes "B" and both sources are set to "". Only the last transformation's
      // sourceTag stays on the component.
      for (int i=0; (transformations != null) && (i<transformations.size()); i++) {
        // Get the Transformation object
        Transformation transformation = (Transformation) transformations.get(i);

        if ((transformation != null) && !newTag.equalsIgnoreCase("IOM Spawner")) {
          List sources = transformation.getTransformationSources();
          String sourceTag = newTag;
          // Each transformation's source list must be non-null here.
          for (int j=0; j<sources.size(); j++) {
            Root sourceObj = (Root) sources.get(j);
            if (sourceObj instanceof DeployedComponent) {
              // Cast as Deployed Component
              DeployedComponent deployedComponentSource = (DeployedComponent) sourceObj;

              // newTag is read once before the loop, so each comparison uses the component's
              // original identifier, not the one set by an earlier transformation.
              if (!newTag.equalsIgnoreCase(deployedComponentSource.getClassIdentifier())) {
                // If the class tag is different, default
                // to the most recent one.
                sourceTag = deployedComponentSource.getClassIdentifier();
              }
              deployedComponentSource.setClassIdentifier("",1);
            }
          }
        
          // Set the tag in the Deployed Component belonging to the 
          // destination of a transformation
          deployedComponent.setClassIdentifier(sourceTag,1);
        }
      }

      // Assign machine to the new deployed component
      if (server != null) {
        deployedComponent.setAssociatedMachine(server);
      }

      // Assign the new prototype
      deployedComponent.setUsingPrototype(deployedComponentPrototype);

      // Assign the new deployed component to the deployed component set
      m_server.setDeployedComponent(deployedComponent);

      // Persist the Server Wizard
      m_server.persist();

      // Close the metadata connection
      ((MdObjectStore) wizard.getWizardData("OBJECTSTORE")).dispose();
    }

    public void onLibraryCompletion()
      throws MdException
    {
      // Get the top level widget
      WAWizardDialog wizard = (WAWizardDialog) getTopLevelAncestor();

      // Persist the Library Wizard
      m_library.persist();
    }

    public void onSchemaCompletion()
      throws MdException
    {
      // Get the top level widget
      WAWizardDialog wizard = (WAWizardDialog) getTopLevelAncestor();

      // Persist the DataBase Schema Wizard
      m_schema.persist();
    }

}
