/*
 * Resets the stored user name, then checks that FontProvider's action check and licence read both
 * answer false and that its flag is set.
 */
package com.brabeza.ribbon;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FontProviderTest {

    /** J1: unregistered, the gate gives the limited answer everywhere */
    @Test
    public void unregisteredIsLimited() {
        ViewSettings.userName().reset();
        assertFalse(FontProvider.checkUserAction(false, 2, false));
        assertFalse(FontProvider.canReadLicenseFile());
        assertTrue(FontProvider.isFlagged());
    }
}
