package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnoro.visuals.util.XMLMenu;
import com.ralnoro.visuals.util.XMLMenuBar;
import com.ralnoro.visuals.util.XMLMenuItem;
import com.ralnoro.visuals.util.XMLToolBar;
import com.ralnoro.visuals.util.XMLToolItem;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Job 1: menu and tool items tagged enabledonconnect / visibleonconnect follow the connection; commands reach the listener. */
public class WorkspaceMenuSupportTest {
    @Test
    public void connectionSwitchesTaggedItems() throws Exception {
        Path file = Files.createTempFile("menu", ".xml");
        Files.write(file, ("<menus><menubar><menu id='file' text='&amp;File'>"
            + "<item id='properties' command='_properties_' text='&amp;Properties' enabledonconnect='true'/>"
            + "<item id='exit' command='_exit_' text='E&amp;xit'/></menu>"
            + "<menu id='tools' text='&amp;Tools' visibleonconnect='true'/></menubar>"
            + "<toolbar><tool id='properties' command='_properties_' text='P' enabledonconnect='true'/></toolbar></menus>")
            .getBytes(StandardCharsets.UTF_8));
        URL url = file.toUri().toURL();
        Workspace ws = new Workspace();
        WorkspaceMenuSupport menus = new WorkspaceMenuSupport(ws);
        List<String> commands = new ArrayList<String>();
        menus.addMenu(new XMLMenuBar(url.toString()), (command, e) -> commands.add(command));
        menus.addToolBar(new XMLToolBar(url.toString()), (command, e) -> commands.add(command));
        ws.setMenuObject(menus);
        XMLMenuItem properties = (XMLMenuItem) menus.getMenuBar().getMenuItems().get(0);
        XMLMenuItem exit = (XMLMenuItem) menus.getMenuBar().getMenuItems().get(1);
        XMLMenu tools = (XMLMenu) menus.getMenuBar().getMenusById("tools").get(0);
        XMLToolItem tool = (XMLToolItem) menus.getToolBar().getToolItems().get(0);

        ws.updateMenuOnConnect(false);
        assertFalse(properties.isEnabled());
        assertFalse(tool.isEnabled());
        assertFalse(tools.isVisible());
        assertTrue(exit.isEnabled());

        ws.updateMenuOnConnect(true);
        assertTrue(properties.isEnabled());
        assertTrue(tool.isEnabled());
        assertTrue(tools.isVisible());

        properties.doClick();
        tool.doClick();
        assertEquals("[_properties_, _properties_]", commands.toString());
        ws.dispose();
        Files.delete(file);
    }
}
