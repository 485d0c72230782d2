package com.ralnoro.workspace.metadata;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Extension;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.TextStore;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.util.List;

/**
 * This class is a set of helper functions used when working with
 * Generated Transformations.
 */
public class GeneratedTransformationUtilities {
    /**
     * The bundle instance for this class
     */
    private static WAdminResource bundle = new WAdminResource((GeneratedTransformationUtilities.utilitiesClass == null ? (GeneratedTransformationUtilities.utilitiesClass = loadClass("com.ralnoro.workspace.metadata.GeneratedTransformationUtilities")) : GeneratedTransformationUtilities.utilitiesClass));

    /**
     * The class associated with these utilities
     */
    static Class utilitiesClass;

    /**
     * Private constructor to make sure an instance of this class is not
     * created.
     */
    private GeneratedTransformationUtilities() {
    }

    /**
     * The EXTENSION to use to describe a Process Tree Path.
     */
    private static final String PROCESSTREEPATHNAME = "UITreeCategory";

    /**
     * The Metadata Type for a Generated Transformation
     */
    private static final String TRANSFORMATIONTYPE = "TransformationStep2";

    /**
     * The template used to get a subset of the prototype tree.
     */
    private static final String TEMPLATES =
        "<TEMPLATES>"           +
            "<Prototype>"       +
                "<Properties/>" +
                "<Extensions/>" +
            "</Prototype>"      +
            "<Property>"        +
                "<StoredConfiguration/>" +
            "</Property>"       +
            "<StoredConfiguration>" +
                "<StoredText/>"     +
            "</StoredConfiguration>" +
        "</TEMPLATES>";

    /**
     * The xml select used to filter only Generated Transformations from
     * the result set.
     */
    private static final String XMLSELECT =
        "<XMLSELECT Search=\"@MetadataType='"  + TRANSFORMATIONTYPE + "'\"/>";

    /**
     * Returns the Generated Transformations found in the specified repository.
     *
     * @param containerTree  the repository to search
     * @param de            the Metadata Store to load the transformations into
     * @return a list of Generated Transformations found in the specified
     *         repository
     */
    public static List loadGeneratedTransformations(CMetadata containerTree, MdObjectStore de)
        throws MdException {

            // The templates request properties, extensions and stored text. The select keeps only
            // Prototypes whose MetadataType is TransformationStep2.
            List transformations = null;

            // retrieve the subset of metadata corresponding to the
            // PROTOTYPES template and XmlSelect statement.
            transformations = MetadataUtil.getMetadataObjectsSubset(de,
                containerTree.getFQID(), "Prototype", 8588, TEMPLATES + XMLSELECT);

            return transformations;
    }

    /**
     * Returns true if the object described by the xml string is already
     * present in the Workspace.
     *
     * @param xml the xml string for the Root object in question.
     * @return true if the object is loaded in the Workspace object store
     */
    public static boolean isTransformLoaded(String xml)
        throws MdException {

        // Start with the assumption that the object is not yet loaded
        boolean loaded = false;

        // The Class property is matched in its escaped form, so the xml must carry it escaped the
        // same way. Otherwise nothing matches and false is returned.
        String classSearch =
            MetadataUtil.cleanStringForXML(
                "<Property Name=\"Class\" PropertyName=\"Class\" DefaultValue=\"");

        int index = xml.indexOf(classSearch);
        if (index > -1) {

            int start = index + classSearch.length();
            int end = xml.indexOf(MetadataUtil.cleanStringForXML("\""), start);

            // className is the text between the escaped DefaultValue prefix and the next escaped
            // quote.
            String className = xml.substring(start, end);

            // Now do the search in the SAS Workspace store
            MdObjectStore de = MdObjectFactory.createObjectStore(null, "Generated Transform Utilities Store");
            try {

            // Retrieve the current prototypes in the Workspace
            List transformations = loadGeneratedTransformations(
                Workspace.getWorkspace().getDefaultRepository(), de);

            Prototype transform;
            AssociationList trans;
            Property property;
            String construction;

            // Search all transformations to see if a transformation
            // with the same class name exists.
            for (int i = 0; i < transformations.size(); i++) {
                transform = (Prototype)transformations.get(i);
                trans = transform.getProperties(true);

                for (int j = 0; j < trans.size(); j++) {
                    property = (Property)trans.get(j);

                    // Check the GetXML property to see if it contains the
                    // class name.
                    if (property.getPropertyRole().equals("GetXML")) {
                        TextStore store = (TextStore)property.getStoredConfiguration();
                        construction = store.getStoredText();

                        // This is a substring test: any GetXML text that contains className counts
                        // as a match.
                        index = construction.indexOf(className);
                        if (index > -1) {
                            // Reports the first match at level 1 and stops searching.
                            Workspace.getWorkspace()
                                                .getMessagesWindow()
                                                .addMessage(bundle.messageString("WsMetadataCopyUtil.TransformationExists.Error.txt",
                                                                                transform.getName()),
                                                                1);
                            return true;
                        }
                    }
                }
            }

            } finally {
                de.dispose();
            }
        }

        return loaded;
    }

   /**
    * This method is used to populate a Generated Transformation with
    * the Properties and Extensions.
    *
    * @param prototype the base info for the Prototype
    */
    public static void populateGeneratedTransformation(Prototype prototype)
        throws MdException {

        // Retrieve the transformation (Prototype), including
        // its properties and extensions
        MetadataUtil.getMetadataAllDepths(prototype, null, null, TEMPLATES, 12);
    }

    /**
     * This is a utility function used to see if the passed type is a
     * transformation.
     *
     * @param root the metadata object in question
     * @return true if the metadata object is a generated transformation
     */
    public static boolean isGeneratedTransformation(Root root) {
        // The CMetadata type is checked first, so the cast cannot fail.
        if (root.getCMetadataType().equals("Prototype")) {
            return ((Prototype)root).getMetadataType().equals(TRANSFORMATIONTYPE);
        }

        return false;
    }

    /**
     * Returns the Process Tree Path for the passed in prototype
     *
     * @param prototype the prototype to get the process tree path for
     * @return the name of the process tree catagory where this prototype appears
     */
    public static String getProcessTreePath(Prototype prototype)
        throws MdException {

        // Retrieve the EXTENSION corresponding to the Process Tree Path.
        Extension extension = getProcessTreePathExtension(prototype);

        // If no extension was found, return an empty string
        if (extension == null) {
            return "";
        }

        return extension.getValue();
    }

    /**
     * Sets the Process Tree Path for the passed in prototype
     *
     * @param prototype the prototype to set the process tree path
     * @param treePath the process tree path for the prototype
     */
    public static void setProcessTreePath(Prototype prototype, String treePath)
        throws MdException {

        MdObjectStore metadataStore = (MdObjectStore)prototype.getObjectStore();
        Extension extension = getProcessTreePathExtension(prototype);

        // A null or empty path removes an existing extension. If none exists, nothing changes.
        if (treePath == null || treePath.length() == 0) {
            // If the tree path is NULL or empty, check to see if the
            // EXTENSION already exists and remove it if
            // it does.
            if (extension != null) {
                metadataStore.removeObjectFromStore(extension, null);
            }
        } else {
            // A value was requested
            if (extension == null) {
                // Create a new extension object and add it
                extension = (Extension)MdObjectFactory.createComplexMetadataObject(metadataStore, PROCESSTREEPATHNAME, "Extension", prototype.getRepositoryID());

                // New path extensions are VARCHAR, named UITreeCategory, and created in the
                // prototype's repository.
                extension.setExtensionType("VARCHAR");
                extension.setValue(treePath);

                prototype.getExtensions().add(extension);
            } else {
                // Update the value if it is not the current value
                if (!extension.getValue().equals(treePath)) {
                    extension.setValue(treePath);
                }
            }
        }
    }

    /**
     * This is a private method used to search the extensions associated with
     * the passed in prototype, for the Process Tree Path extension and then
     * get its value.
     *
     * @param prototype the prototype to get the process tree path extension
     *                  for.
     * @return the name of the process tree catagory where this prototype
     *         appears.
     */
    private static Extension getProcessTreePathExtension(Prototype prototype)
        throws MdException {

        // Retrieve all the extensions to the passed in prototype.
        AssociationList extensions = prototype.getExtensions();
        Extension extension = null;

        // Search the list of extensions until the EXTENSION for the
        // Process Tree Path is located
        for (int i = 0; i < extensions.size(); i++) {
            extension = (Extension)extensions.get(i);

            // Compare the extension name to see if it matches
            if (extension.getName().equals(PROCESSTREEPATHNAME)) {
                // The first extension with this exact, case-sensitive name wins.
                return extension;
            }
        }

        return null;
    }

    /**
     * Returns true if the passed in object is a Process Tree Path Extension.
     *
     * @param root the metadata object to test
     */
    public static boolean isTreePathExtension(Root root) {
        // Matches by type and name only, whatever object owns the extension.
        return root.getCMetadataType().equals("Extension") &&
               root.getName().equals(PROCESSTREEPATHNAME);
    }


    /**
     * Loads a named class.
     * @param className the name of the class to load
     * @return the class loaded
     * @throws NoClassDefFoundError if the class could not be loaded
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            // Rethrown as an Error because this runs from a static field initializer.
            // utilitiesClass has no initializer, so the assigned value is kept.
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }


}
