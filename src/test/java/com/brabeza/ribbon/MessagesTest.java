package com.brabeza.ribbon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MessagesTest {

    @Test
    public void emptyKeyLooksUpTheEmptyEntry() {
        assertEquals("", Messages.getString(""));
        assertTrue(Messages.isDefaultLocale());
    }
}
