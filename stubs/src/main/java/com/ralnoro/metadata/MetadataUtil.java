// Stand-in for the vendor's metadata client library: requests to the metadata server and XML helpers.
package com.ralnoro.metadata;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.metadata.impl.RootImpl;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.omg.CORBA.StringHolder;
import org.omg.CORBA.SystemException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Client side of the metadata requests: objects are read into stores from the server's XML
 * answers; templates (&lt;Templates&gt;&lt;Type&gt;&lt;Association/&gt;...) and XMLSELECT searches go in the
 * options, as the callers write them. Requests use the current connection unless given one.
 */
public class MetadataUtil {
    private static final String[] REQUESTS = { "AddMetadata", "UpdateMetadata", "DeleteMetadata", "GetMetadata", "GetMetadataObjects",
        "GetRepositories", "Multiple_Requests" };

    static IOMI cmr() throws MdException {
        IOMI h = MetadataWorkspace.getWorkspace().getCMRHandle();
        if (h == null)
            throw new MdException("Not connected to a metadata server");
        return h;
    }

    /** Runs one server call; its errors become MdException. */
    private interface Call {
        void run(StringHolder out) throws GenericError;
    }

    private static String call(Call c) throws MdException {
        StringHolder out = new StringHolder("");
        try {
            c.run(out);
        } catch (GenericError | SystemException e) {
            MdObjectFactory.failed(e);
            throw new MdException(e);
        }
        return out.value;
    }

    // ----- XML -----

    public static Document parseXML(String xml) throws MdException {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            throw new MdException("Not well-formed XML: " + e.getMessage());
        }
    }

    public static Document parseXML(URL url) throws MdException {
        try (InputStream in = url.openStream()) {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        } catch (Exception e) {
            throw new MdException(e);
        }
    }

    /** The elements of a text that may hold several (an answer or request). */
    static List<Element> elements(String xml) throws MdException {
        return children(parseXML("<R>" + xml.replaceAll("<\\?xml[^>]*\\?>", "") + "</R>").getDocumentElement());
    }

    static List<Element> children(Node n) {
        List<Element> l = new ArrayList<>();
        for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling())
            if (c instanceof Element)
                l.add((Element) c);
        return l;
    }

    public static String cleanStringForXML(String s) {
        if (s == null)
            return "";
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray())
            sb.append(c == '&' ? "&amp;" : c == '<' ? "&lt;" : c == '>' ? "&gt;" : c == '"' ? "&quot;" : c == '\'' ? "&apos;" : c < ' ' ? "&#" + (int) c + ";" : String.valueOf(c));
        return sb.toString();
    }

    /** The XML indented one element a line (as it came when it does not parse). */
    public static String formatXML(String xml) {
        try {
            Document d = parseXML("<R>" + xml + "</R>");
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            StringBuilder sb = new StringBuilder();
            for (Element e : children(d.getDocumentElement())) {
                StringWriter w = new StringWriter();
                t.transform(new DOMSource(e), new StreamResult(w));
                sb.append(w);
            }
            return sb.toString();
        } catch (Exception e) {
            return xml;
        }
    }

    /** A request element: &lt;Type Id="id" attr=""...&gt;&lt;Association/&gt;...&lt;/Type&gt;. */
    public static String createGetXMLString(String type, String id, List attrs, List assocs) {
        StringBuilder sb = new StringBuilder("<").append(type);
        if (id != null)
            sb.append(" Id=\"").append(cleanStringForXML(id)).append('"');
        for (Object a : attrs == null ? List.of() : attrs)
            sb.append(' ').append(a).append("=\"\"");
        sb.append('>');
        for (Object a : assocs == null ? List.of() : assocs)
            sb.append('<').append(a).append("/>");
        return sb.append("</").append(type).append('>').toString();
    }

    // ----- reading -----

    /** The repositories of the server, as simple objects of type RepositoryBase. */
    public static List getRepositories() throws MdException {
        IOMI h = cmr();
        List l = new ArrayList();
        for (Element r : children(elements(call(out -> h.GetRepositories(out, 0, ""))).get(0)))
            l.add(MdObjectFactory.createSimpleMetadataObject(r.getAttribute("Name"), "RepositoryBase", r.getAttribute("Id")));
        return l;
    }

    public static List getMetadataObjects(String reposId, String type, int flags) throws MdException {
        return getMetadataObjects(reposId, type, flags, "");
    }

    public static List getMetadataObjects(String reposId, String type, int flags, String options) throws MdException {
        return getMetadataObjectsSubset(cmr(), MdObjectFactory.getStore(), reposId, type, flags, options, false);
    }

    /** The object a GetMetadata request element names, read into the store. */
    public static List getMetadataObjects(MdStore store, String request, String options, int flags) throws MdException {
        IOMI h = cmr();
        List l = new ArrayList();
        for (Element e : elements(call(out -> h.GetMetadata(request, out, "SAS", flags, options))))
            l.add(store.obtain(e, 2));
        return l;
    }

    public static List getMetadataObjectsSubset(MdStore store, String reposId, String type, int flags, String options) throws MdException {
        return getMetadataObjectsSubset(cmr(), store, reposId, type, flags, options, false);
    }

    public static List getMetadataObjectsSubset(MdStore store, String reposId, String type, int flags, String options, boolean b) throws MdException {
        return getMetadataObjectsSubset(cmr(), store, reposId, type, flags, options, b);
    }

    /** Objects of the type in the repository that match the options' search, read into the store. */
    public static List getMetadataObjectsSubset(IOMI iomi, MdStore store, String reposId, String type, int flags, String options, boolean b)
            throws MdException {
        List l = new java.util.Vector(); // callers cast the list to Vector
        String answer = call(out -> iomi.GetMetadataObjects(reposId, type, out, "SAS", flags, options == null ? "" : options));
        for (Element e : children(elements(answer).get(0)))
            l.add(store.obtain(e, 2));
        return l;
    }

    public static Document getMetadata(String request, int flags) throws MdException {
        IOMI h = cmr();
        return parseXML(call(out -> h.GetMetadata(request, out, "SAS", flags, "")));
    }

    /** Values of the attributes of one object, in the order asked. */
    public static List getMetadataSimple(String type, String id, List attrs) throws MdException {
        IOMI h = cmr();
        Element e = elements(call(out -> h.GetMetadata(createGetXMLString(type, id, attrs, null), out, "SAS", 0, ""))).get(0);
        List l = new ArrayList();
        for (Object a : attrs)
            l.add(e.getAttribute((String) a));
        return l;
    }

    /**
     * Reads the object again: every attribute, the associations named, and what the template asks
     * for (a &lt;Templates&gt; text per type, or the request element's inner XML). New objects stay as they are.
     */
    public static CMetadata getMetadataAllDepths(CMetadata obj, List attrs, List assocs, String template, int flags) throws MdException {
        if (obj.isNewObject())
            return obj;
        boolean templates = template != null && template.toLowerCase().contains("<templates");
        String request = obj.getCMetadataType() + " Id=\"" + cleanStringForXML(obj.getFQID()) + "\"";
        StringBuilder sb = new StringBuilder("<").append(request).append('>');
        for (Object a : assocs == null ? List.of() : assocs)
            sb.append('<').append(a).append("/>");
        if (template != null && !templates)
            sb.append(template);
        sb.append("</").append(obj.getCMetadataType()).append('>');
        IOMI h = cmr();
        String answer = call(out -> h.GetMetadata(sb.toString(), out, "SAS", flags, templates ? template : ""));
        ((RootImpl) obj).populate(elements(answer).get(0), 2);
        return obj;
    }

    public static CMetadata getMetadataAllDepths(CMetadata obj, List attrs, List assocs, String template, int flags, boolean b) throws MdException {
        return getMetadataAllDepths(obj, attrs, assocs, template, flags);
    }

    public static CMetadata getMetadataAllDepths(MdStore store, String type, String id, List attrs, List assocs, String template, int flags)
            throws MdException {
        return getMetadataAllDepths(MdObjectFactory.create(store, null, type, id), attrs, assocs, template, flags);
    }

    /** The object as the server holds it, in the store (its real type taken from the answer). */
    static CMetadata read(MdStore store, String fqid) throws MdException {
        IOMI h = cmr();
        return store.obtain(elements(call(out -> h.GetMetadata("<Root Id=\"" + cleanStringForXML(fqid) + "\"/>", out, "SAS", 0, ""))).get(0), 2);
    }

    /** Objects described in XML (&lt;Metadata&gt;objects&lt;/Metadata&gt; or the objects alone) put into the store with that state. */
    public static void populateStoreFromString(MdStore store, String xml, int state, boolean b) throws MdException {
        for (Element e : elements(xml))
            for (Element o : e.getTagName().equalsIgnoreCase("Metadata") ? children(e) : List.of(e))
                store.obtain(o, state);
    }

    // ----- writing -----

    public static Node DoRequest(String request) throws MdException {
        return DoRequest(cmr(), request, false);
    }

    public static Node DoRequest(String request, boolean b) throws MdException {
        return DoRequest(cmr(), request, b);
    }

    /** Sends a request written in XML (&lt;AddMetadata&gt;&lt;Metadata&gt;..&lt;/Metadata&gt;&lt;Reposid&gt;..); the answer as a document. */
    public static Node DoRequest(IOMI iomi, String request, boolean b) throws MdException {
        Document d = parseXML("<Answer>" + call(out -> iomi.DoRequest(request.replaceAll("<\\?xml[^>]*\\?>", ""), out)) + "</Answer>");
        MdObjectFactory.log("request done: " + request.length() + " characters");
        return d;
    }

    /** Sends XML: a request as it is, objects as an AddMetadata to the repository. */
    public static void ApplyXML(IOMI iomi, String xml, String reposId) throws MdException {
        String first = elements(xml).get(0).getTagName();
        for (String r : REQUESTS)
            if (r.equalsIgnoreCase(first)) {
                DoRequest(iomi, xml, true);
                return;
            }
        call(out -> iomi.AddMetadata(xml, reposId, out, "SAS", 0, ""));
    }

    public static void ApplyXML(String xml, String reposId) throws MdException {
        ApplyXML(cmr(), xml, reposId);
    }

    /** Adds the objects of a template file (a file path or a class path resource) to the repository. */
    public static int addMetadata(IOMI iomi, String templatePath, String reposId, StringHolder out, int flags) throws MdException {
        String xml;
        try {
            File f = new File(templatePath);
            URL u = f.isFile() ? f.toURI().toURL() : MetadataUtil.class.getResource(templatePath.startsWith("/") ? templatePath : "/" + templatePath);
            if (u == null)
                throw new MdException("No metadata template " + templatePath);
            try (InputStream in = u.openStream()) {
                xml = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("_ReposID_", reposId);
            }
        } catch (java.io.IOException e) {
            throw new MdException(e);
        }
        out.value = call(o -> iomi.AddMetadata(xml.replaceAll("<\\?xml[^>]*\\?>", ""), reposId, o, "SAS", flags, ""));
        return 0;
    }

    /** Deletes an object (with what the template names); the FQIDs deleted. */
    static List delete(String type, String fqid, String template) throws MdException {
        IOMI h = cmr();
        String request = "<" + type + " Id=\"" + cleanStringForXML(fqid) + "\"/>";
        List ids = new ArrayList();
        for (Element e : elements(call(out -> h.DeleteMetadata(request, out, "SAS", 0, template == null ? "" : template))))
            ids.add(e.getAttribute("Id"));
        return ids;
    }

    /** Writes a store: new objects (AddMetadata per repository), changed ones, removed ones; then the events. */
    static void writeStore(MdStore store) throws MdException {
        IOMI h = cmr();
        List changes = store.getChangeList();
        Map deleted = store.getDeletedObjects();
        Map<String, List<RootImpl>> added = new LinkedHashMap<>();
        List<RootImpl> updated = new ArrayList<>();
        for (Object o : changes)
            if (((RootImpl) o).isNewObject())
                added.computeIfAbsent(((RootImpl) o).getRepositoryID(), k -> new ArrayList<>()).add((RootImpl) o);
            else if (((RootImpl) o).hasChanges())
                updated.add((RootImpl) o);
        List created = new ArrayList();
        for (Map.Entry<String, List<RootImpl>> r : added.entrySet()) {
            StringBuilder sb = new StringBuilder();
            for (RootImpl o : r.getValue())
                o.appendXML(sb, false);
            List<Element> answer = elements(call(out -> h.AddMetadata(sb.toString(), r.getKey(), out, "SAS", 0, "")));
            for (int i = 0; i < answer.size(); i++) {
                store.changeHashKey(r.getValue().get(i).getFQID(), answer.get(i).getAttribute("Id"));
                created.add(answer.get(i).getAttribute("Id"));
            }
        }
        List modified = new ArrayList();
        if (!updated.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (RootImpl o : updated) {
                o.appendXML(sb, true);
                modified.add(o.getFQID());
            }
            call(out -> h.UpdateMetadata(sb.toString(), out, "SAS", 0, ""));
        }
        List removed = new ArrayList();
        for (Object e : new ArrayList(deleted.entrySet()))
            removed.addAll(delete("Root", (String) ((Map.Entry) e).getKey(), store.getDeleteTemplate(((Map.Entry) e).getKey())));
        for (Object o : changes)
            ((RootImpl) o).written();
        changes.clear();
        deleted.clear();
        MdObjectFactory.log("wrote " + created.size() + " new, " + modified.size() + " changed, " + removed.size() + " deleted objects");
        if (!created.isEmpty()) {
            store.fireAdded(created);
            MdObjectFactory.fireCreated(created);
        }
        if (!modified.isEmpty()) {
            store.fireModified(modified);
            MdObjectFactory.written(store, modified);
            for (RootImpl o : updated)
                o.fireMdObjectModified(new MdEvent(o));
        }
        if (!removed.isEmpty()) {
            store.fireRemoved(removed);
            MdObjectFactory.deleted(removed);
        }
    }
}
