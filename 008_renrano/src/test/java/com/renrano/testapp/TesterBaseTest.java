/*
 * Verifies that injectField from com.renrano.tester.base.AbstractBaseTest writes through Target's
 * two proxy layers into the real object's private name field.
 */
package com.renrano.testapp;

import com.renrano.tester.base.AbstractBaseTest;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

public class TesterBaseTest extends AbstractBaseTest {

    @Test
    public void injectFieldReachesTheObjectBehindTheProxy() {
        Target target = new Target();
        injectField(target.proxy(), "name", "new");
        assertEquals("new", target.name());
        // Naming a field that does not exist must throw IllegalStateException and leave name at
        // the value injected just before.
        assertThrows(IllegalStateException.class, () -> injectField(target.proxy(), "missing", "other"));
        assertEquals("new", target.name());
    }
}
