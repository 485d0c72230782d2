/*
 * Arrow button that keeps firing action events while the mouse is held down on it. The constructor
 * starts a daemon thread that waits on the button's monitor until mousePressed sets the down flag
 * and notifies it. The thread then waits five periods before the first event and fires one event
 * each period until mouseReleased clears the flag. finalize sets the stop flag and notifies the
 * thread so the loop can end.
 */
package com.ralnoro.workspace;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.plaf.basic.BasicArrowButton;

class CArrowRepeatButton extends BasicArrowButton
implements MouseListener, Runnable {
    protected volatile boolean m_bIsDown;
    protected Thread m_thrd;
    protected boolean m_bPleaseStop;
    protected int m_nPeriod;

    public CArrowRepeatButton( int dir ) {
        // The default period is 100 ms, which gives a 500 ms delay before repeats start.
        this( dir, 100 );
    }

    public CArrowRepeatButton( int dir, int period ) {
        super( dir );
        m_nPeriod = period;
        m_bIsDown = false;
        m_bPleaseStop = false;
        addMouseListener( this );
        m_thrd = new Thread( this );
        m_thrd.setDaemon( true );
        m_thrd.setName( "ButtonRepeatThread" );
        m_thrd.start();
    }

    public void run() {
        try {
            while ( !m_bPleaseStop ) {
                if ( !m_bIsDown )
                    synchronized ( ( Runnable ) this ) {
                        wait();
                    }
                if ( m_bIsDown ) {
                    Thread.sleep( m_nPeriod * 5 );
                    while ( m_bIsDown ) {
                        Thread.sleep( m_nPeriod );
                        fireActionPerformed( new ActionEvent(
                                    this,
                                    ActionEvent.ACTION_PERFORMED,
                                    getActionCommand() ) );
                    }
                }
            }
        } catch ( InterruptedException ignore ) {
        }
    }

    public void mouseClicked( MouseEvent me ) {
    }

    public void mouseEntered( MouseEvent me ) {
    }

    public void mouseExited( MouseEvent me ) {
    }

    public synchronized void mousePressed( MouseEvent me ) {
        m_bIsDown = true;
        notify();
    }

    public synchronized void mouseReleased( MouseEvent me ) {
        m_bIsDown = false;
    }

    protected synchronized void finalize() {
        m_bPleaseStop = true;
        notify();
    }
}
