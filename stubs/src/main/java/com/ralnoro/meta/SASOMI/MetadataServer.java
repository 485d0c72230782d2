// Stand-in for the metadata server: an in-process, in-memory repository server behind IOMI, IServer and ISecurity.
package com.ralnoro.meta.SASOMI;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.meta.SASOMI.ISecurityPackage.InvalidCredHandle;

import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.omg.CORBA.BooleanHolder;
import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.NO_PERMISSION;
import org.omg.CORBA.StringHolder;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * The metadata server, in this process. Repositories are RepositoryBase objects with Id
 * "A0000001.&lt;repos&gt;" (REPOS namespace); metadata objects have Id "&lt;repos&gt;.&lt;object&gt;", a
 * type, attributes and associations, kept on both ends where associations.properties names the
 * inverse. The data starts from seed.xml and lives as long as the process. Each connection is one
 * instance (its user); all share the data.
 * Settings: metadata.server.port (default 8561), metadata.server.users ("user=password,...", else
 * the users.properties resource).
 */
public class MetadataServer implements IOMI, IServer, ISecurity {
    static final String MANAGER = "A0000001";
    private static final String RES = "/com/ralnoro/metadata/";
    private static final Map<String, Obj> OBJECTS = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    /** Type, association, inverse's type, inverse association. */
    private static final List<String[]> INVERSES = new ArrayList<>();
    private static boolean s_loaded;
    private static boolean s_paused;
    private static int s_next;
    private final String m_user;

    /** One stored object. */
    static final class Obj {
        final String type;
        final String id;
        final Map<String, String> attrs = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final Map<String, List<Obj>> assocs = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        Obj(String type, String id) {
            this.type = type;
            this.id = id;
        }

        List<Obj> assoc(String name) {
            return assocs.computeIfAbsent(name, k -> new ArrayList<>());
        }
    }

    private MetadataServer(String user) {
        m_user = user;
    }

    /** Logs on: COMM_FAILURE unless host is this machine and port the setting's, NO_PERMISSION for a bad login. */
    public static MetadataServer connect(String host, String port, String user, String password) {
        if (!isThisMachine(host) || port == null || !port.trim().equals(System.getProperty("metadata.server.port", "8561")))
            throw new COMM_FAILURE("No metadata server listens at " + host + ":" + port);
        String known = users().getProperty(user == null ? "" : user);
        if (known == null || !known.equals(password))
            throw new NO_PERMISSION("Logon failed for user \"" + user + "\"");
        synchronized (OBJECTS) {
            if (!s_loaded)
                load();
        }
        return new MetadataServer(user);
    }

    private static boolean isThisMachine(String host) {
        try {
            InetAddress a = InetAddress.getByName(host.trim());
            return a.isLoopbackAddress() || a.isAnyLocalAddress() || NetworkInterface.getByInetAddress(a) != null;
        } catch (Exception e) {
            return false;
        }
    }

    private static Properties users() {
        Properties p = new Properties();
        String setting = System.getProperty("metadata.server.users");
        if (setting != null) {
            for (String pair : setting.split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    p.setProperty(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        } else
            load(p, "users.properties");
        return p;
    }

    private static void load(Properties p, String name) {
        try (InputStream in = MetadataServer.class.getResourceAsStream(RES + name)) {
            if (in != null)
                p.load(in);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read " + RES + name, e);
        }
    }

    /**
     * Reads the association pairs (Type.Association=Type.Inverse lines) and the seed:
     * &lt;Seed&gt;&lt;Repository Id="8 chars" Name=...&gt;objects...&lt;/Repository&gt;, ${property:default} replaced.
     */
    private static void load() {
        try (InputStream in = MetadataServer.class.getResourceAsStream(RES + "associations.properties");
                InputStream seedIn = MetadataServer.class.getResourceAsStream(RES + "seed.xml")) {
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\\R"))
                if (line.matches("\\s*\\w+\\.\\w+\\s*=\\s*\\w+\\.\\w+\\s*"))
                    INVERSES.add(line.trim().split("\\s*[.=]\\s*"));
            Matcher m = Pattern.compile("\\$\\{([^:}]+):?([^}]*)\\}").matcher(new String(seedIn.readAllBytes(), StandardCharsets.UTF_8));
            StringBuilder text = new StringBuilder();
            while (m.find())
                m.appendReplacement(text, Matcher.quoteReplacement(esc(System.getProperty(m.group(1), m.group(2)))));
            m.appendTail(text);
            Element seed = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(text.toString())))
                    .getDocumentElement();
            for (Element r : elements(seed)) {
                Obj repos = newRepository(attr(r, "Id"));
                copyAttrs(r, repos);
                Map<String, String> given = new HashMap<>();
                Map<Element, String> ids = new IdentityHashMap<>();
                for (Element e : elements(r))
                    allocate(e, repos.id.substring(9), given, ids);
                create(ids);
                for (Element e : elements(r))
                    apply(e, given, ids);
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the metadata server's seed " + RES + "seed.xml", e);
        }
        s_loaded = true;
    }

    // ----- IOMI -----

    public int AddMetadata(String in, String reposid, StringHolder out, String ns, int flags, String options) throws GenericError {
        return write(in, reposid, out);
    }

    public int UpdateMetadata(String in, StringHolder out, String ns, int flags, String options) throws GenericError {
        return write(in, null, out);
    }

    /** Adds (reposid given) or updates objects; new ones ("$" or no Id) get ids, the answer is the request with them. */
    private int write(String in, String reposid, StringHolder out) throws GenericError {
        synchronized (OBJECTS) {
            if (s_paused)
                throw new GenericError("The metadata server is paused");
            Element root = parse(in);
            Map<String, String> given = new HashMap<>();
            Map<Element, String> ids = new IdentityHashMap<>();
            for (Element e : elements(root)) {
                String id = attr(e, "Id");
                if (reposid == null && !OBJECTS.containsKey(id))
                    throw new GenericError("No object with Id \"" + id + "\" to update");
                allocate(e, reposid == null ? null : shortId(reposid), given, ids);
            }
            create(ids);
            StringBuilder sb = new StringBuilder();
            for (Element e : elements(root)) {
                apply(e, given, ids);
                xml(e, sb);
            }
            out.value = sb.toString();
            return 0;
        }
    }

    public int DeleteMetadata(String in, StringHolder out, String ns, int flags, String options) throws GenericError {
        synchronized (OBJECTS) {
            if (s_paused)
                throw new GenericError("The metadata server is paused");
            Map<String, Element> templates = templates(options);
            Set<Obj> doomed = new LinkedHashSet<>();
            for (Element e : elements(parse(in)))
                collect(find(attr(e, "Id")), templates, doomed);
            StringBuilder sb = new StringBuilder();
            for (Obj o : doomed) {
                remove(o);
                sb.append('<').append(o.type).append(" Id=\"").append(esc(o.id)).append("\"/>");
            }
            out.value = sb.toString();
            return 0;
        }
    }

    public int GetMetadata(String in, StringHolder out, String ns, int flags, String options) throws GenericError {
        synchronized (OBJECTS) {
            Element e = elements(parse(in)).get(0);
            StringBuilder sb = new StringBuilder();
            // The options' templates are used whatever the flags say, unlike a real metadata
            // server, which reads templates from the options only when its template flag is set.
            emit(find(attr(e, "Id")), e, templates(options), sb, new LinkedHashSet<>());
            out.value = sb.toString();
            return 0;
        }
    }

    /**
     * Objects of the repository (REPOS namespace: the repositories) of the type, or also of a subtype
     * with flag 0x10, that match the options' XMLSELECT search. Flag 0x2000 also searches the
     * repositories this one depends on (DependencyUses, in turn theirs), 0x4000 those that depend on it.
     */
    public int GetMetadataObjects(String reposid, String type, StringHolder out, String ns, int flags, String options) throws GenericError {
        synchronized (OBJECTS) {
            String search = "";
            // The XMLSELECT search is read from the options whatever the flags say, unlike a real
            // metadata server, which applies it only when its XMLSELECT flag is set.
            for (Element e : elements(parse(options)))
                if (e.getTagName().equalsIgnoreCase("XMLSELECT"))
                    search = attr(e, "search");
            Map<String, Element> templates = templates(options);
            List<String> prefixes = new ArrayList<>();
            if (ns != null && ns.equalsIgnoreCase("REPOS"))
                prefixes.add(MANAGER + ".");
            else
                for (Obj r : repositories(MANAGER + "." + shortId(reposid), flags))
                    prefixes.add(shortId(r.id) + ".");
            StringBuilder sb = new StringBuilder();
            for (String prefix : prefixes)
                for (Obj o : OBJECTS.values())
                    if (o.id.regionMatches(true, 0, prefix, 0, prefix.length())
                            && ((flags & 0x10) != 0 ? isA(o.type, type) : o.type.equalsIgnoreCase(type)) && new Search(search).matches(o))
                        emit(o, null, templates, sb, new LinkedHashSet<>());
            out.value = sb.length() == 0 ? "<Objects/>" : "<Objects>" + sb + "</Objects>";
            return 0;
        }
    }

    /** The repository, then with flag 0x2000 those it depends on and with 0x4000 those depending on it, each chain followed. */
    private static List<Obj> repositories(String reposid, int flags) {
        List<Obj> l = new ArrayList<>();
        Obj r = OBJECTS.get(reposid);
        if (r != null)
            l.add(r);
        if (r != null && (flags & 0x2000) != 0)
            follow(r, "DependencyUses", l);
        if (r != null && (flags & 0x4000) != 0)
            follow(r, "DependencyUsedBy", l);
        return l;
    }

    private static void follow(Obj r, String assoc, List<Obj> l) {
        for (Obj x : r.assoc(assoc))
            if (!l.contains(x)) {
                l.add(x);
                follow(x, assoc, l);
            }
    }

    public int GetRepositories(StringHolder out, int flags, String options) throws GenericError {
        synchronized (OBJECTS) {
            StringBuilder sb = new StringBuilder("<Repositories>");
            for (Obj o : OBJECTS.values())
                if (o.id.startsWith(MANAGER + "."))
                    sb.append("<Repository Id=\"").append(esc(o.id)).append("\" Name=\"").append(esc(get(o, "Name")))
                            .append("\" Desc=\"").append(esc(get(o, "Desc"))).append("\" DefaultNS=\"")
                            .append(esc(get(o, "DefaultNS"))).append("\"/>");
            out.value = sb.append("</Repositories>").toString();
            return 0;
        }
    }

    /** &lt;Method&gt;&lt;Metadata&gt;..&lt;/Metadata&gt;&lt;Reposid/&gt;&lt;Type/&gt;&lt;Ns/&gt;&lt;Flags/&gt;&lt;Options/&gt;&lt;/Method&gt;, several in a row allowed. */
    public int DoRequest(String in, StringHolder out) throws GenericError {
        StringBuilder sb = new StringBuilder();
        for (Element r : elements(parse(in))) {
            for (Element m : r.getTagName().equalsIgnoreCase("Multiple_Requests") ? elements(r) : List.of(r)) {
                String method = m.getTagName(), md = inner(m, "Metadata"), ns = inner(m, "Ns"), opt = inner(m, "Options");
                int flags = inner(m, "Flags").trim().isEmpty() ? 0 : Integer.parseInt(inner(m, "Flags").trim());
                StringHolder h = new StringHolder("");
                if (method.equalsIgnoreCase("AddMetadata"))
                    AddMetadata(md, inner(m, "Reposid").trim(), h, ns, flags, opt);
                else if (method.equalsIgnoreCase("UpdateMetadata"))
                    UpdateMetadata(md, h, ns, flags, opt);
                else if (method.equalsIgnoreCase("DeleteMetadata"))
                    DeleteMetadata(md, h, ns, flags, opt);
                else if (method.equalsIgnoreCase("GetMetadata"))
                    GetMetadata(md, h, ns, flags, opt);
                else if (method.equalsIgnoreCase("GetMetadataObjects"))
                    GetMetadataObjects(inner(m, "Reposid").trim(), inner(m, "Type").trim(), h, ns, flags, opt);
                else if (method.equalsIgnoreCase("GetRepositories"))
                    GetRepositories(h, flags, opt);
                else
                    throw new GenericError("Unknown request " + method);
                boolean objects = h.value.startsWith("<Objects") || h.value.startsWith("<Repositories");
                sb.append('<').append(method).append('>').append(objects ? "" : "<Metadata>").append(h.value)
                        .append(objects ? "" : "</Metadata>").append("</").append(method).append('>');
            }
        }
        out.value = sb.toString();
        return 0;
    }

    // ----- IServer -----

    public void Status(String in, StringHolder out, String options) {
        synchronized (OBJECTS) {
            out.value = "<state>" + (s_paused ? 1 : 0) + "</state>";
        }
    }

    public void Pause(String options) {
        synchronized (OBJECTS) {
            s_paused = true;
        }
    }

    public void Resume(String options) {
        synchronized (OBJECTS) {
            s_paused = false;
        }
    }

    /** Re-reads the repositories' contents: drops association entries whose object is gone. Needs a paused server. */
    public void Refresh(String options) throws GenericError {
        synchronized (OBJECTS) {
            if (!s_paused)
                throw new GenericError("Pause the metadata server before refreshing it");
            for (Obj o : OBJECTS.values())
                for (List<Obj> l : o.assocs.values())
                    l.removeIf(x -> OBJECTS.get(x.id) != x);
        }
    }

    // ----- ISecurity -----

    /** The identity (Person, group) owning a Login with the user's UserID, else the PUBLIC group, else "". */
    public void GetIdentity(String cred, StringHolder identity) throws InvalidCredHandle {
        // Only an empty handle, meaning this connection's own user, is accepted, and any other
        // handle throws InvalidCredHandle. A real metadata server also accepts credential handles
        // it has handed out for other users.
        if (cred != null && cred.length() > 0)
            throw new InvalidCredHandle("Unknown credential handle \"" + cred + "\"");
        synchronized (OBJECTS) {
            Obj found = identity(m_user);
            for (Obj o : OBJECTS.values())
                if (found == null && o.type.equals("IdentityGroup") && get(o, "Name").equals("PUBLIC"))
                    found = o;
            identity.value = found == null ? "" : "OMSOBJ:" + found.type + "/" + found.id;
        }
    }

    /** The identity owning a Login with that UserID, or null. */
    private static Obj identity(String user) {
        for (Obj o : OBJECTS.values())
            for (Obj login : o.assocs.getOrDefault("Logins", List.of()))
                if (isA(o.type, "Identity") && get(login, "UserID").equalsIgnoreCase(user))
                    return o;
        return null;
    }

    /**
     * Decided by the access controls of the object (its AccessControls: templates and entries), else
     * by its repository's default template (Use="REPOS"): there the user's own identity before its
     * groups (IdentityGroups, in turn theirs; PUBLIC everyone's, SASUSERS every known identity's), and
     * a DENY of the permission before a GRANT. Granted with no access control at all; writes not while
     * the server is paused.
     */
    public void IsAuthorized(String cred, String uri, String permission, StringHolder reason, BooleanHolder result) throws InvalidCredHandle {
        // As in GetIdentity, only the empty handle of this connection's own user is accepted,
        // unlike a real server, which also takes handles it has issued.
        if (cred != null && cred.length() > 0)
            throw new InvalidCredHandle("Unknown credential handle \"" + cred + "\"");
        synchronized (OBJECTS) {
            Obj o = OBJECTS.get(uri.substring(uri.lastIndexOf('/') + 1));
            boolean write = !permission.startsWith("Read");
            String acts = o == null ? "" : accessControls(o, permission);
            result.value = o != null && !(write && s_paused) && !acts.equals("DENY");
            reason.value = o == null ? "No object " + uri : write && s_paused ? "The metadata server is paused"
                    : result.value ? "" : "The access controls give " + m_user + " no " + permission + " permission";
        }
    }

    /** GRANT or DENY as the access controls on the object decide for this user, "" when none apply. */
    private String accessControls(Obj o, String permission) {
        List<Obj> objectAces = new ArrayList<>();
        entries(o.assoc("AccessControls"), objectAces);
        List<Obj> reposAces = new ArrayList<>();
        String prefix = o.id.substring(0, o.id.indexOf('.') + 1);
        for (Obj x : OBJECTS.values())
            if (x.id.regionMatches(true, 0, prefix, 0, prefix.length()) && x.type.equals("AccessControlTemplate") && get(x, "Use").equalsIgnoreCase("REPOS"))
                entries(List.of(x), reposAces);
        Obj me = identity(m_user);
        List<Obj> mine = me == null ? List.of() : List.of(me);
        List<Obj> groups = new ArrayList<>(me == null ? List.of() : me.assoc("IdentityGroups"));
        for (Obj g : OBJECTS.values())
            if (g.type.equals("IdentityGroup") && (get(g, "Name").equals("PUBLIC") || me != null && get(g, "Name").equals("SASUSERS")))
                groups.add(g);
        for (int i = 0; i < groups.size(); i++)
            for (Obj g : groups.get(i).assoc("IdentityGroups"))
                if (!groups.contains(g))
                    groups.add(g);
        for (List<Obj> aces : List.of(objectAces, reposAces))
            for (List<Obj> who : List.of(mine, groups)) {
                String decided = decide(aces, who, permission);
                if (decided.length() > 0)
                    return decided;
            }
        return objectAces.isEmpty() && reposAces.isEmpty() ? "" : "DENY";
    }

    /** The entries of the access controls: entries themselves and the AccessControlItems of templates. */
    private static void entries(List<Obj> controls, List<Obj> aces) {
        for (Obj c : controls)
            if (c.type.equals("AccessControlTemplate"))
                entries(c.assoc("AccessControlItems"), aces);
            else if (!aces.contains(c))
                aces.add(c);
    }

    /** DENY when an entry for one of the identities denies the permission, else GRANT when one grants it, else "". */
    private static String decide(List<Obj> aces, List<Obj> who, String permission) {
        String decided = "";
        for (Obj ace : aces)
            for (Obj p : ace.assoc("Permissions"))
                if (get(p, "Name").equalsIgnoreCase(permission) && !decided.equals("DENY") && !Collections.disjoint(ace.assoc("Identities"), who))
                    decided = get(p, "Type").toUpperCase(Locale.US);
        return decided;
    }

    // ----- writing -----

    private static String shortId(String reposid) {
        return reposid.substring(reposid.lastIndexOf('.') + 1);
    }

    private static Obj find(String id) throws GenericError {
        Obj o = OBJECTS.get(id);
        if (o == null)
            throw new GenericError("No metadata object with Id \"" + id + "\"");
        return o;
    }

    private static boolean isNew(String id) {
        return id.isEmpty() || id.indexOf('$') >= 0 || id.equalsIgnoreCase(MANAGER + "." + MANAGER);
    }

    /** Gives every new object element of the tree an id in its repository (that of its parent when nested). */
    private static void allocate(Element e, String repos, Map<String, String> given, Map<Element, String> ids) throws GenericError {
        if (attr(e, "ObjRef").length() > 0)
            return;
        String id = attr(e, "Id");
        if (isNew(id)) {
            String r = id.indexOf('.') > 0 && !id.startsWith(MANAGER + ".") ? id.substring(0, id.indexOf('.')) : repos;
            if (r == null)
                throw new GenericError("No repository for the new " + e.getTagName());
            String newId = r.equalsIgnoreCase(MANAGER) ? newRepositoryId() : newId(r);
            ids.put(e, newId);
            if (!id.isEmpty())
                given.put(id, newId);
            id = newId;
        } else
            find(id);
        for (Element a : elements(e))
            for (Element c : elements(a))
                allocate(c, id.substring(0, id.indexOf('.')), given, ids);
    }

    private static String newId(String repos) {
        String id;
        do
            id = repos + "." + String.format("B%07X", ++s_next);
        while (OBJECTS.containsKey(id));
        return id;
    }

    private static String newRepositoryId() {
        String id;
        do
            id = MANAGER + "." + String.format("A5%06X", ++s_next);
        while (OBJECTS.containsKey(id));
        return id;
    }

    private static Obj newRepository(String shortId) {
        Obj r = new Obj("RepositoryBase", MANAGER + "." + shortId);
        for (String[] d : new String[][] { { "Name", "" }, { "Desc", "" }, { "DefaultNS", "SAS" }, { "Engine", "BASE" }, { "Path", "" },
                { "Options", "" }, { "Access", "1" }, { "RepositoryType", "CUSTOM" }, { "MetadataCreated", now() },
                { "MetadataUpdated", now() } })
            r.attrs.put(d[0], d[1]);
        OBJECTS.put(r.id, r);
        return r;
    }

    /** Creates or changes the object an element describes (or finds the one it refers to). */
    private static Obj apply(Element e, Map<String, String> given, Map<Element, String> ids) throws GenericError {
        String ref = attr(e, "ObjRef");
        if (ref.length() > 0)
            return find(given.getOrDefault(ref, ref));
        String newId = ids.get(e);
        Obj o = find(newId == null ? attr(e, "Id") : newId);
        copyAttrs(e, o);
        if (newId != null)
            o.attrs.put("MetadataCreated", now());
        o.attrs.put("MetadataUpdated", now());
        if (newId != null) {
            String spelling = "Id";
            NamedNodeMap at = e.getAttributes();
            for (int i = 0; i < at.getLength(); i++)
                if (at.item(i).getNodeName().equalsIgnoreCase("Id"))
                    spelling = at.item(i).getNodeName();
            e.setAttribute(spelling, newId);
        }
        for (Element a : elements(e)) {
            List<Obj> objs = new ArrayList<>();
            for (Element c : elements(a))
                objs.add(apply(c, given, ids));
            setAssoc(o, a.getTagName(), objs, attr(a, "Function"));
        }
        return o;
    }

    /** Makes the objects allocate gave ids, so that references among them resolve in any order. */
    private static void create(Map<Element, String> ids) {
        for (Map.Entry<Element, String> e : ids.entrySet())
            if (e.getValue().startsWith(MANAGER + "."))
                newRepository(e.getValue().substring(9));
            else {
                Obj o = new Obj(e.getKey().getTagName(), e.getValue());
                o.attrs.put("Name", "");
                OBJECTS.put(o.id, o);
            }
    }

    private static void copyAttrs(Element e, Obj o) {
        NamedNodeMap at = e.getAttributes();
        for (int i = 0; i < at.getLength(); i++) {
            String n = at.item(i).getNodeName();
            if (!n.equalsIgnoreCase("Id") && !n.equalsIgnoreCase("ObjRef"))
                o.attrs.put(n, at.item(i).getNodeValue());
        }
    }

    /** Function Replace sets the list, Remove takes objects out, anything else appends; the inverse follows. */
    private static void setAssoc(Obj o, String name, List<Obj> objs, String function) {
        List<Obj> cur = o.assoc(name);
        List<Obj> result = new ArrayList<>(function.equalsIgnoreCase("Replace") ? List.of() : cur);
        for (Obj x : objs)
            if (function.equalsIgnoreCase("Remove"))
                result.remove(x);
            else if (!result.contains(x))
                result.add(x);
        String inv = inverse(o, name);
        for (Obj x : cur)
            if (!result.contains(x) && inv != null)
                x.assoc(inv).remove(o);
        for (Obj x : result)
            if (!cur.contains(x) && inv != null && !x.assoc(inv).contains(o))
                x.assoc(inv).add(o);
        cur.clear();
        cur.addAll(result);
    }

    private static String inverse(Obj o, String assoc) {
        for (String[] p : INVERSES) {
            if (p[1].equalsIgnoreCase(assoc) && isA(o.type, p[0]))
                return p[3];
            if (p[3].equalsIgnoreCase(assoc) && isA(o.type, p[2]))
                return p[1];
        }
        return null;
    }

    /** The object and, as the type's template names them, its associated objects. */
    private static void collect(Obj o, Map<String, Element> templates, Set<Obj> doomed) {
        if (!doomed.add(o))
            return;
        Element t = template(templates, o.type);
        if (t != null)
            for (Element a : elements(t))
                for (Obj x : new ArrayList<>(o.assoc(a.getTagName())))
                    collect(x, templates, doomed);
    }

    /** Deletes the object (a repository with its objects) and every reference to it. */
    private static void remove(Obj o) {
        OBJECTS.remove(o.id);
        String objects = o.id.substring(o.id.indexOf('.') + 1) + ".";
        if (o.id.startsWith(MANAGER + "."))
            OBJECTS.keySet().removeIf(id -> id.regionMatches(true, 0, objects, 0, objects.length()));
        for (Obj x : OBJECTS.values())
            for (List<Obj> l : x.assocs.values())
                l.removeIf(y -> y == o || OBJECTS.get(y.id) != y);
    }

    private static String now() {
        return new SimpleDateFormat("ddMMMyyyy:HH:mm:ss", Locale.US).format(new Date()).toUpperCase(Locale.US);
    }

    // ----- reading -----

    /** Templates of the options: &lt;Templates&gt;&lt;Type&gt;&lt;Association/&gt;...&lt;/Type&gt;...&lt;/Templates&gt; by type. */
    private static Map<String, Element> templates(String options) throws GenericError {
        Map<String, Element> m = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Element e : elements(parse(options)))
            if (e.getTagName().equalsIgnoreCase("Templates"))
                for (Element t : elements(e))
                    m.put(t.getTagName(), t);
        return m;
    }

    private static Element template(Map<String, Element> templates, String type) {
        Element t = templates.get(type);
        return t != null ? t : templates.get("Root");
    }

    /** The object with all its attributes and the associations the request element or template asks for. */
    private static void emit(Obj o, Element req, Map<String, Element> templates, StringBuilder sb, Set<Obj> path) {
        sb.append('<').append(o.type).append(" Id=\"").append(esc(o.id)).append('"');
        for (Map.Entry<String, String> a : o.attrs.entrySet())
            sb.append(' ').append(a.getKey()).append("=\"").append(esc(a.getValue())).append('"');
        Map<String, Element> wanted = new LinkedHashMap<>();
        Element t = template(templates, o.type);
        for (Element src : new Element[] { t, req })
            if (src != null)
                for (Element a : elements(src))
                    wanted.put(a.getTagName(), a);
        if (wanted.isEmpty() || path.contains(o) || path.size() > 8) {
            sb.append("/>");
            return;
        }
        sb.append('>');
        path.add(o);
        for (Map.Entry<String, Element> a : wanted.entrySet()) {
            sb.append('<').append(a.getKey()).append('>');
            for (Obj x : assoc(o, a.getKey())) {
                Element sub = null;
                for (Element c : elements(a.getValue()))
                    if (isA(x.type, c.getTagName()))
                        sub = c;
                emit(x, sub, templates, sb, path);
            }
            sb.append("</").append(a.getKey()).append('>');
        }
        path.remove(o);
        sb.append("</").append(o.type).append('>');
    }

    /** The stored association; a repository's Trees are its folders: its Trees in no parent Tree. */
    private static List<Obj> assoc(Obj o, String name) {
        if (!o.id.startsWith(MANAGER + ".") || !name.equalsIgnoreCase("Trees"))
            return o.assoc(name);
        List<Obj> l = new ArrayList<>();
        String prefix = o.id.substring(9) + ".";
        for (Obj x : OBJECTS.values())
            if (x.id.regionMatches(true, 0, prefix, 0, prefix.length()) && isA(x.type, "Tree") && x.assoc("ParentTree").isEmpty())
                l.add(x);
        return l;
    }

    private static String get(Obj o, String attr) {
        String v = o.attrs.get(attr);
        return v == null ? "" : v;
    }

    /** Same type, a subtype (by the client's type interfaces), or any type for Root and *. */
    static boolean isA(String type, String wanted) {
        if (wanted.equalsIgnoreCase(type) || wanted.equalsIgnoreCase("Root") || wanted.equals("*"))
            return true;
        try {
            return Class.forName("com.ralnoro.metadata." + wanted).isAssignableFrom(Class.forName("com.ralnoro.metadata." + type));
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    /**
     * An XMLSELECT search on one object: [Type|*][condition]... or a bare condition. Conditions:
     * @Attr='v' (=, EQ, !=, NE, ? = contains; values compared ignoring case; Id, and MetadataType the type unless a stored attribute),
     * AND, OR, parentheses, and Association/Type[...] (some associated object matches).
     */
    static final class Search {
        private final String m_s;
        private int m_p;

        Search(String s) {
            m_s = s == null ? "" : s;
        }

        boolean matches(Obj o) {
            skip();
            if (m_p >= m_s.length())
                return true;
            char c = m_s.charAt(m_p);
            return c == '@' || c == '(' ? expr(o) : step(o);
        }

        private boolean step(Obj o) {
            skip();
            String name = peek('*') ? String.valueOf(m_s.charAt(m_p++)) : ident();
            boolean ok = o != null && isA(o.type, name);
            while (peek('[')) {
                m_p++;
                ok &= expr(o);
                expect(']');
            }
            return ok;
        }

        private boolean expr(Obj o) {
            boolean b = and(o);
            while (keyword("OR"))
                b |= and(o);
            return b;
        }

        private boolean and(Obj o) {
            boolean b = unary(o);
            while (keyword("AND"))
                b &= unary(o);
            return b;
        }

        private boolean unary(Obj o) {
            if (peek('(')) {
                m_p++;
                boolean b = expr(o);
                expect(')');
                return b;
            }
            if (peek('@')) {
                m_p++;
                String attr = ident();
                skip();
                boolean not = m_s.startsWith("!=", m_p) || keyword("NE");
                boolean contains = !not && peek('?');
                if (m_s.startsWith("!=", m_p) || contains)
                    m_p += contains ? 1 : 2;
                else if (!not && !keyword("EQ"))
                    expect('=');
                String v = literal();
                if (o == null)
                    return false;
                String have = attr.equalsIgnoreCase("Id") ? o.id
                        : attr.equalsIgnoreCase("MetadataType") && !o.attrs.containsKey(attr) ? o.type : get(o, attr);
                if (contains)
                    return have.toLowerCase().contains(v.toLowerCase());
                return have.equalsIgnoreCase(v) != not;
            }
            String assoc = ident();
            if (assoc.isEmpty()) {
                m_p = Math.min(m_p + 1, m_s.length());
                return false;
            }
            expect('/');
            int start = m_p;
            boolean any = false;
            List<Obj> xs = o == null ? List.of() : o.assocs.getOrDefault(assoc, List.of());
            if (xs.isEmpty())
                step(null);
            for (Obj x : xs) {
                m_p = start;
                any |= step(x);
            }
            return any;
        }

        private String literal() {
            skip();
            if (peek('\'') || peek('"')) {
                char q = m_s.charAt(m_p++);
                int end = m_s.indexOf(q, m_p);
                end = end < 0 ? m_s.length() : end;
                String v = m_s.substring(m_p, end);
                m_p = Math.min(end + 1, m_s.length());
                return v;
            }
            return ident();
        }

        private String ident() {
            skip();
            int start = m_p;
            while (m_p < m_s.length() && (Character.isLetterOrDigit(m_s.charAt(m_p)) || "_.$-".indexOf(m_s.charAt(m_p)) >= 0))
                m_p++;
            return m_s.substring(start, m_p);
        }

        private boolean keyword(String k) {
            skip();
            int end = m_p + k.length();
            if (m_s.regionMatches(true, m_p, k, 0, k.length()) && (end == m_s.length() || !Character.isLetterOrDigit(m_s.charAt(end)))) {
                m_p = end;
                return true;
            }
            return false;
        }

        private boolean peek(char c) {
            skip();
            return m_p < m_s.length() && m_s.charAt(m_p) == c;
        }

        private void expect(char c) {
            if (peek(c))
                m_p++;
        }

        private void skip() {
            while (m_p < m_s.length() && Character.isWhitespace(m_s.charAt(m_p)))
                m_p++;
        }
    }

    // ----- XML -----

    /** The text's elements under one made-up root (requests may hold several). */
    private static Element parse(String xml) throws GenericError {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader("<R>" + (xml == null ? "" : xml) + "</R>"))).getDocumentElement();
        } catch (Exception e) {
            throw new GenericError("The metadata request is not well-formed XML: " + e.getMessage());
        }
    }

    private static List<Element> elements(Node n) {
        List<Element> l = new ArrayList<>();
        for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling())
            if (c instanceof Element)
                l.add((Element) c);
        return l;
    }

    /** An attribute by name ignoring case; "" when absent. */
    private static String attr(Element e, String name) {
        NamedNodeMap at = e.getAttributes();
        for (int i = 0; i < at.getLength(); i++)
            if (at.item(i).getNodeName().equalsIgnoreCase(name))
                return at.item(i).getNodeValue();
        return "";
    }

    /** The XML inside the child element of that name (ignoring case), "" when absent. */
    private static String inner(Element e, String child) {
        StringBuilder sb = new StringBuilder();
        for (Element c : elements(e))
            if (c.getTagName().equalsIgnoreCase(child))
                for (Node n = c.getFirstChild(); n != null; n = n.getNextSibling())
                    xml(n, sb);
        return sb.toString();
    }

    private static void xml(Node n, StringBuilder sb) {
        if (n instanceof Element) {
            sb.append('<').append(n.getNodeName());
            NamedNodeMap at = n.getAttributes();
            for (int i = 0; i < at.getLength(); i++)
                sb.append(' ').append(at.item(i).getNodeName()).append("=\"").append(esc(at.item(i).getNodeValue())).append('"');
            if (n.getFirstChild() == null) {
                sb.append("/>");
                return;
            }
            sb.append('>');
            for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling())
                xml(c, sb);
            sb.append("</").append(n.getNodeName()).append('>');
        } else if ((n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) && n.getNodeValue().trim().length() > 0)
            sb.append(esc(n.getNodeValue()));
    }

    static String esc(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray())
            sb.append(c == '&' ? "&amp;" : c == '<' ? "&lt;" : c == '>' ? "&gt;" : c == '"' ? "&quot;" : c < ' ' ? "&#" + (int) c + ";" : String.valueOf(c));
        return sb.toString();
    }
}
