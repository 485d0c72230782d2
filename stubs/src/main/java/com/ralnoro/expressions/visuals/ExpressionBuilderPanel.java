// Stand-in for the expression builder library: expression text with operator buttons, a function tree and a data
// source tree; double-clicking a function or source node (or pressing Insert) puts its text at the caret.
// An expression that does not parse (unbalanced parentheses or quotes, an operator without its operand) is
// refused: the window's default (OK) button is off while the text is so, and the text's tool tip says why.
package com.ralnoro.expressions.visuals;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JRootPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class ExpressionBuilderPanel extends JPanel
{
    private static final java.util.List<String> TWO_CHAR_OPERATORS = java.util.Arrays.asList("**", "<=", ">=", "^=", "~=", "<>", "||");
    private static final String[] OPERATORS = { "+", "-", "*", "/", "**", "=", "^=", "<", ">", "<=", ">=", "(", ")", "AND", "OR", "NOT", "||" };

    protected final JTextPane m_text = new JTextPane();
    protected final JTree m_functions = new NodeTree();
    protected final JTree m_sources = new NodeTree();
    protected final JPanel m_operators = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
    protected final JButton m_insert = new JButton("Insert");

    public ExpressionBuilderPanel()
    {
        super(new BorderLayout(4, 4));
        for (String op : OPERATORS)
        {
            JButton b = new JButton(op);
            b.setMargin(new java.awt.Insets(1, 4, 1, 4));
            b.addActionListener(e -> insert(" " + op + " "));
            m_operators.add(b);
        }
        m_operators.add(m_insert);
        m_insert.addActionListener(e -> insertSelected(m_sources.isFocusOwner() || m_functions.getSelectionPath() == null ? m_sources : m_functions));
        for (JTree tree : new JTree[] { m_functions, m_sources })
        {
            tree.setModel(null);
            tree.setRootVisible(false);
            tree.setShowsRootHandles(true);
            ToolTipManager.sharedInstance().registerComponent(tree);
            tree.addMouseListener(new MouseAdapter()
            {
                public void mouseClicked(MouseEvent e)
                {
                    if (e.getClickCount() == 2 && tree.getPathForLocation(e.getX(), e.getY()) != null)
                        insertSelected(tree);
                }
            });
        }
        JPanel top = new JPanel(new BorderLayout());
        top.add(new JScrollPane(m_text), BorderLayout.CENTER);
        top.add(m_operators, BorderLayout.SOUTH);
        JSplitPane trees = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(m_functions), new JScrollPane(m_sources));
        trees.setResizeWeight(0.5);
        JSplitPane all = new JSplitPane(JSplitPane.VERTICAL_SPLIT, top, trees);
        all.setResizeWeight(0.4);
        add(all, BorderLayout.CENTER);
        m_text.getDocument().addDocumentListener(new DocumentListener()
        {
            public void insertUpdate(DocumentEvent e) { check(); }
            public void removeUpdate(DocumentEvent e) { check(); }
            public void changedUpdate(DocumentEvent e) { check(); }
        });
    }

    public void addNotify()
    {
        super.addNotify();
        check();
    }

    /** Turns the window's default button off while the expression does not parse. */
    protected void check()
    {
        String error = parseError(m_text.getText());
        m_text.setToolTipText(error);
        JRootPane root = SwingUtilities.getRootPane(this);
        if (root != null && root.getDefaultButton() != null)
            root.getDefaultButton().setEnabled(error == null);
    }

    /** Why the expression does not parse, or null when it does (an empty one does). */
    public static String parseError(String text)
    {
        int depth = 0;
        boolean operand = false, any = false;
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            String two = text.substring(i, Math.min(i + 2, text.length()));
            boolean pair = two.length() == 2 && TWO_CHAR_OPERATORS.contains(two);
            if (Character.isWhitespace(c))
                continue;
            any = true;
            if (c == '\'' || c == '"')
            {
                int end = text.indexOf(c, i + 1);
                if (end < 0)
                    return "Unbalanced quote " + c;
                i = end;
                operand = true;
            }
            else if (c == '(')
            {
                depth++;
                operand = false;
            }
            else if (c == ')')
            {
                if (--depth < 0)
                    return "Unbalanced parenthesis )";
                if (!operand && !text.substring(0, i).trim().endsWith("("))
                    return "Missing operand before )";
                operand = true;
            }
            else if (c == ',' || pair || "*/=<>|".indexOf(c) >= 0 || (c == '+' || c == '-') && operand)
            {
                if (!operand)
                    return "Missing operand before " + (pair ? two : String.valueOf(c));
                i += pair ? 1 : 0;
                operand = false;
            }
            else if (c == '+' || c == '-' || c == '^' || c == '~')
                operand = false;
            else
            {
                int end = i;
                while (end < text.length() && (Character.isLetterOrDigit(text.charAt(end)) || "_.&%$#@".indexOf(text.charAt(end)) >= 0))
                    end++;
                String word = text.substring(i, Math.max(end, i + 1)).toUpperCase();
                boolean binary = word.equals("AND") || word.equals("OR") || word.equals("IN") || word.equals("EQ") || word.equals("NE")
                    || word.equals("LT") || word.equals("GT") || word.equals("LE") || word.equals("GE");
                if (binary && !operand)
                    return "Missing operand before " + word;
                operand = !binary && !word.equals("NOT");
                i = Math.max(end, i + 1) - 1;
            }
        }
        if (depth > 0)
            return "Unbalanced parenthesis (";
        return any && !operand ? "Missing operand at the end" : null;
    }

    public JTextPane getExpressionTextPane() { return m_text; }
    public String getExpressionText() { return m_text.getText(); }
    public void setExpressionText(String text) { m_text.setText(text == null ? "" : text); }

    public void setFunctionListTreeModel(DefaultFunctionTree model)
    {
        m_functions.setModel(model);
        m_functions.setCellRenderer(model.getJTreeCellRenderer(m_functions));
    }

    public void setDataSourceTreeModel(DataSourceTreeInterface model)
    {
        m_sources.setModel(model);
        m_sources.setCellRenderer(model.getJTreeCellRenderer(m_sources));
    }

    /** Read-only: the text cannot be edited and nothing can be inserted. */
    public void setReadOnly(boolean readOnly)
    {
        m_text.setEditable(!readOnly);
        m_insert.setEnabled(!readOnly);
        for (java.awt.Component c : m_operators.getComponents())
            c.setEnabled(!readOnly);
    }

    /** Text a tree node stands for in the expression, or null. */
    protected static String insertText(Object node)
    {
        if (node instanceof DataSourceNodeInterface)
            return ((DataSourceNodeInterface) node).getInsertName();
        Object user = node instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) node).getUserObject() : null;
        return user instanceof DefaultFunctionTree.Function ? ((DefaultFunctionTree.Function) user).template : null;
    }

    protected void insertSelected(JTree tree)
    {
        TreePath path = tree.getSelectionPath();
        String text = path == null ? null : insertText(path.getLastPathComponent());
        if (text != null)
            insert(text);
    }

    protected void insert(String text)
    {
        if (!m_text.isEditable())
            return;
        m_text.replaceSelection(text);
        m_text.requestFocusInWindow();
    }

    /** Tool tips from the nodes: a source node's own tip, a function's description. */
    private static class NodeTree extends JTree
    {
        public String getToolTipText(MouseEvent e)
        {
            TreePath path = getPathForLocation(e.getX(), e.getY());
            Object node = path == null ? null : path.getLastPathComponent();
            if (node instanceof DataSourceNodeInterface)
                return ((DataSourceNodeInterface) node).getToolTip();
            Object user = node instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) node).getUserObject() : null;
            return user instanceof DefaultFunctionTree.Function ? ((DefaultFunctionTree.Function) user).description : null;
        }
    }
}
