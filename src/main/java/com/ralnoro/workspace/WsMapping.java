/*
 * Holds a source and a target integer together with an optional data object and a visibility flag
 * that starts as true.
 */
package com.ralnoro.workspace;

/**
 * Mapping between two integers and an Object
 *
 *
 */
public class WsMapping {
   protected int m_iSource;
   protected int m_iTarget;
   protected Object m_oData;
   protected boolean m_bVisible;

   public WsMapping(int src, int trg) {
      this(src, trg, null);
   }

   public WsMapping(int src, int trg, Object data) {
      m_iSource = src;
      m_iTarget = trg;
      m_oData = data;
      m_bVisible = true;
   }

   /**
    * Compares only source and target, ignoring data and visibility; the parameter is a WsMapping,
    * so this is an overload and calls through an Object reference use Object.equals.
    */
   public boolean equals(WsMapping mapping) {
      return (m_iSource == mapping.m_iSource && m_iTarget == mapping.m_iTarget);
   }

   /**
    * Gives text such as WsMapping(3,7:null) for source 3, target 7 and no data object.
    */
   public String toString() {
      StringBuffer sBuf = new StringBuffer("WsMapping(");
      sBuf.append(m_iSource);
      sBuf.append(",");
      sBuf.append(m_iTarget);
      sBuf.append(":");
      sBuf.append(m_oData);
      sBuf.append(")");

      return sBuf.toString();
   }

   public int getSource() {
      return m_iSource;
   }

   public void setSource(int source) {
      m_iSource = source;
   }

   public int getTarget() {
      return m_iTarget;
   }

   public void setTarget(int target) {
      m_iTarget = target;
   }

   /**
    * True reads the source, false the target; setValue uses the same flag to pick which end to
    * write.
    */
   public int getValue(boolean bSource) {
      return bSource ? m_iSource : m_iTarget;
   }

   public void setValue(boolean bSource, int value) {
      if (bSource)
         m_iSource = value;
      else
         m_iTarget = value;
   }

   public Object getDataObject() {
      return m_oData;
   }

   public void setDataObject(Object o) {
      m_oData = o;
   }

   public void setVisible(boolean bVisible) {
      m_bVisible = bVisible;
   }

   public boolean isVisible() {
      return m_bVisible;
   }
}
