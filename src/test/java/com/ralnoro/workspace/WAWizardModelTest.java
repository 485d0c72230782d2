package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Jobs 28-37: a wizard's Next/Back through WAWizardModel, routed by the pages' condition state. */
public class WAWizardModelTest {
    private static WizardTabInfo page(WAWizardModel model, String name, WAPropertyTab tab) {
        WizardTabInfo info = new WizardTabInfo(name, tab);
        model.addPanel(info);
        return info;
    }

    @Test
    public void transitionsFollowTheConditionStateAndBackRetracesThePath() {
        WATransitionWizardModel model = new WATransitionWizardModel();
        WAPropertyTab type = new WAPropertyTab();
        page(model, "Type", type);
        page(model, "Typical", new WAPropertyTab());
        page(model, "Custom", new WAPropertyTab());
        page(model, "Finish", new WAPropertyTab());
        model.addTransitions(new String[][] {
            {"Type", "NEXT", "Typical"}, {"Type", "CUSTOM", "Custom"},
            {"Typical", "NEXT", "Finish"}, {"Custom", "NEXT", "Finish"}});

        assertEquals("NEXT", type.getConditionState());      // a page that sets nothing means NEXT
        assertFalse(model.hasPrev());
        assertFalse(model.canBeFinish());
        assertEquals("Typical", model.next().getTabName());
        assertEquals("Type", model.prev().getTabName());

        type.setConditionState("CUSTOM");
        assertEquals("Custom", model.next().getTabName());
        assertEquals("Finish", model.next().getTabName());
        assertFalse(model.hasNext());
        assertTrue(model.canBeFinish());
        WizardTabInfo[] visited = model.getVisitedPanels();
        assertEquals(3, visited.length);
        assertEquals("Custom", visited[1].getTabName());

        type.setConditionState("UNKNOWN");                    // no route for this state
        model.prev();
        model.prev();
        assertNull(model.next());
        assertEquals("Type", model.getCurrent().getTabName());
    }

    @Test
    public void simpleModelWalksThePagesInOrder() {
        WAWizardModel model = new WASimpleWizardModel();
        page(model, "One", new WAPropertyTab());
        WizardTabInfo two = page(model, "Two", new WAPropertyTab());
        assertTrue(model.hasNext());
        assertFalse(model.canBeFinish());
        assertEquals(two, model.next());
        assertNull(model.next());
        assertTrue(model.canBeFinish());
        assertEquals("One", model.prev().getTabName());
        assertFalse(model.hasPrev());
    }
}
