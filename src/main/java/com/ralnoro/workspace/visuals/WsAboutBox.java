/*
 * Builds a modal About dialog over the workspace frame, showing an icon, three titled scroll lists
 * and OK and Legal buttons. The first list holds environment values read from system properties,
 * plus the server version. The second holds the manifest entries of the named jar, looked up in
 * the install directory or its jar subfolder. The third lists each jar in the install directory
 * together with its manifest entries. The constructor must run initialize before layoutWidgets,
 * and both before pack and center, since each step uses widgets or sizes set by the one before.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MetadataWorkspace;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Iterator;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;

public class WsAboutBox extends JDialog implements ActionListener 
{
   public WsAboutBox(ImageIcon icon, String strTitle, WAdminResource wcr, String sJarName) 
   {
      // The workspace frame becomes the owner, so center positions the dialog relative to it, and
      // the true flag makes the dialog modal.
      super(Workspace.getWorkspace(), strTitle, true);
      m_lblIcon = new JLabel();
	  m_lblIcon.setIcon(icon);
	  // m_parentbundle is static, so each new dialog replaces it for every instance, and the Legal
	  // listener reads it only when the button is clicked.
	  m_parentbundle = wcr;
	  m_sJarName = sJarName;
	  setResizable(false);
	  setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
      initialize();
      layoutWidgets();
      pack();
      center();
   }

   protected void initialize() 
   {
      m_pnlMain = new JPanel();
      m_pnlMain.setPreferredSize(new Dimension(400,575));
      m_lblTitle = new JLabel(); 
      m_btnOk = new JButton(m_bundle.getString("Common.OK.txt"));
      m_btnOk.addActionListener(this);
      m_btnLegal = new JButton(m_bundle.getString("Common.LegalNotices.txt"));
      
      m_btnLegal.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent ev){
    				String copyright = m_parentbundle.getString("aboutDialog.copyright.txt");
    				String text = m_parentbundle.getRawString("aboutDialog.thirdPartyInfo.txt");
    				LegalNoticeDialog legalNotice = new LegalNoticeDialog(WsAboutBox.this, copyright, text);
    				legalNotice.show();
  				}
    		});

      // ENV variable info
      m_scrENVinfo = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      m_scrENVinfo.setBackground(SystemColor.control);
      m_scrENVinfo.getViewport().setBackground(SystemColor.control);
      m_scrENVinfo.setBorder(BorderFactory.createTitledBorder(
		null, m_bundle.getString("WsAboutBox.label.ENVinfo.txt"), 
		TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, 
		null, DRK_BLUE));

	  // Every environment label gets a list entry, so this pane always receives a list, unlike the
	  // two panes below.
	  m_vEnvironmentInfo = getEnvironmentInfo();
      JList environmentInfo = new JList(m_vEnvironmentInfo);
      environmentInfo.setBackground(SystemColor.control);
      m_scrENVinfo.getViewport().add(environmentInfo);
	  
      // Install prs info
      m_scrPRSinfo = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      m_scrPRSinfo.setBackground(SystemColor.control);
      m_scrPRSinfo.getViewport().setBackground(SystemColor.control);
      m_scrPRSinfo.setBorder(BorderFactory.createTitledBorder(
		null, m_bundle.getString("WsAboutBox.label.PRSinfo.txt"), 
		TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, 
		null, DRK_BLUE));
	
	  m_Installdir = new File(Workspace.getWorkspace().getInstallDir()); 
	  // Example: with install dir D and jar name n, the lookup tries D/n first, then D/jar/n,
	  // because jar.getParent() is D.
	  File jar = new File(m_Installdir.getPath() + File.separatorChar + m_sJarName);
	  
	  if (!jar.exists())
		jar = new File(jar.getParent() + File.separatorChar + "jar" + File.separatorChar + m_sJarName);
	  if (!jar.exists())
	  {
		// When neither path exists, the list shows every known key with the bundle's null text
		// instead of being left empty.
		m_sName = "";
		m_vManifestInfo = setDummyManifestInfo();
	  }
	  else
	  {
		m_sName = jar.getAbsolutePath(); 
		m_vManifestInfo = getManifestInfo(m_sName);
	  }

      JList moduleInfo = new JList(m_vManifestInfo);
      moduleInfo.setBackground(SystemColor.control);
      // getManifestInfo can return an empty vector, and then the pane is left without a list.
      if ( m_vManifestInfo.size() > 0) 
		m_scrPRSinfo.getViewport().add(moduleInfo);
	  
      // JAR file info
      m_scrJARinfo = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      m_scrJARinfo.setBackground(SystemColor.control);
      m_scrJARinfo.getViewport().setBackground(SystemColor.control);
      m_scrJARinfo.setBorder(BorderFactory.createTitledBorder(
		null, m_bundle.getString("WsAboutBox.label.JARinfo.txt"), 
		TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, 
		null, DRK_BLUE));

      // getJarfileInfo also overwrites m_sName with the path of the last lower-case .jar it reads.
      Vector jarInfo = getJarfileInfo();
      JList jarfiles = new JList(jarInfo);
      jarfiles.setBackground(SystemColor.control);
      if ( jarInfo.size() > 0 ) 
		m_scrJARinfo.getViewport().add(jarfiles);

      // Adjust title font
      Font titleFont = m_lblTitle.getFont();
      // Example: a 12-point title font becomes an 18-point plain one.
      titleFont = titleFont.deriveFont(Font.PLAIN, (float) (titleFont.getSize() * 1.5));
      m_lblTitle.setFont(titleFont);      
   }

   protected void layoutWidgets() 
   {
      m_pnlMain.setLayout(new GridBagLayout());
	  // The icon spans both columns of row 0; the three info panes below each take weight 1.0, so
	  // they share extra height equally.
	  m_pnlMain.add(m_lblIcon, new GridBagConstraints(
	     0, 0, 2, 1, 0.0, 0.0, 
		 GridBagConstraints.CENTER, GridBagConstraints.NONE, 
		 new Insets(0, 0, 0, 0), 0, 0));
      m_pnlMain.add(m_scrENVinfo, new GridBagConstraints(
	     0, 1, 2, 1, 1.0, 1.0, 
		 GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
		 new Insets(10, 0, 0, 0), 0, 0));
      m_pnlMain.add(m_scrPRSinfo, new GridBagConstraints(
	     0, 2, 2, 1, 1.0, 1.0, 
		 GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
		 new Insets(10, 0, 0, 0), 0, 0));
      m_pnlMain.add(m_scrJARinfo, new GridBagConstraints(
	     0, 3, 2, 1, 1.0, 1.0, 
		 GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
		 new Insets(10, 0, 0, 0), 0, 0));
      // The OK button's x weight of 1.0, together with its EAST anchor, pushes both buttons to the
      // right edge of row 4.
      m_pnlMain.add(m_btnOk, new GridBagConstraints(
	     0, 4, 1, 1, 1.0, 0.0, 
		 GridBagConstraints.EAST, GridBagConstraints.NONE, 
		 new Insets(10, 10, 10, 10), 0, 0));
      m_pnlMain.add(m_btnLegal, new GridBagConstraints(
 	     1, 4, 1, 1, 0.0, 0.0, 
		 GridBagConstraints.EAST, GridBagConstraints.NONE, 
		 new Insets(10, 0, 10, 10), 0, 0));
      setContentPane(m_pnlMain);
   }

   public void actionPerformed(ActionEvent ev) 
   {
      // Only the OK button is routed here, because the Legal button has its own anonymous
      // listener.
      if (ev.getSource() == m_btnOk) 
		dispose();
   }
  
   // get environment info
   private Vector getEnvironmentInfo() 
   {
	   int i;
	   Vector info = new Vector();
	   
	   // The loop goes through m_sEnvArray in order, so the list keeps that order; each key is
	   // matched against the same bundle label to choose which value to show.
	   for (i = 0; i <  m_sEnvArray.length; i++)
	   {
		   String key = m_sEnvArray[i];
		   
		   if (key.compareTo(m_bundle.getString("WsAboutBox.label.OSVersion.txt")) == 0)
		   {
			   // Example: the OS label, then the Equal text, then the os.name and os.version
			   // properties joined by one space.
			   info.addElement(key + m_bundle.getString("Common.Equal.txt") + System.getProperty("os.name") + " " +
												 System.getProperty("os.version"));
		   }
		   else if (key.compareTo(m_bundle.getString("WsAboutBox.label.Architecture.txt")) == 0)
		   {
			   info.addElement(key + m_bundle.getString("Common.Equal.txt") + System.getProperty("os.arch"));
		   }
		   else if (key.compareTo(m_bundle.getString("WsAboutBox.label.JREVersion.txt")) == 0)
		   {
			   info.addElement(key + m_bundle.getString("Common.Equal.txt") + System.getProperty("java.vm.version"));
		   }
		   else if (key.compareTo(m_bundle.getString("WsAboutBox.label.JREPath.txt")) == 0)
		   {
			   info.addElement(key + m_bundle.getString("Common.Equal.txt") + System.getProperty("java.home"));
		   }
		   else if (key.compareTo(m_bundle.getString("WsAboutBox.label.ServerVersion.txt")) == 0)
		   {
			   // The no-connection text stays in place unless a CMR handle exists and the server
			   // query succeeds; an MdException shows a message and a RemoteException is ignored.
			   String strServer = m_bundle.getString("WsAboutBox.NoConnection.txt");
			   
			   if (Workspace.getWorkspace().getCMRHandle() != null)
			   {
				   try
				   {
					   strServer = MetadataWorkspace.getWorkspace().getCurrentServerVerion();
				   }
				   catch(MdException ex)
				   {
					    MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
				   }
				   catch (java.rmi.RemoteException e){}
			   }
			   info.addElement(key + m_bundle.getString("Common.Equal.txt") + strServer);
		   }
		   else if (key.compareTo(m_bundle.getString("WsAboutBox.label.CurrentUser.txt")) == 0)
		   {
			   info.addElement(key + m_bundle.getString("Common.Equal.txt") +  System.getProperty("user.name"));
		   }
		   else if (key.compareTo(m_bundle.getString("WsAboutBox.label.UserHome.txt")) == 0)
		   {
			   info.addElement(key + m_bundle.getString("Common.Equal.txt") +  System.getProperty("user.home"));
		   }
		   else if (key.compareTo(m_bundle.getString("WsAboutBox.label.WorkingDir.txt")) == 0)
		   {
			   info.addElement(key + m_bundle.getString("Common.Equal.txt") +  System.getProperty("user.dir"));
		   }
	   }
	   return info;
   }

   private Vector setDummyManifestInfo()
   {
	   Vector vector = new Vector();
	   for (int x = 0; x < m_sKeyArray.length; x++)
	   {
		   // Each key in m_sKeyArray gets one entry, paired with the bundle's null text.
		   vector.addElement(m_sKeyArray[x] + m_bundle.getString("Common.Equal.txt") + m_bundle.getString("Common.Null.txt"));
	   }
	   return vector;
   }
   
   private Vector getManifestInfo(String sJarName)
   {
	   Vector vector = new Vector();
	   JarFile jarFile = null;
	   try
	   { 
		   jarFile = new JarFile(sJarName);
		   Manifest manifest = jarFile.getManifest();
		   if (null == manifest)
		   {
			   // A jar without a manifest shows the same placeholder list as a jar that was not
			   // found.
			   return setDummyManifestInfo();
		   }
		   
		   Attributes jarAttrs = manifest.getMainAttributes();
		   Vector vExtraMfst = new Vector();
		   if(!jarAttrs.isEmpty())
		   {
               int idx;
			   for (idx = 0; idx < m_sKeyArray.length; idx++)
			   {
				 // One blank slot per known key lets each matched attribute land at its key's
				 // index, so known keys come out in m_sKeyArray order, whatever order the manifest
				 // uses.
				 vector.addElement("");
			   }
			   Iterator  keys =  jarAttrs.keySet().iterator();
			   String    key  = null;
			   
			   while(keys.hasNext())
			   {
				   boolean bFound = false;
				   key = keys.next().toString();
				   for (idx = 0; idx < m_sKeyArray.length; idx++)
                   {
					   // A match needs the label text from the bundle to equal the attribute name
					   // exactly.
					   if (key.equals(m_sKeyArray[idx]))
					   {						   
						   vector.set(idx, key + m_bundle.getString("Common.Equal.txt") + jarAttrs.getValue(key));
						   bFound = true;
						   break;
					   }
				   }
				   // Add any info from the Manifest not in our current list
				   if (!bFound)
				   {
					   // Unmatched attributes are kept aside in iteration order and placed after
					   // all the known ones.
					   vExtraMfst.addElement(key + m_bundle.getString("Common.Equal.txt") + jarAttrs.getValue(key));
				   }
			   }
			   // Remove blank fields
			   for (idx = vector.size() - 1; idx >= 0 ; idx--)
			   {
				   if (vector.elementAt(idx).toString().equals(""))
					 vector.remove(idx);
			   }
			   // Add any extra info to the mainfest info
			   if (vExtraMfst.size() > 0)
			   {
				   key = null;
				   Iterator items = vExtraMfst.iterator();
				   while(items.hasNext())
				   {
					   key = items.next().toString();
					   // Example: a manifest holding only Manifest-Version and Created-By gives
					   // the list Manifest-Version=…, Created-By=…, with every other blank slot
					   // removed.
					   vector.addElement(key);
				   }
			   }
			   return vector;
		   }
	   }
	   catch (Exception x)
	   {
		   // After an exception, the stack trace is printed and whatever the vector holds so far
		   // is returned, which is empty if no attributes were read yet.
		   x.printStackTrace();
	   }
	   finally
	   {
		   // The finally block closes the jar on every path, including the early return of
		   // placeholder info.
		   if (jarFile != null)
		   {
			   try
			   {
				   jarFile.close();
			   }
			   catch (java.io.IOException e) {}
		   }
	   }
	   // This point is reached when the main attributes are empty or after an exception.
	   return vector;
   }

   private Vector getJarfileInfo()
   {
	   boolean bFoundJars = false;
	   Vector  vector  = new Vector();
	   Vector  sContent= new Vector();

	   //Lower case
	   String Names[] = m_Installdir.list(new FileExtension(".jar"));
	   for(int i = 0; i<Names.length; i++)
	   {
		   m_sName = m_Installdir.getPath() + File.separatorChar + Names[i];  
		   sContent = getManifestInfo(m_sName);
		   
		   Vector vTmp = new Vector();
		   vTmp.add(Names[i]);
		   vTmp.add(sContent);
		   // Each lower-case .jar becomes a single element, a two-item vector of its name and its
		   // manifest vector, which the JList shows through toString.
		   vector.addElement((Vector) vTmp);
		   bFoundJars = true;
	   }
	   
	   Names = m_Installdir.list(new FileExtension(".JAR"));
	   for(int i = 0; i<Names.length; i++)
	   {
		   sContent = getManifestInfo(m_Installdir.getPath() + File.separatorChar + Names[i]);
		   // Upper-case .JAR files add their name and their manifest vector as two separate list
		   // elements.
		   vector.addElement(Names[i]);
		   vector.addElement(sContent);
		   bFoundJars = true;
	   }
	   
	   if( !bFoundJars )
		   vector.addElement(m_bundle.messageString("WsAboutBox.NoJars.txt", m_Installdir.toString()));
	   return vector;
   }

   class FileExtension implements FilenameFilter
   {
      private String m_extension;
      public FileExtension(String sFileExt)
      {   
		m_extension = sFileExt; 
	  } 
      public boolean accept(File dir,String name)
      {
		  // A file is accepted by its suffix only; the directory argument is not used.
		  return name.endsWith(m_extension);
      }
   }	
   
   private void center() 
   {
      Dimension sizeThis = getPreferredSize();
      Dimension sizeParent = getParent().getSize();
      Dimension sizeScreen = getToolkit().getScreenSize();
      Point locationParent = getParent().getLocation();

      // Example: parent at (100,50) sized 800x600 and dialog 400x575 gives x=300 and y=50+25/2=62,
      // using integer division.
      int parentCenterX = locationParent.x + (sizeParent.width - sizeThis.width)  / 2;
      int parentCenterY = locationParent.y + (sizeParent.height - sizeThis.height) / 2;

      int maxX = sizeScreen.width  - sizeThis.width;
      int maxY = sizeScreen.height - sizeThis.height;
  
      // The point is clamped to the screen; a dialog larger than the screen is placed at 0 on that
      // axis.
      int x = Math.max(0, Math.min(parentCenterX, maxX));
      int y = Math.max(0, Math.min(parentCenterY, maxY));
      setLocation(x, y);
   }
   	protected JPanel m_pnlMain;
   	protected JLabel m_lblTitle;
	protected JScrollPane m_scrENVinfo;
	protected JScrollPane m_scrPRSinfo;
    protected JScrollPane m_scrJARinfo;
	protected String m_sName;
	protected String m_sJarName;
	protected JLabel    m_lblIcon;
    protected JButton   m_btnOk;
    protected JButton   m_btnLegal;
    protected Vector    m_vEnvironmentInfo;
    protected Vector    m_vManifestInfo;
	protected File      m_Installdir;
	private static WAdminResource m_parentbundle;
	
    /**
     * The bundle is static and built when the class loads, so it exists before the instance arrays
     * below read it.
     */
    private static WAdminResource m_bundle = new WAdminResource((WsAboutBox.wsAboutBoxClass == null) ?
		(WsAboutBox.wsAboutBoxClass = loadClass("com.ralnoro.workspace.visuals.WsAboutBox")) : WsAboutBox.wsAboutBoxClass);

	protected static Color SAS_BLUE = new Color(0, 49, 156);
	protected static Color DRK_BLUE = new Color(26, 8, 128);
	
   /**
    * These arrays are built for each instance from the bundle; their order sets the order of the
    * environment list and of the known manifest keys.
    */
   String
   m_sEnvArray[] =
   {
      m_bundle.getString("WsAboutBox.label.OSVersion.txt"), 
      m_bundle.getString("WsAboutBox.label.Architecture.txt"), 
      m_bundle.getString("WsAboutBox.label.JREVersion.txt"), 
      m_bundle.getString("WsAboutBox.label.JREPath.txt"),
      m_bundle.getString("WsAboutBox.label.ServerVersion.txt"),
      m_bundle.getString("WsAboutBox.label.CurrentUser.txt"), 
      m_bundle.getString("WsAboutBox.label.UserHome.txt"), 
      m_bundle.getString("WsAboutBox.label.WorkingDir.txt")
   },
   m_sKeyArray[] =
   {
	  m_bundle.getString("WsAboutBox.label.Extension-Name.txt"),
	  m_bundle.getString("WsAboutBox.label.Main-Class.txt"), 
	  m_bundle.getString("WsAboutBox.label.Implementation-Version.txt"), 
	  m_bundle.getString("WsAboutBox.label.Implementation-Title.txt"), 
	  m_bundle.getString("WsAboutBox.label.Implementation-Vendor.txt"), 
	  m_bundle.getString("WsAboutBox.label.Implementation-Vendor-Id.txt"), 
	  m_bundle.getString("WsAboutBox.label.Specification-Version.txt"), 
	  m_bundle.getString("WsAboutBox.label.Specification-Title.txt"), 
	  m_bundle.getString("WsAboutBox.label.Specification-Vendor.txt"), 
	  m_bundle.getString("WsAboutBox.label.Manifest-Version.txt")	   
   };
   
    static Class wsAboutBoxClass;

//  Wrap a call to Class.forName and catch the exception to cause
//  an error to be thrown which can be handled by an exception handler

   static Class loadClass(String theClass)
   {
	   try
	   {
		   return Class.forName(theClass);
	   }
	   catch (ClassNotFoundException exception)
	   {
		   // Turning the checked exception into an Error lets the static initializer of m_bundle
		   // call this method.
		   throw new NoClassDefFoundError(exception.getMessage());
	   }
   }
}
