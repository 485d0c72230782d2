package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.Extension;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.PropertyGroup;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.Transformation;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * <P>TransformPropertyView</P>
 */
public class TransformPropertyView extends WsDescriptionWizardTab
{
  /*--------------------------------------------------------------------------
   *  PRIVATE AND PROTECTED DATA MEMBERS
   *-------------------------------------------------------------------------*/
  protected Server m_server;
  protected Transformation m_transformation;
  protected Prototype m_transformationPrototype;
  /**
   * Type 0 reads the transformation and prototype from wizard data. Type 1 reads them from the
   * server's deployed component.
   */
  protected int m_type;

  /**
    * The view panel used to display the properties for the transformation
    */
  protected JPanel m_view;

    static Class transformPropertyViewClass;

  /**
   * This is used to get at the messages for this package.
   */
  protected static final WAdminResource bundle =
    new WAdminResource(transformPropertyViewClass == null ? (transformPropertyViewClass =
        classForName("com.ralnoro.workspace.visuals.TransformPropertyView")) : transformPropertyViewClass);

  /*--------------------------------------------------------------------------
   *  PUBLIC CONSTRUCTORS AND CORE METHODS
   *-------------------------------------------------------------------------*/
  /**
   * Create a new TransformPropertyView.
   */
  public TransformPropertyView(Server server, int type)
  {
    super(bundle.getString("TransformPropertyView.WizardTitle.txt"));

    // Initialize the view's data members
    m_server = server;
    m_type = type;

    // Initialize the view
    _initialize();

    // Layout the view
    _layoutWidgets();
  }

  /*--------------------------------------------------------------------------
   *  OVERRIDDEN PUBLIC METHODS
   *-------------------------------------------------------------------------*/
  public boolean doDataExchange(
    boolean save)
  {
    //
    // Save the property values in the transform
    //
    if (save)  {
      // Only type 1 saves here. Type 0 values are written through onNext and onBack.
      if (m_type == 1) {
        if (m_view instanceof PropertiesPropertyView) {
          _setViewProperties();
        }
      }
    }

    //
    // Initialize the view with the current property values in the transform
    //
    else {
      // The tab must already be inside a window here, because getTopLevelAncestor is used without
      // a null check.
      getTopLevelAncestor().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

      //
      // For type 0 get the transform and prototype from the wizard.
      //
      if (m_type == 0) {
        WAWizardDialog wizard = (WAWizardDialog) getTopLevelAncestor();
        m_transformation = (Transformation) wizard.getWizardData("Transformation");
        m_transformationPrototype = (Prototype) wizard.getWizardData("TransformationPrototype");
      }

      //
      // For type 1 get the transform from the deployed component, and its prototype.
      //
      if (m_type == 1) {
        try {
          List l = m_server.getDeployedComponent().getInitProcesses();
          // If several transformations have the role "Load Balancing" or "Initialization", the
          // last one wins. If none matches, m_transformation keeps its earlier value.
          for (int i=0; i<l.size(); i++) {
            Transformation trans = (Transformation) l.get(i);
            if (trans.getTransformRole().equals("Load Balancing") || trans.getTransformRole().equals("Initialization")) {
              m_transformation = trans;
            }
          }
          m_transformationPrototype =
              m_server.getTransformationPrototype(m_transformation, getTopLevelAncestor());
        }
        catch (MdException e) {
          // After a metadata error the view is still rebuilt, using whatever transformation and
          // prototype are already held.
          MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
        }
      }

      // The view is rebuilt from scratch because _layoutWidgets adds a new m_view each time.
      // Without removeAll, the old view would remain alongside the new one.
      removeAll();
      _layoutWidgets();
      revalidate();

      getTopLevelAncestor().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    return false;
  }

  public boolean validateData() {
    // The placeholder panel always counts as valid.
    if (m_view instanceof PropertiesPropertyView) {
      return ((PropertiesPropertyView) m_view).validateData();
    }

    return true;
  }

  protected void _setViewProperties() {
    //
    // Set the property values in the transform.
    //
    try {
      if (m_view instanceof PropertiesPropertyView) {
        ((PropertiesPropertyView)m_view).setViewProperties();
      }
    }
    catch (MdException e) {
      // The error is reported and not rethrown, so Next and Back go on after a failed save.
      MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
    }
  }

  public void onNext( )
  {
    WAWizardDialog wizard = (WAWizardDialog) getTopLevelAncestor();

    //
    // Set the property values into the storage transform.
    //
    _setViewProperties();

    // Put into metadata.
    try {
      List initProcesses = m_server.getDeployedComponent().getInitProcesses();
      if (!initProcesses.contains(m_transformation)) {
        initProcesses.add(m_transformation);
      }
    }
    catch (MdException e) {
      MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
    }
    m_transformation.setUsingPrototype((Prototype)wizard.getWizardData("TransformationPrototype"));

    // The "NEXT" condition state is set before the transformation is stored in wizard data under
    // "Transformation".
    setConditionState("NEXT");
    wizard.replaceWizardData("Transformation", m_transformation);
  }

  public void onBack( )
  {
    //
    // Set the property values into the storage transform.
    //
    _setViewProperties();
  }

  /**
   * Creates a String that will be displayed on the Finish page as
   * a preview of the actions the Wizard performs. This method does not
   * perform any substantial work; it only returns the String to be displayed
   * for the Finish page.
   *
   * @return String containing the information displayed on the Finish page
   */
  public String createFinishString() {
    // Stays empty when the placeholder panel is shown.
    String str = "";

    if (m_view instanceof PropertiesPropertyView) {
      str += ((PropertiesPropertyView)m_view).createFinishString();
    }

    return str;
  }

  public void saveSettingsAndCleanUp() {
    if (m_view instanceof PropertiesPropertyView) {
      ((PropertiesPropertyView)m_view).saveSettingsAndCleanUp();
    }
  }

  /*--------------------------------------------------------------------------
   *  PRIVATE AND PROTECTED METHODS
   *-------------------------------------------------------------------------*/
  protected void _initialize()
  {
    setName(bundle.getString("ServerPropertyView.TabName.txt"));
  }

  protected void _layoutWidgets()
  {
    //
    // Common variables
    //
    GridBagConstraints gbc = null;
    GridBagLayout gb = new GridBagLayout();
    int gridy = 0;
    PropertyGroup pg = null;

    //
    // Layout the view
    //
    setLayout(gb);

    // pg stays null when there is no prototype or the lookup fails, which selects the placeholder
    // view below.
    if (m_transformationPrototype != null) {
      try {
        pg = m_transformationPrototype.getPrimaryPropertyGroup();
      }
      catch (MdException e) {
        e.printStackTrace();
      }
    }

    if (pg != null) {
      Hashtable props = null;
      // Only type 0 passes a property table; type 1 passes null.
      if (m_type == 0) {
        WAWizardDialog wizard = (WAWizardDialog) getTopLevelAncestor();
        props = (Hashtable) wizard.getWizardData("Properties");
      }
      m_view
          = new PropertiesPropertyView(m_transformation, pg, m_type, props);
        try {
          List extensions = pg.getExtensions();
          for (int i=0; i<extensions.size(); i++) {
            Extension extension = (Extension) extensions.get(i);
            // Names match case-insensitively. If a name repeats, the later extension's value wins.
            if (extension.getName().equalsIgnoreCase("HelpSet")) {
              setHelpProduct(extension.getValue());
            }
            if (extension.getName().equalsIgnoreCase("HelpTopicSimple")) {
              setHelpTopic(extension.getValue());
            }
          }
        } catch (MdException e) {
          MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
        }
      ((PropertiesPropertyView) m_view).doDataExchange(false);
      ((PropertiesPropertyView) m_view).setMinimumViewHeight(250);
    } else {
      m_view = new JPanel();
      // The fixed 475 x 300 size keeps the page at a usable size even when only the message label
      // is shown.
      m_view.setPreferredSize(new Dimension(475, 300));
      m_view.add(new JLabel(bundle.getString("Common.UnableToShowProperties.txt")));
    }

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = gridy;
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    // The 12 px top and right insets with no left inset leave the left edge to the surrounding
    // tab.
    gbc.insets = new Insets(12, 0, 0, 12);
    gb.setConstraints(m_view, gbc);
    add(m_view);
  }

    /**
     * Used to implement a quick alternative to class.forName for
     * properties where the type is known at compile time.
     */
    static Class classForName(String name)
    {
      try{
          return Class.forName(name);
      }

      catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
      }
  }
}
