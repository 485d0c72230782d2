/*
 * Shows one property group of a prototype through an inner PropertiesPropertyView, as a wizard
 * page (type 0) with a title, or as a property sheet (type 1). Each doDataExchange(false) clears
 * the panel and rebuilds it. The rebuild takes the prototype's primary group, gives the wizard
 * page its initial values from the "Properties" wizard data, and sets help product and topic from
 * the group's extensions. Values go back through _setViewProperties, called on onNext and, for the
 * property sheet, on doDataExchange(true). m_prototype must be set before the first layout.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.Extension;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.PropertyGroup;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.Root;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;
import java.util.List;

public class SinglePropertyView
    extends WAPropertyTab
{
    protected Root m_root;
    protected Prototype m_prototype;
    protected int m_type;
    protected String m_strViewName;
    protected String m_strTopTitle;
    protected WATextArea m_titleText;
    protected PropertiesPropertyView m_view;

    protected static final WAdminResource bundle = 
        new WAdminResource( com.ralnoro.workspace.visuals.SinglePropertyView.class );

    public SinglePropertyView ( int iType, String strName, String strTopTitle )
    {
        super();

        m_type = iType;
        m_strViewName = strName;
        m_strTopTitle = strTopTitle;

        _initialize();

    }
    
    public boolean doDataExchange ( boolean fromGUI )
    {

        // The property sheet writes the inner view back as soon as data is read from the GUI; the
        // wizard page leaves that to onNext.
        if ( fromGUI )
        {
            // type 1: property sheet
            if ( m_type == 1 )
            {
                _setViewProperties();
            }

        }
        else 
        {

            // Clears the old widgets first, since each call builds a new inner view and would
            // otherwise add a second copy below the first.
            removeAll();
            _layoutWidgets();
            this.revalidate();
        }

        return false;	
    }


    public boolean validateData () 
    { 
        return m_view.validateData(); 
    }

    /**
     * Failures are shown to the user, and the caller carries on as if the write
     * succeeded.
     */
    protected void _setViewProperties ()
    {
        try 
        {
            m_view.setViewProperties(); 
        } 
        catch ( MdException me ) 
        {
            MessageUtil.displayMetadataExceptionMessage( me, "Writing" );

        }
    }
	
    public void onNext () 
    { 
        _setViewProperties();
    }

    /**
     * Going back leaves the wizard data and the inner view's values as they are.
     */
    public void onBack () 
    {
    }

    public String createFinishString () 
    {
        return m_view.createFinishString(); 
    }

	
    protected void _initialize ()
    {
        setName( m_strViewName );

        // type 0: wizard page
        if ( m_type == 0 )
        {
            m_titleText = new WATextArea( m_strTopTitle );
            m_titleText.setEditable( false );
            m_titleText.setLineWrap( true );
            m_titleText.setWrapStyleWord( true );
            m_titleText.setBorder( null );
            m_titleText.setBackground( getBackground() );
        }
    }

    protected void _layoutWidgets ()
    {
        GridBagLayout layout = new GridBagLayout();
        this.setLayout( layout );

        int gridrow = 0;

        if ( m_type == 0 )
        {
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = gridrow;
            gbc.weightx = 1.0;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = new Insets( 12, 12, 0, 12 );
            layout.setConstraints( m_titleText, gbc );
            add( m_titleText );
            gridrow++;
        }

        // FIND THE GROUP TO DISPLAY
        PropertyGroup pg = null;
        try 
        {
            // A null m_prototype fails here with a NullPointerException, which this catch does not
            // handle.
            pg = m_prototype.getPrimaryPropertyGroup();
        } 
        catch ( MdException me ) 
        {
            MessageUtil.displayMetadataExceptionMessage( me, "Accessing" );
        }
        // With no group, the layout stops after the optional title, and m_view keeps whatever
        // value it had before.
        if ( pg == null )
            return;

        Hashtable htProps = null;
        // Only the wizard page seeds the view from the wizard's "Properties" table; the property
        // sheet passes null.
        if ( m_type == 0 )
        {
            WAWizardDialog wd = (WAWizardDialog)getTopLevelAncestor();
            htProps = (Hashtable)wd.getWizardData( "Properties" );
        }

        m_view = new PropertiesPropertyView( m_root, pg, m_type, htProps );
        
        // Pick up the help set and topic from the group's extensions
        List fullExtensions = null;
        try 
        {
        	fullExtensions = pg.getExtensions();
        
            // Extension names are compared ignoring case. If HelpSet or HelpTopicSimple appears
            // more than once, the last one wins. An MdException stops the scan, but the layout
            // still goes on.
            for (int ext = 0; ext < fullExtensions.size(); ext++)
            {
                Extension hsExt = (Extension)fullExtensions.get(ext);
                if (hsExt.getName().equalsIgnoreCase("HelpSet"))
                {
                    String productName = hsExt.getValue();
                    setHelpProduct(productName);
                }
               
                if (hsExt.getName().equalsIgnoreCase("HelpTopicSimple"))
                {
                    String helpTopicSimple = hsExt.getValue();
                    setHelpTopic(helpTopicSimple);
                }

            }
        } 
        catch (MdException me)
        {
		MessageUtil.displayMetadataExceptionMessage(
				me, "Accessing");
        }

        // There is no filler panel here; the inner view itself takes the spare height (weighty 1,
        // fill BOTH).
        m_view.doDataExchange( false );
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = gridrow;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets = new Insets( 12, 0, 0, 12 );
        layout.setConstraints( m_view, gbc );
        add( m_view );

    }



}
