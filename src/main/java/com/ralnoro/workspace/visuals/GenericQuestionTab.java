package com.ralnoro.workspace.visuals;

import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * This class implements a yes/no question dialog box style component that can 
 * be easily added to WAPropertyDialogs and a custom question text.
 */
public class GenericQuestionTab extends WAPropertyTab
{
    // <editor-fold defaultstate="collapsed" desc="Miembros">
    protected String m_question,m_expandedYesAnswer,m_expandedNoAnswer;
    protected WATextArea m_questionTextArea;
    protected boolean b_defaultYes;
    protected JPanel m_buttonPanel;
    protected JRadioButton m_yesButton,m_noButton;
    protected ButtonGroup m_buttons;
    protected String m_wizardDataTag;

    protected static WAdminResource bundle = new WAdminResource(GenericQuestionTab.class);
    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="Constructores">

    /** Class constructor.
     * @param question The question to be asked.
     * @param defaultYes The default answer to the question. True means default to Yes
     * button, false means default to No button.
     */
    public GenericQuestionTab(String question, boolean defaultYes)
    {
        // Null answers fall back to the bundle's Yes and No labels. A null tag means the answer is
        // not stored in wizard data.
        this(question, null, null, defaultYes, null);
    }


    /** Class constructor.
     * @param question The question to be asked.
     * @param expandedYesAnswer An expanded Yes Answer when more than just 'Yes/No'
     * is needed as an answer. If this value is null, the default 'Yes' is used as the answer.
     * @param expandedNoAnswer An expanded No Answer when more than just 'Yes/No'
     * is needed as an answer. If this value is null, the default 'No' is used as the answer.
     * @param defaultYes The default answer to the question. True means default to Yes
     * button, false means default to No button.
     * @param wizardDataTag (OPTIONAL) The name of the WizardData entry to store this answer under.
     */
    public GenericQuestionTab(String question, String expandedYesAnswer, String expandedNoAnswer, boolean defaultYes,
                              String wizardDataTag)
    {
        super();

        // The fields are set before _initialize, which reads them to build the buttons and the
        // question text.
        m_question = question;
        b_defaultYes = defaultYes;
        m_expandedYesAnswer = expandedYesAnswer;
        m_expandedNoAnswer = expandedNoAnswer;
        m_wizardDataTag = wizardDataTag;

        _initialize();
        _layoutWidgets();

    }  // </editor-fold>
  
    // <editor-fold defaultstate="collapsed" desc="Metodos Override y Sobrecargados">

    /**
     * Handle inter-tab data exchange from a dialog.
     *
     * Allow a derived tab the option to use a WAPropertyDialog as a datastore for
     * passing information to and from a DialogBox.
     *
     * @param toForm is a boolean value that represents if we are moving data TO
     * our proeprty form or TO our data store.
     * @return Boolean to indicate success.
     */
    public boolean doDataExchange( boolean toForm )
    {
        // Nothing is exchanged here; the answer reaches the wizard through validateData and
        // onNext.
        return true;
    }

    // <editor-fold defaultstate="collapsed" desc="Eventos">

    /**
     * Sets the condition state to "YES" or "NO" according to the selected answer.
     *
     * return Boolean
     *
     */
    public boolean validateData()
    {
        // nothing really to validate..no data to get
        if ( m_yesButton.isSelected() )
        {
            this.setConditionState( "YES" );
        }
        else
        {
            this.setConditionState( "NO" );
        }
        // The answer never blocks the wizard; it only sets the YES or NO condition state.
        return true;
    }

    public void onNext()
    {
        // if there's a data tag on which to store the answer,
        // store it.
        WAWizardDialog wizDlg = (WAWizardDialog)this.getTopLevelAncestor();
        // Without a tag, the answer is kept only as the condition state set in validateData. With
        // one, the stored value is the fixed text YES or NO, not the button label.
        if (m_wizardDataTag != null)
            wizDlg.replaceWizardData( m_wizardDataTag, (m_yesButton.isSelected() ? "YES" : "NO"));

    }
    
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Metodos Privados y Protegidos">
    /*
     * Purpose: Initialize any member vars (important)
     */
    protected void _initialize()
    {
        // Each button's component name is set to its visible label, whether that is the bundle
        // default or the expanded answer.
        if (m_expandedYesAnswer == null) {
            m_yesButton = new JRadioButton( bundle.getString("Common.Yes.txt") );
            m_yesButton.setName( bundle.getString("Common.Yes.txt") );
        }
        else {
            m_yesButton = new JRadioButton( m_expandedYesAnswer );
            m_yesButton.setName( m_expandedYesAnswer );
        }

        if (m_expandedNoAnswer == null) {
            m_noButton = new JRadioButton( bundle.getString("Common.No.txt") );
            m_noButton.setName( bundle.getString("Common.No.txt") );
        }
        else {
            m_noButton = new JRadioButton( m_expandedNoAnswer );
            m_noButton.setName( m_expandedNoAnswer );
        }

        m_buttons = new ButtonGroup();
        m_buttons.add( m_yesButton );
        m_buttons.add( m_noButton );

        // Exactly one button starts selected, chosen by defaultYes, and the shared group keeps the
        // two exclusive.
        m_buttons.setSelected( b_defaultYes ? m_yesButton.getModel() : m_noButton.getModel(), true );

        m_questionTextArea = new WATextArea( m_question );
        // The question is shown in a read-only text area that wraps at word boundaries and takes
        // the tab's background.
        m_questionTextArea.setBackground( this.getBackground() );
        m_questionTextArea.setWrapStyleWord( true );
        m_questionTextArea.setLineWrap( true );
        m_questionTextArea.setEditable( false );
        m_questionTextArea.setBehavior( 1 );

        m_buttonPanel = new JPanel();
    }

    /*
     * Purpose: Layout the widgets
     */
    protected void _layoutWidgets()
    {
        GridBagLayout layoutTab = new GridBagLayout();
        JPanel panel = new JPanel();
        GridBagConstraints constraints;

        this.setLayout( layoutTab );

        constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // The question row takes all spare width so the wrapping text area gets the tab's width.
        // The Yes and No buttons follow in rows 1 and 2, anchored left.
        constraints.weightx = 1.0;
        constraints.insets = new Insets( 12, 6, 12, 0 );
        layoutTab.setConstraints( m_questionTextArea, constraints );
        this.add( m_questionTextArea );

        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.insets = new Insets( 0, 6, 0, 6 );
        constraints.anchor = GridBagConstraints.WEST;
        layoutTab.setConstraints( m_yesButton, constraints );
        this.add( m_yesButton );

        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 2;
        // Only the No row has a bottom inset, leaving 12 pixels under the last button.
        constraints.insets = new Insets( 0, 6, 12, 0 );
        constraints.anchor = GridBagConstraints.WEST;
        layoutTab.setConstraints( m_noButton, constraints );
        this.add( m_noButton );


    }
    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="Auxiliar">

    static Class classForName(String x0) {
        try {
            return Class.forName(x0);
        }
        catch(ClassNotFoundException x1) {
            throw new NoClassDefFoundError(x1.getMessage());
        }
    }
    // </editor-fold>
}
