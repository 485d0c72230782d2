/*
 * Lets the user pick the locales a prototype is created in, and turns the chosen locales and
 * template file names into localized prototype XML strings. On entry, doDataExchange(false) reads
 * the available and selected locale lists from the wizard data. If neither list is there yet, it
 * builds them by finding index files named Prototypes_Index…xml in a directory and in jar
 * resources of that name. onNext writes both lists back with en_US added to the selection. It then
 * loads one template per selected locale and template name, falling back to less specific file
 * names, and stores the results as XMLListLocale and LocaleList. onBack runs onNext and then drops
 * those two generated entries.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Util;
import com.ralnoro.plugins.PluginLoader;
import com.ralnoro.swing.visuals.dualselector.DualListSelector;
import com.ralnoro.visuals.util.XMLUtility;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListModel;

/**
 * The wizard panel for applying locales to a prototype XML file
 */
public class PrototypeLocaleView extends WsDescriptionWizardTab
{
/*-- Member Variables --*/  
    
    protected String         m_strContext; 
    /**
     * Two-list widget: the source side holds the locales that can still be picked and the target
     * side holds the chosen ones; both models are rebuilt on every entry to the panel.
     */
    protected DualListSelector      m_listSelector;
    /**
     * The selector's source and target JLists, fetched in _initialize.
     */
    protected JList    m_sourceList;
    protected JList    m_targetList;

    /**
     * Locale code strings shown on each side; taken from the wizard data or built by the discovery
     * scan in doDataExchange.
     */
    protected List m_availableLocaleList;
    protected List m_selectedLocaleList;
    
 
    // Resource Bundle is used to read in values from a resource file
    protected static final WAdminResource bundle = new WAdminResource(PrototypeLocaleView.class);
    
/*-- Constructors --*/
    public PrototypeLocaleView(String strContext)
    {
        // pass the panel's title text
        super(bundle.getString("PrototypeLocaleView.WizardTitle.txt"));
        // Context value that replaces the last _ReposID_ marker in each generated XML string in
        // onNext.
        m_strContext = strContext;
        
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
        // Get the wizard
        WAWizardDialog wizardDialog = (WAWizardDialog)getTopLevelAncestor();

        // transfering data from the wizard to the widgets
        if (!bFromComponentsToData)
        {
            // These are the same lists onNext stored, so going back and forth keeps the user's
            // choice.
            m_availableLocaleList = (List)wizardDialog.getWizardData("AvailableLocaleList");
            m_selectedLocaleList = (List)wizardDialog.getWizardData("SelectedLocaleList");
            
            // en_US is hidden from the selector here, and onNext adds it back to the stored
            // selection.
            if (m_selectedLocaleList != null && m_selectedLocaleList.contains("en_US"))
            {
                m_selectedLocaleList.remove("en_US");
            }

            // The locale scan runs only when both lists are missing from the wizard data.
            if (m_availableLocaleList == null && m_selectedLocaleList == null) 
            {
                // create new ones
                m_availableLocaleList = new Vector();
                m_selectedLocaleList = new Vector();
                Locale currentLocale = Locale.getDefault();
                
                // Names listed directly from the directory come first; files stays null when the
                // path is not a readable directory, which the loop guard allows for.
                File dir = new File(bundle.getString("PrototypeFileLocation.notrans"));
                String[] files = dir.list();
                final Vector filenames = new Vector();
                for (int i = 0; files != null && i < files.length; i++) filenames.add(files[i]);
                URL url = null;
                try {
                    List urls = new Vector();
                    Enumeration e;
                    // Resources with the same name are collected from the system class loader and
                    // then from the plugin class loader; the contains check skips URLs already
                    // found.
                    e = ClassLoader.getSystemResources(bundle.getString("PrototypeFileLocation.notrans"));
                    while(e.hasMoreElements()) {
                        url = (URL)e.nextElement();
                        if (!urls.contains(url)) {
                            urls.add(url);
                        }
                    }
                    Workspace w = Workspace.getWorkspace();
                    w.getPluginLoader();
                    ClassLoader cl = PluginLoader.getClassLoader();
                    // On a URLClassLoader, findResources searches only that loader's own URLs, not
                    // its parent's.
                    if(cl instanceof URLClassLoader) {
                        e = ((URLClassLoader)cl).findResources(bundle.getString("PrototypeFileLocation.notrans"));
                    }
                    else {
                        e = ClassLoader.getSystemResources(bundle.getString("PrototypeFileLocation.notrans"));
                    }
                    while (e.hasMoreElements()) {
                        url = (URL)e.nextElement();
                        if (!urls.contains(url)) {
                            urls.add(url);
                        }
                    }
                    for (int i = 0; i < urls.size(); i++) {
                        url = (URL)urls.get(i);
                        // Only jar URLs are opened here; names from a plain directory came from
                        // the listing above.
                        if (url != null && url.getProtocol().equalsIgnoreCase("jar")) {
                            String path = url.toString();
                            try {
                                // For example, jar:file:/opt/a%20b/x.jar!/dir becomes
                                // file:/opt/a%20b/x.jar!/dir, then getFile gives
                                // /opt/a%20b/x.jar!/dir, the cut after .jar gives
                                // /opt/a%20b/x.jar, and decoding turns it into /opt/a b/x.jar.
                                URL jarUrl = new URL(path.substring(path.indexOf("jar:")+4));
                                path = jarUrl.getFile();
                                String file = path.substring(0,path.indexOf(".jar")+4);
                                try {
                                    String jarfile = URLDecoder.decode(file, "UTF-8");
                                    File jarFile = new File(jarfile);
                                    JarFile jar = new JarFile(jarFile);
                                    try {
                                    Enumeration ee = jar.entries();
                                    while (ee.hasMoreElements()) {
                                        JarEntry je = (JarEntry)ee.nextElement();
                                        if (!je.isDirectory() && je.getName().startsWith(bundle.getString("PrototypeFileLocation.notrans"))) {
                                            // The entry name is cut to the part after the resource
                                            // path, so jar names take the same relative form as
                                            // the directory listing and the contains check drops
                                            // duplicates.
                                            String entryPath = je.getName().substring(je.getName().indexOf(bundle.getString("PrototypeFileLocation.notrans"))+bundle.getString("PrototypeFileLocation.notrans").length());
                                            if (!filenames.contains(entryPath)) {
                                                filenames.add(entryPath);
                                            }
                                        }
                                    }
                                    } finally {
                                        // Closing in finally releases the jar file even if reading
                                        // its entries fails.
                                        jar.close();
                                    }
                                } catch (java.io.IOException ioe) {
                                    ioe.printStackTrace();
                                }
                            } catch (MalformedURLException me) {
                                me.printStackTrace();
                            }
                        }
                    }
                    // The merged names replace the directory listing; if an IOException came
                    // first, files keeps only the directory listing.
                    files = new String[filenames.size()];
                    files = (String[])filenames.toArray(files);
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
                String filePrefix = "Prototypes_Index";
                String fileSuffix = ".xml";
                for (int i = 0; files != null && i < files.length; i++)
                {
                    String file = files[i];
                    if (file.startsWith(filePrefix) && file.endsWith(fileSuffix))
                    {
                        // For example, Prototypes_Index_fr_FR.xml gives loc "_fr_FR" and name
                        // fr_FR, while Prototypes_Index.xml gives an empty loc and stays en_US.
                        String loc = file.substring(filePrefix.length(), file.length() - fileSuffix.length());
                        String name = "en_US";
                        if (loc.length() > 0)
                            name = loc.substring(1);
                        
                        // A locale equal to the JVM default starts out selected and every other
                        // one starts out available; en_US goes into neither list.
                        if (PrototypeUtil.getLocale(name).equals(currentLocale))
                        {
                            if (!m_selectedLocaleList.contains(name) && !name.equals("en_US"))
                                m_selectedLocaleList.add(name);
                        }
                        else
                        {
                            if (!m_selectedLocaleList.contains(name) && !name.equals("en_US"))
                                m_availableLocaleList.add(name);
                        }
                    }
                }
            }


            
            // Setting the source list model
            DefaultListModel sourceModel = new DefaultListModel();
            // The models are filled in list order, so the selector shows the locales in the order
            // they were stored.
            for(int i = 0; i < m_availableLocaleList.size(); i++)
                sourceModel.add(i,m_availableLocaleList.get(i));
            m_listSelector.getModel();
            m_listSelector.setModel(sourceModel);
            
            // Setting the target list model
            DefaultListModel targetModel = new DefaultListModel();
            for(int i = 0; i < m_selectedLocaleList.size(); i++)
                targetModel.add(i,m_selectedLocaleList.get(i));
            m_listSelector.getTargetModel();
            m_listSelector.setTargetModel(targetModel);
            
            // show the locales by their display names
            m_listSelector.setSourceCellRenderer(new SelectorListCellRenderer(this));
            m_listSelector.setTargetCellRenderer(new SelectorListCellRenderer(this));
        }
        // Returns true on both directions of the exchange.
        return true;
    }

    /**
     * Overrides the validation checking of the data
     */
    public boolean validateData()
    {
        // get the wizard
        WAWizardDialog wizardDialog = (WAWizardDialog)getTopLevelAncestor();
        return true;
    }

    /**
     * Builds the locale part of the wizard summary: a title line, then one tab-indented display
     * name per locale in SelectedLocaleList, which includes en_US once onNext has run.
     */
    public String createFinishString(){
        
        WAWizardDialog wizardDialog = (WAWizardDialog)getTopLevelAncestor();
        
        String str = "\n\n" + bundle.getString("PrototypeFinishView.LocalesTitle.txt") + "\n";
       
        // Get the selected locales list
        List list = (List)wizardDialog.getWizardData("SelectedLocaleList");

        for(int i=0; i<list.size(); i++){
            // The names are shown in the JVM default locale, the same way SelectorListCellRenderer
            // shows them.
            str = str + "\t" + PrototypeUtil.getLocale((String)list.get(i)).getDisplayName(Locale.getDefault()) + "\n";
        }
        return str;
    }
    
    /**
     * Copies both sides of the selector into the wizard data, then generates the localized XML for
     * each pair of selected locale and template name, locales in the outer loop.
     */
    public void onNext()
    {
        WAWizardDialog wDialog = (WAWizardDialog)getTopLevelAncestor();
        
        ListModel source = m_listSelector.getModel();
        Vector list = new Vector(source.getSize());
        for(int i = 0; i < source.getSize(); i++)
            list.add(source.getElementAt(i));
        
        ListModel target = m_listSelector.getTargetModel();
        Vector targetList = new Vector(target.getSize());
        for(int i = 0; i < target.getSize(); i++)
            targetList.add(target.getElementAt(i));

        // en_US is always part of the stored selection, so the base template is always generated
        // even though the selector never shows it.
        if (!targetList.contains("en_US"))
        {
            targetList.add("en_US");
        }
        
        wDialog.replaceWizardData("AvailableLocaleList",list);
        wDialog.replaceWizardData("SelectedLocaleList",targetList);         

        // These template file names supply the base names; each is cut to end just after
        // "_Template".
        List lyrsList = (List)wDialog.getWizardData("XMLFileNameList");

        // Lists to hold the localized XML and the locale it belongs to
        Vector xmlList = new Vector();
        Vector localeList = new Vector();
        // Cycle thru the selected locales and template files and append the appropriate XML to the list
        for(int i=0; i<targetList.size(); i++){
          String localeString = (String)targetList.get(i);
          for(int j=0; j<lyrsList.size(); j++) {
            String templateFileName = (String)lyrsList.get(j);
            String templateName = "_Template";
            // For example, Cube_Template_x.xml with locale fr_FR gives Cube_Template_fr_FR.xml,
            // and with en_US it gives Cube_Template.xml.
            String fileName = templateFileName.substring(0,templateFileName.indexOf(templateName)+templateName.length());
            if (!localeString.equals("en_US")) fileName += "_" + localeString;
            fileName += ".xml";
            boolean processed = false;
            // Repeats the load, trying a shorter file name each time the file is not found, until
            // it succeeds or hits an error it cannot recover from.
            while (!processed)
              try {
                // Create the new Prototpye XML from the template
                String xml = Util.createStringForNode(MetadataUtil.parseXML(XMLUtility.urlFromFile(fileName,PrototypeUtil.getLocale(localeString))));
    
                // Replace the tag _ReposID_ with m_strContext
                int index = xml.lastIndexOf("_ReposID_");
    
                // Add the new Prototypes XML to the xmlList
                xmlList.add(index >= 0 ? xml.substring(0,index)+m_strContext+xml.substring(index+9) : xml);
                // localeList grows in step with xmlList, so the same index in each gives an XML
                // string and its locale.
                localeList.add(localeString);
                processed = true;
              }
              catch (IOException ioe)
              {
                // fall back to a less specific template file name
                if (ioe instanceof FileNotFoundException && fileName.lastIndexOf('_') > fileName.indexOf(templateName))
                {
                  // This drops the last _-separated part. For example, Cube_Template_fr_FR.xml
                  // fails and becomes Cube_Template_fr.xml, which becomes Cube_Template.xml. When
                  // that one fails too, no underscore is left after _Template, so the loop ends.
                  String lastPart = fileName.substring(0, fileName.lastIndexOf('_'));
                  if (lastPart.indexOf(templateName) == -1) {
                    fileName = lastPart + templateName + ".xml";
                  } else {
                    fileName = lastPart + ".xml";
                  }
                }
                else processed = true; /* irrecoverable error -- just continue */
              }
              catch (MdException e) 
              {
                // Empty strings are added to both lists so they stay the same length; other
                // metadata errors are reported and no entry is added.
                if (e.getCause() instanceof FileNotFoundException) { // add an empty entry to the lists so they are in synch.
                  xmlList.add("");
                  localeList.add("");
                }
                else  MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
                // Either way this template is done and the loop goes on to the next one.
                processed = true; /* irrecoverable error -- just continue */
              }

          }
        }

        // Stored under their own keys so that onBack can drop them without touching the locale
        // lists.
        wDialog.replaceWizardData("XMLListLocale",xmlList);
        wDialog.replaceWizardData("LocaleList",localeList);
    }
    
    /**
     * Saves the current selection through onNext, then removes the generated XML and locale lists
     * so they are built again the next time onNext runs.
     */
    public void onBack()
    {
        this.onNext();

        WAWizardDialog wDialog = (WAWizardDialog)getTopLevelAncestor();
        
        // Remove the localized XML and locale lists
        wDialog.removeWizardData("XMLListLocale");
        wDialog.removeWizardData("LocaleList");
    }


    
    
/*-- Protected Implementation ---*/
    /**
     * Initializes the widgets
     */
    protected void _initialize()
    {
        // Builds the selector and labels its two sides; the JList casts depend on the selector's
        // source and target components being JLists.
        setName(bundle.getString("PrototypeLocaleView.TabName.txt"));
        m_listSelector = new DualListSelector();
        m_listSelector.setPreferredSize(new Dimension(315,235 ));
        m_listSelector.setSourceLabel(bundle.getString("PrototypeLocaleView.SourceLabel.txt"));
        m_listSelector.setTargetLabel(bundle.getString("PrototypeLocaleView.TargetLabel.txt"));
        m_sourceList = (JList)m_listSelector.getSourceComponent();
        m_targetList = (JList)m_listSelector.getTargetComponent();
    }
    
    /**
     * Lays out the widgets for this panel
     */
    protected void _layoutWidgets()
    {
        // use GridBag Layout
        GridBagLayout grid = new GridBagLayout();
        // One column: the selector on top, stretched across, and a filler below it.
        setLayout(grid);
        int    iGridy  = 0;

        // Locale selector
        //____________________________________________________
        //
        // |     |              |              |           |
        // |     |              |              |           |
        // |_____|______________|______________|___________|
        GridBagConstraints gcListSelector = new GridBagConstraints();
            gcListSelector.gridx   = 0;
            gcListSelector.gridy   = iGridy;
            gcListSelector.weightx = 1.0;
            gcListSelector.fill    = GridBagConstraints.HORIZONTAL;
            // Zero insets let the selector use the panel's full width.
            gcListSelector.insets  = new Insets(0, 0, 0, 0);
        grid.setConstraints(m_listSelector, gcListSelector);
        add(m_listSelector);
        iGridy++;

        // Spacer
        //____________________________________________________
        //
        // | spacer (empty) on the bottom if needed          |
        //___________________________________________________
        JPanel jpnlFiller = new JPanel();
        // The filler takes all the extra height, so the selector stays at the top.
        GridBagConstraints gcFiller = new GridBagConstraints();
        gcFiller.gridx      = 0;
        gcFiller.gridy      = iGridy;
        gcFiller.weightx    = 1.0;
        gcFiller.weighty    = 1.0;
        gcFiller.fill       = GridBagConstraints.BOTH;
        gcFiller.gridwidth  = GridBagConstraints.REMAINDER;
        gcFiller.gridheight = GridBagConstraints.REMAINDER;
        grid.setConstraints(jpnlFiller, gcFiller);
        add(jpnlFiller);
    }
    
    /**
     * Renders locale code strings by their display names and leaves values of any other type as
     * the default renderer shows them.
     */
    public static class SelectorListCellRenderer extends DefaultListCellRenderer {
        private final PrototypeLocaleView view;

        public SelectorListCellRenderer(PrototypeLocaleView localeView) {
            view = localeView;
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            
            // Display the locale's display name instead of its code
            if (value instanceof String) {
                // setText runs after the superclass call so the display name replaces the raw code
                // the default renderer set; the component returned is this renderer itself.
                setText(PrototypeUtil.getLocale((String)value).getDisplayName(Locale.getDefault()));    
            }
            
            return component;
        }
    }
    

    
}
