package com.ralnoro.workspace.visuals;

import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceUtil;
import com.ralnoro.workspace.plugins.AboutInterface;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

/**
 This dialog displays product and package derived
 information about an object that implements an AboutInterface 
*/
public class AboutDialog extends JDialog implements ActionListener
{
  /**
   * Source of every value shown. It must be non-null, because _initialize calls it without
   * checking.
   */
  protected AboutInterface m_info;
  protected String m_className;
  protected JLabel nameLabel;
  protected JLabel versionLabel;
  protected WATextArea copyrightTextArea;
  protected JLabel iconLabel;
  protected WATextArea descriptionTextArea;
  protected WATextArea infoTextArea;
  protected JScrollPane infoScrollPane;
  protected JList infoList;
  protected WAPanel mainPanel;
    
  protected Vector additionalInfo;
    
  protected JButton okBtn;

  // messageResource bundle
  protected final static WAdminResource bundle =
      new WAdminResource(AboutDialog.class);
  
  /** Creates new AboutDialog
   * @param ownerFrame - owner of this dialog
   * @param info - the AboutInterface object to display
   * in THIS dialog.
   * @param prdtName - name of the product, shown in the title
   * @param className - name of class implementing AboutInterface 
   */
  public AboutDialog(Frame ownerFrame, 
                     AboutInterface info, 
                     String prdtName, 
                     String className)
  {
    // modal dialog
    super(ownerFrame, true);

    String title = 
        bundle.messageString(
            "AboutDialog.Title.fmt.txt", prdtName);  

    setTitle(title);
    setDefaultCloseOperation(
      JDialog.DISPOSE_ON_CLOSE);
    // Both fields must be set before _initialize, which reads them. _layoutWidgets must run after
    // _initialize, since it places the widgets _initialize creates.
    m_info = info;
    m_className = className;    
    
    // initialize form data
    _initialize();

    // layout the dialong
    _layoutWidgets();

    // turn resing off
    setResizable(false);

    // set preferred size optimized for extended info area
    if (infoScrollPane.isVisible())
    {
      // Nothing here hides infoScrollPane, and isVisible reports the component flag rather than
      // on-screen state, so this size applies unless a subclass hides the pane.
      setSize(new Dimension(500,350));
    }
    // set preferred size optimized for non-extended info area
    else
    {
      setSize(new Dimension(500,300));
    }

    // Centering comes after setSize so it uses the final dialog size.
    WorkspaceUtil. center(this);
  }
    
  // dialog intitialization
  protected void _initialize()
  {

    // get a new generic panel
    mainPanel = new WAPanel();
    mainPanel.setPreferredSize(new Dimension(250,325));
    mainPanel.setMinimumSize(new Dimension(250,325));

    // create the icon label and set the icon
    // of the given package info object
    iconLabel = new JLabel();
    iconLabel.setIcon(m_info.getImage());
    iconLabel.setMaximumSize(new Dimension(32, 32));

    // now contruct the product name label, it will display the 
    // formal name of the application as well as the class name
    nameLabel = 
        new JLabel("<html>" +
                   m_info.getFormalName() + 
                   "<br>" + 
                   m_className + 
                   "</html>");
    
    // create the version label by setting the product version
    // info of the given AboutInterface object.
    versionLabel = 
        new JLabel(
            bundle.messageString(
                "AboutDialog.Version.fmt.txt",  
                m_info.getVersion())); 

    // create the copyright text area and format it
    // by making it non-editable set the text's 
    // font associated with the product name label
    copyrightTextArea = 
        new WATextArea(
            bundle.messageString(
                "AboutDialog.Copyright.fmt.txt",  
                m_info.getCopyright())); 
    copyrightTextArea.setBehavior(1);
    copyrightTextArea.setLineWrap(true);
    copyrightTextArea.setWrapStyleWord(true);
    // Both text areas copy nameLabel's font so all the text matches, rather than keeping the
    // text-area default.
    copyrightTextArea.setFont(nameLabel.getFont());
    
    // create the description area of the example
    descriptionTextArea =
        new WATextArea(m_info.getDescription());
    descriptionTextArea.setBehavior(1);
    descriptionTextArea.setLineWrap(true);
    descriptionTextArea.setWrapStyleWord(true);
    descriptionTextArea.setFont(nameLabel.getFont());
    
    // setup the ok button

    okBtn = new JButton(bundle.getString("Common.OK.txt"));
    okBtn.setPreferredSize(new Dimension(65,25));
    okBtn.addActionListener(this);

    // create the information entension area
    infoScrollPane = 
        new JScrollPane(
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    infoScrollPane.setPreferredSize(new Dimension(75,100));    
    infoScrollPane.setMinimumSize(new Dimension(75,100));
    // A white viewport marks the information area; the empty case below replaces this with the
    // panel background.
    infoScrollPane.getViewport().setBackground(Color.white);
    infoScrollPane.setBorder(BorderFactory.createEtchedBorder());
    
    // get any "additional information" to display in the
    // information extension area. if the additional information
    // contains only one String then put it in the extension text
    // area otherwise display a list of the additional information
    // Objects. This may contain both Strings AND Objects,  
    // non-string entries will be ignored.
    additionalInfo = m_info.getAdditionalInfo();
    
    // display additional info
    if(additionalInfo!=null && 
        additionalInfo.size()>0)
    {
      // Only the first entry decides the form. A single non-String entry falls through to the list
      // branch.
      Object info = additionalInfo.get(0);

      // display additinoal info in a text area 
      if(additionalInfo.size()==1 &&
          info instanceof String)
      {
        infoTextArea = new WATextArea((String)info);
        infoTextArea.setEditable(false);
        infoTextArea.setLineWrap(true);
        infoTextArea.setWrapStyleWord(true);
        // Keeps long text scrolled to its start rather than to the end of the inserted text.
        infoTextArea.setCaretPosition(0);        
        infoScrollPane.getViewport().add(infoTextArea);
      }
      // create the list using the string objects found in the
      // additional object list. non-string objects will be
      // ignored.
      else
      {
        // create a list for display of the additional information
        infoList = new JList();
        
        // get all the "String" objects from the additionalInfo
        // collection
        DefaultListModel listModel =
            new DefaultListModel();
        
        // create the list model
        for(int i=0;i<additionalInfo.size();i++)
        {
          // Non-String entries are skipped. If no entry is a String, the viewport stays empty.
          Object entry = additionalInfo.get(i);
          
          // only add string objects to the model
          if(entry instanceof String)
            listModel.addElement(entry);
        
          // we have a list, add it to the scroll pane
          if(listModel.getSize()>0)
          {
            infoList.setModel(listModel);
            infoScrollPane.getViewport().add(infoList);
          }
        }
      }
    }
    // blend the empty info scroll pane into the panel
    else
    {
      // The empty border and panel background make the unused pane blend in, but it still takes up
      // its grid cells.
      infoScrollPane.setBorder(BorderFactory.createEmptyBorder());    
      infoScrollPane.getViewport().setBackground(mainPanel.getBackground());
    }
  }

  protected void _layoutWidgets()
  {
    GridBagConstraints constraints;
    
    // set the layoutManager
    GridBagLayout gbLayout = new GridBagLayout();
    mainPanel.setLayout(gbLayout);

    // create iconLabel constraints
    constraints = 
        new GridBagConstraints();
    
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.gridwidth = 1;
    constraints.insets =
        new Insets(12, 12, 6, 12);

    // add the icon label to the panel using the given constraints
    gbLayout.setConstraints(iconLabel, constraints);

    // now create layout for product name 
    constraints = new GridBagConstraints();
    constraints.gridx = 1;
    constraints.gridy = 0;
    constraints.gridwidth = 2;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    // The name row and the information pane carry weightx 1.0, so they take any extra width.
    constraints.weightx = 1.0;
    constraints.insets =
        new Insets(12, 0, 6, 12);

    // add the product name label to the panel using 
    // the given constraints for product name
    gbLayout.setConstraints(nameLabel, constraints);

    // create layout for version
    constraints = new GridBagConstraints();
    constraints.gridx = 1;
    constraints.gridy = 1;
    constraints.gridwidth = 2;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets =
        new Insets(12, 0, 0, 12);
    gbLayout.setConstraints(versionLabel, constraints);

    // create layout for copyright
    constraints = new GridBagConstraints();
    constraints.gridx = 1;
    constraints.gridy = 2;
    constraints.gridwidth = 2;
    constraints.fill = GridBagConstraints.HORIZONTAL;

    constraints.insets =
        new Insets(0, 0, 12, 12);
    gbLayout.setConstraints(copyrightTextArea, constraints);

    // create a layout for descption text area
    constraints = new GridBagConstraints();

    constraints.gridx = 1;
    constraints.gridy = 3;
    constraints.gridwidth = 2;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets =
        new Insets(0, 0, 12, 12);
    gbLayout.setConstraints(descriptionTextArea, constraints);
    

    // create a layout for for additional info extension area 
    constraints = new GridBagConstraints();
    constraints.gridx = 1;
    constraints.gridy = 4;
    constraints.gridwidth = 2;    
    // No component sets weighty, so extra height becomes margin around the grid rather than going
    // to this pane.
    constraints.gridheight = 3;    
    constraints.fill = GridBagConstraints.BOTH;
    constraints.weightx = 1.0;
    constraints.insets =
        new Insets(0, 0, 12, 12);
    gbLayout.setConstraints(infoScrollPane, constraints);

    // create bottom separator
    JSeparator bottomSep = new JSeparator(JSeparator.HORIZONTAL);
    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 7;
    constraints.gridwidth = 3;
    constraints.anchor = GridBagConstraints.SOUTH;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(0, 12, 0, 12);    
    gbLayout.setConstraints(bottomSep, constraints);


    // create layout for ok button
    constraints = new GridBagConstraints();
    constraints.gridx = 2;
    constraints.gridy = 8;
    constraints.gridwidth = 2;
    constraints.anchor = GridBagConstraints.EAST;
    constraints.insets =
        new Insets(6, 0, 0, 12);

    // add the ok button to the panel using 
    // the button constraints
    gbLayout.setConstraints(okBtn, constraints);

    // The constraints were registered on the layout beforehand, so a plain add() picks them up.
    mainPanel.add(iconLabel);
    mainPanel.add(nameLabel);
    mainPanel.add(versionLabel);
    mainPanel.add(copyrightTextArea);
    mainPanel.add(descriptionTextArea);
    mainPanel.add(infoScrollPane);

    mainPanel.add(bottomSep);
    mainPanel.add(okBtn);

    setContentPane(mainPanel);
  } 
    
  /** Closes the dialog
  */
  public void actionPerformed(ActionEvent e)
  {
    // Only the OK button is registered with this listener.
    if(e.getSource()==okBtn)
    {
      dispose();
    }
  } 
}
