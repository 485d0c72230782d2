package com.ralnoro.workspace;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

/**
 * This dialog is typically used to display a modal wait window with a
 * progress bar to reflect the type of operation that the WorkspaceFrame is
 * busy doing and is unable to accept any user input. This will reduce user
 * anxiety by providing some feedback while the long operation is performed.
 *
 * @see #isComplete
 */
public abstract class WsAbstractProgressDialog
extends JDialog
{
   /**
    * Milliseconds between timer ticks.
    */
   public static final int DEFAULT_DELAY = 250;

   protected JProgressBar m_barProgress;
   protected JLabel  m_lblText;
   protected Timer m_timerProgress;
   protected Dimension m_dimText;

   /**
    * Create a modal dialog that displays text and a progress bar.
    *
    * @param sTitle     Title.
    * @param sText      Initial text.
    */
   public WsAbstractProgressDialog(String sTitle, String sText)
   {
      this(Workspace.getWorkspace(), sTitle, sText);
   }

   /**
    * Create a modal dialog that displays text and a progress bar.
    *
    * @param frame      Owner.
    * @param sTitle     Title.
    * @param sText      Initial text.
    */
   public WsAbstractProgressDialog(Frame frame, String sTitle, String sText)
   {
      super(frame, sTitle, true);

      // initialize must come first, because layoutWidgets adds the label and bar that it creates.
      // Both run from the constructor, before subclass fields are initialised.
      initialize(sText);
      layoutWidgets();
   }

   /**
    * Create a modal dialog that displays text and a progress bar.
    *
    * @param owner      Owner.
    * @param sTitle     Title.
    * @param sText      Initial text.
    */
   public WsAbstractProgressDialog(Dialog owner, String sTitle, String sText)
   {
      super(owner, sTitle, true);

      initialize(sText);
      layoutWidgets();
   }

   /**
    * Set the amount of time, in milliseconds, between calls to check
    * progress. The default is {@link #DEFAULT_DELAY}.
    *
    * @param iDelay
    */
   public void setDelay(int iDelay)
   {
      m_timerProgress.setDelay(iDelay);
   }

   /**
    * @return The number of milliseconds between calls to check
    *         progress.
    */
   public int getDelay()
   {
      return m_timerProgress.getDelay();
   }

   /**
    * Once a progress bar dialog has been created and the
    * <code>modal</code> flag has been set, there is no way
    * to change it to <code>false</code>.
    */
   public void setModal(boolean tf)
   {
      // Always throws. The constructors pass modality to JDialog directly, so they are unaffected.
      throw new UnsupportedOperationException("Cannot change this dialog to modeless");
   }

   /**
    * Make the dialog visible. This method will not return until
    * {@link #isComplete} return <b>true</b>.
    */
   public void show()
   {
      // appear on the following delay ticked by timer
      m_timerProgress.start();

      // will aquire or loose mouse events depending on dialog's modality
      super.show();
   }

   public void setText(String sText)
   {
      m_lblText.setText(sText);
   }

   public String getText(String sText)
   {
      return m_lblText.getText();
   }

   public void setTextPreferredSize(Dimension dimText)
   {
      // set new size and re-pack
      m_lblText.setPreferredSize(dimText);
      // Re-packed and re-centred, because the dialog size changes with the label size.
      pack();
      setLocationRelativeTo(getParent());
   }

   public Dimension getTextPreferredSize()
   {
      return m_lblText.getPreferredSize();
   }

   /**
    * Callback that determines if time consuming operation is complete.
    * Overrider must make this method return <b>true</b> if
    * and only if this operation should end. This method is called
    * by a timer (see {@link #getDelay()}).
    */
   protected abstract boolean isComplete();

   /**
    * Callback that determines the percentage of the progress bar that has
    * completed. The default implementation returns -1, meaning that a
    * generic, <i>timed</i> update of the progress bar is implemented instead.
    *
    * @return Greater than 0 representing the percentage of the completed
    *         progress, or -1 for an overall generic progress bar.
    *
    * @see #isComplete
    */
   protected int getProgressValue()
   {
      // -1 is the sentinel for the timed cycling progress bar.
      return -1;
   }

   protected void initialize(String sText)
   {
      m_lblText         = new JLabel(sText);
      m_barProgress     = new JProgressBar();
      // Created here but started only in show.
      m_timerProgress   = new Timer(DEFAULT_DELAY, createTimerListener());
   
      // the Alt-F4 operation on the dialog should beep instead of closing
      // it
      setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
      // Because of DO_NOTHING_ON_CLOSE, a close request only beeps. The dialog goes away only when
      // isComplete returns true.
      addWindowListener(new WindowAdapter()
      {
         public void windowClosing(WindowEvent we)
         {
            Toolkit.getDefaultToolkit().beep();
         }
      });
   }

   /**
    * Layout the dialog with a text box on top and a progress bar at
    * the bottom.
    */
   protected void layoutWidgets()
   {
      // JDialog's default content pane is a JPanel. A replacement pane of another type would make
      // this cast fail.
      JPanel pnlContent = (JPanel)getContentPane();
      pnlContent.setLayout(new GridBagLayout());

      // The label is in row 0 and the bar in row 1. Fill NONE keeps both at their preferred sizes.
      pnlContent.add(m_lblText, new GridBagConstraints(
                             0, 
                             0, 
                             1, 
                             1, 
                             1.0, 
                             0.0,
                             GridBagConstraints.CENTER, 
                             GridBagConstraints.NONE,
                             new Insets(5,5,5,5), 
                             0, 
                             0));
      pnlContent.add(m_barProgress, new GridBagConstraints(
                             0, 
                             1, 
                             1, 
                             1, 
                             1.0, 
                             0.0,
                             GridBagConstraints.CENTER, 
                             GridBagConstraints.NONE,
                             new Insets(0,5,5,5), 
                             0, 
                             0));

      // Size and position are fixed here. setTextPreferredSize repeats both steps.
      pack();
      setLocationRelativeTo(getParent());
   }

   protected ActionListener createTimerListener()
   {
      return new cTimerListener();
   }

   // =========

   protected class cTimerListener
   implements ActionListener
   {
      public void actionPerformed(ActionEvent ae)
      {
         // Checked on every tick on the event thread. dispose ends the blocking modal show.
         if (isComplete()) 
         {
            dispose();

            // don't need to continue monitoring progress
            m_timerProgress.stop();
         }
         
         // update percentage of process indicator
         int iProgressValue = getProgressValue();

         // Values other than -1 are applied as given.
         if (iProgressValue != -1) 
         {
            m_barProgress.setValue(iProgressValue);
         }
         else 
         {
            // advance by 5 on each tick, then roll over past the maximum
            int cval = m_barProgress.getValue();
      
            // With the default range of 0 to 100, the value reaches 100 after 20 ticks and resets
            // to 0 on the 21st (105). At 250 ms per tick, one cycle takes about 5.25 s.
            cval += 5;
         
            if (cval > m_barProgress.getMaximum()) 
            {
               cval = 0;
            }
         
            m_barProgress.setValue(cval);
         }
      }
   }
}
