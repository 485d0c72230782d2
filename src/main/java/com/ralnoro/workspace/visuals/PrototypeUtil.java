/*
 * Finds, loads and deletes metadata prototypes in a repository and turns locale strings into
 * Locale objects. getLocale parses strings such as "en_US". getTemplateLocales and
 * getPrototypeByIdentifier use it to compare a prototype's "Locale" extension with a requested
 * locale. addPrototype parses an index XML file and hands the document to _buildData, which sends
 * each matching prototype file as a request after putting the repository id into it.
 * getAssociatedPrototypesRecursive and deletePrototype use the same breadth-first walk,
 * alternating between association properties and the prototypes that list them.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.metadata.AssociationProperty;
import com.ralnoro.metadata.Extension;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.Util;
import com.ralnoro.visuals.util.XMLUtility;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PrototypeUtil
{
	public static final String CLASS_IDENTIFIER = "ClassIdentifier";

	public static final String ENGINE = "Engine";

	public static final String SERVERCLASSIDENTIFIER = "ServerClassIdentifier";

	public static final String EXTENSION_ASSOC = "Extensions";

	public static final String PROTOTYPE_PROPERTIES_ASSOC = "PrototypeProperties";

	protected final static WAdminResource bundle = new WAdminResource(PrototypeUtil.class);

	/**
	 * Reads fixed positions and never checks the separator characters: two language characters,
	 * one separator, two country characters, another separator, then the rest as the variant. For
	 * example "fr" gives Locale("fr"), "en_US" gives Locale("en","US") and "de_DE_EURO" gives
	 * variant "EURO". Input shorter than two characters, or a country part shorter than two
	 * characters (such as "en_"), throws StringIndexOutOfBoundsException.
	 */
	public static Locale getLocale(final String a_locale)
	{
		final String language =  a_locale.substring(0, 2);
		      Locale locale   = new Locale(language);
		final String temp =  a_locale.substring(2);

		if (temp.length() > 0) {
			final String country =  temp.substring(1);
			final String ctry    =  country.substring(0, 2);

			final String variant = null;
			      locale = new Locale(language, ctry);
			final String vnt =  country.substring(2);

			if (vnt.length() > 0) {
				final String variant2 =  vnt.substring(1);

				final String nation = null;
				      locale = new Locale(language, ctry, variant2);
			}
		}

		return locale;
	}

	/**
	 * Climbs from a prototype towards the top-level prototype it belongs under. For each metadata
	 * type it follows one known association and recurses on the first suitable associated
	 * prototype. For example, Tree goes through SoftwareTrees to a LogicalServer, which goes
	 * through UsedByComponents to a ServerComponent, where recursion stops. If nothing matches,
	 * the prototype reached so far is returned. On MdException the message is shown and the
	 * current prototype is returned. a_reposId is only passed on to the recursive calls.
	 */
	protected static Prototype getParentPrototype(final Prototype a_prototype, final String a_reposId)
	{
		Prototype prototype = a_prototype;

		// These four types are the top level: they are returned as given, and each recursion ends
		// here.
		if (!prototype.getMetadataType().equals("ServerContext") &&
		    !prototype.getMetadataType().equals("ServerComponent") &&
		    !prototype.getMetadataType().equals("SASLibrary") &&
		    !prototype.getMetadataType().equals("DatabaseSchema")) {
			try {
				if (prototype.getMetadataType().equals("LogicalServer")) {
					final List logAssocs = prototype.getAssociations();

					// Only the first association named UsedByComponents is examined; the outer
					// break runs whether or not a ServerComponent was found in it.
					for (int i = 0; i < logAssocs.size(); i++) {
						final AssociationProperty apAssoc = (AssociationProperty)logAssocs.get(i);

						if (apAssoc.getAssociationName().equals("UsedByComponents")) {
							final List assocProtos = apAssoc.getAssociatedPrototypes();

							for (int j = 0; j < assocProtos.size(); j++) {
								final Prototype protoTemp = (Prototype)assocProtos.get(j);

								if (protoTemp.getMetadataType().equals("ServerComponent")) {
									prototype = getParentPrototype(protoTemp, a_reposId);

									break;
								}
							}

							break;
						}
					}
				}

				// Connection types resolve through SourceConnections to the ServerComponent that
				// owns them.
				if (prototype.getMetadataType().equals("TCPIPConnection") ||
				    prototype.getMetadataType().equals("COMConnection") ||
				    prototype.getMetadataType().equals("SASClientConnection") ||
				    prototype.getMetadataType().equals("OpenClientConnection") ||
				    prototype.getMetadataType().equals("Connection")) {
					final List assocList = prototype.getAssociations();

					for (int i = 0; i < assocList.size(); i++) {
						final AssociationProperty apAssoc = (AssociationProperty)assocList.get(i);

						if (apAssoc.getAssociationName().equals("SourceConnections")) {
							final List list = apAssoc.getAssociatedPrototypes();

							for (int j = 0; j < list.size(); j++) {
								final Prototype proTemp = (Prototype)list.get(j);

								if (proTemp.getMetadataType().equals("ServerComponent")) {
									prototype = getParentPrototype(proTemp, a_reposId);

									break;
								}
							}

							break;
						}
					}
				}

				// A Transformation may lead to a LogicalServer, whose recursive call then
				// continues through UsedByComponents.
				if (prototype.getMetadataType().equals("Transformation")) {
					final List assocList = prototype.getAssociations();

					for (int i = 0; i < assocList.size(); i++) {
						final AssociationProperty apAssoc = (AssociationProperty)assocList.get(i);

						if (apAssoc.getAssociationName().equals("InitProcesses")) {
							final List protoList = apAssoc.getAssociatedPrototypes();

							for (int j = 0; j < protoList.size(); j++) {
								final Prototype proTemp = (Prototype)protoList.get(j);

								if (proTemp.getMetadataType().equals("ServerComponent") ||
								    proTemp.getMetadataType().equals("LogicalServer")) {
									prototype = getParentPrototype(proTemp, a_reposId);

									break;
								}
							}

							break;
						}
					}
				}

				if (prototype.getMetadataType().equals("Tree")) {
					final List assocList = prototype.getAssociations();

					for (int i = 0; i < assocList.size(); i++) {
						final AssociationProperty apAssoc = (AssociationProperty)assocList.get(i);

						if (apAssoc.getAssociationName().equals("SoftwareTrees")) {
							final List list = apAssoc.getAssociatedPrototypes();

							for (int j = 0; j < list.size(); j++) {
								final Prototype proTemp = (Prototype)list.get(j);

								if (proTemp.getMetadataType().equals("LogicalServer")) {
									prototype = getParentPrototype(proTemp, a_reposId);
									break;
								}
							}

							break;
						}
					}
				}
			}
			catch (MdException mdException) {
				MessageUtil.displayMetadataExceptionMessage(mdException, "Reading");
			}
		}

		return prototype;
	}

	/**
	 * Breadth-first collection of every prototype linked to a_prototype through association
	 * properties, including a_prototype itself. The prototypes list is also the work queue: the
	 * loop re-reads its size, so entries appended during the pass are visited too. The contains
	 * checks stop cycles from looping forever. The list of association properties is only used for
	 * the search and is not returned. On MdException the message is shown and the prototypes
	 * gathered so far are returned.
	 */
	protected static List getAssociatedPrototypesRecursive(final Prototype a_prototype, final String a_reposId)
	{
		final List returnList = new Vector();
		final	List prototypes = new Vector();

		try {
			prototypes.add(a_prototype);

			for (int k = 0; k < prototypes.size(); k++) {
				// Marks where this round's newly found properties start, so the search for
				// prototypes below looks only at those.
				int j     = returnList.size();
				final String protoId = ((Prototype)prototypes.get(k)).getFQID();
				// Selects association properties whose AssociatedPrototypes include the current
				// prototype.
				final String xmlselect = "<XMLSELECT search=\"*[AssociatedPrototypes/*[@Id='" + protoId + "']]\" />";
				// metadata query flags
				final int domain =  392;
      
				final List assocList = MetadataUtil.getMetadataObjectsSubset(a_prototype.getObjectStore(), a_reposId, "AssociationProperty", domain, xmlselect);

				for (int i = 0; i < assocList.size(); i++) {
					final AssociationProperty apAssoc = (AssociationProperty)assocList.get(i);

					if (!returnList.contains(apAssoc)) {
						returnList.add(apAssoc);
						final boolean flag = true;
					}
				}

				for (int i = j; i < returnList.size(); i++) {
					final String id = ((AssociationProperty)returnList.get(i)).getFQID();
					// Selects prototypes whose Associations list contains this property. All
					// queries use the starting prototype's store.
					final String selectSearch = "<XMLSELECT search=\"*[Associations/*[@Id='" + id + "']]\" />";
					final List protoList = MetadataUtil.getMetadataObjectsSubset(a_prototype.getObjectStore(), a_reposId, "Prototype", domain, selectSearch);

					for (int m = 0; m < protoList.size(); m++) {
						final Prototype proTemp = (Prototype)protoList.get(m);

						if (!prototypes.contains(proTemp)) {
							prototypes.add(proTemp);
							final boolean flag = true;
						}
					}
				}
			}
		}
		catch (MdException mdException) {
			MessageUtil.displayMetadataExceptionMessage(mdException, "Accessing");
		}

		return prototypes;
	}

	/**
	 * Collects the distinct locales named by "Locale" extensions on prototypes of the four
	 * top-level types. On MdException it logs the message and returns the locales gathered so far,
	 * which is an empty list if the query itself failed.
	 */
	public static List getTemplateLocales(final IOMI a_iomi, final String a_reposName,
	                                       final MdStore a_objStore)
	{
		final List list = new ArrayList(0);

		final String template = "<TEMPLATES><Extension Name=\"\"><OwningObject><Prototype MetadataType=\"\"/></OwningObject></Extension></TEMPLATES>";
		final String xmlselect =  "<XMLSELECT search=\"Extension[@Name='Locale'][OwningObject/Prototype[@MetadataType='ServerContext' " +
		                                                   "OR @MetadataType='ServerComponent' OR @MetadataType='SASLibrary' " +
		                                                   "OR @MetadataType='DatabaseSchema']]\" />";
		final int domain  = 396;
		List assocList    = null;
		final String search = template + xmlselect;

		try {
			assocList = MetadataUtil.getMetadataObjectsSubset(a_objStore, a_reposName, "Extension", domain, search, false);

			for (int i = 0; i < assocList.size(); i++) {
				boolean dup      = false;
				final String localeStr = ((Extension)assocList.get(i)).getValue();

				// Rebuilds each stored locale as a string and compares it case-insensitively, so
				// "en_us" counts as a duplicate of Locale("en","US"). The contains check below
				// catches any remaining equal Locale objects.
				for(int j = 0; j < list.size(); j++) {
					Locale temp = (Locale)list.get(j);
					String locString = "";
					final String country = temp.getCountry();
					final String language = temp.getLanguage();
					final String variant = temp.getVariant();
					locString = language;

					if (country != null && country.length() > 0) {
						locString += "_" + country;

						// The variant is added only after a country, matching getLocale, which
						// reads a variant only after a country.
						if (variant != null && variant.length() > 0) {
							locString += "_" + variant;
						}
					}

					if (locString.equalsIgnoreCase(localeStr)) {
						dup =  true;
					}
				}

				if (!dup) {
					final Locale locale = getLocale(localeStr);

					if (!list.contains(locale)) {
						list.add(locale);
					}
				}
			}
		}
		catch (MdException mdException) {
			Util.printLogln(mdException.getLocalizedMessage());
		}

		return list;
	}

	/**
	 * Reads the index file named by the resource key and processes it through _buildData. If
	 * parsing fails, the message is shown and nothing is added. An IOException leaves batchFile
	 * empty, so the method returns at the check below. Results gathered by _buildData stay in the
	 * local list and are not returned.
	 */
	public static void addPrototype(final IOMI a_iomi, final String a_key, final String a_ioKey,
	                                  final String a_reposId,  final Locale  a_locale)
		throws MdException
	{
		final List resultList =  new ArrayList(0);
		String batchFile    = "";
		Document doc = null;

		try {
			final URL url = XMLUtility.urlFromFile(bundle.getString("Prototype.PrototypeIndexFile.media"));

			try {
				doc = MetadataUtil.parseXML(url);
			}
			catch (final MdException a_mdException) {
				MessageUtil.displayMetadataExceptionMessage(a_mdException, "Accessing");
				return;
			}

			batchFile = Util.createStringForNode(doc);
		}
		catch (final IOException ioException) {
			ioException.printStackTrace();
		}

		if (batchFile.equals("")) {
			return ;
		}

		int start = 0;
		int length = 0;
		start = batchFile.indexOf("<Prototypes");
		length = batchFile.indexOf("</Configuration");
		batchFile.substring(start, length);

		if (doc != null) {
			_buildData(a_iomi, doc, a_key, a_ioKey, a_reposId, a_locale, resultList);
		}
	}

	/**
	 * Walks the DOM recursively. The document node and elements not named Prototype pass the call
	 * on to their children, and every other node type is ignored. For a Prototype element, the
	 * attribute named a_key is compared case-insensitively with a_ioKey. On a match, its FileName
	 * is resolved for the locale, parsed, and sent as a request. The children of a Prototype
	 * element are never visited. A Prototype element missing that attribute or FileName throws
	 * NullPointerException.
	 */
	private static void _buildData(final IOMI a_iomi, final Node a_node, final String a_key, final String a_ioKey,
	                                         final String a_reposId, final Locale a_locale, final List a_reqResults)
		throws MdException
	{
		switch (a_node.getNodeType()) {
			case Node.DOCUMENT_NODE:
				final NodeList children = a_node.getChildNodes();

				for (int i = 0; i < children.getLength(); i++) {
					_buildData(a_iomi, children.item(i), a_key, a_ioKey, a_reposId, a_locale, a_reqResults);
				}

				break;

			case Node.ELEMENT_NODE:
				if (a_node.getNodeName().equals("Prototype")) {
					final NamedNodeMap    attrs       = a_node.getAttributes();
					final String          value       = attrs.getNamedItem(a_key).getNodeValue();
					final boolean         passedThis   = value.equalsIgnoreCase(a_ioKey);
					if (passedThis) {
						final String fileName    = attrs.getNamedItem("FileName").getNodeValue();

						try {
							final URL    url         = XMLUtility.urlFromFile(fileName, a_locale);

							// With any locale other than en_US, files whose URL ends in
							// "_Template.xml" are skipped.
							if (a_locale.equals(PrototypeUtil.getLocale("en_US"))  ||
								!url.getFile().endsWith("_Template.xml")) {
								final Document doc = null;
								String xmlString = "";
								try {
									final Document doc1 = MetadataUtil.parseXML(url);
									xmlString = Util.createStringForNode(doc1);
								}
								catch (final MdException mdException) {
									throw mdException;
								}

								// Replaces only the last "_ReposID_" marker, whose nine characters
								// explain the +9. For example, '<X Id="_ReposID_"/>' with
								// a_reposId "A5" becomes '<X Id="A5"/>'. If the marker is missing,
								// index is -1 and substring(0, -1) throws.
								final int index      = xmlString.lastIndexOf("_ReposID_");
								final String temp        = xmlString.substring(index + 9);
								final String tmp         = xmlString.substring(0, index);
								xmlString            = tmp + a_reposId + temp;
								try {
									MetadataUtil.DoRequest(a_iomi, xmlString, true);
									a_reqResults.add(Boolean.TRUE);
								}
								catch (final Exception exception) {
									final String msg = exception.getMessage();

									if (exception instanceof MdException) {
										throw (MdException)exception;
									}

									if (exception instanceof RuntimeException) {
										throw (RuntimeException)exception;
									}
								}
							}
						}
						catch (final IOException ioException) {
							// A URL that cannot be resolved for the locale is reported by its
							// stack trace, and the walk of the rest of the document goes on.
							ioException.printStackTrace();
						}
					}
				}
				else {
					final NodeList childNodes = a_node.getChildNodes();

					if (childNodes != null) {
						for (int i = 0; i < childNodes.getLength(); i++) {
							_buildData(a_iomi, childNodes.item(i), a_key, a_ioKey, a_reposId, a_locale, a_reqResults);
						}
					}
				}

				break;

			default:
                break;
		}
	}

	/**
	 * Deletes a prototype together with everything reached by alternating between two searches:
	 * association properties owned by each prototype, then prototypes whose Associations list
	 * those properties. The queue and contains rules are the same as in
	 * getAssociatedPrototypesRecursive. All association properties are deleted before any
	 * prototype. The prototype template also lists the sub-objects to remove with each prototype.
	 * A null prototype does nothing.
	 */
	public static void deletePrototype(final IOMI a_iomi, final Prototype a_prototype)
	    throws MdException
	{
		if (a_prototype == null) {
			return;
		}

		final String template = "<TEMPLATES><Prototype><Associations/><Extensions/><PrimaryPropertyGroup/><Properties/><PrototypeProperties/></Prototype>" +
		                                "<PropertyGroup><GroupedProperties/><SubpropertyGroups/></PropertyGroup>" +
		                                "<Property><Customizers/><Extensions/><OwningType/><StoredConfiguration/></Property>" +
		                                "<AttributeProperty><Customizers/><Extensions/><OwningType/><StoredConfiguration/></AttributeProperty>" +
		                                "<AssociationProperty><AssociatedPrototypes/><Customizers/><Extensions/><StoredConfiguration/></AssociationProperty>" +
		                                "<PropertyType><StoredConfiguration/></PropertyType></TEMPLATES>";
		final String assocTemplate =  "<TEMPLATES><AssociationProperty><Customizers/><Extensions/><StoredConfiguration/></AssociationProperty></TEMPLATES>";

		try {
			final List a_assocList = new Vector();
			final List a_prototypes  = new Vector();
			a_prototypes.add(a_prototype);

			for (int k = 0; k < a_prototypes.size(); k++) {
				int j          = a_assocList.size();
				final String protoId = ((Prototype)a_prototypes.get(k)).getFQID();

				// This walk starts from OwningPrototype, unlike getAssociatedPrototypesRecursive,
				// which starts from AssociatedPrototypes.
				final String xmlselect =  "<XMLSELECT search=\"*[OwningPrototype/*[@Id='" + protoId + "']]\" />";
				final int domain      =  392;

				final MdStore store = a_prototype.getObjectStore();
				final String reposId = "A0000001." + a_prototype.getRepositoryID();
				final List list = MetadataUtil.getMetadataObjectsSubset(store, reposId, "AssociationProperty", domain, xmlselect);

				for (int i = 0; i < list.size(); i++) {
					final AssociationProperty apTmp = (AssociationProperty)list.get(i);

					if (!a_assocList.contains(apTmp)) {
						a_assocList.add(apTmp);
						final boolean flag = true;
					}
				}

				for (int i = j; i < a_assocList.size(); i++) {
					final String id = ((AssociationProperty)a_assocList.get(i)).getFQID();
					final String selectSearch =   "<XMLSELECT search=\"*[Associations/*[@Id='" + id + "']]\" />";
					final List protoList = MetadataUtil.getMetadataObjectsSubset( a_prototype.getObjectStore(), "A0000001." + a_prototype.getRepositoryID(),"Prototype", domain, selectSearch);

					for (int m = 0; m < protoList.size(); m++) {
						final Prototype protoTmp = (Prototype)protoList.get(m);

						if (!a_prototypes.contains(protoTmp)) {
							a_prototypes.add(protoTmp);
							final boolean flag = true;
						}
					}
				}
			}

			for (int i = 0; i < a_assocList.size(); i++) {
				MdObjectFactory.deleteMetadataObjects((AssociationProperty)a_assocList.get(i), assocTemplate);
			}

			for (int i = 0; i < a_prototypes.size(); i++) {
				MdObjectFactory.deleteMetadataObjects((Prototype)a_prototypes.get(i), template);
			}
		}
		catch (final MdException mdException) {
			throw mdException;
		}
	}

	/**
	 * Returns the first prototype found whose association entry or attribute matches the name and
	 * value, preferring an exact locale match. Returns null when the query finds nothing or no
	 * prototype's locale fits.
	 */
	public static Prototype getPrototypeByIdentifier(final IOMI a_iomi, final String a_assocName, final String a_attrName,
			final String a_attrValue, final String a_protoType, final String a_reposID, final Locale a_locale, final MdStore a_objStore)
	    throws MdException
	{
		boolean found = false;
		final boolean translated = true;
		Prototype proto   = null;
		String protoOwner  = a_protoType;
		String extName = "Name";
		String extValue    = "Value";

		// An explicit a_protoType always wins. Otherwise the owner type depends on the attribute:
		// Engine selects SASLibrary, ServerClassIdentifier selects DatabaseSchema, and anything
		// else selects ServerComponent.
		if (a_protoType == null) {
			protoOwner = "ServerComponent";
		}

		if (a_attrName.equalsIgnoreCase(PrototypeUtil.ENGINE)) {
			if (a_protoType == null) {
				protoOwner = "SASLibrary";
			}
		}
		else {
			if (a_attrName.equalsIgnoreCase(PrototypeUtil.SERVERCLASSIDENTIFIER)) {
				if (a_protoType == null) {
					protoOwner = "DatabaseSchema";
				}
			}
		}

		final String ownerProto    =  "[@MetadataType='" + protoOwner + "']";
		final String type    = bundle.getString("Prototype.Type.notrans");
		final String template        = bundle.getString("Prototype.Template.Simple.notrans");

		// PrototypeProperties entries keep their key and value in PropertyName and DefaultValue
		// rather than Name and Value.
		if (a_assocName != null && a_assocName.equalsIgnoreCase(PrototypeUtil.PROTOTYPE_PROPERTIES_ASSOC)) {
			extName  = "Property" + extName;
			extValue = "Default" + extValue;
		}

		String search = "<XMLSELECT search=\"*" + ownerProto + "[" + a_assocName + "/*[@" + extName + "='" + a_attrName +
		                            "' AND @" + extValue + "='" + a_attrValue + "']]\"/>";

		// Without an association name, the owner-type filter is dropped and the attribute is
		// matched on the object directly.
		if (a_assocName == null) {
			search = "<XMLSELECT search=\"@" + a_attrName + "='" + a_attrValue + "'\"/>";
		}

		final String xmlselect = template + search;

		final int domain   =  396;
		List protoList = null;

		try {
			protoList = MetadataUtil.getMetadataObjectsSubset(a_iomi, a_objStore, a_reposID, type, domain, xmlselect, translated);
		}
		catch (final MdException mdException) {
			throw mdException;
		}

		// Makes two passes: first a full locale match, then a match on language only. Each pass
		// looks only at the first "Locale" extension of each prototype, and a prototype without
		// one is never chosen.
		if (protoList.size() > 0) {
			try {
				for (int i = 0; i < protoList.size(); i++) {
					final Prototype tmpProto    = (Prototype)protoList.get(i);
					final List extensionList = tmpProto.getExtensions();

					for (int j = 0; j< extensionList.size(); j++) {
						final Extension tempExt = (Extension)extensionList.get(j);

						if (tempExt.getName().equals("Locale")) {
							final Locale locTmp = getLocale(tempExt.getValue());

							if (locTmp.equals(a_locale)) {
								found = true;

								proto = tmpProto;
							}
							break;
						}
					}

					if (found) {
						break;
					}
				}

				if (!found) {
					for (int i = 0; i < protoList.size(); i++) {
						final Prototype tmpProto    = (Prototype)protoList.get(i);
						final List extensionList = tmpProto.getExtensions();

						for (int j = 0; j< extensionList.size(); j++) {
							final Extension tempExt = (Extension)extensionList.get(j);

							if (tempExt.getName().equals("Locale")) {
								final Locale locTmp   = getLocale(tempExt.getValue());
								final String locLang  = locTmp.getLanguage();
								final String aLocLang = a_locale.getLanguage();

								if (locLang.equals(aLocLang)) {
									found = true;
									proto = tmpProto;
								}
								break;
							}
						}

						if (found) {
							break;
						}
					}
				}
			}
			catch (final MdException mdException) {
				throw mdException;
			}
		}

		return proto;
	}

	/**
	 * Passes a null type, so the owner type is chosen from the attribute name.
	 */
	public static Prototype getPrototypeByIdentifier(final IOMI a_iomi, final String a_assocName, final String a_attrName,
	                                                    final String a_attrValue,  final String a_reposID, final Locale a_locale, final MdStore a_objStore)
		throws MdException
	{
		return getPrototypeByIdentifier(a_iomi, a_assocName, a_attrName, a_attrValue, null, a_reposID, a_locale, a_objStore);
	}
}
