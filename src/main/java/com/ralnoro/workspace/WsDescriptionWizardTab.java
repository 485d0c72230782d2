package com.ralnoro.workspace;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * This class will represent a description wizard tab on which
 * additional wizard tabs can be added.
 */

public class WsDescriptionWizardTab extends WAPropertyTab
{
   /**
    * The default constructor.
    */

   protected WsDescriptionWizardTab ()
   {
      super();

      // The real panel places this tab below the description, so the tab is shown inside that
      // panel.
      m_pnlReal = new cRealPanel(this);
   }

   /**
    * The constructor that sets the description.
    */

   protected WsDescriptionWizardTab(String aDescription)
   {
      this();
      // this() runs first so that m_pnlReal exists before the description is set.
      setDescription(aDescription);
   }

   /**
    * Method to set the description of the notebook tab
    *
    * @param sDescription the tabs new description
    */

   public void setDescription(String sDescription)
   {
      m_pnlReal.setDescription(sDescription);
   }

   /**
    *  Returns the panel to display.
    *
    *  @return the panel containing the component to display.
    */

   public JPanel getRealPanel()
   {
      return m_pnlReal;
   }

   protected static class cRealPanel extends JPanel
   {
      /**
       * The constructor for the real panel.
       */

      public cRealPanel(WsDescriptionWizardTab tab)
      {
         // Assigned before layoutWidgets, because layoutWidgets adds the tab to this panel.
         this.tab = tab;
         initialize();
         layoutWidgets();
      }

      /**
       * Method to set the text of the description.
       *
       * @param sDescription the description.
       */

      public void setDescription(String sDescription)
      {
         m_txtDescription.setText(sDescription);
      }

      /**
       * Method to initialize the widgets.
       */

      protected void initialize()
      {
         m_txtDescription = new WATextArea();

         // Thirty columns sets the preferred width of the text area.
         m_txtDescription.setColumns(30);
         m_txtDescription.setBehavior(1);
         m_txtDescription.setText(m_sDescription);
         m_txtDescription.setAutosize(true);
      }

      /**
       * Add all widgets to the panel.
       */

      protected void layoutWidgets()
      {
         JSeparator separator = new JSeparator(JSeparator.HORIZONTAL);

         // Three rows: the description, a separator, then the tab. Only the tab has vertical
         // weight, so it takes all the extra height.
         setLayout(new GridBagLayout());

         // Description

         add(m_txtDescription, new GridBagConstraints(
            0, 0, 1, 1,
            1.0, 0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 0), 0, 0));

         // Separator

         add(separator, new GridBagConstraints(
            0, 1, 1, 1,
            1.0, 0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL,
            new Insets(10, 0, 0, 0), 0, 1));

         // Tab

         add(tab, new GridBagConstraints(
            0, 2, 1, 1,
            1.0, 1.0,
            GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH,
            new Insets(10, 0, 0, 0), 0, 0));
      }

      /**
       * The string holding the description.
       */

      String m_sDescription;

      /**
       * The text area holding the description.
       */

      WATextArea m_txtDescription;
      private final WsDescriptionWizardTab tab;
   }
   /**
    * Holds the real panel.
    */

   protected cRealPanel m_pnlReal;
}
