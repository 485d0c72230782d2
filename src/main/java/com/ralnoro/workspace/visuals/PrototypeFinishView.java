package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MetadataUtil;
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * The final panel of the prototype wizard
 */
public class PrototypeFinishView extends WAPropertyTab
{
/*-- Member Variables --*/    
    protected WATextArea  m_titleText;
    protected WATextArea  m_summaryText;   
    protected JScrollPane m_summaryPane;

    // Resource Bundle is used to read in values from a resource file
    protected final static WAdminResource bundle = new WAdminResource(PrototypeFinishView.class);  
    
/*-- Constructors --*/
    public PrototypeFinishView()
    {
        // initialize all the widgets
        _initialize();
    
        // insert the widgets/components for this panel
        _layoutWidgets();
    }
    
/*-- Public Implementation ---*/
    /**
     * Overrides the transferring data between widgets
     * @param bFromComponentsToData   boolean
     */
    public boolean doDataExchange(boolean bFromComponentsToData)
    {
        // transferring data from the wizard to the widgets
        if (!bFromComponentsToData)
        {
            WAWizardDialog wdlgMain = (WAWizardDialog)getTopLevelAncestor();            

            // fill up the summary text
            m_summaryText.setText("");
            // The list must already be stored by an earlier page; each name goes on its own line,
            // so ["A", "B"] shows "A\nB\n". The text is cleared just above so that reentering the
            // page rebuilds the summary instead of appending to it.
            List lyrsList = (List)wdlgMain.getWizardData("XMLNameList");
            for(int i =0; i < lyrsList.size(); i++)
            {
                String name = (String)lyrsList.get(i);
                m_summaryText.append(name+"\n");
            }
            return false;
        }

        ((WAStandardDialog)getTopLevelAncestor()).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // Runs on the calling thread, so the wait cursor stays up until every metadata request has
        // returned.
        onCompletion();

        ((WAStandardDialog)getTopLevelAncestor()).setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        return false;
    }
    
    /**
     * Overrides the validation checking of the data
     */
    public boolean validateData()
    {
        return true;
    }  
    
    /**
     * Sends each string in "XMLList" as its own metadata request, in list order. A failing request
     * does not stop the ones after it.
     */
    public void onCompletion()
    {
        WAWizardDialog wdlgMain = (WAWizardDialog)getTopLevelAncestor();
        
        // Get the prototype XML list
        List xmlList = (List)wdlgMain.getWizardData("XMLList");

        for(int i = 0; i < xmlList.size(); i++)
        {
            String strXML = (String)xmlList.get(i);

            try {
                // Create Prototypes Metadata
                MetadataUtil.DoRequest(strXML);
            }
            catch (Exception e)
            {
                String strError = e.getMessage();

                // An MdException is reported as an incomplete definition; any other exception is
                // reported with its own text. Either way the loop moves on to the next string.
                if ( e instanceof MdException)
                {
                    MessageUtil.displayMessage(
                      new StringBuffer("Your prototype is not correctly or completely defined! \n").append(strError).toString(),
                      JOptionPane.ERROR_MESSAGE);
                }
                else
                {
                    MessageUtil.displayMessage(
                      new StringBuffer("Your prototype could not be created! \n").append(e.toString()).toString(),
                      JOptionPane.ERROR_MESSAGE);
                }
            }//end catch
        } //end for
    }//end oncompletion
   
    public void onNext()
    {
        WAWizardDialog wDialog = (WAWizardDialog)getTopLevelAncestor();
    }

    public void onBack()
    {
        WAWizardDialog wDialog = (WAWizardDialog)getTopLevelAncestor();
    }
    
/*-- Protected Implementation ---*/
    /**
     * Initializes the widgets
     */
    protected void _initialize()
    {
        // Set the title of the Panel
        setName(bundle.getString("PrototypeFinishView.TabName.txt"));

        // Create the PrototypeFinishView Wizard Description
        m_titleText = new WATextArea(bundle.getString("PrototypeFinishView.WizardTitle.txt"));
        m_titleText.setEditable(false);
        m_titleText.setLineWrap(true);
        m_titleText.setWrapStyleWord(true);
        m_titleText.setBorder(null);
        // Read-only, word-wrapped, borderless and on the panel background, so the text reads as a
        // label rather than an input field.
        m_titleText.setBackground(getBackground());

        // create the summary text
        m_summaryText = new WATextArea();
        m_summaryText.setEditable(false);
        m_summaryText.setBackground(getBackground());
        m_summaryPane = new JScrollPane(m_summaryText,ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        m_summaryPane.setBorder(BorderFactory.createLoweredBevelBorder());
        // The minimum size keeps GridBagLayout from collapsing the summary when the dialog is
        // smaller than the preferred 315x200.
        m_summaryPane.setPreferredSize(new Dimension(315,200 ));
        m_summaryPane.setMinimumSize(new Dimension(315, 190));
    }
    
    /**
     * Lays out the widgets for this panel
     */
    protected void _layoutWidgets()
    {
        // use GridBag Layout
        GridBagLayout grid = new GridBagLayout();
        setLayout(grid);
        int   iGridy   = 0;

        // __INFORMATION DESCRIPTION TEXT AREA________________
        //
        //  [                                                  ]
        // _____________________________________________________
        GridBagConstraints gcTextArea = new GridBagConstraints();
            gcTextArea.gridx     = 0;
            gcTextArea.gridy     = iGridy;
            gcTextArea.weightx   = 1.0;
            gcTextArea.anchor    = GridBagConstraints.WEST;
            // REMAINDER ends the row, so each component sits on its own row in a single column.
            gcTextArea.gridwidth = GridBagConstraints.REMAINDER;
            gcTextArea.fill      = GridBagConstraints.HORIZONTAL;
            gcTextArea.insets    = new Insets(12, 12, 0, 12);
        grid.setConstraints(m_titleText, gcTextArea);
        add(m_titleText);
        iGridy++;

        // ScrollPane that holds the summary
        //____________________________________________________
        //
        // |                                                 |
        // |    summary                                      |
        // |_________________________________________________|
        GridBagConstraints gcSummary = new GridBagConstraints();
        gcSummary.gridx      = 0;
        gcSummary.gridy      = iGridy;
        gcSummary.weightx    = 1.0;
        gcSummary.gridwidth = GridBagConstraints.REMAINDER;
        // Horizontal fill only, so the summary keeps its preferred height and spare height goes to
        // the filler below.
        gcSummary.fill       = GridBagConstraints.HORIZONTAL;
        gcSummary.insets     = new Insets(12, 12, 0, 12);
        grid.setConstraints(m_summaryPane, gcSummary);
        add(m_summaryPane);
        iGridy++;

        // Spacer
        //____________________________________________________
        //
        // | spacer (empty) on the bottom if needed          |
        //___________________________________________________
        JPanel jpnlFiller = new JPanel();
        GridBagConstraints gcFiller = new GridBagConstraints();
        gcFiller.gridx      = 0;
        gcFiller.gridy      = iGridy;
        gcFiller.weightx    = 1.0;
        // The filler is the only component with vertical weight, so it takes all spare height and
        // keeps the title and summary at the top.
        gcFiller.weighty    = 1.0;
        gcFiller.fill       = GridBagConstraints.BOTH;
        gcFiller.gridwidth  = GridBagConstraints.REMAINDER;
        gcFiller.gridheight = GridBagConstraints.REMAINDER;
        gcFiller.insets     = new Insets(12, 12, 12, 12);
        grid.setConstraints(jpnlFiller, gcFiller);
        add(jpnlFiller);
    }

}
